/*
 * Hosts the red-packet screen: a tab strip bound to a ViewPager whose pages come from
 * CouponStatusPagerAdapter through the child fragment manager. The layout is inflated and
 * initViews runs only on the first onCreateView. onViewCreated then sets the title and a
 * right-hand button that opens a message dialog with the use-red-packet title and message.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.view.adapter.CouponStatusPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.MessageDialog;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

public class MyRedPacketFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_red_packet, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(AppUtils.getString(R.string.my_red_packet));
        rightButton.setBackgroundResource(R.drawable.selector_deep_color_listen_click);
        setRightText(context.getString(R.string.use_red_packet), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and it is shown before its title and content
                // text are set.
                MessageDialog messageDialog = new MessageDialog(getBaseActivity());
                messageDialog.show();
                messageDialog.setTitleText(context.getString(R.string.use_red_packet));
                messageDialog.setContentText(context.getString(R.string.red_packet_dialog_message));

            }
        });
        setupEmptyState();
        setupFooter();
    }

    private void initViews() {

        // The tabs use light black text, orange for the selected tab and indicator, and a light
        // grey underline of height 1.
        PagerSlidingMultipleTabsStrip pagerSlidingMultipleTabsStrip = (PagerSlidingMultipleTabsStrip) rootView.findViewById(R.id.pists_red_packet_tabs);
        pagerSlidingMultipleTabsStrip.setTextColor(getResources().getColor(R.color.light_black));
        pagerSlidingMultipleTabsStrip.setInTextColor(getResources().getColor(R.color.orange));
        pagerSlidingMultipleTabsStrip.setIndicatorColor(getResources().getColor(R.color.orange));
        pagerSlidingMultipleTabsStrip.setUnderlineColor(getResources().getColor(R.color.bg_light_grey));
        pagerSlidingMultipleTabsStrip.setUnderlineHeight(1);


        ViewPager pagerViewContainer = (ViewPager) rootView.findViewById(R.id.vp_red_packet_container);
        // Tab pages are nested under this fragment through getChildFragmentManager, and the first
        // tab is selected.
        pagerViewContainer.setAdapter(new CouponStatusPagerAdapter(getChildFragmentManager()));
        pagerSlidingMultipleTabsStrip.setViewPager(pagerViewContainer);
        pagerViewContainer.setCurrentItem(0);
    }

    /**
     * Has no body, so the call in onViewCreated changes nothing; the same holds for setupFooter.
     */
    private void setupEmptyState() {

    }

    private void setupFooter() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
