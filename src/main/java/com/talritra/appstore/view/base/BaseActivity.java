/*
 * Base for the app's activities: it registers each instance with ActivityStack for its lifetime,
 * takes a wake lock while started and releases it on pause and stop, and returns to SplashActivity
 * when the external-storage write permission is denied on resume. It also hosts pages in
 * R.id.container. startFragmentFromIntent reads a class name and bundle from intent extras and
 * passes them to showFragment. showFragment reuses a fragment found by tag or asks one
 * InstanceCache shared by all activities, then replaces the container and records a back-stack
 * entry. The loading methods all route to LoadingDialog.
 */
package com.talritra.appstore.view.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.talritra.appstore.R;
import com.talritra.appstore.activity.ActivityStack;
import com.talritra.appstore.activity.WakeLockManager;
import com.talritra.appstore.cache.InstanceCache;
import com.talritra.appstore.ui.PageView;
import com.talritra.appstore.utils.PermissionUtils;
import com.talritra.appstore.view.activity.SplashActivity;
import com.talritra.appstore.view.dialog.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity implements PageView {
    /**
     * Intent extra holding the fully qualified fragment class name; EXTRA_CACHE and EXTRA_ANIM are
     * read from inside the EXTRA_ARGS bundle, not from the intent itself.
     */
    public static final String EXTRA_CLAZZ = "clazz";
    public static final String EXTRA_ARGS = "args";
    public static final String EXTRA_CACHE = "cache";
    public static final String EXTRA_ANIM = "anim";

    /**
     * Static, so every BaseActivity and subclass instance shares one cache; it is created on first
     * use in getFragmentFactory.
     */
    private static InstanceCache fragmentFactory;

    public String getClassName() {
        return getClass().getSimpleName();
    }

    public interface IntentHandler {
        void openFromIntent(Intent intent);
    }

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy through finishActivity, so the stack holds each
        // live activity that finishAllExcept in onResume can close.
        ActivityStack.getInstance().push(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        ActivityStack.getInstance().onActivityStarted();
        // Acquired on each start and released in both onPause and onStop; onResume acquires again
        // only while WakeLockManager.keepScreenAwake is set.
        WakeLockManager.getInstance().acquireWakeLock();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WakeLockManager.keepScreenAwake)
            WakeLockManager.getInstance().acquireWakeLock();
        // The class check keeps SplashActivity from starting another copy of itself on each of its
        // own resumes while the permission stays denied.
        if (PermissionUtils.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !SplashActivity.class.equals(getClass())) {
            startActivity(new Intent(this, SplashActivity.class));
            ActivityStack.getInstance().finishAllExcept(SplashActivity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WakeLockManager.getInstance().releaseWakeLock();
    }


    @Override
    protected void onStop() {
        super.onStop();
        ActivityStack.getInstance().onActivityStopped();
        WakeLockManager.getInstance().releaseWakeLock();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Opens the fragment named by EXTRA_CLAZZ in R.id.container. An empty or missing name does
     * nothing, and a name that is not a class is swallowed by the catch. With no EXTRA_ARGS bundle
     * there is no title and both flags are false. The slide animation is used only when anim is
     * set and the container already shows a fragment, so the first page appears without sliding.
     */
    public void startFragmentFromIntent(Intent intent) {
        try {
            final String clazzName = intent.getStringExtra(EXTRA_CLAZZ);
            if (!TextUtils.isEmpty(clazzName)) {
                Class clazz = Class.forName(clazzName);
                Bundle bundle = intent.getBundleExtra(EXTRA_ARGS);
                String title = null;
                boolean cache = false;
                boolean anim = false;
                if (bundle != null) {
                    title = bundle.getString("title");
                    cache = bundle.getBoolean(EXTRA_CACHE);
                    anim = bundle.getBoolean(EXTRA_ANIM);
                }
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
                if (!anim) {
                    showFragment(clazz, bundle, R.id.container, cache, false);
                } else if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                    showFragment(clazz, bundle, R.id.container, cache, false);
                } else {
                    showFragment(clazz, bundle, R.id.container, cache, true);
                }
            }
        } catch (ClassNotFoundException e) {
            // Ignored, nothing to do.
        }
    }

    /**
     * 获取Fragment的工厂，用来创建Fragment，和缓存已创建的Fragment
     */
    public InstanceCache getFragmentFactory() {
        // The second check inside the lock covers a caller that passed the first check while
        // another thread was creating the cache.
        if (fragmentFactory == null) {
            synchronized (BaseActivity.class) {
                if (fragmentFactory == null) {
                    fragmentFactory = new InstanceCache();
                }
            }
        }
        return fragmentFactory;
    }

    /**
     * Each class has one tag, String.valueOf(clazz.hashCode()), used for both the fragment and its
     * back-stack entry. With cacheFragment true, a fragment already holding that tag is reused
     * before the cache is asked. With false, the class's cache entry is removed and getInstance is
     * called with false. If the chosen fragment is already in the container, nothing is committed,
     * so reopening the visible page adds no back-stack entry.
     */
    protected void showFragment(Class clazz, Bundle args, int containerId, boolean cacheFragment, boolean anim) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (anim) {
            // Enter, exit, pop-enter and pop-exit, in the order setCustomAnimations takes them, so
            // going back plays the close slides.
            fragmentTransaction.setCustomAnimations(
                    R.anim.open_slide_in,
                    R.anim.open_slide_out,
                    R.anim.close_slide_in,
                    R.anim.close_slide_out
            );
        }
        Fragment fragment = null;
        if (cacheFragment) {
            fragment = fm.findFragmentByTag(String.valueOf(clazz.hashCode()));
            if (fragment == null) {
                fragment = (Fragment) getFragmentFactory().getInstance(clazz, cacheFragment);
            }
        } else {
            removeFragmentCache(clazz);
            fragment = (Fragment) getFragmentFactory().getInstance(clazz, false);
        }
        if (fragment != fm.findFragmentById(containerId)) {
            if (fragment != null) {
                if (args != null) {
                    fragment.setArguments(args);
                }
                fragmentTransaction.replace(containerId, fragment,
                        String.valueOf(clazz.hashCode()));
                fragmentTransaction.addToBackStack(
                        String.valueOf(clazz.hashCode()));
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 删除Fragment的缓存
     */
    public void removeFragmentCache(Class clazz) {
        getFragmentFactory().removeInstance(clazz);
    }

    /**
     * 清除Fragment回退栈
     */
    public void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Behaves like showFragment with cacheFragment true and no animation, and takes the same tag
     * and back-stack steps.
     */
    protected void addFragment(Class clazz, Bundle args, int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(String.valueOf(clazz
                .hashCode()));
        if (fragment == null) {
            fragment = (Fragment) getFragmentFactory().getInstance(clazz, true);
        }
        if (fragment != fm.findFragmentById(containerId)) {
            if (fragment != null) {
                if (args != null) {
                    fragment.setArguments(args);
                }
                fragmentTransaction.replace(containerId, fragment,
                        String.valueOf(clazz.hashCode()));
                fragmentTransaction.addToBackStack(
                        String.valueOf(clazz.hashCode()));
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry or none there is no earlier page to return to, so the activity finishes
        // with the close slide instead of leaving an empty container. Otherwise the default
        // handling pops the top fragment.
        if (count <= 1) {
            finish();
            overridePendingTransition(R.anim.close_slide_in, R.anim.close_slide_out);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * These PageView methods are empty in the activity; BaseFragment implements them against its
     * own header views.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setBackVisible(boolean visiblility) {

    }

    @Override
    public void setActionButton(int icon, View.OnClickListener listener) {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showContent() {

    }

    public void showLoading(String message) {
        // The returned dialog is kept for setLoadingMessage. hideLoading dismisses through
        // LoadingDialog's static call and leaves this field set.
        loadingDialog = LoadingDialog.showLoading(this, message);
    }

    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    /** The names callers show and dismiss the loading dialog under. */
    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void setLoadingMessage(String msg) {
        // Does nothing until showLoading has been called at least once.
        if (loadingDialog != null) {
            loadingDialog.setLoadingText(msg);
        }
    }


}
