package com.talritra.appstore.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.api.ApiService;
import com.talritra.appstore.api.event.LoginResponse;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.fragment.BecomePromoterFragment;
import com.talritra.appstore.view.fragment.MyWealthFragment;
import com.talritra.stub.BackendStub;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The promoter programme's entry for a newcomer: an id card someone else holds is refused; a fresh one makes a promoter. */
@RunWith(RobolectricTestRunner.class)
public class BecomePromoterTest {

    /** Hears the register reply. */
    public static class Registered {
        public int state;

        public void onEventMainThread(LoginResponse response) {
            state = response.state;
        }
    }

    @Test
    public void idCardTakenThenFresh() {
        Screens.startUp();
        String phone = "13612120012";
        ApiService.bindPromoter(phone, "", "g");
        Screens.waitFor("register code", () -> BackendStub.get().phoneNetwork().lastCode(phone) != null);
        Registered registered = new Registered();
        EventBus.getDefault().register(registered);
        ApiService.register(phone, "secret12", "", BackendStub.get().phoneNetwork().lastCode(phone), "g");
        Screens.waitFor("registered", () -> registered.state == 1);
        EventBus.getDefault().unregister(registered);
        Screens.logIn(phone, "secret12");
        assertFalse(AccountManager.getInstance().getUserInfo().isCoach());

        Bundle args = new Bundle();
        args.putInt("jump_source", 1);
        SubActivity activity = Screens.open(BecomePromoterFragment.class, args);
        ((EditText) activity.findViewById(R.id.et_text_input)).setText("李四");
        ((EditText) activity.findViewById(R.id.et_number_input)).setText("11010519491231002X");
        ((CheckBox) activity.findViewById(R.id.cb_user_protocol)).setChecked(true);
        activity.findViewById(R.id.btn_confirm).performClick();
        String taken = BaseApplication.getInstance().getString(R.string.card_id_already_registe);
        Screens.waitFor("refusal", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.getInstance().getUserInfo().isCoach());

        ((EditText) activity.findViewById(R.id.et_number_input)).setText("440304198511226715");
        activity.findViewById(R.id.btn_confirm).performClick();
        Screens.waitFor("wealth page", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyWealthFragment && f.isResumed()) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(AccountManager.getInstance().getUserInfo().isCoach());
    }
}
