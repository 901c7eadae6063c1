/*
 * Shows a tappable list of bank cards in a RecyclerView. The constructor merges the user's cards
 * and the full card list into one list of SelectBankCard rows through ListBuilder. Each row is
 * inflated from item_select_bank_card, bound by SelectBankCardViewHolder, and reports its position
 * to OnCardSelectedListener when tapped. The listener must be set before rows are bound, because
 * rows bound without one get no click handler. getCard maps a reported position back to its card.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BankCard;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.bean.SelectBankCard;
import com.talritra.appstore.api.ListBuilder;
import com.talritra.appstore.view.holder.SelectBankCardViewHolder;

import java.util.ArrayList;

public class BankCardAdapter extends RecyclerView.Adapter {
    private ArrayList<SelectBankCard> cards;
    private OnCardSelectedListener listener;

    public void setOnCardSelectedListener(OnCardSelectedListener listener) {
        this.listener = listener;
    }

    public BankCardAdapter(ArrayList<MyBankCard> myBankCards, ArrayList<BankCard> allCards) {
        // The row list is built once here, and getItemCount, binding and getCard all read this
        // same list.
        cards = ListBuilder.selectableBankCards(myBankCards, allCards);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_select_bank_card, parent, false);
        return SelectBankCardViewHolder.create(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectBankCardViewHolder vh = (SelectBankCardViewHolder) holder;
        vh.bind(cards.get(position));
        // With no listener, a reused item view keeps any click handler set on it by an earlier
        // bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not a position looked up at tap
                    // time.
                    listener.onCardSelected(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public SelectBankCard getCard(int position) {
        return cards.get(position);
    }

    public interface OnCardSelectedListener {
        void onCardSelected(int position);
    }
}
