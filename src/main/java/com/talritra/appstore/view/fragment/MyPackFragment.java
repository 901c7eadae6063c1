/*
 * Shows the signed-in user's gift packs in a paged RecyclerView, and when a row is tapped it
 * fetches that pack's game before showing the gift code in a dialog. onResume resets page to 1 and
 * requests it. Scrolling near the end calls loadNextPage, which increments page and requests
 * again. Each MyPackResponse then either replaces the adapter's rows (page 1) or appends to them.
 * A row tap saves the gift code and receive way and requests game detail; the matching
 * GameDetailResponse copies the code to the clipboard and opens the dialog. EventBus registration
 * spans onCreate to onDestroy.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.api.event.MyPackResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.PackDetail;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.PackDetailAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.PackUseDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyPackFragment extends BaseFragment {

    private RecyclerView packList;
    private View emptyView;
    /**
     * Replaced by each successful page response, so it refers to the latest page's list rather
     * than every loaded row.
     */
    private List<PackDetail> packs;
    private PackDetailAdapter packAdapter;
    /**
     * Set once a next page is requested and cleared when a page response arrives, so
     * scroll-triggered paging waits for each page before requesting the next.
     */
    private boolean manualUpdating;
    /**
     * Built on the first tap and then reused through update(), so the fragment holds at most one
     * dialog instance.
     */
    private PackUseDialog giftDialog;
    /**
     * This field and giftCode are captured from the tapped pack before the game-detail request,
     * and read back when its response arrives.
     */
    private String receiveWay;
    private String giftCode;
    /**
     * True from a row tap until the matching game-detail response arrives; taps in between are
     * ignored.
     */
    private boolean receiving;
    /**
     * Id returned by the last game-detail request; GameDetailResponse events with any other id are
     * ignored.
     */
    private int requestId;
    /**
     * Number of the page last requested, starting at 1; loadNextPage pre-increments it before
     * sending.
     */
    private int page;
    /**
     * Read from the action_bar_status argument: MODE_ALTERNATE shows the title bar, MODE_DEFAULT
     * hides it, and any other value leaves the layout's own visibility.
     */
    private int actionBarStatus;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per instance and unregistered in onDestroy. The fragment must be created
        // with arguments, since getArguments() is dereferenced directly on the next line.
        EventBus.getDefault().register(this);
        actionBarStatus = getArguments().getInt("action_bar_status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cached in rootView, so a recreated view reuses the same hierarchy
        // and skips initViews. super.onCreateView is called only after rootView is set, and its
        // return value is discarded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_pack, null);
            super.onCreateView(inflater, container, savedInstanceState);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts paging at page 1, so the response for it replaces the adapter's
        // rows instead of appending.
        page = 1;
        refreshPacks();
    }



    private void initViews() {
        titleText.setText(getBaseActivity().getString(R.string.my_pack));
        emptyView = rootView.findViewById(R.id.rl_empty_pack);
        packList = (RecyclerView) rootView.findViewById(R.id.rv_my_pack);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        packList.setLayoutManager(layoutManager);
        packList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads more only when scrolling down with the last visible row in the final two
                // positions: with 20 items, getItemCount() - 2 = 18, so rows 18 and 19 trigger it.
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int loadMorePosition = layoutManager.getItemCount() - 2;
                if (lastItem >= loadMorePosition && dy > 0) {
                    if (manualUpdating) {
                        LogUtils.logDebug(getLogTag(), "ignore manually update!");
                    } else {
                        loadNextPage();
                    }
                }
            }
        });
        if(actionBarStatus == MODE_ALTERNATE ){
            titleBar.setVisibility(View.VISIBLE);
        }else if(actionBarStatus == MODE_DEFAULT){
            titleBar.setVisibility(View.GONE);
        }

    }

    /**
     * shows the gift dialog with different content.
     */
    private void showGiftDialog(String giftCode, String receiveWay, Game game) {
        // Dismissing first means update() is never applied to a dialog that is on screen.
        dismissGiftDialog();
        if (giftDialog == null) {
            giftDialog = new PackUseDialog(getBaseActivity(), giftCode, receiveWay, game);
        } else {
            giftDialog.update(giftCode, receiveWay, game);
        }
        // Touches outside the dialog do not cancel it.
        giftDialog.setCanceledOnTouchOutside(false);
        giftDialog.show();
    }

    /**
     * dismisses gift dialog if it's showing.
     */
    private void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    public void onEventMainThread(IntValueResponse response) {
        // Only a value of 4 triggers a retry. page is decremented first so the pre-increment in
        // loadNextPage requests the same page again: for example, page 3 becomes 2 and then 3.
        if (response.value == 4) {
            page--;
            loadNextPage();
        }
    }

    /**
     * loads next page of my pack list
     */
    private void loadNextPage() {
        manualUpdating = true;
        // Unlike refreshPacks, it does not check isLoggedIn; getUserInfo is called before
        // AccountInfo.sessionToken is read, as in the other request paths.
        AccountManager.getInstance().getUserInfo();
        ApiService.getMyPacks(AccountInfo.sessionToken, ++page, AppUtils.generateUuid());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshPacks() {
        // Requests the current page only when an account is logged in; otherwise nothing is sent
        // and the list keeps what it showed.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().getUserInfo();
            ApiService.getMyPacks(AccountInfo.sessionToken, page, AppUtils.generateUuid());
        }
    }

    /**
     * HttpResponse event, packList is updated according to the result, an empty view is shown if the list is empty.
     *
     * @param event the http response of my pack
     */
    public void onEventMainThread(MyPackResponse event) {
        // Cleared for every state, including failures, so a failed page does not stop later scroll
        // loading.
        manualUpdating = false;
        switch (event.state) {
            case 1: // success
                // A null list is treated like an empty one by the checks below.
                packs = event.myPack.getData().data;
                // The empty view is shown only for an empty first page; an empty later page just
                // ends paging below. It is hidden once packs arrive.
                if (page == 1 && (packs == null || packs.size() == 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                }
                emptyView.setVisibility(View.GONE);
                // The first non-empty page builds the adapter and wires both click listeners.
                // Later page-1 responses replace rows, and any other page appends.
                if (packAdapter == null) {
                    packAdapter = new PackDetailAdapter(packs);
                    packAdapter.setOnPackButtonClickListener(new PackDetailAdapter.OnPackButtonClickListener() {
                        @Override
                        public void onPackButtonClick(PackDetail packDetail) {
                            // The pack button opens the pack detail page with gift_id and game_id
                            // as arguments.
                            Bundle bundle = new Bundle();
                            bundle.putInt("gift_id",packDetail.getGiftId());
                            bundle.putInt("game_id",packDetail.getGameId());
                            IntentNavigator.openSubPage(getBaseActivity(), PackDetailFragment.class.getName(),bundle);
                        }
                    });
                    packAdapter.setOnPackItemClickListener(new PackDetailAdapter.OnPackItemClickListener() {
                        @Override
                        public void onPackItemClick(PackDetail packDetail) {
                            // The gift code and receive way are saved here because the
                            // GameDetailResponse handler reads them from these fields, not from
                            // the response.
                            if (!receiving) {
                                receiving = true;
                                giftCode = packDetail.getGiftCode();
                                receiveWay = packDetail.getGiftDesc().receiveWay;
                                getBaseActivity().showLoading("");
                                //get game related info first
                                int gameId = packDetail.getGameId();
                                int deviceId = PrefsHelper.getInt(BaseApplication.getContext(), "device_id");
                                AccountManager.getInstance().getUserInfo();
                                // The returned id lets onEventMainThread(GameDetailResponse) skip
                                // responses to other requests.
                                requestId = ApiService.getGameDetail(gameId, deviceId, AccountInfo.sessionToken, null, AppUtils.generateUuid());
                            }
                        }
                    });
                    packList.setAdapter(packAdapter);
                } else if (page == 1) {
                    packAdapter.replacePacks(packs);
                } else {
                    packAdapter.addPacks(packs);
                }
                // Fewer than 20 rows marks the last page: a page of 7 sets the load-more state to
                // 0, while a full page of 20 leaves it unchanged.
                if (packs == null || packs.size() < 20) {
                    packAdapter.setLoadMoreState(0);
                }
                break;
            case 3: // failure
                // On failure the load-more state becomes -1 if a list exists, and the empty view
                // appears only when page 1 was the one requested.
                ToastUtils.showConnectionError(event.error);
                if (packAdapter != null) {
                    packAdapter.setLoadMoreState(-1);
                }
                if(page == 1){
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void onEventMainThread(GameDetailResponse event) {
        // Only the response matching requestId is handled; it re-enables taps and hides the
        // loading indicator whatever its state. On success the saved gift code is copied to the
        // clipboard before the dialog shows it.
        if (event.id == requestId) {
            receiving = false;
            getBaseActivity().hideLoading();
            switch (event.state) {
                case 1:
                    Game game = event.gameDetail.getData();
                    AppUtils.copyToClipboard(getBaseActivity(), giftCode);
                    showGiftDialog(giftCode, receiveWay, game);
                    break;
                case 3:
                    ToastUtils.showConnectionError(event.error);
                    break;
            }
        }
    }
}
