/*
 * Shows a title and a message with cancel and confirm buttons. Confirm closes the dialog and opens
 * the add-bank-card page through IntentNavigator. The text setters write into views found in
 * onCreate, so they must be called after show.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.fragment.AddBankCardFragment;

public class CommonPromptDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private Context context;

    public CommonPromptDialog(Context context) {
        super(context, R.style.style_with_space_dialog);
        this.context = context;
    }

    public CommonPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_common_prompt);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the new page opens with no arguments.
                dismiss();
                IntentNavigator.openSubPage(context, AddBankCardFragment.class.getName(), null);
            }
        });
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setContentText(String content) {
        // Null or empty text is ignored, which leaves whatever the layout or an earlier call put
        // there.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleText(String title) {
        // Same rule as the content: null or empty titles keep the current text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
