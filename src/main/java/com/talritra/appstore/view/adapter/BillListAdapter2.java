/*
 * Abstract RecyclerView adapter that owns a growing list of bills and leaves view holder creation
 * and binding to subclasses. Each mutator changes the list and then calls notifyDataSetChanged, so
 * the whole list is rebound.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;

import com.talritra.appstore.bean.Bill;

import java.util.ArrayList;

public abstract class BillListAdapter2<VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {
  private ArrayList<Bill> bills = new ArrayList<>();

  public BillListAdapter2() {
    // Stable ids come from getItemId, which uses each bill's hashCode, so bills whose hash codes
    // match share an id.
    setHasStableIds(true);
  }

  public void addBills(ArrayList<Bill> bills) {
    this.bills.addAll(bills);
    notifyDataSetChanged();
  }

  public void addBill(Bill bill) {
    ArrayList<Bill> items = new ArrayList<>();
    items.add(bill);
    bills.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Unlike addBills, a null list is ignored here instead of being passed to addAll.
   */
  public void appendBills(ArrayList<Bill> newItems){
    if (newItems != null) {
      bills.addAll(newItems);
      notifyDataSetChanged();
    }
  }

  public void clearBills(){
    bills.clear();
    notifyDataSetChanged();
  }

  public void removeBills(ArrayList<Bill> bills){
    this.bills.removeAll(bills);
    notifyDataSetChanged();
  }

  public void removeBill(int position){
    bills.remove(position);
    notifyDataSetChanged();
  }

  public Bill getBill(int position){
    return bills.get(position);
  }

  @Override public long getItemId(int position) {
    return getBill(position).hashCode();
  }

  @Override public int getItemCount() {
    return bills.size();
  }
}
