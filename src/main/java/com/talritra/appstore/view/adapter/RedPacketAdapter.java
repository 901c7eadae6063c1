/*
 * Shows red packets with an optional trailing load-more row. That row is a RedPacket element whose
 * getType is TYPE_LOADMORE, and its loading state drives the LoadingHolder. setPackets appends
 * that marker when a page holds 1 to 19 items. setLoadingState creates or updates it, and
 * addPackets removes it before appending more. Tapping a failed load-more row posts an
 * IntValueResponse on the default EventBus.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.RedPacket;
import com.talritra.appstore.view.holder.LoadingHolder;
import com.talritra.appstore.view.holder.RedPacketViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 红包适配器
 */

public class RedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These must equal the values returned by RedPacket.getType, since getItemViewType returns
     * that value unchanged.
     */
    private static final int TYPE_PACKET = 0;
    private static final int TYPE_LOADMORE = 1;

    private List<RedPacket> packets;

    public RedPacketAdapter(List<RedPacket> packets) {
        this.packets = packets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_PACKET:
                holder = RedPacketViewHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_red_packet, parent, false));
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
            case TYPE_PACKET:
                ((RedPacketViewHolder) holder).bind(packets.get(position));
                break;
            case TYPE_LOADMORE:
                LoadingHolder loadingHolder = (LoadingHolder) holder;
                // The marker element carries its state in getLoadingState.
                loadingHolder.setState(packets.get(position).getLoadingState());
                // The retry click is attached only when the holder reports a failed load.
                if (loadingHolder.isLoadFailed()) {
                    loadingHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new IntValueResponse());
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return packets.size();
    }

    @Override
    public int getItemViewType(int position) {
        return packets.get(position).getType();
    }

    public void addPackets(List<RedPacket> packets) {
        // Requires a non-empty list, because the last element is read before anything is appended.
        if (this.packets.get(this.packets.size() - 1).getType() == TYPE_LOADMORE) {
            removeLoadMore();
        }
        this.packets.addAll(packets);
        // Example: 20 packets plus the marker drop to 20 once the marker is removed; adding 10
        // gives 30 and reports 10 rows inserted at 20.
        notifyItemRangeInserted(this.packets.size() - packets.size(), packets.size());
    }

    public void removeLoadMore() {
        int position = packets.size();
        if (this.packets.get(position - 1).getType() == TYPE_LOADMORE) {
            this.packets.remove(position - 1);
            notifyDataSetChanged();
        }
    }

    public void addPacket(RedPacket packet) {
        int position = packets.size() - 1;
        // Refuses new packets while the marker is last, which keeps the marker at the end. The
        // list must be non-empty.
        if (packets.get(position).getType() == TYPE_LOADMORE) {
            return;
        }
        packets.add(packet);
        notifyDataSetChanged();
    }


    /**
     * 设置加载状态
     */
    public void setLoadingState(int flag) {
        int position = packets.size() - 1;
        // When the last element is an ordinary packet, a new marker with the given state is
        // appended instead of changing that packet.
        if (packets.get(position).getType() != TYPE_LOADMORE) {
            packets.add(new RedPacket(TYPE_LOADMORE, flag));
            notifyDataSetChanged();
            return;
        }
        packets.get(position).setLoadingState(flag);
        notifyDataSetChanged();
    }

    public void setPackets(List<RedPacket> packets) {
        this.packets = packets;
        // Example: 5 packets get a marker with state 0, making 6 rows, while 0 or 20 or more get
        // none. The caller's list itself receives the marker.
        if (this.packets.size() >= 1 && this.packets.size() < 20) {
            this.packets.add(new RedPacket(TYPE_LOADMORE, 0));
        }
        notifyDataSetChanged();
    }
}
