package com.talritra.appstore.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Step progress of a bill: one dot per step joined by a line, the steps done so far in colour.
 * When selected (the last step is done) the done steps turn green.
 */
public class ProgressBarImageView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalProgressNum = 1;
    private int currentProgress;

    public ProgressBarImageView(Context context) {
        this(context, null);
    }

    public ProgressBarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalProgressNum(int totalProgressNum) {
        this.totalProgressNum = Math.max(1, totalProgressNum);
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float cy = getHeight() / 2f;
        float step = (getWidth() - 2 * radius) / Math.max(1, totalProgressNum - 1);
        int doneColor = isSelected() ? 0xFF2EBE5A : 0xFFFF8A00;
        for (int i = 0; i < totalProgressNum; i++) {
            float cx = radius + i * step;
            paint.setColor(i < currentProgress ? doneColor : Color.LTGRAY);
            if (i > 0) {
                paint.setStrokeWidth(radius / 2);
                canvas.drawLine(cx - step, cy, cx, cy, paint);
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
