package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.prefs.PrefsHelper;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.dialog.UpdateDialog;
import com.talritra.appstore.view.fragment.SettingsFragment;
import com.talritra.appstore.view.fragment.SuggestionFragment;
import com.talritra.appstore.view.fragment.WebViewFragment;
import com.talritra.appstore.view.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void settingsAboutAndSuggestion() {
        Screens.startUp();
        SubActivity activity = Screens.open(SettingsFragment.class, null);
        SwitchButton onlyWifi = (SwitchButton) activity.findViewById(R.id.switch_btn_only_wifi_download);
        boolean was = PrefsHelper.getBooleanWithDefault(activity, "only_wifi_download", true);
        assertEquals(was, onlyWifi.isOpened());
        activity.findViewById(R.id.rl_only_wifi_download).performClick();
        assertEquals(!was, PrefsHelper.getBooleanWithDefault(activity, "only_wifi_download", true));
        assertEquals(!was, onlyWifi.isOpened());

        activity.findViewById(R.id.rl_check_update_version).performClick();
        Screens.waitFor("the update offer", () -> Screens.shown(UpdateDialog.class) != null);
        Screens.shown(UpdateDialog.class).dismiss();

        activity.findViewById(R.id.tv_about).performClick();
        Screens.waitFor("the about page", () -> activity.findViewById(R.id.tv_about_user_protocol) != null);
        activity.findViewById(R.id.tv_about_user_protocol).performClick();
        Screens.waitFor("the agreement", () -> hasPage(activity, WebViewFragment.class));
        activity.onBackPressed();
        activity.onBackPressed();

        activity.findViewById(R.id.tv_suggestion_feedback).performClick();
        Screens.waitFor("the feedback page", () -> hasPage(activity, SuggestionFragment.class));
        ((EditText) activity.findViewById(R.id.et_suggestion_description)).setText("下载到一半会停住");
        ((EditText) activity.findViewById(R.id.et_number_input)).setText("13900139001");
        activity.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor("the thanks", () -> BaseApplication.getInstance().getString(R.string.suggestion_feedback_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor("settings again", () -> !hasPage(activity, SuggestionFragment.class));
        assertTrue(activity.findViewById(R.id.rl_check_update_version).isShown());
    }

    static boolean hasPage(SubActivity activity, Class<?> page) {
        try {
            return Screens.page(activity, page.asSubclass(android.support.v4.app.Fragment.class)).isResumed();
        } catch (AssertionError e) {
            return false;
        }
    }
}
