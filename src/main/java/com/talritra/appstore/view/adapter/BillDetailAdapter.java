/*
 * Renders a bill's detail screen as a list of BillDetailItem rows, where each item's type picks
 * one of six holders and layouts. onCreateViewHolder and onBindViewHolder switch on the same
 * constants, so an item's type decides both the holder that is built and the cast used when
 * binding. The adapter keeps the caller's list itself. clearItems empties that list in place,
 * setItems swaps in another list, and both refresh the whole view.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BillDetailItem;
import com.talritra.appstore.view.holder.AvatarNameHolder;
import com.talritra.appstore.view.holder.BillCancelHolder;
import com.talritra.appstore.view.holder.BillDetailHolder;
import com.talritra.appstore.view.holder.BillInfoHolder;
import com.talritra.appstore.view.holder.BillProgressHolder;
import com.talritra.appstore.view.holder.ProgressDateHolder;

import java.util.ArrayList;

public class BillDetailAdapter extends RecyclerView.Adapter {
    /**
     * Codes 0 to 5 must match the values BillDetailItem.getType returns; any other value throws in
     * onCreateViewHolder.
     */
    private static final int TYPE_AMOUNT = 0;
    private static final int TYPE_ICON = 1;
    private static final int TYPE_TRADE_STATE = 2;
    private static final int TYPE_LIST = 3;
    private static final int TYPE_WITHDRAW_STATE = 4;
    private static final int TYPE_CANCEL_WITHDRAW = 5;
    private ArrayList<BillDetailItem> items;

    public BillDetailAdapter(ArrayList<BillDetailItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        RecyclerView.ViewHolder holder;
        // i here is the view type from getItemViewType, not a position.
        switch (i) {
            case TYPE_AMOUNT:
                holder = BillInfoHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_bill_detail_amount, viewGroup, false));
                break;
            case TYPE_ICON:
                holder = AvatarNameHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_bill_detail_icon, viewGroup, false));
                break;
            case TYPE_TRADE_STATE:
                holder = BillProgressHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_bill_detail_slaes_fund_trade_state, viewGroup, false));
                break;
            case TYPE_LIST:
                holder = BillDetailHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_bill_detail_list, viewGroup, false));
                break;
            case TYPE_WITHDRAW_STATE:
                holder = ProgressDateHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_bill_detail_withdraw_cash_trade_state, viewGroup, false));
                break;
            case TYPE_CANCEL_WITHDRAW:
                // The cancel holder is the only one given the context as well as the inflated
                // view.
                holder = BillCancelHolder.create(LayoutInflater.from(context).inflate(
                        R.layout.item_bill_detail_cancel_withdraw_cash, viewGroup, false), context);
                break;
            default:
                throw new RuntimeException("There is no type that matches the type " + i
                        + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Each case casts to the holder class its type produced in onCreateViewHolder; an unknown
        // type never gets here, because creating its holder throws first.
        switch (getItemViewType(i)) {
            case TYPE_AMOUNT:
                ((BillInfoHolder) viewHolder).bind(items.get(i));
                break;
            case TYPE_ICON:
                ((AvatarNameHolder) viewHolder).bind(items.get(i));
                break;
            case TYPE_TRADE_STATE:
                ((BillProgressHolder) viewHolder).bind(items.get(i));
                break;
            case TYPE_LIST:
                ((BillDetailHolder) viewHolder).bind(items.get(i));
                break;
            case TYPE_WITHDRAW_STATE:
                ((ProgressDateHolder) viewHolder).bind(items.get(i));
                break;
            case TYPE_CANCEL_WITHDRAW:
                ((BillCancelHolder) viewHolder).bind(items.get(i));
                break;
        }
    }

    public void clearItems() {
        // Empties the caller's own list object, since the constructor and setItems store the
        // reference they are given.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return items.get(i).getType();
    }

    public void setItems(ArrayList<BillDetailItem> items) {
        this.items = items;
        // A full refresh, because the new list may differ in size and in item types.
        notifyDataSetChanged();
    }
}
