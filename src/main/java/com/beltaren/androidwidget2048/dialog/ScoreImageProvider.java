/*
 * Renders the share image: a 512×512 RGB_565 bitmap with a white background, the app icon at its
 * top-left corner, and a "Score:" caption near the bottom in black with a gray shadow.
 * ShareConfirmListener builds one per share and passes the loaded bitmap on to ImageShareHelper.
 */
package com.beltaren.androidwidget2048.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.beltaren.androidwidget2048.R;
import com.belmerel.bitmap.loader.BitmapProvider;

public class ScoreImageProvider implements BitmapProvider {

    @Override
    public Bitmap load(Context ctx) {
        Bitmap icon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon2048);
        // RGB_565 has no alpha channel, so the white fill below sets the whole background.
        Bitmap bmOverlay = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmOverlay);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawARGB(255, 255, 255, 255);
        paint.setAntiAlias(true);
        canvas.drawBitmap(icon, 0, 0, paint);

        paint.setTextSize(50);

        String text = "Score:" + score;
        int x = 10;
        // Baseline at 512 - 50/4 = 499.5, cast to 499, a quarter of the text size above the bottom
        // edge.
        int y = (int) (512 - 50 / 4f);
        paint.setColor(Color.GRAY);
        canvas.drawText(text, x, y, paint);

        paint.setColor(Color.BLACK);
        // The black pass sits 3 px lower and 2 px further left (x 8, y 502), so the gray pass
        // drawn first shows up and to the right as a shadow.
        y += 3;
        x -= 2;
        canvas.drawText(text, x, y, paint);

        return bmOverlay;
    }

    public ScoreImageProvider(ShareScoreDialog dialog, int score) {
        this.dialog = dialog;
        this.score = score;
    }

    int score;
    final ShareScoreDialog dialog;
}
