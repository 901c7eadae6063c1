/*
 * Shows messages in a RecyclerView with an edit mode: while checkable is on, every row shows a
 * checkbox whose state comes from checkedStates, keyed by position. Leaving edit mode through
 * setCheckable(false) clears every check and redraws, and getCheckedCount counts only entries set
 * to true.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.view.holder.MessageHolder;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Plain objects handed to MessageHolder.bind; the list may be null, which getItemCount treats
     * as empty.
     */
    private List<Object> items;

    /**
     * Keyed by adapter position; a position that was never set reads as false.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    private OnItemCheckListener listener;

    //是否处于编辑状态
    private boolean checkable;

    public MessageAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        RecyclerView.ViewHolder holder = new MessageHolder(view);
        return holder;
    }

    public interface OnItemCheckListener {
        void onItemCheck(int position);
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MessageHolder mHolder = (MessageHolder) holder;
        mHolder.bind(items.get(position));
        if (listener != null) {
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        // Visibility and checked state are set on every bind because holders are recycled and may
        // carry state from another position.
        if (checkable) {
            mHolder.getCheckBox().setVisibility(View.VISIBLE);
            mHolder.getCheckBox().setChecked(checkedStates.get(position));
        } else {
            mHolder.getCheckBox().setVisibility(View.GONE);
        }
    }

    /**
     * 处理chekbox状态
     *
     * @param position
     */
    public void toggleChecked(int position) {
        // Flips the stored value; a position that is absent reads as false and so becomes true.
        if (checkedStates.get(position)) {
            checkedStates.put(position, false);
        } else {
            checkedStates.put(position, true);
        }
        notifyItemChanged(positionForId(position));
    }

    private int positionForId(int id) {
        throw new RuntimeException("id of click item is not found");
    }

    /**
     * 清除被选中的消息
     */
    public void deleteChecked() {
        int count = checkedStates.size();
        int key;
        // Walks the stored entries by index with keyAt and valueAt, and acts only on those whose
        // value is true.
        for (int i = 0; i < count; i++) {
            if (checkedStates.valueAt(i)) {
                key = checkedStates.keyAt(i);
                items.remove(getItemByKey(key));
            }
        }
        notifyDataSetChanged();
    }

    public void refreshItems() {
        for (int i = 0; i < getItemCount(); i++) {
        }
        notifyDataSetChanged();
    }

    public void clearChecked() {
        checkedStates.clear();
        notifyDataSetChanged();
    }

    private Object getItemByKey(int key) {
        return null;
    }


    public int getCheckedCount() {
        int result = 0;
        // Entries set back to false stay in the array, so size() can exceed the checked count;
        // only true values are counted. Example: true at 1 and 4 with false at 2 gives a size of 3
        // but a count of 2.
        if (checkedStates.size() != 0) {
            for (int i = 0; i < checkedStates.size(); i++) {
                //当且仅当值为true
                if (checkedStates.valueAt(i)) {
                    result++;
                }
            }
        }
        return result;
    }

    public void setCheckable(boolean checkable) {
        // Turning edit mode off drops all checks, so entering it again starts with nothing
        // checked; turning it on keeps the existing states.
        if (!checkable) {
            checkedStates.clear();
        }
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
