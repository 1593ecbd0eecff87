/*
 * Opens a ShareScoreDialog for the score captured when the listener was bound to the max-score
 * view. A null score does nothing.
 */
package com.beltaren.androidwidget2048.gamecore.widget;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.beltaren.androidwidget2048.dialog.ShareScoreDialog;

class ScoreDialogClickListener implements View.OnClickListener {
    
    private final Integer score;
    private final Activity activity;

	ScoreDialogClickListener(Integer score, Activity activity) {
		super();
		this.score = score;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // Display the score dialog
        if (score != null) {
            ShareScoreDialog newFragment = ShareScoreDialog.newInstance(score, false);
            // The activity must be a FragmentActivity for this cast to succeed.
            newFragment.show(((FragmentActivity)activity).getSupportFragmentManager(), null);
        }			
	}

}
