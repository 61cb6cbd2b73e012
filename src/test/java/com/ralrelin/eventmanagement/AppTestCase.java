package com.ralrelin.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralrelin.eventmanagement.networkcall.ApiClient;
import com.ralrelin.eventmanagement.utils.PreferencesHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backendstub.BackendServer;
import okhttp3.OkHttpClient;

/**
 * Runs each test against a fresh backend stand-in, and drives screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer server;
    /** Each started screen's controller, through which a test moves it along its life as Android would. */
    protected static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer();
        server.start(5000, false);
    }

    @After
    public void stopServer() {
        screens.clear();
        // The next test's server is a new one: no call or connection to this one is to be reused.
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        client.dispatcher().cancelAll();
        server.stop();
        client.connectionPool().evictAll();
    }

    /** The stand-in's stored row of that table whose column holds that value. */
    protected static Map<String, String> record(String table, String column, String value) {
        for (Map<String, String> row : server.tables.get(table)) {
            if (row.get(column).equals(value)) {
                return row;
            }
        }
        throw new AssertionError("no " + table + " row with " + column + " " + value);
    }

    /**
     * Runs what the main looper holds, layout included, before the server answers again: on a
     * device a screen is laid out well before a reply comes back.
     */
    protected static void idle() {
        synchronized (server) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main looper run until the condition holds: replies arrive on OkHttp's threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the toast with this text is shown. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another screen, and answers its intent. */
    protected static Intent waitForNextActivity(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts a screen as Android would. The server answers only once the screen is shown, as a
     * real network would: it serves one request at a time, holding its own lock.
     */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        synchronized (server) {
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.put(controller.get(), controller);
            return controller.get();
        }
    }

    /** Asserts that the intent opens its screen in a new task, clearing the screens behind. */
    protected static void assertStartsAFreshTask(Intent intent) {
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, intent.getFlags() & task);
    }

    /** Starts the screen that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws ClassNotFoundException {
        return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Signs in through the login screen and answers the home screen that it opens. */
    protected static Activity signIn(String type, String mobile, String password) throws Exception {
        PreferencesHandler.clearPreferences(RuntimeEnvironment.getApplication());
        LoginActivity login = start(LoginActivity.class, new Intent());
        select(login, R.id.spinnerUserType, type);
        type(login, R.id.etLoginNumber, mobile);
        type(login, R.id.etLoginPassword, password);
        click(login, R.id.btnLogin);
        return start(waitForNextActivity(login));
    }

    protected static Activity signInDelegate() throws Exception {
        return signIn("Delegate", "9000000001", "delegate123");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Chooses the spinner entry with this text, as a tap in its list would. */
    protected static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of a list's row, once the list holds that many rows. */
    protected static View row(Activity activity, int listId, int position) throws Exception {
        final RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
