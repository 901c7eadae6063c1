package com.talritra.appstore.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars showing a grade from 0 to 5; a fractional grade fills part of a star.
 */
public class StarGradeView extends View {

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private double grade;

    public StarGradeView(Context context) {
        this(context, null);
    }

    public StarGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGrade(double grade) {
        this.grade = Math.max(0, Math.min(STARS, grade));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            starPath(star, i * size, 0, size);
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            double fill = Math.max(0, Math.min(1, grade - i));
            if (fill > 0) {
                int save = canvas.save();
                canvas.clipRect(i * size, 0, (float) (i * size + size * fill), size);
                paint.setColor(0xFFFF8A00);
                canvas.drawPath(star, paint);
                canvas.restoreToCount(save);
            }
        }
    }

    /** A five-pointed star in the square at (left, top) with the given side. */
    static void starPath(Path path, float left, float top, float size) {
        path.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = (p % 2 == 0 ? size / 2 : size / 5);
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (p == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
