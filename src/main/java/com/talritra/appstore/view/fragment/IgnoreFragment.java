/*
 * Lists ignored games built from stored GameUpdateInfo records filtered through
 * PackageUtils.getIgnoredInstalled, with an empty state and a clear-all row. The list is reloaded
 * from DatabaseManager on view creation, on every resume and on each GameUpdateHolder. An
 * UpdateInfoHolder instead appends one record once the adapter exists. An empty list posts
 * CodeHolder(0) on EventBus, and tapping a game posts a sticky GameHolder before starting the
 * detail screen.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.CodeHolder;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.GameUpdateHolder;
import com.talritra.appstore.api.event.UpdateInfoHolder;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.IgnoreGameAdapter;
import com.talritra.appstore.view.adapter.IgnoreGameAdapter.OnIgnoreClickListener;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class IgnoreFragment extends BaseFragment implements OnClickListener, OnIgnoreClickListener
{
    private RecyclerView ignoreList;
    private LinearLayoutManager layoutManager;
    private IgnoreGameAdapter ignoreAdapter;
    private RelativeLayout emptyView;
    private RelativeLayout clearAllLayout;
    /**
     * Set in onCreate, before onCreateView calls start() for the first time.
     */
    private DatabaseManager gameDao;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registered for the fragment's whole lifetime, from onCreate to onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        gameDao = DatabaseManager.getInstance(BaseApplication.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_ignore_list, null);
            ignoreList = (RecyclerView) contentView.findViewById(R.id.rv_ignore_game_recyclerview);
            layoutManager = new LinearLayoutManager(getBaseActivity());
            ignoreList.setLayoutManager(layoutManager);
            emptyView = (RelativeLayout) contentView.findViewById(R.id.rl_ignore_game_empty);
            clearAllLayout = (RelativeLayout) contentView.findViewById(R.id.rl_ignore_game_all);
            clearAllLayout.setOnClickListener(this);

            // The list loads here once, and onResume reloads it again right afterwards.
            start();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void start()
    {
        ArrayList<GameUpdateInfo> gameUpdateInfos = gameDao.getAllGameUpdateInfos();
        if (gameUpdateInfos == null || gameUpdateInfos.size() == 0)
        {
            showIgnoredGames((ArrayList<GameUpdateInfo>) null);
        }
        else
        {
            ArrayList<GameUpdateInfo> filteredInfos = PackageUtils.getIgnoredInstalled(BaseApplication.getContext(),
                    gameUpdateInfos);
            showIgnoredGames(filteredInfos);
        }
    }

    public void showIgnoredGames(ArrayList<GameUpdateInfo> infos)
    {
        // Null and empty are treated alike: the list and clear-all row are hidden, the empty view
        // is shown and CodeHolder(0) is posted.
        if (infos == null || infos.size() == 0)
        {
            ignoreList.setVisibility(View.GONE);
            clearAllLayout.setVisibility(View.GONE);
            // GameUpdateActivity handles this event and sets its tab badge to 0.
            EventBus.getDefault().post(new CodeHolder(0));
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            ignoreList.setVisibility(View.VISIBLE);
            clearAllLayout.setVisibility(View.VISIBLE);
            // The adapter is made on the first non-empty result and takes each later one.
            if (ignoreAdapter == null)
            {
                ignoreAdapter = new IgnoreGameAdapter(infos);
                ignoreList.setAdapter(ignoreAdapter);
                ignoreAdapter.setOnIgnoreClickListener(this);
            }
            else
            {
                ignoreAdapter.setGames(infos);
            }
        }
    }

    public void onEventMainThread(UpdateInfoHolder holder)
    {
        GameUpdateInfo updateInfo = holder.updateInfo;
        // Before an adapter exists, the whole list is reloaded. Afterwards the single record is
        // appended without filtering, and a null record is ignored.
        if (ignoreAdapter == null)
            start();
        else if (updateInfo != null)
        {
            emptyView.setVisibility(View.GONE);
            ignoreList.setVisibility(View.VISIBLE);
            clearAllLayout.setVisibility(View.VISIBLE);
            ignoreAdapter.addItem(updateInfo);
        }
    }

    public void onEventMainThread(GameUpdateHolder gameUpdateHolder)
    {
        start();
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.rl_ignore_game_all:
            ToastUtils.showToast(BaseApplication.getContext(), "全部取消忽略!");
            // The clear-all row becomes visible only in the non-empty branch, which creates the
            // adapter first, so the adapter is set whenever the row can be tapped.
            ignoreAdapter.restoreAll();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume so that changes made on other screens appear.
        start();
    }

    @Override
    public void onIgnoreClick(Game game)
    {
        if (game != null)
        {
            // Posted as sticky so that the event stays available to a subscriber that registers
            // after the new screen starts.
            EventBus.getDefault().postSticky(new GameHolder(game));
            Intent intent = new Intent();
            intent.setClass(BaseApplication.getContext(), GameDetailFragment.class);
            startActivity(intent);
        }
    }

}
