/*
 * Shows a list of packs followed by one load-more footer row, all backed by the caller's list.
 * getItemCount adds the footer, and getItemViewType treats the last position as the footer.
 * setLoadMoreState changes the footer's state and rebinds only that row. addPacks appends a page,
 * and replacePacks swaps the contents in place. Clicks go to two optional listeners, which must be
 * set before binding.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.PackDetail;
import com.talritra.appstore.view.holder.LoadingHolder;
import com.talritra.appstore.view.holder.PackDetailHolder;

import java.util.List;

public class PackDetailAdapter extends RecyclerView.Adapter {

  private final static int TYPE_ITEM = 0;
  private final static int TYPE_LOAD_MORE = 1;

  private List<PackDetail> packs;
  private OnPackButtonClickListener buttonClickListener;
  private OnPackItemClickListener itemClickListener;
  /**
   * Handed unchanged to LoadingHolder.setState; the footer starts at 1.
   */
  private int loadMoreState = 1;

  public interface OnPackButtonClickListener {
    void onPackButtonClick(PackDetail pack);
  }

  public interface OnPackItemClickListener {
    void onPackItemClick(PackDetail pack);
  }

  public PackDetailAdapter(List<PackDetail> packs) {
    this.packs = packs;
  }

  public void setOnPackButtonClickListener(OnPackButtonClickListener listener) {
    this.buttonClickListener = listener;
  }

  public void setOnPackItemClickListener(OnPackItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      case TYPE_ITEM:
        View view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_pack, parent, false);
        holder = new PackDetailHolder(view);
        break;
      case TYPE_LOAD_MORE:
        holder = LoadingHolder.create(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_state_loadmore, parent, false));
        break;
      default:
        throw new RuntimeException(
            "There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    switch (getItemViewType(position)) {
      case TYPE_ITEM:
        ((PackDetailHolder) holder).bind(packs.get(position));
        if (buttonClickListener != null) {
          ((PackDetailHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              buttonClickListener.onPackButtonClick(packs.get(position));
            }
          });
        }

        if (itemClickListener != null) {
          ((PackDetailHolder) holder).getUseButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              itemClickListener.onPackItemClick(packs.get(position));
            }
          });
        }
        break;
      case TYPE_LOAD_MORE:
        ((LoadingHolder) holder).setState(loadMoreState);
        break;
    }
  }

  @Override public int getItemViewType(int position) {
    // The last position is always the footer; 3 packs, for example, give 4 rows, with position 3
    // as the footer.
    return position == getItemCount() - 1 ? TYPE_LOAD_MORE : TYPE_ITEM;
  }

  @Override public int getItemCount() {
    // A null list shows no rows, not even the footer; an empty list shows only the footer.
    return packs == null ? 0 : packs.size() + 1;
  }

  public void addPacks(List<PackDetail> packs) {
    // Appends into the shared list, then redraws every row.
    this.packs.addAll(packs);
    notifyDataSetChanged();
  }

  public void replacePacks(List<PackDetail> packs) {
    // Does nothing while the list is null; otherwise it clears and refills the same list object.
    if (this.packs != null) {
      this.packs.clear();
      this.packs.addAll(packs);
      notifyDataSetChanged();
    }
  }

  public void setLoadMoreState(int state) {
    // Setting the same state twice causes no rebind.
    if (loadMoreState != state) {
      loadMoreState = state;
      notifyItemChanged(getItemCount() - 1);
    }
  }
}
