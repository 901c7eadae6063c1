/*
 * Loads the image named by the "uri" argument, with rotation corrected, into a CropImageView for
 * cropping. Save writes the cropped bitmap to crop.png in the external storage root through
 * FileUtils.saveBitmap, leaves the screen and posts a TokenResponse carrying that path on
 * EventBus. Cancel only leaves the screen. Saving happens only while NetworkUtils reports a
 * network; otherwise a save tap does nothing.
 */
package com.talritra.appstore.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.TokenResponse;
import com.talritra.appstore.utils.FileUtils;
import com.talritra.appstore.utils.ImageUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.CropImageView;

import java.io.ByteArrayOutputStream;

import de.greenrobot.event.EventBus;

public class ImageCropFragment extends BaseFragment implements View.OnClickListener {

    private String imageUri;
    private CropImageView cropImageView;
    private Bitmap croppedBitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getArguments().getString("uri");
        LogUtils.logDebug("传递过来的相册中的URL地址：" + imageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_crop, null);
            initCropView();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initCropView() {
        cropImageView = (CropImageView) rootView.findViewById(R.id.cropImg);
        try {
            Uri uri = Uri.parse(imageUri);
            Drawable drawable = loadDrawable(uri);
            // The image goes to the crop view with 640 and 640 as its size arguments. The save and
            // cancel handlers are attached only after this call succeeds.
            cropImageView.setImage(drawable, 640, 640);
            rootView.findViewById(R.id.iv_save).setOnClickListener(this);
            rootView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First tries loadRotatedBitmapFromUri. If that yields null, it decodes uri.getPath() with its
     * EXIF rotation. The bitmap is wrapped in a throwaway ImageView to get a Drawable, and any
     * exception returns null.
     */
    private Drawable loadDrawable(Uri uri) {
        Drawable drawable = null;
        try {
            Bitmap bitmap = ImageUtils.loadRotatedBitmapFromUri(getHostActivity(), uri);
            if (bitmap == null) {
                bitmap = ImageUtils.decodeFileRotated(uri.getPath(), ImageUtils.getExifRotation(uri.getPath()));
            }
            ImageView image = new ImageView(getHostActivity());
            image.setImageBitmap(bitmap);
            drawable = image.getDrawable();

        } catch (Exception ex) {
        }
        return drawable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                croppedBitmap = cropImageView.getCropImage();
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/crop.png";
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Without a network the cropped bitmap is not written, the screen stays open and
                // nothing is posted.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    FileUtils.saveBitmap(croppedBitmap, fileName, 100);
                    // The bitmap is recycled only after saveBitmap, since a recycled bitmap can no
                    // longer be drawn or compressed.
                    croppedBitmap.recycle();
                    croppedBitmap = null;
                    getHostActivity().onBackPressed();
                    TokenResponse response = new TokenResponse();
                    // The token is the saved file's path, so subscribers receive a path, not image
                    // data.
                    response.setToken(fileName);
                    EventBus.getDefault().post(response);
                }

                break;
            case R.id.iv_cancel:
                getHostActivity().onBackPressed();
                break;
        }
    }

    public static boolean isLargeImage(String path) {
        Point point = ImageUtils.getImageBounds(path);
        // True when either side exceeds 400 pixels: 500 by 300 gives true, while 400 by 400 gives
        // false.
        return point.x > 400 || point.y > 400;
    }
}
