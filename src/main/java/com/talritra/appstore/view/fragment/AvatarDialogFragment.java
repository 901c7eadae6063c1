/*
 * Presents a bottom dialog with three choices (cancel, take a photo with the camera, or pick one
 * from the gallery) and passes the resulting image path under the "uri" key to ImageCropFragment
 * through IntentNavigator.openSubPage. A click leads to startCamera or startPickPhoto. On API 23
 * and above a runtime camera-permission check may defer the camera launch to
 * onRequestPermissionsResult. The photoFile field links launching the camera with handling its
 * result. It is saved in onSaveInstanceState and restored in onCreate, so the target path survives
 * the fragment being recreated while the camera app is in front.
 */
package com.talritra.appstore.view.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.StoragePaths;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.ImageUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.PermissionUtils;
import com.talritra.appstore.utils.ToastUtils;

import java.io.File;

public class AvatarDialogFragment extends DialogFragment
        implements View.OnClickListener {

    /**
     * REQUEST_TAKE_PHOTO is also the permission request code, so onRequestPermissionsResult can
     * resume the camera launch with the same constant.
     */
    private static final int REQUEST_PICK_PHOTO = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private View dialogView;
    /**
     * Created lazily once and then reused by every later launch in this fragment instance, so
     * repeated camera shots write to the same path.
     */
    private File photoFile = null;
    /**
     * The camera path sets it to the file URI of photoFile. The gallery path sets it to the URI
     * the picker returns.
     */
    private Uri photoUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this restore, a recreated fragment would find photoFile null on returning from
        // the camera and show the no-storage toast instead of opening the crop page.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getPath());
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built by hand with a bottom-anchored style. The dialog that the super call below creates
        // is discarded.
        Dialog dialog = new Dialog(getActivity(), R.style.style_from_bottom_with_no_space_dialog);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the dialog's content afterwards.
        dialogView = inflater.inflate(
                R.layout.fragment_change_avatar, null, false);
        bindViews();
        dialog.setContentView(dialogView);
        super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    private void bindViews() {
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_take_picture).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_photo_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_take_picture:
                // Runtime permissions do not exist before M, so older devices start the camera
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A true result means the rationale dialog or the system prompt has taken
                    // over, so the click stops here.
                    if (checkCameraPermission()) {
                        return;
                    }
                }
                startCamera(REQUEST_TAKE_PHOTO);
                break;
            case R.id.tv_photo_album:
                startPickPhoto(REQUEST_PICK_PHOTO);
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkCameraPermission() {
        // If the user denied before, the rationale dialog is shown; otherwise the system prompt is
        // requested. Either way the method returns true and the camera launch is deferred.
        if (PermissionUtils.isPermissionDenied(Manifest.permission.CAMERA)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showPermissionRationale();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}
                        , REQUEST_TAKE_PHOTO);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // An empty grantResults array, as from an interrupted request, is treated the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera(REQUEST_TAKE_PHOTO);
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), "未获取到拍照权限");
                }
                break;
            default:
                break;
        }

    }

    /**
     * The setup button opens this app's system details page, where the user can grant the
     * permission. The cancel button only shows a toast. Because the dialog is not cancelable, one
     * of the two buttons must be chosen.
     */
    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.permission_tips));
        builder.setMessage(getActivity().getString(R.string.permission_content_tips, "拍照"));

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtils.showToast(getActivity(), "未获取到拍照权限");
            }
        });
        builder.setPositiveButton(R.string.setup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动相机
     *
     * @param requestCode 相机请求码
     */
    private void startCamera(int requestCode) {
        Intent hireImageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without mounted external storage no EXTRA_OUTPUT is set. The result handler checks the
        // same condition and then shows the no-storage toast instead.
        if (FileUtils.isExternalStorageMounted()) {
            if (photoFile == null) {
                // The file name is the current epoch time in milliseconds plus ".jpg", placed in
                // the app image directory.
                String fileName = System.currentTimeMillis() + ".jpg";
                photoFile = new File(StoragePaths.getImageDir(), fileName);
            }
            photoUri = Uri.fromFile(photoFile);
            hireImageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        startActivityForResult(hireImageCaptureIntent, requestCode);
    }

    /**
     * 从相册获取图片
     *
     * @param requestCode 图片请求码
     */
    private void startPickPhoto(int requestCode) {
        // photoFile is also prepared here. The gallery result uses the picker's URI instead, and
        // the prepared file serves a later camera launch.
        if (photoFile == null) {
            String fileName = System.currentTimeMillis() + ".jpg";
            photoFile = new File(StoragePaths.getImageDir(), fileName);
        }
        Intent hireImagePickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(hireImagePickIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Cancelled or failed results are dropped without feedback and leave the dialog open.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PHOTO:
                    if (data != null) {
                        photoUri = data.getData();
                        try {
                            // Decoding the bitmap confirms that the chosen URI is a readable image
                            // before its file path is resolved. A null bitmap or any exception
                            // shows the retry toast.
                            Bitmap testBitmap
                                    = ImageUtils.loadRotatedBitmapFromUri(getActivity(), photoUri);
                            if (testBitmap != null) {
                                String path = ImageUtils.getRealPathFromUri(getActivity(), photoUri);
                                // When the real path cannot be resolved, nothing happens and the
                                // dialog stays open.
                                if (path != null) {
                                    dismiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("uri", path);
                                    IntentNavigator.openSubPage(getActivity(), ImageCropFragment.class.getName(), bundle);
                                }
                            } else {
                                ToastUtils.showToast(BaseApplication.getContext(), "获取选择的图片失败，请重新选择");
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(BaseApplication.getContext(), "获取选择的图片失败，请重新选择");
                        }
                    }
                    break;
                case REQUEST_TAKE_PHOTO:
                    // Only the path is passed on; the crop page receives the same file the camera
                    // was told to write.
                    if (FileUtils.isExternalStorageMounted() && photoFile != null) {
                        dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("uri", photoFile.getPath());
                        IntentNavigator.openSubPage(getActivity(), ImageCropFragment.class.getName(), bundle);
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), "未找到存储卡，无法存储照片！");
                    }

                    break;
                default:
                    break;
            }

        }
    }
}
