/*
 * Presents an available app version with its size and release notes, and lets the user update,
 * ignore, cancel or, for a forced update, exit. The needUpdate flag from the AppVersion selects
 * forced mode, in which the dialog cannot be cancelled and only exit and confirm remain visible.
 * Otherwise the mode constant decides between cancel and ignore, using the ignored version stored
 * in PrefsHelper. Confirm either reopens the progress screen of an update already running, or
 * starts AppUpdateService with the version's download info and shows its progress. onCreate runs
 * initViews before bindText and bindListeners, because those two use the views it finds.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.activity.ActivityStack;
import com.talritra.appstore.bean.AppVersion;
import com.talritra.appstore.download.QmyxUpdateInfo;
import com.talritra.appstore.download.UpdateInfoMapper;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.service.AppUpdateService;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.activity.UpdateProgressActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	/** 已忽略该版本时只显示取消，否则显示忽略此版本 */
	public static final int MODE_CHECK_IGNORE = 0x1;
	/** 总是显示忽略此版本选项 */
	public static final int MODE_NO_IGNORE = 0x2;
	/**
	 * Matches no case in updateButtonVisibility, so cancel and ignore keep the visibility the
	 * layout gives them.
	 */
	public static final int MODE_FORCE_EXIT = 0x3;

	/** 选择模式 */
	private int mode = MODE_CHECK_IGNORE;
	/**
	 * 1 means a forced update; any other value is treated as optional.
	 */
	private int needUpdate;
	private Context context;
	private AppVersion version;

	private TextView cancelButton;
	private TextView ignoreButton;
	private TextView exitButton;
	private TextView confirmButton;

	private LinearLayout choiceLayout;
	private TextView sizeView;
	private TextView infoView;

	public UpdateDialog(Context context) {
		super(context, R.style.style_from_bottom_with_no_space_dialog);
		this.context = context;
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * This constructor supplies the version and the update flag that the rest of the dialog reads.
	 */
	public UpdateDialog(Context context, AppVersion version, int mode) {
		super(context, R.style.style_from_bottom_with_no_space_dialog);
		this.context = context;
		this.version = version;
		this.needUpdate = version.isNeedUpdate();
		this.mode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checkout_update);

		initViews();
		bindText();
		bindListeners();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		sizeView = (TextView) findViewById(R.id.tv_app_update_size);
		infoView = (TextView) findViewById(R.id.tv_app_update_info);

		choiceLayout = (LinearLayout) findViewById(R.id.ll_choose_update);
		cancelButton = (TextView) findViewById(R.id.tv_checkout_update_cancel);
		ignoreButton = (TextView) findViewById(R.id.tv_checkout_update_ignore);
		exitButton = (TextView) findViewById(R.id.tv_checkout_update_exit);
		confirmButton = (TextView) findViewById(R.id.tv_checkout_update_confirm);

		Window dialogWindow = this.getWindow();
		// Centers the window and stretches it to full width with content height.
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		updateButtonVisibility();
	}

	/**
	 * 更新按钮状态
	 */
	private void updateButtonVisibility() {
		// 强制更新
		if (needUpdate == 1) {
			this.setCanceledOnTouchOutside(false);
			this.setCancelable(false);

			// INVISIBLE rather than GONE keeps the space of the hidden buttons, so the layout does
			// not shift between modes.
			cancelButton.setVisibility(View.INVISIBLE);
			ignoreButton.setVisibility(View.INVISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			return;
		}
		// 非强制更新
		this.setCanceledOnTouchOutside(true);

		exitButton.setVisibility(View.INVISIBLE);
		// choiceLayout is made visible only here, so in forced mode it keeps whatever visibility
		// the layout gives it.
		choiceLayout.setVisibility(View.VISIBLE);
		switch (mode) {
		case MODE_CHECK_IGNORE:
			String ignoreVersion = PrefsHelper.getString(
					getContext(), "ignore_app_update_version");
			// A saved ignored version equal to this one means the user already skipped it, so only
			// cancel is offered; for any other version, ignore is offered.
			if (ignoreVersion.equals(version.getCurrentVersion())) {
				cancelButton.setVisibility(View.VISIBLE);
				ignoreButton.setVisibility(View.INVISIBLE);
			} else {
				cancelButton.setVisibility(View.INVISIBLE);
				ignoreButton.setVisibility(View.VISIBLE);
			}
			break;
		case MODE_NO_IGNORE:
			cancelButton.setVisibility(View.INVISIBLE);
			ignoreButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置文本信息
	 */
	private void bindText() {
		String size = AppUtils.formatFileSize(version.getSize(), true);
		String info = version.getVerInfo();
		if (info != null) {
			// Turns literal backslash-n sequences in the version text into line breaks and removes
			// every space. For example, "1. Fix\\n2. Add" becomes "1.Fix" and "2.Add" on separate
			// lines.
			info = info.replace("\\n", "\n").replace(" ", "");
		} else {
			info = "";
		}
		sizeView.setText(AppUtils.getFormattedString(R.string.app_update_size, size));
		infoView.setText(AppUtils.getFormattedStrings(R.string.app_update_info,
				version.getCurrentVersion(), info));
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		ignoreButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_checkout_update_confirm:
			// 强制更新
			if (needUpdate == 1) {
			}
			// Dismissed before branching, so the dialog closes whether or not a download starts.
			dismiss();
			//开始下载版本
			QmyxUpdateInfo updateInfo = UpdateInfoMapper.toQmyxUpdateInfo(version);
			// If the update service is already running, no second download starts; the user is
			// sent to its progress screen instead.
			if (isServiceRunning()) {
				ToastUtils.showToast(context, "正在进行版本更新，请稍后。");
				Intent intent = new Intent(context, UpdateProgressActivity.class);
				intent.putExtra("qmyxUpdateInfo", updateInfo);
				context.startActivity(intent);
				break;
			}
			String downloadUrl = version.getDownloadUrl();
			try {
				// 验证数据是否有效
				new URL(downloadUrl);
				// 进行下载处理
				Intent intent = new Intent(context, AppUpdateService.class);
				intent.putExtra("qmyxUpdateInfo", updateInfo);
				// Action value 1 goes to AppUpdateService along with the update info.
				intent.putExtra("key_download_action", 1);
				context.startService(intent);

				Intent intent2 = new Intent(context, UpdateProgressActivity.class);
				intent2.putExtra("qmyxUpdateInfo", updateInfo);
				context.startActivity(intent2);
				
				// Clears the image loader's disk cache once the download has been requested.
				ImageLoader.getInstance().clearDiscCache();
			} catch (MalformedURLException e) {
				ToastUtils.showToast(context, "网络地址出错");
			}

			break;
		case R.id.tv_checkout_update_ignore:
			// Saves the current version with the ignore_app_update_version key, which
			// updateButtonVisibility reads, then falls through to the cancel case to dismiss.
			PrefsHelper.saveString(context, version.getCurrentVersion(),
					"ignore_app_update_version");
		case R.id.tv_checkout_update_cancel:
			this.dismiss();
			break;
		case R.id.tv_checkout_update_exit:
			// 强制更新退出
			dismiss();
			// Closing every activity on the ActivityStack is the only way out of a forced update
			// other than confirming.
			ActivityStack.getInstance().finishAll();
			break;
		default:
			break;
		}
	}

	private boolean isServiceRunning(){
		return AppUtils.isServiceRunning(context, AppUpdateService.class.getName());
	}
}
