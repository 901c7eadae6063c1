/*
 * Shows a confirmation screen for binding a bank card. It reads the holder name, id, bank id,
 * region and card number from its arguments, displays the name and id, and on confirm sends a bind
 * request through ApiService. The reply comes back later as a BindBankResponse on EventBus and is
 * handled on the main thread. A successful bind triggers back twice. Choosing modify opens
 * ChangeInformationFragment for a result, and result code 3 from it closes this screen as well.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BindBankResponse;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.SystemHelper;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class BindCardConfirmFragment extends BaseFragment implements OnClickListener
{
    /**
     * Request code passed to the modify page and matched again in onActivityResult.
     */
    private static final int REQUEST_MODIFY = 1;
    private String userName;
    private String userId;
    private int bankId;
    private String regionName;
    private String cardNo;

    private TextView nameText;
    private TextView idText;
    private RelativeLayout titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registered here and unregistered only in onDestroy, so replies are delivered for the
        // whole fragment lifetime, even while its view is detached.
        EventBus.getDefault().register(this);
        // The arguments must carry the keys read below. A missing int key gives 0 for bankid, and
        // missing string keys give null.
        Bundle args = getArguments();
        userName = args.getString("name");
        userId = args.getString("id");
        bankId = args.getInt("bankid");
        regionName = args.getString("regionName");
        cardNo = args.getString("cardNo");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // contentView outlives view recreation, so inflation and listener wiring run once per
        // fragment instance, and later calls return the same view.
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_info_confirm, null);
            // start() must follow the inflation because it looks up every child through
            // contentView.
            start();
            super.onCreateView(inflater, container, savedInstanceState);
        }

        return contentView;
    }

    private void start()
    {
        Button modifyButton, confirmButton;
        titleBar = (RelativeLayout) contentView.findViewById(R.id.bg_title_bar);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        title.setText(R.string.info_confirm);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
        idText = (TextView) contentView.findViewById(R.id.tv_id);
        modifyButton = (Button) contentView.findViewById(R.id.btn_modify);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        TextView warm_tip_instruction_text = (TextView) contentView
                .findViewById(R.id.tv_warm_tip_instruction);
        // The tip resource is parsed as HTML so that its markup renders as styled text.
        warm_tip_instruction_text.setText(Html.fromHtml(baseActivity.getString(R.string.bind_card_tips)));
        contentView.findViewById(R.id.btn_left).setOnClickListener(this);
        nameText.setText(userName);
        idText.setText(userId);
        modifyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Sizes the title bar through SystemHelper once the view exists; titleBar was looked up in
        // start().
        SystemHelper.setToolbarHeight(titleBar, baseActivity);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_confirm:
            // Sends the bind request with a fresh UUID and the current session token. No request
            // id is kept, so the handler below reacts to any BindBankResponse that is posted.
            ApiService.bindBankCard(AppUtils.generateUuid(), AccountInfo.sessionToken, bankId, cardNo, regionName, 0);
            break;
        case R.id.btn_left:
            getBaseActivity().onBackPressed();
            break;
        case R.id.btn_modify:
            IntentNavigator.openSubPageForResult(this, ChangeInformationFragment.class.getName(), null,
                    REQUEST_MODIFY);
            break;
        }
    }

    /**
     * Only status 0 is acted on. State 1 is the success path and state 3 the error path; every
     * other state is ignored.
     */
    public void onEventMainThread(BindBankResponse bindBankResponse)
    {
        if (bindBankResponse.status == 0)
        {
            switch (bindBankResponse.state)
            {
            case 1:
                // Success requires the reply message to equal a fixed literal. Any other message
                // leaves the screen unchanged and shows no toast.
                if (bindBankResponse.bindBank.getData().getMessage().equals("成功"))
                {
                    ToastUtils.showToast(getBaseActivity(), "绑定成功");
                    AppUtils.hideSoftInput(getBaseActivity().getWindow());
                    // onBackPressed is called twice in a row, so the host handles back two times
                    // after a successful bind.
                    getBaseActivity().onBackPressed();
                    getBaseActivity().onBackPressed();
                }
                break;
            case 3:
                // Error code 2 gets its own already-bound message, and every other error code goes
                // to the generic connection-error toast.
                if (bindBankResponse.error == 2)
                {
                    ToastUtils.showToast(getBaseActivity(), R.string.bank_card_have_been_bound);
                }
                else
                    ToastUtils.showConnectionError(bindBankResponse.error);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
        case REQUEST_MODIFY:
            // Only result code 3 from the modify page closes this page too; other results and
            // request codes leave it open.
            if (resultCode == 3)
            {
                getBaseActivity().onBackPressed();
            }

        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate and runs after super.onDestroy.
        EventBus.getDefault().unregister(this);
    }
}
