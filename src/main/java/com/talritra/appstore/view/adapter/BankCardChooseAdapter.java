/*
 * Shows bank cards in a RecyclerView and marks as selected each card whose bank name equals the
 * name given to the constructor. Every row uses one holder and layout. Taps are reported to a
 * listener as the row's position, and getCard turns that position back into a card.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BankCard;
import com.talritra.appstore.view.holder.BankCardHolder;

import java.util.ArrayList;

public class BankCardChooseAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<BankCard> cards;
    private OnBankCardClickListener listener;
    /**
     * Compared with equals against each card's bank name; null means no row is marked selected.
     */
    private String selectedName;

    public void setOnBankCardClickListener(OnBankCardClickListener listener) {
        this.listener = listener;
    }

    public BankCardChooseAdapter(Context context, ArrayList<BankCard> cards,
                                 String bankName) {
        this.context = context;
        this.cards = cards;
        this.selectedName = bankName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return BankCardHolder.create(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_bind_bank_choose_bank, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        BankCardHolder holder = (BankCardHolder) viewHolder;
        // The null check comes first so a null name never throws; if several cards share the name,
        // each of them is marked.
        if (selectedName != null && selectedName.equals(cards.get(i).getBankName())) {
            holder.bind(cards.get(i), true);
        } else {
            holder.bind(cards.get(i), false);
        }
        // The click handler is attached only if a listener exists at bind time, so rows bound
        // before setOnBankCardClickListener stay unclickable until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured at bind time; the caller can map it to a card
                    // with getCard.
                    listener.onBankCardClick(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public BankCard getCard(int position) {
        return cards.get(position);
    }

    public interface OnBankCardClickListener {
        void onBankCardClick(int position);
    }
}
