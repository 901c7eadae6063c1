package com.talritra.appstore.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Frame of the crop window, drawn over the image as a white border.
 */
public class CropOverlay {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public CropOverlay(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    public void draw(Canvas canvas) {
        canvas.drawRect(bounds, paint);
    }
}
