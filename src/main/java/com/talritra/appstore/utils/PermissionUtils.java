/*
 * Checks runtime permissions against the application context and requests missing ones from an
 * Activity or support Fragment. The first request for a permission in the process goes to the
 * system prompt and is recorded in sRequestedPermissions; a later request for it while the
 * rationale flag is false opens a non-cancelable dialog that points to the app's settings instead.
 * That dialog has two buttons: open the settings screen or exit the process.
 */
package com.talritra.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.HashSet;
import java.util.Set;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;

public class PermissionUtils {

    public static final int PERMISSION_REQUEST_CODE_1 = 1;
    public static final int PERMISSION_REQUEST_CODE_2 = 2;
    public static final int PERMISSION_REQUEST_CODE_3 = 3;
    public static final int PERMISSION_REQUEST_CODE_4 = 4;

    // Permissions already passed to the system prompt in this process.
    private static final Set<String> sRequestedPermissions = new HashSet<String>();


    /**
     * Stops at the first denied permission; an empty argument list returns false. E.g. (CAMERA
     * granted, SEND_SMS denied) returns true after two checks.
     */
    public static boolean isAnyPermissionDenied(String... permissions) {
        boolean isAnyDenied = false;
        for (String permission : permissions) {
            isAnyDenied = isPermissionDenied(permission);
            if (isAnyDenied) {
                return isAnyDenied;
            }
        }
        return isAnyDenied;
    }

    // 缺少权限返回true
    public static boolean isPermissionDenied(String permission) {
        // Uses the application context, so no Activity is needed to check.
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission) == PackageManager.PERMISSION_DENIED;
    }

    // 有权限返回true
    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 有权限则返回false,没有则返回true
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        boolean isDenied = isPermissionDenied(permission);
        if (isDenied) {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after "don't ask again". The settings dialog is shown only once the permission has
            // already been requested in this process; otherwise the system prompt is shown. A
            // true return means the caller must wait for
            // onRequestPermissionsResult with requestCode.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission) && sRequestedPermissions.contains(permission)) {
                showPermissionDialog(activity, permission);
            } else {
                // Recorded before the request, so the next denied call can tell that the system
                // prompt has already been shown once.
                sRequestedPermissions.add(permission);
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }
        return isDenied;
    }

    // 有权限则返回false,没有则返回true
    public static boolean requestPermission(Fragment fragment, String permission, int requestCode) {
        boolean isDenied = isPermissionDenied(permission);
        if (isDenied) {
            // Same flow as the Activity version, but the rationale check and the request go
            // through the fragment, so the result arrives in the fragment's
            // onRequestPermissionsResult.
            if (!fragment.shouldShowRequestPermissionRationale(permission)
                    && sRequestedPermissions.contains(permission)) {
                // The fragment must be attached here, since the dialog is built on its
                // getActivity().
                showPermissionDialog(fragment.getActivity(), permission);
            } else {
                sRequestedPermissions.add(permission);
                fragment.requestPermissions(new String[]{permission}, requestCode);
            }
        }
        return isDenied;
    }


    /**
     * The context must be able to host a dialog, such as an Activity; setCancelable(false) blocks
     * Back and outside taps, so only the two buttons close it.
     */
    public static void showPermissionDialog(final Context context, String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.permission_tips));
        builder.setMessage(buildPermissionMessage(new String[]{permission}));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the whole process at once, not just this screen.
                System.exit(0);
            }
        });
        builder.setPositiveButton(R.string.setup, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's details page in system settings, where the permission can be
                // granted by hand.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A null or empty array returns null; each of three known permissions appends its display name
     * plus a comma, and unknown ones add nothing.
     */
    private static String buildPermissionMessage(String... permissions) {
        String message = null;
        if (permissions == null || permissions.length == 0)
            return message;

        StringBuilder permissionName = new StringBuilder();
        for (String permission : permissions) {
            if (permission.equals("android.permission.SEND_SMS")) {
                permissionName.append("短信,");
            } else if (permission
                    .equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionName.append("存储空间,");
            } else if (permission
                    .equals("android.permission.CAMERA")) {
                permissionName.append("相机,");
            }
        }
        // The last character, the comma after the final name, is cut off before formatting; e.g.
        // {CAMERA} appends one name and comma, and only the name reaches
        // permission_storage_content.
        int length = permissionName.length();
        message = AppUtils.getFormattedString(
                R.string.permission_storage_content,
                permissionName.substring(0, length - 1));

        return message;
    }
}
