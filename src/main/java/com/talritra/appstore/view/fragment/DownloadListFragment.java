/*
 * Lists download tasks read from DatabaseManager: paused tasks and installable tasks are picked
 * out of the full list and joined into one sectioned list by ListBuilder.downloadSections. An edit
 * mode lets the user check rows and delete them. EventBus messages drive most changes:
 * DownloadListEvent removes the checked rows, DownLoadInfoEvent moves one task to the front,
 * ReloadDownloadListEvent reads the database again on a background task, and PairHolder keeps the
 * select-all label in step. The normalMode, allSelected and showSelectAll flags are shared by all
 * of these handlers. Several handlers set normalMode to true around a toolbar update and then to
 * false, so the order of those assignments matters.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.event.DownLoadInfoEvent;
import com.talritra.appstore.api.event.DownloadListEvent;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.PairHolder;
import com.talritra.appstore.api.event.ReloadDownloadListEvent;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.view.adapter.DownloadListAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.DownloadDeleteDialog;
import com.talritra.appstore.download.TaskExecutor;
import com.talritra.appstore.view.holder.DownloadItemHolder;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DownloadListFragment extends BaseFragment implements View.OnClickListener, DownloadListAdapter.OnItemClickListener {
    private ImageView backButton;
    private TextView editButton;
    private TextView cancelButton;
    private TextView headerText;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DownloadListAdapter adapter;
    private RelativeLayout emptyView;
    private RelativeLayout deleteView;
    private RelativeLayout toolbar;
    private DatabaseManager downloadDatabase;
    /**
     * allDownloads holds every stored record. displayedList is the sectioned list given to the
     * adapter. removedItems holds the rows checked during the last removal, which are then
     * subtracted from allDownloads.
     */
    private ArrayList<DownLoadInfo> allDownloads, displayedList, removedItems;
    private List<DownLoadInfo> downloadingList, finishedList;
    private DownloadManager downloadManager;
    private View loadingView;
    /**
     * When normalMode is true, row taps open game details and updateToolbarState hides back while
     * showing cancel and delete. allSelected records whether edit mode has been entered.
     * showSelectAll decides whether the next select-all tap checks or unchecks every row.
     * includeCompleted is copied from DownloadListEvent.success and read by removeDownload.
     */
    private boolean showSelectAll = true, allSelected = false, normalMode = true, includeCompleted = true, editing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy, so the bus stops calling
        // onEventMainThread after the fragment is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download_list, null);
            downloadDatabase = DatabaseManager.getInstance(getHostActivity());
            backButton = (ImageView) rootView.findViewById(R.id.iv_download_list_goback);
            editButton = (TextView) rootView.findViewById(R.id.tv_download_list_edit);
            editButton = (TextView) rootView.findViewById(R.id.tv_download_list_edit);
            cancelButton = (TextView) rootView.findViewById(R.id.tv_download_list_cancel);
            toolbar = (RelativeLayout) rootView.findViewById(R.id.toolbar_download_list_manager);
            loadingView = rootView.findViewById(R.id.layout_load_state);
            loadingView.setVisibility(View.GONE);
            headerText = (TextView) rootView.findViewById(R.id.tv_download_list_download_manager);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_download_list_display);
            layoutManager = new LinearLayoutManager(getHostActivity());
            recyclerView.setLayoutManager(layoutManager);
            emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_download_list_download_empty);
            deleteView = (RelativeLayout) rootView.findViewById(R.id.rl_download_list_delete);
            downloadManager = DownloadManager.getInstance(BaseApplication.getInstance());
            backButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            emptyView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            // The first load queries the database directly on the calling thread, unlike
            // reloadDownloadList, which queries it in an AsyncTask.
            loadDownloadList();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadDownloadList() {
        allDownloads = downloadDatabase.getAllDownloadInfos();
        downloadingList = DownloadUtils.getPausedTasks(allDownloads);
        finishedList = DownloadUtils.getInstallableTasks(allDownloads);
        displayedList = ListBuilder.downloadSections(downloadingList, finishedList);
        // An adapter is created only when the list is non-empty and none exists yet. In every
        // other case the list is hidden, the empty view is shown and edit is disabled.
        if (displayedList != null && displayedList.size() != 0 && adapter == null) {
            editButton.setClickable(true);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new DownloadListAdapter(this, displayedList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            editButton.setClickable(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SystemHelper.setToolbarHeight(toolbar, getHostActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download_list_goback:
                getHostActivity().onBackPressed();
                break;
            // updateToolbarState runs while normalMode is still false from the edit branch, so it
            // shows back and hides cancel and delete. Only afterwards does normalMode return to
            // true, so that taps open details again.
            case R.id.tv_download_list_cancel:
                allSelected = false;
                editing = false;
                showSelectAll = true;
                editButton.setText(R.string.download_list_edit);
                updateToolbarState();
                updateHeaderText(true, 0);
                adapter.uncheckAll();
                adapter.hideEditing();
                adapter.notifyDataSetChanged();
                normalMode = true;
                break;
            case R.id.tv_download_list_edit:
                // normalMode is forced true only so the updateToolbarState call inside
                // toggleSelectAll shows cancel and delete. It is then set false so row taps toggle
                // checks instead of opening details.
                editing = true;
                normalMode = true;
                toggleSelectAll();
                normalMode = false;
                break;
            case R.id.rl_download_list_delete:
                ArrayList<DownLoadInfo> selected = DownloadUtils.getCheckedTasks(displayedList);
                // With nothing checked the tap is ignored and no dialog opens.
                if (selected != null && selected.size() != 0) {
                    showDeleteDialog(selected);
                }
                break;
            case R.id.rl_download_list_download_empty:
                finishAndOpenMain();
                break;
        }

    }

    /**
     * The first call (allSelected false) only enters edit mode and shows the checkboxes. Later
     * calls alternate between checkAll and uncheckAll. Example: edit tap enters edit mode; the
     * next tap, with showSelectAll true, checks every row and flips the label; the tap after that
     * unchecks them all.
     */
    private void toggleSelectAll() {
        if (!allSelected) {
            editButton.setText(R.string.download_list_select_all);
            updateToolbarState();
            adapter.showEditing();
            updateHeaderText(false, DownloadUtils.getCheckedTasks(displayedList).size());
            allSelected = true;
            adapter.notifyDataSetChanged();

        } else if (allSelected) {
            if (showSelectAll) {
                editButton.setText(R.string.download_list_select_all_revers);
                updateToolbarState();
                adapter.showEditing();
                adapter.checkAll();
                updateHeaderText(false, DownloadUtils.getCheckedTasks(displayedList).size());
                showSelectAll = false;
            } else {
                editButton.setText(R.string.download_list_select_all);
                adapter.uncheckAll();
                showSelectAll = true;
            }
            // The header is recounted from the checked rows of displayedList after either branch.
            updateHeaderText(false, DownloadUtils.getCheckedTasks(displayedList).size());
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(DownLoadInfo item, int position) {
        if (normalMode) {
            Game game = toGame(item);
            if (game != null) {
                // The game is posted sticky, so a subscriber that registers after the screen
                // starts still receives it.
                EventBus.getDefault().postSticky(new GameHolder(game));
                Intent intent = new Intent();
                intent.setClass(BaseApplication.getInstance(), GameDetailFragment.class);
                startActivity(intent);
            }
        } else {
            // In edit mode a tap only toggles that row's check, then refreshes the header count
            // and the select-all label.
            adapter.toggleCheck(item, position);
            updateHeaderText(false, adapter.getCheckedCount());
            adapter.notifyDataSetChanged();
            updateSelectAllText(adapter.getCheckedCount(), adapter.getDownloadCount());
        }
    }


    /**
     * Copies the fields the detail screen needs, with max used as the game size. A null record
     * gives null, and onItemClick then skips navigation.
     */
    public Game toGame(DownLoadInfo downLoadInfo) {
        Game game = null;
        if (downLoadInfo != null) {
            game = new Game();
            game.setGameId(downLoadInfo.gameId);
            game.setPackgename(downLoadInfo.packageName);
            game.setDownloadUrl(downLoadInfo.downloadUrl);
            game.setGameSize(downLoadInfo.max);
            game.setName(downLoadInfo.name);
            game.setIcon(downLoadInfo.iconUrl);
        }
        return game;
    }

    /**
     * The downloadManager parameter is a flag, not the field of the same name. true shows the
     * plain title; false formats the selected-count string, so selected = 2 puts 2 into that text.
     */
    public void updateHeaderText(boolean downloadManager, int selected) {
        headerText.setText(downloadManager ? AppUtils.getString(R.string.download_list_download_manager) : String.format(AppUtils.getString(R.string.download_list_selected), selected));
    }

    public void updateToolbarState() {
        // The three visibilities follow normalMode alone, so callers set that flag before calling
        // this method.
        backButton.setVisibility(normalMode ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(normalMode ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(normalMode ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(DownloadListEvent event) {
        // includeCompleted must be set before removal starts, because removeDownload reads it for
        // every checked row.
        includeCompleted = event.success;
        onSelectionChanged();
        normalMode = false;
        // Checked rows were just deleted through TaskExecutor, so they are also subtracted from
        // allDownloads in memory. The sections are then rebuilt from that pruned list instead of
        // from a new database read.
        if (removedItems != null && removedItems.size() != 0) {
            allDownloads.removeAll(removedItems);
            removedItems.clear();
        }

        downloadingList = DownloadUtils.getPausedTasks(allDownloads);
        finishedList = DownloadUtils.getInstallableTasks(allDownloads);
        displayedList = ListBuilder.downloadSections(downloadingList, finishedList);
        if (adapter == null || displayedList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            editButton.setClickable(false);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(displayedList);
        }
        // Called with normalMode false, which makes resetEditState show back and hide the edit
        // controls before it turns normal mode back on.
        resetEditState();
    }

    /**
     * Leaves the list out of edit mode: checks cleared, checkboxes hidden, header showing the
     * plain title, label back to edit. The toolbar uses whatever normalMode the caller left set.
     */
    public void resetEditState() {
        updateToolbarState();
        if (adapter != null) {
            adapter.uncheckAll();
            adapter.hideEditing();
        }
        updateHeaderText(true, 0);
        editButton.setText(R.string.download_list_edit);
        normalMode = true;
        allSelected = false;
    }


    public void onEventMainThread(DownLoadInfoEvent event) {
        normalMode = false;
        // Reordering is skipped for an empty list, so the empty view is shown below.
        if (displayedList.size() != 0) {
            displayedList = DownloadUtils.prioritizeDownload(downloadingList, finishedList, event.downloadInfo);
        }

        if (adapter == null || displayedList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            editButton.setClickable(false);
        } else {
            adapter.setData(displayedList);
        }
        resetEditState();
    }

    /**
     * The database is reread in the background by reloadDownloadList.
     */
    public void onEventMainThread(ReloadDownloadListEvent event) {
        reloadDownloadList();
    }

    private void reloadDownloadList() {
        // The lists are emptied in place before the reread. downloadingList and finishedList are
        // replaced with new lists once the query finishes.
        allDownloads.clear();
        displayedList.clear();
        downloadingList.clear();
        finishedList.clear();
        normalMode = false;
        AsyncTask<Void, Void, ArrayList<DownLoadInfo>> reZation = new AsyncTask<Void, Void, ArrayList<DownLoadInfo>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);

            }

            @Override
            protected ArrayList<DownLoadInfo> doInBackground(Void... params) {
                // Only the database query runs off the main thread; onPreExecute and onPostExecute
                // update views on the main thread.
                ArrayList<DownLoadInfo> downLoadInfos = downloadDatabase.getAllDownloadInfos();
                return downLoadInfos;
            }

            @Override
            protected void onPostExecute(ArrayList<DownLoadInfo> downLoadInfos) {
                super.onPostExecute(downLoadInfos);
                allDownloads = downLoadInfos;
                downloadingList = DownloadUtils.getPausedTasks(allDownloads);
                finishedList = DownloadUtils.getInstallableTasks(allDownloads);
                displayedList = ListBuilder.downloadSections(downloadingList, finishedList);
                loadingView.setVisibility(View.GONE);
                if (displayedList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    editButton.setClickable(false);
                }else
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    // If the first load found nothing, no adapter exists yet, so the first
                    // non-empty reload creates it and enables edit.
                    if (adapter == null) {
                        editButton.setClickable(true);
                        adapter = new DownloadListAdapter(DownloadListFragment.this, displayedList);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(DownloadListFragment.this);
                    } else {
                        adapter.setData(displayedList);
                    }
                }
            }
        };
        reZation.execute();

        // execute() returns at once, so the edit state is reset while the query is still running,
        // not after it.
        resetEditState();
    }

    public void onEventMainThread(PairHolder event) {
        normalMode = true;
        // When every row is checked (second equals first) the next toggle checks all; when none
        // are checked it unchecks all; otherwise showSelectAll is unchanged. Example: first 5,
        // second 5 sets it true. When both are 0, the first branch wins.
        if (event.second == event.first) {
            showSelectAll = true;
        } else if (event.second == 0) {
            showSelectAll = false;
        }
        toggleSelectAll();
        normalMode = false;
    }

    private void updateSelectAllText(int selected, int total) {
        // A partial selection, such as 3 of 5, leaves both the label and showSelectAll as they
        // were.
        if (selected == total) {
            editButton.setText(R.string.download_list_select_all_revers);
            showSelectAll = false;
        } else if (selected == 0) {
            editButton.setText(R.string.download_list_select_all);
            showSelectAll = true;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logError("resume:1");
        // Work is done only once an adapter exists. Each row holder is registered with
        // DownloadManager for updates and the list is reloaded; onPause removes the same holders.
        if (adapter != null) {
            for (DownloadItemHolder h : adapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getInstance()).addListener(h);
            }
            reloadDownloadList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logError("resume:2");
        if (adapter != null) {
            for (DownloadItemHolder h : adapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getInstance()).removeListener(h);
            }
        }
    }

    public void showDeleteDialog(ArrayList<DownLoadInfo> tasks) {
        DownloadDeleteDialog dialog = new DownloadDeleteDialog(getHostActivity());
        Window window = dialog.getWindow();
        // The dialog sits at the bottom of the screen at full width and closes on an outside tap.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The count shown comes from tasks, while the dialog is given the whole displayedList.
        dialog.setSelectedCountText(tasks.size());
        dialog.setTasks(displayedList);
    }


    public void onSelectionChanged() {
        removeSelectedItems();
    }

    public void removeSelectedItems() {
        // The checked rows are kept in removedItems so onEventMainThread(DownloadListEvent) can
        // subtract them from allDownloads afterwards.
        removedItems = DownloadUtils.getCheckedTasks(displayedList);
        for (DownLoadInfo info : removedItems) {
            // The status is taken from DownloadManager's own record when it tracks the package, so
            // the removal rules use the current state, not the list's copy.
            if (downloadManager.containsDownloadInfo(info.packageName)) {
                info.status = downloadManager.getDownloadInfo(info.packageName).status;
            }
            removeDownload(info);
        }
        adapter.notifyDataSetChanged();
    }

    public void removeDownload(DownLoadInfo info) {
        // A task with status 101, 102 or 103 is cancelled in DownloadManager before its file and
        // record are removed.
        if (info.status == 103 || info.status == 101 || info.status == 102) {
            downloadManager.cancelDownload(info);
        }
        // a finished download keeps its file when completed files are not to be removed
        boolean deleteFile = includeCompleted || info.status != 106;
        if (deleteFile) {
            deleteFile(info);
        }
        deleteRecord(info);
    }

    public void deleteFile(final DownLoadInfo info) {
        // File deletion is handed to TaskExecutor instead of running inline.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                info.deletedFile();
            }
        });
    }

    public void deleteRecord(final DownLoadInfo info) {
        // The record is removed by id through DownloadManager, on TaskExecutor, separately from
        // the file deletion.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                downloadManager.removeDownloadInfo(info.id);
            }
        });
    }

}
