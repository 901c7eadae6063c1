/*
 * Displays bill rows, amount rows and a trailing load-more footer, and takes each row's view type
 * from the type stored on its Bill. Bills are read through getBill and changed through the
 * superclass's appendBills, addBill and removeBill. The footer is itself a Bill whose type is
 * TYPE_LOAD_MORE, and its bill flag sets the loading state. A failed footer posts an
 * IntValueResponse on the default EventBus when tapped. replaceBills, addBillIfNoLoadMore,
 * removeFooter and setLastBillFlag all read the last item, so they need a non-empty list.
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
import com.talritra.appstore.view.holder.BillViewHolder;
import com.talritra.appstore.view.holder.LoadingHolder;
import com.talritra.appstore.view.holder.MonthHolder;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class BillAdapter2 extends BillListAdapter2<RecyclerView.ViewHolder>
        implements ItemAdapter<RecyclerView.ViewHolder> {
    /**
     * View type codes as returned by Bill.getType; TYPE_BILL and TYPE_BILL_ALT share the same
     * holder and layout.
     */
    private static final int TYPE_BILL = 0;
    private static final int TYPE_BILL_ALT = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int TYPE_AMOUNT = 3;
    /**
     * Read only by getHeaderId; the no-argument and list constructors leave it false.
     */
    private boolean hasHeader;
    private OnBillClickListener listener;

    public void setOnBillClickListener(OnBillClickListener listener) {
        this.listener = listener;
    }

    public BillAdapter2() {
    }

    public BillAdapter2(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public BillAdapter2(ArrayList<Bill> list) {
        appendBills(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        RecyclerView.ViewHolder holder;
        switch (i) {
            case TYPE_BILL:
            case TYPE_BILL_ALT:
                holder = BillRecordHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_bill, viewGroup, false));
                break;
            case TYPE_LOAD_MORE:
                holder = LoadingHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_state_loadmore, viewGroup, false));
                break;
            case TYPE_AMOUNT:
                holder = BillViewHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_amount, viewGroup, false), 1);
                break;
            default:
                // Reached for any Bill type outside 0 to 3.
                throw new RuntimeException("There is no type that matches the type " + i
                        + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // getItemViewType reads the bill's type again, so each case matches the holder class
        // created for that type.
        switch (getItemViewType(i)) {
            case TYPE_BILL:
            case TYPE_BILL_ALT:
                final BillRecordHolder holder = (BillRecordHolder) viewHolder;
                holder.bind(getBill(i));
                if (listener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bill is fetched at click time using the position captured at
                            // bind time.
                            Bill bill = getBill(i);
                            listener.onBillClick(holder.itemView, bill.getId());
                        }
                    });
                }
                break;
            case TYPE_LOAD_MORE:
                final LoadingHolder state = (LoadingHolder) viewHolder;
                // The footer bill's flag is handed to the holder as its loading state.
                state.setState(getBill(i).getBillFlag());
                // Only a failed footer gets a click handler, which asks for a retry by posting
                // IntValueResponse.
                if (state.isLoadFailed()) {
                    state.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new IntValueResponse());
                        }
                    });
                }
                break;
            case TYPE_AMOUNT:
                BillViewHolder amountHolder = (BillViewHolder) viewHolder;
                amountHolder.bind(getBill(i));
                break;
        }
    }

    @Override
    public int getItemType(int i) {
        return getBill(i).getType();
    }

    @Override
    public long getHeaderId(int i) {
        // Example: with hasHeader true, position 0 gives -1 and position 3 gives 3; with hasHeader
        // false, position 0 gives 0.
        return i == 0 && hasHeader ? -1l : i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return MonthHolder.create(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_month, viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MonthHolder holder = (MonthHolder) viewHolder;
        holder.bind(getBill(i));
    }

    @Override
    public int getItemViewType(int i) {
        return getBill(i).getType();
    }

    public void replaceBills(ArrayList<Bill> list) {
        // Existing bills are kept: the footer is removed and the new bills are appended after the
        // remaining ones.
        removeFooter();
        appendBills(list);
        // Example: 10 items after appending 3 bills notifies 3 inserted items starting at index 7.
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }

    // Nothing is added while the last item is the load-more footer.
    public void addBillIfNoLoadMore(Bill bill) {
        if (getItemType(getItemCount() - 1) != TYPE_LOAD_MORE) {
            addBill(bill);
        }
    }

    public void removeFooter() {
        // Last index of the list; an empty list would give -1.
        int itemCount = getItemCount() - 1;
        if (getItemType(itemCount) == TYPE_LOAD_MORE) {
            removeBill(itemCount);
        }
    }

    public void setLastBillFlag(int billFlag) {
        int lastIndex = getItemCount() - 1;
        // Only the last item's flag changes, which is the footer when one is present;
        // notifyItemChanged rebinds that row so LoadingHolder.setState sees the new flag.
        getBill(lastIndex).setBillFlag(billFlag);
        notifyItemChanged(lastIndex);
    }

    public interface OnBillClickListener {
        void onBillClick(View v, int billId);
    }
}
