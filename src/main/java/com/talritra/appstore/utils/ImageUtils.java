/*
 * Decodes, downsamples, rotates and composes bitmaps. Most decode paths take two passes: they read
 * the bounds only, derive a sample size, then decode with it. computeSampleSize serves the file
 * and byte-array paths, while calculateInSampleSize serves the MediaStore and rotated paths. The
 * re-encoding helpers compress a Bitmap to JPEG at quality 100 and decode those bytes again. The
 * two MediaStore loaders store their result in one static field, which recycleCachedBitmap frees,
 * so a later call replaces a bitmap that an earlier caller may still hold.
 */
package com.talritra.appstore.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.talritra.appstore.R;
import com.talritra.appstore.blur.ImageBlurLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/**
	 * Holds only the latest MediaStore result; recycling it invalidates the bitmap already
	 * returned to its loader's caller.
	 */
	private static Bitmap cachedBitmap;

	/**
	 * Grid icon geometry: a 144-pixel square holding up to four 60-pixel tiles in two columns.
	 */
	private static final int THUMBNAIL_SIZE = 144;
	private static final int TILE_SIZE = 60;
	private static final int GRID_COLUMNS = 2;

	public static Bitmap decodeFile(String photoPath) {
		return decodeFileSampled(photoPath, 1);
	}

	/**
	 * Decodes through the descriptor of a read-only RandomAccessFile, closed in finally once
	 * decoding ends; an open failure is logged and yields null.
	 */
	public static Bitmap decodeFileSampled(String photoPath, int inSampleSize) {
		Bitmap bitmap = null;

		Options options = new Options();
		options.inDither = false;
		options.inSampleSize = inSampleSize;
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(photoPath, "r");
			bitmap = BitmapFactory.decodeFileDescriptor(raf.getFD(), null,
					options);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage(), e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					Log.d(TAG, e.getMessage(), e);
				}
			}
		}

		return bitmap;
	}

	public static Bitmap decodeByteArraySampled(byte[] data, int inSampleSize) {
		Options options = new Options();
		options.inDither = false;
		options.inSampleSize = inSampleSize;

		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Returns 1 when both sides already fit; otherwise the larger of the two ratios rounded to
	 * nearest. Example: 1000x500 against 400x400 gives 2.5 and 1.25, rounded to 3 and 1, so 3.
	 * Rounding down can leave a side slightly over its limit, as a ratio of 1.4 becomes 1.
	 */
	public static int computeSampleSize(Point originalBounds, int width,
			int height) {
		if (originalBounds.x <= width && originalBounds.y <= height) {
			return 1;
		}

		float vRatio = (float) (originalBounds.x) / width;
		float hRatio = (float) (originalBounds.y) / height;

		return Math.max(Math.round(hRatio), Math.round(vRatio));
	}

	public static Point getImageBounds(String photoPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(photoPath, "r");
			BitmapFactory.decodeFileDescriptor(raf.getFD(), null, options);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage(), e);
			// Returning null here makes decodeFileScaled return null without computing a sample
			// size.
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					Log.d(TAG, e.getMessage(), e);
				}
			}
		}

		return new Point(options.outWidth, options.outHeight);
	}

	/**
	 * Bounds only, so no pixel memory is allocated; there is no null return here, so
	 * decodeByteArrayScaled always computes a sample size.
	 */
	public static Point getImageBoundsFromBytes(byte[] data) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		return new Point(options.outWidth, options.outHeight);
	}

	public static Bitmap decodeFileScaled(String photoPath, int maxWidth,
			int maxHeight) {
		Point size = getImageBounds(photoPath);
		if (size == null) {
			return null;
		}
		int sampleSize = computeSampleSize(size, maxWidth, maxHeight);

		return decodeFileSampled(photoPath, sampleSize);
	}

	public static Bitmap decodeByteArrayScaled(byte[] data, int maxWidth,
			int maxHeight) {
		Point size = getImageBoundsFromBytes(data);
		int sampleSize = computeSampleSize(size, maxWidth, maxHeight);

		return decodeByteArraySampled(data, sampleSize);
	}

	/**
	 * The quality-100 JPEG round trip drops any alpha channel and briefly holds the full encoded
	 * bytes in memory.
	 */
	public static Bitmap compressAndScale(Bitmap src, int maxWidth, int maxHeight) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		src.compress(CompressFormat.JPEG, 100, baos);

		return decodeByteArrayScaled(baos.toByteArray(), maxWidth, maxHeight);
	}

	public static Bitmap decodeFileScaled(File file, int maxWidth, int maxHeight) {
		return decodeFileScaled(file.getAbsolutePath(), maxWidth, maxHeight);
	}

	public static Bitmap decodeFile(File file) {
		return decodeFile(file.getAbsolutePath());
	}

	public static void displayFile(String photoPath, ImageView imageView) {
		File f = new File(photoPath);
		displayFile(f, imageView);
	}

	public static void displayFile(File photoFile, ImageView imageView) {
		Bitmap bitmap = decodeFile(photoFile);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	public static Bitmap scaleBitmap(Bitmap sourceBitmap, int maxWidth) {
		if (sourceBitmap == null) {
			return null;
		}

		// The scale ratio is truncated to an int sample size. A target narrower than the source
		// shrinks it; for example, width 300 and maxWidth 100 gives sample size 3, and a target
		// wider than the source gives 0, which decodes at full size.
		float scale = (float) sourceBitmap.getWidth() / (float) (maxWidth);

		Bitmap bitmap = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		sourceBitmap.compress(CompressFormat.JPEG, 100, baos);
		bitmap = decodeByteArraySampled(baos.toByteArray(), (int) scale);

		return bitmap;
	}

	/**
	 * Paints an opaque rounded rectangle, then draws the source with SRC_IN so only its pixels
	 * inside that shape remain; the rest stays transparent from drawARGB(0,0,0,0). The radius is
	 * the shorter side's full length, e.g. 120x80 compares 60 with 40 and picks 80.
	 */
	public static Bitmap makeRoundBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx;

		if (bitmap.getWidth() / 2 < bitmap.getHeight() / 2) {
			roundPx = (float) (bitmap.getWidth());
		} else {
			roundPx = (float) (bitmap.getHeight());
		}

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Reads the DATA column of the first row; when the resolver returns no cursor it falls back to
	 * u.getPath().
	 */
	public static String getRealPathFromUri(Context context, Uri u) {
		String filePath = "";

		Cursor cursor = context.getContentResolver()
				.query(u, null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
			int idx = cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			filePath = cursor.getString(idx);
			cursor.close();
		} else {
			filePath = u.getPath();
		}

		return filePath;
	}

	/**
	 * Decodes the file at DATA with a sample size that keeps it near 1280*720 pixels, then rotates
	 * by the ORIENTATION column when nonzero. A non-numeric orientation throws
	 * NumberFormatException. The result is also stored in cachedBitmap; no cursor or no path gives
	 * null.
	 */
	public static Bitmap loadRotatedBitmapFromUri(Context context, Uri u) {
		Cursor cursor = context.getContentResolver()
				.query(u, null, null, null, null);

		String filePath = "";
		String rotation = "";
		int deg = 0;

		if (cursor != null) {
			cursor.moveToFirst();
			filePath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
			rotation = cursor
					.getString(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
			cursor.close();

			if (filePath != null) {

				Options options = new Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				options.inSampleSize = calculateInSampleSize(options, -1,
						1280 * 720);

				options.inJustDecodeBounds = false;
				cachedBitmap = BitmapFactory.decodeFile(filePath, options);

				if (rotation != null && !"".equals(rotation)) {
					deg = Integer.parseInt(rotation);
				}

				if (deg != 0) {
					Matrix matrix = new Matrix();
					int bWidth = cachedBitmap.getWidth();
					int bHeight = cachedBitmap.getHeight();
					matrix.postRotate(deg);
					cachedBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0,
							bWidth, bHeight, matrix, true);
				}

				return cachedBitmap;
			}
		}

		return null;
	}

	/**
	 * Example: raw 3 becomes 4, raw 8 stays 8, raw 10 becomes (10+7)/8*8 = 16; -1 for either limit
	 * disables that limit.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqSize, int maxSize) {
		int samplesize = computeRawSampleSize(options, reqSize, maxSize);
		int roundedSize;

		// 不大于8时取不小于它的2的幂，否则按8的倍数向上取整
		if (samplesize <= 8) {
			roundedSize = 1;
			while (roundedSize < samplesize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (samplesize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor keeping the pixel count at most maxSize; upperBound keeps
	 * both sides at least reqSize, or 128 without it; on conflict the pixel cap wins. Example:
	 * 4000x3000 with maxSize 921600 and reqSize -1: 12,000,000/921,600 ≈ 13.02, sqrt ≈ 3.61, ceil
	 * 4.
	 */
	private static int computeRawSampleSize(BitmapFactory.Options options,
			int reqSize, int maxSize) {
		int width = options.outWidth;
		int height = options.outHeight;
		double w = width;
		double h = height;
		int lowerBound = (maxSize == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
				/ maxSize));
		int upperBound = (reqSize == -1) ? 128 : (int) Math.min(
				Math.floor(w / reqSize), Math.floor(h / reqSize));

		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxSize == -1) && (reqSize == -1)) {
			return 1;
		} else if (reqSize == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static Bitmap getBitmapFromMediaStore(Context context, Uri imageUri) {
		// Cleared first, so a failure, which is only logged, leaves both the field and the result
		// null.
		cachedBitmap = null;

		try {
			cachedBitmap = MediaStore.Images.Media.getBitmap(
					context.getContentResolver(), imageUri);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cachedBitmap;
	}

	/**
	 * Only the three rotation tags map to degrees; every other orientation value, a missing tag
	 * and an IOException give 0.
	 */
	public static int getExifRotation(String photoPath) {
		int rotationAmount = 0;

		try {
			ExifInterface exif = new ExifInterface(photoPath);
			int orientationEnum = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientationEnum) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotationAmount = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotationAmount = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotationAmount = 270;
					break;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotationAmount;
	}

	/**
	 * The field is not reset, so it keeps referring to a recycled bitmap until the next loader
	 * call replaces it.
	 */
	public static void recycleCachedBitmap() {
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
	}

	/**
	 * Same sampling as loadRotatedBitmapFromUri but with caller-given degrees; an undecodable file
	 * returns null before any rotation.
	 */
	public static Bitmap decodeFileRotated(String filePath, int rotateDeg) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, -1, 1280 * 720);

		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		if (bitmap == null) {
			return null;
		}

		if (rotateDeg != 0) {
			Matrix matrix = new Matrix();
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			matrix.postRotate(rotateDeg);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bWidth,
					bHeight, matrix, true);
		}

		return bitmap;
	}

	public static void showBlurred(Context context, ImageView imageView) {
		showBlurred(context, imageView, 25, 5,
				Color.argb(100, 0, 0, 0));
	}

	public static void showBlurred(Context context, ImageView imageView,
			int blurRadius, int blurDownsample, int blurTintColor) {
		ImageBlurLoader
				.with(context)
				.radius(blurRadius)
				.sampling(blurDownsample)
				.color(blurTintColor)
				.build()
				.capture(imageView)
				.into(imageView);
	}

	/**
	 * Draws at most the first four drawables over a background from
	 * R.color.deep_color_click_transparent_1; rects is sized to that capped count, so each index
	 * used has a tile. Null or empty input gives null.
	 */
	public static Bitmap createGridIcon(Context context, Drawable[] drawables) {
		if (drawables == null || drawables.length == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(context.getResources().getColor(
				R.color.deep_color_click_transparent_1));
		int count = drawables.length > 4 ? 4 : drawables.length;
		Rect[] rects = new Rect[count];
		layoutGridRects(rects, (THUMBNAIL_SIZE - GRID_COLUMNS * TILE_SIZE)
				/ (GRID_COLUMNS + 1));
		for (int i = 0; i < drawables.length && i < 4; i++) {
			drawables[i].setBounds(rects[i]);
			drawables[i].draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Padding splits the leftover width into three gaps: (144 - 2*60) / 3 = 8. Tile i sits in
	 * column i%2 and row i/2, so tile 0 spans (8,8)-(68,68) and tile 3 spans (76,76)-(136,136),
	 * leaving an 8-pixel margin on each side.
	 */
	private static void layoutGridRects(Rect[] rects, int padding) {
		for (int i = 0; i < rects.length; i++) {
			int left = i % GRID_COLUMNS * TILE_SIZE + (i % GRID_COLUMNS + 1)
					* padding;
			int top = i / GRID_COLUMNS * TILE_SIZE + (i / GRID_COLUMNS + 1)
					* padding;
			rects[i] = new Rect(left, top, left + TILE_SIZE, top + TILE_SIZE);
		}
	}
}
