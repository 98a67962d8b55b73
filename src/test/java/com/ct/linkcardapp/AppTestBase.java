package com.ct.linkcardapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.activity.MainActivity;
import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.stub.LinkCardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in server. The app's base address is fixed once its class
 * loads, so the server keeps the port of the first start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected LinkCardServer server;

    @Before
    public void startServer() throws Exception {
        // The first start passes 0 and gets a free port. The property then holds later starts to
        // that same port, because the app reads its base address only once.
        server = LinkCardServer.start(Integer.getInteger("linkcard.port", 0));
        System.setProperty("linkcard.port", String.valueOf(server.port()));
        System.setProperty("linkcard.host", server.baseUrl());
        // FileProvider keeps the folders of the first test that used it; each test has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 000 ms, so a server that never answers fails the test instead of
        // hanging it.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks already posted. The sleep lets network threads post their
            // answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs whatever the last answer posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static PreferenceManager prefs() {
        return new PreferenceManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills MainActivity's login form and sends it; returns the activity once the server has
     * answered.
     */
    protected static MainActivity submitLogin(String email, String password) {
        // Set before the activity is built, so the value is in place when MainActivity starts.
        prefs().putPreferenceIntValues("isLanguageSelected", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.emailEdit)).setText(email);
        ((EditText) main.findViewById(R.id.passwordEdit)).setText(password);
        main.findViewById(R.id.loginButton).performClick();
        // The login button is enabled again once the answer has been handled, which marks the end
        // of the request.
        waitFor(() -> main.findViewById(R.id.loginButton).isEnabled());
        return main;
    }

    /** Logs in through MainActivity and returns the Home that it opens, its pages loaded. */
    protected static Home login(String email, String password) {
        // Home is built from the intent MainActivity started, so it receives that intent's extras.
        Intent next = shadowOf(submitLogin(email, password)).getNextStartedActivity();
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Picks the item of this id in the popup menu that shows (androidx PopupMenu). */
    protected static void choosePopupItem(int itemId) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // There is no break, so every item with this id is clicked. An id that is not shown
            // clicks nothing.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, 0);
        }
    }
}
