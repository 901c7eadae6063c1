/*
 * Shows a list of Bill items in a RecyclerView as three kinds of row, chosen by each Bill's own
 * getType value: a bill record, an amount row, and a trailing load-more row whose state comes from
 * that Bill's flag. Callers page data in with appendBills, which drops the load-more row first,
 * and drive that row through updateLoadMoreFlag and removeLoadMore. The list passed in is held by
 * reference, so clearBills and the append methods also change the caller's list. Row taps report
 * the bill id to an OnItemClickListener, and tapping a failed load-more row posts an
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
import com.talritra.appstore.bean.Bill;
import com.talritra.appstore.view.holder.BillRecordHolder;
import com.talritra.appstore.view.holder.BillViewHolder;
import com.talritra.appstore.view.holder.LoadingHolder;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class BillAdapter extends RecyclerView.Adapter {

    /**
     * These values must match what Bill.getType returns, because getItemViewType passes that value
     * straight through; any other value makes onCreateViewHolder throw.
     */
    private static final int TYPE_BILL = 0;
    private static final int TYPE_LOAD_MORE = 1;
    private static final int TYPE_AMOUNT = 2;

    private OnItemClickListener listener;

    private ArrayList<Bill> bills;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int billId);
    }

    public BillAdapter(ArrayList<Bill> bills) {
        this.bills = bills;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_BILL:
                holder = BillRecordHolder.create(LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false));
                break;

            case TYPE_LOAD_MORE:
                holder = LoadingHolder.create(LayoutInflater.from(context).inflate(R.layout.item_state_loadmore, parent, false));
                break;

            case TYPE_AMOUNT:
                holder = BillViewHolder.create(
                        LayoutInflater.from(context).inflate(R.layout.item_accounts_receivable_amount, parent, false),
                        0
                );
                break;


            default:
                // Reached when a Bill reports a type other than 0, 1 or 2.
                throw new RuntimeException("There is no type that matches the type "
                        + viewType
                        + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {

            case TYPE_BILL:
                ((BillRecordHolder) holder).bind(bills.get(position));
                // The click handler is attached only if a listener was set before this bind;
                // setting one later affects only rows bound after that.
                if (listener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the bill at the index captured when the row was bound, so it
                            // reports whichever Bill sits at that index at the moment of the tap.
                            Bill bill = bills.get(position);

                            listener.onItemClick(holder.itemView, bill.getId());
                        }
                    });
                }
                break;

            case TYPE_LOAD_MORE:
                //绑定加载更多
                LoadingHolder mHolder = (LoadingHolder) holder;
                // The load-more row is itself a Bill, and its flag holds the loading state handed
                // to LoadingHolder.
                mHolder.setState(bills.get(position).getBillFlag());
                // Only a failed row gets a tap handler here, and tapping it posts an
                // IntValueResponse built with no arguments.
                if (mHolder.isLoadFailed()) {
                    mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new IntValueResponse());
                        }
                    });
                }
                break;

            case TYPE_AMOUNT:
                ((BillViewHolder) holder).bind(bills.get(position));
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    @Override
    public int getItemViewType(int position) {
        return bills.get(position).getType();
    }


    public void appendBills(ArrayList<Bill> list) {
        // Dropping the load-more row first keeps new bills from landing after it. Example: 10
        // bills plus the load-more row (11 items) become 10, then 5 new bills give 15, and the
        // inserted range starts at 15 - 5 = 10.
        removeLoadMore();
        bills.addAll(list);
        notifyItemRangeInserted(bills.size() - list.size(), list.size());
    }

    public void setBills(ArrayList<Bill> bills) {
        // Adopts the caller's list by reference without copying it, then redraws every row.
        this.bills = bills;
        notifyDataSetChanged();
    }

    public void addBill(Bill bill) {
        // Expects a non-empty list because it reads the last item. The bill is added only while no
        // load-more row is last, so that row stays at the end.
        int last = bills.size() - 1;
        boolean isLoadMore = bills.get(last).getType() == TYPE_LOAD_MORE;
        if (!isLoadMore) {
            bills.add(bill);
            notifyDataSetChanged();
        }
    }

    public void removeLoadMore() {
        // Expects a non-empty list; only a trailing item of type TYPE_LOAD_MORE is removed.
        int size = bills.size();
        boolean isLoadMore = bills.get(size - 1).getType() == TYPE_LOAD_MORE;
        if (isLoadMore) {
            bills.remove(size - 1);
            notifyDataSetChanged();
        }
    }

    public void updateLoadMoreFlag(int newFlag) {
        // Sets the flag on the last item, which is expected to be the load-more row, then rebinds
        // only that position so LoadingHolder picks up the new state.
        final int last = bills.size() - 1;
        Bill bill = bills.get(last);
        bill.setBillFlag(newFlag);
        notifyItemChanged(last);
    }

    public void clearBills() {
        bills.clear();
        notifyDataSetChanged();
    }


}
