/*
 * Builds and posts the app's system notifications: push messages, download progress, the
 * game-update summary, and the self-update progress, pause and install prompts. Each method gets
 * NotificationManager from the passed context, fills a NotificationCompat.Builder (with a
 * RemoteViews layout for the custom ones) and attaches a PendingIntent, in several cases stacking
 * MainActivity under SubActivity, which receives the fragment to show in the "clazz" extra. The
 * notification id decides which posts replace each other: the two download methods share one id,
 * and the three self-update methods share id 0. On API 16 and later build() is used, otherwise the
 * older getNotification().
 */
package com.talritra.appstore.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import com.talritra.appstore.R;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.bean.NotifiInfo;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.QmyxUpdateInfo;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.activity.UpdateProgressActivity;
import com.talritra.appstore.view.fragment.BillFragment2;
import com.talritra.appstore.view.fragment.CommonWebFragment;
import com.talritra.appstore.view.fragment.DownloadListFragment;
import com.talritra.appstore.view.fragment.GameDetailFragment;
import com.talritra.appstore.view.fragment.GameUpdateActivity;
import com.talritra.appstore.view.fragment.OneClickLoginFragment;
import com.talritra.appstore.view.fragment.SpecialDetailFragment;
import com.talritra.appstore.utils.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知相关的工具类
 */

public class InstallUtils {

    /**
     * Values 0 to 3 are compared with NotifiInfo.type in showNotification to pick where a tapped
     * push leads.
     */
    public static final int NOTIFY_TYPE_DETAIL = 0;
    public static final int NOTIFY_TYPE_WEB = 1;
    public static final int NOTIFY_TYPE_SPECIAL = 2;
    public static final int NOTIFY_TYPE_ACCOUNT = 3;
    /**
     * Notification id used by both notifyTaskCount and notifyProgress, so whichever runs last
     * replaces the other's view in the same slot.
     */
    public static final int NOTIFY_ID_DOWNLOAD = 4;
    /**
     * Notification id for the game-update summary; each new post replaces the previous summary.
     */
    public static final int NOTIFY_ID_GAME_UPDATE = 5;
    /**
     * Used by showNotification as the notification id for account pushes, not as a type to compare
     * against.
     */
    public static final int NOTIFY_TYPE_LOGIN = 6;


    /**
     * 推送通知,smallIcon,largeIcon,优先级为2
     */
    public static void showNotification(Context context, NotifiInfo notifiInfo, NotifiInfo.Extend extend) {
        // Fallback id that each branch overwrites, except the special branch, which therefore
        // posts under id 3. Example: a web push (type 1) posts under id 2, so a later web push
        // replaces it while a detail push (id 1) stays beside it.
        int notifyType = 3;
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        PendingIntent pendingIntent = null;

        if (notifiInfo.type == NOTIFY_TYPE_DETAIL) {
            // The game is handed over as a sticky EventBus event rather than an intent extra;
            // EventBus keeps the latest sticky GameHolder, so the screen opened by the tap can
            // read it after it starts. Only the id and package name are filled, via toGame.
            EventBus.getDefault().postSticky(new GameHolder(toGame(extend)));

            Intent intent = new Intent(context, GameDetailFragment.class);
            intent.putExtra("push_type", "type_detail");

            // Request code 0 with FLAG_UPDATE_CURRENT: a later detail push reuses the same
            // PendingIntent and refreshes its extras.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifyType = 1;

        } else if (notifiInfo.type == NOTIFY_TYPE_WEB) {
            Intent intent2 = new Intent(context, MainActivity.class);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Login state is read when the push arrives, not when it is tapped.
            if (AccountManager.getInstance().isLoggedIn()) {
                Bundle bundle = new Bundle();
                // SubActivity receives the target fragment name in "clazz" and that fragment's
                // arguments in the "args" bundle.
                bundle.putString("url", extend.web_url);
                intent.putExtra("args", bundle);
                intent.putExtra("clazz", CommonWebFragment.class.getName());
            } else {
                // When logged out, the url is placed on the MainActivity intent under
                // push_activity next to the push type, and SubActivity shows the login fragment
                // instead of the web page.
                intent2.putExtra("push_type", notifiInfo.type);
                intent2.putExtra("push_activity", extend.web_url);
                intent.putExtra("clazz", OneClickLoginFragment.class.getName());
            }
            intent.setClass(context, SubActivity.class);

            // PendingIntents match on request code and, for getActivities, on the last intent's
            // action, class and data, not on its extras. Each notification that opens
            // SubActivity has its own request code (web 4, special 5, bills 6; downloads 2, game
            // updates 3), so FLAG_UPDATE_CURRENT rewrites no other notification's extras.
            pendingIntent = PendingIntent.getActivities(context, 4, new Intent[]{intent2, intent}, PendingIntent.FLAG_UPDATE_CURRENT);
            notifyType = 2;

        } else if (notifiInfo.type == NOTIFY_TYPE_SPECIAL) {
            Intent intent2 = new Intent(context, MainActivity.class);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            // Unlike the web and account branches, this one has no login check.
            bundle.putInt("specialID", extend.special_id);
            intent.putExtra("args", bundle);
            intent.putExtra("clazz", SpecialDetailFragment.class.getName());
            intent.setClass(context, SubActivity.class);
            pendingIntent = PendingIntent.getActivities(context, 5, new Intent[]{intent2, intent}, PendingIntent.FLAG_UPDATE_CURRENT);

        } else if (notifiInfo.type == NOTIFY_TYPE_ACCOUNT) {
            Intent intent2 = new Intent(context, MainActivity.class);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (AccountManager.getInstance().isLoggedIn()) {
                intent.putExtra("clazz", BillFragment2.class.getName());
            } else {
                // Only the push type goes to MainActivity here, because this type carries no url.
                intent2.putExtra("push_type", notifiInfo.type);
                intent.putExtra("clazz", OneClickLoginFragment.class.getName());
            }
            intent.setClass(context, SubActivity.class);
            pendingIntent = PendingIntent.getActivities(context, 6, new Intent[]{intent2, intent}, PendingIntent.FLAG_UPDATE_CURRENT);
            // Posted under id 6, apart from the ids 1, 2 and 3 used by the other push types.
            notifyType = NOTIFY_TYPE_LOGIN;
        } else {
            // Any other type leaves pendingIntent null, so the check below posts nothing and the
            // push is dropped.
            notifyType = 1;
        }

        if (pendingIntent != null) {
            // Auto-cancel removes the push once it is tapped; the title also serves as the ticker
            // text.
            builder.setWhen(System.currentTimeMillis())
                    .setTicker(notifiInfo.title)
                    .setContentTitle(notifiInfo.title)
                    .setContentText(notifiInfo.content)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.push_2)
                    .setLargeIcon(largeIcon)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_MAX);
            Notification notification;
            // build() is available from API 16; getNotification() performs the same step on older
            // releases.
            if (Build.VERSION.SDK_INT >= 16)
                notification = builder.build();
            else
                notification = builder.getNotification();
            manager.notify(notifyType, notification);
        }

    }

    /**
     * 多个任务下载通知
     */
    public static void notifyTaskCount(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Custom layout for several running tasks; the count is put in front of a fixed label,
        // e.g. a count of 3 starts the title with 3.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_notify_download_multi);
        views.setTextViewText(R.id.tv_item_title, count + "个任务  正在下载");
        views.setTextViewText(R.id.tv_item_recommend, DateUtils.formatMonthDay(System.currentTimeMillis()));

        Intent intent2 = new Intent(context, MainActivity.class);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("clazz", DownloadListFragment.class.getName());
        intent.setClass(context, SubActivity.class);
        // The click handler sits on the layout's root row instead of a builder content intent.
        // Request code 2 is shared with notifyProgress, so FLAG_UPDATE_CURRENT makes both reuse
        // one PendingIntent.
        views.setOnClickPendingIntent(R.id.rl_multi_download, PendingIntent.getActivities(context, 2, new Intent[]{intent2, intent}, PendingIntent.FLAG_UPDATE_CURRENT));

        // Ongoing keeps the notification from being swiped away while downloads run.
        builder.setContent(views)
                .setWhen(System.currentTimeMillis())
                .setTicker(count + "个任务  正在下载")
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.push_2);
        Notification notification;
        if (Build.VERSION.SDK_INT >= 16)
            notification = builder.build();
        else
            notification = builder.getNotification();
        // Same id as notifyProgress, so moving between one and several tasks swaps the view in
        // place.
        manager.notify(NOTIFY_ID_DOWNLOAD, notification);
    }

    /**
     * 单个任务下载通知
     */
    public static void notifyProgress(Context context, DownLoadInfo downloadInfo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Speed and byte counts are converted to readable units by Formatter and inserted into the
        // speed and length_detail string resources.
        String speed = AppUtils.getFormattedString(R.string.speed, Formatter.formatFileSize(context, downloadInfo.downloadSpeed));
        String length = AppUtils.getFormattedStrings(R.string.length_detail, Formatter.formatFileSize(context, downloadInfo.currentLength), Formatter.formatFileSize(context, downloadInfo.totalLength));
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_notify_download_single);
        // Max is the total length and progress the current length, not a percentage; e.g. 5 of 20
        // units fills a quarter of the bar. Indeterminate mode is off.
        views.setProgressBar(R.id.pb_download_progress, downloadInfo.totalLength, downloadInfo.currentLength, false);
        views.setTextViewText(R.id.tv_item_detail, speed);
        views.setTextViewText(R.id.tv_item_content, length);
        views.setTextViewText(R.id.tv_item_recommend, DateUtils.formatMonthDay(System.currentTimeMillis()));
        views.setTextViewText(R.id.tv_item_title, downloadInfo.name);

        Intent intent2 = new Intent(context, MainActivity.class);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("clazz", DownloadListFragment.class.getName());
        intent.setClass(context, SubActivity.class);
        views.setOnClickPendingIntent(R.id.rl_single_download, PendingIntent.getActivities(context, 2, new Intent[]{intent2, intent}, PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContent(views)
                .setWhen(System.currentTimeMillis())
                .setTicker(downloadInfo.name + "  正在下载")
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.push_2);
        Notification notification;
        if (Build.VERSION.SDK_INT >= 16)
            notification = builder.build();
        else
            notification = builder.getNotification();
        manager.notify(NOTIFY_ID_DOWNLOAD, notification);
    }



    /**
     * 游戏有更新通知
     */
    public static void showGameUpdateNotification(Context context, List<GameUpdateInfo> list) {

        // A null or empty list posts nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();

        ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
        // At most three icons are loaded, one per image slot in the layout; e.g. a list of 5 loads
        // icons 0 to 2, while the count text still shows 5. Each icon is loaded through
        // ImageLoader.loadImageSync in this loop before any notification is built.
        for (int i = 0; i < size && i < 3; i++) {
            String url = list.get(i).icon;
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
            // Index i always equals the list's current size here, so this call appends.
            bitmapList.add(i, bitmap);
        }
        String text = AppUtils.getFormattedString(R.string.game_update_count, "" + size);


        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_notify_game_update);
        remoteViews.setTextViewText(R.id.tv_update_count, text);
        remoteViews.setTextViewText(R.id.tv_item_recommend, DateUtils.formatMonthDay(System.currentTimeMillis()));

        // Slots beyond the loaded icons keep the layout's own settings; e.g. with two games only
        // iv_game_1 and iv_game_2 get a bitmap and are made visible.
        for (int i = 0; i < bitmapList.size(); i++) {
            if (i == 0) {
                remoteViews.setImageViewBitmap(R.id.iv_game_1, bitmapList.get(i));
                remoteViews.setViewVisibility(R.id.iv_game_1, View.VISIBLE);
            } else if (i == 1) {
                remoteViews.setImageViewBitmap(R.id.iv_game_2, bitmapList.get(i));
                remoteViews.setViewVisibility(R.id.iv_game_2, View.VISIBLE);
            } else if (i == 2) {
                remoteViews.setImageViewBitmap(R.id.iv_game_3, bitmapList.get(i));
                remoteViews.setViewVisibility(R.id.iv_game_3, View.VISIBLE);
            }
        }

        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity, at the bottom of the stack, gets the isNotifyEvent extra; SubActivity
        // above it is told to show GameUpdateActivity through clazz.
        intent.putExtra("isNotifyEvent", true);
        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        intent2.putExtra("clazz", GameUpdateActivity.class.getName());
        intent2.setClass(context, SubActivity.class);
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent with request code 3 before
        // creating a new one, so a copy held by an older notification no longer fires.
        PendingIntent pi = PendingIntent.getActivities(context, 3, new Intent[]{intent, intent2}, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.rl_noti_game_update, pi);

        builder.setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getString(R.string.noti_game_update_ticker))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.push_2);

        Notification notification;
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();

        } else {
            notification = builder.getNotification();

        }

        // FLAG_AUTO_CANCEL is set directly on the built notification in addition to the builder's
        // setAutoCancel.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//添加点击后自动清除的标志

        manager.notify(NOTIFY_ID_GAME_UPDATE, notification);

    }

    /**
     * 创建一个进度条的通知.
     */
    public static void showProgress(Context context, QmyxUpdateInfo updateInfo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_app_update_notif);
        views.setTextViewText(R.id.tv_notif_app_update_title, "正在下载");
        // progress is read as a percentage: max is 100, so progress 42 fills the bar to 42 and
        // shows "42%".
        views.setProgressBar(R.id.pb_app_update, 100, updateInfo.progress, false);
        views.setTextViewText(R.id.tv_notif_app_update_rate, updateInfo.progress + "%");
        views.setImageViewResource(R.id.iv_notif_app_update, R.drawable.ic_launcher);

        Intent notIntent = new Intent(context, MainActivity.class);
        Intent detailIntent = new Intent(context, UpdateProgressActivity.class);
        // The update info travels as an intent extra, so QmyxUpdateInfo must be Parcelable or
        // Serializable for this overload to compile.
        detailIntent.putExtra("qmyxUpdateInfo", updateInfo);
        // MainActivity sits beneath UpdateProgressActivity, so Back from the progress screen
        // returns to the main screen. FLAG_CANCEL_CURRENT replaces the earlier PendingIntent so
        // the tap delivers the latest updateInfo.
        PendingIntent detailPendingIntent = PendingIntent.getActivities(context, 3, new Intent[]{notIntent, detailIntent},
                PendingIntent.FLAG_CANCEL_CURRENT);

        views.setOnClickPendingIntent(R.id.rl_update_version, detailPendingIntent);

        // Ongoing keeps the progress notification from being swiped away while the update
        // downloads.
        builder.setContent(views)
                .setWhen(System.currentTimeMillis())
                .setTicker("全民游戏正在更新")
                .setAutoCancel(true)
                .setOngoing(true)
                .setSmallIcon(R.drawable.push_2);
        Notification notification;
        if (Build.VERSION.SDK_INT >= 16)
            notification = builder.build();
        else
            notification = builder.getNotification();

        // Id 0 is shared with showUpdatePausedNotification and install, so each stage of the
        // self-update replaces the previous one in the same slot.
        manager.notify(0, notification);

    }

    /**
     * 创建一个更新暂停的通知.
     */
    public static void showUpdatePausedNotification(Context context, QmyxUpdateInfo updateInfo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_app_update_notif);
        // Same layout as showProgress with a paused title and the last progress; it has no click
        // handler and is not ongoing, so the user can dismiss it.
        views.setTextViewText(R.id.tv_notif_app_update_title, "下载暂停");
        views.setProgressBar(R.id.pb_app_update, 100, updateInfo.progress, false);
        views.setTextViewText(R.id.tv_notif_app_update_rate, updateInfo.progress + "%");
        views.setImageViewResource(R.id.iv_notif_app_update, R.drawable.ic_launcher);

        builder.setContent(views)
                .setWhen(System.currentTimeMillis())
                .setTicker("17168更新暂停")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.push_2);
        Notification notification;
        if (Build.VERSION.SDK_INT >= 16)
            notification = builder.build();
        else
            notification = builder.getNotification();

        manager.notify(0, notification);

    }

    /**
     * 创建一个安装的通知.
     */
    public static void install(Context context, QmyxUpdateInfo updateInfo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_app_update_notif_complete);

        // The APK is looked up under the name FileUtils derives from currentVersion inside the apk
        // directory, so this must match where the download saved it.
        File file = new File(StoragePaths.getApkDir(), FileUtils.getApkFileName(updateInfo.currentVersion));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The PendingIntent starts the activity from outside any activity, so the intent opens in
        // a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type sends the tap to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Request code 3 with FLAG_CANCEL_CURRENT, so a previous matching PendingIntent is
        // cancelled and replaced.
        PendingIntent detailPendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.rl_rl_update_version_complete, detailPendingIntent);

        builder.setContent(views)
                .setWhen(System.currentTimeMillis())
                .setTicker("全民游戏正在更新")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.push_2);
        Notification notification;
        if (Build.VERSION.SDK_INT >= 16)
            notification = builder.build();
        else
            notification = builder.getNotification();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;//添加点击后自动清除的标志

        // Replaces the progress or paused notification held under id 0.
        manager.notify(0, notification);

    }

    /**
     * 取消通知
     */
    public static void cancelNotification(Context context, int notificationId) {
        // Accepts any id, e.g. NOTIFY_ID_DOWNLOAD to clear the download notification or 0 for the
        // self-update slot.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }


    /**
     * Only the game id and package name are copied; every other Game field keeps whatever new
     * Game() sets.
     */
    private static Game toGame(NotifiInfo.Extend extend) {
        Game game = new Game();
        game.setGameId(extend.game_id);
        game.setPackgename(extend.package_name);
        return game;
    }


}
