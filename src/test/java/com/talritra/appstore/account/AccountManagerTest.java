package com.talritra.appstore.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account saved at login outlives a restart (only the session is lost, so the saved token can
 * log in again) and logout clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void accountKeptAcrossRestartAndClearedOnLogout() throws Exception {
        AccountManager manager = AccountManager.getInstance();
        AccountInfo.sessionToken = "session-1";
        manager.saveValue(AccountManager.NameKey.TOKEN, "token-1");
        manager.saveValue(AccountManager.NameKey.NICK_NAME, "Nick");
        manager.saveValue(AccountManager.NameKey.IS_COACH, true);
        manager.saveValue(AccountManager.NameKey.BALANCE, 1250);
        assertTrue(manager.isLoggedIn());

        // A restart: statics start empty and a new manager reads what was saved.
        AccountInfo.sessionToken = null;
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AccountManager restarted = AccountManager.getInstance();
        assertFalse(restarted.isLoggedIn());
        assertEquals("token-1", restarted.getAccount().getAccessKey());
        assertEquals("Nick", restarted.getUserInfo().getNickName());
        assertTrue(restarted.getUserInfo().isCoach());
        assertEquals(1250, restarted.getUserInfo().getBalance());

        AccountInfo.sessionToken = "session-2";
        restarted.logout();
        assertFalse(restarted.isLoggedIn());
        assertEquals("", restarted.getAccount().getAccessKey());
        assertEquals("", restarted.getUserInfo().getNickName());
        assertFalse(restarted.getUserInfo().isCoach());
        assertEquals(0, restarted.getUserInfo().getBalance());
    }
}
