/*
 * Wraps PackageManager queries and install, launch and uninstall intents, and reconciles server
 * update lists with the local database. Install flows build a view intent for a downloaded APK,
 * read the app label from the archive and register the package with PendingInstallRegistry. They
 * then open the system installer or, when the accessibility service is on, may ask the registry to
 * start the earliest pending install. The update filters combine server entries with
 * installed-package checks and DatabaseManager records, saving newly seen entries and syncing the
 * target version of stored ones. Other helpers turn update entries into Game and DownLoadInfo
 * objects and read version, label and icon from APK files.
 */
package com.talritra.appstore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.accessibility.PendingInstallRegistry;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameAppInfo;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {
    /**
     * Serializes the getPackageInfo call in isPackageInstalled across threads; no other call here
     * takes this lock.
     */
    private static Object lock = new Object();

    /**
     * A package counts as installed when getPackageInfo returns without NameNotFoundException;
     * that exception is swallowed and yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isPackageInstalled = false;
        PackageManager pkm = context.getPackageManager();
        try {
            synchronized (lock) {
                pkm.getPackageInfo(packageName, 1);
            }
            isPackageInstalled = true;
        } catch (NameNotFoundException e) {
        }
        return isPackageInstalled;
    }

    /**
     * The package is recorded in PendingInstallRegistry with its label and APK path before the
     * installer is shown; the label is null if the archive cannot be parsed.
     */
    public static void installApk(Context context, DownLoadInfo downLoadInfo) {
        Intent i = buildInstallIntent(new File(downLoadInfo.savePath));
        String appName = getApkAppName(context, downLoadInfo.savePath);
        LogUtils.logInfo("install", "appName___commonUtils = " + appName);
        PendingInstallRegistry.addPending(downLoadInfo.packageName, appName, downLoadInfo.savePath);
        context.startActivity(i);
    }

    public static void installApkAuto(Context context, DownLoadInfo downLoadInfo) {
        Intent i = buildInstallIntent(new File(downLoadInfo.savePath));
        String appName = getApkAppName(context, downLoadInfo.savePath);
        LogUtils.logInfo("install", "appName___commonUtils = " + appName);
        PendingInstallRegistry.addPending(downLoadInfo.packageName, appName, downLoadInfo.savePath);

        boolean enabled = AppUtils.isAccessibilityServiceEnabled(context);
        if (enabled) {
            // 无障碍服务已开启：待安装队列中只有这一项时直接开始安装
            if (PendingInstallRegistry.pendingCount() == 1) {
                PendingInstallRegistry.installEarliest();
            }
        } else {
            context.startActivity(i);
        }
    }

    public static void openApk(Context context, String savePath) {
        File file = new File(savePath);
        Intent i = buildInstallIntent(file);
        // The installer opens only while the APK is still on disk; otherwise a toast reports that
        // the package was deleted.
        if (file.exists() && i != null) {
            context.startActivity(i);
        } else {
            ToastUtils.showToast(context, "安装包已删除!");
        }
    }

    public static Intent buildInstallIntent(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a Context that is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type makes the view intent resolve to the system package installer.
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return i;
    }

    public static void launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = null;
        // On API 22 and above the list comes straight from PackageManager. Below that, an
        // exception from the same call switches to the shell fallback.
        if (Build.VERSION.SDK_INT >= 22) {
            list = pm.getInstalledPackages(flags);
        } else {
            try {
                list = pm.getInstalledPackages(flags);
            } catch (Exception ex) {
                list = new ArrayList<>();

                Process process = null;
                BufferedReader reader = null;
                try {
                    process = Runtime.getRuntime().exec("pm list packages");
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Each output line of pm list packages has the form package:name; the text
                        // after the colon is looked up. Any failure stops the loop, is printed,
                        // and the list built so far is returned.
                        list.add(pm.getPackageInfo(line.substring(line.indexOf(":") + 1), flags));
                    }
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return list;
    }

    public static JSONArray getUserAppsJson(Context context) throws JSONException {
        List<PackageInfo> pm = getInstalledPackages(context, 0);
        int size = pm.size();
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; i++) {
            PackageInfo packageInfo = pm.get(i);

            // Entries with FLAG_SYSTEM are skipped, so only user-installed apps are reported, each
            // as an object with cur_ver (versionName) and packgename.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
                continue;
            JSONObject json = new JSONObject();
            String packgename = packageInfo.packageName;
            json.put("cur_ver", packageInfo.versionName);
            json.put("packgename", packgename);
            array.put(json);

        }
        return array;
    }

    /**
     * Same JSON shape as getUserAppsJson, as a one-element array for a single package.
     */
    public static JSONArray getPackageVersionJson(Context context, String packageName) throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        json.put("cur_ver", AppUtils.getPackageVersionName(context, packageName));
        json.put("packgename", packageName);
        array.put(json);
        return array;
    }

    public static void uninstallApp(Context context, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    public static File getApkFile(int gameId, String packageName, String version) {
        String fpath = StoragePaths.getDownloadDir();
        // Game 42 of package com.example.game at version 1.2 maps to
        // qmyx_com.example.game_42_1.2.apk in the download directory.
        String fname = "qmyx_" + packageName + "_" + gameId + "_" + version + ".apk";
        return new File(fpath, fname);
    }

    /**
     * Returns only the games still installed and deletes the database record of each one that is
     * not. A null or empty list gives an empty result and deletes nothing.
     */
    public static ArrayList<Game> filterInstalledGames(Context context, List<Game> list) {

        DatabaseManager dm = DatabaseManager.getInstance(context);

        ArrayList<Game> newList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return newList;
        }
        for (Game g : list) {
            if (isPackageInstalled(context, g.getPackgename())) {
                newList.add(g);
            } else {
                dm.deleteGame(g.getPackgename());
            }
        }
        return newList;
    }

    /**
     * Selects server entries that are flagged update, installed, and not marked for recommended
     * update. Each entry's id is set to its package name. An entry unknown to the database is
     * rewritten and saved. A stored entry is returned in place of the incoming one, unless it is
     * ignored, after its target version is synced. A new entry with recommendUpdate set is neither
     * returned nor saved here; getRecommendedUpdates handles it.
     */
    public static ArrayList<GameUpdateInfo> getUpdatableGames(Context context, ArrayList<GameUpdateInfo> list) {
        ArrayList<GameUpdateInfo> newList = new ArrayList<>();
        DatabaseManager dm = DatabaseManager.getInstance(context);
        for (GameUpdateInfo g : list) {
            g.id = g.packgename;
            boolean exist = dm.hasGameUpdateInfo(g.packgename);
            if (g.update && isPackageInstalled(context, g.packgename) && !exist) {
                String curVer = AppUtils.getPackageVersionName(context, g.packgename);
                if (!g.recommendUpdate) {
                    // Swaps versions: the server's curVer becomes the target newVer, and the
                    // installed versionName becomes curVer. Server 1.3 with 1.1 installed gives
                    // curVer 1.1 and newVer 1.3.
                    g.newVer = g.curVer;
                    g.curVer = curVer;
                    newList.add(g);
                    dm.saveGameUpdateInfo(g);
                }
            } else if (g.update && isPackageInstalled(context, g.packgename) && exist) {
                GameUpdateInfo old = dm.getGameUpdateInfo(g.packgename);
                if (!old.recommendUpdate && !old.isIgnore) {
                    syncVersion(dm, g, old);
                    newList.add(old);
                }
            }
        }
        return newList;
    }

    /**
     * Mirror of getUpdatableGames for entries whose recommendUpdate flag is set, with the same
     * version swap, save and sync. New entries without the flag are skipped and not saved.
     */
    public static ArrayList<GameUpdateInfo> getRecommendedUpdates(Context context, ArrayList<GameUpdateInfo> list) {

        ArrayList<GameUpdateInfo> newList = new ArrayList<>();
        DatabaseManager dm = DatabaseManager.getInstance(context);
        for (GameUpdateInfo g : list) {
            g.id = g.packgename;
            boolean exist = dm.hasGameUpdateInfo(g.packgename);
            if (g.update && isPackageInstalled(context, g.packgename) && !exist) {
                String curVer = AppUtils.getPackageVersionName(context, g.packgename);
                if (g.recommendUpdate) {
                    g.newVer = g.curVer;
                    g.curVer = curVer;
                    newList.add(g);
                    dm.saveGameUpdateInfo(g);
                }
            } else if (g.update && isPackageInstalled(context, g.packgename) && exist) {
                GameUpdateInfo old = dm.getGameUpdateInfo(g.packgename);
                if (old.recommendUpdate && !old.isIgnore) {
                    syncVersion(dm, g, old);
                    newList.add(old);
                }
            }
        }
        return newList;
    }

    /**
     * g is an incoming server entry whose curVer still holds the server version. If it differs
     * from the stored target, the stored newVer takes it and is saved: stored 1.2 with server 1.3
     * becomes 1.3.
     */
    private static void syncVersion(DatabaseManager dm, GameUpdateInfo g, GameUpdateInfo old) {
        if (!g.curVer.equals(old.newVer)) {
            old.newVer = g.curVer;
            dm.saveGameUpdateInfo(old);
        }
    }

    public static long totalUpdateSize(ArrayList<GameUpdateInfo> list) {
        long size = 0;
        for (GameUpdateInfo g : list) {
            if (g.update) {
                // Entries of type 1 are left out of the total, as are entries whose update flag is
                // false.
                if (g.type != 1)
                    size += g.gameSize;
            }
        }
        return size;
    }

    public static ArrayList<GameUpdateInfo> getIgnoredInstalled(Context context, ArrayList<GameUpdateInfo> list) {
        ArrayList<GameUpdateInfo> newList = new ArrayList<>();
        for (GameUpdateInfo g : list) {
            if (g.isIgnore && isPackageInstalled(context, g.packgename)) {
                newList.add(g);
            }
        }
        return newList;
    }

    public static Game toGame(GameUpdateInfo update) {
        Game game = new Game();
        game.setName(update.name);
        game.setPackgename(update.packgename);
        game.setGameId(update.gameId);
        // The Game's version is the update target newVer, not the installed version.
        game.setCurVer(update.newVer);
        game.setGameSize(update.gameSize);
        game.setDownloadUrl(update.downloadUrl);
        game.setIcon(update.icon);
        return game;
    }

    public static DownLoadInfo toDownLoadInfo(GameUpdateInfo update) {
        DownLoadInfo downLoadInfo = new DownLoadInfo();
        downLoadInfo.id = update.packgename;
        downLoadInfo.name = update.name;
        downLoadInfo.packageName = update.packgename;
        downLoadInfo.gameId = update.gameId;
        downLoadInfo.version = update.newVer;
        downLoadInfo.max = update.gameSize;
        downLoadInfo.downloadUrl = update.downloadUrl;
        downLoadInfo.iconUrl = update.icon;
        // The save path comes from getApkFile with the target version, so the same game, package
        // and version always map to one file.
        File file = PackageUtils.getApkFile(update.gameId, update.packgename, update.newVer);
        downLoadInfo.savePath = file.getAbsolutePath();
        return downLoadInfo;
    }

    @SuppressLint("NewApi")
    public static String getApkAppName(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        String appName = null;
        if (archiveInfo != null) {
            ApplicationInfo appInfo = archiveInfo.applicationInfo;
            // Pointing both source paths at the archive lets PackageManager load the label from
            // the uninstalled APK. The label is fetched twice, once for the log and once for the
            // result.
            appInfo.sourceDir = archiveFilePath;
            appInfo.publicSourceDir = archiveFilePath;
            LogUtils.logInfo("install", "appName___commonUtils = " + pm.getApplicationLabel(appInfo).toString());
            appName = pm.getApplicationLabel(appInfo).toString();// 得到应用名称
        }
        return appName;
    }

    public static List<GameAppInfo> getLocalQmyxApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> appList = pm.getInstalledPackages(0);
        int size = appList.size();
        List<GameAppInfo> gameList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PackageInfo packageInfo = appList.get(i);
            String packgename = packageInfo.packageName;
            //Only display the non-system app info
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && packgename.endsWith("qmyx")) {
                GameAppInfo info = new GameAppInfo();
                try {
                    info.setIcon(pm.getApplicationIcon(packgename));
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                info.setName((String) pm.getApplicationLabel(packageInfo.applicationInfo));
                info.setPackageName(packgename);
                gameList.add(info);
            }
        }
        return gameList;
    }

    public static Drawable[] getQmyxIcons(Context context) {
        List<GameAppInfo> list = getLocalQmyxApps(context);
        Drawable[] drawables = null;
        // Returns null rather than an empty array when no matching app is installed; entries whose
        // icon lookup failed are null.
        if (list.size() == 0)
            return null;
        drawables = new Drawable[list.size()];
        for (int i = 0; i < list.size(); i++) {
            drawables[i] = list.get(i).getIcon();
        }
        return drawables;
    }

    public static String getApkVersion(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        // Falls back to "0" when the file cannot be parsed or declares no versionName.
        return archiveInfo == null || archiveInfo.versionName == null ? "0" : archiveInfo.versionName;
    }

    public static Drawable getApkIcon(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        Drawable icon = null;
        if (archiveInfo == null) {
            return null;
        } else {
            ApplicationInfo appInfo = archiveInfo.applicationInfo;
            // As in getApkAppName, the source paths are pointed at the archive so the icon loads
            // from the file; the result is null for an unparseable APK.
            if (Build.VERSION.SDK_INT >= 8) {
                appInfo.sourceDir = archiveFilePath;
                appInfo.publicSourceDir = archiveFilePath;
            }
            icon = pm.getApplicationIcon(appInfo);//得到图标信息
        }
        return icon;
    }
}
