/*
 * Acts as the launch screen. Each time it resumes, it checks whether writing to external storage
 * is allowed. If it is, it runs the application setup, shows a cached splash image, schedules the
 * switch to MainActivity and fetches the server list. The server list sets
 * AppConstant.API_BASE_URL to a randomly chosen API host. If the permission is missing, it asks
 * for it with request code 2, or sends the user to the app settings page. The permission result
 * repeats the granted path without the splash image, and a denial finishes every activity in
 * ActivityStack.
 */
package com.talritra.appstore.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.activity.ActivityStack;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.callback.ValueCallback;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.bean.ServerListAndVersionInfo;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.PermissionUtils;
import com.talritra.appstore.view.base.BaseActivity;
import com.talritra.httpcore.http.json.JsonUtils;

import java.io.File;
import java.util.Random;

/**
 * SplashActivity 启动页
 */
public class SplashActivity extends BaseActivity {
    /**
     * Static, so it lasts for the whole process across activity instances. Once it is true, a
     * false rationale result is read as "asked before and refused", not "never asked", because
     * shouldShowRequestPermissionRationale returns false in both cases.
     */
    private static boolean storagePermissionRequested;
    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.splashIv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The granted path. The denied path returns here after the system dialog or the settings
        // page closes, because the activity resumes again.
        if (PermissionUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            BaseApplication.initAfterPermissionGranted();
            loadSplashImage(splashImage);
            openMainActivityDelayed();
            fetchServerList();
        } else {
            // 开启读写权限
            requestStoragePermission();
        }
    }

    /**
     * 在需要时提示或申请读写存储权限
     *
     * @return true:已提示或申请权限   false:无需申请
     */
    protected boolean requestStoragePermission() {
        if (PermissionUtils.isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // When the permission was requested before and no rationale is due, the system
            // dialog may no longer appear, so the user is sent to the app settings page instead.
            if (storagePermissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            } else {
                // Set before the request, so that a later denial with no rationale due leads to
                // the settings dialog.
                storagePermissionRequested = true;
                // Request code 2 must match the case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 2);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array happens when the request is interrupted. It falls to
                // the denial branch, just like an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseApplication.initAfterPermissionGranted();
                    openMainActivityDelayed();
                    fetchServerList();
                } else {
                    // Permission Denied
                    ActivityStack.getInstance().finishAll();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 跳转应用权限控制界面
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_tips));
        builder.setMessage(getString(R.string.permission_storage_content));

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling ends the whole process, because the app does not continue without
                // storage access.
                System.exit(0);
            }
        });
        builder.setPositiveButton(R.string.setup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this package's details page in system settings. When the user comes back,
                // onResume checks the permission again.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                startActivity(localIntent);
            }
        });
        // The dialog cannot be dismissed with back or an outside touch, so one of the two buttons
        // must be chosen.
        builder.setCancelable(false);
        builder.show();
    }

    // 加载启动界面
    private void loadSplashImage(ImageView imageView) {
        // The image is read from the storage base path. If the file is missing, the layout's own
        // image stays in place. If decodeFile cannot decode the file, it returns null, which
        // clears the view.
        File file = new File(StoragePaths.getBasePath() + "splash.png");
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(StoragePaths.getBasePath() + "splash.png");
            imageView.setImageBitmap(bmp);
        }
    }

    private void openMainActivityDelayed() {
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the launch when the activity is already finishing, for example after
                // finishAll on a permission denial. This stops MainActivity from opening later.
                if (!isFinishing()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 2000);
    }

    private void fetchServerList() {
        ApiService.fetchServerList(new ValueCallback<ServerListAndVersionInfo>() {
            @Override
            public void onResult(int resultCode, ServerListAndVersionInfo serverListAndVersionInfo) {
                int versionCode = AppUtils.getVersionCode(getApplication());
                LogUtils.logInfo("versioncode", "" + versionCode);
                // Code 1 takes the fresh response and caches it as JSON. Code 3 falls back to the
                // cache, and any other code leaves API_BASE_URL unchanged. Example: with hosts [a,
                // b, c], nextInt(3) returns 0 to 2. If it returns 1 and versionCode is 12, the URL
                // becomes "b/?versioncode=12". The host array must not be empty, because
                // nextInt(0) throws.
                switch (resultCode) {
                    case 1:
                        FileUtils.writeTextToFile("server_list.json", JsonUtils.toJson(serverListAndVersionInfo));
                        String[] data = serverListAndVersionInfo.getOnlineConfig().getApiHost();
                        Random random = new Random();
                        int dom = random.nextInt(data.length);
                        AppConstant.API_BASE_URL = data[dom] + "/?versioncode=" + versionCode;
                        break;
                    case 3:
                        // 网络失败时使用本地缓存的服务器列表，没有缓存则从 assets 读取
                        String res = FileUtils.readTextFromFile("server_list.json");
                        if (TextUtils.isEmpty(res)) {
                            // The bundled asset copy seeds the cache, so later failures read the
                            // file instead of the asset.
                            res = AppUtils.readAssetText(SplashActivity.this, "server_list.json");
                            FileUtils.writeTextToFile("server_list.json", res);
                        }
                        String[] data2 = JsonUtils.fromJson(res, ServerListAndVersionInfo.class).getOnlineConfig().getApiHost();
                        Random random2 = new Random();
                        int dom2 = random2.nextInt(data2.length);
                        AppConstant.API_BASE_URL = data2[dom2] + "/?versioncode=" + versionCode;
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
