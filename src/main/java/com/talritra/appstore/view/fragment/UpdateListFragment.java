/*
 * Lists available updates for the user's installed games, split into updatable games and
 * recommended updates. It also provides an update-all bar, a retry view and a banner for
 * accessibility-based auto-install. The installed apps are sent to the server on a background
 * task, and the answer arrives as a GameUpdateResponse event. Its full list is kept in updateList,
 * and refreshUpdateList rebuilds the shown sections from it whenever it changes. UpdateInfoHolder
 * events remove entries, while RefreshUpdatesEvent and every onResume reload the data; download
 * listeners are attached per holder in onResume and detached in onPause.
 */
package com.talritra.appstore.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.GameUpdateResponse;
import com.talritra.appstore.api.event.RefreshUpdatesEvent;
import com.talritra.appstore.api.event.UpdateInfoHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.activity.AutoInstallApkTips;
import com.talritra.appstore.view.adapter.GameUpdateAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.ConfirmDialog;
import com.talritra.appstore.view.holder.GameUpdateHolder;
import com.talritra.appstore.download.TaskExecutor;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONException;

import de.greenrobot.event.EventBus;

/**
 * 游戏更新列表模块
 *
 */
public class UpdateListFragment extends BaseFragment implements OnClickListener, GameUpdateAdapter.OnGameClickListener {
    private RecyclerView updateRecycler;
    private LinearLayoutManager layoutManager;
    private GameUpdateAdapter updateAdapter;
    private RelativeLayout emptyLayout, allLayout;
    /**
     * The unfiltered list from the last successful response; removals happen here and the sections
     * are rebuilt from it.
     */
    private ArrayList<GameUpdateInfo> updateList;
    /**
     * Recreated on every update-all click; the dialog's button listeners read this field.
     */
    private ConfirmDialog confirmDialog;
    private View refreshView;
    private RelativeLayout autoInstallLayout;
    private TextView updateTipText;
    private RelativeLayout loadStateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        getHostContext().registerReceiver(packageReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and data requested only on the first view creation; because onResume
        // also calls loadUpdateData, the first show sends two requests.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_update_list, null);
            initViews();
            loadUpdateData();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        updateRecycler = (RecyclerView) rootView.findViewById(R.id.rv_update_game_recyclerview);
        // 使用线性布局
        layoutManager = new LinearLayoutManager(getHostContext());
        updateRecycler.setLayoutManager(layoutManager);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_update_game_empty);
        allLayout = (RelativeLayout) rootView.findViewById(R.id.rl_update_game_all);
        allLayout.setVisibility(View.GONE);
        // 显示全部更新的总大小
        updateTipText = (TextView) rootView.findViewById(R.id.tv_update);

        refreshView = rootView.findViewById(R.id.update_refresh);
        refreshView.setVisibility(View.GONE);

        loadStateLayout = (RelativeLayout) rootView.findViewById(R.id.update_layout_load_state);
        loadStateLayout.setVisibility(View.GONE);


        refreshView.setOnClickListener(this);

        // 自动安装的标题栏
        rootView.findViewById(R.id.iv_auto_install_ignore).setOnClickListener(this);
        rootView.findViewById(R.id.tv_auto_install_start).setOnClickListener(this);
        autoInstallLayout = (RelativeLayout) rootView.findViewById(R.id.rl_auto_install);
    }

    /**
     * 加载更新列表的数据
     */
    private void loadUpdateData() {
        // Building the installed-apps JSON runs on TaskExecutor rather than the main thread, and
        // the result comes back through EventBus, not as a return value.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiService.getMyGameUpdates(PackageUtils.getUserAppsJson(BaseApplication.getAppContext()),
                            AppUtils.generateUuid(), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onEventMainThread(GameUpdateResponse response) {
        switch (response.state) {
            // State 1 is a successful response: the loading and refresh views are hidden and the
            // new list replaces the old one.
            case 1:
                loadStateLayout.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
                updateList = response.myGameUpdate.getData().getData();
                refreshUpdateList();
                break;
            case 3:
                // A failure with this exact message text is treated as having no games and shows
                // the empty page; any other failure shows the refresh view and a connection-error
                // toast.
                if (response.msg.equals("没有游戏！")) {
                    showUpdateList(null, 0);
                } else {
                    refreshView.setVisibility(View.VISIBLE);
                    updateRecycler.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    ToastUtils.showConnectionError(response.error);
                }
                break;
        }
    }

    private void refreshUpdateList() {
        // Both sections are derived from the same full list through PackageUtils and merged by
        // ListBuilder, and the total size covers the merged list.
        ArrayList<GameUpdateInfo> gamesList = PackageUtils.getUpdatableGames(BaseApplication.getAppContext(), updateList);
        ArrayList<GameUpdateInfo> recommendsList = PackageUtils.getRecommendedUpdates(BaseApplication.getAppContext(),
                updateList);
        ArrayList<GameUpdateInfo> mergeList = ListBuilder.gameUpdateSections(gamesList, recommendsList);
        showUpdateList(mergeList, PackageUtils.totalUpdateSize(mergeList));
    }

    public void onEventMainThread(UpdateInfoHolder updateInfoHolder) {
        GameUpdateInfo updateInfo = updateInfoHolder.updateInfo;
        // Nothing is done if no successful response has arrived yet, because updateList is only
        // set in the state 1 branch.
        if (updateList != null && updateList.size() != 0) {
            if (null != updateInfo) {
                // Every entry with a matching packgename is removed through the iterator, which
                // keeps the loop valid, and the sections are rebuilt after each removal.
                ListIterator<GameUpdateInfo> iterator = updateList.listIterator();
                while (iterator.hasNext()) {
                    GameUpdateInfo info = iterator.next();
                    if (info.packgename.equals(updateInfo.packgename)) {
                        iterator.remove();
                        refreshUpdateList();
                    }
                }
            }
        }
    }

    public void onEventMainThread(RefreshUpdatesEvent event) {
        loadUpdateData();
    }

    private void showUpdateList(ArrayList<GameUpdateInfo> updateList, long size) {
        // A null or empty list, as in the no-games case, hides the list, the update-all bar, the
        // refresh view and the auto-install banner, and shows the empty layout.
        if (updateList != null && updateList.size() != 0) {
            updateRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            allLayout.setVisibility(View.VISIBLE);
            // The total byte count is turned into a readable size by Formatter.formatFileSize, so
            // 1,048,576 bytes is shown in megabytes, and inserted into the update_game_all string.
            updateTipText.setText(AppUtils
                    .getFormattedString(
                            R.string.update_game_all,
                            Formatter.formatFileSize(
                                    BaseApplication.getAppContext(), size)));
            // The adapter, the update-all click listener and the game click listener are set up
            // once; later lists only replace the adapter's data.
            if (updateAdapter == null) {
                updateAdapter = new GameUpdateAdapter(updateList);
                updateRecycler.setAdapter(updateAdapter);
                allLayout.setOnClickListener(this);
                updateAdapter.setListener(this);
            } else {
                updateAdapter.replaceUpdates(updateList);
            }
            updateAutoInstallVisibility();
        } else {
            updateRecycler.setVisibility(View.GONE);
            allLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            autoInstallLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        getHostContext().unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public void onGameClick(Game game) {
        // Games without a positive id are ignored; otherwise the game is posted on EventBus before
        // the Intent is started.
        if (game != null && game.getGameId() > 0) {
            EventBus.getDefault().post(new GameHolder(game));
            Intent intent = new Intent();
            intent.setClass(BaseApplication.getAppContext(), GameDetailFragment.class);
            startActivity(intent);
        }
    }

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                String data = intent.getDataString();
                // The data string has the form package:<name>, so the text after the first colon
                // is the package name; package:com.example.app gives com.example.app.
                String pkgName = data.substring(data.indexOf(":") + 1);
                // Without an adapter there are no rows to check; otherwise the installed version
                // name is handed to the adapter for that package.
                if (updateAdapter != null) {
                    String localVersion = AppUtils.getPackageVersionName(
                            BaseApplication.getAppContext(), pkgName);
                    updateAdapter.checkPackageVersion(pkgName, localVersion);
                }
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded every time the fragment resumes, not only when it is created.
        loadUpdateData();
        if (updateAdapter != null) {
            // Each holder is added back as a download listener and restarts its load task, undoing
            // what onPause removed.
            for (GameUpdateHolder holder: updateAdapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getAppContext()).addListener(holder);
                holder.startLoadTask();
            }
        }
        updateAutoInstallVisibility();
    }

    private void updateAutoInstallVisibility() {
        // The banner shows only when the accessibility service is off and the user hasn't chosen
        // to ignore it; an enabled service hides it whatever the preference says.
        boolean serviceEnabled = AppUtils.isAccessibilityServiceEnabled(getHostContext());
        boolean ignored = PrefsHelper.getBooleanWithDefault(getHostContext(), "update_auto_install_ignore", false);
        if (serviceEnabled) {
            autoInstallLayout.setVisibility(View.GONE);
        } else if (!ignored) {
            autoInstallLayout.setVisibility(View.VISIBLE);
        } else {
            autoInstallLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (updateAdapter != null) {
            for (GameUpdateHolder holder: updateAdapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getAppContext()).removeListener(holder);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_update_game_all:
                // The dialog sits at the bottom of the window, full width and wrapping its height,
                // and touching outside dismisses it.
                confirmDialog = new ConfirmDialog(getHostContext());
                confirmDialog.getWindow().setGravity(Gravity.BOTTOM);
                confirmDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.show();
                confirmDialog.findViewById(R.id.tv_update_game_cancel)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.findViewById(R.id.tv_update_game_confirm)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirm starts downloads for every update in the adapter. This
                                // click is only reachable once the adapter exists, because the
                                // bar's listener is set when the adapter is created.
                                updateAdapter.startAllDownloads();
                                confirmDialog.dismiss();
                            }
                        });
                break;
            case R.id.update_refresh:
                onRetry();
                break;
            case R.id.iv_auto_install_ignore:
                autoInstallLayout.setVisibility(View.GONE);
                // Saved as true so that updateAutoInstallVisibility keeps the banner hidden on
                // later resumes.
                PrefsHelper.saveBoolean(getHostContext(), true, "update_auto_install_ignore");
                break;
            case R.id.tv_auto_install_start:
                // Opens the system accessibility settings, then starts the tips activity one
                // second later.
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                BaseApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getHostContext(), AutoInstallApkTips.class));
                    }
                }, 1000);
        }
    }

    /**
     * 点击刷新触发
     */
    public void onRetry() {
        // Offline, only the refresh view is shown; online, the loading layout stays visible until
        // a successful response hides it.
        if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
            loadStateLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
            loadStateLayout.setVisibility(View.VISIBLE);
            loadUpdateData();
        }
    }
}
