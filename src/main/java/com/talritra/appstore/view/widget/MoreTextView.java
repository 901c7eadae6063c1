/*
 * A vertical layout with a header row of title and right-aligned arrow above a content text view
 * held to a fixed number of lines. A tap anywhere animates the content height between that
 * collapsed height and the height of all its lines and turns the arrow through 180 degrees. The
 * constructor builds the views before reading attributes, since binding the text writes into them,
 * and installs the click toggle last.
 */
package com.talritra.appstore.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.AppStyleable;
import com.talritra.appstore.R;

public class MoreTextView extends LinearLayout {

    protected RelativeLayout headerLayout;
    protected TextView titleView;
    protected ImageView arrowView;
    protected TextView contentView;

    /**
     * Lines shown when collapsed, and extra pixels added to every line's height.
     */
    protected int collapsedLines;
    protected float lineSpacingExtra;
    protected int unusedLines;

    protected String contentText;
    protected float contentTextSize;

    /**
     * Defaults for missing attributes; size and spacing go to pixel getters, so 12 means 12 px.
     */
    public int defaultTextColor = Color.BLACK;
    public int defaultTextSize = 12;
    public int defaultLineSpacing = 0;
    public int defaultCollapsedLines = 3;
    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(context, attrs);
        setupToggle();
    }
    /**
     * Indices are positions in the styleable array. lineSpacingExtra is stored before bindText
     * because bindText reads the field; a missing content string binds null.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppStyleable.Styleable.MoreTextStyle);
        contentText = a.getString(8);
        final int contentTextColor = a.getColor(1, defaultTextColor);
        contentTextSize = a.getDimensionPixelSize(0, defaultTextSize);

        String headerText = a.getString(4);
        final int headerTextColor = a.getColor(7, defaultTextColor);
        final float headerTextSize = a.getDimension(5, defaultTextSize);
        lineSpacingExtra = a.getDimensionPixelSize(3, defaultLineSpacing);
        collapsedLines = a.getInt(6, defaultCollapsedLines);
        bindText(headerText, contentTextColor, headerTextColor, contentTextSize,
                headerTextSize, collapsedLines, contentText);
        a.recycle();
    }

    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        headerLayout = new RelativeLayout(getContext());
        titleView = new TextView(getContext());
        headerLayout.addView(titleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.icon_more);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value RelativeLayout treats as true in addRule.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        headerLayout.addView(arrowView, params);

        contentView = new TextView(getContext());

        addView(headerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    protected void bindText(String headerText, int contentTextColor, int headerTextColor,
                            float contentTextSize, float headerTextSize, int collapsedLines, String contentText) {
        titleView.setText(headerText);
        titleView.setTextColor(headerTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
        int lineHeight = titleView.getLineHeight();
        // Multiplier that makes each line take its height plus lineSpacingExtra. Example: 20 px
        // lines with 4 px extra give 1.2.
        titleView.setLineSpacing(0, (lineHeight + lineSpacingExtra) / lineHeight);

        contentView.setText(contentText);
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        lineHeight = contentView.getLineHeight();

        // Collapsed height is whole spaced lines, e.g. (20 + 4) * 3 = 72 px; only the sum is cast.
        contentView.setHeight((int) (lineHeight + lineSpacingExtra) * collapsedLines);
        contentView.setLineSpacing(0, (lineHeight + lineSpacingExtra) / lineHeight);

        // Deferred to the view's message queue, so it runs after the current construction pass.
        post(new Runnable() {
            @Override
            public void run() {
                arrowView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * expanded lives in the listener and starts false, so the first tap expands. clearAnimation
     * stops any running toggle, and the start height is read as the view stands, so a reversed tap
     * continues from the partial height.
     */
    protected void setupToggle() {
        this.setOnClickListener(new OnClickListener() {
            boolean expanded;
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                contentView.clearAnimation();
                final int headerHeight = contentView.getHeight();
                final int delta;
                if (expanded) {
                    // getLineHeight now includes the spacing multiplier. Example: 24 px lines, 7
                    // lines and a current height of 72 px give delta 96, ending at 168.
                    delta = contentView.getLineHeight()
                            * contentView.getLineCount() - headerHeight;
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                    rotateAnimation.setDuration(350);
                    rotateAnimation.setFillAfter(true);
                    arrowView.startAnimation(rotateAnimation);
                } else {
                    // Collapsing targets collapsedLines spaced lines.
                    delta = contentView.getLineHeight() * collapsedLines
                            - headerHeight;

                    RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    rotateAnimation.setFillAfter(true);
                    arrowView.startAnimation(rotateAnimation);
                }

                // Each frame sets the height directly; the animation transforms nothing itself.
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime,
                                                       Transformation t) {
                        contentView.setHeight((int) (headerHeight + delta
                                * interpolatedTime));
                    }
                };
                a.setDuration(350);
                contentView.startAnimation(a);
            }
        });
    }

    /**
     * Exposes the content view for direct styling; setting text does not change the collapsed
     * height.
     */
    public TextView getTextView() {
        return contentView;
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }
    public static int dipToPx(Context context, float dips) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
