/*
 * Hosts the home screen: bottom tabs mapped to pager pages 0 to 3, a search bar, a download-count
 * badge, a floating button and share icon, and a collapsible auto-install banner. onCreate
 * registers with EventBus, builds a MainPresenterImpl and a PushHandler from the launching
 * intent's extras, inflates the views and then starts the presenter; each onResume lets the
 * PushHandler act and refreshes the presenter. Clicks, EventBus events and tab taps are forwarded
 * to the presenter, and the MainView methods open pages through PageLauncher or show dialogs.
 * onDestroy unregisters, destroys the presenter, stops the download service and releases the
 * shared helpers.
 */
package com.talritra.appstore.modules.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.AppVersion;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.bean.MonthCardBenefitsInfo;
import com.talritra.appstore.bean.ReceiveSuccessInfo;
import com.talritra.appstore.common.IndicatorManager;
import com.talritra.appstore.common.PreferenceUtils;
import com.talritra.appstore.controller.config.Config;
import com.talritra.appstore.controller.event.AccountStateEvent;
import com.talritra.appstore.controller.event.AccountUpdateEvent;
import com.talritra.appstore.controller.event.FadeOutDownloadEvent;
import com.talritra.appstore.controller.event.FloatVisibleEvent;
import com.talritra.appstore.controller.event.OrderEvent;
import com.talritra.appstore.controller.event.QmyxCenterEvent;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.download.QmyxUpdateInfo;
import com.talritra.appstore.download.core.DownloadService;
import com.talritra.appstore.fragment.TabPage;
import com.talritra.appstore.modules.ad.result.AdResultFragment;
import com.talritra.appstore.modules.downloads.DownloadManageFragment;
import com.talritra.appstore.modules.floatpage.content.FloatPageFragment;
import com.talritra.appstore.modules.gamefolder.GameFolderActivity;
import com.talritra.appstore.modules.main.contract.MainPresenter;
import com.talritra.appstore.modules.main.contract.MainView;
import com.talritra.appstore.modules.search.SearchFragment;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DensityUtils;
import com.talritra.appstore.utils.NotificationUtils;
import com.talritra.appstore.utils.PageLauncher;
import com.talritra.appstore.utils.ScreenUtils;
import com.talritra.appstore.utils.ShortcutUtils;
import com.talritra.appstore.utils.TextFormatter;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.utils.schedulers.SchedulerProvider;
import com.talritra.appstore.view.activity.AutoInstallApkTips;
import com.talritra.appstore.view.activity.UpdateProgressActivity;
import com.talritra.appstore.view.adapter.MainPagerAdapter;
import com.talritra.appstore.view.base.BaseActivity;
import com.talritra.appstore.view.dialog.DownloadConfirmDialog;
import com.talritra.appstore.view.dialog.MonthCardShareDialog;
import com.talritra.appstore.view.dialog.PromptDialog;
import com.talritra.appstore.view.dialog.ReceiveSuccessDialog;
import com.talritra.appstore.view.dialog.TipDialog;
import com.talritra.appstore.view.dialog.UpdateDialog;
import com.talritra.appstore.view.helper.ViewHelper;
import com.talritra.appstore.view.web.WebFragment;
import com.talritra.appstore.view.widget.MyViewPager;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, IndicatorManager.Listener, MainView {
    public static final String TAG = MainActivity.class.getSimpleName();
    /*
     * 返回键退出时两次点击的时间间隔
     */
    private static final int BACK_EXIT_INTERVAL = 2000;

    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press always shows the toast.
     */
    private long mLastBackTime = 0;

    private ImageView floatButton;
    private ImageView floatShare;
    private RadioButton mSelectedTab;
    private MyViewPager mViewPager;
    private TextView downloadCount;
    private RadioGroup mTabGroup;
    private RelativeLayout search_tip;
    private ImageView button;
    private RelativeLayout rlDownloadCountLayout;

    private ImageView indicator;
    private TextView searchTip;
    private UpdateDialog updateDialog;
    private RelativeLayout loadStateLayout;
    private RelativeLayout autoInstallInterruptLayout;
    /**
     * Whether the auto-install banner is pulled fully into view; each tap on
     * view_auto_install_expand flips it.
     */
    private boolean isAutoInstallInterruptLayoutExpanded = false;
    /**
     * Banner height minus its 34 dp bottom margin, measured once after the first layout; it is
     * used as the negative bottom margin that keeps that much of the banner pushed down out of its
     * normal position.
     */
    private int autoInstallInterruptLayoutHeight = 0;
    private MainPresenter presenter;
    private PushHandler pushHandler;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so the onEventMainThread handlers can receive events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        presenter = new MainPresenterImpl(this, new MainModel(this), SchedulerProvider.getInstance());
        String pushActivity = getIntent().getStringExtra("push_activity");
        int pushType = getIntent().getIntExtra("push_type", 0);
        // Built from the push_activity and push_type extras of the launching intent, with
        // push_type defaulting to 0 when absent; it acts in onResume and is updated from
        // onNewIntent.
        pushHandler = new PushHandler(this, pushActivity, pushType);
        setContentView(R.layout.activity_main);
        initViews();
        PushManager.getInstance().initialize(getApplicationContext());
        // Started last, after the views the presenter may update have been found.
        presenter.start();
    }

    private Intent createGameFolderIntent() {
        return new Intent(BaseApplication.getContext(), GameFolderActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.ensureInitialized();
        // Runs on every resume, and the platform calls onResume after onNewIntent, so a push
        // delivered through a new intent is handled as the activity comes back to the front.
        pushHandler.handle();
        // From API 21 the search bar is made 49 dp plus the status bar height tall, so it also
        // covers the status bar area; the parent is asked to lay out again to apply the new
        // height.
        if (Build.VERSION.SDK_INT >= 21) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) search_tip.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(this, 49) + ScreenUtils.getStatusBarHeight(this);
            search_tip.setLayoutParams(layoutParams);
            search_tip.getParent().requestLayout();
        }
        presenter.refresh();
    }

    private void initViews() {
        // Clears the window background, leaving the drawing to the layout's own backgrounds.
        getWindow().setBackgroundDrawable(null);
        mViewPager = (MyViewPager) findViewById(R.id.vp_container);
        mTabGroup = (RadioGroup) findViewById(R.id.tab_main_nav);
        mSelectedTab = (RadioButton) findViewById(R.id.tab_selected);
        search_tip = (RelativeLayout) findViewById(R.id.layout_search);
        searchTip = (TextView) findViewById(R.id.tv_tip_search);
        button = (ImageView) findViewById(R.id.bt_download);
        // Indicator changes arrive in onIndicatorChanged; the manager itself is released in
        // onDestroy.
        IndicatorManager.getInstance().addListener(this);


        indicator = (ImageView) findViewById(R.id.iv_indicator);
        downloadCount = (TextView) findViewById(R.id.tv_download_count);
        rlDownloadCountLayout = (RelativeLayout) findViewById(R.id.rl_download_count_layout);


        loadStateLayout = (RelativeLayout) findViewById(R.id.layout_load_state);
        // The load-state overlay starts visible; hideLoadState removes it.
        loadStateLayout.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Keeps up to 4 pages on each side of the current one alive, so pages 0 to 3 all stay in
        // memory whichever tab is shown.
        mViewPager.setOffscreenPageLimit(4);
        findViewById(R.id.rl_download_count_layout).setOnClickListener(this);
        findViewById(R.id.rl_search).setOnClickListener(this);
        floatButton = (ImageView) findViewById(R.id.floatButton);
        floatShare = (ImageView) findViewById(R.id.floatShare);
        floatButton.setOnClickListener(this);
        floatShare.setOnClickListener(this);

        autoInstallInterruptLayout = (RelativeLayout) findViewById(R.id.rl_auto_install_interrupt);
        findViewById(R.id.iv_auto_install_ignore).setOnClickListener(this);
        findViewById(R.id.view_auto_install_expand).setOnClickListener(this);
        findViewById(R.id.tv_reopen_auto_install).setOnClickListener(this);
        // Runs once after the first layout: measures the banner, subtracts 34 dp and sets the rest
        // as a negative bottom margin so the banner starts collapsed; e.g. a 120 px banner at a
        // density where 34 dp is 68 px gives a margin of -52 px. The listener removes itself so
        // later layouts don't repeat this.
        autoInstallInterruptLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        autoInstallInterruptLayoutHeight = autoInstallInterruptLayout.getHeight();
                        int marginBottom = DensityUtils.dp2px(MainActivity.this, 34);
                        autoInstallInterruptLayoutHeight = autoInstallInterruptLayoutHeight - marginBottom;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) autoInstallInterruptLayout
                                .getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, -autoInstallInterruptLayoutHeight);
                        autoInstallInterruptLayout.setLayoutParams(layoutParams);

                        autoInstallInterruptLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        // The floating button starts visible with its animation running.
        setFloatButtonVisible(true);
    }

    /**
     * @Description: 显示或关闭悬浮图标
     * @Params: visible 设置悬浮图标是否显示
     */
    @Override
    public void setFloatButtonVisible(boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so the button keeps its space in the layout.
        floatButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The button's background must be an AnimationDrawable or this cast fails; the animation
        // is only started when the button is shown.
        if (visible) {
            ((AnimationDrawable) floatButton.getBackground()).start();
        }
    }

    /**
     * @param visibleBean 设置悬浮图标是否显示
     */
    public void onEventMainThread(FloatVisibleEvent visibleBean) {
        // Unlike setFloatButtonVisible, this does not start the animation; the same event is then
        // passed on to the presenter.
        floatButton.setVisibility(visibleBean.visible ? View.VISIBLE : View.INVISIBLE);
        presenter.handleEvent(visibleBean);
    }

    @Override
    public void showReceiveSuccess(ReceiveSuccessInfo receiveSuccessInfo) {
        ReceiveSuccessDialog receiveSuccess = new ReceiveSuccessDialog(this);
        receiveSuccess.show();
        receiveSuccess.titleView.setText(receiveSuccessInfo.title);
        receiveSuccess.contentView.setText(receiveSuccessInfo.content);
        receiveSuccess.remarksView.setText(receiveSuccessInfo.remarks);
    }

    public void onEventMainThread(AccountUpdateEvent accountUpdateEvent) {
        // Only the event's data is forwarded, not the event object.
        presenter.handleEvent(accountUpdateEvent.data);
    }

    public void onEventMainThread(QmyxCenterEvent qmyxCenterEvent) {
        presenter.handleEvent(qmyxCenterEvent.data);
        // Besides forwarding the data, this makes the floating button visible and starts its
        // animation.
        setFloatButtonVisible(true);
    }

    /**
     * 弹出下载对话框
     *
     * @param fadeOutDownloadEvent
     */
    public void onEventMainThread(FadeOutDownloadEvent fadeOutDownloadEvent) {
        // Captured as final so the anonymous dialog can reach it; the download is handed to the
        // presenter only from onConfirm.
        final DownLoadInfo downLoadInfo = fadeOutDownloadEvent.downLoadInfo;
        final DownloadConfirmDialog dialog = new DownloadConfirmDialog(MainActivity.this) {
            @Override
            public void onConfirm() {
                presenter.handleDownload(downLoadInfo);
            }
        };
        dialog.show();
    }

    public void onEventMainThread(OrderEvent orderEvent) {
        // Switches to the first tab, tab_selected, as if it had been tapped; if that tab is
        // already current, its page's onTabReselected runs instead.
        onBottomClick(mSelectedTab);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a first press, or one after a longer gap, records the
        // time and shows a toast. E.g. presses at 10000 and 11500 ms exit, while presses at 10000
        // and 12500 ms show the toast again.
        if ((System.currentTimeMillis() - mLastBackTime) > BACK_EXIT_INTERVAL) {
            mLastBackTime = System.currentTimeMillis();
            ToastUtils.show(MainActivity.this, R.string.exit_message, 1);
        } else {
            // Before finishing, all downloads are stopped and notification 4 is cancelled.
            DownloadManager.getInstance(this).stopAll();
            NotificationUtils.cancel(this, 4);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no event reaches the activity while it is torn down;
        // super.onDestroy is called last.
        EventBus.getDefault().unregister(this);
        presenter.destroy();
        stopDownloadService();
        AppUtils.release(this);
        IndicatorManager.getInstance().release();
        ViewHelper.release();
        super.onDestroy();
    }

    private void stopDownloadService() {
        // The service is stopped only if it is found running.
        if (AppUtils.isServiceRunning(MainActivity.this,
                DownloadService.class.getName())) {
            Intent service = new Intent(MainActivity.this, DownloadService.class);
            stopService(service);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_download_count_layout:
                presenter.onDownloadClick();
                break;
            case R.id.floatShare:
                presenter.onFloatShareClick();
                break;
            case R.id.rl_search:
                presenter.onSearchClick();
                break;
            case R.id.floatButton:
                presenter.onFloatButtonClick();
                break;
            case R.id.iv_auto_install_ignore:
                presenter.ignoreAutoInstall();
                break;
            case R.id.view_auto_install_expand:
                // Each tap flips the banner: expanded sets a zero bottom margin, collapsed
                // restores the negative margin measured after the first layout.
                isAutoInstallInterruptLayoutExpanded = !isAutoInstallInterruptLayoutExpanded;
                if (isAutoInstallInterruptLayoutExpanded) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) autoInstallInterruptLayout
                            .getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    autoInstallInterruptLayout.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) autoInstallInterruptLayout
                            .getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, -autoInstallInterruptLayoutHeight);
                    autoInstallInterruptLayout.setLayoutParams(layoutParams);
                }
                break;
            case R.id.tv_reopen_auto_install:
                // Hides the banner. If auto install is not yet enabled, the choice is recorded in
                // preferences, the system accessibility settings open, and AutoInstallApkTips is
                // started 1000 ms later.
                autoInstallInterruptLayout.setVisibility(View.GONE);
                if (!AppUtils.isAutoInstallEnabled(MainActivity.this)) {
                    // Sets auto_install_is_open to true and ignore_auto_install to false.
                    PreferenceUtils.putBoolean(MainActivity.this, true, "auto_install_is_open");
                    PreferenceUtils.putBoolean(MainActivity.this, false, "ignore_auto_install");
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    BaseApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(getApplication(), AutoInstallApkTips.class));
                        }
                    }, 1000);
                }
                break;
        }
    }


    public void onEventMainThread(AccountStateEvent accountUpdateEvent) {
        // Any account state change only refreshes the presenter.
        presenter.refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent, which isNotifyEvent also reads, returns the new
        // extras; the push handler gets the new values and acts on them in the following onResume.
        setIntent(intent);
        String title = getIntent().getStringExtra("push_activity");
        int type = getIntent().getIntExtra("push_type", 0);
        if (pushHandler != null) {
            pushHandler.update(title, type);
        }
    }

    @Override
    public void showGameUpdates(List<GameUpdateInfo> gameUpdateInfoList) {
        NotificationUtils.showGameUpdates(this, gameUpdateInfoList);
    }

    //*************************版本更新*************************************//
    @Override
    public void showUpdateDialog(AppVersion appVersion) {
        // Created once, with the first AppVersion passed in; later calls show that same dialog
        // even if a different AppVersion is given.
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this, appVersion, 2);
        }
        updateDialog.show();
    }

    @Override
    public void startUpdateProgress(QmyxUpdateInfo qmyxUpdateInfo) {
        Intent intent2 = new Intent(this, UpdateProgressActivity.class);
        // Marks the info as completed before handing it to UpdateProgressActivity under the key
        // qmyxUpdateInfo; the caller's object is changed too.
        qmyxUpdateInfo.isCompleted = true;
        intent2.putExtra("qmyxUpdateInfo", qmyxUpdateInfo);
        startActivity(intent2);
    }

    @Override
    public void showLoadState() {
        loadStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadState() {
        loadStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void setSearchHint(String tip) {
        // Fills the hint_everybody_search string with the given tip.
        searchTip.setText(TextFormatter.formatString(R.string.hint_everybody_search, tip));
    }

    @Override
    public void createShortcut(Bitmap bitmap) {
        // The shortcut opens GameFolderActivity, built from the application context, and is titled
        // my_game_folder with the given bitmap as its icon.
        ShortcutUtils.addShortcut(this, createGameFolderIntent(),
                getString(R.string.my_game_folder), false, bitmap);
    }

    @Override
    public void setDownloadCount(int downloadingCount) {
        updateDownloadCount(downloadingCount);
    }

    @Override
    public boolean isSelectedTabChecked() {
        // True only when the checked button in the tab group is tab_selected.
        return R.id.tab_selected == mTabGroup.getCheckedRadioButtonId();
    }

    @Override
    public void openDownloadPage() {
        PageLauncher.launch(this, DownloadManageFragment.class.getName(), null);
    }

    @Override
    public void openSearch(String allSearchWord) {
        Bundle bundle = new Bundle();
        bundle.putString("allSearchWord", allSearchWord);
        PageLauncher.launch(this, SearchFragment.class.getName(), bundle);
    }

    @Override
    public boolean isNotifyEvent() {
        // Read from the current intent, which onNewIntent replaces; false when the extra is
        // absent.
        return getIntent().getBooleanExtra("isNotifyEvent", false);
    }

    @Override
    public void openFloatPage() {
        PageLauncher.launch(this, FloatPageFragment.class.getName(), null);
    }

    @Override
    public void openMonthCardPage() {
        Bundle bundle = new Bundle();
        bundle.putString("url", Config.MONTH_RECHARGE_REQUEST);
        // Opens the month-card recharge URL from Config in WebFragment, with web_src set to 4.
        bundle.putInt("web_src", 4);
        PageLauncher.launch(this, WebFragment.class.getName(), bundle);
    }

    @Override
    public void showPromptDialog(String title, String itemDescribe, String btnText) {
        // A new dialog is created on each call and kept in promptDialog; showMonthCardBenefits and
        // openAdResult dismiss it, so they rely on this method having run first.
        promptDialog = new PromptDialog(this);
        promptDialog.show();
        promptDialog.titleView.setText(title);
        promptDialog.descriptionView.setText(itemDescribe);
        promptDialog.buttonTextView.setText(btnText);
        promptDialog.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPromptConfirm();
            }
        });
    }

    @Override
    public void showTipDialog() {
        new TipDialog(this).show();
    }

    @Override
    public void showMonthCardBenefits(MonthCardBenefitsInfo monthCardInfo) {
        // Closes the prompt dialog, then shows the share dialog; tapping share closes it and opens
        // the month-card web page.
        promptDialog.dismiss();
        final MonthCardShareDialog dialog = new MonthCardShareDialog(this);
        dialog.show();
        dialog.titleView.setText(monthCardInfo.share_title);
        dialog.contentView.setText(monthCardInfo.share_content);
        dialog.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openMonthCardPage();
            }
        });
    }

    @Override
    public void onIndicatorChanged(boolean isAutoInstall) {
        setIndicatorVisible(isAutoInstall);
    }

    @Override
    public void showAutoInstallInterrupt() {
        autoInstallInterruptLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAutoInstallInterrupt() {
        autoInstallInterruptLayout.setVisibility(View.GONE);
    }

    @Override
    public void openAdResult(String freeCardDay) {
        // Closes the prompt dialog and opens AdResultFragment with freeCardDay passed under the
        // key amount.
        promptDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("amount", freeCardDay);
        PageLauncher.launch(this, AdResultFragment.class.getName(), bundle);
    }

    @Override
    public void showMonthCardEmpty() {
        ToastUtils.show(TextFormatter.getString(R.string.month_card_all_empty), 2);
    }

    @Override
    public void setIndicatorVisible(boolean isVisibility) {
        // Hiding uses INVISIBLE, so the indicator keeps its space.
        indicator.setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置任务数显示
     *
     * @param downloadingCount 任务数
     */
    private void updateDownloadCount(int downloadingCount) {
        // A count of 0 shows the plain download button; any other count hides it and shows the
        // download_count string formatted with the number, e.g. 3.
        if (downloadingCount == 0) {
            button.setVisibility(View.VISIBLE);
            downloadCount.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.GONE);
            downloadCount.setVisibility(View.VISIBLE);
            downloadCount.setText(TextFormatter.formatInt(R.string.download_count,
                    downloadingCount));
        }
    }

    /**
     * Index of the tab last shown by onBottomClick; it is -1 until the first call, so the first
     * tap always switches pages.
     */
    private int currentTabIndex = -1;

    public void onBottomClick(View view) {
        int tabIndex;
        int visibility;
        ((RadioButton) view).setChecked(true);
        // Maps the tab id to a page index and to whether the search bar shows: category (1) and
        // hotlist (2) show it, while selected (0), me (3) and unknown ids (page 0) hide it.
        switch (view.getId()) {
            case R.id.tab_selected:
                tabIndex = 0;
                visibility = 0;
                break;
            case R.id.tab_category:
                tabIndex = 1;
                visibility = 1;
                break;
            case R.id.tab_hotlist:
                tabIndex = 2;
                visibility = 1;
                break;
            case R.id.tab_me:
                tabIndex = 3;
                visibility = 0;
                break;
            default:
                tabIndex = 0;
                visibility = 0;
                break;
        }
        // Tapping the current tab asks its page to react through onTabReselected, which requires
        // the pager's adapter item to be a TabPage; otherwise the pager jumps without animation
        // and the search bar visibility is updated.
        if (currentTabIndex == tabIndex) {
            ((TabPage) ((FragmentPagerAdapter) mViewPager.getAdapter())
                    .getItem(tabIndex)).onTabReselected();
        } else {
            currentTabIndex = tabIndex;
            mViewPager.setCurrentItem(tabIndex, false);
            search_tip.setVisibility(visibility == 0 ? View.GONE : View.VISIBLE);
        }

        // The presenter hears of every tab tap, whether it switched pages or reselected the
        // current one.
        presenter.onTabClick();
    }
}
