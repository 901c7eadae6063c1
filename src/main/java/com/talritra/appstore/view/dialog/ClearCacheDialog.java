/*
 * Confirmation dialog for clearing the cache, in which the cancel button only dismisses. The
 * confirm button is public and is assigned in onCreate, which runs when the dialog is first shown,
 * so callers attach its click handler after show().
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;

public class ClearCacheDialog extends Dialog {

	private TextView cancelButton;
	/**
	 * Null until onCreate runs; this class gives it no click handler.
	 */
	public TextView confirmButton;

	public ClearCacheDialog(Context context) {
		super(context, R.style.style_from_bottom_with_no_space_dialog);
	}

	public ClearCacheDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_clear_cache);
		confirmButton = (TextView) findViewById(R.id.tv_clear_cache_confirm);
		cancelButton = (TextView) findViewById(R.id.tv_clear_cache_cancel);
		bindListeners();
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
