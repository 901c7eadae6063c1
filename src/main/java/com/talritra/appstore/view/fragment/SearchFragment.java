/*
 * Runs a game search screen. Server answers arrive as EventBus events handled on the main thread,
 * and each handler swaps the adapter on the single result list. That list shows hot games and
 * keywords until a search answers, then switches to search results through an adapter that is
 * reused. Searches can start from the keyboard action, the title text, the no-result tip, a
 * hot-word event or a history keyword, and every one goes through performSearch. performSearch
 * saves the word to a comma-separated history in preferences before it calls the API. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, so events are handled for its
 * whole lifetime, not only while it is visible.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.GameSearchResponse;
import com.talritra.appstore.api.event.RecyclerHolder;
import com.talritra.appstore.api.event.SearchResponse;
import com.talritra.appstore.api.event.SubmitResultResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.GameSearchAdapter;
import com.talritra.appstore.view.adapter.SearchDetailAdapter;
import com.talritra.appstore.view.adapter.SearchHistoryAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.holder.GameDownloadViewHolder2;
import com.talritra.appstore.view.widget.SimpleTextWatcher;
import com.talritra.appstore.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class SearchFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, SearchDetailAdapter.OnGameClickListener, SearchHistoryAdapter.OnKeywordClickListener {

    /**
     * Makes a tap on the input open the history list only once; it is set back to false when a
     * search result arrives.
     */
    private boolean historyShown = false;
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton clearButton;
    private RecyclerView resultList;
    private RecyclerView historyList;
    private EditText searchInput;
    private View loadingView;
    private View refreshView;
    private View noResultView;

    private GameSearchAdapter hotAdapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Created on the first non-empty search result; later results replace its data with setGames.
     * Its holders act as download listeners, added in onResume and removed in onPause.
     */
    private SearchDetailAdapter resultAdapter;
    private ArrayList<String> hotKeywords;
    private ArrayList<Game> hotGames;

    /**
     * Holds the allSearchWord argument, or an empty string; it is used as the input hint and as
     * the query when the title is tapped with an empty input.
     */
    private String initialSearchWord;
    private RelativeLayout titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        de.greenrobot.event.EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        // Reads the argument only when the bundle exists and holds a non-null value, so this field
        // is never null.
        if (bundle != null && bundle.getString("allSearchWord") != null) {
            initialSearchWord = getArguments().getString("allSearchWord");
        } else {
            initialSearchWord = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and set up only once; when the fragment view is recreated, the
        // cached rootView is returned with its adapters and listeners kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SystemHelper.setToolbarHeight(titleBar, getHostActivity());

        setupSearchInput();
        bindListeners();

        // Starts the hot-word load with a fresh random UUID; the SearchResponse handler below
        // fills the result list.
        ApiService.getSearchHotWords(UUID.randomUUID().toString());
    }

    /**
     * 初始化业务无关的组件
     */
    private void initViews() {
        titleBar = (RelativeLayout) rootView.findViewById(R.id.bg_title_bar);

        resultList = (RecyclerView) rootView.findViewById(R.id.rv_search);
        LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());
        resultList.setLayoutManager(manager);

        historyList = (RecyclerView) rootView.findViewById(R.id.rv_search_history);
        LinearLayoutManager manager2 = new LinearLayoutManager(getHostActivity());
        historyList.setLayoutManager(manager2);
        // Hidden until the input is tapped; INVISIBLE keeps its layout space, unlike the GONE used
        // for the other state views.
        historyList.setVisibility(View.INVISIBLE);

        searchInput = (EditText) rootView.findViewById(R.id.et_tip_search);
        titleText = (TextView) rootView.findViewById(R.id.tv_search_content_title);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_left);
        clearButton = (ImageButton) rootView.findViewById(R.id.ib_clear_content);
        clearButton.setVisibility(View.GONE);

        refreshView = rootView.findViewById(R.id.refresh);
        refreshView.setVisibility(View.GONE);
        loadingView = rootView.findViewById(R.id.layout_load_state);
        loadingView.setVisibility(View.GONE);

        noResultView = rootView.findViewById(R.id.no_result_tip);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * 初始化搜索输入框，绑定数据
     */
    private void setupSearchInput() {

        // The hint shows the passed word; when it matches the enter_game_name prompt, the resource
        // string is used directly.
        if (AppUtils.getString(R.string.enter_game_name).equals(initialSearchWord)) {
            searchInput.setHint(AppUtils.getString(R.string.enter_game_name));
        } else {
            searchInput.setHint(initialSearchWord);
        }

        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The history adapter is created here, after initViews, so that bindListeners, which runs
        // next, can attach the keyword listener to it.
        historyAdapter = new SearchHistoryAdapter(this);
    }

    /**
     * 初始化监听事件
     */
    private void bindListeners() {
        titleText.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        noResultView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        historyAdapter.setOnKeywordClickListener(this);

        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);

        // When the text becomes empty, the clear button and no-result tip hide and, if history
        // exists, the history adapter is attached again; any text shows the clear button.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    // 显示搜索历史
                    if (historyAdapter != null && historyAdapter.keywords.size() != 0) {
                        // Only the adapter is set here; visibility does not change, so history
                        // appears only if the list was already visible.
                        historyList.setAdapter(historyAdapter);
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 搜索热词
     */
    public void onEventMainThread(SearchResponse response) {

        // State 1 takes the data and shows it, state 3 shows the refresh view and a connection
        // error, and any other state is ignored.
        switch (response.state) {
            case 1:
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);

                hotGames = response.search.getData().getHotSearchGame();
                hotKeywords = response.search.getData().getHotKeywords();

                // The adapter is built only from the first successful response; on later responses
                // the existing adapter is set back on the list as it is.
                if (hotAdapter == null) {
                    hotAdapter = new GameSearchAdapter(this, hotGames, hotKeywords);
                }

                // Setting this adapter replaces any search results shown in the same list.
                resultList.setAdapter(hotAdapter);
                break;
            case 3:
                refreshView.setVisibility(View.VISIBLE);

                ToastUtils.showConnectionError(response.error);
                break;
        }
    }

    /**
     * 搜索结果
     */
    public void onEventMainThread(GameSearchResponse response) {
        // Any search response hides history and resets historyShown, so the next tap on the input
        // shows history again.
        historyList.setVisibility(View.INVISIBLE);
        historyShown = false;

        switch (response.state) {
            case 1:
                ArrayList<Game> searchResult = response.gameSearch.getData();
                // A null or empty result shows the no-result tip and returns early, leaving the
                // previous adapter on the list.
                if (searchResult == null || searchResult.size() == 0) {
                    noResultView.setVisibility(View.VISIBLE);
                    return;
                }

                noResultView.setVisibility(View.GONE);
                if (resultAdapter == null) {
                    resultAdapter = new SearchDetailAdapter(getActivity(), searchResult);
                    resultAdapter.setOnGameClickListener(this);
                } else {
                    // 更新游戏列表数据
                    resultAdapter.setGames(response.gameSearch.getData());
                }

                resultList.setAdapter(resultAdapter);
                break;
            case 3:
                ToastUtils.showConnectionError(response.error);
                break;
        }
    }

    // 点击热词
    public void onEventMainThread(RecyclerHolder recyclerHolder) {
        // A hot-word event takes the same path as typed input, so that word is also added to
        // history.
        performSearch(recyclerHolder.label);
    }

    /**
     * 清空搜索历史
     */
    public void onEventMainThread(SubmitResultResponse responses) {
        // Any non-null response clears the in-memory keywords and the stored history string, then
        // removes the history list from the layout with GONE.
        if (responses != null) {
            historyAdapter.keywords.clear();
            PrefsHelper.setString(BaseApplication.getAppContext(), "search_history", "");
            historyList.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 键盘动作的监听
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(this);
        // Handles both the IME search action and a hardware search key; && binds tighter than ||,
        // so the key check needs a non-null event. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            performSearch(searchInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    /**
     * 执行搜索
     */
    private void performSearch(String searchWord) {
        // Each ASCII apostrophe becomes the right single quote U+2019 for the request only; the
        // input and saved history keep the raw word, so rock'n is sent as rock’n.
        String allSearch = searchWord.replace("'", "\u2019");

        AppUtils.hideSoftInput(getHostActivity().getWindow());
        searchInput.setText(searchWord);
        // History is saved and the adapter reloaded even for an empty word; saveSearchHistory
        // itself skips empty words.
        saveSearchHistory(searchWord);
        historyAdapter.loadHistory();
        // An empty word sends no request and shows a prompt instead.
        if (!TextUtils.isEmpty(allSearch)) {
            ApiService.searchGames(allSearch, UUID.randomUUID().toString());
        } else {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.input_search_keyword);
        }
        // One character is swapped for one character, so lengths stay equal and this puts the
        // cursor at the end of the text set above.
        searchInput.setSelection(allSearch.length());
    }

    /**
     * 保存、更新搜索历史
     */
    private void saveSearchHistory(String keyword) {

        // History is one preference string of words, each followed by a comma, newest first. For
        // example, with stored "a,b,c," and keyword b, split drops the trailing empty entry to
        // give [a, b, c]. The b is then removed and put first, and "b,a,c," is saved.
        if (!TextUtils.isEmpty(keyword)) {
            String history = PrefsHelper.getString(getHostActivity(),
                    "search_history");

            String[] str = history.split(",");
            ArrayList<String> strList = new ArrayList<String>(Arrays.asList(str));

            if (strList.size() > 0) {
                // Only the first equal entry is removed, and then the loop stops.
                for (int i = 0; i < strList.size(); i++) {
                    if (keyword.equals(strList.get(i))) {
                        strList.remove(i);
                        break;
                    }
                }

                strList.add(0, keyword);

                StringBuilder stringBuilder = new StringBuilder();

                for (int j = 0; j < strList.size(); j++) {
                    stringBuilder.append(strList.get(j) + ",");
                }

                PrefsHelper.setString(getHostActivity(),
                        "search_history", stringBuilder.toString());
            } else {
                PrefsHelper.setString(getHostActivity(),
                        "search_history", keyword + ",");
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_left:
                // 返回
                getHostActivity().onBackPressed();
                break;
            case R.id.tv_search_content_title:
                // 搜索
                String searchKey = searchInput.getText().toString();
                // An empty input searches the passed initial word; a non-empty input is searched
                // as typed, without trimming.
                performSearch("".equals(searchKey) ? initialSearchWord : searchKey);
                break;
            case R.id.et_tip_search:
                // 显示历史记录
                if (!historyShown) {
                    historyShown = true;
                    if (historyAdapter != null && historyAdapter.keywords.size() != 0) {
                        historyList.setVisibility(View.VISIBLE);
                        historyList.setAdapter(historyAdapter);
                    }
                }
                break;
            case R.id.ib_clear_content:
                // 清除输入
                clearSearchInput();
                break;
            case R.id.no_result_tip:
                // 无结果 重新搜索
                performSearch(searchInput.getText().toString().trim());
                break;
            case R.id.refresh:
                // 重新加载
                refreshView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadData();
                break;
        }
    }

    // 清空 搜索框
    private void clearSearchInput() {
        searchInput.setText("");
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Without network, only the refresh view shows and no request is made; otherwise the hot words
     * are requested again.
     */
    public void loadData() {
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadingView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            ApiService.getSearchHotWords(UUID.randomUUID().toString());
        }
    }

    // 点击游戏
    @Override
    public void onGameClick(Game game) {
        // The game is posted as a sticky event, so a receiver that registers later still gets it;
        // it is posted before the start call below.
        GameHolder gameHolder = new GameHolder(game);
        de.greenrobot.event.EventBus.getDefault().postSticky(gameHolder);

        Intent intent = new Intent();
        intent.setClass(BaseApplication.getAppContext(), GameDetailFragment.class);

        startActivity(intent);
    }

    // 点击历史
    @Override
    public void onKeywordClick(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("search_history", keyword);
        // The keyword passes through a Bundle unchanged before the search runs.
        performSearch(bundle.getString("search_history"));
    }

    @Override
    public void onPause() {
        // The adapter's holders are removed from the download manager here and added back in
        // onResume, so they receive download updates only while the fragment is resumed.
        if (resultAdapter != null) {
            for (GameDownloadViewHolder2 holder : resultAdapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getAppContext()).removeListener(holder);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (resultAdapter != null) {
            for (GameDownloadViewHolder2 holder : resultAdapter.getHolders()) {
                DownloadManager.getInstance(BaseApplication.getAppContext()).addListener(holder);
            }
            // Rebinds the rows so they show download changes made while the listeners were
            // removed.
            resultAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
