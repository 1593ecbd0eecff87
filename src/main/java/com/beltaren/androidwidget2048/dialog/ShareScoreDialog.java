/*
 * Dialog fragment that offers to share a score. newInstance stores the score and close flag as
 * fragment arguments. onCreateDialog reads them back to build an alert with ShareCancelListener on
 * the negative button and ShareConfirmListener on the positive one, and to create the
 * ShareDismissListener that onDismiss forwards to. Arguments survive fragment re-creation, so the
 * listeners are rebuilt from them each time. sendWidgetUpdate is the static step both button
 * listeners share; it acts on the static pendingValues record only when the reset flag is set.
 */
package com.beltaren.androidwidget2048.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.beltaren.androidwidget2048.R;
import com.beltaren.androidwidget2048.gamecore.widget.WidgetActions2048BroadcastReceiver;
import com.belmerel.tools.database.Record;

public class ShareScoreDialog extends android.support.v4.app.DialogFragment {

    /**
     * Static so that the static sendWidgetUpdate can reach it without a fragment instance.
     */
    private static Record pendingValues;
    /**
     * Set in onCreateDialog; onDismiss relies on it, which holds because a dialog cannot be
     * dismissed before it is created.
     */
    private ShareDismissListener dismissListener;

    public static ShareScoreDialog newInstance(int score, boolean close) {
        ShareScoreDialog frag = new ShareScoreDialog();
        Bundle args = new Bundle();
        args.putInt("score", score);
        args.putBoolean("close", close);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int score = getArguments().getInt("score");
        // Formatted once and used both as the dialog text and as the argument of the cancel toast.
        final String message = getString(R.string.you_got, score);
        final boolean close = getArguments().getBoolean("close", false);
        // Defaults to false when the key is absent; newInstance puts only score and close.
        final boolean resetWidget = getArguments().getBoolean("reset_game_over", false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.share_score).setMessage(message)
                                                               .setNegativeButton(android.R.string.no,
                                                                                  new ShareCancelListener(this,
                                                                                                          message,
                                                                                                          resetWidget,
                                                                                                          close))
                                                               .setPositiveButton(android.R.string.yes,
                                                                                  new ShareConfirmListener(this,
                                                                                                           resetWidget,
                                                                                                           score))
                                                               .create();
        // Kept on the fragment rather than set on the AlertDialog, because the fragment itself
        // receives dismiss events.
        dismissListener = new ShareDismissListener(this, close);
        return dialog;
    }

    /**
     * The support DialogFragment makes itself the dialog's dismiss listener, so each dismissal is
     * handed on from here.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The fragment's own dismissal handling runs before the activity may be finished.
        super.onDismiss(dialogInterface);
        dismissListener.onDismiss(dialogInterface);
    }

    public static void sendWidgetUpdate(boolean resetWidget, Activity ctx) {
        if (resetWidget) {
            // Only with the flag set are pendingValues and the activity passed to showGameOver.
            WidgetActions2048BroadcastReceiver.showGameOver(pendingValues, ctx);
        }
    }

}
