package com.talritra.appstore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talritra.appstore.account.AccountManager;
import com.talritra.appstore.view.fragment.OtherLoginFragment;
import com.talritra.appstore.view.fragment.PasswordLoginFragment;

import com.talritra.appstore.view.activity.SubActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the job tests share: storage granted and the app's start-up done as SplashActivity does it, a page
 * opened in SubActivity the way IntentNavigator opens it, and the main looper run while replies from the
 * backend stand-in (which TestBaseApplication starts) arrive.
 */
public final class Screens {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /**
     * Grants storage as the user would and runs the start-up that SplashActivity runs after it. The event bus
     * starts afresh, as in a new process: Robolectric drops the main looper's queued messages between tests,
     * which can leave the old bus's main-thread poster waiting for a message that never comes.
     */
    public static void startUp() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseApplication.initAfterPermissionGranted();
    }

    /** Opens a page in SubActivity, as IntentNavigator.openSubPage does, and returns the activity. */
    public static SubActivity open(Class<? extends Fragment> page, Bundle args) {
        Intent intent = new Intent(BaseApplication.getInstance(), SubActivity.class)
                .putExtra("clazz", page.getName()).putExtra("args", args == null ? new Bundle() : args);
        return start(SubActivity.class, intent);
    }

    /** Starts the activity that the given one asked to start last (a page in SubActivity, game detail...). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            return (T) start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts an activity (intent may be null) and keeps it to be closed by closeAll. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** Destroys the activities started here, so that their pages take no events of later tests. */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // already destroyed
            }
        }
        OPENED.clear();
    }

    /** The page SubActivity shows, or a tab of another activity. */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    /** Waits until SubActivity shows that page, resumed, and returns it. */
    public static <T extends Fragment> T shown(SubActivity activity, Class<T> page) {
        waitFor(page.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.isResumed()) {
                    return true;
                }
            }
            return false;
        });
        return page(activity, page);
    }

    /** The list's row at that position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs out whoever is in, then logs in on the password tab as a user would and waits for the session. */
    public static void logIn(String phone, String password) {
        AccountManager.getInstance().logout();
        SubActivity activity = open(OtherLoginFragment.class, null);
        ((ViewPager) activity.findViewById(R.id.vp_container)).setCurrentItem(1);
        View tab = null;
        for (Fragment f : page(activity, OtherLoginFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof PasswordLoginFragment) {
                tab = f.getView();
            }
        }
        ((EditText) tab.findViewById(R.id.et_number_input)).setText(phone);
        ((EditText) tab.findViewById(R.id.et_password)).setText(password);
        tab.findViewById(R.id.btn_login).performClick();
        waitFor("login of " + phone, () -> AccountManager.getInstance().isLoggedIn());
    }

    /** The dialog of that class on screen, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    private static final Map<String, ServiceController<?>> SERVICES = new HashMap<>();
    private static Object servicesOf;
    private static int startId;

    /**
     * Runs the services the app started (Robolectric only records startService), as the system does:
     * one instance per service class in this application, created once, each start delivered to it.
     */
    public static void runServices() {
        ShadowApplication app = shadowOf(BaseApplication.getInstance());
        if (servicesOf != BaseApplication.getInstance()) {
            SERVICES.clear();
            servicesOf = BaseApplication.getInstance();
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            Intent start = intent;
            ServiceController<?> service = SERVICES.computeIfAbsent(start.getComponent().getClassName(), name -> {
                try {
                    return Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), start).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            service.withIntent(start).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
