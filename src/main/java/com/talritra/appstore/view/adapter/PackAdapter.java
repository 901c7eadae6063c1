/*
 * Lays out a gift-pack page in one RecyclerView: an optional header view, a hot-pack title row,
 * the pack rows, and a trailing load-more row. getItemViewType works out each row's kind from its
 * position alone. onBindViewHolder turns positions back into indexes into packs by subtracting the
 * one or two leading rows. loadingState drives the load-more row. setLoadingState redraws only the
 * last row, and in state -1 tapping that row posts an IntValueResponse on the default EventBus.
 * The left/right helpers split pack positions into two alternating columns.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.PackSummary;
import com.talritra.appstore.view.holder.EmptyHolder;
import com.talritra.appstore.view.holder.LoadingHolder;
import com.talritra.appstore.view.holder.PackSummaryHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 礼包页面适配器
 */

public class PackAdapter extends RecyclerView.Adapter {

    /**
     * View-type ids: getItemViewType returns them and onCreateViewHolder switches on them, so a
     * new value needs a case in both.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_HOT_TITLE = 1;
    private static final int TYPE_PACK_ITEM = 2; // 礼包列表项
    private static final int TYPE_LOADMORE = 3;

    private OnPackClickListener listener;
    /**
     * Passed to LoadingHolder.setState for the last row. It starts at 1, and the value -1 makes
     * that row clickable.
     */
    private int loadingState = 1;
    /**
     * Supplied by the caller and may be null. When it is null, position 0 becomes the hot title
     * and every later row moves up by one.
     */
    private View header;
    private List<PackSummary> packs;

    public PackAdapter(View header, List<PackSummary> packs) {
        this.header = header;
        this.packs = packs;
    }

    public void setOnPackClickListener(OnPackClickListener listener) {
        this.listener = listener;
    }

    public boolean hasHeader() {
        return header != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                // The caller's header view instance is wrapped as is rather than inflated.
                holder = new EmptyHolder(header);
                break;
            case TYPE_HOT_TITLE:
                View view = LayoutInflater.from(context).inflate(R.layout.item_pack_hot_pack_title
                        , parent, false);
                holder = new EmptyHolder(view);
                break;
            case TYPE_PACK_ITEM:
                holder = PackSummaryHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_pack_hot_pack_item, parent, false));
                break;
            case TYPE_LOADMORE:
                holder = LoadingHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_state_loadmore, parent, false));
                break;
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType
                        + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_PACK_ITEM:
                // With a header, positions 0 and 1 are the header and title, so position 2 maps to
                // packs index 0. Without a header, position 1 maps to index 0.
                int index = hasHeader() ? position - 2 : position - 1;
                ((PackSummaryHolder) holder).bind(packs.get(index));
                if (listener != null) {
                    // Copied into a final local so the anonymous click listener can capture it.
                    final int i = index;
                    ((PackSummaryHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onPackClick(packs.get(i).getGame_id()
                                    , packs.get(i).getName());
                        }
                    });
                }
                break;
            case TYPE_LOADMORE:
                LoadingHolder loadingHolder = (LoadingHolder) holder;
                loadingHolder.setState(loadingState);
                // A click handler is attached only in the -1 state.
                if (loadingState == -1) {
                    ((LoadingHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posts an IntValueResponse carrying 5 on the default bus, for
                            // whichever subscriber receives that event type.
                            EventBus.getDefault().post(new IntValueResponse(5));
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount();
    }

    private int itemCount() {
        // Counts one for the header if present. Then, only when packs is non-empty, it adds one
        // title row, one row per pack and one load-more row. Example: a header plus 4 packs gives
        // 1 + 1 + 4 + 1 = 7, while null or empty packs gives 1 with a header or 0 without.
        int count = 0;
        if (hasHeader()) {
            count++;
        }
        if (packs != null && packs.size() > 0) {
            count++;
            count = count + packs.size() + 1;
        }
        return count;
    }

    public void setLoadingState(int state) {
        if (loadingState != state) {
            loadingState = state;
            // Only the last position is rebound, which is where getItemViewType places the
            // load-more row.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void addPacks(List<PackSummary> packs) {
        // Appends into the list given to the constructor, so that list must be non-null and
        // mutable.
        this.packs.addAll(packs);
        notifyDataSetChanged();
    }

    /** 是不是头部项 */
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    /** 是不是热门标题项 */
    public boolean isHotTitlePosition(int position) {
        return getItemViewType(position) == TYPE_HOT_TITLE;
    }

    /** 是不是加载更多项 */
    public boolean isLoadMorePosition(int position) {
        return getItemViewType(position) == TYPE_LOADMORE;
    }

    /**
     * 是不是左边礼包项
     */
    public boolean isLeftItemPosition(int position) {
        // With a header, pack rows start at position 2, so even positions 2, 4, ... are left.
        // Without one they start at 1, so odd positions 1, 3, ... are left.
        return (hasHeader() && position > 1 && position % 2 == 0)
                || (!hasHeader() && position > 0 && (position + 1) % 2 == 0);
    }

    /**
     * 是不是右边礼包项
     */
    public boolean isRightItemPosition(int position) {
        // The mirror of isLeftItemPosition: with a header, odd positions from 3 (3, 5, ...) are
        // right; without one, even positions from 2 (2, 4, ...) are right.
        return (hasHeader() && position > 1 && (position - 1) % 2 == 0)
                || (!hasHeader() && position > 0 && position % 2 == 0);
    }


    @Override
    public int getItemViewType(int position) {
        int type;
        // Positions 0 and 1 are fixed by hasHeader. Any other position is a pack row unless it is
        // the last, which is load-more. Example: no header and 3 packs gives 5 rows: 0 title, 1 to
        // 3 packs, 4 load-more.
        switch (position) {
            case 0:
                type = hasHeader() ? TYPE_HEADER : TYPE_HOT_TITLE;
                break;
            case 1:
                type = hasHeader() ? TYPE_HOT_TITLE : TYPE_PACK_ITEM;
                break;
            default:
                type = position == getItemCount() - 1 ? TYPE_LOADMORE : TYPE_PACK_ITEM;
                break;
        }
        return type;
    }

    public interface OnPackClickListener {
        void onPackClick(int gameId, String gameName);
    }
}
