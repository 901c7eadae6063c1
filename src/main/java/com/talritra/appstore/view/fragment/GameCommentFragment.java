/*
 * Shows one game's comments as a tab whose host, cast from getHostActivity() to
 * GameDetailFragment, supplies the game, the detail request id and the comment request id. Pages
 * come from ApiService.getGameComments, first when the tab becomes visible and then when scrolling
 * nears the end. Each GameCommentResponse matching requestId either builds the adapter with a
 * StarInfo header or appends a page and sets the footer's loading state. GameDetailResponse
 * supplies the header's score and count, CommentGameEvent adds a comment the user posted, and
 * SuccessResponse updates praise. page, needsLoad and isLoadingMore hold the paging state shared
 * by these paths.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.api.event.CommentGameEvent;
import com.talritra.appstore.api.event.CommentRefreshEvent;
import com.talritra.appstore.api.event.GameCommentResponse;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.SuccessResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameComment;
import com.talritra.appstore.bean.GameCommentData;
import com.talritra.appstore.bean.StarInfo;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.GameCommentAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.CommentDialog;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GameCommentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These keys are written by newInstance and read back in onCreate.
     */
    private static String ARG_GAME_ID = "gameId";
    private static String ARG_PACKAGE_NAME = "packageName";
    private int gameId;
    private String packageName;
    private Game game;
    private CommentDialog commentDialog;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArrayList<GameComment> hotComments, newComments;
    private GameCommentAdapter commentAdapter;
    private View refreshView;
    private RelativeLayout loadStateView, noCommentView;
    private TextView writeCommentView;
    /**
     * Because score is static, every instance shares it. Each detail reply overwrites it, and so
     * does the first adapter build when the host has a game.
     */
    private static String score;
    private int commentCount;
    private int requestId;

    /**
     * page is the next page to request. It starts at 1 and is post-incremented by the visibility
     * and scroll fetches, while refreshComments sends the current value without advancing it.
     */
    private int page = 1;
    /**
     * needsLoad gates the fetch in setUserVisibleHint. It is set to true again when a page comes
     * back short or empty.
     */
    private boolean needsLoad = true;
    /**
     * isLoadingMore blocks scroll-triggered fetches. loadComments sets it to true, and only a page
     * of exactly 20 new comments sets it back to false.
     */
    private boolean isLoadingMore = false;
    private String userComment = null;

    public static GameCommentFragment newInstance(int gameId, String packageName) {
        Bundle args = new Bundle();
        args.putInt(ARG_GAME_ID, gameId);
        args.putString(ARG_PACKAGE_NAME, packageName);
        GameCommentFragment fragment = new GameCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Relies on the arguments bundle set by newInstance.
        gameId = getArguments().getInt(ARG_GAME_ID);
        packageName = getArguments().getString(ARG_PACKAGE_NAME);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (rootView == null) {
            // Reads the sticky GameHolder that was posted before the detail screen opened. The
            // rootView check limits this to the first view creation.
            game = EventBus.getDefault().getStickyEvent(GameHolder.class).game;
            rootView = inflater.inflate(R.layout.fragment_game_comment, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
            layoutManager = new LinearLayoutManager(getHostActivity());
            recyclerView.setLayoutManager(layoutManager);
            refreshView = rootView.findViewById(R.id.refresh);
            refreshView.setVisibility(View.GONE);
            loadStateView = (RelativeLayout) rootView.findViewById(R.id.layout_load_state);
            noCommentView = (RelativeLayout) rootView.findViewById(R.id.no_comment);
            writeCommentView = (TextView) rootView.findViewById(R.id.no_comment_take);
            loadStateView.setVisibility(View.GONE);
            refreshView.setOnClickListener(this);
            writeCommentView.setOnClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The fetch fires on a downward scroll when the last visible position is
                    // within the final two items. With 22 items, position 20 visible gives 20 >=
                    // 20, so a fetch starts.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2 && dy > 0) {
                        if (isLoadingMore) {
                            LogUtils.logDebug(getLogTag(), "ignore manually update!");
                        } else {
                            loadComments();
                        }
                    }
                }
            });
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    private void loadComments() {
        isLoadingMore = true;
        // page++ sends the current page and then advances. If the tab visit sent page 1, this call
        // sends page 2.
        requestId = ApiService.getGameComments(gameId, PrefsHelper.getInt(BaseApplication.getContext(), "device_id"), page++, AppUtils.generateUuid());
        // A GameComment(3, 1) item is appended right away, before the reply arrives. This needs
        // commentAdapter, which the first reply creates.
        commentAdapter.addComment(new GameComment(3,1));
    }

    public void onEventMainThread(GameCommentResponse response) {
        // Paging and refresh each overwrite requestId, so only the reply to the latest request is
        // handled.
        if (response.id != requestId) {
            return;
        }
        switch (response.state) {
            case 1:
                loadStateView.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
                GameCommentData commentData = response.gameComment.getData();
                    if (commentData != null && userComment != null) {
                        if (commentData.isComment()) {
                            EventBus.getDefault().post(new CommentGameEvent());
                        }
                    }
                if (commentData != null && (commentData.getNewComment().size() != 0 || commentData.getHotComment().size() != 0)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noCommentView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noCommentView.setVisibility(View.VISIBLE);
                }
                // A reply without data ends the footer's loading state and is otherwise ignored.
                if (commentData == null) {
                    if (commentAdapter != null) {
                        commentAdapter.setLoadingState(0);
                    }
                    break;
                }
                if (commentData.getNewComment() != null) {
                    newComments = commentData.getNewComment();
                }
                if (commentData.getHotComment() != null) {
                    hotComments = commentData.getHotComment();
                }
                // The first reply builds the adapter with the header numbers from the page's
                // GameDetailResponse, read from the page when it came before this tab existed;
                // those must arrive first or the header shows zero and null.
                if (commentAdapter == null) {
                    Game detail = ((GameDetailFragment) getHostActivity()).game;
                    if (detail != null) {
                        score = detail.getScore();
                        commentCount = detail.getCommentCount();
                    }
                    StarInfo starInfo = commentData.getStarInfo();
                    // The header takes the count and score from the detail data, replacing what
                    // the reply's own StarInfo held.
                    starInfo.setCommentCount(commentCount);
                    starInfo.setScore(score);
                    commentAdapter = new GameCommentAdapter(starInfo, ListBuilder.buildGameComments(commentData));
                    recyclerView.setAdapter(commentAdapter);
                } else {
                    if (newComments != null && newComments.size() != 0) {
                        // A page of 2 to 19 new comments is treated as the last one: append it,
                        // add a GameComment(3, 0) item, reset the footer and set needsLoad. A page
                        // of exactly 20 clears isLoadingMore so scrolling can fetch the next page.
                        // A page of 1 or more than 20 is appended and leaves isLoadingMore set.
                        if (newComments.size() > 1 && newComments.size() < 20) {
                            needsLoad = true;
                            commentAdapter.appendComments(newComments);
                            commentAdapter.addComment(new GameComment(3, 0));
                            commentAdapter.setLoadingState(0);
                        } else {
                            if(newComments.size()==20) {
                                isLoadingMore = false;
                            }
                            commentAdapter.appendComments(newComments);
                        }
                    } else {
                        // An empty page resets the footer and sets needsLoad again.
                        needsLoad = true;
                        commentAdapter.setLoadingState(0);
                    }
                }

                break;
            case 3:
                // The footer is set to -1 only when a scroll fetch was under way. The toast shows
                // the error code and message either way.
                if(isLoadingMore) {
                    commentAdapter.setLoadingState(-1);
                }
                ToastUtils.showToast(BaseApplication.getContext(), response.error + ":" + response.msg);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(GameDetailResponse response) {
        // Only the reply to this page's own detail request counts.
        if (response.id != ((GameDetailFragment) getHostActivity()).requestId) {
            return;
        }
        switch (response.state) {
            case 1:
                refreshView.setVisibility(View.GONE);
                // These values are kept so the first comment reply can fill the header even when
                // the detail reply arrived first.
                score = response.gameDetail.getData().getScore();
                commentCount = response.gameDetail.getData().getCommentCount();
                break;
            case 3:
                // State 3 shows the refresh view; tapping it calls refreshComments.
                refreshView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(SuccessResponse response) {
        switch (response.state) {
            case 1:
                // Any SuccessResponse with state 1 passes its status to the adapter. No request id
                // is checked here.
                commentAdapter.praiseComment(response.status);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(CommentGameEvent commentGameEvent) {
        // Only a comment written on this page, from this tab or the bottom bar, is added here.
        if (commentGameEvent.id != ((GameDetailFragment) getHostActivity()).commentRequestId) {
            return;
        }
        switch (commentGameEvent.state) {
            case 1:
                GameComment comment = commentGameEvent.commentGame.getData();
                if (newComments != null && newComments.size() != 0) {
                    // The server's createTime is parsed as a long and reformatted to minute
                    // precision for display. A non-numeric value throws NumberFormatException.
                    comment.setCreateTime(DateUtils.formatDateMinute(Long.parseLong(comment.getCreateTime())));
                        // When earlier comments exist, the adapter places the new one relative to
                        // both the hot and the new lists.
                        commentAdapter.insertComment(comment, hotComments, newComments);
                } else if (commentGameEvent.commentGame.getData() != null) {
                    comment.setCreateTime(DateUtils.formatDateMinute(Long.parseLong(comment.getCreateTime())));
                    // Reached when newComments is null or empty; a null list is created first.
                    if (newComments == null) {
                        newComments = new ArrayList<GameComment>();
                    }
                    newComments.add(comment);
                    recyclerView.setVisibility(View.VISIBLE);
                    noCommentView.setVisibility(View.GONE);
                    if (commentAdapter != null) {
                        // The rebuilt latest list replaces the adapter's rows. This is skipped
                        // when no reply has created the adapter yet.
                        commentAdapter.addComments(ListBuilder.latestComments(newComments));
                    }
                }
                break;
            case 3:
                // msg is cast to String before it is toasted.
                ToastUtils.showToast(BaseApplication.getContext(), (String) commentGameEvent.msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible tab fetches only while needsLoad is true, then clears it so switching back
        // doesn't refetch. Once a short page sets it again, the next visit fetches the following
        // page.
        if (isVisibleToUser && needsLoad) {
            requestId = ApiService.getGameComments(gameId, PrefsHelper.getInt(BaseApplication.getContext(), "device_id"), page++, AppUtils.generateUuid());
            needsLoad = false;
        }
    }


    @Override
    public void onDestroyView() {
        // This unregister is paired with the registration in every onCreateView.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                refreshView.setVisibility(View.INVISIBLE);
                loadStateView.setVisibility(View.VISIBLE);
                refreshComments();
                break;
            case R.id.no_comment_take:
                // Writing a comment needs the game's package to be installed according to
                // PackageUtils; otherwise a toast explains why.
                if (PackageUtils.isPackageInstalled(BaseApplication.getContext(), packageName)) {
                    showCommentDialog();
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), R.string.no_comment_download);
                }
                break;
            default:
                break;
        }
    }

    private void showCommentDialog() {
        commentDialog = null;
        commentDialog = new CommentDialog(getHostActivity());
        // ADJUST_RESIZE resizes the window for the keyboard, and STATE_HIDDEN keeps the keyboard
        // closed when the dialog opens.
        commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.show();
        commentDialog.findViewById(R.id.comment_dialog_layout).setOnClickListener(this);
        // The dialog gets the game read from the sticky GameHolder.
        commentDialog.bindGame(game);
    }


    public void dismissCommentDialog() {
        // This does nothing when no dialog was created or it is already hidden.
        if (commentDialog != null && commentDialog.isShowing())
            commentDialog.dismiss();
    }


    public void refreshComments() {
        // Without network, the refresh view comes back. Otherwise the loading view shows, a
        // CommentRefreshEvent goes out to other subscribers, and the current page is requested
        // again without advancing page.
        if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
            loadStateView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
            loadStateView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new CommentRefreshEvent());
            requestId = ApiService.getGameComments(gameId, PrefsHelper.getInt(BaseApplication.getContext(), "device_id"), page, AppUtils.generateUuid());
        }
    }

}
