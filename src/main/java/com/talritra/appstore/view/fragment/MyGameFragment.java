/*
 * Shows the user's games. On first creation it either asks the server, sending a JSON list of
 * installed user apps, or, once the "not_first_time_boot" flag is set, reads saved games from
 * DatabaseManager on an AsyncTask and filters them by installed packages. The server reply arrives
 * as MyGameResponse on the main thread. Success saves each game to the database through
 * TaskExecutor and shows the list; failure clears the flag and shows the empty view. Later resumes
 * refresh the adapter from the database, and tapping the empty view runs the load again.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.MyGameResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.view.adapter.GameListAdapter2;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.download.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import de.greenrobot.event.EventBus;

public class MyGameFragment extends BaseFragment implements View.OnClickListener, GameListAdapter2.GameClickListener {


    /**
     * 我的游戏标题
     */
    private TextView titleText;

    /**
     * 我的游戏列表
     */
    private RecyclerView gameRecyclerView;

    /**
     * Vertical list layout for gameRecyclerView, set once when the view is first inflated.
     */
    private LinearLayoutManager layoutManager;

    /**
     * 当列表为空时的显示布局
     */
    private RelativeLayout emptyView;

    /**
     * Activity captured in onCreate and used for the adapter and for package filtering.
     */
    private Context activityContext;
    /**
     * Singleton database access built from the application context; games are read and saved
     * through it.
     */
    private DatabaseManager gameDao;
    private GameListAdapter2 gameAdapter;
    private ArrayList<Game> games;

    /**
     * 列表加载时的布局
     */
    private View loadingView;

    /**
     * Registers in onCreate and unregisters in onDestroy, so the subscription spans the fragment's
     * whole life rather than its view.
     */
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        gameDao = DatabaseManager.getInstance(BaseApplication.getAppContext());
        activityContext = getBaseActivity();
        super.onCreate(savedInstanceState);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // View lookups and the first load happen only when rootView is first inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_game_list, null);
            titleText = (TextView) rootView.findViewById(R.id.tv_title);
            gameRecyclerView = (RecyclerView) rootView
                    .findViewById(R.id.rv_my_game_recyclerview);
            layoutManager = new LinearLayoutManager(getBaseActivity());
            gameRecyclerView.setLayoutManager(layoutManager);
            emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_my_game_empty);
            loadingView = rootView.findViewById(R.id.layout_load_state);
            // Hidden at first; loadGames shows it on whichever path it takes.
            loadingView.setVisibility(View.GONE);
            emptyView.setOnClickListener(this);
            loadGames();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 加载我的游戏：首次启动向服务器请求，之后查询本地数据库
     */
    private void loadGames() {
        titleText.setText(R.string.my_game_title);


        // The flag is saved before the request is made and cleared when the server reply fails, so
        // only a request that is cut off sends the next launch to the database path.
        if (!PrefsHelper.getBoolean(getBaseActivity(), "not_first_time_boot")) {
            //第一次启动显示正在加载布局
            PrefsHelper.saveBoolean(getBaseActivity(), true, "not_first_time_boot");
            try {
                loadingView.setVisibility(View.VISIBLE);
                gameRecyclerView.setVisibility(View.GONE);
                // The request id is not kept, and the response handler does not filter by id.
                ApiService.getMyGames(PackageUtils.getUserAppsJson(BaseApplication.getAppContext()), AppUtils.generateUuid());
            } catch (JSONException e) {
                // A JSONException from building the app list is only printed, and the flag saved
                // above stays true.
                e.printStackTrace();
            }
        } else {

            // The AsyncTask routes doInBackground to loadGamesInBackground and then queryGames off
            // the main thread, and routes onPostExecute to showLoadedGames on it.
            new AsyncTask<Void, Void, ArrayList<Game>>() {
                /**
                 * 后台运行的方法，可以运行非UI线程，可以执行耗时操作，不能在这里更改UI
                 * @param params
                 * @return
                 */
                @Override
                protected ArrayList<Game> doInBackground(Void... params) {
                    return loadGamesInBackground(params);
                }

                /**
                 * 相当于Handler处理UI的方法，在这里面可以使用doInBackground得到的参数
                 * @param games
                 */
                @Override
                protected void onPostExecute(ArrayList<Game> games) {
                    showLoadedGames(games);
                }

                /**
                 * 在doInBackground执行前调用，显示加载布局
                 */
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.setVisibility(View.VISIBLE);
                    gameRecyclerView.setVisibility(View.GONE);
                }

                /**
                 * 在后台线程查询本地游戏列表
                 * @param params
                 * @return
                 */
                protected ArrayList<Game> loadGamesInBackground(Void... params) {
                    return queryGames();
                }

                /**
                 * 显示加载数据
                 * @param games
                 */
                protected void showLoadedGames(ArrayList<Game> games) {
                    // Calls AsyncTask's own onPostExecute from inside the anonymous task before
                    // updating the views.
                    super.onPostExecute(games);
                    loadingView.setVisibility(View.GONE);
                    gameRecyclerView.setVisibility(View.VISIBLE);
                    showGames(games);
                }
            }.execute();
        }
    }

    private ArrayList<Game> queryGames() {
        // Loads every stored game, then keeps only those PackageUtils reports as installed.
        ArrayList<Game> gameList = gameDao.getAllGames();

        // 根据已安装应用过滤游戏列表
        return PackageUtils.filterInstalledGames(activityContext, gameList);
    }

    /**
     * 获取服务器返回的游戏列表
     * @param gameEvent
     */
    public void onEventMainThread(MyGameResponse gameEvent) {
        // Any MyGameResponse posted on the bus reaches this switch, since no request id is
        // checked.
        switch (gameEvent.state) {
            case 1:
                ArrayList<Game> gameList = gameEvent.myGame.getData().getData();
                loadingView.setVisibility(View.GONE);
                gameRecyclerView.setVisibility(View.VISIBLE);
                // Saving runs before showing. saveGames changes each Game's id and curVer in
                // place, so the shown list carries those changes too.
                saveGames(gameList);
                showGames(gameList);
                break;

            case 3:
                loadingView.setVisibility(View.GONE);
                // Clearing the flag makes the next loadGames call, for example from tapping the
                // empty view, ask the server again.
                PrefsHelper.saveBoolean(BaseApplication.getAppContext(), false, "not_first_time_boot");
                // Passing null takes the empty branch of showGames.
                showGames(null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_game_empty:
                // Retries the load from the empty view, following whichever path the flag selects.
                loadGames();
                break;
            default:
                break;
        }
    }

    /**
     * 将从服务器取到的游戏列表保存到本地数据库
     * @param games
     */
    private void saveGames(ArrayList<Game> games) {
        for (final Game game : games) {
            // The package name becomes the id, so each package maps to one database id.
            game.setId(game.getPackgename());
            String version = AppUtils.getPackageVersionName(BaseApplication.getAppContext(),
                    game.getPackgename());
            // The installed version name replaces curVer when they differ. For example, server
            // "1.0" and installed "1.2" store "1.2".
            if (!version.equals(game.getCurVer())) {
                game.setCurVer(version);
            }
            // Each save is queued as its own task on TaskExecutor; game is final so the Runnable
            // can capture it.
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    gameDao.saveGame(game);
                }
            });

        }

    }

    /**
     * 显示游戏列表，为空时显示空布局
     *
     * @param gameList
     */
    public void showGames(List<Game> gameList) {
        // Null or empty input shows the empty view and hides the list.
        if (gameList == null || gameList.size() == 0) {
            gameRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gameRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // The adapter is built only once. Later non-empty calls only toggle visibility, and
            // fresh data reaches the adapter through setGames in onResume.
            if (gameAdapter == null) {
                gameAdapter = new GameListAdapter2(activityContext, gameList);
                gameAdapter.setOnGameClickListener(this);
                gameRecyclerView.setAdapter(gameAdapter);
            }
        }
    }

    /**
     * 页面刷新
     */
    public void onResume() {
        super.onResume();
        // Only refreshes once an adapter exists. queryGames runs on the main thread here, unlike
        // in loadGames.
        if (gameAdapter != null) {
            ArrayList<Game> gameList = queryGames();
            if (gameList == null || gameList.size() == 0) {
                gameRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                gameAdapter.setGames(gameList);
            }
        }
    }

    /**
     * EventBus注销
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 游戏列表项点击，发送游戏数据并打开游戏详情
     *
     * @param game
     */
    @Override
    public void onGameClick(Game game) {
        if (game != null) {
            // Posted sticky before the start call, so the game is already on the bus when the next
            // screen subscribes.
            EventBus.getDefault().postSticky(new GameHolder(game));
            Intent intent = new Intent();
            // The Intent targets GameDetailFragment by class and is started with startActivity.
            intent.setClass(BaseApplication.getAppContext(), GameDetailFragment.class);
            startActivity(intent);

        }
    }
}
