/*
 * Shows a list of bank name strings as rows in a RecyclerView and reports the name of a tapped row
 * to a registered listener. The RecyclerView callbacks onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindHolder. Those inflate the shared link-row layout and write the
 * name into its TextView. The bankNames list holds all rows: setItems replaces its contents in
 * place and clearItems empties it, and each then triggers a full refresh. Set the listener before
 * rows are bound, because a row gets a click handler only if a listener is present when it is
 * bound.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talritra.appstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支行适配器
 */
public class BankLinkAdapter extends RecyclerView.Adapter {
    private OnBankClickListener listener;
    private Context context;
    /**
     * The two-argument constructor keeps the caller's list by reference, so setItems and
     * clearItems change that caller-owned list.
     */
    private List<String> bankNames;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory here and it always
        // returns a BankLinkViewHolder.
        bindHolder((BankLinkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Starts bankNames as an empty list, which clearItems and setItems then fill.
     */
    public BankLinkAdapter(Context context) {
        this.context = context;
        this.bankNames = new ArrayList<String>();
    }

    public BankLinkAdapter(Context context, List<String> bankNames) {
        this.bankNames = bankNames;
        this.context = context;
    }

    public void clearItems() {
        this.bankNames.clear();
        notifyDataSetChanged();
    }

    public void setOnBankClickListener(OnBankClickListener listener) {
        this.listener = listener;
    }

    public BankLinkViewHolder createHolder(ViewGroup parent, int viewType) {
        return BankLinkViewHolder.create(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bind_bank_choose_province_link, parent, false));
    }

    public void bindHolder(final BankLinkViewHolder holder, final int position) {
        // bankName is final so the click handler reports the name bound now, not whatever occupies
        // this position later.
        final String bankName = bankNames.get(position);
        holder.setLinkText(bankName);

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBankClick(bankName);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Handles a null list passed to the two-argument constructor by reporting zero rows
        // instead of throwing.
        return bankNames != null ? bankNames.size() : 0;
    }

    public void setItems(List<String> datas) {
        // Clearing and then refilling keeps the same list object rather than swapping in the
        // argument.
        bankNames.clear();
        bankNames.addAll(datas);
        notifyDataSetChanged();
    }

    public interface OnBankClickListener {
        public void onBankClick(String bankName);
    }

    static class BankLinkViewHolder extends RecyclerView.ViewHolder {
        public TextView linkText;

        public BankLinkViewHolder(View itemView, TextView linkText) {
            super(itemView);
            this.linkText = linkText;
        }

        public static BankLinkViewHolder create(View itemView) {
            TextView textView = (TextView) itemView.findViewById(R.id.tv_bind_bank_item);
            return new BankLinkViewHolder(itemView, textView);
        }

        public void setLinkText(String text) {
            linkText.setText(text);
        }
    }
}
