/*
 * Lists the user's bank cards, binding each with the stored context, and passes the tapped card to
 * an OnCardClickListener. setCards swaps in a new list and redraws everything.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.view.holder.BankCardViewHolder;

import java.util.ArrayList;

public class MyBankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to each holder's bind; inflation uses the parent view's context instead.
     */
    private Context context;
    private ArrayList<MyBankCard> cards;
    private OnCardClickListener listener;

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    public MyBankCardAdapter(Context context, ArrayList<MyBankCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return BankCardViewHolder.create(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_my_bankcard_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final BankCardViewHolder holder = (BankCardViewHolder) viewHolder;
        holder.bind(context, cards.get(i));
        // Rows bound while no listener is set get no click handler.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card is looked up at click time by the position captured at bind time,
                    // from whatever list the cards field holds at that moment.
                    listener.onCardClick(cards.get(i));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void setCards(ArrayList<MyBankCard> cards) {
        this.cards = cards;
        // A full refresh, because the new list may differ in size.
        notifyDataSetChanged();
    }

    public interface OnCardClickListener {
        void onCardClick(MyBankCard card);
    }
}
