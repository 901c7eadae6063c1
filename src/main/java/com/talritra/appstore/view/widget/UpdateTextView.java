package com.talritra.appstore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Update notes of a game: two lines when collapsed, all when expanded, with an "ignore" button
 * and an expand toggle under them. The listener hears each toggle by the user.
 */
public class UpdateTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 2;
    private final TextView contentView;
    private final TextView ignoreView;
    private final TextView toggleView;
    private boolean expanded;
    private OnExpandListener listener;

    public interface OnExpandListener {
        void onExpand(boolean isExpand);
    }

    public UpdateTextView(Context context) {
        this(context, null);
    }

    public UpdateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = newText(context, "");
        addView(contentView);
        LinearLayout bar = new LinearLayout(context);
        ignoreView = newText(context, "忽略");
        toggleView = newText(context, "");
        bar.addView(ignoreView);
        bar.addView(toggleView);
        addView(bar);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpExpand(!expanded);
                if (listener != null) {
                    listener.onExpand(expanded);
                }
            }
        });
        setUpExpand(false);
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setText(String text) {
        contentView.setText(text);
    }

    public void setUpExpand(boolean expanded) {
        this.expanded = expanded;
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public View getIgnore() {
        return ignoreView;
    }
}
