/*
 * Offers two QQ contact numbers. Tapping one opens a QQ chat with that number through
 * SystemHelper, and cancel closes the dialog. Touches outside the dialog do not close it. The text
 * setters use views bound in onCreate, so they must run after show.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.utils.SystemHelper;

public class ConnectQqDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView qq1View;
    private TextView qq2View;

    private Context context;

    public ConnectQqDialog(Context context) {
        super(context, R.style.style_with_space_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_connect_qq_service);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);

        qq1View = (TextView) findViewById(R.id.tv_qq_1);
        qq1View.setOnClickListener(this);
        qq2View = (TextView) findViewById(R.id.tv_qq_2);
        qq2View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_qq_1:
                // The number is taken from the view's own text and trimmed, so whatever the layout
                // shows is what gets passed to the chat. The dialog stays open afterwards.
                SystemHelper.openQqChat(context, qq1View.getText().toString().trim());
                break;
            case R.id.tv_qq_2:
                SystemHelper.openQqChat(context, qq2View.getText().toString().trim());
                break;
        }
    }

    /**
     * Unlike CommonPromptDialog, null and empty text are passed straight to the view.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }
}
