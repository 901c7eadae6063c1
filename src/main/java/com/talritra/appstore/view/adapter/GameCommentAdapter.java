/*
 * Feeds the game comment list, where adapter position 0 is a star-rating header built from
 * StarInfo. Each later position p shows comments.get(p - 1). The row's view type comes from each
 * comment's own comment type. The comments list can hold category rows and a final load-more
 * placeholder next to real comments, so every index that crosses between list and adapter is
 * shifted by one. The praise icon either sends a like request or shows a toast when the comment is
 * already liked. praiseComment applies the liked state locally once called. A failed load-more row
 * posts an IntValueResponse on the default EventBus when tapped.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.GameComment;
import com.talritra.appstore.bean.StarInfo;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.holder.CommentDetailHolder;
import com.talritra.appstore.view.holder.CommentGradeHolder;
import com.talritra.appstore.view.holder.CommentIconHolder;
import com.talritra.appstore.view.holder.LoadingHolder;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GameCommentAdapter extends RecyclerView.Adapter {

    /**
     * The TYPE_ values are compared with GameComment.getCommentType(), so comment types in the
     * data must use these numbers.
     */
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_CATEGORY = 1;
    /**
     * Only ever returned for position 0; no comment in the list is expected to carry this type.
     */
    public static final int TYPE_GRADE = 2;
    public static final int TYPE_LOADMORE = 3;

    private ArrayList<GameComment> comments;
    private StarInfo starInfo;

    public GameCommentAdapter(StarInfo starInfo, ArrayList<GameComment> comments) {
        this.starInfo = starInfo;
        this.comments = comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_COMMENT:
                viewHolder = CommentDetailHolder.create(LayoutInflater.from(context).inflate(R.layout.item_game_comment, parent, false));
                break;
            case TYPE_CATEGORY:
                viewHolder = CommentIconHolder.create(LayoutInflater.from(context).inflate(R.layout.item_game_comment_category, parent, false));
                break;
            case TYPE_GRADE:
                viewHolder = CommentGradeHolder.create(LayoutInflater.from(context).inflate(R.layout.item_game_comment_grade, parent, false));
                break;
            case TYPE_LOADMORE:
                viewHolder = LoadingHolder.create(LayoutInflater.from(context).inflate(R.layout.item_state_loadmore, parent, false));
                break;
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_COMMENT:
                // Converts the adapter position to a list index by removing the header offset.
                final int index = position - 1;
                CommentDetailHolder commentHolder = (CommentDetailHolder) holder;
                commentHolder.bind(comments.get(index));
                commentHolder.getPraiseIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!comments.get(index).isLike()) {
                            // The list index, not the adapter position, is passed to likeComment.
                            ApiService.likeComment(index, comments.get(index).getId(), "" + PrefsHelper.getInt(BaseApplication.getContext(), "device_id"), AppUtils.generateUuid());
                        } else {
                            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.can_not_like_more));
                        }
                    }
                });
                break;
            case TYPE_CATEGORY:
                CommentIconHolder categoryHolder = (CommentIconHolder) holder;
                categoryHolder.bind(comments.get(position - 1));
                break;
            case TYPE_GRADE:
                CommentGradeHolder gradeHolder = (CommentGradeHolder) holder;
                gradeHolder.bind(starInfo);
                break;
            case TYPE_LOADMORE:
                LoadingHolder loadingHolder = (LoadingHolder) holder;
                loadingHolder.setState(comments.get(position - 1).getLoadingState());
                // The retry click is attached only when the row is in the failed state.
                if (loadingHolder.isLoadFailed()) {
                    loadingHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new IntValueResponse());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    @Override
    public int getItemCount() { return comments.size() + 1; }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_GRADE : comments.get(position - 1).getCommentType();
    }

    /**
     * Removes any trailing load-more placeholder first, so new comments are never appended after
     * it.
     */
    public void appendComments(ArrayList<GameComment> comments) {
        removeLoadMore();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Requires a non-empty list. When the last entry is the load-more placeholder the comment is
     * dropped rather than added, since appending would put it after the placeholder.
     */
    public void addComment(GameComment comment) {
        if (comments.get(comments.size() - 1).getCommentType() != TYPE_LOADMORE) {
            comments.add(comment);
            notifyDataSetChanged();
        }
    }

    /**
     * Requires a non-empty list, since it reads the entry at size() - 1.
     */
    public void removeLoadMore() {
        int lastIndex = comments.size() - 1;
        if (comments.get(lastIndex).getCommentType() == TYPE_LOADMORE) {
            comments.remove(lastIndex);
            notifyDataSetChanged();
        }
    }

    /**
     * Assumes the last list entry is the load-more placeholder; the + 1 turns its list index into
     * its adapter position.
     */
    public void setLoadingState(int state) {
        int lastIndex = comments.size() - 1;
        comments.get(lastIndex).setLoadingState(state);
        notifyItemChanged(lastIndex + 1);
    }

    /**
     * Takes a list index; for index 3 the praise count goes up by one and adapter position 4 is
     * redrawn.
     */
    public void praiseComment(int position) {
        int praiseCount = comments.get(position).getPraise();
        comments.get(position).setLike(true);
        comments.get(position).setPraise(praiseCount + 1);
        notifyItemChanged(position + 1);
    }

    public void insertComment(GameComment comment, ArrayList<GameComment> keepTopComments, ArrayList<GameComment> articleItems) {
        // With no pinned comments the new one goes in at index 1. With k pinned comments it goes
        // in at k + 2: for 2 pinned, index 4, and adapter position 5 is notified.
        if (keepTopComments.size() == 0) {
            comments.add(keepTopComments.size() + 1, comment);
            notifyItemInserted(keepTopComments.size()  + 2);
        } else {
            comments.add(keepTopComments.size() + 2, comment);
            notifyItemInserted(keepTopComments.size()  + 3);
        }
    }

    /**
     * Unlike appendComments, this does not remove a trailing load-more entry first.
     */
    public void addComments(ArrayList<GameComment> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }
}
