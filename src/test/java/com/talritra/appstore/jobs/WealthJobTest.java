package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.dialog.MessageDialog;
import com.talritra.appstore.view.dialog.WithdrawCancelDialog;
import com.talritra.appstore.view.fragment.BalanceFragment;
import com.talritra.appstore.view.fragment.MyWealthFragment;
import com.talritra.appstore.view.fragment.WithdrawCashFragment;
import com.talritra.appstore.view.fragment.WithdrawSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wealth → balance → withdrawal to the bound card, shown as under way, then cancelled. */
@RunWith(RobolectricTestRunner.class)
public class WealthJobTest {

    private static TextView text(Fragment page, int id) {
        return (TextView) page.getView().findViewById(id);
    }

    private static void waitText(TextView view, String what) {
        Screens.waitFor(what, () -> view.getText().length() > 0);
    }

    @Test
    public void withdrawToTheBoundCardAndCancel() {
        Screens.startUp();
        Screens.logIn("13800138000", "abc12345");
        SubActivity activity = Screens.open(MyWealthFragment.class, null);
        MyWealthFragment wealth = Screens.page(activity, MyWealthFragment.class);
        waitText(text(wealth, R.id.tv_value1), "wealth");
        String balance = text(wealth, R.id.tv_value1).getText().toString();
        activity.findViewById(R.id.rl_balance).performClick();

        BalanceFragment balancePage = Screens.shown(activity, BalanceFragment.class);
        waitText(text(balancePage, R.id.tv_value1), "balance");
        assertEquals(balance, text(balancePage, R.id.tv_value1).getText().toString());
        balancePage.getView().findViewById(R.id.tv_withdraw_cash).performClick();

        WithdrawCashFragment withdraw = Screens.shown(activity, WithdrawCashFragment.class);
        TextView card = text(withdraw, R.id.tv_bank_card);
        Screens.waitFor("bank card", () -> "中国工商银行(3445)".contentEquals(card.getText()));
        // The amount is typed in yuan, in hundreds, and may not pass the balance of 1250.00.
        EditText amount = (EditText) withdraw.getView().findViewById(R.id.tv_amount);
        View confirm = withdraw.getView().findViewById(R.id.tv_confirm);
        amount.setText("250");
        confirm.performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("1300");
        confirm.performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        amount.setText("1000");
        confirm.performClick();
        Screens.waitFor("success dialog", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        ShadowDialog.getLatestDialog().dismiss();

        WithdrawSuccessFragment pending = Screens.shown(activity, WithdrawSuccessFragment.class);
        waitText(text(pending, R.id.tv_amount), "pending withdrawal");
        assertEquals("1000.00", text(pending, R.id.tv_amount).getText().toString());
        pending.getView().findViewById(R.id.tv_cancel).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel instanceof WithdrawCancelDialog);
        cancel.findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor("cancelled", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);

        SubActivity again = Screens.open(BalanceFragment.class, null);
        TextView after = (TextView) again.findViewById(R.id.tv_value1);
        Screens.waitFor("balance back", () -> balance.contentEquals(after.getText()));
    }
}
