package ru.dalnedor.otf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;
import ru.dalnedor.otf.core.settings.WorkTimeManager;

/**
 * Runs the app's own App against the backend stand-in of stubs/backend, started on the port of
 * the app's backend_url setting. Each test starts with the data file as it is and a new process
 * state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendStub backend;
    private static JsonObject original;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private static int port;

    @BeforeClass
    public static void readData() throws Exception {
        // The port is taken from the app's own backend_url string, so the server listens exactly
        // where the app sends its requests. The (?s) flag lets the pattern span line breaks, so
        // the whole file is replaced by the captured URL text. A URL without an explicit port
        // gives -1 from getPort().
        String values = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        port = URI.create(values.replaceAll("(?s).*<string name=\"backend_url\"[^>]*>([^<]+)<.*", "$1")).getPort();
        // This is read once per class. Each test gets a deep copy of it, so changes made through
        // world(...) or by the server never leak into the next test.
        original = BackendStub.readData(BackendStub.defaultDataFile());
    }

    /** The process starts afresh: no start-up data, no cached preferences. */
    @Before
    public void resetProcess() throws Exception {
        // Static reference fields of these classes are nulled, so data cached by an earlier test
        // in the same JVM is loaded again. Final, primitive and String fields are left alone,
        // which is why the boolean flag is reset separately below.
        for (Class<?> type : new Class<?>[]{Repository.class, ParametersManager.class, WorkTimeManager.class, LocalizationManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()
                        && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Repository.isLoaded = false;
        App.lastOrder = null;
        // Every test gets its own server on the same port, and closeActivities() stops it. A
        // server left running would keep the port busy for the next test.
        backend = new BackendStub(port, original.deepCopy());
        backend.start();
    }

    @After
    public void closeActivities() {
        // Activities are destroyed in the order they were launched. An activity that already
        // finished itself may throw on pause or stop. That is ignored so the rest still close and
        // the server still stops.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // Clears Glide's singleton so the next test's Application gets a fresh one.
        Glide.tearDown();
        backend.stop();
    }

    protected App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** A setting of the backend's world, such as ("controlSettings", "isEnabledAuthorization"). */
    protected JsonObject world(String part) {
        return backend.data().getAsJsonObject("world").getAsJsonObject(part);
    }

    /** Runs the main looper until the condition holds, the backend answering meanwhile. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The wait gives up after 20 seconds of real time. Each turn advances the main looper by
        // 100 ms. The 5 ms sleep gives the server's thread and the network callbacks real time to
        // answer.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work (answers, posted tasks) run for a moment. */
    protected static void settle() {
        // There is no condition here, only a fixed 20 rounds: about 1 s of looper time and 200 ms
        // of real time. It is used where a test checks that nothing more happens.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // the activity is destroyed after the test.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** Waits until the activity starts another and returns that intent. */
    protected Intent nextStarted(Activity activity) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor("a screen started from " + activity.getClass().getSimpleName(), () -> {
            // getNextStartedActivity() removes each intent as it returns it. So every started
            // screen is seen once, and the one returned is gone from the queue.
            next[0] = Shadows.shadowOf(activity).getNextStartedActivity();
            // Other apps' screens (the phone number hint picker) are passed over.
            while (next[0] != null && (next[0].getComponent() == null || !next[0].getComponent().getPackageName().equals(activity.getPackageName())))
                next[0] = Shadows.shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Starts what the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Intent intent) {
        try {
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String screen(Intent intent) {
        // For example, a short name of ".MainActivity" becomes "MainActivity".
        return intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** Launches start-up and returns the screen it routes to. */
    protected Intent startUp(Intent intent) {
        return nextStarted(launch(SplashActivity.class, intent));
    }

    protected Intent startUp() {
        return startUp(new Intent(app(), SplashActivity.class));
    }

    /** Start-up with a city and restaurant already chosen, landing on the main screen. */
    protected MainActivity mainScreen() {
        // A city and project are stored before start-up, and the restaurant list is turned off.
        // Start-up then routes straight to the main screen, which the check below insists on.
        Settings.setCityID(1, app());
        Settings.setProjectID("ru.dalnedor.vl.lenina", app());
        Intent intent = new Intent(app(), SplashActivity.class);
        intent.putExtra(SplashActivity.ARG_SHOW_RESTAURANTS, false);
        Intent next = startUp(intent);
        check("start-up opens " + screen(next), screen(next).equals("MainActivity"));
        return follow(next);
    }

    /** Lays the list out and returns the view of a row. */
    protected static View row(RecyclerView list, int position) {
        // The list gets a fixed width of 1080 px and up to 100000 px of height, so that every row
        // is laid out and bound. A row outside the laid-out area would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        return holder.itemView;
    }

    /** All the text a view shows, its children's included. */
    protected static String text(View view) {
        // A TextView is taken as a leaf, and its subclasses such as buttons and edit fields count
        // too. Children with no text are skipped, so "\n" only joins non-empty texts, e.g.
        // "Приборы\n×1".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) texts.add(child);
            }
        return String.join("\n", texts);
    }

    /** The text of the dialog shown last, or "" when none shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has already been dismissed counts as none.
        if (dialog == null || !dialog.isShowing()) return "";
        return text(dialog.getWindow().getDecorView());
    }

    static void check(String message, boolean condition) {
        if (!condition) throw new AssertionError(message);
    }
}
