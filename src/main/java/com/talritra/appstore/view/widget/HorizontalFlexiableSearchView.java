/*
 * A search box whose margins move between start and end values as a scroll progress is fed in, and
 * whose icon, background and text colour switch to selected variants once progress reaches a
 * boundary. Construction reads styled attributes, inflates the text view, applies the normal
 * resources, computes margin deltas and fills the two-state arrays; attaching applies the start
 * margins. applyScrollProgress then interpolates margins from the deltas and picks states from the
 * arrays. Parent layout params must be MarginLayoutParams.
 */
package com.talritra.appstore.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talritra.appstore.AppStyleable;
import com.talritra.appstore.R;

public class HorizontalFlexiableSearchView extends FrameLayout {
	/**
	 * Two-entry state arrays, index 0 normal and 1 selected; each exists only when its selected
	 * attribute was given, matching the corresponding has-states check.
	 */
	private Drawable[] icons;
	private int[] backgrounds;
	private int[] textColors;

	private Context context;
	private TextView searchTextView;

	/**
	 * currentTextColor holds a color resource id, not a color; setSearchTextColor resolves it.
	 */
	private int currentTextColor;
	private int currentBackgroundRes;
	private Drawable currentIcon;

	private int iconRes;
	private int selectedIconRes;

	private int backgroundRes;
	private int selectedBackgroundRes;

	private int textColorRes;
	private int selectedTextColorRes;

	/**
	 * Margins in pixels from getDimension; each delta is the absolute gap between its start and
	 * end value.
	 */
	private float startLeftMargin;
	private float startRightMargin;
	private float startBottomMargin;

	private float endLeftMargin;
	private float endRightMargin;
	private float endBottomMargin;

	private float leftDelta;
	private float rightDelta;
	private float bottomDelta;

	private static final float DEFAULT_BOUNDARY = 0.9f;

	private float updateBoundary = DEFAULT_BOUNDARY;

	private static final int DEFAULT_ICON_RES = R.drawable.icon_gray_search;
	private static final int DEFAULT_BACKGROUND_RES = R.drawable.shape_bg_search_white;
	private static final int DEFAULT_TEXT_COLOR_RES = R.color.text_gray;

	public HorizontalFlexiableSearchView(Context context) {
		super(context);
		this.context = context;
		readAttributes(null);
	}

	public HorizontalFlexiableSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(attrs);
	}

	public HorizontalFlexiableSearchView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readAttributes(attrs);
	}

	/**
	 * Indices 0 to 11 are positions in the styleable array. 0 doubles as the not-set value, so a
	 * missing resource falls back to the defaults and a missing margin is 0; without attributes
	 * everything takes these defaults.
	 */
	private void readAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					AppStyleable.Styleable.SerchViewBehavior);
			startLeftMargin = a.getDimension(0, 0f);
			startRightMargin = a.getDimension(1, 0f);
			startBottomMargin = a.getDimension(2, 0f);

			endLeftMargin = a.getDimension(3, 0f);
			endRightMargin = a.getDimension(4, 0f);
			endBottomMargin = a.getDimension(5, 0f);

			iconRes = a.getResourceId(6, 0);
			selectedIconRes = a.getResourceId(7, 0);

			backgroundRes = a.getResourceId(8, 0);
			selectedBackgroundRes = a.getResourceId(9, 0);

			textColorRes = a.getResourceId(10, 0);
			selectedTextColorRes = a.getResourceId(11, 0);

			a.recycle();
		}

		// The inflation happens here, so every constructor has a text view.
		searchTextView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.horizontal_flexiable_search_view, this)
				.findViewById(R.id.tv_search_view);

		// Order matters: applyResources writes to the inflated text view, and prepareStates copies
		// the current values it chose into slot 0.
		applyResources();
		computeDeltas();
		prepareStates();
	}

	private void applyResources() {
		currentIcon = context.getResources().getDrawable(
				(iconRes == 0 ? DEFAULT_ICON_RES : iconRes));
		setSearchIcon(currentIcon);
		currentBackgroundRes = (backgroundRes == 0 ? DEFAULT_BACKGROUND_RES
				: backgroundRes);
		setSearchBackground(currentBackgroundRes);

		currentTextColor = (textColorRes == 0 ? DEFAULT_TEXT_COLOR_RES
				: textColorRes);
		setSearchTextColor(currentTextColor);
	}

	/**
	 * setCompoundDrawables draws a drawable at its own bounds, so they are set to its minimum size
	 * first.
	 */
	private void setSearchIcon(Drawable drawable) {
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		searchTextView.setCompoundDrawables(drawable, null, null, null);
	}

	private void setSearchBackground(int res) {
		setBackgroundResource(res);
	}

	private void setSearchTextColor(int color) {
		searchTextView.setTextColor(context.getResources().getColor(color));
	}

	public void setSearchText(String text) {
		searchTextView.setText(text);
	}

	private void prepareStates() {
		if (selectedIconRes != 0) {
			icons = new Drawable[2];
			icons[0] = currentIcon;
			Drawable icon = context.getResources().getDrawable(
					R.drawable.icon_search);
			icons[1] = icon;
		}

		if (selectedBackgroundRes != 0) {
			backgrounds = new int[2];
			backgrounds[0] = currentBackgroundRes;
			backgrounds[1] = selectedBackgroundRes;
		}

		if (selectedTextColorRes != 0) {
			textColors = new int[2];
			textColors[0] = currentTextColor;
			textColors[1] = selectedTextColorRes;
		}
	}

	private void computeDeltas() {
		rightDelta = Math.abs(startRightMargin - endRightMargin);
		leftDelta = Math.abs(startLeftMargin - endLeftMargin);
		bottomDelta = Math.abs(startBottomMargin - endBottomMargin);
	}

	/**
	 * Example: a 56 px toolbar and a 36 px view give an end bottom margin of 10, centring the view
	 * vertically. Both must already be laid out, or the heights read as 0.
	 */
	public void setAutoFitToolbar(View toolbar) {
		endBottomMargin = (toolbar.getHeight() - getHeight()) / 2f;
		computeDeltas();
	}

	private boolean hasIconStates() {
		return selectedIconRes != 0;
	}

	private boolean hasBackgroundStates() {
		return selectedBackgroundRes != 0;
	}

	private boolean hasTextColorStates() {
		return selectedTextColorRes != 0;
	}

	/**
	 * No range check; progress equal to the boundary already counts as selected.
	 */
	public void setUpdateBoundary(float boundary) {
		this.updateBoundary = boundary;
	}

	private void applyMargins() {
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		// Start margins are truncated to whole pixels.
		params.leftMargin = (int) startLeftMargin;
		params.rightMargin = (int) startRightMargin;
		params.bottomMargin = (int) startBottomMargin;
		setLayoutParams(params);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		applyMargins();
	}

	/**
	 * Each margin moves from its start toward its end by delta times progress. Example: start left
	 * 40, end 10, delta 30 at progress 0.5 gives 25, and progress 1 gives 10. Progress outside 0
	 * to 1 extrapolates, and abs keeps results non-negative. Every call sets layout params, which
	 * requests a new layout.
	 */
	public void applyScrollProgress(float progress) {
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		params.leftMargin = (int) (Math
				.abs(startLeftMargin >= endLeftMargin ? startLeftMargin
						- leftDelta * progress : startLeftMargin + leftDelta
						* progress));
		params.rightMargin = (int) (Math
				.abs(startRightMargin >= endRightMargin ? startRightMargin
						- rightDelta * progress : startRightMargin + rightDelta
						* progress));
		params.bottomMargin = (int) (Math
				.abs(startBottomMargin >= endBottomMargin ? startBottomMargin
						- bottomDelta * progress : startBottomMargin
						+ bottomDelta * progress));
		setLayoutParams(params);

		// States switch in one step at updateBoundary rather than blending.
		if (hasIconStates()) {
			if (progress >= updateBoundary) {
				setSearchIcon(icons[1]);
			} else {
				setSearchIcon(icons[0]);
			}
		}

		if (hasBackgroundStates()) {
			if (progress >= updateBoundary) {
				setSearchBackground(backgrounds[1]);
			} else {
				setSearchBackground(backgrounds[0]);
			}
		}

		if (hasTextColorStates()) {
			if (progress >= updateBoundary) {
				setSearchTextColor(textColors[1]);
			} else {
				setSearchTextColor(textColors[0]);
			}
		}
	}

}
