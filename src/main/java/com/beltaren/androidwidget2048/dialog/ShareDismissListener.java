/*
 * Finishes the hosting activity on each dismissal when close is set. ShareScoreDialog.onDismiss
 * forwards every dismissal here, so with close true the activity ends whether a button or the back
 * key closed the dialog.
 */
package com.beltaren.androidwidget2048.dialog;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener {

    private final boolean close;
    final ShareScoreDialog dialog;

    ShareDismissListener(ShareScoreDialog dialog, boolean close) {
        this.dialog  = dialog;
        this.close = close;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (close) {
            dialog.getActivity().finish();
        }
    }
}
