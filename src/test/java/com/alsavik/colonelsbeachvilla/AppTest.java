package com.alsavik.colonelsbeachvilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Starts the app server stand-in on app_server's port for each test, and drives the app as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    AppServer server;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = AppServer.start(Uri.parse(app.getString(R.string.app_server)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the UI thread's queue until done holds, so that the server's answers are handled. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Starts the activity that from started, checking that it is of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the launcher activity, as the manifest names it, and signs in there. */
    static Activity signIn(String username, String password) throws Exception {
        ShadowToast.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** The list on the screen once the server's answer fills it, laid out. */
    static RecyclerView list(Activity activity) throws InterruptedException {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        waitFor(() -> recyclerView.getAdapter() != null);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
