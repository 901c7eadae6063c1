/*
 * Lists the user's bank cards and routes to the add-card, identification or card-detail pages. On
 * each resume with a connection, it requests bound-user data and the card list, keeping both
 * returned ids. EventBus handlers on the main thread act only on responses whose id matches. The
 * bound-user response sets the authenticated flag that both the empty view and the right icon use
 * to choose the next page. Tapping a card posts it as a sticky event and opens the detail page for
 * a result; returning from detail or identification requests the list again.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BindUserResponse;
import com.talritra.appstore.api.event.MyBankCardHolder;
import com.talritra.appstore.api.event.MyBankCardResponse;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.MyBankCardAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 我的银行卡界面
 */
public class BankCardFragment extends BaseFragment implements View.OnClickListener, MyBankCardAdapter.OnCardClickListener {

    private RecyclerView cardList;
    private MyBankCardAdapter cardAdapter;
    private RelativeLayout emptyView;
    private String userId;
    /**
     * Id of the latest getBoundUser request, refreshed on every resume.
     */
    private int authRequestId;
    private View loadingView;
    /**
     * Overwritten by onResume and onActivityResult, so only the response to the list request sent
     * last is shown.
     */
    private int cardListRequestId;
    /**
     * Starts false, is set from the bound-user response, and is reset to false on return from the
     * identification page.
     */
    private boolean authenticated;

    /**
     * Request codes passed to openSubPageForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_REFRESH = 0x1;
    private static final int REQUEST_CODE_IDENTIFY = 0x3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        userId = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_bankcard, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_no_bank_card);
        emptyView.setOnClickListener(this);
        // The loading layout stays visible until a matching card list response arrives, or until
        // onViewCreated finds no connection.
        loadingView = rootView.findViewById(R.id.layout_load_state);
        cardList = (RecyclerView) rootView.findViewById(R.id.rv_my_bankcard);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        cardList.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(BaseApplication.getAppContext().getResources().getString(R.string.my_bankcard));
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setBackgroundResource(R.drawable.selector_deep_color_listen_click);
        rightIconView.setOnClickListener(this);
        // With no connection there is no list response to hide the loading layout, so it is hidden
        // here.
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this page from any other page fetches both
        // requests again.
        if (NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            //实名认证
            authRequestId = ApiService.getBoundUser(userId, AccountInfo.sessionToken);
            cardListRequestId = ApiService.getBankCards(userId, AccountInfo.sessionToken);
        }
    }

    /**
     * 获取实名认证结果
     *
     * @param bindUserEvent
     */
    public void onEventMainThread(BindUserResponse bindUserEvent) {
        if (bindUserEvent.id == authRequestId) {
            switch (bindUserEvent.state) {
                case 1:
                    // The nested getData calls unwrap the bound-user record; the authentication
                    // flag and the true name both come from it.
                    authenticated = bindUserEvent.getBindUser().getData().getData().isAuthentication();
                    String name = bindUserEvent.getBindUser().getData().getData().getTrueName();
                    // The true name is stored in preferences under the key "name".
                    PrefsHelper.setString(getBaseActivity(), "name", name);
                    break;
                case 3:
                    ToastUtils.showConnectionError(bindUserEvent.error);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 获取银行卡列表
     */
    public void onEventMainThread(MyBankCardResponse bankCardEvent) {
        if (bankCardEvent.id == cardListRequestId) {
            //隐藏加载中布局
            loadingView.setVisibility(View.INVISIBLE);
            switch (bankCardEvent.state) {
                case 1:
                    ArrayList<MyBankCard> cards = bankCardEvent.myBankCard.getData().getData();
                    //判断银行卡是否为空
                    if (null != cards && cards.size() != 0) {
                        //显示银行卡列表
                        emptyView.setVisibility(View.GONE);
                        // The adapter is built from the first non-empty list, and later lists
                        // replace its data through setCards.
                        if (cardAdapter == null) {
                            cardAdapter = new MyBankCardAdapter(getBaseActivity(), cards);
                        }else {
                            cardAdapter.setCards(cards);
                        }
                        // The adapter and click listener are set again after every successful,
                        // non-empty response.
                        cardList.setAdapter(cardAdapter);
                        cardAdapter.setOnCardClickListener(this);
                    } else {
                        //提示绑定银行卡
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    ToastUtils.showConnectionError(bankCardEvent.error);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCardClick(MyBankCard card) {
        // A sticky post stays in EventBus after delivery, so a subscriber that registers after
        // this call can still receive the card.
        EventBus.getDefault().postSticky(new MyBankCardHolder(card));
        //打开银行卡详情界面
        IntentNavigator.openSubPageForResult(this,BankCardDetailFragment.class.getName(), null,REQUEST_CODE_REFRESH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked, so any return carrying one of these request codes
        // reloads the list.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_REFRESH:
                cardListRequestId = ApiService.getBankCards(userId, AccountInfo.sessionToken);
                break;
            case REQUEST_CODE_IDENTIFY:
                //刷新后台银行卡列表
                cardListRequestId = ApiService.getBankCards(userId, AccountInfo.sessionToken);
                // Cleared so the next tap routes by this flag again only after a fresh bound-user
                // response sets it.
                authenticated = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //添加银行卡
            case R.id.rl_no_bank_card:
                // When authenticated is true, the identification page opens with a title argument
                // for a result. Otherwise the add-card page opens without a result.
                if (authenticated) {
                    //实名认证界面
                    Bundle bundle = new Bundle();
                    // context comes from BaseFragment; the title string is passed under the key
                    // "title".
                    bundle.putString("title",context.getString(R.string.identification));
                    IntentNavigator.openSubPageForResult(this,ChangeInformationFragment.class.getName(),bundle,REQUEST_CODE_IDENTIFY);
                } else {
                    //添加银行卡界面
                    IntentNavigator.openSubPage(getBaseActivity(), AddBankCardFragment.class.getName(), null);
                }
                break;
            case R.id.iv_right:
                // Same routing as the empty view, so the right icon and the empty view always lead
                // to the same page.
                if (authenticated) {
                    //实名认证界面
                    Bundle bundle = new Bundle();
                    bundle.putString("title",context.getString(R.string.identification));
                    IntentNavigator.openSubPageForResult(this,ChangeInformationFragment.class.getName(),bundle,REQUEST_CODE_IDENTIFY);
                }else {
                    IntentNavigator.openSubPage(getBaseActivity(), AddBankCardFragment.class.getName(), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered in onDestroyView to pair with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
