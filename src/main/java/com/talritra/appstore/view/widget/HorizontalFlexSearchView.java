/*
 * Draws a rounded search bar whose background inset, colors and icon follow a progress value set
 * from outside. The constructor reads the corner radius, colors, icons, text, text size and side
 * paddings from styled attributes, then initPaints builds both paints from the normal-state
 * entries. setProgress stores the progress and compares it with boundary to choose the normal or
 * the second set of colors and icon, then invalidates. onDraw shrinks the background by each side
 * padding times progress and lays out the icon and then the text, left to right, inside it.
 */
package com.talritra.appstore.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talritra.appstore.AppStyleables;

public class HorizontalFlexSearchView extends View {

    /**
     * Fallback passed straight to getDimensionPixelSize, so it is taken as 15 pixels rather than
     * scaled from sp or dp.
     */
    private static final int DEFAULT_TEXT_SIZE = 15;
    private static final float DEFAULT_PADDING_DP = 10.0f;
    private static final float DEFAULT_SPACING_DP = 15.0f;

    /**
     * Progress must exceed this to show the second state, so a progress of exactly 0.6 still shows
     * the normal state.
     */
    private static final float DEFAULT_BOUNDARY = 0.6f;

    /**
     * Opaque white, used as the normal text color when that attribute is absent.
     */
    private static final int UNSET_COLOR = 0xFFFFFFFF;

    // normal state background color, gravity state background color
    private int[] backgroundColors = new int[2];

    // normal state text color, gravity state text color
    private int[] textColors = new int[2];

    // normal state icon, gravity state icon
    private Drawable[] icons = new Drawable[2];

    // left padding, right padding
    private int[] boundaryPadding = new int[2];

    private float boundary = DEFAULT_BOUNDARY;

    private TextPaint textPaint;
    private Paint backgroundPaint;
    /**
     * Drawn by onDraw and swapped between icons[0] and icons[1] by setProgress; it may be null,
     * and then the icon takes no width.
     */
    private Drawable currentIcon;
    private int cornerRadius;
    private int iconPadding;
    private String text;
    private int textSpacing;
    /**
     * Starts at 0, so until setProgress is called the background spans the full width.
     */
    private float progress;
    private int textSize;

    public HorizontalFlexSearchView(Context context) {
        this(context, null, 0);
    }

    public HorizontalFlexSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalFlexSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index into the styleable array, and each missing entry falls back
        // to the second argument, where a color of 0 is fully transparent.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ViewStyleables.HorizontalFlexSearchView);
        cornerRadius = a.getDimensionPixelSize(0, 0);
        backgroundColors[0] = a.getColor(1, 0);
        backgroundColors[1] = a.getColor(2, 0);
        textColors[0] = a.getColor(4, UNSET_COLOR);
        textColors[1] = a.getColor(5, 0);
        this.icons[0] = a.getDrawable(7);
        this.icons[1] = a.getDrawable(8);
        this.text = a.getString(3);
        this.textSize = a.getDimensionPixelSize(6, DEFAULT_TEXT_SIZE);
        this.boundaryPadding[0] = a.getDimensionPixelSize(9, 0);
        this.boundaryPadding[1] = a.getDimensionPixelSize(10, 0);
        // Recycling returns the TypedArray to its pool, so it must not be read after this call.
        a.recycle();

        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 默认引用第一个图标
        currentIcon = icons[0];

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColors[0]);
        textPaint.setTextSize(textSize);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColors[0]);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // Both gaps are fixed dp values converted with the display density; at density 3, 10dp
        // becomes 30px and 15dp becomes 45px.
        iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_PADDING_DP, getContext().getResources().getDisplayMetrics());

        textSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_SPACING_DP, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Null text becomes an empty string so drawText is never handed null.
        if (text == null) {
            text = "";
        }

        // 计算出背景边界
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Each side moves inward in proportion to progress; with w=1000, paddings 40 and 60 and
        // progress 0.5, the box runs from x=20 to x=970.
        RectF containerBounds = new RectF(
                0 + boundaryPadding[0] * progress,
                0,
                w - boundaryPadding[1] * progress,
                h);
        // 绘制背景边框
        canvas.drawRoundRect(containerBounds, cornerRadius, cornerRadius, backgroundPaint);

        // 绘制图标和文本
        int iconW = currentIcon == null ? 0 : currentIcon.getMinimumWidth();
        int iconH = currentIcon == null ? 0 : currentIcon.getMinimumHeight();
        // 计算图标位置并绘制
        int startX = (int) containerBounds.left + iconPadding;
        int startY = (h - iconH) / 2;
        Rect rect = new Rect(startX, startY, startX + iconW, startY + iconH);
        if (currentIcon != null) {
            currentIcon.setBounds(rect);
            currentIcon.draw(canvas);
        }

        // 计算文本绘制位置
        startX = rect.right + textSpacing;
        // Centres the text vertically, since ascent is negative; for h=100, ascent -14 and descent
        // 4, the baseline is (100 - (-10)) / 2 = 55.
        int y = (int) ((h - (textPaint.descent() + textPaint.ascent())) / 2.0f);
        canvas.drawText(text, startX, y, textPaint);

        textPaint.clearShadowLayer();
    }

    /**
     * 设置绘制的文本内容
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * 设置变色边界值
     */
    public void setBoundary(float boundary) {
        // Only setProgress reads this, so a new boundary takes effect on the next progress update
        // and does not redraw on its own.
        this.boundary = boundary;
    }

    /**
     * 动态控制边界
     *
     * @param progress 由外界控制
     */
    public void setProgress(float progress) {
        this.progress = progress;

        // check boundary to switch between two state
        if (this.progress > this.boundary) {
            // 切换到目标状态
            backgroundPaint.setColor(backgroundColors[1]);
            textPaint.setColor(textColors[1]);
            currentIcon = icons[1];
        } else {
            // 这里为常态
            backgroundPaint.setColor(backgroundColors[0]);
            textPaint.setColor(textColors[0]);
            currentIcon = icons[0];
        }

        // A redraw is needed even when the state does not change, because the background inset
        // depends on every progress value.
        invalidate();
    }
}
