package com.talritra.appstore.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talritra.appstore.BaseApplication;

/**
 * 图片加载，包装Universal Image Loader（配置在BaseApplication里）
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        uil().displayImage(url, imageView);
    }

    public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        uil().displayImage(url, imageView, listener);
    }

    public Bitmap loadImageSync(String url) {
        return uil().loadImageSync(url);
    }

    /**
     * 显示网络图片。saveFlow为true的图片（游戏图标、横幅、截图等）在节省流量模式下只在Wifi时加载，
     * 为false的（头像、银行卡图标等）总是加载
     */
    public static void displayImage(String url, ImageView imageView, boolean saveFlow) {
        if (saveFlow && BaseApplication.isSaveFlowScan() && !NetworkUtils.isWifiNetwork(imageView.getContext())) {
            return;
        }
        uil().displayImage(url, imageView);
    }

    public static void display(String url, ImageView imageView, boolean saveFlow) {
        displayImage(url, imageView, saveFlow);
    }

    public static void load(String url, ImageView imageView, boolean saveFlow) {
        displayImage(url, imageView, saveFlow);
    }

    public static void loadImage(String url, ImageView imageView, boolean saveFlow) {
        displayImage(url, imageView, saveFlow);
    }

    private static com.nostra13.universalimageloader.core.ImageLoader uil() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
}
