/*
 * Shows the personal-center screen: account figures are read from AccountManager and refreshed
 * through ApiService requests, whose replies arrive as EventBus events. Each request stores its
 * returned id, and the handlers ignore replies with any other id. A stored token without a live
 * login first triggers a token login, and a successful login chains a user-info request. A
 * successful user-info reply is saved into AccountManager and then bound to the views. A badge
 * counts games with pending updates; those records are written to and counted from DatabaseManager
 * on background executors.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.GameUpdateHolder;
import com.talritra.appstore.api.event.GameUpdateResponse;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.api.event.MyGameResponse;
import com.talritra.appstore.api.event.UpdateInfoHolder;
import com.talritra.appstore.api.event.UserInfoResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.bean.UserInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.ui.Presenter;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.download.TaskExecutor;
import com.talritra.appstore.view.widget.CircleImageView;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import org.json.JSONException;

import de.greenrobot.event.EventBus;

public class MeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,Presenter {
    /**
     * Application context captured when the fragment is constructed; used for resources, toasts
     * and the database instance, independent of attachment.
     */
    private Context context = BaseApplication.getAppContext();
    private TextView loginText; //登录
    private TextView balanceText; //余额
    private TextView treasureText; //金宝
    private TextView ventureFundText; //抵用劵
    private TextView wealthText; //提成
    private TextView updateCountText; //游戏更新个数
    private TextView redPacketText; //红包
    private NestedScrollView scrollView;
    private CircleImageView avatarView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Ids of the latest login and user-info requests; loadUserInfo, the login handler, onResume
     * and onRefresh overwrite userInfoRequestId, so only the newest user-info reply is applied.
     */
    private int loginRequestId, userInfoRequestId;
    /**
     * Regenerated through AppUtils.generateUuid on every onCreateView and sent with the login and
     * user-info requests.
     */
    private String deviceId;
    /**
     * Set in onCreate; holds installed games and per-package update records that the update
     * handlers read and write.
     */
    private DatabaseManager gameDatabase;
    private LinearLayout balanceLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameDatabase = DatabaseManager.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered on every onCreateView and unregistered in onDestroyView, so handlers only run
        // while a view exists.
        EventBus.getDefault().register(this);
        deviceId = AppUtils.generateUuid();
        // Layout lookups and the installed-games sync run only the first time; later calls return
        // the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, null);
            initViews();
            syncInstalledGames();
            super.onCreateView(inflater,container,savedInstanceState);
        }
        return rootView;
    }

    /**
     * Builds the installed-apps JSON and calls ApiService.getMyGameUpdates on the TaskExecutor
     * pool instead of the main thread. If either step throws JSONException, only the stack trace
     * is printed.
     */
    private void syncInstalledGames() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiService.getMyGameUpdates(PackageUtils.getUserAppsJson(BaseApplication.getAppContext()), AppUtils.generateUuid(), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the views and registers this fragment as the click listener for every tappable row;
     * onClick dispatches on the view id.
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);

        loginText = (TextView) rootView.findViewById(R.id.tv_login);
        loginText.setOnClickListener(this);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.nsv);

        balanceText = (TextView) rootView.findViewById(R.id.tv_value1);
        treasureText = (TextView) rootView.findViewById(R.id.tv_value2);
        ventureFundText = (TextView) rootView.findViewById(R.id.tv_venture_fund);
        wealthText = (TextView) rootView.findViewById(R.id.tv_wealth);
        redPacketText = (TextView) rootView.findViewById(R.id.tv_red_packet_amount);
        updateCountText = (TextView) rootView.findViewById(R.id.tv_game_update_count);
        avatarView = (CircleImageView) rootView.findViewById(R.id.iv_avatar);
        rootView.findViewById(R.id.tv_my_promotion).setOnClickListener(this);
        rootView.findViewById(R.id.setup).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_wealth).setOnClickListener(this);

        rootView.findViewById(R.id.tv_game_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_game).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_collection).setOnClickListener(this);
        rootView.findViewById(R.id.rl_balance).setOnClickListener(this);
        rootView.findViewById(R.id.rl_venture_fund).setOnClickListener(this);
        rootView.findViewById(R.id.rl_sales_fund).setOnClickListener(this);
        rootView.findViewById(R.id.rl_login).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_red_packet).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_pack).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_install_package).setOnClickListener(this);
        // rl_balance is both a click target and the container that bindUserInfo shows only for
        // coach accounts.
        balanceLayout = (LinearLayout) rootView.findViewById(R.id.rl_balance);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUserInfo();
    }

    private void loadUserInfo() {
        String token = AccountManager.getInstance().getUserInfo().getToken();
        if (TextUtils.isEmpty(token)) {
            showLoggedOutState();
        } else {
            //没登录上，而网络可以使用的状态下，先登录
            if (NetworkUtils.isNetworkAvailable(getAttachedContext()) && !AccountManager.getInstance().isLoggedIn()) {
                loginRequestId = ApiService.loginByToken(token, deviceId);
            //其他状态下，获取用户信息
            } else {
                if (NetworkUtils.isNetworkAvailable(getAttachedContext()))
                    userInfoRequestId = ApiService.getUserInfo(deviceId, AccountInfo.sessionToken);
                // Runs in both the online and offline cases of this branch; a non-null push client
                // id is reported with status value 1 and the current session token, while a null
                // id skips the report.
                String cid = PushManager.getInstance().getClientid(getAttachedContext());
                if (cid != null) {
                    ApiService.updateClientStatus(cid, AccountInfo.sessionToken, 1, AppUtils.generateUuid());
                }
            }
        }
    }

    /**
     * Reads every field from AccountManager's stored user info, not from a response, so it shows
     * whatever saveUserInfo last stored. Balance, treasure and fund go through
     * SystemHelper.formatMoney, while wealth and bonus go through AppUtils.formatPriceFen, so the
     * two groups are formatted by different helpers.
     */
    private void bindUserInfo() {
        if (AccountManager.getInstance().getUserInfo().isCoach()) {
            balanceLayout.setVisibility(View.VISIBLE);
        } else {
            balanceLayout.setVisibility(View.GONE);
        }
        String nickName = AccountManager.getInstance().getUserInfo().getNickName();
        String avatarUrl = AccountManager.getInstance().getUserInfo().getUserIcon();
        // An empty icon URL falls back to the bundled default head portrait.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageResource(R.drawable.icon_head_portrait_white);
        } else {
            ImageLoader.loadImage(avatarUrl, avatarView, false);
        }
        loginText.setText(nickName);
        balanceText.setText(SystemHelper.formatMoney(AccountManager.getInstance().getUserInfo().getBalance()));
        treasureText.setText(SystemHelper.formatMoney(AccountManager.getInstance().getUserInfo().getTreasure()));
        ventureFundText.setText(SystemHelper.formatMoney(AccountManager.getInstance().getUserInfo().getFund()));
        wealthText.setText(AppUtils.formatPriceFen(AccountManager.getInstance().getUserInfo().getWealth()));
        redPacketText.setText(AppUtils.formatPriceFen(AccountManager.getInstance().getUserInfo().getBonus()));
    }

    /**
     * Clears every figure and hides the coach-only balance row. Used when no token is stored, when
     * a resume finds no login, and after a user-info reply in state 3.
     */
    private void showLoggedOutState() {
        balanceLayout.setVisibility(View.GONE);
        loginText.setText(context.getResources().getString(R.string.login_personal_center));
        avatarView.setImageResource(R.drawable.icon_head_portrait_white);
        balanceText.setText("");
        treasureText.setText("");
        ventureFundText.setText("");
        wealthText.setText("");
        redPacketText.setText("");
    }

    /////////////////////////////////////login and response
    public void onEventMainThread(LoginResponse loginResponse) {
        // Replies to any other request id are dropped, so an older login cannot overwrite the
        // session.
        if (loginResponse.id == loginRequestId) {
            switch (loginResponse.state) {
                // State 1 stores the session id in AccountInfo.sessionToken and the user key in
                // AccountManager. The other states change nothing, except state 3 with error 9,
                // which shows a login-failure toast.
                case 1:
                    AccountInfo.sessionToken = loginResponse.getLogin().getData().getSessionId();
                    AccountManager.getInstance().saveValue(AccountManager.NameKey.USER_KEY, loginResponse.getLogin().getData().getUserKey());
                    // Uses the session just stored, so the user-info request carries the new
                    // token; its id replaces any earlier one.
                    userInfoRequestId = ApiService.getUserInfo(deviceId, AccountInfo.sessionToken);
                    break;
                case 2:
                    break;
                case 3:
                    if (loginResponse.error == 9) {
                        ToastUtils.showToast(context, R.string.login_failure);
                    }
                    break;
                case 4:
                    break;
                case 5:
                    break;
            }
        }
    }

    //////////////////////////////////get user info and response
    public void onEventMainThread(UserInfoResponse userInfoResponse) {
        // The refresh spinner stops on any user-info reply, even one for a superseded id, before
        // the id check.
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        if (userInfoResponse.id == userInfoRequestId) {
            switch (userInfoResponse.state) {
                case 1:
                    // Saving must come before bindUserInfo, because bindUserInfo reads from
                    // AccountManager, not from the response.
                    saveUserInfo(userInfoResponse.userInfo.data);
                    bindUserInfo();
                    break;
                case 2:
                    break;
                case 3:
                    // State 3 drops the stored login and shows the cleared, logged-out view.
                    AccountManager.getInstance().logout();
                    showLoggedOutState();
                    break;
                case 4:
                    break;
                case 5:
                    break;

            }
        }
    }

    /**
     * Persists the ten server fields one by one under their NameKey entries. The phone number and
     * monthly consumption are stored but not displayed here, and the token and session are not
     * touched.
     */
    private void saveUserInfo(UserInfo userInfo) {
        AccountManager.getInstance().saveValue(AccountManager.NameKey.IS_COACH, userInfo.isCoach());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.USER_ICON, userInfo.getUserIcon());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.NICK_NAME, userInfo.getNickName());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.PHONE_NUMBER, userInfo.getPhoneNumber());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.FUND, userInfo.getFund());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.TREASURE, userInfo.getTreasure());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.BALANCE, userInfo.getBalance());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.WEALTH, userInfo.getWealth());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.MONTH_CONSUME, userInfo.getMonthConsume());
        AccountManager.getInstance().saveValue(AccountManager.NameKey.BONUS, userInfo.getBonus());
    }
    /////////////////////////////////////////////////////////////////onClick Action
    @Override
    public void onClick(View v) {
        // Rows that need an account check isLoggedIn at tap time; when logged out they open the
        // one-click login page, and balance and collection show a toast first. Promotion and
        // wealth send non-coach users to the promoter sign-up page with jump_source 0 or 1
        // respectively. Venture fund, update check, my games, installed packages and settings open
        // without a login check.
        switch (v.getId()) {
            case R.id.rl_login:
                if (AccountManager.getInstance().isLoggedIn()) {
                    IntentNavigator.openSubPage(getAttachedContext(), PersonalCenterFragment.class.getName(), null);
                } else {
                    IntentNavigator.openSubPage(getAttachedContext(), OneClickLoginFragment.class.getName(), null);
                }
                break;
            case R.id.rl_balance:
                if (AccountManager.getInstance().isLoggedIn()) {
                    IntentNavigator.openSubPage(getAttachedContext(), BalanceFragment.class.getName(), null);
                } else {
                    ToastUtils.showToast(BaseApplication.getAppContext(), "您还没登录，请先登录");
                    IntentNavigator.openSubPage(getAttachedContext(), OneClickLoginFragment.class.getName(), null);
                }
                break;
            case R.id.rl_sales_fund:
                // Sales fund opens nothing; the tap only shows a toast.
                ToastUtils.showToast(BaseApplication.getAppContext(), "暂未开放");
                break;
            case R.id.rl_venture_fund:
                IntentNavigator.openSubPage(getAttachedContext(), VentureFundFragment.class.getName(), null);
                break;
            case R.id.tv_game_refresh:
                //检测更新
                IntentNavigator.openSubPage(getAttachedContext(), GameUpdateActivity.class.getName(), null);
                break;
            case R.id.tv_my_game:
                //我的游戏
                IntentNavigator.openSubPage(getAttachedContext(), MyGameFragment.class.getName(), null);
                break;
            case R.id.tv_my_pack:
                if (AccountManager.getInstance().isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    // Only the pack page receives an action_bar_status value.
                    bundle.putInt("action_bar_status", 1);
                    IntentNavigator.openSubPage(getAttachedContext(), MyPackFragment.class.getName(), bundle);
                } else {
                    IntentNavigator.openSubPage(getAttachedContext(), OneClickLoginFragment.class.getName(), null);
                }
                break;
            case R.id.tv_my_install_package:
                IntentNavigator.openSubPage(getAttachedContext(), InstalledPackageFragment.class.getName(), null);
                break;
            case R.id.tv_my_collection:
                if (AccountManager.getInstance().isLoggedIn()) {
                    IntentNavigator.openSubPage(getAttachedContext(), CollectionListFragment.class.getName(), null);
                } else {
                    ToastUtils.showToast(BaseApplication.getAppContext(), "您还没登录，请先登录");
                    IntentNavigator.openSubPage(getAttachedContext(), OneClickLoginFragment.class.getName(), null);
                }
                break;
            case R.id.tv_my_red_packet:
                if (AccountManager.getInstance().isLoggedIn()) {
                    IntentNavigator.openSubPage(getAttachedContext(), MyRedPacketFragment.class.getName(), null);
                } else {
                    IntentNavigator.openSubPage(getAttachedContext(), OneClickLoginFragment.class.getName(), null);
                }
                break;
            case R.id.tv_my_promotion:
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (!AccountManager.getInstance().getUserInfo().isCoach()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("jump_source", 0);
                        IntentNavigator.openSubPage(getAttachedContext(), BecomePromoterFragment.class.getName(), bundle);
                    } else {
                        IntentNavigator.openSubPage(getAttachedContext(), MyPromotionFragment.class.getName(), null);
                    }
                } else {
                    IntentNavigator.openSubPage(getAttachedContext(), OneClickLoginFragment.class.getName(), null);
                }
                break;
            case R.id.tv_my_wealth:
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (!AccountManager.getInstance().getUserInfo().isCoach()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("jump_source", 1);
                        IntentNavigator.openSubPage(getAttachedContext(), BecomePromoterFragment.class.getName(), bundle);
                    } else {
                        IntentNavigator.openSubPage(getAttachedContext(), MyWealthFragment.class.getName(), null);
                    }
                } else {
                    IntentNavigator.openSubPage(getAttachedContext(), OneClickLoginFragment.class.getName(), null);
                }
                break;
            case R.id.setup:
                IntentNavigator.openSubPage(getAttachedContext(), SettingsFragment.class.getName(), null);
                break;
        }
    }

    //////////////////////////////////my game and response
    public void onEventMainThread(MyGameResponse myGameResponse) {
        // Only state 1 acts: the returned game list is merged into the local database on the main
        // thread.
        switch (myGameResponse.state) {
            case 1:
                saveInstalledGames(myGameResponse.myGame.getData().getData());
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
        }
    }

    /**
     * Sets each game's id to its package name. If the installed version differs from the server's
     * curVer, curVer is replaced with the installed version. The game is saved only when no record
     * with that id exists, so existing records keep their stored data.
     */
    private void saveInstalledGames(final ArrayList<Game> games) {
        for (Game game : games) {
            game.setId(game.getPackgename());
            String systemVersion = AppUtils.getPackageVersionName(BaseApplication.getAppContext(), game.getPackgename());
            if (!systemVersion.equals(game.getCurVer())) game.setCurVer(systemVersion);
            //过滤数据
            if (!gameDatabase.hasGame(game.getId())) gameDatabase.saveGame(game);
        }
    }

    ///////////////////////////////////update games and response
    public void onEventMainThread(GameUpdateResponse gameUpdateResponse) {
        // A response with hasUpdate set returns at once and leaves the badge unchanged.
        if (gameUpdateResponse.hasUpdate) return;
        switch (gameUpdateResponse.state) {
            case 1:
                // Counts entries flagged update or recommendUpdate. New packages get a fresh
                // record keyed by package name; stored ones reuse their record, and ignored ones
                // are skipped and not counted. Example: three flagged entries, one already stored
                // and ignored, give a badge of 2.
                int count = 0;
                ArrayList<GameUpdateInfo> gameUpdateInfos = gameUpdateResponse.myGameUpdate.getData().getData();
                // An empty or missing list returns without calling showUpdateCount, so the badge
                // keeps its previous value.
                if (gameUpdateInfos == null || gameUpdateInfos.size() == 0) return;
                for (GameUpdateInfo gameUpdateInfo : gameUpdateInfos) {
                    if ((gameUpdateInfo.recommendUpdate || gameUpdateInfo.update) && !gameDatabase.hasGameUpdateInfo(gameUpdateInfo.packgename)) {
                        String current = AppUtils.getPackageVersionName(BaseApplication.getAppContext(), gameUpdateInfo.packgename);
                        gameUpdateInfo.id = gameUpdateInfo.packgename;
                        // The server's curVer is moved to newVer before curVer is replaced with
                        // the installed version; swapping these two lines would lose it.
                        gameUpdateInfo.newVer = gameUpdateInfo.curVer;
                        gameUpdateInfo.curVer = current;
                        saveGameUpdate(gameUpdateInfo);
                        count++;
                    } else if ((gameUpdateInfo.recommendUpdate || gameUpdateInfo.update) && gameDatabase.hasGameUpdateInfo(gameUpdateInfo.packgename)) {
                        // The stored record is updated instead of the incoming one, so its
                        // isIgnore flag and other local fields are kept.
                        GameUpdateInfo tem = gameDatabase.getGameUpdateInfo(gameUpdateInfo.packgename);
                        if (tem.isIgnore) continue;
                        String current = AppUtils.getPackageVersionName(BaseApplication.getAppContext(), gameUpdateInfo.packgename);
                        tem.newVer = gameUpdateInfo.curVer;
                        tem.curVer = current;
                        saveGameUpdate(tem);
                        count++;
                    }
                }
                showUpdateCount(count);
                break;
            // State 3 hides the badge.
            case 3:
                showUpdateCount(0);
                break;
        }
    }

    /**
     * Writes go through the database executor, so they may finish after this returns; the count
     * shown by the response handler comes from the response, not from the database.
     */
    private void saveGameUpdate(final GameUpdateInfo gameUpdateInfo) {
        TaskExecutor.getDatabaseInstance().execute(new Runnable() {
            @Override
            public void run() {
                gameDatabase.saveGameUpdateInfo(gameUpdateInfo);
            }
        });
    }

    /**
     * Both holder events recount pending updates from the database rather than from a response.
     */
    public void onEventMainThread(GameUpdateHolder gameUpdateHolder) {
        refreshUpdateCount();
    }

    public void onEventMainThread(UpdateInfoHolder updateInfoHolder) {
        refreshUpdateCount();
    }

    /**
     * Loads all stored update records in doInBackground and counts them in onPostExecute on the
     * main thread. A record counts when it is flagged update or recommendUpdate and is not
     * ignored. Example: records {update}, {recommendUpdate, ignored} and {neither} give 1.
     */
    public void refreshUpdateCount() {
        new AsyncTask<Void, Void, ArrayList<GameUpdateInfo>>() {
            @Override
            protected ArrayList<GameUpdateInfo> doInBackground(Void... params) {
                return queryUpdates(params);
            }

            @Override
            protected void onPostExecute(ArrayList<GameUpdateInfo> gameUpdateInfos) {
                countUpdatable(gameUpdateInfos);
            }

            protected ArrayList<GameUpdateInfo> queryUpdates(Void... params) {
                return gameDatabase.getAllGameUpdateInfos();
            }

            protected void countUpdatable(ArrayList<GameUpdateInfo> gameUpdateInfos) {
                super.onPostExecute(gameUpdateInfos);
                int count = 0;
                for (GameUpdateInfo gameUpdateInfo : gameUpdateInfos) {
                    if (!gameUpdateInfo.recommendUpdate && !gameUpdateInfo.update) continue;
                    if (gameUpdateInfo.isIgnore) continue;
                    count++;
                }
                showUpdateCount(count);
            }
        }.execute();
    }

    /**
     * Zero hides the badge; any other count shows it, formatted through the download_count string
     * resource.
     */
    public void showUpdateCount(int updateCount) {
        if (updateCount != 0) {
            updateCountText.setVisibility(View.VISIBLE);
            updateCountText.setText(AppUtils.getFormattedInt(R.string.download_count, updateCount));
        } else {
            updateCountText.setVisibility(View.GONE);
        }
    }

    /////////////////////////////////////////fragment life cycle
    @Override
    public void onResume() {
        // Logged out shows the cleared view. Logged in sends a fresh user-info request when
        // online, and binds stored values right away only when the stored nickname is empty.
        if (!AccountManager.getInstance().isLoggedIn()) {
            showLoggedOutState();
        } else {
            if (NetworkUtils.isNetworkAvailable(getAttachedContext()))
                userInfoRequestId = ApiService.getUserInfo(deviceId, AccountInfo.sessionToken);
            if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getNickName())) bindUserInfo();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // After unregistering, no events reach the handlers that touch the views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Sends a request only when online; the spinner is stopped by the UserInfoResponse
        // handler.
        if (NetworkUtils.isNetworkAvailable(getAttachedContext()))
            userInfoRequestId = ApiService.getUserInfo(deviceId, AccountInfo.sessionToken);
    }

    @Override
    public void start() {
        // Scrolls the page back to the top; initViews must have run so that scrollView is set.
        scrollView.smoothScrollTo(0,0);
    }
}
