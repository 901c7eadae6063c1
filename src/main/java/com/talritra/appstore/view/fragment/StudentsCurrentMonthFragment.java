/*
 * Lists students page by page with pull-to-refresh; the "type" argument chooses how each page's
 * rows are built. If the device is connected when the view is created, the first page is requested
 * after 500 ms. Each StudentResponse whose id matches requestId is bound: page 1 creates a new
 * adapter, later pages append, and then currentPage advances. Scrolling near the end calls
 * loadNextPage, and isLoadingBlocked both prevents overlapping requests and marks the end of the
 * data. EventBus registration runs from onCreateView to onDestroyView.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.constant.AppConstant;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.api.event.StudentResponse;
import com.talritra.appstore.bean.Student;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.StudentListAdapter;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class StudentsCurrentMonthFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, StudentListAdapter.OnStudentClickListener, StudentListAdapter.OnAverageScoreTapListener {

    /*
     * 0 first
     * 1 second
     * 2 third
     */
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    /**
     * Read from the "type" argument, so arguments must be set. A missing key reads as 0, which is
     * TYPE_FIRST.
     */
    private int fragmentType;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView studentList;
    private RelativeLayout noDataView;
    private View loadStateView;
    private View refreshButton;
    private LinearLayoutManager layoutManager;
    private StudentListAdapter studentAdapter;
    private ArrayList<Student> students;

    /**
     * A new UUID on each onCreateView, passed with every student-list request from that view.
     */
    private String sessionKey;
    /**
     * Number of the next page to request. It starts at 1 and only bindStudents increments it, so a
     * failed page is requested again.
     */
    private int currentPage = 1;
    /**
     * True while a request is in flight or once the end is reached. Only a successful bind that
     * does not hit an end condition sets it to false.
     */
    private boolean isLoadingBlocked;
    /**
     * Holds the id of the latest request; responses to older requests are ignored.
     */
    private int requestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentType = getArguments().getInt("type");
        EventBus.getDefault().register(this);
        sessionKey = AppUtils.generateUuid();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_students_current_month, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_pull_to_refresh);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        noDataView = (RelativeLayout) rootView.findViewById(R.id.no_data);
        loadStateView = rootView.findViewById(R.id.layout_load_state);
        refreshButton = rootView.findViewById(R.id.refresh);
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(this);
        studentList = (RecyclerView) rootView.findViewById(R.id.rv_students_this_month);
        layoutManager = new LinearLayoutManager(getBaseActivity());
        studentList.setLayoutManager(layoutManager);

        studentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items, a last visible position of 16 meets 16 >= 20 - 4 and
                // triggers the next page on a downward scroll.
                if (layoutManager.findLastVisibleItemPosition() >= (layoutManager.getItemCount() - 4)) {
                    if (dy > 0) {
                        if(isLoadingBlocked) {
                            LogUtils.logDebug(getLogTag(), "ignore manually update!");
                        } else {
                            loadNextPage();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When offline, no request is made and the refresh button appears only if nothing has been
        // loaded. When online, the first page is posted to the main handler after 500 ms, and
        // requestId is set only when that runs.
        if(!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            loadStateView.setVisibility(View.GONE);
            if(students != null && students.size() != 0) {
                refreshButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
        } else {
            refreshButton.setVisibility(View.GONE);
            BaseApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestId = ApiService.getStudentList(AccountInfo.sessionToken, sessionKey, currentPage, "");
                }
            }, 500);
        }
    }

    private void loadNextPage() {
        isLoadingBlocked = true;
        // The row added here is the last item of the list, which updateLastFlag(-1) changes if
        // this request fails.
        studentAdapter.addItem(new Student(1, 1));
        requestId = ApiService.getStudentList(AccountInfo.sessionToken, sessionKey, currentPage, "");
    }

    public void onEventMainThread(StudentResponse response) {
        // The refresh spinner stops on every StudentResponse, even one whose id does not match.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if(currentPage == 1) {
            refreshLayout.setRefreshing(false);
        }
        if(response.id == requestId) {
            loadStateView.setVisibility(View.GONE);
            switch (response.state) {
                case 1:
                    students = response.student.getData().getData();
                    double averageScore = response.student.getData().getAverageScore();
                    // An empty first page shows the no-data view and skips bindStudents, so no
                    // adapter exists and currentPage stays 1.
                    if(currentPage == 1 && (students == null || students.size() == 0)) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        bindStudents(averageScore, students);
                    }
                    break;
                case 3:
                    // After a failed next-page load, isLoadingBlocked stays true and scrolling
                    // will not retry; only the retry event calls loadNextPage again.
                    if(isLoadingBlocked && studentAdapter != null) {
                        studentAdapter.updateLastFlag(-1);
                    }
                    if(currentPage == 1) {
                        refreshButton.setVisibility(View.GONE);
                    }
                    ToastUtils.showConnectionError(response.error);
                    break;
            }
        }
    }

    /**
     * On page 1, TYPE_FIRST puts a row built from averageScore before the students, while the
     * other types pass the list through their ListBuilder marker. The listeners are attached to
     * each newly created adapter.
     */
    private void bindStudents(double averageScore, ArrayList<Student> students) {
        if(currentPage == 1) {
            switch (fragmentType) {
                case TYPE_FIRST:
                    ArrayList<Student> tempList = new ArrayList<>();
                    tempList.add(new Student(2, 0, averageScore));
                    studentAdapter = new StudentListAdapter(tempList);
                    studentAdapter.addItems(students);
                    break;
                case TYPE_SECOND:
                    studentAdapter = new StudentListAdapter(ListBuilder.markStudentsType3(students));
                    break;
                case TYPE_THIRD:
                    studentAdapter = new StudentListAdapter(ListBuilder.markStudentsType4(students));
                    break;
            }

            studentList.setAdapter(studentAdapter);
            studentAdapter.setScoreClickListener(this);
            studentAdapter.setItemClickListener(this);
        } else {
            switch (fragmentType) {
                case TYPE_FIRST:
                    studentAdapter.addItems(students);
                    break;
                case TYPE_SECOND:
                    studentAdapter.addItems(ListBuilder.markStudentsType3(students));
                    break;
                case TYPE_THIRD:
                    studentAdapter.addItems(ListBuilder.markStudentsType4(students));
                    break;
            }
        }
        // The page is counted only after its rows are added, then one more row is appended after
        // them.
        ++currentPage;
        studentAdapter.addItem(new Student(1, 0));

        // Paging ends on an empty page, or when the first page (currentPage is now 2) holds fewer
        // than SEARCH_PAGE_SIZE students. A short later page does not end paging; only an empty
        // one does.
        if(students == null || students.size() == 0 || (currentPage == 2 && students != null && students.size() > 0 && students.size() < AppConstant.SEARCH_PAGE_SIZE)) {
            isLoadingBlocked = true;
            studentAdapter.updateLastFlag(0);
        } else {
            isLoadingBlocked = false;
        }
    }

    /**
     * A retry event. A failed page never reached bindStudents, so currentPage still names it and
     * loadNextPage asks for it again.
     */
    public void onEventMainThread(IntValueResponse event) {
        loadNextPage();
    }

    /**
     * When offline, this mirrors onViewCreated and also stops the spinner. When online, it resets
     * and requests page 1 at once, with no delay.
     */
    @Override
    public void onRefresh() {
        if(!NetworkUtils.isMobileOrWifiConnected(getBaseActivity())) {
            loadStateView.setVisibility(View.GONE);
            if(students != null && students.size() != 0) {
                refreshButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
            if(refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            resetList();
            requestId = ApiService.getStudentList(AccountInfo.sessionToken, sessionKey, currentPage, "");
        }
    }

    /**
     * Blocking here keeps scroll events from calling loadNextPage on the cleared adapter until
     * page 1 is bound again.
     */
    private void resetList() {
        isLoadingBlocked = true;
        currentPage = 1;
        if(studentAdapter != null) {
            studentAdapter.clearItems();
            studentAdapter = null;
        }
    }

    /**
     * The load view is shown before onRefresh; if still offline, onRefresh hides it again and
     * shows the button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                loadStateView.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onAverageScoreTap() {
        IntentNavigator.openSubPage(getBaseActivity(), ComprehensiveJudgeFragment.class.getName(), null);
    }

    /**
     * The detail page receives the student's user_key and nick_name.
     */
    @Override
    public void onStudentClick(View view, String nickName, String userKey) {
        Bundle bundle = new Bundle();
        bundle.putString("user_key", userKey);
        bundle.putString("nick_name", nickName);
        IntentNavigator.openSubPage(getBaseActivity(), StudentDetailFragment.class.getName(), bundle);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so each new view registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
