/*
 * A centred, full-width notice whose confirm and close views both only close the dialog.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.R;

public class PackGetFailDialog extends Dialog implements View.OnClickListener {

    private TextView confirmView;
    private View closeView;

    public PackGetFailDialog(Context context) {
        this(context, R.style.style_from_bottom_with_no_space_dialog);
    }

    public PackGetFailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pack_get_fail);
        initViews();
    }

    private void initViews() {
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        closeView = findViewById(R.id.rl_close);

        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both registered views end up here, and neither is matched by id. dismissIfShowing skips
        // the call when the dialog is not on screen.
        dismissIfShowing();
    }
}
