/*
 * Shows a game news card with a category icon and label plus up to two article titles. create
 * finds the five views once. bind sets the category from a numeric type and the titles from the
 * first two list entries. The getters expose the "more" view and the title views so callers can
 * attach click handling.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.bean.GameInfo;

import java.util.ArrayList;

public class GameInfoCardViewHolder extends RecyclerView.ViewHolder {
	
	private ImageView iconView;// 左上角小图标
	private TextView categoryView;// 左上角分类名称
	private View moreView;

	private TextView firstTitleView;// 第一条标题
	private TextView secondTitleView;// 第二条标题
	
	private GameInfoCardViewHolder(View itemView,
								   ImageView iconView,
								   TextView categoryView,
								   View moreView,
								   TextView firstTitleView,
								   TextView secondTitleView) {
		super(itemView);
		this.iconView = iconView;
		this.categoryView = categoryView;
		this.moreView = moreView;
		this.firstTitleView = firstTitleView;
		this.secondTitleView = secondTitleView;
	}
	
	public static GameInfoCardViewHolder create(View itemView) {
		ImageView iconView = (ImageView)itemView.findViewById(R.id.iv_game_info_icon);
		TextView categoryView = (TextView)itemView.findViewById(R.id.tv_game_info_name);
		View moreView = itemView.findViewById(R.id.tv_more);
		TextView firstTitleView = (TextView)itemView.findViewById(R.id.tv_game_info_one);
		TextView secondTitleView = (TextView)itemView.findViewById(R.id.tv_game_info_two);
		return new GameInfoCardViewHolder(itemView,
				iconView,
				categoryView,
				moreView,
				firstTitleView,
				secondTitleView);
	}
	
	public void bind(int infoType,
					 ArrayList<GameInfo> gameInfos) {
		// Only types 1, 2 and 3 are handled. Any other value leaves the icon and label from
		// whatever the view last showed.
		switch (infoType) {
			case 1:
				iconView.setImageResource(R.drawable.icon_strategy);
				categoryView.setText("攻略");
				break;
			case 2:
				iconView.setImageResource(R.drawable.icon_activity);
				categoryView.setText("活动");
				break;
			case 3:
				iconView.setImageResource(R.drawable.icon_news);
				categoryView.setText("新闻");
				break;
		}
		// An empty list sets neither title, and a one-item list sets only the first. In both cases
		// a recycled card keeps its earlier text in the unset slot, and entries past index 1 are
		// ignored.
		if (gameInfos.size() > 0) {
			firstTitleView.setText(gameInfos.get(0).getTitle());
		}
		if (gameInfos.size() > 1) {
			secondTitleView.setText(gameInfos.get(1).getTitle());
		}
	}
	
	/**
	 * Returned as a plain View, since only clicks, not its contents, are needed from it.
	 */
	public View getMoreView() {
		return moreView;
	}
	
	public TextView getFirstTitleView() {
		return firstTitleView;
	}
	
	public TextView getSecondTitleView() {
		return secondTitleView;
	}
}
