/*
 * Shows one gift pack row with its name, remaining time and contents, plus an action button. The
 * constructor finds the four views. bind fills the texts and switches the button between a "get"
 * style and a "use" style depending on whether the pack already has a code. getActionView lets
 * callers attach the click handler.
 */
package com.talritra.appstore.view.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.GamePack;

public class GamePackViewHolder extends RecyclerView.ViewHolder {
	
	private TextView nameView;
	private TextView timeView;// 有效期
	private TextView detailView;// 大礼包详情
	private TextView actionView;
	
	/**
	 * The two backgrounds are loaded once per holder. Their order must match STATE_GET at index 0
	 * and STATE_USE at index 1, which bind uses as indexes.
	 */
	private Drawable[] backgrounds =
			{BaseApplication.getContext().getResources().getDrawable(R.drawable.selector_shape_hollow_orange_listen_click_10_radius),
			BaseApplication.getContext().getResources().getDrawable(R.drawable.shape_bg_hollow_grey_10_radius)};
	
	private static final int STATE_GET = 0;
	private static final int STATE_USE = 1;
	
	public GamePackViewHolder(View itemView) {
		super(itemView);
		nameView = (TextView)itemView.findViewById(R.id.tv_pack_name);
		timeView = (TextView)itemView.findViewById(R.id.tv_remain_time);
		detailView = (TextView)itemView.findViewById(R.id.tv_pack_detail);
		actionView = (TextView)itemView.findViewById(R.id.tv_get_or_use_pack);
	}
	
	public static GamePackViewHolder create(View itemView) {
		return new GamePackViewHolder(itemView);
	}
	
	public TextView getActionView() {
		return actionView;
	}
	
	public void bind(GamePack.GamePackSummary pack) {
		nameView.setText(pack.giftName);
		// The duration value is formatted into the R.string.pack_remain_time template.
		timeView.setText(BaseApplication.getContext().getString(R.string.pack_remain_time,
				pack.duration));
		detailView.setText(pack.giftContent);
		// TextUtils.isEmpty treats both null and "" as empty, so a pack with no code gets the
		// orange "get" style.
		if (TextUtils.isEmpty(pack.giftCode)) {// 领取
			actionView.setText(BaseApplication.getContext().getString(R.string.get_pack));
			actionView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.orange));
			actionView.setBackgroundDrawable(backgrounds[STATE_GET]);
		} else {// 使用
			actionView.setText(BaseApplication.getContext().getString(R.string.pack_use));
			actionView.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.light_grey));
			actionView.setBackgroundDrawable(backgrounds[STATE_USE]);
		}
	}
}
