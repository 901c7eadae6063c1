/*
 * Collects a bank, a card number and an account region, then binds the card through ApiService. On
 * view creation it asks for the bound user's details and for the list of selectable banks. The
 * answers come back as EventBus events on the main thread, through the onEventMainThread
 * overloads. The validation state from the user details decides what a submit does: it either
 * opens a confirmation page with the entered data or calls bindBankCard directly. Sub-pages opened
 * with openSubPageForResult report back through onActivityResult, and a successful
 * BindBankResponse closes the page.
 */
package com.talritra.appstore.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.BankCardResponse;
import com.talritra.appstore.api.event.BindBankResponse;
import com.talritra.appstore.api.event.BindUserResponse;
import com.talritra.appstore.api.event.TextHolder;
import com.talritra.appstore.bean.BankCard;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.utils.AppUtils;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.utils.ToastUtils;
import com.talritra.appstore.view.base.BaseFragment;
import com.talritra.appstore.view.dialog.BankCardChooserDialog;
import com.talritra.appstore.view.dialog.ConnectQqDialog;
import com.talritra.appstore.view.widget.SpaceEditText;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 绑定银行卡
 */
public class AddBankCardFragment extends BaseFragment implements View.OnClickListener, BankCardChooserDialog.OnChooseListener{
    /**
     * The card number is typed here with spaces; submitBinding strips them before validating or
     * sending.
     */
    private SpaceEditText accountNumberInput;
    private TextView bankChooseView, cardHolderView, locationView, changeHintView;
    private ImageView infoTipsIcon;
    private BankCardChooserDialog bankPicker;
    /**
     * Starts empty so the picker can open before BankCardResponse arrives; a success response
     * replaces the whole list.
     */
    private ArrayList<BankCard> bankCards = new ArrayList<BankCard>();
    /**
     * bankId stays 0 until a bank is picked in the dialog. requestId holds the id returned by the
     * latest getBoundUser call, so BindUserResponse events for older calls are dropped.
     */
    private int bankId, requestId;
    /**
     * userId is regenerated on every onCreateView and passed as the first argument of each
     * ApiService call here. bankName is set both by the picker callback and by reading the bank
     * view in submitBinding.
     */
    private String bankName, cardNumber, regionName, userId;
    /**
     * These request codes are passed to openSubPageForResult and matched in onActivityResult.
     * REQUEST_BIND goes with the province chooser and REQUEST_CHOOSE_BANK with the
     * personal-information page.
     */
    private static final int REQUEST_BIND = 0x001; // 选择开户地区
    private static final int REQUEST_REBIND = 0x002; // 验证后绑定银行卡
    private static final int REQUEST_CHOOSE_BANK = 0x003; // 修改持卡人信息
    /**
     * Stays 0 until a successful BindUserResponse arrives. While it is 0, submitting routes
     * through BindCardConfirmFragment instead of binding directly.
     */
    private int validateState; // 绑卡验证状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering in onCreate and unregistering in onDestroy ties event delivery to the
        // fragment's life, not the view's.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * create the view and methods that operate on UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new id is generated even when the cached contentView is reused below.
        userId = AppUtils.generateUuid();
        // contentView is kept between calls, so inflation and listener wiring happen once and
        // later calls return the same view with its entered text.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_bind_bankcard, null);
            //initialize the view component
            start();
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return contentView;
    }

    /**
     * get the view component and set the onclick method
     */
    private void start() {
        cardHolderView = (TextView) contentView.findViewById(R.id.et_cardholder);
        infoTipsIcon = (ImageView) contentView.findViewById(R.id.iv_info_tips);
        changeHintView = (TextView) contentView.findViewById(R.id.tv_change_hint);
        accountNumberInput = (SpaceEditText) contentView.findViewById(R.id.et_input_account_num);
        bankChooseView = (TextView) contentView.findViewById(R.id.tv_bank_choose);
        locationView = (TextView) contentView.findViewById(R.id.tv_input_account_location);
        // regionName is null on first creation; after a submit or a province result it holds the
        // last region, which is put back on a rebuilt view.
        if (!TextUtils.isEmpty(regionName)) {
            locationView.setText(regionName);
        }
        changeHintView.setOnClickListener(this);
        infoTipsIcon.setOnClickListener(this);
        contentView.findViewById(R.id.btn_bind).setOnClickListener(this);
        contentView.findViewById(R.id.rl_account_location).setOnClickListener(this);
        contentView.findViewById(R.id.rl_account_bank).setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(BaseApplication.getInstance().getResources().getString(R.string.bind_bank_card));
        // Only the user request's id is kept; BankCardResponse is handled without an id check.
        requestId = ApiService.getBoundUser(userId, AccountInfo.sessionToken);
        ApiService.getBankCard(userId, AccountInfo.sessionToken, 0);
    }

    @Override
    public void onResume() {
        // Requesting again on every resume picks up details changed on the personal-information
        // page. It overwrites requestId, so on first display the response to the onViewCreated
        // call is ignored and only this one is shown.
        requestId = ApiService.getBoundUser(userId, AccountInfo.sessionToken);
        super.onResume();
    }

    /**
     * Any TextHolder event sets the location text. regionName is not touched here, but
     * submitBinding reads the location from the view anyway.
     */
    public void onEventMainThread(TextHolder holder){
        locationView.setText(holder.value);
    }

    public void onEventMainThread(BindUserResponse response){

        if (response.id != requestId) {
            return;
        }

        // State 1 carries the user data, state 3 an error code; other states are ignored.
        switch (response.state) {
            case 3:
                ToastUtils.showConnectionError(response.error);
                break;
            case 1:
                // 获取绑卡验证状态
                validateState = response.getBindUser().getData().getData().getValidateState();
                String name = response.getBindUser().getData().getData().getTrueName();
                String id = response.getBindUser().getData().getData().getIdCard();
                cardHolderView.setText(name);
                // Saved under "name" and "id" so submitBinding can read them back for the
                // confirmation page.
                PrefsHelper.saveString(getBaseActivity(), "name", name);
                PrefsHelper.saveString(getBaseActivity(), "id", id);
                if (validateState == 0) { // 如未验证，有修改链接，无指导
                    infoTipsIcon.setVisibility(View.GONE);
                    changeHintView.setVisibility(View.VISIBLE);
                    changeHintView.setText(R.string.change);
                } else {
                    infoTipsIcon.setVisibility(View.VISIBLE);
                    changeHintView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * No id check: any BankCardResponse success replaces the list offered by the picker.
     */
    public void onEventMainThread(BankCardResponse response) {
        switch (response.state) {
            case 1:
                bankCards = response.getBankCard().getData().getData();
                break;
            case 3:
                ToastUtils.showConnectionError(response.error);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(BindBankResponse response) {
        // Responses whose status is not 1 are dropped before their state is examined.
        if (response.status != 1) {
            return;
        }

        switch (response.state) {
            case 1:
                // Only data code 1 counts as success: the keyboard is hidden and the page is
                // popped with onBackPressed. Any other code shows nothing.
                if (response.bindBank.getData().getCode() == 1) {
                    ToastUtils.showToast(getBaseActivity(), "绑定成功");
                    AppUtils.hideSoftInput(getBaseActivity().getWindow());
                    getBaseActivity().onBackPressed();
                }
                break;
            case 3:
                if (response.error == 2) { // 银行卡已被绑定
                    ToastUtils.showToast(getBaseActivity(), R.string.bank_card_have_been_bound);
                } else {
                    ToastUtils.showConnectionError(response.error);
                }
                break;
        }
    }

    /**
     * set the onClick method 点击绑定
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_hint: // 跳转更改个人信息页面
               // onActivityResult has no case for REQUEST_CHOOSE_BANK; updated details show up
               // through the getBoundUser call in onResume instead.
               IntentNavigator.openSubPageForResult(this, ChangeInformationFragment.class.getName(), null, REQUEST_CHOOSE_BANK);
                break;
            case R.id.iv_info_tips:
                ConnectQqDialog dialog = new ConnectQqDialog(getBaseActivity());
                dialog.show();
                dialog.setTitleText(BaseApplication.getInstance().getString(R.string.holder_explain));
                dialog.setContentText(BaseApplication.getInstance().getString(R.string.holder_instruction));
                break;
            case R.id.rl_account_bank: // 选择银行
                showBankPicker();
                break;
            case R.id.rl_account_location: // 选择省份
                Bundle bundle = new Bundle();
                bundle.putString("regionName", locationView.getText().toString().trim());
                IntentNavigator.openSubPageForResult(this, ProvinceChooseFragment.class.getName(), bundle, REQUEST_BIND);
                break;
            case R.id.btn_bind: // 点击绑定
                submitBinding();
                break;
        }
    }

    /**
     * Checks run in order (bank, card number present, card number valid, region), and the first
     * one that fails shows a centred toast and stops. Once all pass, the route depends on
     * validateState.
     */
    private void submitBinding() {
        bankName = bankChooseView.getText().toString().trim();
        // Example: "6222 0200 1234" becomes "622202001234" before the validity check.
        cardNumber = accountNumberInput.getText().toString().replaceAll(" ", "").trim();
        regionName = locationView.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showToastCentered(BaseApplication.getInstance(), R.string.please_choose_bank);
        } else if (TextUtils.isEmpty(cardNumber)) {
            ToastUtils.showToastCentered(BaseApplication.getInstance(), R.string.please_input_bankcard_No);
        } else if (!AppUtils.isValidBankCardNumber(cardNumber)) {
            ToastUtils.showToastCentered(BaseApplication.getInstance(), R.string.please_input_correct_bankcard_No);
        } else if (TextUtils.isEmpty(regionName)) {
            ToastUtils.showToastCentered(BaseApplication.getInstance(), R.string.please_choose_account_location);
        } else if (validateState == 0){ // 如需验证，则跳转到验证界面
            Bundle bundle = new Bundle();
            // These are the values saved by the last successful BindUserResponse. If none has
            // arrived yet, whatever was stored earlier under these keys is sent.
            String name = PrefsHelper.getString(getBaseActivity(), "name");
            String id = PrefsHelper.getString(getBaseActivity(), "id");
            bundle.putString("name",name);
            bundle.putString("id",id);
            bundle.putInt("bankid", bankId);
            bundle.putString("regionName", regionName);
            bundle.putString("cardNo", cardNumber);
            IntentNavigator.openSubPageWithAnim(baseActivity,BindCardConfirmFragment.class.getName(),bundle, true);
        } else { // 不需要验证，直接绑定
            ApiService.bindBankCard(userId, AccountInfo.sessionToken, bankId, cardNumber, regionName, 1);
        }
    }

    private void showBankPicker() {
        // A new dialog is built on each click with the current list and the current bank name.
        bankPicker = new BankCardChooserDialog(getBaseActivity(), bankCards, bankName);
        bankPicker.show();
        bankPicker.setListener(this);
    }

    /**
     * Picker callback: the dialog's selected index is used to read bankCards, so it must fall
     * within the list held at this moment.
     */
    @Override
    public void onClick() {
        int selectedIndex = bankPicker.getSelectedIndex();
        bankName = bankCards.get(selectedIndex).getBankName();
        bankChooseView.setText(bankName);
        bankId = bankCards.get(selectedIndex).getBankId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_BIND:
                // The province page returns result code 1 with the chosen name in the "regionName"
                // extra; other codes leave the location unchanged.
                if (resultCode == 1) { // 更新所在省份
                    regionName = data.getExtras().getString("regionName");
                    locationView.setText(regionName);
                }
                break;
            case REQUEST_REBIND:
                if (resultCode == 2) { // 验证通过后绑定
                    // Binds with the bankId, cardNumber and regionName stored by the last
                    // submitBinding.
                    ApiService.bindBankCard(userId, AccountInfo.sessionToken, bankId, cardNumber, regionName, 1);
                }
                break;
        }
    }

    /**
     * 注销注册的监听事件
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
