/*
 * Shows one game's detail tab: its description, update notes, gift count, a strip of screenshots
 * and a grid of related games. The first onCreateView builds the views and, 200 ms later on the
 * main handler, asks ApiService for the game detail, keeping the returned id in requestId. The
 * reply comes back over EventBus as a GameDetailResponse. Only a reply whose id matches requestId
 * is used, and bindGame fills the views from it. The retry button calls loadData to send the
 * request again. The gift row and screenshots open sub-pages through IntentNavigator, and a grid
 * item passes its game as a sticky GameHolder before starting GameDetailFragment.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.ReloadEvent;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.view.adapter.GameIntroAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.MoreTextView;
import com.talritra.appstore.view.widget.MyGridView;

import de.greenrobot.event.EventBus;

public class GameIntroFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Bundle key for the package name; newInstance writes it and onCreate reads it back alongside
     * the "gameID" key.
     */
    private static String PACKAGE_NAME_KEY = "packageName";
    private int gameId;
    /**
     * Installed version name of packageName, set by readChannel; stays null while the package is
     * not installed, and loadData reuses whatever value it last held.
     */
    private String channel = null;
    private MoreTextView introduceView;
    private MoreTextView updateExplainView;
    private MyGridView moreGridView;
    private Game game;
    /**
     * Id of the most recent detail request; assigning a new one makes every earlier in-flight
     * reply fail the id check in onEventMainThread.
     */
    private int requestId;
    private LinearLayout photoContainer;
    private LinearLayout giftLayout;
    private View refreshView;
    private RelativeLayout loadStateLayout;
    private String packageName;

    private TextView giftCountView;

    private View divideLine;

    /**
     * Stores both values in the fragment arguments so they survive re-creation; the keys must
     * match the ones read in onCreate.
     */
    public static GameIntroFragment newInstance(int gameId, String packageName) {
        Bundle args = new Bundle();
        args.putInt("gameID", gameId);
        args.putString(PACKAGE_NAME_KEY, packageName);
        GameIntroFragment fragment = new GameIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads arguments before super.onCreate, so the fragment must be built through newInstance
        // or getArguments() is null here.
        this.gameId = getArguments().getInt("gameID");
        this.packageName = getArguments().getString(PACKAGE_NAME_KEY);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers on every call, including when the cached rootView is returned; onDestroyView
        // unregisters, keeping the two calls paired.
        EventBus.getDefault().register(this);
        // Views, listeners and the first request are set up only when no root view exists yet;
        // later calls just return the cached one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_intro, null);
            photoContainer = (LinearLayout) rootView.findViewById(R.id.ll_images);
            introduceView = (MoreTextView) rootView.findViewById(R.id.mtv_game_introduce);
            updateExplainView = (MoreTextView) rootView.findViewById(R.id.mtv_update_explain);
            moreGridView = (MyGridView) rootView.findViewById(R.id.mgv_game_more);
            refreshView = rootView.findViewById(R.id.refresh);
            // Starting state is spinner shown and retry hidden, until a matching reply or a retry
            // click changes them.
            refreshView.setVisibility(View.INVISIBLE);
            loadStateLayout = (RelativeLayout) rootView.findViewById(R.id.layout_load_state);
            loadStateLayout.setVisibility(View.VISIBLE);
            giftLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift);
            giftCountView = (TextView) rootView.findViewById(R.id.tv_game_gift_count);
            divideLine = rootView.findViewById(R.id.v_divide_line);
            giftLayout.setOnClickListener(this);
            refreshView.setOnClickListener(this);
            moreGridView.setOnItemClickListener(this);

            // request the game detail after a short delay
            BaseApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String token = null;
                    // The session token is sent only for a logged-in account; otherwise the
                    // request carries null.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        token = AccountInfo.sessionToken;
                    }
                    // Channel is read just before the request so that the installed version name
                    // is included in it.
                    channel = readChannel();
                    requestId = ApiService.getGameDetail(gameId, PrefsHelper.getInt(BaseApplication.getAppContext(), "device_id")
                            , token, channel, AppUtils.generateUuid());
                }
            }, 200L);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    /**
     * Called on the main thread through greenrobot EventBus's onEventMainThread convention; any
     * matching reply hides the loading layout, whatever its state.
     */
    public void onEventMainThread(GameDetailResponse event) {
        // Only the reply to this tab's latest request counts; other pages' replies are ignored.
        if (event.id != requestId) {
            return;
        }
        loadStateLayout.setVisibility(View.GONE);
        switch (event.state) {
            // loaded
            case 1:
                // Success can still carry null data; bindGame then shows the retry view instead of
                // content.
                game = event.gameDetail.getData();
                bindGame();
                break;
            // request failed
            case 3:
                refreshView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void bindGame() {
        refreshView.setVisibility(game == null ? View.VISIBLE : View.GONE);
        if (game == null) {
            return;
        }
        // 介绍
        introduceView.setText(game.getDescription());
        // 更新说明
        updateExplainView.setText(game.getVerInfo());
        // 是否有礼包
        if (game.getGift_count() <= 0) {
            giftLayout.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
            giftCountView.setText(String.valueOf(game.getGift_count()));
        }
        // 图片
        final String[] photoUrls = game.getGamePhoto();
        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());

        // 显示非最后一张图片
        for (int i = 0; i < photoUrls.length - 1; i++) {
            final int photoIndex = i;
            View v = inflater.inflate(R.layout.item_game_intro_perview_normal, photoContainer, false);
            ImageView photoView = (ImageView) v.findViewById(R.id.iv_preview);
            photoContainer.addView(v);
            ImageLoader.displayImage(photoUrls[i], photoView, true);
            bindPhotoClick(photoView, photoUrls, photoIndex);
        }

        // 显示最后一张图片
        if (photoUrls.length > 0) {
            View v = inflater.inflate(R.layout.item_game_intro_perview_last, photoContainer, false);
            ImageView photoView = (ImageView) v.findViewById(R.id.iv_preview);
            photoContainer.addView(v);
            ImageLoader.displayImage(photoUrls[photoUrls.length - 1], photoView, true);
            bindPhotoClick(photoView, photoUrls, photoUrls.length - 1);
        }
        // 更多
        moreGridView.setAdapter(new GameIntroAdapter(getBaseActivity(), game.getGameMore()));
    }

    /**
     * Passes the whole URL array plus the tapped index under the keys that
     * GamePhotoPreviewFragment.readArguments reads, so the preview can page through every photo
     * starting at this one.
     */
    private void bindPhotoClick(ImageView photoView, final String[] photoUrls, final int photoIndex) {
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putStringArray("gamePhotoUrl", photoUrls);
                args.putInt("gamePhotoId", photoIndex);
                IntentNavigator.openSubPage(getBaseActivity(), GamePhotoPreviewFragment.class.getName(), args);
            }
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posted sticky so the event stays available after this call returns and the started
        // screen can still pick up the chosen game.
        EventBus.getDefault().postSticky(new GameHolder(game.getGameMore().get(position)));
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getAppContext(), GameDetailFragment.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry swaps the retry view for the spinner, then loadData decides again whether to
            // send a request.
            case R.id.refresh:
                // 重新加载
                refreshView.setVisibility(View.GONE);
                loadStateLayout.setVisibility(View.VISIBLE);
                loadData();
                break;
            case R.id.ll_gift:
                Bundle args = new Bundle();
                // Relies on game being set; the gift row is only visible after bindGame has seen a
                // count above zero.
                args.putInt("gameID",game.getGameId());
                args.putString("name",game.getName());
                IntentNavigator.openSubPage(getBaseActivity(), GamePackDetailFragment.class.getName(),args);
                break;
            default:
                break;
        }
    }

    /**
     * With no mobile or Wi-Fi connection, shows retry and sends nothing. Otherwise posts a
     * ReloadEvent for other subscribers and sends a fresh request that replaces requestId. This
     * path sends AccountInfo.sessionToken without the login check the first request makes.
     */
    public void loadData() {
        if (!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            loadStateLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
            loadStateLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new ReloadEvent());
            requestId = ApiService.getGameDetail(gameId, PrefsHelper.getInt(BaseApplication.getAppContext(), "device_id")
                    , AccountInfo.sessionToken, channel, AppUtils.generateUuid());
        }
    }

    /**
     * Updates channel only when a package name was given and that package is installed; in every
     * other case it returns the previous value, which is null at first.
     */
    public String readChannel() {
        if (packageName != null) {
            if (PackageUtils.isPackageInstalled(BaseApplication.getAppContext(), packageName)) {
                channel = AppUtils.getPackageVersionName(BaseApplication.getAppContext(), packageName);
            }
        }
        return channel;
    }
}
