/*
 * Hosts one fragment, chosen by its fully qualified class name in the "clazz" extra. Options come
 * from the "args" bundle: title, cache and anim. Both the first launch and onNewIntent pass
 * through openFromIntent. Only one fragment is shown in R.id.container at a time, through
 * BaseActivity.showFragment.
 */
package com.talritra.appstore.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talritra.appstore.R;
import com.talritra.appstore.view.base.BaseActivity;

public class SubActivity extends BaseActivity implements BaseActivity.IntentHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_layout);
        // Removes the window background, so only the layout and the fragment draw.
        getWindow().setBackgroundDrawable(null);
        openFromIntent(getIntent());

        setProgressVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setProgressVisible(false);
    }

    public static boolean isRetained() {
        // Always false.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFromIntent(intent);
    }

    @Override
    public void openFromIntent(Intent intent) {
        // Keeps getIntent() pointing at the newest request, not the one that first created the
        // activity.
        setIntent(intent);
        Class clazz = null;
        try {
            clazz = Class.forName(intent.getStringExtra("clazz"));
        } catch (ClassNotFoundException e) {
            // An unknown class name leaves the container's current content as it is.
            return;
        }
        Bundle bundle = intent.getBundleExtra("args");
        String title = null;
        // These defaults apply when no args bundle was sent: no title, cache off, anim off.
        boolean cache = false;
        boolean anim = false;
        if (bundle != null) {
            title = bundle.getString("title");
            cache = bundle.getBoolean("cache");
            anim = bundle.getBoolean("anim");
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // The animation flag is honoured only when a fragment is already in the container. The
        // first fragment is always shown without it.
        if (!anim) {
            showFragment(clazz, bundle, R.id.container, cache, false);
        } else {
            Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (curFragment == null) {
                showFragment(clazz, bundle, R.id.container, cache, false);
            } else {
                showFragment(clazz, bundle, R.id.container, cache, true);
            }
        }
    }

    public static void setProgressVisible(boolean visible) {

    }
}
