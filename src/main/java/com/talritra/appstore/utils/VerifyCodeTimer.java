package com.talritra.appstore.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;

public class VerifyCodeTimer extends CountDownTimer {

    private TextView textView;

    /**
     * @param millisInFuture    The number of millis in the future from the call to start() until
     *                          the countdown is done and onFinish() is called.
     * @param countDownInterval The interval along the way to receive onTick(long) callbacks.
     */
    public VerifyCodeTimer(long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        // The view must contain tv_get_verify_code, and the cast requires it to be a TextView.
        textView = (TextView) view.findViewById(R.id.tv_get_verify_code);
    }

    @Override
    public void onFinish() {
        // Restores the original label and makes the text clickable again.
        textView.setText(BaseApplication.getInstance().getString(R.string.get_verify_code));
        textView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the remaining whole seconds, truncated, so 4999 ms shows 4.
        textView.setText(String.format(
                BaseApplication.getInstance().getString(R.string.get_verify_code_again),
                millisUntilFinished / 1000));
    }
}
