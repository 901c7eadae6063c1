/*
 * My-bill screen with three tabs: the first two switch pages in a ViewPager, and the third toggles
 * a panel holding a grid of bill categories. selectTab keeps the tab icons, text colours, pager
 * page and panel in step. It is called both from tab clicks and from the pager's page-change
 * listener. Half a second after the view is created, a bill request is sent. The matching
 * BillResponse fills the grid, and tapping a grid item opens a bill page chosen by that entry's
 * index.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BillResponse;
import com.talritra.appstore.bean.BillTypeDetail;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.BillTypeAdapter;
import com.talritra.appstore.view.adapter.StatusPagerAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 我的账单界面
 */
public class BillFragment2 extends BaseFragment implements View.OnClickListener {

    private String userId;
    /**
     * Panel holding the category grid, hidden until the third tab expands it.
     */
    private RelativeLayout categoryPanel;


    // ViewPager 容器
    private ViewPager viewPager;

    // 三个选项卡迷你图标
    private View[] tabIcons = new View[3];

    // 三个选项卡标签
    private TextView[] tabTexts = new TextView[3];//0 1全部账单 进行中

    // 二级目录
    private GridView gridView;

    /**
     * Stays 0 until the delayed request below runs.
     */
    private int billTypeRequestId;
    /**
     * Full bill-type list from the server. Grid positions map to this list with an offset of two.
     */
    private ArrayList<BillTypeDetail> billTypes;
    private BillTypeAdapter billTypeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        userId = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_bill, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        categoryPanel = (RelativeLayout) rootView.findViewById(R.id.rl_category);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        // Built with the child fragment manager, so the pager's pages belong to this fragment.
        viewPager.setAdapter(new StatusPagerAdapter(getBaseActivity(),getChildFragmentManager()));
        tabTexts[0] = (TextView) rootView.findViewById(R.id.tv_all_bill);
        tabTexts[1] = (TextView) rootView.findViewById(R.id.tv_ongoing_bill);
        tabTexts[2] = (TextView) rootView.findViewById(R.id.tv_bill_category);
        tabIcons[0] = rootView.findViewById(R.id.iv_all_bill);
        tabIcons[1] = rootView.findViewById(R.id.iv_ongoing_bill);
        tabIcons[2] = rootView.findViewById(R.id.iv_bill_category);
        rootView.findViewById(R.id.rl_all_bill).setOnClickListener(this);
        rootView.findViewById(R.id.rl_ongoing_bill).setOnClickListener(this);
        rootView.findViewById(R.id.rl_bill_category).setOnClickListener(this);
        // The initial highlight matches tab 0, the pager's starting page.
        tabIcons[0].setSelected(true);
        tabTexts[0].setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.orange));
        categoryPanel.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(BaseApplication.getAppContext().getResources().getString(R.string.my_bill));
        // The request is posted 500 ms later on the application's handler instead of being sent
        // right away.
        BaseApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The last three arguments are passed to getBills exactly as they stand.
                billTypeRequestId = ApiService.getBills(userId, AccountInfo.sessionToken, 0, 0,1);
            }
        },500);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //全部账单
            case R.id.rl_all_bill:
                selectTab(0);
                break;
            //进行中
            case R.id.rl_ongoing_bill:
                selectTab(1);
                break;
            //账单分类
            case R.id.rl_bill_category:
                selectTab(2);
                break;

            default:
                break;
        }
    }

    /**
     * 更改页面选中状态
     *
     * @param position
     */
    private void selectTab(int position) {
        // 重置选择状态
        for (View tabIcon : tabIcons) {
            // Every tab is reset before the chosen one is highlighted, so exactly one tab looks
            // selected.
            tabIcon.setSelected(false);
        }
        for (TextView tabText : tabTexts) {
            tabText.setTextColor(BaseApplication.getAppContext().getResources().getColor(
                    R.color.light_black));
        }
        // 选择当前项
        tabIcons[position].setSelected(true);
        tabTexts[position].setTextColor(BaseApplication.getAppContext().getResources().getColor(
                R.color.orange));

        // 切换页面
        if (position < 2) {
            tabTexts[2].setText(R.string.category);
            categoryPanel.setVisibility(View.GONE);
            viewPager.setCurrentItem(position);
        }
        // 切换分类
        if (position == 2) {
            // Position 2 only toggles the panel and its label. The pager keeps its current page
            // while the third tab is highlighted.
            if (categoryPanel.getVisibility() == View.VISIBLE) {
                // 收起
                tabTexts[2].setText(R.string.category);
                categoryPanel.setVisibility(View.GONE);
            } else {
                // 展开
                tabTexts[2].setText(R.string.category_expanded);
                categoryPanel.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 获取账单总目录数据
     *
     * @param billEvent
     */
    public void onEventMainThread(BillResponse billEvent) {
        if (billEvent.id == billTypeRequestId) {
            switch (billEvent.state) {
                case 1:
                    billTypes = billEvent.getBill().getData().getBillType();
                    //设置账单总目录数据
                    if (billTypeAdapter == null) {
                        billTypeAdapter = new BillTypeAdapter(getBaseActivity(), billTypes);
                        gridView.setAdapter(billTypeAdapter);
                    }
                    //各系统条目点击监听事件
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            openBillType(position);
                        }
                    });
                    break;
                case 3:
                    ToastUtils.showConnectionError(billEvent.error);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 总系目录点击事件
     *
     * @param position
     */
    private void openBillType(int position) {
        //去除前两个一级目录
        int type = billTypes.get(position + 2).getIndex();
        Bundle bundle;
        switch (type) {
            // Indexes 2, 3, 5 and 10 open BillFragment3 with the title, the type, and sub_type as
            // the int 0.
            case 2:
            case 3:
            case 5:
            case 10:
                bundle = new Bundle();
                bundle.putString("title", billTypes.get(position + 2).getTitle());
                bundle.putInt("bill_type", type);
                bundle.putInt("sub_type", 0);
                IntentNavigator.openSubPage(getBaseActivity(), BillFragment3.class.getName(), bundle);
                break;

            //带子类型的账单
            case 4:
            // Indexes 4, 7 and 9 pass the entry's sub-type string array under the same "sub_type"
            // key to BillFragment.
            case 7:
            case 9:
                bundle = new Bundle();
                bundle.putString("title", billTypes.get(position + 2).getTitle());
                bundle.putInt("bill_type", type);
                bundle.putStringArray("sub_type", billTypes.get(position + 2).getSubType());
                IntentNavigator.openSubPage(getBaseActivity(), BillFragment.class.getName(), bundle);
                break;
            // Index 6 opens MultipleBillFragment and index 8 opens AccountsReceivableBillFragment;
            // any other index does nothing.
            case 6:
                IntentNavigator.openSubPage(getBaseActivity(),MultipleBillFragment.class.getName(),null);
                break;
            case 8:
                IntentNavigator.openSubPage(getBaseActivity(), AccountsReceivableBillFragment.class.getName(),null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 页面切换监听
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight in step when the user swipes between pages.
            selectTab(position);
        }

    }
}
