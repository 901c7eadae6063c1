/*
 * Hosts a set of gift pack pages under a tab strip, with a title bar and a download badge. The
 * pages come from a pager adapter backed by the child fragment manager. Selecting the last page
 * while logged out opens login, and if the user comes back still logged out the pager returns to
 * the first page. The badge counts paused download tasks and is refreshed on resume and on each
 * `DownloadFinishedEvent`, which is delivered while the fragment is registered with EventBus
 * between `onCreate` and `onDestroy`.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.event.DownloadFinishedEvent;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.view.adapter.GamePagerAdapter2;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

import de.greenrobot.event.EventBus;

public class GamePackFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the login opened from the last page; it is checked in `onActivityResult`.
     */
    private static final int REQUEST_CODE_LOGIN_PACK = 1349;

    private PagerSlidingMultipleTabsStrip tabsStrip;
    private ViewPager viewPager;
    private GamePagerAdapter2 pagerAdapter;

    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView downloadIcon;
    private TextView downloadCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance and reused when the view is created
        // again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_game_pack, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        tabsStrip = (PagerSlidingMultipleTabsStrip) rootView.findViewById(R.id.psts_tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_packs);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // host activity.
        pagerAdapter = new GamePagerAdapter2(getChildFragmentManager());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The last index is count minus one, for example 2 when there are 3 pages.
                if (i == pagerAdapter.getCount() - 1 && !AccountManager.getInstance().isLoggedIn()) {
                    //最后一页未登录，跳登录
                    IntentNavigator.openSubPageForResult(GamePackFragment.this, OneClickLoginFragment.class.getName(), null, REQUEST_CODE_LOGIN_PACK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(pagerAdapter);

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        downloadCountText = (TextView) rootView.findViewById(R.id.tv_download_count);
        downloadIcon = (ImageView) rootView.findViewById(R.id.bt_download);
        SystemHelper.setToolbarHeight(titleLayout, getHostActivity());
        titleText.setText(BaseApplication.getContext().getResources().getString(R.string.game_pack));

        // The tab strip is styled first and then linked to the pager.
        tabsStrip.setTextColor(getResources().getColor(R.color.light_black));
        tabsStrip.setInTextColor(getResources().getColor(R.color.orange));
        tabsStrip.setIndicatorColor(getResources().getColor(R.color.orange));
        tabsStrip.setUnderlineColor(getResources().getColor(R.color.bg_light_grey));
        tabsStrip.setUnderlineHeight(1);

        tabsStrip.setViewPager(viewPager);
        rootView.findViewById(R.id.btn_left).setOnClickListener(this);
        rootView.findViewById(R.id.rl_download_count_layout).setOnClickListener(this);
    }

    /**
     * A finished download can change the paused-task count, so the badge is recounted.
     */
    public void onEventMainThread(DownloadFinishedEvent event) {
        updateDownloadCount(DownloadUtils.countPausedTasks());
    }
    @Override
    public void onResume() {
        super.onResume();
        updateDownloadCount(DownloadUtils.countPausedTasks());
    }

    public void updateDownloadCount(int downloadCount) {
        // A count of 0 shows the download icon; any other count hides the icon and shows the
        // number.
        if (downloadCount != 0) {
            downloadIcon.setVisibility(View.GONE);
            downloadCountText.setVisibility(View.VISIBLE);
            downloadCountText.setText(downloadCount + "");
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadCountText.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                getHostActivity().onBackPressed();
                break;
            case R.id.rl_download_count_layout:
                IntentNavigator.openSubPage(getHostActivity(), DownloadListFragment.class.getName(), null);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If login did not happen, the pager leaves the last page and returns to page 0; a
        // successful login leaves the last page selected.
        if (requestCode == REQUEST_CODE_LOGIN_PACK) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                viewPager.setCurrentItem(0);
            }
        }
    }
}
