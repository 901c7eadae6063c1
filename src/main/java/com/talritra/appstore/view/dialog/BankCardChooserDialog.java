/*
 * Shows a non-cancelable list of bank cards in a dialog and records which one the user taps. The
 * static show method keeps only one dialog open through it by dismissing any earlier one. onCreate
 * creates the adapter, which reports taps back through onBankCardClick. A tap stores the index,
 * notifies the OnChooseListener and dismisses the dialog; the caller then reads getSelectedIndex.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BankCard;
import com.talritra.appstore.view.adapter.BankCardChooseAdapter;
import com.talritra.appstore.view.recycler.CustomLinearLayoutManager;

import java.util.ArrayList;

public class BankCardChooserDialog extends Dialog implements BankCardChooseAdapter.OnBankCardClickListener {

	private Context context;
	private ArrayList<BankCard> cards;
	private BankCardChooseAdapter adapter;
	private int selectedIndex;
	private String title;

	/**
	 * The last dialog opened through show(); each call replaces it.
	 */
	private static BankCardChooserDialog instance;
	private OnChooseListener listener;

	public interface OnChooseListener {
		/**
		 * Carries no data; the listener reads getSelectedIndex from the dialog.
		 */
		public void onClick();
	}
	public BankCardChooserDialog(Context context, ArrayList<BankCard> cards, String title) {
		super(context, R.style.style_with_space_dialog);
		this.context = context;
		this.cards = cards;
		this.title = title;
	}

	public void setListener(OnChooseListener listener) {
		this.listener = listener;
	}

	public BankCardChooserDialog(Context context, ArrayList<BankCard> cards, String title, int themeResId) {
		super(context, themeResId);
		this.context = context;
		this.cards = cards;
		this.title = title;
	}

	/**
	 * Stays 0 until a card is tapped, so it alone cannot tell the first card from no choice.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_bind_bank);

		setCancelable(false);

		RecyclerView bankList = (RecyclerView) findViewById(R.id.rv_bank_card_list);

		bankList.setLayoutManager(new CustomLinearLayoutManager(context));

		// The null check keeps a second adapter from being attached if onCreate runs again;
		// dismiss resets the field.
		if(adapter == null) {
			adapter = new BankCardChooseAdapter(context, cards, title);
			bankList.setAdapter(adapter);
			adapter.setOnBankCardClickListener(this);
		}
	}

	public static BankCardChooserDialog show(Context context, ArrayList<BankCard> cards, String title) {
		if(instance != null) {
			if(instance.isShowing()) {
				instance.dismiss();
			}
			instance = null;
		}
		instance = new BankCardChooserDialog(context, cards, title);
		instance.show();
		return instance;
	}
	

	@Override
	public void onBankCardClick(int position) {
		this.selectedIndex = position;
		// Needs a listener set through setListener. It runs before dismiss, so the index is
		// already stored when the listener fires.
		listener.onClick();
		dismiss();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		adapter = null;
	}
}
