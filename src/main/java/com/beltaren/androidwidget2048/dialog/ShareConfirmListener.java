/*
 * Handles the dialog's positive button. It runs the same sendWidgetUpdate step as the cancel path,
 * then renders the score image through ScoreImageProvider. It hands that image to ImageShareHelper
 * with MIME type image/jpg and a localized text containing the score.
 */
package com.beltaren.androidwidget2048.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.beltaren.androidwidget2048.R;
import com.belmerel.bitmap.loader.BitmapProvider;
import com.belmerel.screenshot.ImageShareHelper;

class ShareConfirmListener implements DialogInterface.OnClickListener {

    private final boolean resetWidget;
    private final int score;
    final ShareScoreDialog dialog;

    ShareConfirmListener(ShareScoreDialog dialog, boolean resetWidget, int score) {
        this.dialog  = dialog;
        this.resetWidget = resetWidget;
        this.score = score;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        final Activity cont = dialog.getActivity();
        ShareScoreDialog.sendWidgetUpdate(resetWidget, cont);
        final String text = cont.getString(R.string.contentTellAFriend, score);
        final BitmapProvider provider = new ScoreImageProvider(this.dialog, score);
        // The bitmap is rendered on the click thread before sharing. Nothing here finishes the
        // activity; with close set, that happens when the dialog is dismissed after the click and
        // ShareDismissListener runs.
        ImageShareHelper.getInstance().shareBitmapWithResources(provider.load(cont),
                             cont, R.string.tellAFriendDialog, R.string.subject, text, "image/jpg", true);
    }
}
