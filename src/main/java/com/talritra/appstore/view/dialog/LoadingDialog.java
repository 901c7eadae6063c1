/*
 * A spinner with a message, centred on screen, that the back key cannot cancel. The static
 * showLoading and dismissLoading keep at most one dialog shown through them at a time.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.talritra.appstore.R;

public class LoadingDialog extends Dialog {

    private TextView loadingView;
    private String message;

    private static LoadingDialog current = null;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.style_loadingDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_loading);
        loadingView = (TextView) findViewById(R.id.loadingTextView);
        setCancelable(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        loadingView.setText(message);
        // The first compound drawable, the left one, must be an AnimationDrawable in the layout;
        // otherwise the cast or the start call fails.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    public static LoadingDialog showLoading(Context context, String message) {
        // An earlier dialog is closed before the new one replaces it, so two calls never stack two
        // spinners.
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
            }
            current = null;
        }
        current = new LoadingDialog(context, message);
        current.show();
        return current;
    }

    /**
     * Does nothing when no dialog was shown through showLoading, and it clears the reference
     * either way.
     */
    public static void dismissLoading() {
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
            }
            current = null;
        }
    }

    public void setLoadingText(String message) {
        loadingView.setText(message);
    }

}
