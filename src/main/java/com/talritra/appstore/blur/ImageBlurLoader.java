package com.talritra.appstore.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

/**
 * 把一个View的画面缩小取样、模糊、蒙上一层颜色后显示到ImageView：
 * with(context).radius(r).sampling(s).color(c).build().capture(view).into(imageView)
 */
public class ImageBlurLoader {

    private int radius = 25;
    private int sampling = 1;
    private int color = Color.TRANSPARENT;
    private Bitmap captured;

    public static ImageBlurLoader with(Context context) {
        return new ImageBlurLoader();
    }

    public ImageBlurLoader radius(int radius) {
        this.radius = radius;
        return this;
    }

    public ImageBlurLoader sampling(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public ImageBlurLoader color(int color) {
        this.color = color;
        return this;
    }

    public ImageBlurLoader build() {
        return this;
    }

    /**
     * 按取样倍数缩小后画下View当前的画面并模糊
     */
    public ImageBlurLoader capture(View view) {
        int width = Math.max(1, view.getWidth() / sampling);
        int height = Math.max(1, view.getHeight() / sampling);
        captured = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captured);
        canvas.scale(1f / sampling, 1f / sampling);
        view.draw(canvas);
        blur(captured, Math.max(1, radius / sampling));
        canvas.setMatrix(null);
        canvas.drawColor(color);
        return this;
    }

    public void into(ImageView imageView) {
        if (captured != null) {
            imageView.setImageBitmap(captured);
        }
    }

    /**
     * 横竖各做一遍均值模糊
     */
    private static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        boxBlur(pixels, out, w, h, radius, 1, w);
        boxBlur(out, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 沿一个方向对每一行做均值模糊：step是同一行里相邻像素的间隔，lineStep是相邻两行的间隔
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius,
                                int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[start + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
