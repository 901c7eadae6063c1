/*
 * Shows saved search keywords under a title row. The keywords are read from the comma-separated
 * search_history preference at construction and whenever loadHistory is called. Position 0 is
 * always the title, whose clear control opens SearchHistoryClearDialog. Positions from 1 show
 * keywords in stored order, and each forwards its tap to an OnKeywordClickListener. At most ten
 * keywords are shown.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talritra.appstore.R;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.dialog.SearchHistoryClearDialog;
import com.talritra.appstore.view.fragment.SearchFragment;
import com.talritra.appstore.view.holder.SearchHistoryHeaderViewHolder;
import com.talritra.appstore.view.holder.SearchHistoryViewHolder;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    public ArrayList<String> keywords;

    private OnKeywordClickListener listener;

    private SearchFragment fragment;

    /**
     * The fragment supplies the activity for preferences and for the clear dialog, so it must be
     * attached to an activity when loadHistory or the clear tap runs.
     */
    public SearchHistoryAdapter(SearchFragment fragment) {
        this.fragment = fragment;
        loadHistory();
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_TITLE:
                holder = SearchHistoryHeaderViewHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_search_history_title, parent, false));
                break;

            case TYPE_ITEM:
                holder = SearchHistoryViewHolder.create(LayoutInflater.from(context)
                        .inflate(R.layout.item_search_history, parent, false));
                break;

            default:

                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                SearchHistoryHeaderViewHolder historyTitleViewHolder = (SearchHistoryHeaderViewHolder) holder;
                historyTitleViewHolder.bindTitle();
                historyTitleViewHolder.getClearView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SearchHistoryClearDialog(fragment.getActivity()).show();
                    }
                });
                break;
            case TYPE_ITEM:
                SearchHistoryViewHolder historyViewHolder = (SearchHistoryViewHolder) holder;

                // The index shifts by one because the title occupies position 0, so position 1
                // shows keywords[0].
                final String keyword = keywords.get(position - 1);
                historyViewHolder.bind(keyword);

                // Without a listener set before binding, keyword rows get no click handler.
                if (listener != null) {
                    historyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onKeywordClick(keyword);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one for the title and caps the total at 11: no keywords give 1 row, 3 give 4, and
        // 15 give 11 showing only the first ten.
        return keywords.size() > 10 ? 11 : keywords.size() + 1;
    }

    public void loadHistory() {
        String history = PrefsHelper.getString(fragment.getActivity(), "search_history");
        // Split drops trailing empty strings and the loop drops the rest; for example ",a,,b"
        // yields [a, b].
        String[] arr = history.split(",");

        // Builds a new list on each call rather than clearing the old one.
        keywords = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            if (!"".equals(arr[i])) {
                keywords.add(arr[i]);
            }
        }
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }
}
