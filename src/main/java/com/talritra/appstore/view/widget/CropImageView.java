/*
 * Shows a drawable behind a fixed crop window centred in the view, dims everything outside the
 * window, and lets the user drag the drawable with one finger and pinch it with two to choose what
 * the window frames. setImage stores the drawable and output size and flags a relayout. The next
 * onDraw runs layoutImage, which sizes the window, fits the drawable to cover it and resets
 * cropRect, the drawable's bounds. Touch handling edits cropRect and invalidates, and getCropImage
 * renders the framed region at the output size.
 */
package com.talritra.appstore.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

	protected Drawable image;
	/**
	 * Given displayRect as its bounds on every draw and drawn last, above the dimmed area.
	 */
	protected CropOverlay overlay;
	protected Context context;

	/**
	 * Last finger position already applied to the drag. It advances only by the offset actually
	 * applied, so movement trimmed at an edge is tried again on the next move.
	 */
	private float downX = 0;
	private float downY = 0;
	/**
	 * Both pointer positions from the previous pinch step; each zoom move scales by the change in
	 * their distance and then stores the new positions.
	 */
	private float firstX = 0;
	private float firstY = 0;
	private float secondX = 0;
	private float secondY = 0;
	private int dx;
	private int dy;

	/**
	 * Idle is a single-pointer drag, pointer means a second pointer was just seen and both start
	 * positions recorded, and zoom means later multi-pointer moves resize the drawable.
	 */
	private final int idleMode = 1;
	private final int pointerMode = 2;
	private final int zoomMode = 3;
	private int mode = idleMode;

	private final int defaultWidth = 300;
	private final int defaultHeight = 300;

	/**
	 * Output size from setImage. layoutImage converts it with dipToPx to size the window, while
	 * getCropImage passes it unconverted to createScaledBitmap.
	 */
	private int imageWidth = 300;
	private int imageHeight = 300;
	/**
	 * Intrinsic width over height of the drawable, 0 until the first layout; a pinch derives the
	 * new height from the new width with it.
	 */
	protected float aspectRatio = 0;

	/**
	 * Limits on cropRect width divided by imageRect width during a pinch, keeping the drawable
	 * between its fitted size and four times that.
	 */
	protected final float maxScale = 4f;
	protected final float minScale = 1f;
	/**
	 * imageRect is the fitted, centred drawable bounds used as the zoom reference; cropRect is the
	 * current drawable bounds; displayRect is the crop window.
	 */
	protected Rect imageRect = new Rect();
	protected Rect cropRect = new Rect();
	protected Rect displayRect = new Rect();
	protected boolean needsLayout = true;

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		try {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		overlay = new CropOverlay(context);
	}

	/**
	 * Only records state; the next draw rebuilds the window and cropRect, dropping any earlier
	 * drag or zoom.
	 */
	public void setImage(Drawable image, int widthDp, int heightDp) {
		this.image = image;
		imageWidth = widthDp;
		imageHeight = heightDp;
		needsLayout = true;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first multi-pointer event records both positions and enters pointer mode, the next
		// enters zoom mode, and later moves then scale; any single-pointer event returns to idle.
		if (event.getPointerCount() > 1) {
			if (mode == idleMode) {
				mode = pointerMode;
				firstX = event.getX(0);
				firstY = event.getY(0);
				secondX = event.getX(1);
				secondY = event.getY(1);
			} else if (mode == pointerMode) {
				mode = zoomMode;
			}
		} else {

			// Leaving a pinch rebases the drag origin on the remaining pointer, so the next move
			// does not jump by its distance from the original down point.
			if (mode == pointerMode || mode == zoomMode) {
				firstX = 0;
				firstY = 0;
				secondX = 0;
				secondY = 0;
				downX = event.getX();
				downY = event.getY();
			}
			mode = idleMode;

		}
		// getAction is not masked, so pointer-down and pointer-up actions that carry a pointer
		// index fall through to default.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			settle();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == zoomMode) {
				float firstFuture = event.getX(0);
				float firstFutureY = event.getY(0);
				float secondFuture = event.getX(1);
				float secondFutureY = event.getY(1);
				// Ratio of current to previous pointer distance. Example: fingers 100 px apart
				// moving to 120 px give scale 1.2, turning a 600 px wide drawable into 720 px.
				float firstDiff = (float) Math.sqrt(Math.pow(
						Math.abs(firstX - secondX), 2)
						+ Math.pow(Math.abs(firstY - secondY), 2));
				float secondDiff = (float) Math.sqrt(Math.pow(
						Math.abs(firstFuture - secondFuture), 2)
						+ Math.pow(Math.abs(firstFutureY - secondFutureY), 2));
				float scale = secondDiff / firstDiff;

				int centerX = cropRect.centerX();
				int centerY = cropRect.centerY();

				int newWidth = (int) (cropRect.width() * scale);
				int newHeight = (int) (newWidth / aspectRatio);

				// Example: imageRect 500 px wide and newWidth 2100 give 4.2, so width is capped at
				// 2000 and height recomputed from it.
				float currentScale = newWidth / (float) imageRect.width();
				if (currentScale >= maxScale) {
					newWidth = (int) (imageRect.width() * maxScale);
					newHeight = (int) (newWidth / aspectRatio);
				} else if (currentScale <= minScale) {
					newWidth = (int) (imageRect.width() * minScale);
					newHeight = (int) (newWidth / aspectRatio);
				}

				// Half sizes use integer division, so an odd width such as 721 gives a rect 720 px
				// wide.
				cropRect.set(centerX - newWidth / 2, centerY - newHeight / 2,
						centerX + newWidth / 2, centerY + newHeight / 2);
				clampCropRect();

				invalidate();
				firstX = firstFuture;
				firstY = firstFutureY;
				secondX = secondFuture;
				secondY = secondFutureY;
			} else if (mode == idleMode) {
				// Offset since the last applied point, trimmed by getDxDy so the drawable stops at
				// the window edges.
				dx = (int) (event.getX() - downX);
				dy = (int) (event.getY() - downY);
				getDxDy();
				if (dx != 0 || dy != 0) {
					downX += dx;
					downY += dy;
					cropRect.offset(dx, dy);
					invalidate();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Scaling about the centre can pull an edge inside the window; this shifts the drawable back.
	 * Pinch keeps it at least its fitted size, which covers the window, so normally only one edge
	 * per axis can be inside.
	 */
	private void clampCropRect() {
		if (cropRect.left > displayRect.left) {
			cropRect.offset(displayRect.left - cropRect.left, 0);
		} else if (cropRect.right < displayRect.right) {
			cropRect.offset(displayRect.right - cropRect.right, 0);
		}
		if (cropRect.top > displayRect.top) {
			cropRect.offset(0, displayRect.top - cropRect.top);
		} else if (cropRect.bottom < displayRect.bottom) {
			cropRect.offset(0, displayRect.bottom - cropRect.bottom);
		}
	}

	/**
	 * Keeps a drag from pulling a drawable edge past the matching window edge. Example: window
	 * left 40, drawable left 30, dx 25 gives dx 10, so the edges meet; dx becomes 0 once they
	 * coincide. Negative offsets are checked against right and bottom edges, and vertical offsets
	 * also drop to 0 when that edge is already inside the window.
	 */
	private void getDxDy() {
		if (dx > 0) {
			if (dx > displayRect.left - cropRect.left
					&& displayRect.left > cropRect.left) {
				dx = displayRect.left - cropRect.left;
			} else if (displayRect.left == cropRect.left){
				dx=0;
			}
		} else {
			if (dx < displayRect.right - cropRect.right
					&& cropRect.right > displayRect.right) {
				dx = displayRect.right - cropRect.right;
			} else if (displayRect.right == cropRect.right){
				dx=0;
			}
		}
		if (dy > 0) {
			if (dy > displayRect.top - cropRect.top
					&& displayRect.top > cropRect.top) {
				dy = displayRect.top - cropRect.top;
			} else if (displayRect.top == cropRect.top || cropRect.top > displayRect.top){
				dy=0;
			}
		} else {
			if (dy < displayRect.bottom - cropRect.bottom
					&& cropRect.bottom > displayRect.bottom) {
				dy = displayRect.bottom - cropRect.bottom;
			}else if ( displayRect.bottom == cropRect.bottom || displayRect.bottom > cropRect.bottom){
				dy=0;
			}
		}
	}

	@SuppressWarnings("unused")
	private boolean isTouchInside() {
		return new Rect((int) (cropRect.exactCenterX() - cropRect.width() / 2),
				(int) (cropRect.exactCenterY() - cropRect.height() / 2),
				(int) (cropRect.exactCenterX() + cropRect.width() / 2),
				(int) (cropRect.exactCenterY() + cropRect.height() / 2))
				.contains((int) downX, (int) downY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// layoutImage divides by the intrinsic height, so nothing is drawn without a drawable of
		// nonzero intrinsic size.
		if (image == null || image.getIntrinsicWidth() == 0
				|| image.getIntrinsicHeight() == 0)
			return;
		layoutImage();
		image.draw(canvas);
		canvas.save();
		// The DIFFERENCE clip limits the translucent fill to outside the window; restore removes
		// the clip before the overlay is drawn.
		canvas.clipRect(displayRect, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#a0000000"));
		canvas.restore();
		overlay.draw(canvas);
	}

	protected void layoutImage() {
		if (needsLayout) {
			// Example: 300x150 dp at density 2 gives 600x300 px; in a 480 px wide view that
			// shrinks to 480x240, keeping the target proportions.
			int widthPixels = dipToPx(context, imageWidth);
			int heightPixels = dipToPx(context, imageHeight);
			if (widthPixels > getWidth()) {
				widthPixels = getWidth();
				heightPixels = (imageHeight * widthPixels) / imageWidth;
			}
			if (heightPixels > getHeight()) {
				heightPixels = getHeight();
				widthPixels = (imageWidth * heightPixels) / imageHeight;
			}
			int insetLeft = (getWidth() - widthPixels) / 2;
			int insetTop = (getHeight() - heightPixels) / 2;
			displayRect.set(insetLeft, insetTop, insetLeft + widthPixels,
					insetTop + heightPixels);

			aspectRatio = (float) image.getIntrinsicWidth()
					/ (float) image.getIntrinsicHeight();
			Resources r = context.getResources();
			DisplayMetrics dm = r.getDisplayMetrics();
			int width = (int) (image.getIntrinsicWidth()
					* dm.density + 0.5f);
			int height = (int) (image.getIntrinsicHeight()
					* dm.density + 0.5f);
			float cropScale;
			// Scales the drawable so its side that is shorter relative to the window's shape
			// matches the window, so it fills the window on both axes. The result is centred in
			// the view.
			if ((float) width * displayRect.height() > (float) height * displayRect.width()) {
				cropScale = (float) displayRect.height()
						/ (float) height;
			} else {
				cropScale = (float) displayRect.width()
						/ (float) width;
			}
			// Example: window 480x240, drawable 400x400 px: 400*240 is not greater than 400*480,
			// so cropScale is 480/400 = 1.2, giving 480x480, which overhangs the window
			// vertically.
			height *= cropScale;
			width *= cropScale;

			insetLeft = (getWidth() - width) / 2;
			insetTop = (getHeight() - height) / 2;
			imageRect.set(insetLeft, insetTop, insetLeft + width, insetTop
					+ height);
			
			// Each relayout resets the drawable to its fitted bounds.
			cropRect.set(imageRect);

			needsLayout = false;
		}
		// Runs on every draw; this is how touch edits to cropRect reach the screen.
		image.setBounds(cropRect);
		overlay.setBounds(displayRect);
	}

	/**
	 * On finger up, pulls back a drawable that has left the view entirely; for example a left
	 * below minus its width becomes minus its width, putting the right edge at 0. offsetTo keeps
	 * the size, and it redraws only if something moved.
	 */
	protected void settle() {
		boolean dirty = false;
		int left = cropRect.left;
		int top = cropRect.top;
		if (cropRect.left < -cropRect.width()) {
			left = -cropRect.width();
			dirty = true;
		}
		if (cropRect.top < -cropRect.height()) {
			top = -cropRect.height();
			dirty = true;
		}
		if (cropRect.left > getWidth()) {
			left = getWidth();
			dirty = true;
		}
		if (cropRect.top > getHeight()) {
			top = getHeight();
			dirty = true;
		}
		cropRect.offsetTo(left, top);
		if (dirty) {
			invalidate();
		}
	}

	/**
	 * Draws the drawable at its current bounds into a view-sized bitmap, cuts the window region
	 * scaled by imageRect width over cropRect width to undo the zoom, then resizes to the output
	 * size. Example: a 2x zoom gives scale 0.5, so a 480x240 window becomes 240x120 first. Needs a
	 * drawable and a finished layout, since it reads the rects layoutImage sets.
	 */
	public Bitmap getCropImage() {
		Bitmap imageBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(imageBitmap);
		image.draw(canvas);

		Matrix scaleMatrix = new Matrix();
		float scale = (float) imageRect.width() / (float) (cropRect.width());
		scaleMatrix.postScale(scale, scale);

		Bitmap croppedImage = Bitmap.createBitmap(imageBitmap,
				displayRect.left, displayRect.top, displayRect.width(),
				displayRect.height(), scaleMatrix, true);
		imageBitmap.recycle();
		Bitmap sizedImage = Bitmap.createScaledBitmap(croppedImage, imageWidth,
				imageHeight, false);
		croppedImage.recycle();
		return sizedImage;
	}
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel, e.g. 300 dp at density 1.5 gives
	 * 450.
	 */
	public int dipToPx(Context context, float dips) {
		return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
