/*
 * Runs the store's main screen: a view pager of tab pages switched from a bottom radio group, a
 * search bar with rotating hint keywords, a download-count badge and a collapsible auto-install
 * reminder bar. onCreate starts several network requests (device registration or token login, the
 * app version check, splash info and the game update check). Their answers come back as EventBus
 * events, which the onEventMainThread overloads handle on the main thread. Login answers are
 * matched against the stored request ids, so device registration leads to token login, and token
 * login leads to the user-info fetch. Push extras from the launching intent are kept in fields and
 * acted on in onResume.
 */
package com.talritra.appstore.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.AppUpdateResponse;
import com.talritra.appstore.api.event.DownLoadInfoHolder;
import com.talritra.appstore.api.event.DownloadFinishedEvent;
import com.talritra.appstore.api.event.GameUpdateResponse;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.api.event.SelectDataResponse;
import com.talritra.appstore.api.event.ShowHomeTabEvent;
import com.talritra.appstore.api.event.SplashResponse;
import com.talritra.appstore.api.event.StringHolder;
import com.talritra.appstore.api.event.UserInfoResponse;
import com.talritra.appstore.bean.AppVersion;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.bean.ServerListAndVersionInfo;
import com.talritra.appstore.bean.SplashInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.download.QmyxUpdateInfo;
import com.talritra.appstore.download.UpdateInfoMapper;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.ui.Presenter;
import com.talritra.appstore.utils.AesCipher;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DensityUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.ImageUtils;
import com.talritra.appstore.utils.InstallUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.IoUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ShortcutHelper;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.MainPagerAdapter;
import com.talritra.appstore.view.base.BaseActivity;
import com.talritra.appstore.view.dialog.ConfirmDialog;
import com.talritra.appstore.view.dialog.MessageDialog;
import com.talritra.appstore.view.dialog.UpdateDialog;
import com.talritra.appstore.download.TaskExecutor;
import com.talritra.appstore.view.fragment.BillFragment2;
import com.talritra.appstore.view.fragment.CommonWebFragment;
import com.talritra.appstore.view.fragment.DownloadListFragment;
import com.talritra.appstore.view.fragment.SearchFragment;
import com.talritra.appstore.view.widget.MyViewPager;
import com.talritra.httpcore.http.json.JsonParser;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Longest gap in milliseconds between two back presses for the second press to close the
     * screen; see onBackPressed.
     */
    private static final int BACK_PRESS_INTERVAL = 2000;
    public static final String TAG = MainActivity.class.getSimpleName();
    private static final int SELECTED_TAB_VALUE = 1;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the interval.
     */
    private long lastBackPressTime = 0;
    private MyViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton homeTabButton;
    private RelativeLayout searchLayout;
    private ImageView downloadButton;
    private TextView searchTipView;
    private RelativeLayout autoInstallInterruptLayout;
    /**
     * Pixels of the auto-install bar hidden below its parent while collapsed: the measured height
     * minus 34dp. It is set once after the first layout and reused each time the bar is collapsed
     * again in onClick.
     */
    private int autoInstallBarOffset;
    /**
     * True while the auto-install bar is fully shown; the expand view toggles it.
     */
    private boolean autoInstallExpanded = false;
    private RelativeLayout loadStateLayout;
    private TextView downloadCountView;
    /**
     * Generated once per activity instance and sent with the device login, token login and
     * user-info requests.
     */
    private String clientId;
    /**
     * Ids returned by ApiService for the requests sent from this screen. LoginResponse and
     * UserInfoResponse events are acted on only when their id matches, because one event type
     * carries answers to different requests.
     */
    private int deviceRequestId;
    private int loginRequestId;
    private int userInfoRequestId;
    /**
     * Push payload from the intent. For type 1, pushActivity holds a URL. A pushType of 0 means
     * nothing is pending, and both fields are reset once handled.
     */
    private String pushActivity;
    private int pushType;
    /**
     * Keyword rotation starts only on the first SelectDataResponse, so later responses do not
     * stack extra rotation loops on the handler.
     */
    private boolean firstKeywordLoad = true;
    private RelativeLayout downloadCountLayout;
    /**
     * Read in onCreate with a default of true. When set, updates found while on Wi-Fi are
     * downloaded at once.
     */
    private boolean autoDownloadOnWlan;
    /**
     * Whether to show the game update notification. It is read only on the onCreate branch that
     * requests updates and stays false otherwise.
     */
    private boolean gameUpdatePrompt;

    /**
     * Main-thread handler that receives keyword messages from the rotation runnable. It stores the
     * word in searchWord and shows it inside the search hint text.
     */
    Handler searchTipHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            searchWord = (String) msg.obj;
            searchTipView.setText(
                    AppUtils.getFormattedString(R.string.hint_everybody_search, searchWord));
        }
    };
    /**
     * Keyword last shown in the hint. A search click passes it to the search page, falling back to
     * the enter-game-name string when no keyword has arrived yet.
     */
    private String searchWord;
    /**
     * Cleared on exit and in onDestroy so that the rotation runnable stops rescheduling itself.
     */
    private boolean keywordRotating = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before any request is sent, so the answers from the requests started below
        // reach the onEventMainThread methods. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Set before any login request is sent, because registerDevice and requestUserLogin both
        // send it.
        clientId = AppUtils.generateUuid();
        super.onCreate(savedInstanceState);
        pushActivity = getIntent().getStringExtra("push_activity");
        pushType = getIntent().getIntExtra("push_type", 0);
        setContentView(R.layout.activity_main);
        PushManager.getInstance().initialize(getApplicationContext());
        // A stored device_id of 0 means the device has not registered yet. In that case it
        // registers first, and the device LoginResponse branch then calls requestUserLogin.
        // Otherwise it logs in with the saved access key straight away.
        if (PrefsHelper.getInt(BaseApplication.getContext(), "device_id") == 0) {
            registerDevice();
        } else {
            requestUserLogin();
        }
        // initViews must run before checkAppVersion and updateAutoInstallBar, because those read
        // loadStateLayout, tabGroup and the bar view it looks up.
        initViews();
        checkAppVersion();
        requestServerData();
        updateAutoInstallBar();
        autoDownloadOnWlan = PrefsHelper.getBooleanWithDefault(this,
                "wlan_auto_download", true);
        // The update check runs unless the screen was opened from a notification with Wi-Fi
        // auto-download off. For example, isNotifyEvent true and wlan_auto_download false skip it
        // entirely.
        if (!getIntent().getBooleanExtra("isNotifyEvent", false) || autoDownloadOnWlan) {
            gameUpdatePrompt = PrefsHelper.getBooleanWithDefault(this, "game_update_prompt", true);
            if (gameUpdatePrompt || autoDownloadOnWlan) {
                // The installed-apps JSON is built on a worker thread. The answer returns as a
                // GameUpdateResponse event.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ApiService.getMyGameUpdates(PackageUtils.getUserAppsJson(BaseApplication.getContext()),
                                    AppUtils.generateUuid(), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        createShortcut();
    }

    /**
     * Splash info is requested only with a network available; the answer is handled by the
     * SplashResponse event.
     */
    private void requestServerData() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiService.getSplashInfo(AppUtils.generateUuid());
        }
    }

    /**
     * Adds the game folder shortcut once. The first_time_add_shortcut flag is cleared only after
     * game icons were found, so a run with no icons tries again on the next launch.
     */
    private void createShortcut() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (PrefsHelper.getBooleanWithDefault(BaseApplication.getContext(),
                        "first_time_add_shortcut", true)) {
                    Drawable[] drawables = PackageUtils.getQmyxIcons(BaseApplication.getContext());
                    if (drawables == null || drawables.length == 0) {
                        return;
                    }
                    PrefsHelper.saveBoolean(BaseApplication.getContext(), false,
                            "first_time_add_shortcut");
                    // The grid icon puts this app's own icon first, followed by the game icons.
                    Bitmap smallIcon = ImageUtils.createGridIcon(BaseApplication.getContext(),
                            prependAppIcon(drawables));
                    ShortcutHelper.addShortcut(BaseApplication.getContext(),
                            createGameFolderIntent(),
                            getString(R.string.my_game_folder), false, smallIcon);
                }
            }
        });
    }

    private Intent createGameFolderIntent() {
        return new Intent(BaseApplication.getContext(), GameFolderActivity.class);
    }

    /**
     * Returns a new array one longer than the input, with this app's icon at index 0 and the input
     * icons shifted up by one. For example, three game icons give four entries. If the icon lookup
     * fails, index 0 stays null. A null input gives a one-element array holding only the app icon.
     */
    private Drawable[] prependAppIcon(final Drawable[] drawables) {
        Drawable[] drawables1 = new Drawable[drawables == null ? 1 : drawables.length + 1];
        PackageManager pm = getPackageManager();
        Drawable drawable = null;
        try {
            drawable = pm.getApplicationIcon(getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < drawables1.length; i++) {
            drawables1[i] = i == 0 ? drawable : drawables[i - 1];
        }
        return drawables1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.onMainResumed();
        // Push actions are handled on resume so that intents delivered through onNewIntent are
        // acted on as well.
        if (pushType != 0) {
            handlePushIntent();
        }
        // From Lollipop on, the search bar height becomes 49dp plus the status bar height. For
        // example, at density 3 with a 72px status bar it is 147 + 72 = 219px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParam =
                    (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
            layoutParam.height = DensityUtils.dp2px(this, 49) + SystemHelper.getStatusBarHeight(this);
            searchLayout.setLayoutParams(layoutParam);
            searchLayout.getParent().requestLayout();
        }
        // The badge is recomputed on every resume from the number of paused download tasks.
        updateDownloadCount(DownloadUtils.countPausedTasks());
    }

    /**
     * Pending push actions are dropped when no user is logged in. Type 1 opens the web page at
     * pushActivity and stays pending while that URL is empty. Type 3 opens the bill page. Any
     * other type stays pending and is checked again on each resume.
     */
    private void handlePushIntent() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            pushActivity = "";
            pushType = 0;
        } else if (pushType == 1) {
            if (!TextUtils.isEmpty(pushActivity)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", pushActivity);
                IntentNavigator.openSubPage(this, CommonWebFragment.class.getName(), bundle);
                pushType = 0;
                pushActivity = "";
            }
        } else if (pushType == 3) {
            IntentNavigator.openSubPage(this, BillFragment2.class.getName(), null);
            pushType = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the reminder bar only when auto install was turned on, was not ignored and the
     * accessibility service is off, and then only while the tab_selected tab is checked. When the
     * condition fails, the bar's visibility is left unchanged.
     */
    private void updateAutoInstallBar() {
        boolean autoInstallIgnored = PrefsHelper.getBooleanWithDefault(this,
                "ignore_auto_install", false);
        boolean autoInstallOpened = PrefsHelper.getBooleanWithDefault(this,
                "auto_install_is_open", false);
        boolean accessibilityEnabled = AppUtils.isAccessibilityServiceEnabled(this);
        if (!autoInstallIgnored && autoInstallOpened && !accessibilityEnabled) {
            if (R.id.tab_selected == tabGroup.getCheckedRadioButtonId()) {
                autoInstallInterruptLayout.setVisibility(View.VISIBLE);
            } else {
                autoInstallInterruptLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads server_list.json from storage, seeding it from the bundled asset on the first run. It
     * then compares the listed app version with the installed version code. The update request is
     * sent only when the latest version is newer than both the installed one and the ignored one.
     * On every other path the loading layout is hidden here; on the request path the
     * AppUpdateResponse handler hides it.
     */
    private void checkAppVersion() {
        String json = FileUtils.readTextFromFile("server_list.json");
        if (TextUtils.isEmpty(json)) {
            json = AppUtils.readAssetText(this, "server_list.json");
            FileUtils.writeTextToFile("server_list.json", json);
        }
        ServerListAndVersionInfo info = JsonParser.fromJson(json, ServerListAndVersionInfo.class);
        if (info.getAppVersion() != null) {
            String latestVersion = info.getAppVersion().getCurrentVersion();
            String ignoredVersion = PrefsHelper.getString(this,
                    "ignore_app_update_version");
            String currentVersion = String.valueOf(AppUtils.getVersionCode(this));
            // An APK left at the installed version's path is deleted, since that version is
            // already installed.
            File file = new File(FileUtils.getApkFilePath(currentVersion));
            if (file.exists()) {
                file.delete();
            }
            // For example, with latest 12, installed 10 and ignored 12, an update exists but was
            // ignored, so no request is sent.
            boolean appNeedUpdate = AppUtils.isNewerVersion(latestVersion, currentVersion);
            boolean appNotIgnored = AppUtils.isNewerVersion(latestVersion, ignoredVersion);
            if (appNeedUpdate && appNotIgnored) {
                // Without a network the check stops and only the loading layout is hidden.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    ApiService.getAppUpdateInfo(AppUtils.generateUuid(), 2);
                } else {
                    loadStateLayout.setVisibility(View.GONE);
                }
            } else {
                loadStateLayout.setVisibility(View.GONE);
            }
        } else {
            loadStateLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        getWindow().setBackgroundDrawable(null);
        viewPager = (MyViewPager) findViewById(R.id.vp_container);
        tabGroup = (RadioGroup) findViewById(R.id.tab_main_nav);
        homeTabButton = (RadioButton) findViewById(R.id.tab_selected);
        searchLayout = (RelativeLayout) findViewById(R.id.layout_search);
        searchTipView = (TextView) findViewById(R.id.tv_tip_search);
        downloadButton = (ImageView) findViewById(R.id.bt_download);
        downloadCountView = (TextView) findViewById(R.id.tv_download_count);
        downloadCountLayout = (RelativeLayout) findViewById(R.id.rl_download_count_layout);
        loadStateLayout = (RelativeLayout) findViewById(R.id.layout_load_state);
        // Starts visible and is hidden later by checkAppVersion or by the AppUpdateResponse
        // handler.
        loadStateLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Keeps up to four pages on each side of the current one attached, so tab pages survive
        // switching.
        viewPager.setOffscreenPageLimit(4);
        findViewById(R.id.rl_download_count_layout).setOnClickListener(this);
        findViewById(R.id.rl_search).setOnClickListener(this);
        autoInstallInterruptLayout = (RelativeLayout) findViewById(R.id.rl_auto_install_interrupt);
        findViewById(R.id.iv_auto_install_ignore).setOnClickListener(this);
        findViewById(R.id.view_auto_install_expand).setOnClickListener(this);
        findViewById(R.id.tv_reopen_auto_install).setOnClickListener(this);
        // The bar's height is known only after layout, so a one-shot layout listener measures it
        // and pushes it down with a negative bottom margin. For example, a 120px bar with 34dp at
        // density 3 (102px) gets an offset of 18px. The listener removes itself so later layouts
        // do not collapse the bar again.
        autoInstallInterruptLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 收起提示条, 只露出顶部 34dp
                        int height = autoInstallInterruptLayout.getHeight();
                        int expandHeight = DensityUtils.dp2px(MainActivity.this, 34);
                        autoInstallBarOffset = height - expandHeight;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                autoInstallInterruptLayout.getLayoutParams();
                        params.setMargins(0, 0, 0, -autoInstallBarOffset);
                        autoInstallInterruptLayout.setLayoutParams(params);
                        autoInstallInterruptLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                }
        );
    }

    /**
     * Builds a semicolon-separated device description: model, OS, screen as width*height, IMEI,
     * IMSI, MAC, operator, CPU ABI and channel. It signs that text with its uppercase MD5,
     * AES-encrypts it and sends a device login. If any step throws, no request is sent and
     * deviceRequestId keeps its previous value.
     */
    private void registerDevice() {
        String deviceInfo = AppUtils.getDeviceModel() + ";" +
                AppUtils.getOsVersion() + ";" +
                AppUtils.getScreenWidth(this) + "*" +
                AppUtils.getScreenHeight(this) + ";" +
                AppUtils.getImei(this) + ";" +
                AppUtils.getImsi(this) + ";" +
                AppUtils.getMacAddress(this) + ";" +
                AppUtils.getNetworkOperator(this) + ";" +
                AppUtils.getCpuAbi() + ";" +
                AppUtils.getChannel(this);
        // The signature covers the plain text, taken before deviceInfo is replaced by the cipher
        // text.
        String sign = AppUtils.md5Upper(deviceInfo);
        try {
            deviceInfo = AesCipher.encryptAes(deviceInfo, "YOUR_AES_KEY");
            deviceRequestId = ApiService.loginByDevice(sign, deviceInfo, clientId);
            LogUtils.logDebug("aes", deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("aes", deviceInfo);
    }

    /**
     * Token login is sent only when a saved access key exists. Otherwise no login or user-info
     * request follows.
     */
    private void requestUserLogin() {
        String accessKey = AccountManager.getInstance().getAccount().getAccessKey();
        if (!TextUtils.isEmpty(accessKey)) {
            loginRequestId = ApiService.loginByToken(accessKey, clientId);
        }
    }

    /**
     * Asks the user to confirm before installing the downloaded package carried by the event.
     */
    public void onEventMainThread(final DownLoadInfoHolder holder) {
        final DownLoadInfo downLoadInfo = holder.downLoadInfo;
        ConfirmDialog dialog = new ConfirmDialog(this) {
            @Override
            public void onConfirm() {
                PackageUtils.installApk(MainActivity.this, downLoadInfo);
            }
        };
        dialog.show();
    }

    /**
     * Every update answer hides the loading layout. Flag 1 stops here, and flag 3 stops when the
     * server reports no update is needed. Otherwise, a successful answer either reopens a finished
     * download or shows the update dialog.
     */
    public void onEventMainThread(AppUpdateResponse updateResponse) {
        loadStateLayout.setVisibility(View.GONE);
        if (updateResponse.flag == 1) {
            return;
        }
        AppVersion appVersion = updateResponse.appUpdate.getData();
        if (updateResponse.flag == 3
                && appVersion.isNeedUpdate() == 0) {
            return;
        }
        switch (updateResponse.state) {
            case 1:
                File file = new File(FileUtils.getApkFilePath(appVersion.getCurrentVersion()));
                // A file at the version's APK path whose length exactly equals the reported size
                // counts as fully downloaded, so the progress screen opens already completed. A
                // missing or partial file leads to the update dialog instead.
                if (file.exists() && file.length() == appVersion.getSize()) {
                    Intent intent = new Intent(this, UpdateProgressActivity.class);
                    QmyxUpdateInfo info = UpdateInfoMapper.toQmyxUpdateInfo(appVersion);
                    info.isCompleted = true;
                    intent.putExtra("qmyxUpdateInfo", info);
                    startActivity(intent);
                } else {
                    new UpdateDialog(this, appVersion, 2).show();
                }
                break;
            default:
        }
    }

    /**
     * On success, caches a changed splash image and stores the four register-form switches sent by
     * the server in prefs.
     */
    public void onEventMainThread(SplashResponse splashResponse) {
        switch (splashResponse.state) {
            case 1:
                String url = splashResponse.splash.data.splashUrl;
                String cacheUrl = PrefsHelper.getString(getApplication(), "splash_url");
                startSplash(url, cacheUrl);
                SplashInfo.DataEntity.RegisterEntity register =
                        splashResponse.splash.data.register;
                PrefsHelper.saveBoolean(this, register.phone_number, "register_phone_number");
                PrefsHelper.saveBoolean(this, register.password, "register_password");
                PrefsHelper.saveBoolean(this, register.phone_verify, "register_verify");
                PrefsHelper.saveBoolean(this, register.promote_uuid, "register_promote_uuid");
                break;
            default:
        }
    }

    /**
     * Keeps the server entries flagged for update whose games the user has not ignored, and
     * notifies if prompting is on. It then drops entries whose stored download is not older than
     * the server version. On Wi-Fi with auto-download on, it starts each remaining update.
     */
    public void onEventMainThread(GameUpdateResponse updateResponse) {
        if (!updateResponse.hasUpdate) {
            return;
        }
        switch (updateResponse.state) {
            case 1:
                LogUtils.logDebug(TAG, "收到更新信息");
                List<GameUpdateInfo> allInfos = updateResponse.myGameUpdate.getData().getData();
                List<GameUpdateInfo> infos = new ArrayList<>();
                // Ids of installed games the user chose to ignore, derived from the stored update
                // infos.
                List<Integer> ignoredIds = new ArrayList<>();
                DatabaseManager db = DatabaseManager.getInstance(BaseApplication.getContext());
                ArrayList<GameUpdateInfo> installedInfos = db.getAllGameUpdateInfos();
                if (installedInfos != null && installedInfos.size() != 0) {
                    List<GameUpdateInfo> installedIgnoredInfos = PackageUtils
                            .getIgnoredInstalled(BaseApplication.getContext(), installedInfos);
                    for (GameUpdateInfo ignored : installedIgnoredInfos) {
                        ignoredIds.add(ignored.gameId);
                    }
                }
                int userNum = 0;
                // Only entries with recommendUpdate or update set are candidates.
                for (GameUpdateInfo fromServerInfo : allInfos) {
                    if (fromServerInfo.recommendUpdate || fromServerInfo.update) {
                        if (ignoredIds == null || ignoredIds.contains(fromServerInfo.gameId)) {
                            continue;
                        }
                        // userNum always equals infos.size() at this point, so this appends in
                        // server order.
                        infos.add(userNum, fromServerInfo);
                        userNum++;
                    }
                }
                // The notification is built before already-downloaded entries are removed below,
                // so it lists every candidate.
                if (userNum > 0 && gameUpdatePrompt) {
                    InstallUtils.showGameUpdateNotification(this, infos);
                }
                // Removing through the iterator keeps the traversal valid while entries are
                // dropped.
                Iterator<GameUpdateInfo> iterator = infos.iterator();
                while (iterator.hasNext()) {
                    GameUpdateInfo serverInfo = iterator.next();
                    if (db.hasDownloadInfo(serverInfo.packgename)) {
                        DownLoadInfo info = db.getDownloadInfo(serverInfo.packgename);
                        LogUtils.logInfo("MainActivity: " + serverInfo.curVer + " : " + serverInfo.newVer + " : " + info.version);
                        // An entry is removed when the server's curVer is not newer than the
                        // stored download's version. For example, equal versions are not
                        // downloaded twice.
                        if (!AppUtils.isNewerVersion(serverInfo.curVer, info.version)) {
                            LogUtils.logInfo("MainActivity: remove");
                            iterator.remove();
                        }
                    }
                }
                int networkType = NetworkUtils.getNetworkType(this);
                if (infos.size() > 0 && autoDownloadOnWlan) {
                    // Only ConnectivityManager.TYPE_WIFI qualifies; mobile networks never start
                    // downloads here.
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        for (final GameUpdateInfo update : infos) {
                            startGameUpdate(update);
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Converts the update entry into a Game, then reuses or creates its download record and writes
     * in the new URL and version. The record is then handed to the download executor. A record in
     * status 108 is moved to 109 before the action runs; other statuses pass through unchanged.
     */
    private void startGameUpdate(final GameUpdateInfo update) {
        final DownLoadInfo downLoadInfo;
        Game game = PackageUtils.toGame(update);
        game.setCurVer(update.curVer);
        downLoadInfo = DownloadUtils.getOrCreateDownloadInfo(game);
        downLoadInfo.downloadUrl = game.getDownloadUrl();
        downLoadInfo.version = game.getCurVer();
        if (downLoadInfo.status == 108) {
            downLoadInfo.status = 109;
        }
        TaskExecutor.getDownloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DownloadUtils.handleDownloadAction(downLoadInfo);
            }
        });
    }

    /**
     * One event type carries both token-login and device-login answers, told apart by request id.
     * A successful token login stores the session token and user key, then requests user info.
     * Every device-login answer, successful or not, is followed by a token login attempt.
     */
    public void onEventMainThread(LoginResponse loginResponse) {
        if (loginResponse.id == loginRequestId) {
            switch (loginResponse.state) {
                case 1:
                    AccountInfo.sessionToken = loginResponse.getLogin().getData().getSessionId();
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.USER_KEY,
                            loginResponse.getLogin().getData().getUserKey());
                    userInfoRequestId = ApiService.getUserInfo(
                            clientId, AccountInfo.sessionToken);
                    break;
                default:
            }
        }
        if (loginResponse.id == deviceRequestId) {
            switch (loginResponse.state) {
                case 1:
                    AccountManager.getInstance().saveDeviceId("device_id",
                            loginResponse.getLogin().getData().getDeviceId());
                    break;
                case 3:
                    // State 3 resets the saved device id to 0.
                    AccountManager.getInstance().saveDeviceId("device_id", 0);
                    break;
                default:
            }
            requestUserLogin();
        }
    }

    /**
     * Selects the first page directly and records index 0, so a later tap on that tab restarts its
     * page instead of switching.
     */
    public void onEventMainThread(ShowHomeTabEvent event) {
        homeTabButton.setChecked(true);
        viewPager.setCurrentItem(0, false);
        currentTabIndex = 0;
    }

    public void onEventMainThread(SelectDataResponse selectResponse) {
        switch (selectResponse.state) {
            case 1:
                // The flag is cleared after any successful answer, even one whose keywords list is
                // empty.
                if (firstKeywordLoad) {
                    startKeywordRotation(selectResponse.selectData.getData().getKeywords());
                }
                firstKeywordLoad = false;
                break;
            default:
        }
    }

    /**
     * Downloads the splash image only when its URL differs from the cached one. After the load
     * completes, it saves the URL and writes the bitmap to splash.png in the image directory,
     * replacing any old file. A null splashUrl returns early only when the cached URL is not null.
     */
    private void startSplash(final String splashUrl, final String cacheUrl) {
        if (cacheUrl.equals(splashUrl) || splashUrl == null) {
            return;
        }
        ImageLoader.getInstance().loadImage(splashUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                PrefsHelper.saveString(getApplication(), splashUrl, "splash_url");
                File file = new File(StoragePaths.getImageDir(),
                        "splash.png");
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally, whether or not the write succeeded.
                    IoUtils.closeQuietly(fos);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Shows a random keyword every 5 seconds. Each run first reschedules itself and then posts the
     * chosen word to searchTipHandler. The first word appears after 50ms. Once keywordRotating is
     * false, a run neither reschedules nor posts, which ends the loop.
     */
    private void startKeywordRotation(final List<String> keywords) {
        if (keywords == null || keywords.size() == 0) {
            return;
        }
        final Random random = new Random();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (keywordRotating) {
                    searchTipHandler.postDelayed(this, 5000);
                    // nextInt(size) returns 0 to size-1, so the same keyword can appear twice in a
                    // row.
                    int i = random.nextInt(keywords.size());
                    String keyword = keywords.get(i);
                    Message msg = searchTipHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = keyword;
                    searchTipHandler.sendMessage(msg);
                }
            }
        };
        searchTipHandler.postDelayed(runnable, 50);
    }

    /**
     * On success, copies the profile fields into AccountManager. If the push service already has a
     * client id, it reports that id with the session token. State 3 logs the user out.
     */
    public void onEventMainThread(UserInfoResponse response) {
        if (response.id == userInfoRequestId) {
            switch (response.state) {
                case 1:
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.IS_COACH,
                            response.userInfo.data.isCoach());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.USER_ICON,
                            response.userInfo.data.getUserIcon());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.NICK_NAME,
                            response.userInfo.data.getNickName());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.PHONE_NUMBER,
                            response.userInfo.data.getPhoneNumber());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.FUND,
                            response.userInfo.data.getFund());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.TREASURE,
                            response.userInfo.data.getTreasure());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.BALANCE,
                            response.userInfo.data.getBalance());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.WEALTH,
                            response.userInfo.data.getWealth());
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.MONTH_CONSUME,
                            response.userInfo.data.getMonthConsume());
                    // This local clientId is the push client id; it shadows the field sent with
                    // API requests.
                    String clientId = PushManager.getInstance().getClientid(this);
                    if (clientId != null) {
                        ApiService.updateClientStatus(clientId,
                                AccountInfo.sessionToken,
                                1,
                                AppUtils.generateUuid());
                    }
                    break;
                case 3:
                    AccountManager.getInstance().logout();
                    break;
                default:
            }
        }
    }

    /**
     * Page index shown by the tabs. It starts at -1 so the first tab tap always switches. A tap on
     * the tab already shown calls start() on that page's Presenter instead.
     */
    private int currentTabIndex = -1;

    /**
     * Maps the checked tab id to a page index and a search bar visibility; the selected and me
     * tabs hide the bar. For example, checking tab_hotlist while on page 1 switches to page 2 and
     * shows the bar, and checking it again restarts page 2.
     */
    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        int gameIcon = 0;
        int visibility = View.VISIBLE;
        switch (checkedId) {
            case R.id.tab_selected:
                visibility = View.GONE;
                break;
            case R.id.tab_category:
                gameIcon = 1;
                break;
            case R.id.tab_hotlist:
                gameIcon = 2;
                break;
            case R.id.tab_me:
                gameIcon = 3;
                visibility = View.GONE;
                break;
            default:
                visibility = View.GONE;
        }
        if (currentTabIndex == gameIcon) {
            ((Presenter) ((FragmentPagerAdapter) viewPager.getAdapter())
                    .getItem(gameIcon)).start();
        } else {
            currentTabIndex = gameIcon;
            // Switches pages without the scroll animation.
            viewPager.setCurrentItem(gameIcon, false);
            searchLayout.setVisibility(visibility);
        }
        updateAutoInstallBar();
    }

    /**
     * The first press shows a toast and stamps the time. A second press within 2000ms stops all
     * downloads, cancels notification 4, stops keyword rotation and finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > BACK_PRESS_INTERVAL) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showToast(this, R.string.exit_message);
        } else {
            DownloadManager.getInstance(this).stopAllDownloads();
            InstallUtils.cancelNotification(this, 4);
            keywordRotating = false;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        keywordRotating = false;
        AppUtils.release(this);
        super.onDestroy();
    }

    /**
     * Handles the reminder bar's ignore, expand and reopen controls, plus the download badge and
     * search bar entries.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_auto_install_ignore:
                autoInstallInterruptLayout.setVisibility(View.GONE);
                // With the ignore flag saved, updateAutoInstallBar no longer makes the bar
                // visible.
                PrefsHelper.saveBoolean(this, true, "ignore_auto_install");
                break;
            case R.id.view_auto_install_expand:
                // Expanding clears the negative margin; collapsing restores the offset measured
                // after the first layout.
                autoInstallExpanded = !autoInstallExpanded;
                if (autoInstallExpanded) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            autoInstallInterruptLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    autoInstallInterruptLayout.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            autoInstallInterruptLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, -autoInstallBarOffset);
                    autoInstallInterruptLayout.setLayoutParams(params);
                }
                break;
            case R.id.tv_reopen_auto_install:
                autoInstallInterruptLayout.setVisibility(View.GONE);
                // Turns auto install back on, clears the ignore flag and opens the system
                // accessibility settings. The tips screen is started 1000ms after the settings
                // screen has been launched.
                if (!AppUtils.isAccessibilityServiceEnabled(this)) {
                    PrefsHelper.saveBoolean(this, true, "auto_install_is_open");
                    PrefsHelper.saveBoolean(this, false, "ignore_auto_install");
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    BaseApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(getApplication(), AutoInstallApkTips.class));
                        }
                    }, 1000);
                }
                break;
            case R.id.rl_download_count_layout:
                IntentNavigator.openSubPage(this, DownloadListFragment.class.getName(), null);
                break;
            case R.id.rl_search:
                Bundle bundle = new Bundle();
                // The fallback is saved into searchWord, so it is reused until a keyword arrives.
                if (searchWord == null) {
                    searchWord = getString(R.string.enter_game_name);
                }
                bundle.putString("allSearchWord", searchWord);
                IntentNavigator.openSubPage(this, SearchFragment.class.getName(), bundle);
                break;
            default:
        }
    }

    /**
     * Checks the tapped tab button, then applies the same page mapping and restart rule as
     * onCheckedChanged, with unknown ids going to page 0 with the bar hidden.
     */
    public void onBottomClick(final View v) {
        ((RadioButton) v).setChecked(true);
        int searchLayoutVisibility = View.VISIBLE;
        int tabType = 1;
        switch (v.getId()) {
            case R.id.tab_selected:
                searchLayoutVisibility = View.GONE;
                tabType = 0;
                break;
            case R.id.tab_category:
                tabType = 1;
                break;
            case R.id.tab_hotlist:
                tabType = 2;
                break;
            case R.id.tab_me:
                tabType = 3;
                searchLayoutVisibility = View.GONE;
                break;
            default:
                searchLayoutVisibility = View.GONE;
                tabType = 0;
        }
        if (currentTabIndex == tabType) {
            ((Presenter) ((FragmentPagerAdapter) viewPager.getAdapter())
                    .getItem(tabType)).start();
        } else {
            currentTabIndex = tabType;
            viewPager.setCurrentItem(tabType, false);
            searchLayout.setVisibility(searchLayoutVisibility);
        }
        updateAutoInstallBar();
    }

    /**
     * Shows the text carried by the event in a message dialog.
     */
    public void onEventMainThread(StringHolder createMessageEvent) {
        MessageDialog.showMessage(this).setContentText(createMessageEvent.value);
    }

    /**
     * A finished download changes the paused-task count, so the badge is recomputed.
     */
    public void onEventMainThread(DownloadFinishedEvent downloadFinishedEvent) {
        updateDownloadCount(DownloadUtils.countPausedTasks());
    }

    /**
     * A non-zero count replaces the download icon with the formatted count text. Zero shows the
     * plain icon again.
     */
    public void updateDownloadCount(int downloadCount) {
        if (downloadCount != 0) {
            downloadButton.setVisibility(View.GONE);
            downloadCountView.setVisibility(View.VISIBLE);
            downloadCountView.setText(AppUtils.getFormattedInt(R.string.download_count, downloadCount));
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            downloadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the new intent and re-reads the push extras. They are acted on in the onResume that
     * follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        pushActivity = getIntent().getStringExtra("push_activity");
        pushType = getIntent().getIntExtra("push_type", 0);
    }
}
