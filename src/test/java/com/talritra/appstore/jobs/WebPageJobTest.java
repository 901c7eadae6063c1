package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.talritra.appstore.R;
import com.talritra.appstore.Screens;
import com.talritra.appstore.account.AccountInfo;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.javascript.JSHandleEvent;
import com.talritra.appstore.utils.IntentNavigator;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.activity.SubActivity;
import com.talritra.appstore.view.fragment.OneClickLoginFragment;
import com.talritra.appstore.view.fragment.OtherLoginFragment;
import com.talritra.appstore.view.fragment.PasswordLoginFragment;
import com.talritra.appstore.view.fragment.WebViewFragment;
import com.talritra.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web pages behind login, the page's script bridge with its WeChat share, the plain page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    @Before
    public void setUp() {
        Screens.startUp();
        AccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** A web page asked for while logged out opens after the login, with the session, and its script shares. */
    @Test
    public void webPageAfterLoginSharesToWeChat() {
        String url = BackendStub.start() + "/web/help.html";
        MainActivity main = Screens.start(MainActivity.class, null);
        IntentNavigator.openWebPage(main, url);
        SubActivity login = Screens.next(main);
        Screens.page(login, OneClickLoginFragment.class);
        login.findViewById(R.id.btn_other_login).performClick();
        Screens.waitFor("other login", () -> login.findViewById(R.id.vp_container) != null);
        ((ViewPager) login.findViewById(R.id.vp_container)).setCurrentItem(1);
        Fragment page = null;
        for (Fragment f : Screens.page(login, OtherLoginFragment.class).getChildFragmentManager().getFragments()) {
            page = f instanceof PasswordLoginFragment ? f : page;
        }
        ((EditText) page.getView().findViewById(R.id.et_number_input)).setText("13700137001");
        ((EditText) page.getView().findViewById(R.id.et_password)).setText("pass1234");
        page.getView().findViewById(R.id.btn_login).performClick();
        Screens.waitFor("logged in", () -> login.isFinishing());

        SubActivity web = Screens.next(main);
        WebView webView = (WebView) web.findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url + "?") && loaded.contains("session_id=" + AccountInfo.sessionToken));

        // A link to another site opens in the browser, away from the bridge; one of the same site loads here.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "http://example.com/other.html");
        assertEquals("http://example.com/other.html", shadowOf(web).getNextStartedActivity().getDataString());
        assertEquals(loaded, shadowOf(webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(webView, BackendStub.start() + "/web/notice.html");
        assertEquals(BackendStub.start() + "/web/notice.html", shadowOf(webView).getLastLoadedUrl());

        // The page's script calls the bridge.
        JSHandleEvent bridge = (JSHandleEvent) shadowOf(webView).getJavascriptInterface("clientInterface");
        bridge.shareToWeixing("攻略", "好游戏", "http://example.com/s", "http://example.com/s.png");
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("好游戏\nhttp://example.com/s", share.getStringExtra(Intent.EXTRA_TEXT));
        bridge.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /** The user agreement from the login page opens in the plain web page with its title. */
    @Test
    public void agreementOpensInThePlainPage() {
        SubActivity activity = Screens.open(OneClickLoginFragment.class, null);
        activity.findViewById(R.id.tv_user_protocol).performClick();
        Screens.waitFor("agreement", () -> activity.findViewById(R.id.wv_content) != null);
        WebViewFragment page = Screens.page(activity, WebViewFragment.class);
        assertTrue(shadowOf((WebView) page.getView().findViewById(R.id.wv_content)).getLastLoadedUrl().startsWith(BackendStub.start() + "/web/"));
        assertEquals(activity.getString(R.string.user_protocol_title),
                ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
