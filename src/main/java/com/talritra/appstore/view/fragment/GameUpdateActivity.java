/*
 * Hosts the game-update screen: a title bar, a download-count button and a tabbed ViewPager whose
 * tabs come from UpdateTabAdapter. A GameUpdateResponse, GameUpdateHolder or UpdateInfoHolder
 * recounts the updates that are flagged and not ignored, and puts that number in the title. A
 * CodeHolder sets the tab badge, and onResume or a DownloadFinishedEvent refreshes the
 * paused-download count. The EventBus registration spans onCreate to onDestroy, and updateDao must
 * be set in onCreate before onCreateView reads it.
 */
package com.talritra.appstore.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.api.event.CodeHolder;
import com.talritra.appstore.api.event.DownloadFinishedEvent;
import com.talritra.appstore.api.event.GameUpdateHolder;
import com.talritra.appstore.api.event.GameUpdateResponse;
import com.talritra.appstore.api.event.UpdateInfoHolder;
import com.talritra.appstore.bean.GameUpdateInfo;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.InstallUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.view.adapter.UpdateTabAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GameUpdateActivity extends BaseFragment implements OnClickListener
{
    private UpdateTabAdapter updateAdapter;
    /**
     * Database singleton obtained in onCreate. It is read on the main thread by loadUpdateCount
     * and the response handler, and on a worker thread by start().
     */
    private DatabaseManager updateDao;

    private ViewPager viewPager;
    private TextView titleText;
    private TextView downloadCountText;
    private ImageView downloadButton;
    private RelativeLayout titleBar;
    private PagerSlidingMultipleTabsStrip tabStrip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // View setup and the initial badge count run only on the first call for this instance.
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_update_game, null);
            initViews();
            // Depends on updateDao from onCreate and on updateAdapter and tabStrip from initViews,
            // which fixes this order.
            loadUpdateCount();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews()
    {
        titleBar = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        SystemHelper.setToolbarHeight(titleBar, getBaseActivity());
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        titleText.setText(BaseApplication.getContext().getResources().getString(R.string.game_update_title1));
        downloadCountText = (TextView) contentView.findViewById(R.id.tv_download_count);
        downloadButton = (ImageView) contentView.findViewById(R.id.bt_download);
        contentView.findViewById(R.id.btn_left).setOnClickListener(this);
        contentView.findViewById(R.id.rl_download_count_layout).setOnClickListener(this);
        tabStrip = (PagerSlidingMultipleTabsStrip) contentView.findViewById(R.id.psts_tabs);
        viewPager = (ViewPager) contentView.findViewById(R.id.vp_game_update_container);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        updateAdapter = new UpdateTabAdapter(getChildFragmentManager());

        viewPager.setAdapter(updateAdapter);

        tabStrip.setTextColor(getResources().getColor(R.color.light_black));
        tabStrip.setInTextColor(getResources().getColor(R.color.orange));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.orange));
        // The strip is bound only after the pager has its adapter, so it can read the tabs from
        // it.
        tabStrip.setViewPager(viewPager);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        InstallUtils.cancelNotification(getBaseActivity(), 5);
    }

    private void loadUpdateCount()
    {
        // Null or empty stored records give a badge of 0. Otherwise the badge is the size of the
        // list PackageUtils.getIgnoredInstalled returns for those records.
        ArrayList<GameUpdateInfo> infos = updateDao.getAllGameUpdateInfos();
        if (infos == null || infos.size() == 0)
        {
            updateAdapter.setBadgeCount(0);
        }
        else
        {
            ArrayList<GameUpdateInfo> filteredInfos = PackageUtils.getIgnoredInstalled(BaseApplication.getContext(), infos);
            updateAdapter.setBadgeCount(filteredInfos.size());
        }
        // The strip is told to redraw so that the new badge appears.
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_left:
            getBaseActivity().onBackPressed();
            break;
        case R.id.rl_download_count_layout:
            IntentNavigator.openSubPage(getBaseActivity(), DownloadListFragment.class.getName(), null);
            break;
        default:
            break;
        }
    }

    public void onEventMainThread(final CodeHolder codeHolder)
    {
        // The Handler is created on the main thread, so the badge update runs as a later message
        // rather than inside the event dispatch. For example, IgnoreFragment posts CodeHolder(0)
        // when its list is empty, which sets the badge here to 0.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                updateAdapter.setBadgeCount(codeHolder.code);
                tabStrip.notifyDataSetChanged();
            }
        });
    }

    public void onEventMainThread(GameUpdateResponse resp)
    {
        // State 1 carries a list of games, and state 3 resets the title to the plain text. Other
        // states change nothing.
        switch (resp.state)
        {
        case 1:
            if (resp.myGameUpdate.getData().getData() == null || resp.myGameUpdate.getData().getData().size() == 0)
            {
                // A null or empty list leaves the title as it was rather than resetting it.
                break;
            }
            // count updates that are not stored as ignored
            int count = 0;
            // A game counts when it is flagged update or recommendUpdate and either has no stored
            // record or its stored record is not ignored. For example, three flagged games, one
            // stored with isIgnore true, give a count of 2.
            for (GameUpdateInfo game : resp.myGameUpdate.getData().getData())
            {
                if (game.recommendUpdate || game.update)
                {
                    if (!updateDao.hasGameUpdateInfo(game.packgename))
                    {
                        count += 1;
                    }
                    else
                    {
                        if (updateDao.getGameUpdateInfo(game.packgename).isIgnore)
                        {
                        }
                        else
                            count += 1;
                    }
                }
            }
            showUpdateCount(count);
            break;
        case 3:
            showUpdateCount(0);
            break;
        default:
            break;

        }
    }

    public void onEventMainThread(GameUpdateHolder holder)
    {
        // Recounts from the stored records; the holder's contents are not read.
        start();
    }

    public void onEventMainThread(UpdateInfoHolder holder)
    {
        // Same database recount as for GameUpdateHolder.
        start();
    }

    @Override
    public void onDestroy()
    {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The paused-task count is refreshed every time the screen resumes.
        showDownloadCount(DownloadUtils.countPausedTasks());
    }

    public void onEventMainThread(DownloadFinishedEvent event)
    {
        // The same refresh runs whenever a download finishes.
        showDownloadCount(DownloadUtils.countPausedTasks());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        updateDao = DatabaseManager.getInstance(BaseApplication.getContext());
    }

    /**
     * Zero shows the plain title. Any other value fills the formatted title resource with the
     * count as text, so 4 is inserted as "4".
     */
    private void showUpdateCount(int count)
    {
        if (count != 0)
        {
            titleText.setText(AppUtils.getFormattedString(R.string.game_update_title2, "" + count));
        }
        else
        {
            titleText.setText(R.string.game_update_title1);
        }
    }

    /**
     * A nonzero count replaces the download icon with the number, and zero shows the icon and
     * hides the number, so exactly one of the two is visible after each call.
     */
    public void showDownloadCount(int count)
    {
        if (count != 0)
        {
            downloadButton.setVisibility(View.GONE);
            downloadCountText.setVisibility(View.VISIBLE);
            downloadCountText.setText("" + count);
        }
        else
        {
            downloadButton.setVisibility(View.VISIBLE);
            downloadCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored records on a background thread, then counts them in onPostExecute on the
     * main thread, where titleText may be changed.
     */
    public void start()
    {
        new AsyncTask<Void, Void, ArrayList<GameUpdateInfo>>()
        {
            @Override
            protected ArrayList<GameUpdateInfo> doInBackground(Void... params)
            {
                return queryUpdates();
            }

            @Override
            protected void onPostExecute(ArrayList<GameUpdateInfo> result)
            {
                onUpdatesLoaded(result);
            }

            protected ArrayList<GameUpdateInfo> queryUpdates(Void... params)
            {
                return updateDao.getAllGameUpdateInfos();
            }

            protected void onUpdatesLoaded(ArrayList<GameUpdateInfo> result)
            {
                super.onPostExecute(result);
                int count = 0;
                // Unlike the response handler, this counts from stored records alone: a record
                // counts when it is flagged and its own isIgnore is false.
                for (GameUpdateInfo game : result)
                {
                    if (game.recommendUpdate || game.update)
                    {
                        if (game.isIgnore)
                        {
                        }
                        else
                            count += 1;
                    }

                }

                showUpdateCount(count);
            }
        }.execute();

    }
}
