/*
 * Shows one game's gift packs together with a download, install and open control for that game.
 * When the view is first built it sends two requests, one for the pack list and one for the game
 * detail. Their answers come back as EventBus events on the main thread, and only the game-detail
 * answer is matched against a stored request id. The game detail fills in `game` and
 * `downloadInfo`, which `refreshDownloadView` renders. While the fragment is resumed,
 * DownloadManager callbacks replace `downloadInfo` and queue a UI refresh. Tapping a pack either
 * opens login, requests the pack (only when the status is 108), shows the receive dialog, or
 * copies a code the user already has.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.DownloadFinishedEvent;
import com.talritra.appstore.api.event.GameDetailResponse;
import com.talritra.appstore.api.event.GameHolder;
import com.talritra.appstore.api.event.GamePackRefreshEvent;
import com.talritra.appstore.api.event.GamePackResponse;
import com.talritra.appstore.api.event.GetPackResponse;
import com.talritra.appstore.bean.Game;
import com.talritra.appstore.bean.GamePack;
import com.talritra.appstore.bean.GetPackData;
import com.talritra.appstore.download.DownLoadInfo;
import com.talritra.appstore.download.DownloadManager;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DownloadUtils;
import com.talritra.appstore.utils.ImageLoader;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.adapter.GamePackAdapter;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.PackGetDialog;
import com.talritra.appstore.view.dialog.PackGetFailDialog;
import com.talritra.appstore.view.dialog.PackUseDialog;
import com.talritra.appstore.view.widget.StarGradeView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GamePackDetailFragment extends BaseFragment implements View.OnClickListener, DownloadManager.DownloadListener {
	/**
	 * Request code for the login sub page; `onActivityResult` reloads the packs when it comes back
	 * with this code and the user is logged in.
	 */
	private static final int REQUEST_CODE_LOGIN = 18;

	/**
	 * The three dialogs are created on first use and reused after that; the two that carry a code
	 * get new content through `update`.
	 */
	private PackGetDialog receiveDialog;
	private PackUseDialog giftCodeDialog;
	private PackGetFailDialog errorDialog;

	private int gameId;
	private String gameName;

	private GamePack gamePack;
	private List<GamePack.GamePackSummary> gifts;
	private RecyclerView packsList;
	private GamePackAdapter adapter;
	/**
	 * `requestId` holds the id returned by the last `getPack` call, and `gameRequestId` the id of
	 * the game-detail call; responses carrying other ids are ignored.
	 */
	private int requestId;
	private int gameRequestId;

	private ImageView downloadIcon;
	private TextView downloadCountText;
	private RelativeLayout titleLayout;
	private TextView titleText;

	private ImageView gameIcon;
	private TextView gameNameText;
	private TextView downloadQuantityText;
	private TextView gameSizeText;
	private StarGradeView starView;
	private TextView percentText;
	private TextView downloadText;
	private RelativeLayout downloadLayout;
	private ImageView controlIcon;
	private RelativeLayout downloadProgressLayout;
	private RelativeLayout detailLayout;
	private ProgressBar progressBar;
	private TextView speedText;
	private View refreshButton;
	private RelativeLayout loadStateLayout;

	private Game game;
	private DownLoadInfo downloadInfo;

	/**
	 * `scheduleUpdate` clears this list before adding, so it never holds more than one task.
	 */
	private ArrayList<UpdateStateTask> pendingTasks = new ArrayList<UpdateStateTask>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before `super.onCreate` and unregistered in `onDestroy`, so events reach the
		// fragment for its whole lifetime, including while its view is gone.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		// Both arguments are read without a null check, so the fragment must be created with an
		// arguments Bundle.
		gameId = getArguments().getInt("gameID");
		gameName = getArguments().getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// `rootView` is kept across view re-creation, so the views are found and both requests are
		// sent only once per fragment instance.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_game_pack_detail, null);
			super.onCreateView(inflater, container, savedInstanceState);
			initViews();
			loadPackData();
		}
		return rootView;
	}

	private void loadPackData() {
		// The id returned for the pack request is not stored, which is why the `GamePackResponse`
		// handler accepts any response.
		ApiService.getGamePacks(gameId, getToken(),AppUtils.generateUuid());
		gameRequestId = ApiService.getGameDetail(gameId, PrefsHelper.getInt(BaseApplication.getContext(), "device_id"), getToken(), null,
				AppUtils.generateUuid());
	}

	private String getToken() {
		// Requests are sent with a null token when nobody is logged in.
		return AccountManager.getInstance().isLoggedIn() ? AccountInfo.sessionToken : null;
	}

	private void initViews() {
		loadStateLayout = (RelativeLayout) rootView.findViewById(R.id.layout_load_state);
		refreshButton = rootView.findViewById(R.id.refresh);
		packsList = (RecyclerView) rootView.findViewById(R.id.rv_packs);
		LinearLayoutManager lm = new LinearLayoutManager(getHostActivity());
		packsList.setLayoutManager(lm);

		downloadIcon = (ImageView) rootView.findViewById(R.id.bt_download);
		downloadCountText = (TextView) rootView.findViewById(R.id.tv_download_count);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		titleText.setText(gameName);
		gameIcon = (ImageView) rootView.findViewById(R.id.iv_game_icon);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
		SystemHelper.setToolbarHeight(titleLayout, getHostActivity());

		gameNameText = (TextView) rootView.findViewById(R.id.tv_game_name);
		gameSizeText = (TextView) rootView.findViewById(R.id.tv_game_size);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_game_detail_progress);
		speedText = (TextView) rootView.findViewById(R.id.tv_game_detail_speed);
		percentText = (TextView) rootView.findViewById(R.id.tv_game_detail_percent);
		downloadQuantityText = (TextView) rootView.findViewById(R.id.tv_download_quantity);
		starView = (StarGradeView) rootView.findViewById(R.id.sgv_game_star);
		downloadProgressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_game_detail_download);
		detailLayout = (RelativeLayout) rootView.findViewById(R.id.rl_game_detail);
		detailLayout.setClickable(false);
		controlIcon = (ImageView) rootView.findViewById(R.id.iv_game_detail_controller);
		downloadText = (TextView) rootView.findViewById(R.id.tv_download);
		downloadLayout = (RelativeLayout) rootView.findViewById(R.id.rl_download);

		rootView.findViewById(R.id.btn_left).setOnClickListener(this);
		rootView.findViewById(R.id.rl_download_count_layout).setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		controlIcon.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}

	public void refreshDownloadView() {
		long totalLength = downloadInfo.totalLength;
		long currentLength = downloadInfo.currentLength;
		// Float division, for example 512 of 2048 bytes gives 0.25 × 100 = 25. If `totalLength` is
		// 0 the quotient is infinite or NaN, and the int cast turns these into Integer.MAX_VALUE
		// or 0.
		int percent = (int) (currentLength * 1.0f / totalLength * 100);
		// Each status shows either the single button layout (with its text chosen per status) or
		// the progress layout with percent, bar and speed line, never both.
		switch (downloadInfo.status) {
			case 100:
				//未开始
			case 105:
				downloadText.setText(R.string.download);
				downloadLayout.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.GONE);
				break;
			case 101:
				//等待下载
				controlIcon.setImageResource(R.drawable.icon_gray_suspended);
				downloadLayout.setVisibility(View.GONE);
				downloadProgressLayout.setVisibility(View.VISIBLE);
				percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
				// The bar's max and progress are the raw byte counts cast to int.
				progressBar.setMax((int) totalLength);
				progressBar.setProgress((int) currentLength);
				speedText.setText(AppUtils.getString(R.string.waitunit));
				break;
			case 102:
			case 103:
			case 110:
				//下载中
				downloadProgressLayout.setVisibility(View.VISIBLE);
				downloadLayout.setVisibility(View.GONE);
				controlIcon.setImageResource(R.drawable.icon_gray_suspended);
				percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
				progressBar.setMax((int) totalLength);
				progressBar.setProgress((int) currentLength);
				// While retries are happening, the retry count replaces the speed text.
				if (downloadInfo.retryCount > 0)
					speedText.setText(AppUtils.getFormattedInt(R.string.retry_count, downloadInfo.retryCount));
				else
					speedText.setText(AppUtils.getFormattedString(R.string.speed,
							Formatter.formatFileSize(BaseApplication.getContext(), downloadInfo.downloadSpeed)));
				break;
			case 104:
				//暂停
				controlIcon.setImageResource(R.drawable.icon_gray_download_start);
				downloadProgressLayout.setVisibility(View.VISIBLE);
				downloadLayout.setVisibility(View.GONE);
				percentText.setText(AppUtils.getFormattedString(R.string.percent, percent + ""));
				progressBar.setMax((int) totalLength);
				progressBar.setProgress((int) currentLength);
				speedText.setText(R.string.paused);
				// `isToastOnece` is cleared here, so the timeout toast appears once per flag set,
				// while the timeout text is shown on every refresh in this state.
				if (downloadInfo.isToast) {
					if (downloadInfo.isToastOnece) {
						downloadInfo.isToastOnece = false;
						ToastUtils.showToast(BaseApplication.getContext(), R.string.toast_connected_fail);
					}
					speedText.setText(R.string.connected_time_out);
				}
				break;
			case 106:
				//下载完成
				downloadLayout.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.GONE);
				downloadText.setText(R.string.install);
				// Only the flag is cleared; the button already reads "install" whichever way it
				// was set.
				if (downloadInfo.isCompleted) {
					downloadInfo.isCompleted = false;
				}
				break;
			case 108:
				//安装完成
				downloadText.setText(R.string.open);
				downloadLayout.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.GONE);
				break;
			case 107:
				downloadText.setText(R.string.continues);
				downloadLayout.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.GONE);
				break;
			case 109:
				//新版
				downloadText.setText(R.string.update_game_update);
				downloadLayout.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.GONE);
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Removes every task still queued on the application handler before posting the new one, so a
	 * burst of progress callbacks collapses into the newest refresh.
	 */
	private void scheduleUpdate(UpdateStateTask t) {
		for (UpdateStateTask ut : pendingTasks) {
			BaseApplication.getHandler().removeCallbacks(ut);
		}
		pendingTasks.clear();
		pendingTasks.add(t);
		DownloadUtils.runOnUiThread(t);
	}

	/**
	 * Reads the shared `downloadInfo` and `game` fields when it runs, not when it was posted, and
	 * checks the package again because `downloadInfo` may have been replaced in between.
	 */
	class UpdateStateTask implements Runnable {
		@Override
		public void run() {
			if (downloadInfo.packageName.equals(game.getPackgename())) {
				refreshDownloadView();
			}
		}
	}

	@Override
	public void onDownloadUpdated(DownLoadInfo downloadInfo) {
		// Callbacks that arrive before the game detail has loaded, or that belong to other
		// packages, are dropped.
		if (null != game && downloadInfo.packageName.equals(game.getPackgename())) {
			this.downloadInfo = downloadInfo;
			scheduleUpdate(new UpdateStateTask());
		}
	}

	//游戏详情
	@SuppressWarnings("unused")
	public void onEventMainThread(GameDetailResponse gameDetailResponse) {
		// Drops detail responses for requests other than this fragment's latest one.
		if (gameDetailResponse.id != gameRequestId) return;
		switch (gameDetailResponse.state) {
			// State 3 reports a connection error and state 1 carries the data; any other state is
			// ignored.
			case 3:
				ToastUtils.showConnectionError(gameDetailResponse.error);
				break;
			case 1:
				game = gameDetailResponse.gameDetail.getData();
				// The id from the arguments is stored on the game before it is used to look up the
				// download record.
				game.setGameId(gameId);
				// Fetches the existing download record for this game, or creates one, then renders
				// it right away.
				downloadInfo = DownloadUtils.getOrCreateDownloadInfo(game);
				refreshDownloadView();
				break;
		}
	}

	public void onEventMainThread(DownloadFinishedEvent event) {
		// The badge shows the number of paused tasks, as counted by `DownloadUtils`.
		updateDownloadCount(DownloadUtils.countPausedTasks());
	}

	public void onEventMainThread(GamePackRefreshEvent e) {
		ApiService.getGamePacks(gameId, getToken(),AppUtils.generateUuid());
	}

	/**
	 * Handles only the latest `getPack` request and closes the loading dialog that `onPackClick`
	 * opened.
	 */
	public void onEventMainThread(GetPackResponse e) {
		if (e.id == requestId) {
			getHostActivity().dismissLoadingDialog();
			switch (e.state) {
				case 1:
					// On success the pack list is reloaded whether or not a code came back, so the
					// list shows the new receive state.
					ApiService.getGamePacks(gameId, getToken(),AppUtils.generateUuid());
					GetPackData.GetPackContent d = e.getPack.getData().getData();
					// A success that has no content or an empty code is treated the same as a
					// failure.
					if (d == null || TextUtils.isEmpty(d.giftCode)) {
						showErrorDialog();
					} else {
						showReceiveDialog(d.giftCode, d.giftDesc.receiveWay);
					}
					break;
				case 3:
					showErrorDialog();
					break;
			}
		}
	}

	public void onEventMainThread(GamePackResponse e) {
		// Runs for every pack response, since none is matched by id, and hides the loading state
		// whatever the result.
		loadStateLayout.setVisibility(View.GONE);
		switch (e.state) {
			case 3:
				refreshButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				// Replaces the pack and its gift list, then redraws the header and the list.
				gamePack = e.gamePack.getData().data;
				gifts = gamePack.getGameGift();
				bindGamePack();
				break;
		}
	}

	private void bindGamePack() {
		starView.setGrade(gamePack.getScore());
		ImageLoader.displayImage(gamePack.getIcon(), gameIcon, true);
		gameNameText.setText(gamePack.getName());
		downloadQuantityText.setText(AppUtils.formatDownloadCount(gamePack.getDownloadCount()));
		gameSizeText.setText(AppUtils.formatFileSizeMb(gamePack.getGameSize()));
		// The adapter and its listener are set up once, on the first successful load; later loads
		// only swap the data.
		if (null == adapter) {
			adapter = new GamePackAdapter(gifts);
			packsList.setAdapter(adapter);
			adapter.setOnPackActionListener(new GamePackAdapter.OnPackActionListener() {
				@Override
				public void onGiftClick(int giftId) {
					Bundle s = new Bundle();
					s.putInt("gift_id", giftId);
					s.putInt("game_id", gameId);
					IntentNavigator.openSubPage(getHostActivity(), PackDetailFragment.class.getName(), s);
				}

				@Override
				public void onPackClick(GamePack.GamePackSummary pack) {
					// A logged-out user is sent to login, and the packs are reloaded after a
					// successful return.
					if (!AccountManager.getInstance().isLoggedIn()) {
						IntentNavigator.openSubPageForResult(GamePackDetailFragment.this, OneClickLoginFragment.class.getName(), null, REQUEST_CODE_LOGIN);
					} else {
						// An empty code means the pack has not been received yet. If the game is
						// not installed and its detail has not loaded, the tap does nothing.
						if (TextUtils.isEmpty(pack.giftCode)) {
							// 已安装游戏时才请求领取礼包
							if (null != downloadInfo && downloadInfo.status == 108) {
								getHostActivity().showLoadingDialog("");
								requestId = ApiService.getPack(getToken(), pack.giftId, gameId, pack.giftType, 1, AppUtils.generateUuid());
							} else if (null != game) {
								// The dialog reads the game, so it waits for the game detail.
								showReceiveDialog(null, null);
							}
						} else {
							// A code the user already has is copied to the clipboard and shown
							// again.
							AppUtils.copyToClipboard(getHostActivity(), pack.giftCode);
							showGiftCodeDialog(pack.giftCode, pack.receiveWay);
						}

					}
				}
			});
		} else {
			adapter.replaceData(gifts);
		}
	}

	private void showGiftCodeDialog(String code, String receiveWay) {
		if (null == giftCodeDialog) {
			giftCodeDialog = new PackUseDialog(getHostActivity(), code, receiveWay, game);
		} else {
			// The reused dialog is given the current code, claim instructions and game.
			giftCodeDialog.update(code, receiveWay, game);
		}
		giftCodeDialog.setCanceledOnTouchOutside(false);
		giftCodeDialog.show();
	}

	private void dismissGiftCodeDialog() {
		if (null != giftCodeDialog && giftCodeDialog.isShowing()) {
			giftCodeDialog.dismiss();
		}
	}

	private void showReceiveDialog(String code, String receiveWay) {
		// The other dialogs are closed first so only one of them is on screen at a time.
		dismissGiftCodeDialog();
		dismissReceiveDialog();
		dismissErrorDialog();
		if (null == receiveDialog) {
			receiveDialog = new PackGetDialog(getHostActivity(), code, receiveWay, game);
		} else {
			receiveDialog.update(code, receiveWay, game);
		}
		receiveDialog.setCanceledOnTouchOutside(false);
		receiveDialog.show();
	}

	private void dismissReceiveDialog() {
		if (null != receiveDialog && receiveDialog.isShowing()) {
			receiveDialog.dismiss();
		}
	}

	private void showErrorDialog() {
		dismissGiftCodeDialog();
		dismissReceiveDialog();
		dismissErrorDialog();
		// The failure dialog has no content to update, so the existing instance is shown again as
		// it is.
		if (null == errorDialog) {
			errorDialog = new PackGetFailDialog(getHostActivity());
		}
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.show();
	}

	private void dismissErrorDialog() {
		if (null != errorDialog && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
	}

	/**
	 * 更新下载数量
	 */
	public void updateDownloadCount(int downloadCount) {
		// A count of 0 shows the plain download icon; for example, 3 hides the icon and shows "3".
		if (downloadCount != 0) {
			downloadIcon.setVisibility(View.GONE);
			downloadCountText.setVisibility(View.VISIBLE);
			downloadCountText.setText(downloadCount + "");
		} else {
			downloadIcon.setVisibility(View.VISIBLE);
			downloadCountText.setVisibility(View.GONE);
		}
	}

	public void retryLoad() {
		// When offline, no request is sent and the refresh button is shown again.
		if (!NetworkUtils.isNetworkAvailable(getHostActivity())) {
			refreshButton.setVisibility(View.VISIBLE);
			loadStateLayout.setVisibility(View.GONE);
		} else {
			loadStateLayout.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			loadPackData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Download callbacks reach this fragment only while it is resumed; `onResume` re-reads the
		// state to catch what was missed while paused.
		DownloadManager.getInstance(BaseApplication.getContext()).removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		DownloadManager.getInstance(BaseApplication.getContext()).addListener(this);
		updateDownloadCount(DownloadUtils.countPausedTasks());
		// Only after the game detail has loaded is the download record fetched again and redrawn.
		if (null != downloadInfo && null != game) {
			downloadInfo = DownloadUtils.getOrCreateDownloadInfo(game);
			refreshDownloadView();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.refresh:
				// Shows the loading state before `retryLoad`, which puts the refresh button back
				// if there is no network.
				refreshButton.setVisibility(View.GONE);
				loadStateLayout.setVisibility(View.VISIBLE);
				retryLoad();
				break;
			case R.id.rl_download:
			case R.id.iv_game_detail_controller:
				// The text button and the progress control icon both pass the current download
				// record to `DownloadUtils`, which acts on it.
				DownloadUtils.handleDownloadAction(downloadInfo);
				break;
			case R.id.btn_left:
				getHostActivity().onBackPressed();
				break;
			case R.id.rl_download_count_layout:
				IntentNavigator.openSubPage(getHostActivity(), DownloadListFragment.class.getName(), null);
				break;
			case R.id.rl_game_detail:
				if (game != null) {
					// Posted as a sticky event so the screen started next can still receive the
					// game after it subscribes.
					EventBus.getDefault().postSticky(new GameHolder(game));
					Intent intent = new Intent();
					intent.setClass(BaseApplication.getContext(), GameDetailFragment.class);
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// `resultCode` is not checked; the login state alone decides whether to reload.
		if (requestCode == REQUEST_CODE_LOGIN && AccountManager.getInstance().isLoggedIn()) {
			ApiService.getGamePacks(gameId, getToken(), AppUtils.generateUuid());
		}
	}
}
