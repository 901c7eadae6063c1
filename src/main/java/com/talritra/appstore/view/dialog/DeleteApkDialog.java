/*
 * Bottom-styled confirmation for deleting an APK. Only the cancel button gets a listener here.
 * confirmView is public and is assigned in onCreate, so the confirm action has to be attached from
 * outside after the dialog is shown.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

public class DeleteApkDialog extends Dialog {

    public TextView confirmView;
    private TextView cancelView;

    public DeleteApkDialog(Context context) {
        super(context, R.style.style_from_bottom_with_no_space_dialog);
    }

    public DeleteApkDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_apk);
        confirmView = (TextView) findViewById(R.id.tv_delete_apk_confirm);
        cancelView = (TextView) findViewById(R.id.tv_delete_apk_cancel);
        initListeners();
    }

    private void initListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
