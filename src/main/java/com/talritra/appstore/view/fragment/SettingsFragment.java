/*
 * Shows the store's settings screen: on/off switches backed by PrefsHelper booleans, a cache-size
 * label with a clear action, a self-update check, and links to the about and feedback pages.
 * onViewCreated measures the cache and then calls loadSettings, which fills each switch from its
 * stored key. It then calls bindClickListeners, which routes every row tap to onClick; for the
 * toggle rows, onClick writes the flipped value and then animates the switch. The auto-install
 * switch is never stored: it mirrors whether the accessibility service is enabled, and it is
 * re-read in loadSettings and again in onResume after the user returns from the system settings
 * page. The update check is asynchronous: onClick sends the request and shows a loading indicator,
 * and the EventBus reply in onEventMainThread leads to a toast, an update dialog or the update
 * progress page.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.AppUpdateResponse;
import com.talritra.appstore.bean.AppVersion;
import com.talritra.appstore.download.QmyxUpdateInfo;
import com.talritra.appstore.download.UpdateInfoMapper;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.activity.AutoInstallApkTips;
import com.talritra.appstore.view.activity.UpdateProgressActivity;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.ClearCacheDialog;
import com.talritra.appstore.view.dialog.UpdateDialog;
import com.talritra.appstore.view.widget.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import de.greenrobot.event.EventBus;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private TextView clearCacheText;
    private TextView checkUpdateText;
    private SwitchButton onlyWifiSwitch;
    private SwitchButton wlanAutoSwitch;
    private SwitchButton installedDeleteSwitch;
    private SwitchButton saveFlowSwitch;
    private SwitchButton gameUpdatePromptSwitch;
    private SwitchButton gameRecommendSwitch;
    private SwitchButton gameInfoPushSwitch;
    private SwitchButton autoInstallSwitch;
    /**
     * Only onResume reads and writes this, holding the switch state just before comparing it with
     * the live service state.
     */
    private boolean appServiceOpened;
    /**
     * Whether the cache label shows a size. It is set in onViewCreated and cleared by the
     * clear-cache confirm, and it decides whether the clear dialog opens at all.
     */
    private boolean hasCache;
    private String currentVersion;
    public static final String TAG = SettingsFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so update replies reach
        // onEventMainThread for the whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused, so initViews and the base setup run
        // only on the first call. onViewCreated still runs each time and reloads the shown values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setup, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(AppUtils.getString(R.string.setup));
        // Must come before loadSettings, which reads hasCache to choose between the size text and
        // the gray empty text.
        hasCache = isCacheNonEmpty();
        loadSettings();
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isRunning = AppUtils.isAccessibilityServiceEnabled(getHostActivity());
        LogUtils.logInfo(TAG, "应用的服务有没有在开启："+isRunning);

        // Flips the switch only when what it shows differs from the live accessibility state. This
        // brings it back in line after the user changed the service in system settings; e.g.
        // service now on and switch off, so it animates to on.
        appServiceOpened = autoInstallSwitch.isOpened();
        if (isRunning != appServiceOpened){
            autoInstallSwitch.setOpenedAnimated(!appServiceOpened);
        }
    }

    private boolean isCacheNonEmpty() {
        String sizeStr = getCacheSize();
        // Relies on AppUtils.formatFileSize returning exactly "0B" for a zero total; any other
        // text counts as cache present.
        if ("0B".equals(sizeStr)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only looks views up. The recommend row is hidden here, but its switch is still looked up,
     * loaded from prefs and given a click listener.
     */
    private void initViews() {
        onlyWifiSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_only_wifi_download);
//        游戏推荐隐藏
        rootView.findViewById(R.id.rl_game_recommend).setVisibility(View.GONE);
        wlanAutoSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_wlan_auto_download);
        installedDeleteSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_installed_delete_package);
        saveFlowSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_save_flow_scan);
        gameUpdatePromptSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_game_update_prompt);
        gameRecommendSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_game_recommend);
        gameInfoPushSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_game_info_push);
        autoInstallSwitch = (SwitchButton) rootView.findViewById(R.id.switch_btn_aotu_install_apk);
        clearCacheText = (TextView) rootView.findViewById(R.id.tv_clear_cache);
        checkUpdateText = (TextView) rootView.findViewById(R.id.tv_check_update_version);

    }

    /**
     * Defaults apply when a key has never been saved: every stored switch defaults to on except
     * save_flow_scan, which defaults to off. These keys must match the ones onClick writes.
     */
    private void loadSettings() {
        onlyWifiSwitch.setOpened(PrefsHelper.getBooleanWithDefault(getHostActivity(),
                "only_wifi_download", true));
        wlanAutoSwitch.setOpened(PrefsHelper.getBooleanWithDefault(getHostActivity(),
                "wlan_auto_download", true));
        installedDeleteSwitch.setOpened(PrefsHelper.getBooleanWithDefault(getHostActivity(),
                "installed_delete_package", true));
        saveFlowSwitch.setOpened(PrefsHelper.getBooleanWithDefault(
                getHostActivity(), "save_flow_scan",
                false));
        gameUpdatePromptSwitch.setOpened(PrefsHelper.getBooleanWithDefault(getHostActivity(),
                "game_update_prompt", true));
        gameRecommendSwitch.setOpened(PrefsHelper.getBooleanWithDefault(getHostActivity(),
                "game_recommend", true));
        gameInfoPushSwitch.setOpened(PrefsHelper.getBooleanWithDefault(getHostActivity(),
                "info_push", true));
        // Not read from prefs: the auto-install switch shows whether the accessibility service is
        // enabled right now.
        boolean isServiceRunning = AppUtils.isAccessibilityServiceEnabled(getHostActivity());
        autoInstallSwitch.setOpened(isServiceRunning);

        currentVersion = AppUtils.getVersionName((Context) getHostActivity());
        checkUpdateText.setText(AppUtils.getFormattedString(R.string.check_update_version,
                currentVersion));
        // The size is measured again here for the label text, while the branch taken is decided by
        // hasCache from onViewCreated.
        String cacheSize = getCacheSize();
        if (hasCache) {
            clearCacheText.setText(AppUtils.getFormattedString(R.string.clear_cache,
                    cacheSize));
        } else {
            clearCacheText.setText(AppUtils.getFormattedString(R.string.clear_cache_none,
                    ""));
            // The gray color marks that there is nothing to clear, the same look the clear-cache
            // confirm applies.
            clearCacheText.setTextColor(getResources().getColor(R.color.font_gray_b8b8b8));
        }

    }

    /**
     * Listeners go on the row layouts, so a tap anywhere on a row reaches onClick with that row's
     * id.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.rl_only_wifi_download).setOnClickListener(this);
        rootView.findViewById(R.id.rl_wlan_auto_download).setOnClickListener(this);
        rootView.findViewById(R.id.rl_installed_delete_package).setOnClickListener(this);
        rootView.findViewById(R.id.rl_save_flow_scan).setOnClickListener(this);
        rootView.findViewById(R.id.rl_game_update_prompt).setOnClickListener(this);
        rootView.findViewById(R.id.rl_game_recommend).setOnClickListener(this);
        rootView.findViewById(R.id.rl_game_info_push).setOnClickListener(this);

        rootView.findViewById(R.id.rl_aotu_install_apk).setOnClickListener(this);

        rootView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        rootView.findViewById(R.id.rl_check_update_version).setOnClickListener(this);
        rootView.findViewById(R.id.tv_about).setOnClickListener(this);
        rootView.findViewById(R.id.tv_suggestion_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each toggle case saves the negation of the current state first and then animates to that
        // same negation. Both read isOpened() before the switch changes, so the stored and shown
        // values agree; e.g. a switch that is on stores false and animates to off.
        switch (v.getId()) {
            case R.id.rl_only_wifi_download:
            case R.id.switch_btn_only_wifi_download:
                PrefsHelper.saveBoolean(getHostActivity(), !onlyWifiSwitch.isOpened(),
                        "only_wifi_download");
                onlyWifiSwitch.setOpenedAnimated(!onlyWifiSwitch.isOpened());
                break;
            case R.id.rl_wlan_auto_download:
            case R.id.switch_btn_wlan_auto_download:
                PrefsHelper.saveBoolean(getHostActivity(), !wlanAutoSwitch.isOpened(),
                        "wlan_auto_download");
                wlanAutoSwitch.setOpenedAnimated(!wlanAutoSwitch.isOpened());
                break;
            case R.id.rl_installed_delete_package:
            case R.id.switch_btn_installed_delete_package:
                PrefsHelper.saveBoolean(getHostActivity(), !installedDeleteSwitch.isOpened(),
                        "installed_delete_package");
                installedDeleteSwitch.setOpenedAnimated(!installedDeleteSwitch.isOpened());
                break;
            case R.id.rl_aotu_install_apk:
            case R.id.switch_btn_aotu_install_apk:
                // This case never flips the switch itself. The user changes the service on the
                // system accessibility page, and onResume then syncs the switch.
                boolean isAccessibilitySettingOpened = AppUtils.isAccessibilityServiceEnabled(getHostActivity());
                if (!isAccessibilitySettingOpened) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);

                    // 跳转系统设置后再显示开启提示
                    BaseApplication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(context, AutoInstallApkTips.class));
                        }
                    },1000);
                } else {
                    // When the service is already on, a tap stores auto_install_is_open as false
                    // and opens the same settings page, where the service can be turned off.
                    PrefsHelper.saveBoolean(getHostActivity(), false, "auto_install_is_open");
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                }
                break;
            case R.id.rl_save_flow_scan:
            case R.id.switch_btn_save_flow_scan:
                PrefsHelper.saveBoolean(getHostActivity(), !saveFlowSwitch.isOpened(),
                        "save_flow_scan");
                // Also pushes the new value to BaseApplication. It must stay before
                // setOpenedAnimated, because like the save above it reads the pre-click state.
                BaseApplication.setSaveFlowScan(!saveFlowSwitch.isOpened());
                saveFlowSwitch.setOpenedAnimated(!saveFlowSwitch.isOpened());
                break;
            case R.id.rl_game_update_prompt:
            case R.id.switch_btn_game_update_prompt:
                PrefsHelper.saveBoolean(getHostActivity(), !gameUpdatePromptSwitch.isOpened(),
                        "game_update_prompt");
                gameUpdatePromptSwitch.setOpenedAnimated(!gameUpdatePromptSwitch.isOpened());
                break;
            case R.id.rl_game_info_push:
            case R.id.switch_btn_game_info_push:
                PrefsHelper.saveBoolean(getHostActivity(), !gameInfoPushSwitch.isOpened(),
                        "info_push");
                gameInfoPushSwitch.setOpenedAnimated(!gameInfoPushSwitch.isOpened());
                break;
            case R.id.rl_game_recommend:
            case R.id.switch_btn_game_recommend:
                PrefsHelper.saveBoolean(getHostActivity(), !gameRecommendSwitch.isOpened(),
                        "game_recommend");
                gameRecommendSwitch.setOpenedAnimated(!gameRecommendSwitch.isOpened());
                break;

            case R.id.rl_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.rl_check_update_version:
                // Sends the update request with a new UUID and 1. The reply later arrives in
                // onEventMainThread(AppUpdateResponse), which dismisses the loading indicator
                // shown next.
                ApiService.getAppUpdateInfo(AppUtils.generateUuid(),
                        1);
                getHostActivity().showLoading(context.getString(R.string.on_loading));
                break;
            case R.id.tv_about:
                IntentNavigator.openSubPage(getHostActivity(),
                        AboutFragment.class.getName(), null);
                break;
            case R.id.tv_suggestion_feedback:
                IntentNavigator.openSubPage(getHostActivity(),
                        SuggestionFragment.class.getName(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when hasCache is false. The dialog's window is pinned to the bottom edge at
     * full width and wrapped height before show() is called.
     */
    private void showClearCacheDialog() {
        if (hasCache) {
            final ClearCacheDialog clearCacheDialog = new ClearCacheDialog(getHostActivity());
            clearCacheDialog.getWindow().setGravity(Gravity.BOTTOM);
            clearCacheDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            clearCacheDialog.setCanceledOnTouchOutside(true);
            clearCacheDialog.show();
            // The confirm listener is attached after show(). Confirming clears ImageLoader's disk
            // cache, sets hasCache to false so later taps open no dialog, and grays the label
            // without measuring the size again.
            clearCacheDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageLoader.getInstance().clearDiscCache();
                    hasCache = false;
                    clearCacheDialog.dismiss();
                    clearCacheText.setText(AppUtils.getFormattedString(R.string.clear_cache_none,
                            ""));
                    clearCacheText.setTextColor(getResources().getColor(R.color.font_gray_b8b8b8));
                }
            });
        }
    }

    /**
     * Adds up File.length() of the direct entries of StoragePaths.getCacheDir() only, without
     * descending into subdirectories, and formats the total; e.g. entries of 1024 and 512 bytes
     * give formatFileSize(1536, true). Returns "" when the path is not an existing directory.
     */
    private String getCacheSize() {
        String path = StoragePaths.getCacheDir();
        String sizeStr = "";
        File file = new File(path);
        if (file != null && file.exists() && file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            for (File subFile : files) {
                size += subFile.length();
            }
            sizeStr = AppUtils.formatFileSize(size, true);
        }
        return sizeStr;
    }

    private void clearCacheFiles() {
        String path = StoragePaths.getCacheDir();
        File file = new File(path);
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File subFile : files) {
                subFile.delete();
            }
        }
    }

    /**
     * Replies with flag 0 return before the loading indicator is dismissed. Otherwise, state 1
     * hands the returned AppVersion to checkAndInstallVersion, state 3 shows the failure toast,
     * and any other state only dismisses the loading indicator.
     */
    public void onEventMainThread(AppUpdateResponse response) {
        if (response.flag == 0) {
            return;
        }
        getHostActivity().dismissLoading();
        switch (response.state) {
            case 1:
                checkAndInstallVersion(response.appUpdate.getData());
                break;
            case 3:
                ToastUtils.showToast(getHostActivity(), context.getString(R.string.app_update_fail));
                break;
            default:
                break;
        }

    }

    /**
     * Passes the server's current version and the local version code, as a string, to
     * AppUtils.isNewerVersion. When the server version is newer, it looks in the apk directory for
     * a file named from that version; e.g. version 12 gives qmyx_com.talritra.appstore_12.apk.
     */
    private void checkAndInstallVersion(AppVersion appVersion) {
        boolean isNewer = AppUtils.isNewerVersion(appVersion.getCurrentVersion(),
                String.valueOf(AppUtils.getVersionCode(getHostActivity())));
        if (isNewer) {
            File file = new File(StoragePaths.getApkDir(), "qmyx_com.talritra.appstore_"
                    + appVersion.getCurrentVersion() + ".apk");
            // 安装包已完整下载时直接进入更新页
            if (file.exists() && file.length() == appVersion.getSize()) {
                // The file counts as complete only when its byte length equals the size the server
                // reports. The mapped info is marked isCompleted and passed under the extra key
                // qmyxUpdateInfo.
                Intent intent = new Intent(context, UpdateProgressActivity.class);
                QmyxUpdateInfo info = UpdateInfoMapper.toQmyxUpdateInfo(appVersion);
                info.isCompleted = true;
                intent.putExtra("qmyxUpdateInfo", info);
                startActivity(intent);
            } else {
                // A missing file, or one whose length differs from the reported size, leads to
                // UpdateDialog instead.
                new UpdateDialog(getHostActivity(), appVersion,
                        1).show();
            }

        } else {
            ToastUtils.showToast(getHostActivity(), context
                    .getString(R.string.current_version_newest));
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
