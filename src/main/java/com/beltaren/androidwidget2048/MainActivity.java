/*
 * Entry activity with three launch paths chosen from the launch intent's extras: a nonzero widget
 * id configures a newly placed widget and finishes, a score extra shows the share dialog, and
 * otherwise the main layout is shown. The database is initialised first on every path, because
 * configureWidget and refreshWidget read and write records through it. Ads go through
 * AdController, small for the widget path and full for the main screen. onResume redraws the
 * in-app board stored under the fixed id -1234 and logs any exception instead of letting it
 * escape.
 */
package com.beltaren.androidwidget2048;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.beltaren.androidwidget2048.ads.AdController;
import com.beltaren.androidwidget2048.database.DbHelper;
import com.beltaren.androidwidget2048.dialog.ShareScoreDialog;
import com.beltaren.androidwidget2048.gamecore.widget.BoardWidgetUtils;
import com.beltaren.androidwidget2048.gamecore.widget.WidgetActions2048BroadcastReceiver;
import com.beltaren.androidwidget2048.gamecore.widget.GameWidgetHelper;
import com.belmerel.tools.database.Record;
import com.belmerel.tools.database.RecordQuery;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any RecordQuery call, including the one in onResume, which comes after
        // onCreate.
        DbHelper.initDatabase(this);
        Bundle bundle = getIntent().getExtras();
        Integer widgetId = null;
        Integer score = null;

        if (bundle != null) {
            // getInt yields 0 when the extra is missing, so 0 means no widget id.
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // Null when the key is absent, so a bundle with neither extra reaches the default screen.
            score = (Integer) bundle.get("NU_max_score");
        }
        // widgetId is null only when there were no extras at all.
        if (widgetId != null && widgetId != 0) {
            configureWidget(widgetId);
            showAds(this, true);
        } else if (score != null) {
            // With close true, ShareDismissListener finishes this activity once the dialog goes
            // away; no layout is set on this path.
            ShareScoreDialog.newInstance(score, true).show(getSupportFragmentManager(), null);
        } else {
            setContentView(R.layout.activity_main);
            showAds(this, false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            refreshWidget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAds(Context homeScreen, boolean isSmall) {
        Log.d("2048", "show Ads if possible " + isSmall);
        AdController.getInstance().showAds(homeScreen, isSmall);
    }

    public void configureWidget(Integer widgetId) {
        if (widgetId != null) {
            Record record = new Record();
            // Fields are set on an in-memory record, and the record is saved once below.
            WidgetActions2048BroadcastReceiver.showTutorial(record, this, false);
            BoardWidgetUtils.setWidgetId(widgetId, record);
            BoardWidgetUtils.setScore(0, record);
            // The board is stored with the record, so the first tap plays the board drawn now.
            BoardWidgetUtils.loadBoardState(record);
            RecordQuery.getInstance().saveRecord("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET",
                                                 "_id",
                                                 "_id", record);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // An app widget configuration activity must return RESULT_OK with the widget id, or
            // the home screen drops the new widget.
            setResult(RESULT_OK, resultValue);
            // Sent after the save, so the click action is broadcast only once the record exists.
            GameWidgetHelper.notifyWidgetsAction(this, "com.beltaren.androidwidget2048.click_button");
            finish();

        }
    }

    public void refreshWidget() {
        String status = null;
        // Fixed widget id of the record used inside the app
        Record values = RecordQuery.getInstance()
                                   .findBy("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET",
                                           "NU_ID_home_widget",
                                           String.valueOf(-1234));
        // status stays null for a freshly made record, which sends it through the save below.
        if (values != null) {
            status = values.getString("TX_widget_status");
        } else {
            values = new Record();
            values.put("NU_ID_home_widget", String.valueOf(-1234));
        }
        WidgetActions2048BroadcastReceiver.showTutorial(values, this, true);
        // Only a record without a status, including a freshly made one, gets score 0 and is saved;
        // a record with a status is redrawn as stored.
        if (status == null || status.length() <= 0) {
            BoardWidgetUtils.setScore(0, values);
            RecordQuery.getInstance()
                       .saveRecord("ANDROID_WIDGET_2048_DB", "TABLE_WIDGET",
                                   "_id", "_id", values);
        }
        GameWidgetHelper.refreshViews(this, values, true);
    }
}
