/*
 * Lists pack search results followed by one load-more footer row, backed by the caller's list.
 * Tapping a result reports its game id and name to an optional listener. When the footer state is
 * -1, tapping the footer posts IntValueResponse(4) on the default EventBus. New pages arrive
 * through addResults, and setLoadMoreState changes the footer and rebinds only that row.
 */
package com.talritra.appstore.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.IntValueResponse;
import com.talritra.appstore.bean.PackSummary;
import com.talritra.appstore.view.holder.LoadingHolder;
import com.talritra.appstore.view.holder.PackSummaryCardHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PackSearchResultAdapter extends RecyclerView.Adapter {

  private List<PackSummary> results;
  private OnPackSelectListener listener;

  public interface OnPackSelectListener {
    void onPackSelect(int gameId, String packName);
  }

  public PackSearchResultAdapter(List<PackSummary> results) {
    this.results = results;
  }

  public void setOnPackSelectListener(OnPackSelectListener listener) {
    this.listener = listener;
  }

  private final static int TYPE_ITEM = 0;
  private final static int TYPE_LOAD_MORE = 1;

  /**
   * Handed unchanged to LoadingHolder.setState; the footer starts at 1.
   */
  private int loadMoreState = 1;

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      case TYPE_ITEM:
        holder = PackSummaryCardHolder.create(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_pack_search_result, parent, false));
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
        PackSummaryCardHolder cardHolder = (PackSummaryCardHolder) holder;
        cardHolder.bind(results.get(position));
        if (listener != null) {
          cardHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Reads the result at click time, using the position captured when the row was
              // bound.
              listener.onPackSelect(results.get(position).getGame_id(), results.get(position).getName());
            }
          });
        }
        break;
      case TYPE_LOAD_MORE:
        ((LoadingHolder) holder).setState(loadMoreState);
        // Only the footer in state -1 gets a click handler.
        if (loadMoreState == -1) {
          ((LoadingHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              EventBus.getDefault().post(new IntValueResponse(4));
            }
          });
        }
        break;
    }
  }

  @Override public int getItemViewType(int position) {
    // The footer is always the last row; 5 results, for example, give 6 rows, with the footer at
    // position 5.
    return position == getItemCount() - 1 ? TYPE_LOAD_MORE : TYPE_ITEM;
  }

  public void addResults(List<PackSummary> results) {
    // Appends into the caller's list and redraws every row.
    this.results.addAll(results);
    notifyDataSetChanged();
  }

  public void setLoadMoreState(int state) {
    if (loadMoreState != state) {
      loadMoreState = state;
      // Only the footer row is rebound, and only when the state actually changed.
      notifyItemChanged(getItemCount() - 1);
    }
  }

  @Override public int getItemCount() {
    // A null list yields no rows; an empty list yields just the footer.
    return results == null ? 0 : results.size() + 1;
  }

}
