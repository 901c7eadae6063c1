/*
 * Shows one promotion ranking row with rank, nickname and profit. The position given at creation
 * decides whether the row gets the highlight background. bind swaps the rank number for a medal
 * drawable for ranks 1 to 3 and clears the background for the rest.
 */
package com.talritra.appstore.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.PromotionRankingItem;

public class RankingViewHolder extends RecyclerView.ViewHolder {
	
	private TextView rankView;
	private TextView nickNameView;
	private TextView profitView;
	private RelativeLayout itemLayout;
	/**
	 * Set once at creation rather than read from the adapter when binding, so it stays tied to the
	 * position the holder was created for.
	 */
	private int position;
	
	public RankingViewHolder(View itemView,
							 TextView rankView,
							 TextView nickNameView,
							 TextView profitView,
							 RelativeLayout itemLayout,
							 int position) {
		super(itemView);
		this.rankView = rankView;
		this.nickNameView = nickNameView;
		this.profitView = profitView;
		this.itemLayout = itemLayout;
		this.position = position;
	}
	
	public static RankingViewHolder create(View itemView, int position) {
		TextView rankView = (TextView)itemView.findViewById(R.id.tv_rank);
		TextView nickNameView = (TextView)itemView.findViewById(R.id.tv_nick_name);
		TextView profitView = (TextView)itemView.findViewById(R.id.tv_profit);
		RelativeLayout itemLayout = (RelativeLayout)itemView.findViewById(R.id.rl_item);
		return new RankingViewHolder(itemView, rankView, nickNameView, profitView, itemLayout, position);
	}
	
	public void bind(PromotionRankingItem rankingItem, int size) {
		// Highlighted when position is one past size. For example, with size 10 only the holder
		// created with position 11 gets the light orange background.
		if((position-1)==size) { //--遍历到自己时改变背景色--
			itemLayout.setBackgroundColor(BaseApplication.getContext().getResources().getColor(R.color.light_orange));
		} else {
			itemLayout.setBackgroundColor(BaseApplication.getContext().getResources().getColor(R.color.white));
		}
		rankView.setText(rankingItem.getRankOrder() + "");
		// Ranks 1 to 3 replace the number with a medal. A rank of 0 or below also enters this
		// branch but matches no case, so it keeps its number and whatever background the view
		// already had.
		if (rankingItem.getRankOrder() < 4) {
			switch (rankingItem.getRankOrder()) {
				case 1:
					rankView.setBackgroundResource(R.drawable.icon_the_first_name);
					rankView.setText("");
					break;
				case 2:
					rankView.setBackgroundResource(R.drawable.icon_second);
					rankView.setText("");
					break;
				case 3:
					rankView.setBackgroundResource(R.drawable.icon_third_name);
					rankView.setText("");
					break;
			}
		} else {
			// Clearing the background stops a recycled row from keeping a medal from an earlier
			// top-three entry.
			rankView.setBackgroundDrawable(null);
		}
		nickNameView.setText(rankingItem.getNickName());
		// The raw rank value is divided by 100 before display.
		profitView.setText((rankingItem.getRankValue() / 100) + "");
	}
}
