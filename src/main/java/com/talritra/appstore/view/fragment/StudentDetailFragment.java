/*
 * Shows a paged list of students for the user_key argument, headed by a row with nick_name and the
 * combined promote and sale rebate. The first page is requested 500 ms after the view is created,
 * and further pages when a downward scroll nears the end of the list. Pull-to-refresh and the
 * refresh button both restart from page 1. Replies arrive over EventBus and are used only when
 * their id matches the latest requestId; page is advanced only after a successful page. The
 * adapter's average-score callback opens a pie chart of the two rebate totals.
 */
package com.talritra.appstore.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.api.event.StudentResponse;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.bean.StudentList;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.StudentDetailAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class StudentDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, StudentDetailAdapter.OnAverageScoreClickListener {

    private View loadStateLayout;
    private View refreshButton;
    private RecyclerView recyclerView;
    private ImageView noDataImage;
    private int requestId;
    private StudentDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Next page to request, starting at 1. showStudents advances it after each successful page.
     */
    private int page = 1;
    /**
     * True while a page request is out, and also once paging has ended or failed; the scroll
     * listener loads only when it is false.
     */
    private boolean isLoading;
    /**
     * Rebate totals from the latest successful reply, shown in the header total and sent to the
     * pie chart.
     */
    private int promoteRebate;
    private int saleRebate;
    /**
     * Set to a new AppUtils.generateUuid() value in each onCreateView and sent with every page
     * request.
     */
    private String today;
    /**
     * Holds only the rows of the latest reply, not the whole list. The offline checks use it to
     * decide whether the refresh button is needed.
     */
    private ArrayList<Student> students;
    private SwipeRefreshLayout swipeRefresh;
    private String userKey;
    /**
     * Application context, used here only for resource strings.
     */
    private Context context = BaseApplication.getAppContext();
    private String nickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments Bundle carrying user_key and nick_name.
        userKey = bundle.getString("user_key");
        nickName = bundle.getString("nick_name");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so each time the view is recreated it
        // registers again after the previous unregister.
        EventBus.getDefault().register(this);
        today = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_student_detail, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        swipeRefresh.setColorSchemeResources(R.color.orange);
        swipeRefresh.setOnRefreshListener(this);
        loadStateLayout = rootView.findViewById(R.id.layout_load_state);
        refreshButton = rootView.findViewById(R.id.refresh);
        refreshButton.setVisibility(View.INVISIBLE);
        refreshButton.setOnClickListener(this);
        noDataImage = (ImageView) rootView.findViewById(R.id.no_data);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_student_detail);
        layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 向下滑动到接近底部时加载下一页
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position is within the last four items; e.g. with 20
                // items, once position 16 is visible. Only downward scrolls (dy > 0) count, and
                // isLoading blocks repeat calls while a request is out.
                if (lastPosition >= layoutManager.getItemCount() - 4) {
                    if (dy > 0) {
                        if (isLoading) {
                            LogUtils.logDebug(getLogTag(), "ignore manually update!");
                        } else {
                            loadNextPage();
                        }
                    }
                }
            }
        });
    }

    private void loadNextPage() {
        // isLoading is set before sending so that further scroll events cannot start a second
        // request. A Student(2, 1) row is appended before the request goes out, and the request
        // uses page, which still names the page not yet loaded.
        isLoading = true;
        adapter.addItem(new Student(2, 1));
        requestId = ApiService.getStudentList(AccountInfo.sessionToken, today, page, userKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(context.getResources().getString(R.string.student_detail));
        // Offline, no request is sent; the refresh button shows only when the last reply brought
        // no rows.
        if (!NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
            loadStateLayout.setVisibility(View.INVISIBLE);
            if (students == null || students.size() == 0) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.INVISIBLE);
            }
        } else {
            refreshButton.setVisibility(View.INVISIBLE);
            // The first page is requested 500 ms later on a Handler created on the main thread,
            // and requestId is set only when it fires.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestId = ApiService.getStudentList(AccountInfo.sessionToken, today, page, userKey);
                }
            }, 500);
        }
    }

    public void onEventMainThread(StudentResponse response) {
        // The spinner and loading view are cleared before the id check, so even a reply to a
        // replaced request stops them.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        loadStateLayout.setVisibility(View.INVISIBLE);
        if (response.id == requestId) {
            switch (response.state) {
                case 1:
                    StudentList list = response.student.getData();
                    // The header total is the sum of both rebates; e.g. 30 + 20 gives 50.
                    int totalNum = list.getTotalPromoteRebate() + list.getTotalSaleRebate();
                    promoteRebate = list.getTotalPromoteRebate();
                    saleRebate = list.getTotalSaleRebate();
                    students = list.getData();
                    // An empty first page shows the no-data image and builds no adapter. An empty
                    // later page still goes to showStudents, which ends paging.
                    if (page == 1 && (students == null || students.size() == 0)) {
                        noDataImage.setVisibility(View.VISIBLE);
                    } else {
                        noDataImage.setVisibility(View.INVISIBLE);
                        showStudents(totalNum, students);
                    }
                    break;
                case 3:
                    // A failed next-page request marks the last row with -1. isLoading stays true,
                    // so scrolling cannot retry on its own.
                    if (isLoading && adapter != null) {
                        adapter.updateLastFlag(-1);
                    }
                    if (page == 1) {
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.showConnectionError(response.error);
                    break;
                default:
                    break;
            }
        }
    }

    private void showStudents(int totalNum, ArrayList<Student> list) {
        // Page 1 replaces any adapter with a new one whose first row is the header Student(1, 0,
        // nickName, totalNum), followed by the rows from ListBuilder.alternateStudentColors. Later
        // pages append to the existing adapter.
        if (page == 1) {
            ArrayList<Student> subList = new ArrayList<>();
            subList.add(new Student(1,
                    0, nickName, totalNum));
            adapter = new StudentDetailAdapter(
                    subList, promoteRebate + saleRebate);
            adapter.addItems(ListBuilder.alternateStudentColors(list));
            adapter.setListener(StudentDetailFragment.this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItems(ListBuilder.alternateStudentColors(list));
        }
        // page is advanced before the end check below, so page == 2 there means the first page
        // just arrived. A Student(2, 0) row is appended after every page.
        page++;
        adapter.addItem(new Student(2,
                0));
        // 没有更多数据时停止加载
        if (list == null || list.size() == 0 || (page == 2 && list != null
                && list.size() > 0 && list.size() < AppConstant.SEARCH_PAGE_SIZE)) {
            // Paging ends on an empty page, or when the first page holds fewer rows than
            // AppConstant.SEARCH_PAGE_SIZE. A later short page does not end it; only the empty
            // page after it does. isLoading then stays true, and the last row gets flag 0.
            isLoading = true;
            adapter.updateLastFlag(0);
        } else {
            isLoading = false;
        }
    }

    /**
     * Sends the failed page request again; page is advanced only on success, so it still names
     * that page.
     */
    public void onEventMainThread(IntValueResponse value) {
        loadNextPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // The button shows the loading view and then takes the same path as
                // pull-to-refresh.
                loadStateLayout.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.INVISIBLE);
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the pull spinner must be stopped here, because no reply will arrive to stop it.
        if (!NetworkUtils.isMobileOrWifiConnected(getHostActivity())) {
            loadStateLayout.setVisibility(View.INVISIBLE);
            if (students == null || students.size() == 0) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.INVISIBLE);
            }
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        } else {
            // resetList sets page back to 1 and drops the adapter, so this request fetches the
            // first page and its reply builds a new adapter with a fresh header.
            resetList();
            requestId = ApiService.getStudentList(AccountInfo.sessionToken, today, page, userKey);
        }
    }

    private void resetList() {
        // isLoading is raised so that scroll events do nothing until the first page arrives and
        // showStudents decides again.
        isLoading = true;
        page = 1;
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
    }

    @Override
    public void onAverageScoreClick() {
        Bundle bundle = new Bundle();
        bundle.putString("title", BaseApplication.getAppContext().getResources().getString(R.string.students_revenue));
        bundle.putString("title_pie_chart", BaseApplication.getAppContext().getResources()
                .getString(R.string.accumulated_revenue_yuan));
        bundle.putStringArray("category_titles", new String[]{BaseApplication.getAppContext().getResources()
                .getString(R.string.promotion_revenue), BaseApplication.getAppContext().getResources().getString(R.string.sales_revenue)});
        // Values follow the order of the category titles: promotion revenue first, then sales
        // revenue.
        bundle.putIntArray("values", new int[]{promoteRebate, saleRebate});
        IntentNavigator.openSubPage(getHostActivity(), AssetsPieChartFragment.class.getName(), bundle);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Resets paging so that, when the kept rootView is shown again, onViewCreated starts over
        // from page 1, with isLoading blocking scroll loads until that page arrives.
        adapter = null;
        page = 1;
        isLoading = true;
        super.onDestroyView();
    }
}
