/*
 * Lists bank cards in an Android list view, showing each card's bank name and marking the row
 * whose bank name equals the name given at construction with a selected icon, while every other
 * row gets an unselected background. Rows are recycled through a holder kept in the view's tag, so
 * each bind has to set both the name and the icon again.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.BankCard;

import java.util.ArrayList;

public class BankCardAdapter2 extends BaseAdapter {
  private Context context;
  private ArrayList<BankCard> cards;
  private String selectedBank;

  /**
   * The list is held, not copied, so its current size drives getCount; selectedBank may be null,
   * in which case no row is marked.
   */
  public BankCardAdapter2(Context context, ArrayList<BankCard> cards, String selectedBank) {
    this.context = context;
    this.cards = cards;
    this.selectedBank = selectedBank;
  }

  @Override
  public int getCount() {
    return cards != null ? cards.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BankCardViewHolder viewholder;

    // A recycled row already carries its holder as a tag, so only a freshly inflated row needs the
    // view lookups.
    if (convertView != null) {
      viewholder = (BankCardViewHolder) convertView.getTag();
    } else {
      viewholder = new BankCardViewHolder();
      convertView = View.inflate(context, R.layout.item_bind_bank_choose_bank, null);
      viewholder.nameView =
          (TextView) convertView.findViewById(R.id.tv_bind_bank_item);
      viewholder.logoView =
          (ImageView) convertView.findViewById(R.id.iv_bind_bank_selected);
      convertView.setTag(viewholder);
    }
    viewholder.nameView.setText(cards.get(position).getBankName());

    if (selectedBank != null && selectedBank.equals(cards.get(position).getBankName())) {
      // checkBox is never assigned when the holder is built; nameView and logoView are looked up.
      viewholder.logoView.setImageResource(R.drawable.icon_bamk_selected);
    } else {
      viewholder.logoView.setImageResource(R.drawable.shape_bg_unselected);
    }
    return convertView;
  }

  class BankCardViewHolder {
    ImageView logoView;
    CheckBox checkBox;
    TextView nameView;
  }
}
