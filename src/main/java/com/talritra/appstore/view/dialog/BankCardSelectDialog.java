/*
 * Shows the user's bank cards in a list inside a dialog that the back key cannot cancel, and
 * reports which row was tapped. The adapter gets both card lists. When it reports a position, the
 * dialog stores it, calls the ConfirmListener and dismisses itself, so the listener can read
 * getSelectedIndex. The static showBankCardDialog keeps at most one dialog shown through it at a
 * time.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BankCard;
import com.talritra.appstore.bean.MyBankCard;
import com.talritra.appstore.view.adapter.BankCardAdapter;

import java.util.ArrayList;

public class BankCardSelectDialog extends Dialog implements BankCardAdapter.OnCardSelectedListener {

    private Context context;
    private ArrayList<MyBankCard> myCards;
    private ArrayList<BankCard> bankCards;

    private BankCardAdapter adapter;

    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the last position passed to onCardSelected. It stays 0 until a card is picked.
     */
    private int selectedIndex;

    public BankCardSelectDialog(Context context, ArrayList<MyBankCard> myCards, ArrayList<BankCard> bankCards) {
        super(context, R.style.style_with_space_dialog);
        this.context = context;
        this.myCards = myCards;
        this.bankCards = bankCards;
    }

    public BankCardSelectDialog(Context context, ArrayList<MyBankCard> myCards, ArrayList<BankCard> bankCards, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.myCards = myCards;
        this.bankCards = bankCards;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_select_bank_card);
        setCancelable(false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_bank_card_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter is built only when none exists. dismiss clears it, so a later onCreate
        // builds a fresh one from the same lists.
        if (adapter == null) {
            adapter = new BankCardAdapter(myCards, bankCards);
            recyclerView.setAdapter(adapter);
            adapter.setOnCardSelectedListener(this);
        }
    }

    private static BankCardSelectDialog current = null;

    /**
     * Any earlier dialog is closed and dropped before a new one is built, so calling this twice
     * leaves one dialog on screen.
     */
    public static BankCardSelectDialog showBankCardDialog(Context context, ArrayList<MyBankCard> myCards, ArrayList<BankCard> bankCards) {
        if (current != null) {
            if (current.isShowing()) {
                current.dismiss();
            }
            current = null;
        }
        current = new BankCardSelectDialog(context, myCards, bankCards);
        current.show();

        return current;
    }


    @Override
    public void onCardSelected(int position) {
        // The index is stored before the listener runs, so getSelectedIndex already returns the
        // new position inside onClick. The listener is called with no null check, so setListener
        // must be called before a card can be tapped.
        selectedIndex = position;
        listener.onClick();
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        adapter = null;
    }

    public interface ConfirmListener {
        void onClick();
    }
}
