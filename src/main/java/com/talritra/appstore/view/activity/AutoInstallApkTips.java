/*
 * Shows a tips dialog with a cancel icon and a confirm text; both close the screen, and confirm
 * then also calls onConfirmed, which does nothing here.
 */
package com.talritra.appstore.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

public class AutoInstallApkTips extends Activity {
    public TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_install_apk_tips);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish() is requested; finish only marks the activity to close, so
                // code here still runs on this instance.
                onConfirmed();
            }
        });
    }

    public void onConfirmed() {

    }
}
