/*
 * Activity that shows one game's detail page. It takes the game from the sticky GameHolder event,
 * builds the tab pager for it and requests the full detail; the EventBus reply carrying the same
 * request id fills the header, rating, tab titles and download bar. The download bar mirrors a
 * DownLoadInfo: updateDownloadProgress maps its status to either the progress row or the single
 * action button. Download-manager callbacks replace that object and queue a UI refresh, and only
 * the latest refresh stays pending. On tab 1, when the game is installed and not yet commented,
 * the action button offers a comment dialog instead of acting on the download.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BackToMainEvent;
import com.talritra.appstore.api.event.CommentGameEvent;
import com.talritra.appstore.api.event.DownloadFinishedEvent;
import com.talritra.appstore.api.event.FavoriteEvent;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.LoadGameDetailEvent;
import com.talritra.appstore.api.event.ReleaseCommentDialogEvent;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.db.DatabaseManager;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.download.DownloadManager.DownloadListener;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.ImageUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.LogUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.PackageUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.adapter.GamePagerAdapter;
import com.talritra.appstore.view.base.BaseActivity;
import com.talritra.appstore.view.dialog.CommentDialog;
import com.talritra.appstore.view.widget.PagerSlidingMultipleTabsStrip;
import com.talritra.appstore.view.widget.StarGradeView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class GameDetailFragment extends BaseActivity implements
		AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener,
		View.OnClickListener, DownloadListener {
	private RelativeLayout loadStateLayout;
	private AppBarLayout appBarLayout;
	private ImageView gameIcon, downloadButton, collectIcon;
	private CollapsingToolbarLayout collapsingToolbar;
	private RelativeLayout toolbarLayout, downloadLayout,
			downloadProgressLayout;
	private ProgressBar progressBar;
	private TextView gameNameText, gameSizeText, downloadQuantityText,
			speedText, percentText, downloadCountText, titleNameText,
			downloadText;
	private View refreshView;
	/**
	 * Refresh tasks handed to the UI thread that may not have run yet; scheduleRefresh keeps at
	 * most one here.
	 */
	private ArrayList<GameDetailRefreshTask> pendingRefreshTasks = new ArrayList<>();
	private ViewPager viewPager;
	private PagerSlidingMultipleTabsStrip tabStrip;
	/**
	 * game is the detail from the server reply and stays null until one succeeds; cachedGame is
	 * the holder's game, used for the package name before that and by GameDetailRefreshTask.
	 */
	Game game, cachedGame;
	/**
	 * Current download state for this game, replaced by each getOrCreateDownloadInfo call and by
	 * each download callback accepted in onDownloadUpdated.
	 */
	private DownLoadInfo downloadInfo;
	private ImageView backgroundImage, controllerIcon;
	private StarGradeView starView;
	public int gameId;
	/**
	 * requestId is the latest detail request's id and is also stamped on the CommentGameEvent
	 * posted by bindGameDetail; a CommentGameEvent carrying either id marks the comment as
	 * written.
	 */
	public int requestId, commentRequestId;
	private GamePagerAdapter pagerAdapter;
	/**
	 * installedVersion is the installed package's version name, or null if it was never found
	 * installed, and is sent with the detail request. pushType is the push_type intent extra; the
	 * value type_detail sends back presses to the main screen.
	 */
	private String installedVersion, pushType;
	private GameHolder gameInfoEvent;
	/**
	 * Index of the selected tab; tab 1 is the one where the comment prompt can replace the
	 * download button.
	 */
	private int currentPage = 0;
	/**
	 * isCommentOpened turns true once a matching comment event arrives, after which the comment
	 * prompt is no longer offered. isFavorite mirrors the server's favorite flag.
	 */
	private boolean isCommentOpened = false, isFavorite;

	/**
	 * Created lazily by showCommentDialog and reused until releaseCommentDialog drops the
	 * reference.
	 */
	private CommentDialog commentDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		setContentView(R.layout.fragment_game_detail);
		// The holder must have been posted as a sticky event before this activity starts; gameId
		// and cachedGame come from it.
		gameInfoEvent = EventBus.getDefault().getStickyEvent(GameHolder.class);
		if (null != gameInfoEvent.game) {
			cachedGame = gameInfoEvent.game;
			gameId = gameInfoEvent.game.getGameId();
		}
		// Views must exist before the load handler below, which toggles loadStateLayout and
		// refreshView.
		initViews();
		// This screen loads its own game's detail; its tabs send requests of their own.
		onEventMainThread(new LoadGameDetailEvent());

		pushType = getIntent().getStringExtra("push_type");
		// Before the detail arrives, the bar shows the local download state of the holder's game.
		if (cachedGame != null) {
			downloadInfo = DownloadUtils.getOrCreateDownloadInfo(cachedGame);
			updateDownloadProgress();
		}
	}

	private void initViews() {
		refreshView = findViewById(R.id.refresh);
		refreshView.setOnClickListener(this);
		refreshView.setVisibility(View.GONE);

		loadStateLayout = (RelativeLayout) findViewById(R.id.layout_load_state);
		// The loading view shows until the first reply; the refresh view appears only when offline
		// or on failure.
		loadStateLayout.setVisibility(View.VISIBLE);

		controllerIcon = (ImageView) findViewById(R.id.Iv_game_detail_controller);
		controllerIcon.setOnClickListener(this);

		downloadButton = (ImageView) findViewById(R.id.btn_download);

		collectIcon = (ImageView) findViewById(R.id.iv_coll);
		collectIcon.setOnClickListener(this);

		gameIcon = (ImageView) findViewById(R.id.iv_game_icon);
		gameNameText = (TextView) findViewById(R.id.tv_game_name);
		titleNameText = (TextView) findViewById(R.id.tv_game_name_title);
		appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
		downloadCountText = (TextView) findViewById(R.id.tv_download_count);
		gameSizeText = (TextView) findViewById(R.id.tv_game_size);
		progressBar = (ProgressBar) findViewById(R.id.Pb_game_detail_progress);
		speedText = (TextView) findViewById(R.id.tv_game_detail_speed);
		percentText = (TextView) findViewById(R.id.tv_game_detail_percent);
		downloadQuantityText = (TextView) findViewById(R.id.tv_download_quantity);
		starView = (StarGradeView) findViewById(R.id.sgv_game_star);
		downloadProgressLayout = (RelativeLayout) findViewById(R.id.Rl_game_detail_download);

		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.rl_download_layout_count).setOnClickListener(this);
		tabStrip = (PagerSlidingMultipleTabsStrip) findViewById(R.id.id_stickynavlayout_indicator);
		tabStrip.setTextColor(getResources().getColor(R.color.light_black));
		tabStrip.setInTextColor(getResources().getColor(R.color.orange));
		tabStrip.setIndicatorColor(getResources().getColor(R.color.orange));
		tabStrip.setUnderlineColor(getResources().getColor(R.color.bg_light_grey));
		tabStrip.setUnderlineHeight(1);
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

		// Tabs are bound to the holder's game id and package name, not to the server reply.
		pagerAdapter = new GamePagerAdapter(getSupportFragmentManager(),
				gameInfoEvent.game.getGameId(), gameInfoEvent.game
						.getPackgename());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not recreate them.
		viewPager.setOffscreenPageLimit(3);

		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(this);

		downloadText = (TextView) findViewById(R.id.tv_download);

		downloadLayout = (RelativeLayout) findViewById(R.id.rl_download);
		downloadLayout.setOnClickListener(this);

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctbl);
		// The collapsing title is off; titleNameText fades in through onOffsetChanged instead.
		collapsingToolbar.setTitleEnabled(false);

		toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_game_detail);
		backgroundImage = (ImageView) findViewById(R.id.iv_game_bg);

	}

	public void onEventMainThread(LoadGameDetailEvent event) {
		String mSessionToken = null;
		// The session token is sent only when logged in, otherwise null.
		if (AccountManager.getInstance().isLoggedIn()) {
			mSessionToken = AccountInfo.sessionToken;
		}
		installedVersion = getInstalledVersion();
		// Offline, no request is sent and only the refresh view shows.
		if (!NetworkUtils.isNetworkAvailable(getApplication())) {
			loadStateLayout.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		} else {
			loadStateLayout.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			// The returned id is stored, and only the reply to it updates this screen.
			requestId = ApiService.getGameDetail(gameId,
					PrefsHelper.getInt(BaseApplication.getContext(), "device_id"),
					mSessionToken, installedVersion,
					AppUtils.generateUuid());
		}
	}

	public void onEventMainThread(GameDetailResponse event) {
		// Replies to older or other requests are dropped, so only the latest detail request
		// updates the screen.
		if (event.id != requestId) {
			return;
		}
		loadStateLayout.setVisibility(View.GONE);
		switch (event.state) {
		case 1:
			// The title fade starts only after a successful load.
			appBarLayout.addOnOffsetChangedListener(this);
			bindGameDetail(event.gameDetail.getData());
			isFavorite = event.gameDetail.getData().isFavorite();
			updateFavoriteIcon();
			break;

		// State 3 hides the rating and both download rows, leaving the refresh view as the only
		// action.
		case 3:
			refreshView.setVisibility(View.VISIBLE);
			starView.setVisibility(View.INVISIBLE);
			downloadLayout.setVisibility(View.GONE);
			downloadProgressLayout.setVisibility(View.GONE);
			break;
		}
	}

	public void onEventMainThread(ReleaseCommentDialogEvent event) {
		// Only the reference is dropped, so the next showCommentDialog builds a new dialog.
		releaseCommentDialog();
	}

	/**
	 * Acts on this screen's own notice (it carries the detail request's id) and on the replies to
	 * the comments written from this screen or its comment tab.
	 */
	public void onEventMainThread(CommentGameEvent event) {
		if (event.id != requestId && event.id != commentRequestId) {
			return;
		}
		// After this, refreshDownloadAction stops offering the comment prompt; updateButtonState
		// restores the install or open button for statuses 106 and 108.
		isCommentOpened = true;
		updateButtonState();
	}

	/**
	 * No id check here, so any favorite reply updates this screen and hides the loading view.
	 */
	public void onEventMainThread(FavoriteEvent event) {
		loadStateLayout.setVisibility(View.GONE);
		switch (event.state) {
		case 1:
			isFavorite = event.getFavorite().getData().isFavorite();
			updateFavoriteIcon();
			break;
		case 3:
			ToastUtils.showToast(BaseApplication.getContext(), "收藏失败");
			break;
		}
	}
	
	public void onEventMainThread(DownloadFinishedEvent event) {
		// The badge number comes from DownloadUtils.countPausedTasks after every finished
		// download.
		updateDownloadCount(DownloadUtils.countPausedTasks());
	}

	public void updateFavoriteIcon() {
		if (isFavorite) {
			collectIcon.setImageResource(R.drawable.icon_collect_pressed);
		} else {
			collectIcon.setImageResource(R.drawable.icon_collect_default);
		}
	}

	/**
	 * Clears the reference without dismissing; onClick calls dismissCommentDialog first.
	 */
	public void releaseCommentDialog() {
		if (commentDialog != null) {
			commentDialog = null;
		}
	}

	private void bindGameDetail(Game game) {
		// With a non-null game the rating shows and both download rows hide, until
		// updateDownloadProgress below picks one.
		starView.setVisibility(game != null ? View.VISIBLE : View.INVISIBLE);
		downloadLayout.setVisibility(game != null ? View.GONE : View.VISIBLE);
		downloadProgressLayout.setVisibility(game == null ? View.VISIBLE
				: View.GONE);
		this.game = game;
		// The screen's gameId is written into the server game, so download lookups use the same
		// id.
		this.game.setGameId(gameId);
		// A game already commented on posts a CommentGameEvent with requestId, which this screen's
		// handler accepts and uses to set isCommentOpened.
		if (null != game && game.isComment()) {
			CommentGameEvent commented = new CommentGameEvent();
			commented.id = requestId;
			EventBus.getDefault().post(commented);
		}
		ImageLoader.loadImage(game.getIcon(), gameIcon, true);
		gameNameText.setText(game.getName());
		titleNameText.setText(game.getName());
		gameSizeText.setText(AppUtils.formatFileSizeMb(game.getGameSize()));
		downloadQuantityText.setText(AppUtils.formatDownloadCount(game
				.getDownloadCount()));
		// The score arrives as a string and is parsed as a double for the star view.
		starView.setGrade(Double.parseDouble(game.getScore()));
		pagerAdapter.setCommentCount(AppUtils.formatCountCapped(game
				.getCommentCount()));
		// The third tab's title is reset with 0 when the activity, news and raiders lists are all
		// empty.
		if (game.getActivity().size() == 0 && game.getNews().size() == 0
				&& game.getRaiders().size() == 0) {
			pagerAdapter.resetThirdTitle(0);
		}
		tabStrip.notifyDataSetChanged();
		// The download info is rebuilt from the server game, which now carries this screen's
		// gameId.
		downloadInfo = DownloadUtils.getOrCreateDownloadInfo(this.game);
		updateDownloadProgress();
		// The icon is loaded again into the background and blurred once loading completes; the
		// other callbacks do nothing.
		com.talritra.appstore.utils.ImageLoader.getInstance().displayImage(game.getIcon(), backgroundImage,
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						ImageUtils.showBlurred(GameDetailFragment.this,
								backgroundImage);
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}
				});
	}

	public void updateButtonState() {
		// Only statuses 106 and 108 change the bar; any other status leaves it as it is.
		downloadInfo = DownloadUtils.getOrCreateDownloadInfo(game);
		switch (downloadInfo.status) {
		case 106:
			downloadLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			downloadText.setText(R.string.install);
			break;

		case 108:
			downloadLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			downloadText.setText(R.string.open);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			// Opened from a push of type type_detail, back goes to the main screen instead of the
			// previous one.
			if (pushType != null && pushType.equals("type_detail")) {
				backToMain();
			} else {
				onBackPressed();
			}
			break;
		// Tapping the comment dialog's layout closes and drops the dialog and shows the comment
		// prompt on the action button.
		case R.id.comment_dialog_layout:
			dismissCommentDialog();
			releaseCommentDialog();
			downloadProgressLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.VISIBLE);
			downloadText.setText(R.string.click_comment);
			break;
		case R.id.refresh:
			refreshView.setVisibility(View.GONE);
			loadStateLayout.setVisibility(View.VISIBLE);
			reloadGameDetail();
			break;
		case R.id.btn_search:
			IntentNavigator.openSubPage(this, SearchFragment.class.getName(),
					null);
			break;
		case R.id.rl_download_layout_count:
			IntentNavigator.openSubPage(this,
					DownloadListFragment.class.getName(), null);
			break;
		case R.id.iv_coll:
			toggleFavorite();
			break;
		case R.id.rl_download:
			// Uses the same test as refreshDownloadAction, so the button's label and its action
			// agree.
			if (null != game
					&& currentPage == 1
					&& PackageUtils.isPackageInstalled(BaseApplication.getContext(),
							game.getPackgename()) && !isCommentOpened) {
				showCommentDialog();
				return;
			}
			DownloadUtils.handleDownloadAction(downloadInfo);
			break;
		case R.id.Iv_game_detail_controller:
			// The pause or start icon on the progress row drives the same download action as the
			// main button.
			DownloadUtils.handleDownloadAction(downloadInfo);
			break;
		}
	}

	/**
	 * Unlike the LoadGameDetailEvent handler, this passes AccountInfo.sessionToken without a login
	 * check and reuses installedVersion without recomputing it.
	 */
	public void reloadGameDetail() {
		if (!NetworkUtils.isNetworkAvailable(getApplication())) {
			refreshView.setVisibility(View.VISIBLE);
			loadStateLayout.setVisibility(View.GONE);
		} else {
			loadStateLayout.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			requestId = ApiService.getGameDetail(gameId,
					PrefsHelper.getInt(BaseApplication.getContext(), "device_id"),
					AccountInfo.sessionToken, installedVersion,
					AppUtils.generateUuid());
		}
	}

	private void toggleFavorite() {
		if (AccountManager.getInstance().isLoggedIn()) {
			// The returned id is not kept; the FavoriteEvent handler acts on any reply.
			ApiService.favoriteGame(gameId, AccountInfo.sessionToken,
					AppUtils.generateUuid());
		} else {
			ToastUtils.showToast(BaseApplication.getContext(),
					AppUtils.getString(R.string.collection_login));
		}
	}

	private void showCommentDialog() {
		if (commentDialog == null) {
			commentDialog = new CommentDialog(this);
		}
		// The keyboard stays hidden at first and the window resizes when it opens.
		commentDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		commentDialog.setCanceledOnTouchOutside(true);
		commentDialog.show();
		// The dialog's layout is wired to this activity's onClick, which closes the dialog.
		commentDialog.findViewById(R.id.comment_dialog_layout)
				.setOnClickListener(this);
		commentDialog.bindGame(game);
	}

	@Override
	public void onPause() {
		// Events and download updates are not received while paused; onResume registers again and
		// redraws.
		EventBus.getDefault().unregister(this);
		DownloadManager.getInstance(BaseApplication.getContext())
				.removeListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreate already registered, and EventBus rejects registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		DownloadManager.getInstance(BaseApplication.getContext())
				.addListener(this);
		if (downloadInfo != null
				&& DatabaseManager.getInstance(this).hasDownloadInfo(
						downloadInfo.id)) {
			DownloadManager.getInstance(BaseApplication.getContext())
					.updateDownloadInfo(downloadInfo);
		}
		// Re-checks the install or open state, which can change while the screen was away.
		if (downloadInfo != null && null != game) {
			updateButtonState();
		}
		refreshDownloadAction();
		// Recounts the badge, since finish events sent while paused were missed.
		updateDownloadCount(DownloadUtils.countPausedTasks());
	}

	@Override
	public void onDownloadUpdated(DownLoadInfo downloadInfo) {
		// Before the detail arrives (game null) every update is accepted; GameDetailRefreshTask
		// then filters on cachedGame's package.
		if (game == null || downloadInfo.packageName.equals(game.getPackgename())) {
			this.downloadInfo = downloadInfo;
			scheduleRefresh(new GameDetailRefreshTask());
		}
	}

	// Drops any refresh still queued so only the latest one runs
	private void scheduleRefresh(GameDetailRefreshTask task) {
		for (GameDetailRefreshTask oldTask : pendingRefreshTasks) {
			BaseApplication.getHandler().removeCallbacks(oldTask);
		}
		// After this the list holds only the newest task.
		pendingRefreshTasks.clear();
		pendingRefreshTasks.add(task);
		DownloadUtils.runOnUiThread(task);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// A tab change can switch the button between the comment prompt and the download state.
		currentPage = arg0;
		refreshDownloadAction();
	}

	private void refreshDownloadAction() {
		LogUtils.logError("isOpen:" + isCommentOpened);
		// Three cases: the comment prompt on tab 1 for an installed, uncommented game, the
		// download state once detail exists, and both rows hidden before detail.
		if (null != game
				&& currentPage == 1
				&& PackageUtils.isPackageInstalled(BaseApplication.getContext(),
						game.getPackgename()) && !isCommentOpened) {
			downloadProgressLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.VISIBLE);
			downloadText.setText(R.string.click_comment);
		} else if (null != game) {
			updateDownloadProgress();
		} else {
			downloadProgressLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	private void setTextAlpha(TextView text, float alpha) {
		text.setAlpha(alpha);
	}

	private void adjustLoadingMargins() {
		// Places the loading and refresh views below the toolbar plus the status bar, whose height
		// is the visible frame's top; for example a bottom of 168 and a top of 72 give a margin of
		// 240.
		int topImageBottom = toolbarLayout.getBottom();
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams) loadStateLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams refreshParams = (RelativeLayout.LayoutParams) refreshView
				.getLayoutParams();
		loadingParams.topMargin = topImageBottom + statusBarHeight;
		refreshParams.topMargin = topImageBottom + statusBarHeight;
		loadStateLayout.setLayoutParams(loadingParams);
		refreshView.setLayoutParams(refreshParams);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on focus change, after layout, so the toolbar bottom is known.
		adjustLoadingMargins();
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		// The offset runs from 0 when expanded to minus the scroll range when collapsed; with a
		// range of 400 and an offset of -200 the title alpha is 0.5, reaching 1 when fully
		// collapsed.
		int maxScroll = appBarLayout.getTotalScrollRange();
		float percentage = (float) Math.abs(i) / maxScroll;
		setTextAlpha(titleNameText, percentage);
	}

	public void updateDownloadProgress() {
		long totalSize = downloadInfo.totalLength;
		long downloadedSize = downloadInfo.currentLength;
		// Float division, so 25 of 100 bytes gives 25 rather than 0.
		int downloadedPercentage = (int) (((downloadedSize * 1.0f) / totalSize) * 100.0f);
		switch (downloadInfo.status) {
		case 109:
			downloadText.setText(R.string.update_game_update);
			downloadLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			break;
		// waiting in the queue
		case 101:
			controllerIcon.setImageResource(R.drawable.icon_gray_suspended);
			downloadLayout.setVisibility(View.GONE);
			downloadProgressLayout.setVisibility(View.VISIBLE);
			percentText.setText(AppUtils.getFormattedString(R.string.percent, downloadedPercentage + ""));
			// The bar's max and progress are the byte counts cast to int.
			progressBar.setMax((int) totalSize);
			progressBar.setProgress((int) downloadedSize);
			speedText.setText(AppUtils.getString(R.string.waitunit));
			break;
		// downloading
		case 102:
		case 103:
		case 110:
			downloadProgressLayout.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			controllerIcon.setImageResource(R.drawable.icon_gray_suspended);
			percentText.setText(AppUtils.getFormattedString(R.string.percent,
					downloadedPercentage + ""));
			progressBar.setMax((int) totalSize);
			progressBar.setProgress((int) downloadedSize);

			// A positive retry count replaces the speed with the retry count.
			if (downloadInfo.retryCount > 0) {
				speedText.setText(AppUtils.getFormattedInt(
						R.string.retry_count, downloadInfo.retryCount));
			} else
				speedText.setText(AppUtils.getFormattedString(
						R.string.speed,
						Formatter.formatFileSize(BaseApplication.getContext(),
								downloadInfo.downloadSpeed)));

			break;
		// paused
		case 104:
			controllerIcon
					.setImageResource(R.drawable.icon_gray_download_start);

			downloadProgressLayout.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			percentText.setText(AppUtils.getFormattedString(R.string.percent,
					downloadedPercentage + ""));
			progressBar.setMax((int) totalSize);
			progressBar.setProgress((int) downloadedSize);

			speedText.setText(R.string.paused);
			// When isToast is set the speed text becomes the timeout message; the toast shows only
			// while isToastOnece is true, which is then cleared so later refreshes don't repeat
			// it.
			if (downloadInfo.isToast) {
				if (downloadInfo.isToastOnece) {
					downloadInfo.isToastOnece = false;
					ToastUtils.showToast(BaseApplication.getContext(),
							R.string.toast_connected_fail);
				}
				speedText.setText(R.string.connected_time_out);
			}

			break;

		// downloaded, ready to install
		case 106:
			downloadLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			downloadText.setText(R.string.install);
			// The isCompleted flag is cleared once the install state is shown.
			if (downloadInfo.isCompleted) {
				downloadInfo.isCompleted = false;
			}
			break;

		case 107:
			downloadText.setText(R.string.continues);
			downloadLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			break;

		case 100:
		case 105:
			downloadText.setText(R.string.download);
			downloadLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			break;

		// installed
		case 108:
			downloadLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			downloadText.setText(R.string.open);
			break;
		}
	}

	class GameDetailRefreshTask implements Runnable {

		@Override
		public void run() {
			// Redraws only for the holder's game, filtering updates accepted while game was still
			// null.
			if (downloadInfo.packageName.equals(cachedGame.getPackgename())) {
				updateDownloadProgress();
			}
		}
	}

	public void dismissCommentDialog() {
		if (commentDialog != null && commentDialog.isShowing()) {
			commentDialog.dismiss();
		}
	}

	public String getInstalledVersion() {
		// When the package is not installed, the previous value is returned, which starts as null.
		if (null != cachedGame
				&& PackageUtils.isPackageInstalled(BaseApplication.getContext(),
						cachedGame.getPackgename())) {
			installedVersion = AppUtils.getPackageVersionName(
					BaseApplication.getContext(), cachedGame.getPackgename());
		}
		return installedVersion;
	}

	public void updateDownloadCount(int downloadingTaskCount) {
		// A nonzero count replaces the download icon with the number, so 3 shows "3"; 0 shows the
		// icon.
		if (downloadingTaskCount != 0) {
			downloadButton.setVisibility(View.GONE);
			downloadCountText.setVisibility(View.VISIBLE);
			downloadCountText.setText("" + downloadingTaskCount);
		} else {
			downloadButton.setVisibility(View.VISIBLE);
			downloadCountText.setVisibility(View.GONE);
		}
	}

	public void backToMain() {
		// Closes this screen, starts MainActivity and posts BackToMainEvent.
		finish();
		startActivity(new Intent(this, MainActivity.class));
		EventBus.getDefault().post(new BackToMainEvent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pushType != null && pushType.equals("type_detail")) {
				backToMain();
			} else {
				onBackPressed();
			}
		}
		return false;
	}
}
