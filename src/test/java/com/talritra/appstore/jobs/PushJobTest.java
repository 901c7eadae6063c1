package com.talritra.appstore.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.talritra.appstore.BaseApplication;
import com.talritra.appstore.Screens;
import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.view.activity.MainActivity;
import com.talritra.appstore.view.fragment.CommonWebFragment;
import com.talritra.appstore.view.fragment.OneClickLoginFragment;
import com.talritra.appstore.view.fragment.SpecialDetailFragment;
import com.talritra.stub.BackendStub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push SDK's client id reaches the backend; a pushed web page shows as a notification
 * that, logged out, asks for login first and then, back on the main screen, opens the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void clientIdReportedAndWebPushOpensPageAfterLogin() {
        AccountManager.getInstance().logout();
        BaseApplication app = (BaseApplication) BaseApplication.getInstance();
        Screens.startUp();
        Screens.start(MainActivity.class, null);
        String cid = PushManager.getInstance().getClientid(app);
        Screens.waitFor("client id at the backend", () -> Integer.valueOf(1).equals(BackendStub.get().clientStatus(cid)));

        String url = "http://127.0.0.1/web/event.html";
        String payload = "{\"title\":\"暑期活动\",\"content\":\"快来看看\",\"type\":1,\"extend\":{\"web_url\":\"" + url + "\"}}";
        // A special pushed later gets its own notification and leaves the web page's target as it was.
        String special = "{\"title\":\"专题\",\"content\":\"暑期必玩\",\"type\":2,\"extend\":{\"special_id\":1}}";
        for (String p : new String[] {payload, special}) {
            app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH").setPackage(app.getPackageName())
                    .putExtra("action", 10001).putExtra("payload", p.getBytes(StandardCharsets.UTF_8)));
        }
        Notification[] shown = new Notification[2];
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitFor("the notifications", () -> (shown[0] = shadowOf(manager).getNotification(2)) != null
                && (shown[1] = shadowOf(manager).getNotification(3)) != null);
        assertEquals("暑期活动", shadowOf(shown[0]).getContentTitle().toString());
        assertEquals(SpecialDetailFragment.class.getName(), shadowOf(shown[1].contentIntent).getSavedIntents()[1].getStringExtra("clazz"));
        List<Intent> opens = Arrays.asList(shadowOf(shown[0].contentIntent).getSavedIntents());
        assertEquals(OneClickLoginFragment.class.getName(), opens.get(1).getStringExtra("clazz"));

        Screens.logIn("13700137000", "qwer1234");
        MainActivity main = Screens.start(MainActivity.class, opens.get(0));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebFragment.class.getName(), page.getStringExtra("clazz"));
        assertEquals(url, page.getBundleExtra("args").getString("url"));
        AccountManager.getInstance().logout();
    }
}
