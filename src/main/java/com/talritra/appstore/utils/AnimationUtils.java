package com.talritra.appstore.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talritra.appstore.download.DownLoadInfo;

/**
 * The fly-to-download animation: the game's download action starts and a copy of its icon flies
 * from where it was tapped (screen coordinates) to the download entry.
 */
public class AnimationUtils {

    public interface AnimationEndListener {
        void onAnimationFinished();
    }

    /**
     * context is the activity whose window shows the flight; iv is a fresh ImageView holding the
     * icon, added to the window's decor view for the flight and removed after it.
     */
    public static void flyToCart(Context context, final ImageView iv, int startX, int startY,
                                 int endX, int endY, final AnimationEndListener listener,
                                 DownLoadInfo info) {
        DownloadUtils.handleDownloadAction(info);
        final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        int size = DensityUtils.dp2px(context, 40);
        decorView.addView(iv, new FrameLayout.LayoutParams(size, size));
        iv.setX(startX);
        iv.setY(startY);
        iv.animate().x(endX).y(endY).setDuration(600).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decorView.removeView(iv);
                listener.onAnimationFinished();
            }
        });
    }
}
