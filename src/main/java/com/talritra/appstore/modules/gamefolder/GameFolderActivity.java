/*
 * Shows a grid of game folder summaries and games by joining a GameFolderAdapter to a
 * GameFolderPresenterImpl built with a GameFolderModel and the shared SchedulerProvider. The
 * presenter is created in onCreate, started on each onResume and destroyed in onDestroy. The
 * GameFolderView methods hand lists, refreshes and loading state to the adapter or the progress
 * dialog. Adapter clicks reach the presenter by position, and openGameDetail launches the detail
 * page with the chosen game.
 */
package com.talritra.appstore.modules.gamefolder;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameAppInfo;
import com.talritra.appstore.bean.GameFolderSummary;
import com.talritra.appstore.modules.gamedetail.GameDetailFragment;
import com.talritra.appstore.modules.gamefolder.contract.GameFolderPresenter;
import com.talritra.appstore.modules.gamefolder.contract.GameFolderView;
import com.talritra.appstore.utils.PageLauncher;
import com.talritra.appstore.utils.schedulers.SchedulerProvider;
import com.talritra.appstore.view.adapter.GameFolderAdapter;
import com.talritra.appstore.view.base.BaseActivity;

import java.util.List;

public class GameFolderActivity extends BaseActivity implements GameFolderView, GameFolderAdapter.Listener {

    private RecyclerView recyclerView;
    private GameFolderAdapter adapter;
    private GameFolderPresenter presenter;

    /**
     * Columns in the grid; an item of type 1 takes all of them and so fills a whole row, while
     * every other item takes one cell.
     */
    private final static int SPAN_COUNT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_folder);
        BaseApplication.ensureInitialized();
        initRecyclerView();
        // Created after initRecyclerView so the adapter already exists; start is deferred to
        // onResume, so the view callbacks that touch the adapter never find it unset.
        presenter = new GameFolderPresenterImpl(this, new GameFolderModel(this), SchedulerProvider.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume, not only the first, so whatever start does repeats whenever the
        // activity returns to the foreground.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the construction in onCreate; the presenter is released when the activity
        // is destroyed.
        presenter.destroy();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_game_folder);

        adapter = new GameFolderAdapter();
        adapter.setListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With SPAN_COUNT 4, a type-1 item returns 4 and sits alone on its row, while the
                // items after it return 1 and are laid out four to a row.
                if (adapter.getItemType(position) == 1) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only the view with id rl_game_folder_parent is handled; a click there closes the activity
     * through onBackPressed, and any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_game_folder_parent:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void showGames(List<GameAppInfo> gameAppInfoList) {
        adapter.setGames(gameAppInfoList);
    }

    @Override
    public void showFolderSummaries(List<GameFolderSummary> gameFolderSummaryList) {
        adapter.setFolderSummaries(gameFolderSummaryList);
    }

    @Override
    public void openGameDetail(Game game) {
        Bundle bundle = new Bundle();
        // The game goes into the bundle under the key game, so the detail page can read it back as
        // a Parcelable.
        bundle.putParcelable("game", game);
        PageLauncher.launch(this, GameDetailFragment.class.getName(), bundle);
    }

    @Override
    public void showLoading() {
        showProgressDialog("");
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onItemClick(int position) {
        // The adapter reports only a position; the presenter resolves which item it refers to.
        presenter.onItemClick(position);
    }

    @Override
    public void refreshList() {
        adapter.refresh();
    }
}
