package ru.dalnedor.otf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app's own App against the backend stand-in of stubs/backend, started on the port of
 * the app's backend_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendStub backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        // Robolectric is not up before the first test: the port comes from the resource file.
        String values = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/values/strings.xml")), "UTF-8");
        String url = values.replaceAll("(?s).*<string name=\"backend_url\"[^>]*>([^<]+)<.*", "$1");
        backend = new BackendStub(URI.create(url).getPort(), BackendStub.readData(BackendStub.defaultDataFile()));
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void resetProcess() {
        Repository.isLoaded = false;
        App.lastOrder = null;
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    protected App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, the backend answering meanwhile. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Waits until the activity starts another and returns that intent. */
    protected Intent nextStarted(Activity activity) {
        waitFor("a screen started from " + activity.getClass().getSimpleName(),
                () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Starts what the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches start-up and returns the screen it routes to. */
    protected Intent startUp() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(app(), SplashActivity.class));
        return nextStarted(splash);
    }

    static void check(String message, boolean condition) {
        assertTrue(message, condition);
    }
}
