/*
 * Shows a title and a message with a single close button, and calls an optional DismissListener
 * each time it is dismissed. showMessage keeps at most one dialog shown through it at a time. The
 * setters use views bound in onCreate, so they must be called after show.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

public class MessageDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private DismissListener listener;

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    private Context context;

    public MessageDialog(Context context) {
        super(context, R.style.style_with_space_dialog);
        this.context = context;
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_custom_message);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static MessageDialog current = null;

    /**
     * Closing the earlier dialog here also fires that dialog's own DismissListener, if one was
     * set.
     */
    public static MessageDialog showMessage(Context context) {
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
            }
            current = null;
        }
        current = new MessageDialog(context);
        current.show();
        return current;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
