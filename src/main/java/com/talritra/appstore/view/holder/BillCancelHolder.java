/*
 * Row holder whose cancel button opens a dialog asking whether to cancel a cash withdrawal. create
 * looks up the button, and bind makes the holder itself the button's click listener.
 */
package com.talritra.appstore.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.bean.BillDetailItem;
import com.talritra.appstore.view.dialog.WithdrawCancelDialog;

public class BillCancelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Button cancelButton;
    private Context context;

    public BillCancelHolder(View itemView, Button cancelButton, Context context) {
        super(itemView);
        this.cancelButton = cancelButton;
        this.context = context;
    }

    public static BillCancelHolder create(View itemView, Context context) {
        Button cancelButton = (Button) itemView.findViewById(R.id.btn_cancel);
        return new BillCancelHolder(itemView, cancelButton, context);
    }

    /**
     * The item is not read here. Binding only wires the click listener, so every row of this type
     * behaves alike.
     */
    public void bind(BillDetailItem item) {
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The dialog is built on the context passed at creation. Its title and message
                // come from the application's resources and are set after show is called.
                WithdrawCancelDialog dialog = new WithdrawCancelDialog(context);
                dialog.show();
                dialog.setTitle(BaseApplication.getInstance().getResources().getString(R.string.cancel_withdraw_cash));
                dialog.setContent(BaseApplication.getInstance().getResources().getString(R.string.cancel_withdraw_cash_or_not));
                break;
        }
    }
}
