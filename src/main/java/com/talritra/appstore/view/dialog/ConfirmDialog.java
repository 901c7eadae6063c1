package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talritra.appstore.R;

/**
 * Confirm dialog rising from the bottom. Cancel dismisses it; confirm dismisses it and runs
 * onConfirm, which callers override. Callers that look the buttons up after show() may set
 * their own listeners instead.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.style_from_bottom_with_no_space_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.tv_update_game_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_update_game_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
    }

    public void onConfirm() {
    }
}
