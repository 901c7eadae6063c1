/*
 * Confirmation dialog with two buttons that both close it. Only tv_cancel first posts a
 * SubmitResultResponse on the EventBus. Touches outside the dialog do not close it.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.SubmitResultResponse;

import de.greenrobot.event.EventBus;

public class UnbindBankCardDialog extends Dialog implements View.OnClickListener {

    public UnbindBankCardDialog(Context context) {
        super(context, R.style.style_with_space_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_unbind_bankcard);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        TextView dialogCancelView = (TextView) findViewById(R.id.tv_dialog_cancel);

        cancelView.setOnClickListener(this);
        dialogCancelView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // This is the only button that posts an event; the other one just closes the
                // dialog.
                EventBus.getDefault().post(new SubmitResultResponse());
                break;
        }
        // This is reached for every click, so either button closes the dialog.
        dismiss();
    }
}
