/*
 * Base for the app's fragments. On creation it stores its host as a BaseActivity, along with the
 * context and resources, and it logs each lifecycle callback under a tag built from the instance
 * hash code and class name. If a subclass sets contentView or rootView before onCreateView, that
 * view is detached from any earlier parent and returned. If the view contains R.id.header_nav, the
 * title, subtitle and right-hand views are looked up, and the left button is wired to hide the
 * keyboard and go back. The PageView and title methods act on those header views, and
 * addChildFragment fills child containers from the host's shared cache.
 */
package com.talritra.appstore.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.EmptyMarkerF;
import com.talritra.appstore.ui.PageView;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.view.activity.MainActivity;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment implements PageView {
    /**
     * Set by the subclass and kept on the instance, so a reused fragment returns the same view
     * object from onCreateView.
     */
    protected View contentView;
    /** The name most subclasses set their inflated layout under; it stands for contentView. */
    protected View rootView;
    protected View headerView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected Button leftButton;
    protected TextView rightTextView;
    protected ImageView rightIconView;
    protected BaseActivity baseActivity;
    /** Names subclasses read the host and header views under; set with baseActivity and the header. */
    protected BaseActivity activity;
    protected Context context;
    protected Context baseContext;
    protected Resources resources;
    /**
     * Second names for titleView, headerView and rightTextView, assigned together with them in
     * onCreateView.
     */
    protected TextView titleText;
    protected View titleBar;
    protected TextView rightButton;

    /**
     * 获取Log的Tag
     */
    public String getLogTag() {
        // Example: an instance of a class named DemoFragment with hash code 42 gives ">>>>
        // HashCode 42, Name DemoFragment".
        return String.format(">>>> HashCode %d, Name %s", this.hashCode(),
                this.getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug(getLogTag(), "onCreate");
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException for any host that is not a BaseActivity; activity,
        // context and baseContext then all refer to this same host.
        baseActivity = (BaseActivity) getActivity();
        activity = baseActivity;
        context = baseContext = baseActivity;
        resources = getResources();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.logDebug(getLogTag(), "onCreateView");
        // When neither contentView nor rootView is set, the base Fragment implementation is used
        // and the header fields are left untouched.
        if (contentView == null) {
            contentView = rootView;
        }
        if (contentView != null) {
            // A fragment reused from the cache can come back with its view still inside the old
            // container, and a view with a parent cannot be added again.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            headerView = contentView.findViewById(R.id.header_nav);
            if (headerView != null) {
                headerView.setClickable(true);
                // btn_left must exist inside header_nav because its listener is set without a null
                // check.
                headerView.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start();
                        getActivity().onBackPressed();
                    }
                });
                titleView = (TextView) headerView.findViewById(R.id.tv_title);
                subtitleView = (TextView) headerView.findViewById(R.id.tv_subtitle);
                leftButton = (Button) headerView.findViewById(R.id.btn_left);
                rightTextView = (TextView) headerView.findViewById(R.id.btn_right);
                rightIconView = (ImageView) headerView.findViewById(R.id.iv_right);
                titleText = titleView;
                titleBar = headerView;
                rightButton = rightTextView;
            }
            return contentView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.logDebug(getLogTag(), "onViewCreated");
        // Runs after the header lookup in onCreateView, so headerView is set here only when the
        // layout has a header_nav.
        SystemHelper.setToolbarHeight(headerView, getBaseActivity());
    }

    protected BaseActivity getHostActivity() {
        return getBaseActivity();
    }

    protected Context getAttachedContext() {
        return getBaseActivity();
    }

    protected Context getHostContext() {
        return getBaseActivity();
    }

    protected Context getActivityContext() {
        return getBaseActivity();
    }

    protected BaseActivity getBaseActivity() {
        // Filled on demand for calls made before onCreate has set the field; once set, it is not
        // refreshed.
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        return baseActivity;
    }

    @Override
    public void onResume() {
        LogUtils.logDebug(getLogTag(), "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtils.logDebug(getLogTag(), "onStart");
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtils.logDebug(getLogTag(), "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.logDebug(getLogTag() + " UserVisibleHint: %s" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.logDebug(getLogTag(), "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug(getLogTag(), "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        LogUtils.logDebug(getLogTag(), "onStop");
        super.onStop();
    }

    @Override
    public void onPause() {
        LogUtils.logDebug(getLogTag(), "onPause");
        super.onPause();
    }

    @Override
    public void onDetach() {
        LogUtils.logDebug(getLogTag(), "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logDebug(getLogTag(), "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(getLogTag(), "onDestroy");
        super.onDestroy();
    }

    /**
     * 将Fragment添加到当前Fragment的子容器中
     */
    protected Fragment addChildFragment(Class clazz, Bundle args, int containerId) {
        // Unlike BaseActivity.showFragment, this asks the cache with false, adds no back-stack
        // entry and uses commit, which throws once the host has saved its state. The returned
        // fragment is null if the cache gave none.
        if (getActivity() instanceof BaseActivity) {
            FragmentManager fm = this.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Fragment fragment = (Fragment) ((BaseActivity) getActivity())
                    .getFragmentFactory().getInstance(clazz, false);
            if (fragment != null) {
                if (args != null) {
                    fragment.setArguments(args);
                }
                fragmentTransaction.replace(containerId, fragment,
                        String.valueOf(clazz.hashCode()));
            }
            fragmentTransaction.commit();
            return fragment;
        } else {
            throw new RuntimeException("Fragment should be attach to BaseActivity");
        }
    }

    @Override
    public void setTitle(String title) {
        // The title setters check headerView but write to titleView or subtitleView, so a header
        // layout is expected to contain tv_title and tv_subtitle.
        if (headerView != null) {
            titleView.setText(title);
        }
    }

    public void setSubtitle(String subtitle) {
        if (headerView != null) {
            subtitleView.setText(subtitle);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        if (headerView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (headerView != null) {
            titleView.setCompoundDrawables(left, top, right, bottom);
        }
    }

    @Override
    public void setBackVisible(boolean visiblility) {
        if (headerView != null) {
            // Shows or hides the whole header_nav bar, not only the left button; GONE also frees
            // the space it took in the layout.
            if (visiblility) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setActionButton(int icon, View.OnClickListener listener) {
        // An icon of 0 is ignored. Bounds are set to the drawable's minimum size because
        // setCompoundDrawables draws nothing for a drawable without bounds; the icon goes to the
        // right of the text.
        if (rightTextView != null && icon != 0) {
            Drawable imgDrawable = getResources().getDrawable(icon);
            imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
            rightTextView.setCompoundDrawables(null, null, imgDrawable, null);
            rightTextView.setOnClickListener(listener);
        }
    }

    public void setRightText(String textTitle, View.OnClickListener listener) {
        if (rightTextView != null) {
            rightTextView.setText(textTitle);
            rightTextView.setOnClickListener(listener);
        }
    }

    public void showLeftButton() {
        // leftButton and rightTextView are null without a header, so this method and showError and
        // showContent assume header_nav is present.
        leftButton.setVisibility(View.VISIBLE);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        rightTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        rightTextView.setVisibility(View.GONE);
    }

    private void start() {
        InputMethodManager inputMethodManager = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view's window token is needed to hide the keyboard; without a focused view
        // there is nothing to hide.
        if (inputMethodManager.isActive() && getBaseActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void finishAndOpenMain() {
        // The host is finished, MainActivity is started, and then an EmptyMarkerF is posted on the
        // default EventBus for its subscribers.
        getBaseActivity().finish();
        getBaseActivity().startActivity(new Intent(getBaseActivity(), MainActivity.class));
        EventBus.getDefault().post(new EmptyMarkerF());//发布事件
    }

}
