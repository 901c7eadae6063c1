/*
 * Shows a game's screenshots in a swipeable pager, with one dot per photo and a highlighted dot
 * that slides along. readArguments takes the URL array and start index from the host activity's
 * intent bundle "args", under the keys GameIntroFragment sets. onCreateView reads those values on
 * every call but inflates only once. onViewCreated then builds the pager and dots, opens the pager
 * at the start index, and places the highlighted dot once the layout has been measured. Tapping a
 * photo acts as a back press.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talritra.appstore.R;
import com.talritra.appstore.utils.DensityUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.base.BaseFragment;

/**
 * <游戏图片预览Fragment>
 */
public class GamePhotoPreviewFragment extends BaseFragment {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    private ImageView selectedIndicator;

    private String[] photoUrls;
    private int photoIndex;

    /**
     * Pixel distance between the left edges of the first two dots, measured once after layout; it
     * is 0 until then, so the highlighted dot stays at the left edge.
     */
    private int indicatorOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_info_preview, null);
            findViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupIndicators();
        setupListeners();
    }

    private void readArguments() {
        // Expects the host activity's intent to carry an "args" bundle; without it, args is null
        // here.
        Bundle args = getBaseActivity().getIntent().getBundleExtra("args");
        photoUrls = args.getStringArray("gamePhotoUrl");
        photoIndex = args.getInt("gamePhotoId");
    }

    private void findViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_game_info_preview);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_game_info_indicator);
        selectedIndicator = (ImageView) rootView.findViewById(R.id.guid_iv_selected_indicator);
    }

    private void setupIndicators() {
        viewPager.setAdapter(new PhotoPagerAdapter());
        // Each dot is 10dp square, and every dot but the first gets a 10dp left margin, so
        // neighbouring dots normally start 20dp apart.
        for (int i = 0; i < photoUrls.length; ++i) {
            ImageView indicator = new ImageView(getBaseActivity());
            indicator.setImageResource(R.drawable.shape_dot_normal);
            int width = DensityUtils.dipToPx(getBaseActivity(), 10.0f);
            int height = DensityUtils.dipToPx(getBaseActivity(), 10.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (i != 0) {
                params.leftMargin = DensityUtils.dipToPx(getBaseActivity(), 10.0f);
            }
            indicatorLayout.addView(indicator, params);
        }
        // Set after the adapter so the pager opens on the photo that was tapped.
        viewPager.setCurrentItem(photoIndex);
    }

    private void setupListeners() {
        // Dot positions exist only after layout, so the offset is measured in a one-shot global
        // layout listener that removes itself; with a single photo nothing is measured and the
        // highlighted dot is left where it is.
        indicatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (photoUrls.length > 1) {
                    if (indicatorOffset == 0) {
                        indicatorOffset = (indicatorLayout.getChildAt(1).getLeft() - indicatorLayout.getChildAt(0).getLeft());
                    }
                    // For example, an offset of 40 px and index 2 give a margin of 80; the added
                    // 0.5 rounds the result to the nearest pixel.
                    int leftMargin = (int) (indicatorOffset * photoIndex + 0.5f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedIndicator.getLayoutParams();
                    params.leftMargin = leftMargin;
                    selectedIndicator.setLayoutParams(params);
                }
                indicatorLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (photoUrls.length > 1) {
                    // Moves the highlighted dot in step with the swipe: an offset of 40, position
                    // 1 and positionOffset 0.25 give 40 + 10 + 0.5, which truncates to 50.
                    int leftMargin = (int) (indicatorOffset * position + indicatorOffset * positionOffset + 0.5f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedIndicator.getLayoutParams();
                    params.leftMargin = leftMargin;
                    selectedIndicator.setLayoutParams(params);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Makes one ImageView per URL when it is needed and removes it when destroyed; the view itself
     * is the page key, so isViewFromObject compares identity.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoUrls != null ? photoUrls.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(getBaseActivity());
            // FIT_XY stretches each screenshot to fill the page, ignoring its aspect ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.displayImage(photoUrls[position], view, true);
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
