package com.talritra.appstore;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.PermissionUtils;

import java.io.File;

/**
 * 应用入口，保存全局的Application实例
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private static Handler mainHandler;

    private static int mainThreadId;

    /**
     * 节省流量浏览模式，设置页修改后直接更新，不必重新读取配置
     */
    private static boolean saveFlowScan;

    /**
     * 存储权限到手后的初始化是否已做过
     */
    private static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        initialized = false;
        saveFlowScan = PrefsHelper.getBooleanWithDefault(this, "save_flow_scan", false);
        ApiService.init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    /**
     * 有了存储权限之后：建好存储目录，配置图片加载（磁盘缓存放在存储目录下），打开下载数据库，启动下载管理。只做一次
     */
    public static synchronized void initAfterPermissionGranted() {
        if (initialized) {
            return;
        }
        initialized = true;
        StoragePaths.init();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(instance)
                .diskCache(new UnlimitedDiskCache(new File(StoragePaths.getCacheDir())))
                .defaultDisplayImageOptions(options)
                .build());
        DatabaseManager.getInstance(instance);
        DownloadManager.getInstance(instance);
    }

    /**
     * 主界面回到前台
     */
    public static void onMainResumed() {
        refreshAppState();
    }

    /**
     * 不经启动页进入（如桌面快捷方式）时，已有存储权限就补做初始化
     */
    public static void refreshAppState() {
        if (PermissionUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initAfterPermissionGranted();
        }
    }

    /**
     * 仅在Wifi下下载，默认开启；每次读取配置，设置页的修改立即生效
     */
    public static boolean isWifiOnlyDownload() {
        return PrefsHelper.getBooleanWithDefault(instance, "only_wifi_download", true);
    }

    public static boolean isSaveFlowScan() {
        return saveFlowScan;
    }

    public static void setSaveFlowScan(boolean saveFlow) {
        saveFlowScan = saveFlow;
    }
}
