/*
 * Opens screens: another installed app by package name, a fragment hosted in SubActivity and named
 * by class, or a web page gated on login. Sub-pages travel as an ACTION_VIEW intent with the class
 * name under "clazz" and a Bundle under "args".
 */
package com.talritra.appstore.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.bean.LoginSuccessFeedBackBean;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.base.BaseActivity;
import com.talritra.appstore.view.fragment.CommonWebFragment;
import com.talritra.appstore.view.fragment.OneClickLoginFragment;

import java.util.List;

public class IntentNavigator {

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package has no launchable activity, so a toast is shown
        // instead; NEW_TASK lets a non-Activity context start it.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, R.string.open_activity_failed_label);
        }
    }

    public static void openSubPage(Context context, String className, Bundle args) {
        openSubPageWithAnim(context, className, args, true);
    }

    public static void openSubPageWithAnim(Context context, String className, Bundle args, boolean anim) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (args == null) {
            args = new Bundle();
        }
        intent.putExtra("clazz", className);
        // The animation flag travels inside args so the hosted page can read it, and a null args
        // is replaced first.
        args.putBoolean("anim", anim);
        intent.putExtra("args", args);
        // Such a context handles the intent itself, so SubActivity is not started and no
        // transition is set here.
        if (context instanceof BaseActivity.IntentHandler) {
            ((BaseActivity.IntentHandler) context).openFromIntent(intent);
        } else {
            intent.setClass(context, SubActivity.class);
            context.startActivity(intent);
            if (context instanceof Activity) {
                if (anim) {
                    ((Activity) context).overridePendingTransition(R.anim.open_slide_in, R.anim.open_slide_out);
                } else {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * Unlike openSubPageWithAnim, args goes as given with no "anim" entry, and the result returns
     * to the fragment under requestCode.
     */
    public static void openSubPageForResult(Fragment context, String className, Bundle args, int requestCode) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setClass(context.getActivity(), SubActivity.class);
        i.putExtra("clazz", className);
        i.putExtra("args", args);
        context.startActivityForResult(i, requestCode);
    }

    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String activityName = runningTaskInfos.get(0).topActivity.getClassName();
        return activityName;
    }

    public static void openWebPage(Context context, String url) {
        // Logged-out users go to one-click login, carrying the URL in a feedback bean; logged-in
        // users open the web fragment with the URL under "url".
        if (!AccountManager.getInstance().isLoggedIn()) {
            LoginSuccessFeedBackBean feedBackBean = new LoginSuccessFeedBackBean();
            feedBackBean.webUrl = url;
            Bundle args = new Bundle();
            args.putSerializable("login_success_feedback", feedBackBean);
            IntentNavigator.openSubPage(context, OneClickLoginFragment.class.getName(), args);
        } else {
            Bundle args = new Bundle();
            args.putString("url", url);
            IntentNavigator.openSubPage(context, CommonWebFragment.class.getName(), args);
        }
    }

}
