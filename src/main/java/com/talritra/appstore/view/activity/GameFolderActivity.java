/*
 * Lists installed games as a grid of app tiles plus folder rows fetched from the server, and opens
 * a game's detail screen on tap. Each onResume scans local apps on a background executor, prepends
 * this app's own entry, and posts to resultHandler. That handler builds a fresh adapter and grid
 * on the main thread, then requests folders for the scanned package names. Folder and detail
 * replies arrive as EventBus events, registered from onCreate to onDestroy. A tap starts a detail
 * request guarded by the loading flag, and only the reply whose id matches requestId is handled.
 */
package com.talritra.appstore.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.api.event.GameFolderResponse;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameAppInfo;
import com.talritra.appstore.bean.GameFolderSummary;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.GameFolderAdapter;
import com.talritra.appstore.view.base.BaseActivity;
import com.talritra.appstore.download.TaskExecutor;
import com.talritra.appstore.view.fragment.GameDetailFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GameFolderActivity extends BaseActivity {

    //最大的显示列数
    private static final int SPAN_COUNT = 4;
    //此activit中显示选择游戏的recyclerView
    private RecyclerView recyclerView;

    //此activity中的Adapter
    private GameFolderAdapter adapter;

    /**
     * Id returned by the last getGameDetail call; replies with any other id are ignored.
     */
    private int requestId;
    /**
     * Game id of the pending detail request; it is written into the Game from the reply before
     * that Game is posted.
     */
    private int gameId;

    /**
     * True while a detail request is outstanding; further taps are dropped until the matching
     * reply clears it.
     */
    private boolean loading;

    private List<GameAppInfo> appInfos = new ArrayList<GameAppInfo>();
    private List<GameFolderSummary> folderSummaries = new ArrayList<GameFolderSummary>();

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views. The adapter is rebuilt on every message, so folders appended earlier
     * are dropped and fetched again by the getGameFolders call at the end.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter = new GameFolderAdapter(appInfos, folderSummaries);
            final GridLayoutManager manager = new GridLayoutManager(GameFolderActivity.this, SPAN_COUNT);
            //条项的显示跨度
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 1 takes all four columns as a full-width row; every other item
                    // takes one cell, so four tiles fit per row.
                    return adapter.getItemViewType(position) == 1 ? SPAN_COUNT : 1;
                }
            });
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            ApiService.getGameFolders(getPackageNamesJson(), AppUtils.generateUuid());
        }
    };


    private String getLoginUserId() {
        // Uses the session token as the user id when logged in, and null otherwise.
        return AccountManager.getInstance().isLoggedIn() ? AccountInfo.sessionToken : null;
    }

    public void onEventMainThread(GameFolderResponse response) {
        switch (response.state) {
            case 1:
                // Folders are appended to the adapter built by resultHandler, and the game click
                // listener is set again on each successful reply.
                adapter.appendFolders(response.gameFolder.getData().data);
                adapter.setOnGameClickListener(new GameFolderAdapter.OnGameIdClickListener() {
                    @Override
                    public void onGameIdClick(int gameId) {
                        requestGameDetail(gameId);
                    }
                });
                break;
            case 3:
                ToastUtils.showConnectionError(response.error);
                break;
        }
    }

    private void requestGameDetail(int gameId) {
        if (!loading) {
            this.gameId = gameId;
            showLoading("");
            loading = true;
            requestId = ApiService.getGameDetail(gameId, PrefsHelper.getInt(BaseApplication.getInstance(), "device_id"), getLoginUserId(), null, AppUtils.generateUuid());
        }
    }

    public void onEventMainThread(GameDetailResponse response) {

        // Stale replies are dropped before loading is reset, so they neither hide the indicator
        // nor unblock new requests.
        if (response.id != requestId) {
            return;
        }
        hideLoading();
        loading = false;

        switch (response.state) {
            case 1:
                Game game = response.gameDetail.getData();
                game.setGameId(gameId);
                // The sticky post keeps the game available to a subscriber that registers after
                // the next screen starts.
                EventBus.getDefault().postSticky(new GameHolder(game));
                Intent intent = new Intent();
                intent.setClass(BaseApplication.getInstance(), GameDetailFragment.class);
                startActivity(intent);
                break;
            case 3:
                ToastUtils.showConnectionError(response.error);
        }
    }

    /**
     * Returns null when there are no apps; after loadAppList this does not happen, because this
     * app's own entry is inserted at index 0 first.
     */
    private JSONArray getPackageNamesJson() {
        JSONArray passInArray = null;
        if (appInfos.size() > 0) {
            passInArray = new JSONArray();
            for (int i = 0; i < appInfos.size(); i++)
                passInArray.put(appInfos.get(i).getPackageName());
        }

        return passInArray;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_game_folder);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化
        BaseApplication.refreshAppState();
        loadAppList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_game_folder);
    }

    //加载本地apk文件内置游戏信息
    private void loadAppList() {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the returned list must accept add, and views are
                // touched only after resultHandler receives the message.
                appInfos = PackageUtils.getLocalQmyxApps(GameFolderActivity.this);
                appInfos.add(0, createSelfAppInfo());
                resultHandler.sendEmptyMessage(0);
            }
        });
    }

    private GameAppInfo createSelfAppInfo() {
        final GameAppInfo selfAppInfo = new GameAppInfo();
        final PackageManager packageManager = getPackageManager();
        selfAppInfo.setPackageName(getPackageName());
        selfAppInfo.setName(getString(R.string.app_name));
        try {
            // If the lookup fails the icon stays unset and the entry is still returned.
            selfAppInfo.setIcon(packageManager.getApplicationIcon(getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return selfAppInfo;
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_game_folder_parent:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the default back handling.
        finish();
    }

}
