/*
 * Handles the dialog's negative button: it shows a toast built from the score message and calls
 * sendWidgetUpdate with the dialog's reset flag. It then finishes the host activity when close is
 * set and dismisses the dialog.
 */
package com.beltaren.androidwidget2048.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.beltaren.androidwidget2048.R;

class ShareCancelListener implements DialogInterface.OnClickListener {

    private final String message;
    private final boolean resetWidget;
    private final boolean close;
    final  ShareScoreDialog dialog;

    ShareCancelListener(ShareScoreDialog dialog, String message, boolean resetWidget, boolean close) {
        this.dialog = dialog;
        this.message = message;
        this.resetWidget = resetWidget;
        this.close = close;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The activity is read at click time, while the fragment is still attached.
        Activity cont = dialog.getActivity();
        CharSequence text = dialog.getResources().getString(R.string.to_submit_press_yes, message);
        Toast.makeText(cont, text, 5).show();
        ShareScoreDialog.sendWidgetUpdate(resetWidget, cont);

        if (close) {
            cont.finish();
        }
        // Dismissal reaches ShareScoreDialog.onDismiss, which forwards it to ShareDismissListener.
        dialogInterface.dismiss();
    }
}
