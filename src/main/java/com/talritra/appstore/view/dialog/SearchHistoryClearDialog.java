/*
 * Dialog asking whether to clear the search history; taps outside it do not close it. Both buttons
 * share onClick, which always dismisses. The confirming button also posts a SubmitResultResponse
 * on the default EventBus for whichever subscriber does the clearing.
 */
package com.talritra.appstore.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.api.event.SubmitResultResponse;

import de.greenrobot.event.EventBus;

public class SearchHistoryClearDialog extends Dialog implements View.OnClickListener {

	public SearchHistoryClearDialog(Context context) {
		super(context, R.style.style_from_bottom_with_no_space_dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_search_history_clear);
		setCanceledOnTouchOutside(false);
		this.bindViews();
	}
	
	private void bindViews() {
		// The view with id tv_cancel is the one that confirms clearing; tv_dialog_cancel only
		// closes the dialog.
		TextView clearButton = (TextView) this.findViewById(R.id.tv_cancel);
		TextView cancelButton = (TextView) this.findViewById(R.id.tv_dialog_cancel);
		clearButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Only this id posts the event; any other view goes straight to dismiss.
			EventBus.getDefault().post(new SubmitResultResponse());
			break;
		default:
			break;
		}
		dismiss();
	}
}
