/*
 * Drives a RecyclerView of bill rows kept by the BillListAdapter2 base class. Each Bill's getType
 * picks its row kind: bill record, load-more footer or income header, and getHeaderId adds sticky
 * month headers. Paging works as a pair of steps. replaceBills first drops a trailing footer row
 * and then appends the new page, while setLastBillFlag stores a loading state in the last row for
 * the footer holder to show. Tapping a footer in the failed state posts an IntValueResponse on the
 * EventBus.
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
import com.talritra.appstore.view.holder.IncomeHolder;
import com.talritra.appstore.view.holder.LoadingHolder;
import com.talritra.appstore.view.holder.MonthHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BillListAdapter extends BillListAdapter2<RecyclerView.ViewHolder> implements ItemAdapter<RecyclerView.ViewHolder> {

  /**
   * Must be set before binding; header rows bound while it is null get no click handler.
   */
  private BillClickListener listener;

  public interface BillClickListener {
    void onBillClick(View view, int billId);
  }

  public void setOnBillClickListener(BillClickListener listener) {
    this.listener = listener;
  }

  /**
   * Bill.getType values are used directly as view types, so they must be one of these four.
   */
  private final static int TYPE_BILL = 0;
  private final static int TYPE_BILL_ITEM = 1;
  private final static int TYPE_LOAD_MORE = 2;
  private final static int TYPE_HEADER = 3;

  /**
   * Only the month constructor sets this value; it is handed to every IncomeHolder header.
   */
  private int month;

  public BillListAdapter(int month) {
    this.month = month;
  }

  public BillListAdapter(ArrayList<Bill> bills) {
    appendBills(bills);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      // Both bill kinds share one row layout and holder class.
      case TYPE_BILL:
      case TYPE_BILL_ITEM:
        holder = BillRecordHolder.create(
            LayoutInflater.from(context).inflate(R.layout.item_bill, parent, false));
        break;
      case TYPE_LOAD_MORE:
        holder = LoadingHolder.create(
            LayoutInflater.from(context).inflate(R.layout.item_state_loadmore, parent, false));
        break;
      case TYPE_HEADER:
        holder = IncomeHolder.create(
            LayoutInflater.from(context).inflate(R.layout.item_my_income_header, parent, false),
            month);
        break;

      default:
        // Reached when a Bill reports a type outside 0 to 3.
        throw new RuntimeException(
            "There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }
    return holder;
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    switch (getItemViewType(position)) {
      case TYPE_BILL:
      case TYPE_BILL_ITEM:
        ((BillRecordHolder) holder).bind(getBill(position));
        break;
      case TYPE_LOAD_MORE:
        LoadingHolder loadingHolder = (LoadingHolder) holder;
        // The footer row is itself a Bill, and its flag carries the loading state.
        loadingHolder.setState(getBill(position).getBillFlag());
        if (loadingHolder.isLoadFailed()) {
          loadingHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Posts a no-argument IntValueResponse on the default EventBus so subscribers can
              // react to the failed page.
              EventBus.getDefault().post(new IntValueResponse());
            }
          });
        }
        break;
      case TYPE_HEADER:
        ((IncomeHolder) holder).bind(getBill(position));
        if (listener != null)
          holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // position is fixed when the row is bound; the bill is looked up only on click,
              // using that captured index.
              Bill bill = getBill(position);
              listener.onBillClick(holder.itemView, bill.getId());
            }
          });
    }
  }

  @Override public int getItemType(int position) {
    return getBill(position).getType();
  }

  // Position 0 gets no month header
  @Override public long getHeaderId(int position) {
    return position == 0 ? -1 : position;
  }

  @Override public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    return MonthHolder.create(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month, parent, false));
  }

  @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((MonthHolder) holder).bind(getBill(position));
  }

  @Override public int getItemViewType(int position) {
    return getBill(position).getType();
  }

  public void replaceBills(ArrayList<Bill> bills) {
    removeLoadMore();
    // Existing bills are kept; only a trailing footer is dropped before the new page is appended.
    appendBills(bills);
    // Only the appended tail is notified. For example, 9 rows plus 5 new bills give a count of 14,
    // so rows 9 to 13 are inserted.
    notifyItemRangeInserted(getItemCount() - bills.size(), bills.size());
  }

  public void addBillIfNoLoadMore(Bill bill) {
    // Reads the last row, so at least one row must exist; the bill is added only when that row is
    // not a footer.
    if (getItemType(getItemCount() - 1) != TYPE_LOAD_MORE) {
      addBill(bill);
    }
  }

  public void removeLoadMore() {
    int lastPosition = getItemCount() - 1;
    if (getItemType(lastPosition) == TYPE_LOAD_MORE) {
      removeBill(lastPosition);
    }
  }

  public void setLastBillFlag(int flag) {
    // Sets the flag on whatever row is last and rebinds only that row.
    int lastPosition = getItemCount() - 1;
    getBill(lastPosition).setBillFlag(flag);
    notifyItemChanged(lastPosition);
  }

}
