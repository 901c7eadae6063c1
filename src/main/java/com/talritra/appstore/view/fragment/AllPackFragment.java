/*
 * Shows a two-column grid of gift packs with a search box above it. On the first view creation a
 * task on TaskExecutor gathers the user's installed apps as JSON and calls getMyGames. The
 * MyGameResponse whose id matches requestId then starts the first getAllPacks request, which
 * includes the installed package names when state is 1. Each AllPackResponse either builds the
 * PackAdapter, with an optional installed-games header, or appends a page to it. Scrolling near
 * the end asks for the next page, guarded by isLoading and noMoreData. EventBus delivers every
 * reply on the main thread between onCreate and onDestroy.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.AllPackResponse;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.api.event.MyGameResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.PackSummary;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DensityUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.PackAdapter;
import com.talritra.appstore.view.adapter.PackGameAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.decoration.GridDividerDecoration;
import com.talritra.appstore.download.TaskExecutor;
import com.talritra.appstore.view.recycler.CustomLinearLayoutManager;
import com.talritra.appstore.view.widget.SimpleTextWatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AllPackFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Number of grid columns. It also sets the scroll trigger: loading starts once the last
     * visible item is within the last two positions.
     */
    private static final int SPAN_COUNT = 2;

    private EditText searchEdit;
    private ImageView clearButton;
    private RecyclerView packList;
    private GridLayoutManager gridLayoutManager;

    /**
     * Page number of the last request sent. loadMorePacks increments it before sending, so the
     * first scroll asks for page 2.
     */
    private int pageNumber = 1;
    private PackAdapter giftAdapter;
    /**
     * Set once a page returns null or fewer than 20 packs. Nothing in this class clears it, so
     * scrolling stops requesting after that.
     */
    private boolean noMoreData;
    /**
     * Set by loadMorePacks and cleared by any AllPackResponse, including a failure, so only one
     * page request is outstanding at a time.
     */
    private boolean isLoading;
    private List<PackSummary> installedGames;
    private List<PackSummary> giftGames;

    /**
     * Id returned by getMyGames, written inside the TaskExecutor runnable. It lets the
     * MyGameResponse handler ignore replies to other callers' requests.
     */
    private int requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so a reply that arrives while the
        // fragment is paused is still shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applied on every onCreateView, even when the cached rootView is returned: the window
        // pans for the keyboard and starts with it hidden.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // rootView is cached, so the views are built and the installed-app request is sent once
        // per fragment instance, not on every view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_pack, null);
            initViews();

            loadInstalledPacks();

            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        searchEdit = (EditText) rootView.findViewById(R.id.et_search_pack);
        clearButton = (ImageView) rootView.findViewById(R.id.iv_content_delete);
        packList = (RecyclerView) rootView.findViewById(R.id.rv_all_pack);
        rootView.findViewById(R.id.tv_search_game_pack).setOnClickListener(this);
        gridLayoutManager = new GridLayoutManager(getBaseActivity(), SPAN_COUNT);
        packList.setLayoutManager(gridLayoutManager);

        packList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 30 items, a last visible position of 28 meets 28 >= 30 - 2, so the
                // next page is requested; the dy > 0 check limits this to downward scrolls.
                if (gridLayoutManager.findLastVisibleItemPosition() >= (gridLayoutManager.getItemCount() - SPAN_COUNT)) {
                    if (dy > 0) {
                        if (isLoading || noMoreData) {
                            LogUtils.logDebug(getLogTag(), "ignore manually update!");
                        } else {
                            loadMorePacks();
                        }
                    }
                }
            }
        });

        // The watcher only toggles the clear button; searching waits for a tap on the search
        // button.
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
    }

    /**
     * Passes null instead of package names, so only the first request carries the installed list.
     * The pre-increment moves pageNumber to the page being asked for.
     */
    public void loadMorePacks() {
        isLoading = true;
        ApiService.getAllPacks(null, AppUtils.generateUuid(), ++pageNumber);
    }

    private void loadInstalledPacks() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If building the JSON throws, the trace is printed and getMyGames is never
                    // called, so no MyGameResponse and no pack request follow.
                    JSONArray installedApps = PackageUtils.getUserAppsJson(BaseApplication.getAppContext());
                    requestId = ApiService.getMyGames(installedApps, AppUtils.generateUuid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null, not an empty array, for a null or empty list, so getAllPacks gets the same
     * null as in the failure path. Example: two games give ["pkgA","pkgB"], in list order.
     */
    private JSONArray toPackNames(ArrayList<Game> data) {
        JSONArray packNames = null;
        if (data != null && data.size() > 0) {
            packNames = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                packNames.put(data.get(i).getPackgename());
            }
        }
        return packNames;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The isRegistered check avoids registering twice when the fragment resumes while still
     * registered from onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * pageNumber is still 1 here, so both branches fetch the first page. State 1 sends the user's
     * game package names and state 3 sends none; any other state sends no request.
     */
    public void onEventMainThread(MyGameResponse event) {
        if (requestId == event.id) {
            switch (event.state) {
                case 1:
                    ApiService.getAllPacks(toPackNames(event.myGame.getData().getData()), AppUtils.generateUuid(), pageNumber);
                    break;
                case 3:
                    ApiService.getAllPacks(null, AppUtils.generateUuid(), pageNumber);
                    break;
            }
        }
    }

    /**
     * Builds the header shown above the gift grid. Its adapter wraps the current installedGames
     * list, so the header reflects the first response only.
     */
    private View createInstalledView() {

        View itemView = View.inflate(getBaseActivity(), R.layout.item_pack_installed_game, null);

        RecyclerView installedRecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_installed_game);
        installedRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getBaseActivity()));

        PackGameAdapter packGameAdapter = new PackGameAdapter(installedGames);
        installedRecyclerView.setAdapter(packGameAdapter);

        packGameAdapter.setOnPackItemClickListener(new PackGameAdapter.OnPackItemClickListener() {
            @Override
            public void onPackItemClick(int gameId, String packageValue) {
                Bundle bundle = new Bundle();
                bundle.putInt("gameID", gameId);
                bundle.putString("name", packageValue);
                IntentNavigator.openSubPage(getBaseActivity(), GamePackDetailFragment.class.getName(), bundle);
            }
        });

        return itemView;
    }

    /**
     * isLoading is cleared before the state check, so a failed page also lets the next scroll try
     * again.
     */
    public void onEventMainThread(AllPackResponse event) {
        isLoading = false;
        switch (event.state) {
            case 1:
                if (event.allPack.getData().data != null) {
                    installedGames = event.allPack.getData().data.installed_game_gift;
                    giftGames = event.allPack.getData().data.game_gift;
                    // Only the first successful response builds the adapter, header, span lookup
                    // and divider. Later pages only append giftGames; installedGames is
                    // overwritten but the header is not rebuilt.
                    if (giftAdapter == null) {
                        View installedView = null;
                        if (installedGames != null && installedGames.size() != 0) {
                            installedView = createInstalledView();
                        }
                        giftAdapter = new PackAdapter(installedView, giftGames);
                        giftAdapter.setOnPackClickListener(new PackAdapter.OnPackClickListener() {
                            @Override
                            public void onPackClick(int gameId, String packageValue) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("gameID", gameId);
                                bundle.putString("name", packageValue);
                                IntentNavigator.openSubPage(getBaseActivity(), GamePackDetailFragment.class.getName(), bundle);
                            }
                        });

                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Header, hot-title and load-more rows span both columns and gift
                                // rows take one. The literal 2 must match SPAN_COUNT.
                                return (giftAdapter.isHeaderPosition(position) || giftAdapter.isHotTitlePosition(position) || giftAdapter.isLoadMorePosition(position)) ? 2 : 1;
                            }
                        });

                        // Added only in the adapter-creation branch, so the 15dp divider,
                        // converted to pixels, is never stacked twice.
                        packList.addItemDecoration(new GridDividerDecoration(giftAdapter, DensityUtils.dpToPx(getBaseActivity(), 15.0F))); // 15dp
                        packList.setAdapter(giftAdapter);
                    } else {
                        giftAdapter.addPacks(giftGames);
                    }
                    // Example: a page of 12 packs sets loading state 0 and noMoreData, while a
                    // full page of 20 keeps paging open. A null list is treated as the end as
                    // well.
                    if (giftGames == null || giftGames.size() < 20) {
                        giftAdapter.setLoadingState(0);
                        noMoreData = true;
                    }
                }
                break;
            // A failure toasts the error and sets loading state -1 on an existing adapter.
            // pageNumber keeps the failed page's number; the retry event below steps it back.
            case 3:
                ToastUtils.showConnectionError(event.error);
                if (giftAdapter != null) {
                    giftAdapter.setLoadingState(-1);
                }
                break;
        }
    }

    /**
     * Any IntValueResponse on the bus reaches this handler, but only value 5 acts. Example:
     * pageNumber 3 is decremented to 2 and loadMorePacks increments it back to 3, so the same page
     * is requested again.
     */
    public void onEventMainThread(IntValueResponse event) {
        switch (event.value) {
            case 5:
                --pageNumber;
                loadMorePacks();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_game_pack:
                // The keyboard is hidden on every search tap. The search page opens only for a
                // non-empty keyword, which is not trimmed, so spaces alone still open it.
                String keyword = searchEdit.getText().toString();
                hideKeyboard(v);
                if (!TextUtils.isEmpty(keyword)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pack_search_key_word", keyword);
                    IntentNavigator.openSubPage(getBaseActivity(), PackSearchResultFragment.class.getName(), bundle);
                }

                break;
            case R.id.iv_content_delete:
                // Emptying the text also fires the watcher, which hides the button as well.
                searchEdit.setText("");
                v.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Uses the clicked view's window token, which belongs to the same window as the search field.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
