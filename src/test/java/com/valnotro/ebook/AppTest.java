package com.valnotro.ebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.db.DaoManager;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.server.BackendServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared base: the backend stand-in on the port the build reserved (http.proxyPort points the app at it),
 * reset to its seed before each test, with the app's preferences and cache emptied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    private static Runnable stopServer;

    @Before
    public void startServer() {
        // Test classes with other settings run in another sandbox with its own statics: the server
        // of the last sandbox is stopped through a JVM-wide hook before this one takes the port.
        Object current = System.getProperties().get("backend.stop");
        if (server == null || current != stopServer) {
            if (current instanceof Runnable) {
                ((Runnable) current).run();
            }
            server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
            stopServer = server::stop;
            System.getProperties().put("backend.stop", stopServer);
        }
        server.reset();
        // Statics outlive a test in Robolectric's sandbox: the cached preferences and the DAO of the first
        // test's database are emptied here instead.
        SharedPreferencesManager.clearUser(MyApp.get());
        DaoManager.getInstance().getDaoSession().getDataCacheDao().deleteAll();
        // FileProvider keeps the folders of the first test that used it; each test has new ones.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static <A extends Activity> A launch(Class<A> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(MyApp.get(), cls);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, asserting its class. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A follow(Activity from, Class<A> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + next);
        }
        return launch(cls, next);
    }

    /** Signs a new user up on the server and stores it as the app does after sign-in. */
    protected static User signedIn(String phone) {
        User user = server.createUser(phone, "abc123");
        SharedPreferencesManager.setUser(MyApp.get(), user);
        return user;
    }

    protected static User stored() {
        return SharedPreferencesManager.getUser(MyApp.get());
    }

    /** The shown text of the screen, one TextView a line. */
    protected static String text(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-looper tasks, moving the clock on, until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            settle(0);
        }
    }

    /** Lets pending work run for about {@code ms} (at least one round). */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
