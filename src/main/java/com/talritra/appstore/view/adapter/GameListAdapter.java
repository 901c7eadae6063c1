/*
 * Fills a grid with up to eight game cells, each showing an icon and a name, and reuses cell views
 * through a holder kept in the view's tag. Tapping an icon posts the game as a sticky EventBus
 * event and then starts the detail screen, which can read the game from that event.
 */
package com.talritra.appstore.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.view.fragment.GameDetailFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Grid adapter over games that reports at most 8 cells.
 */
public class GameListAdapter extends BaseAdapter {

	private ArrayList<Game> games;
	private Context context;

	private static final String GAME_ID_KEY ="gameID";
	
	public GameListAdapter(Context context,ArrayList<Game> games) {
		this.context = context;
		this.games = games;
	}

	@Override
	public int getCount() {
		// Capped count: at most 8 entries, never more than the games list holds.
		return Math.min(8, games.size());
	}

	@Override
	public Object getItem(int i) {
		return games.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		GameListViewHolder holder;
		// A new cell is inflated and its child views are looked up once. Recycled cells carry the
		// holder in their tag, so findViewById is not repeated.
		if(view == null){
			view = View.inflate(context, R.layout.item_search_game_listb, null);
			holder = new GameListViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.iv_gamelist);
			holder.name = (TextView) view.findViewById(R.id.tv_gamelist);
			view.setTag(holder);
		}else{
			holder = (GameListViewHolder) view.getTag();
		}
	// Each bind replaces the icon's click listener, so the listener always uses the position from
	// the latest bind.
	ImageLoader.displayImage(games.get(position).getIcon(),holder.icon, true);
	holder.name.setText(games.get(position).getName());
	//点击跳转至该app详情界面
    holder.icon.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//发送game信息，发布出去给下一个fragment来绑定
			EventBus.getDefault().postSticky(new GameHolder(games.get(position)));
			// The sticky post comes before the start because EventBus keeps the last sticky
			// GameHolder, so the started screen can still receive it after registering.
			Intent intent = new Intent();
			// The target class is resolved against the application context, while the start itself
			// goes through the context passed to the constructor.
			intent.setClass(BaseApplication.getContext(), GameDetailFragment.class);
			context.startActivity(intent);
		}
	});
		return view;
	}
	
	class GameListViewHolder {
		private ImageView icon;
		private TextView name;
	}

}
