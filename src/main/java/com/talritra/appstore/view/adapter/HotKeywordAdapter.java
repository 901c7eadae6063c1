/*
 * Fills a grid of nine hot-search keyword cells, styles them with a text color and background for
 * each row of three, and posts the tapped keyword as a RecyclerHolder label on the default
 * EventBus. The SearchFragment supplies only the activity used for inflating and the resources
 * used to resolve colors.
 */
package com.talritra.appstore.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.RecyclerHolder;
import com.talritra.appstore.view.fragment.SearchFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class HotKeywordAdapter extends BaseAdapter {

	private ArrayList<String> keywords;

	private SearchFragment fragment;

	// 每行控件颜色、背景色
	private int[] keywordColors = { R.color.keyword_text_green,
			R.color.keyword_text_blue, R.color.keyword_text_yellow };
	/**
	 * Both arrays hold resource ids for rows 0, 1 and 2; the color ids are turned into color
	 * values with getColor when a cell is bound.
	 */
	private int[] keywordBackgrounds = {
			R.drawable.selector_shape_bg_green_listen_click,
			R.drawable.selector_shape_bg_purple_listen_click,
			R.drawable.selector_shape_bg_yellow_listen_click };

	public HotKeywordAdapter(SearchFragment fragment, ArrayList<String> keywords) {
		this.fragment = fragment;
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		// The count is fixed at nine whatever the list size, matching three rows of three cells.
		return 9;
	}

	@Override
	public Object getItem(int i) {
		return keywords.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		KeywordViewHolder holder;
		if (view == null) {
			view = View.inflate(fragment.getActivity(),
					R.layout.item_search_hotkeyword, null);
			holder = new KeywordViewHolder();
			holder.keywordView = (TextView) view.findViewById(R.id.tv_keyword);
			view.setTag(holder);
		} else {
			holder = (KeywordViewHolder) view.getTag();
		}
		// With an empty list, the cell is returned without any text, style or listener being set.
		if (keywords.size() != 0) {
			holder.keywordView.setText(keywords.get(position));
			// position / 3 picks the row style: positions 0-2 use index 0, 3-5 use index 1, and
			// 6-8 use index 2.
			holder.keywordView.setTextColor(fragment.getResources().getColor(
					keywordColors[position / 3]));
			holder.keywordView
					.setBackgroundResource(keywordBackgrounds[position / 3]);
			holder.keywordView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RecyclerHolder recyclerHolder = new RecyclerHolder();
					recyclerHolder.label = keywords.get(position);
					EventBus.getDefault().post(recyclerHolder);
				}
			});
		}
		return view;
	}

	class KeywordViewHolder {
		private TextView keywordView;
	}

}
