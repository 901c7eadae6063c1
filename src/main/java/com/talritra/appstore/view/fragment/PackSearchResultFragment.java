/*
 * Shows gift packs that match a search keyword, one page at a time. The keyword is read from the
 * arguments. The first page is requested when the view is first built. Later pages are requested
 * by a scroll listener near the end of the list. Every result comes back as a PackSearchResponse.
 * The handler either shows the empty view, creates the adapter on the first data, or appends to
 * it. It also uses the shared page counter and loading flag to end paging or to roll back after a
 * failure.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.PackSearchResponse;
import com.talritra.appstore.bean.PackSummary;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.PackSearchResultAdapter;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PackSearchResultFragment extends com.talritra.appstore.view.base.BaseFragment implements View.OnClickListener{

    private RecyclerView packList;
    private PackSearchResultAdapter packAdapter;

    private String keyword;
    /**
     * Number of the last page requested. It starts at 1, loadNextPage raises it, and a failed
     * response lowers it again.
     */
    private int page = 1;

    private List<PackSummary> packSummaries;

    /**
     * Set while a next-page request is in flight, so the scroll listener does not send the same
     * page twice. Every response clears it, whatever its state.
     */
    private boolean loading;
    private View loadStateLayout;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        keyword = getArguments().getString("pack_search_key_word");
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inf.inflate(R.layout.fragment_pack_search_result, null);
            super.onCreateView(inf, container, savedInstanceState);
            initViews();
            loadFirstPage();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(){
        // Limits the title to one line of about nine ems and ends it with an ellipsis, because the
        // title contains the user's keyword.
        titleText.setMaxEms(9);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        emptyView = rootView.findViewById(R.id.rl_empty_pack);
        loadStateLayout = rootView.findViewById(R.id.layout_load_state);
        packList = (RecyclerView) rootView.findViewById(R.id.rv_pack_search_result);
        rootView.findViewById(R.id.btn_left).setOnClickListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        packList.setLayoutManager(layoutManager);
        // load the next page when scrolling down near the end of the list
        packList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int newState, int dy) {
                super.onScrolled(recyclerView, newState, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Fires only when scrolling down and the last visible position is within the final
                // two items. For example, with 20 items, position 18 or 19 triggers a load.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    if (loading) {
                        LogUtils.logDebug(getLogTag(), "ignore manually update!");
                    } else {
                        loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * The page number is raised before the request and is rolled back on failure. A retry
     * therefore asks for the failed page again.
     */
    private void loadNextPage(){
        loading = true;
        ApiService.searchPacks(keyword,++page, AppUtils.generateUuid());
    }

    private void loadFirstPage(){
        // The title is formatted from a string resource with the keyword. The first request uses
        // page as it is, so it asks for page 1.
        titleText.setText(BaseApplication.getInstance().getResources().getString(R.string.pack_search_result_title,keyword));
        ApiService.searchPacks(keyword,page, AppUtils.generateUuid());
    }

    public void onEventMainThread(PackSearchResponse response) {
        loadStateLayout.setVisibility(View.GONE);
        loading = false;
        switch (response.state) {
            case 1:
                packSummaries = response.packSearch.getData().data;
                // Only an empty first page shows the empty view. The adapter is not created in
                // that case.
                if(page == 1 && (packSummaries==null || packSummaries.size()==0)){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    // The first page with data creates the adapter and the click listener. Later
                    // pages are appended to the same adapter.
                    if (packAdapter == null) {
                        packAdapter = new PackSearchResultAdapter(packSummaries);
                        packAdapter.setOnPackSelectListener(new PackSearchResultAdapter.OnPackSelectListener() {
                            @Override
                            public void onPackSelect(int gameId, String gameName) {
                                Bundle bundle = new Bundle();
                                // Tapping a pack opens the game's pack page with the game id and
                                // game name as arguments.
                                bundle.putInt("gameID", gameId);
                                bundle.putString("name", gameName);
                                IntentNavigator.openSubPage(getBaseActivity(),GamePackDetailFragment.class.getName(),bundle);
                            }
                        });
                        packList.setAdapter(packAdapter);
                    } else {
                        packAdapter.addResults(packSummaries);
                    }
                    // a page with fewer than 20 entries is the last one
                    if(packSummaries==null || packSummaries.size()<20){
                        // Calls setLoadMoreState(0) on the adapter, while a failure calls
                        // setLoadMoreState(-1).
                        packAdapter.setLoadMoreState(0);
                    }
                }
                break;
            case 3:
                ToastUtils.showConnectionError(response.error);
                // When page is 1 the counter is left alone, so it never drops below 1.
                if (page > 1) {
                    page--;
                }
                if (packAdapter != null) {
                    packAdapter.setLoadMoreState(-1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                getBaseActivity().onBackPressed();
                break;
        }
    }
}
