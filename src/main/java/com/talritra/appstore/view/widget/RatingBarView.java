package com.talritra.appstore.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars the user taps to give 1 to 5 stars. The listener gets this view's tag and the new
 * star count.
 */
public class RatingBarView extends View {

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int currentStar;
    private RatingChangeListener listener;

    public interface RatingChangeListener {
        void onRatingChanged(Object obj, int currentStar);
    }

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnRatingListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float size = getWidth() / (float) STARS;
            int stars = Math.max(1, Math.min(STARS, (int) (event.getX() / size) + 1));
            if (stars != currentStar) {
                currentStar = stars;
                invalidate();
                if (listener != null) {
                    listener.onRatingChanged(getTag(), currentStar);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        float step = getWidth() / (float) STARS;
        for (int i = 0; i < STARS; i++) {
            StarGradeView.starPath(star, i * step + (step - size) / 2, 0, size);
            paint.setColor(i < currentStar ? 0xFFFF8A00 : Color.LTGRAY);
            canvas.drawPath(star, paint);
        }
    }
}
