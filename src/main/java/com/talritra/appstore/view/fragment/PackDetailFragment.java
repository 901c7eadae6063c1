/*
 * Shows one gift pack for one game and lets the user claim it or reuse a code already claimed. The
 * pack id and game id come from the fragment arguments. The view is built once, and at that point
 * the fragment requests both the pack detail and the game detail. Results arrive as EventBus
 * events on the main thread, and they fill the shared fields packDetail and game that the bottom
 * button depends on. Claiming a pack needs a logged-in session. The download status of the game is
 * read before the claim request is sent, and the result of the claim is shown in one of three
 * reusable dialogs.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.DownloadFinishedEvent;
import com.talritra.appstore.api.event.EmptyMarkerEvent;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.GetPackResponse;
import com.talritra.appstore.api.event.PackDetailResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GetPackData;
import com.talritra.appstore.bean.PackDetail;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.dialog.PackGetDialog;
import com.talritra.appstore.view.dialog.PackGetFailDialog;
import com.talritra.appstore.view.dialog.PackUseDialog;

import de.greenrobot.event.EventBus;

public class PackDetailFragment extends com.talritra.appstore.view.base.BaseFragment implements View.OnClickListener{

    private int giftId;
    private int gameId;

    /**
     * Holds the id returned by ApiService.getPack in onClick. Only GetPackResponse events that
     * carry this id are handled.
     */
    private int giftRequestId;
    /**
     * Holds the id of the game-detail request made in requestPackData. GameDetailResponse events
     * with any other id are skipped.
     */
    private int gameRequestId;

    /**
     * Filled in onClick from DownloadUtils.getOrCreateDownloadInfo(game). Its status decides
     * whether the claim request is sent.
     */
    private DownLoadInfo downloadInfo;

    private PackDetail packDetail;
    private Game game;

    private RelativeLayout titleBar;
    private ImageView downloadButton;
    private TextView downloadCountText;
    private ImageView gameIconView;
    private TextView packNameText;
    private TextView remainTimeText;
    private TextView packCodeText;
    private TextView packContentText;
    private TextView expiredTimeText;
    private TextView accessWayText;
    private RelativeLayout loadStateLayout;
    private View refreshView;
    private TextView getOrUseText;
    private View giftCodeLayout;

    private PackUseDialog useDialog;
    private PackGetDialog receiveDialog;
    private PackGetFailDialog errorDialog;

    /**
     * Request code for the login page opened from the bottom button. onActivityResult matches on
     * it to reload the pack after login.
     */
    private static final int REQUEST_CODE_LOGIN = 21;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the event handlers active for the
        // whole fragment lifetime, not just while the view exists.
        EventBus.getDefault().register(this);
        giftId = getArguments().getInt("gift_id");
        gameId = getArguments().getInt("game_id");
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        // The view and its first requests are created only once. A later onCreateView returns the
        // same rootView without sending the requests again.
        if (rootView == null) {
            rootView = inf.inflate(R.layout.fragment_pack_detail, null);
            initViews();
            requestPackData();
        }
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is refreshed on every resume, because the number may have changed while
        // another page was in front.
        int count = DownloadUtils.countPausedTasks();
        showDownloadCount(count);
    }

    public void showDownloadCount(int count) {
        // A non-zero count replaces the download icon with the number. For example, a count of 3
        // hides the icon and shows "3". A count of 0 brings the icon back.
        if (count != 0) {
            downloadButton.setVisibility(View.GONE);
            downloadCountText.setVisibility(View.VISIBLE);
            downloadCountText.setText("" + count);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            downloadCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestPackData() {
        // The id of this request is not stored, so onEventMainThread(PackDetailResponse) takes any
        // pack-detail response without matching an id.
        ApiService.getPackDetail(giftId, getSessionId(), AppUtils.generateUuid());
        // The device id is read from preferences, and the session id is null when nobody is logged
        // in.
        gameRequestId = ApiService.getGameDetail(gameId, PrefsHelper.getInt(BaseApplication.getInstance(), "device_id"), getSessionId(), null, AppUtils.generateUuid());
    }

    private void reloadPackData() {
        // With no mobile or Wi-Fi connection, the refresh view stays visible and no request is
        // sent. Otherwise the loading layout replaces it while both details are requested again.
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            refreshView.setVisibility(View.VISIBLE);
            loadStateLayout.setVisibility(View.GONE);
        } else {
            loadStateLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            requestPackData();
        }
    }

    public void onEventMainThread(GetPackResponse response) {
        if (response.id == giftRequestId) {
            getBaseActivity().dismissLoadingDialog();
            switch (response.state) {
                case 1:
                    GetPackData.GetPackContent data = response.getPack.getData().getData();
                    // A claim only counts when a non-empty code comes back. The code is also
                    // written into packDetail, so the next tap on the bottom button copies and
                    // reuses it instead of claiming again.
                    if (data != null && !TextUtils.isEmpty(data.giftCode)) {
                        giftCodeLayout.setVisibility(View.VISIBLE);
                        packCodeText.setText(data.giftCode);
                        getOrUseText.setText(getBaseActivity().getString(R.string.pack_use));
                        packDetail.setGiftCode(data.giftCode);
                        // Passes game to the dialog as well. game stays null until the game-detail
                        // response arrives.
                        showReceiveDialog(data.giftCode,data.giftDesc.receiveWay);
                    }else{
                        showErrorDialog();
                    }
                    break;
                case 3:
                    showErrorDialog();
                    break;
            }
        }
    }

    /**
     * Only the response to this fragment's own game-detail request is handled. Responses with
     * other ids are ignored.
     */
    public void onEventMainThread(GameDetailResponse response) {
        if (response.id != gameRequestId) return;
        switch (response.state) {
            case 1:
                // The returned Game does not carry the id, so the id from the arguments is set on
                // it. GameHolder and the dialogs later use this Game.
                game = response.gameDetail.getData();
                game.setGameId(gameId);
                ImageLoader.displayImage(game.getIcon(), gameIconView, true);
                break;
            case 3:
                ToastUtils.showConnectionError(response.error);
                break;
        }
    }

    public void onEventMainThread(DownloadFinishedEvent event) {
        // A finished download can change the count, so the badge is recounted in the same way as
        // in onResume.
        int count = DownloadUtils.countPausedTasks();
        showDownloadCount(count);
    }

    private String getSessionId(){
        // Returns the stored session token only while logged in. Requests made while logged out
        // get null.
        return AccountManager.getInstance().isLoggedIn() ? AccountInfo.sessionToken : null;
    }

    public void onEventMainThread(PackDetailResponse response) {
        // The loading layout is hidden for every state. State 3 then shows the refresh view so the
        // user can retry.
        loadStateLayout.setVisibility(View.GONE);
        switch (response.state) {
            case 1:
                packDetail = response.packDetail.getData().data;
                bindPackDetail();
                break;
            case 3:
                refreshView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showUseDialog(String packCode, String accessWay) {
        // Each dialog is created once and reused. Later calls only update its content with the new
        // code, access way and game.
        if (useDialog == null) {
            useDialog = new PackUseDialog(getBaseActivity(), packCode, accessWay,game);
        } else {
            useDialog.update(packCode, accessWay,game);
        }
        useDialog.setCanceledOnTouchOutside(false);
        useDialog.show();
    }

    private void dismissUseDialog() {
        if (useDialog != null && useDialog.isShowing()) useDialog.dismiss();
    }

    private void showReceiveDialog(String packCode, String accessWay) {
        // Closes any of the three dialogs that is still showing, so only the receive dialog is
        // visible after this call.
        dismissUseDialog();
        dismissReceiveDialog();
        dismissErrorDialog();
        if (receiveDialog == null) {
            receiveDialog = new PackGetDialog(getBaseActivity(),packCode,accessWay,game);
        } else {
            receiveDialog.update(packCode,accessWay,game);
        }
        receiveDialog.setCanceledOnTouchOutside(false);
        receiveDialog.show();
    }

    private void dismissReceiveDialog() {
        if (receiveDialog != null && receiveDialog.isShowing()) receiveDialog.dismiss();
    }

    private void showErrorDialog() {
        dismissUseDialog();
        dismissReceiveDialog();
        dismissErrorDialog();
        if (errorDialog == null) {
            errorDialog = new PackGetFailDialog(getBaseActivity());
        }
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) errorDialog.dismiss();
    }

    private void bindPackDetail() {
        packNameText.setText(packDetail.getGiftName());
        // The current time is divided by 1000 to get seconds before DateUtils.daysBetween compares
        // it with the pack's expiry time.
        remainTimeText.setText(getBaseActivity().getString(R.string.pack_remain_time, DateUtils.daysBetween(System.currentTimeMillis() / 1000, packDetail.getExpiredTime())));
        packContentText.setText(packDetail.getGiftDesc().giftContent);
        expiredTimeText.setText(getBaseActivity().getString(R.string.expired_time, DateUtils.formatDate(packDetail.getExpiredTime())));
        accessWayText.setText(packDetail.getGiftDesc().receiveWay);
        // An empty gift code means the pack has not been claimed. The code row is hidden and the
        // button reads "get". Otherwise the code is shown and the button reads "use".
        if (TextUtils.isEmpty(packDetail.getGiftCode())) {
            giftCodeLayout.setVisibility(View.GONE);
            getOrUseText.setText(getBaseActivity().getString(R.string.get_pack));
        } else {
            giftCodeLayout.setVisibility(View.VISIBLE);
            packCodeText.setText(packDetail.getGiftCode());
            getOrUseText.setText(getBaseActivity().getString(R.string.pack_use));
        }
    }

    private void initViews() {
        //info area
        gameIconView = (ImageView) rootView.findViewById(R.id.iv_game_icon);
        packNameText = (TextView) rootView.findViewById(R.id.tv_pack_name);
        remainTimeText = (TextView) rootView.findViewById(R.id.tv_remain_time);
        packCodeText = (TextView) rootView.findViewById(R.id.tv_pack_code);
        packContentText = (TextView) rootView.findViewById(R.id.tv_pack_content);
        expiredTimeText = (TextView) rootView.findViewById(R.id.tv_expired_time);
        accessWayText = (TextView) rootView.findViewById(R.id.tv_access_way);
        loadStateLayout = (RelativeLayout) rootView.findViewById(R.id.layout_load_state);
        refreshView = rootView.findViewById(R.id.refresh);
        downloadButton = (ImageView) rootView.findViewById(R.id. bt_download);
        downloadCountText = (TextView) rootView.findViewById(R.id.tv_download_count);

        //title bar
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titleText.setText(getBaseActivity().getResources().getString(R.string.pack_detail));
        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        // Sets the height of the title bar through SystemHelper.setToolbarHeight.
        SystemHelper.setToolbarHeight(titleBar, getBaseActivity());

        //bottom layout
        giftCodeLayout = rootView.findViewById(R.id.ll_pack_code);
        getOrUseText = (TextView) rootView.findViewById(R.id.tv_get_or_use);
        rootView.findViewById(R.id.btn_left).setOnClickListener(this);
        rootView.findViewById(R.id.rl_download_count_layout).setOnClickListener(this);
        rootView.findViewById(R.id.rl_bottom).setOnClickListener(this);
        rootView.findViewById(R.id.rl_pack_title).setOnClickListener(this);
        refreshView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                reloadPackData();
                break;
            case R.id.btn_left:
                getBaseActivity().onBackPressed();
                break;
            case R.id.rl_download_count_layout:
                IntentNavigator.openSubPage(getBaseActivity(), DownloadListFragment.class.getName(), null);
                break;
            case R.id.rl_pack_title:
                // Works only after the game detail has loaded. The game is posted as a sticky
                // event before the start, so subscribers that register after the post can still
                // read it.
                if(game!=null){
                    EventBus.getDefault().postSticky(new GameHolder(game));
                    Intent intent = new Intent();
                    intent.setClass(BaseApplication.getInstance(), GameDetailFragment.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_bottom:
                // A logged-out user is sent to login first. onActivityResult reloads the pack once
                // that page returns.
                if(!AccountManager.getInstance().isLoggedIn()){
                    IntentNavigator.openSubPageForResult(this, OneClickLoginFragment.class.getName(), null,REQUEST_CODE_LOGIN);
                    break;
                }
                // Both details must have loaded. Until then the tap does nothing.
                if(game!=null && packDetail!=null) {
                    if (TextUtils.isEmpty(packDetail.getGiftCode())) {//get pack
                        downloadInfo = DownloadUtils.getOrCreateDownloadInfo(game);
                        // The pack is requested from the server only when the download record's
                        // status is 108. Any other status opens the receive dialog with no code or
                        // access way.
                        if (downloadInfo.status != 108) {
                            showReceiveDialog(null,null);
                        } else {
                            getBaseActivity().showLoadingDialog("");
                            giftRequestId = ApiService.getPack(getSessionId(), packDetail.getGiftId(), packDetail.getGameId(), packDetail.getGiftType(), 1, AppUtils.generateUuid());
                        }
                    } else {//use pack
                        // The code is copied to the clipboard before the use dialog appears.
                        AppUtils.copyToClipboard(getBaseActivity(),packDetail.getGiftCode());
                        showUseDialog(packDetail.getGiftCode(),packDetail.getGiftDesc().receiveWay);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code. The pack detail is requested again with the current session so
        // the claimed state can show, and an EmptyMarkerEvent is posted.
        if(requestCode == REQUEST_CODE_LOGIN) {
            ApiService.getPackDetail(giftId,getSessionId(), AppUtils.generateUuid());
            EventBus.getDefault().post(new EmptyMarkerEvent());
        }
    }
}
