/*
 * Keeps a static cache of the best stored score and the id of its row, and writes a new best to
 * the user table. saveMaxScore loads the cache on first use and saves without checking when no row
 * exists. Otherwise it saves only a score above the cached one, showing a toast once per run of
 * such saves.
 */
package com.beltaren.androidwidget2048.gamecore;

import android.content.Context;
import android.widget.Toast;

import com.beltaren.androidwidget2048.R;
import com.belmerel.tools.database.Record;
import com.belmerel.tools.database.RecordQuery;
import com.belmerel.tools.activity.BaseActivity;

public class HighScore {
	private static int cachedMaxScore = -1;
	private static int cachedId = -1;
	private static boolean toastShown = false;

	/**
	 * Caches the highest stored score and the id of the row that holds it; with no row the id
	 * stays -1 and the score reads 0.
	 */
	public static int loadMaxScore() {
		Record maxRecord = RecordQuery.getInstance().findMax("ANDROID_WIDGET_2048_DB",
				"TABLE_USER", "NU_max_score");
		if (maxRecord != null) {
			try {
				HighScore.cachedMaxScore = maxRecord.getInteger(RecordQuery.maxOf("NU_max_score"));
			} catch (Exception e2) {
				e2.printStackTrace();
				HighScore.cachedMaxScore = 0;
			}
			try {
				// findMax's record holds only the MAX column, so the id comes from the best row.
				HighScore.cachedId = RecordQuery.getInstance().findBy("ANDROID_WIDGET_2048_DB",
						"TABLE_USER", "NU_max_score", String.valueOf(HighScore.cachedMaxScore))
						.getInteger("_id");
			}
			catch (Exception e) {
			}
		}
		return HighScore.cachedMaxScore;
	}

	public static Record buildMaxScoreRow(int maxScore) {
		Record scoreRecord = new Record();
		scoreRecord.put("NU_max_score", maxScore);
		return scoreRecord;
	}

	public static void saveMaxScore(int currentMaxScore, Context ctx) {
		// A -1 id means either the cache was not loaded or the table had no row; the second check,
		// after loading, tells these apart.
		if (HighScore.cachedId == -1) {
			HighScore.loadMaxScore();
		}
		if (HighScore.cachedId == -1) {
			RecordQuery.getInstance().saveRecord("ANDROID_WIDGET_2048_DB",
					"TABLE_USER", "1", "_id",
					buildMaxScoreRow(currentMaxScore));
		} else if (HighScore.cachedMaxScore < currentMaxScore) {
			if (!toastShown) {
				toastShown = true;
				Toast toast = new Toast(ctx);
				toast.setView(BaseActivity.inflateView(
						R.layout.toast_max_score, ctx));
				toast.show();
			}
			RecordQuery.getInstance().saveRecord("ANDROID_WIDGET_2048_DB",
					"TABLE_USER", "1", "_id",
					buildMaxScoreRow(currentMaxScore));
		} else {
			// A score that does not beat the cache rearms the toast for the next new best.
			toastShown = false;
		}

	}
}
