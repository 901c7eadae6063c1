/*
 * Shows the details of a submitted cash withdrawal and offers to cancel it. When the view is
 * created and the network is available, a loading indicator is shown and getBillCashed is called.
 * The matching BillCashedResponse fills in the days, amount, order code, time and tax row, and
 * stores the bill id. The cancel click passes that id to WithdrawCancelDialog. EventBus
 * registration in onCreateView is paired with unregistration in onDestroyView.
 */
package com.talritra.appstore.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BillCashedResponse;
import com.talritra.appstore.bean.BillCashed;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.DateUtils;
import com.talritra.appstore.utils.NetworkUtils;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.WithdrawCancelDialog;

import de.greenrobot.event.EventBus;

/*
提交成功
 */
public class WithdrawSuccessFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Id of the getBillCashed call, used to ignore responses to any other call.
     */
    private int requestId;
    private String userId;
    private RelativeLayout taxView;
    /**
     * Stays 0 until a successful response, so a cancel dialog opened earlier receives 0.
     */
    private int billId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        userId = AppUtils.generateUuid();
        // The view is inflated and wired once; later calls return the cached view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_cancel_withdraw_cash, null);
            initViews();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return contentView;
    }

    private void initViews() {
        taxView = (RelativeLayout) contentView.findViewById(R.id.rl_tax);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(BaseApplication.getInstance().getResources().getString(R.string.balance_withdraw_cash));
        // Without network no request is made and the fields keep their layout defaults.
        if (NetworkUtils.isNetworkAvailable(getBaseActivity())) {
            getBaseActivity().showLoading(BaseApplication.getInstance().getResources().getString(R.string.loading));
            requestId = ApiService.getBillCashed(userId, AccountInfo.sessionToken);
        }
    }

    public void onEventMainThread(BillCashedResponse response) {
        // Responses to other calls return here, before the loading indicator is hidden.
        if (response.id != requestId) {
            return;
        }
        // Hidden for both success and failure of the matching call.
        getBaseActivity().hideLoading();
        switch (response.state) {
            case 1:
                BillCashed billCashed = response.getBillCashed().getData().getData();
                billId = billCashed.getId();
                ((TextView) contentView.findViewById(R.id.tv_days)).setText(String.format(BaseApplication.getInstance().getString(R.string.days), billCashed.getDay()));
                ((TextView) contentView.findViewById(R.id.tv_amount)).setText(AppUtils.formatPriceFen(billCashed.getAmount()));
                ((TextView) contentView.findViewById(R.id.tv_order_code)).setText(billCashed.getOrderCode());
                ((TextView) contentView.findViewById(R.id.tv_time)).setText(DateUtils.formatDateMinute(billCashed.getCreateTime()));
                // The tax row appears only when income tax is non-zero.
                if (billCashed.getIncomeTax() == 0) {
                    taxView.setVisibility(View.GONE);
                } else {
                    taxView.setVisibility(View.VISIBLE);
                    ((TextView) contentView.findViewById(R.id.tv_tax)).setText(AppUtils.formatPriceFen(billCashed.getIncomeTax()));
                }
                break;
            case 3:
                ToastUtils.showConnectionError(response.error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: // 取消提现
                // The dialog is offered only with network; it gets the stored billId and the flag
                // true.
                if (NetworkUtils.isNetworkAvailable(getBaseActivity())) {
                    WithdrawCancelDialog dialog = new WithdrawCancelDialog(getBaseActivity(), billId, true);
                    dialog.show();
                    dialog.setTitle(BaseApplication.getInstance().getResources().getString(R.string.cancel_withdraw_cash));
                    dialog.setContent(BaseApplication.getInstance().getResources().getString(R.string.cancel_withdraw_cash_or_not));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
