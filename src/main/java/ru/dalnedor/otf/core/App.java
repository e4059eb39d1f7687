package ru.dalnedor.otf.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import ru.dalnedor.otf.BuildConfig;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.listener.API;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The application: holds the process-wide context, the backend client and the basket.
 */
public class App extends Application {
    private static Context context;
    private static API api;
    private static Basket basket;

    /**
     * The order just placed, read once by OrderDoneActivity.
     */
    public static CreateOrderResult lastOrder;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Both are built lazily by their getters, which read context, so context must be set
        // first.
        api = null;
        basket = null;
        EmojiManager.install(new IosEmojiProvider());
        FirebaseApp.initializeApp(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * One Retrofit client at the base URL of the backend_url resource. Callbacks are delivered on
     * the main thread.
     */
    public static synchronized API getApi() {
        // Synchronized so concurrent first calls still build a single client.
        if (api == null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            // Callbacks are posted to the main looper, so they may touch views directly.
            api = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.backend_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build()
                    .create(API.class);
        }
        return api;
    }

    public static synchronized Basket getBasket() {
        if (basket == null) basket = new Basket(context);
        return basket;
    }

    /**
     * The restaurant chosen at start-up, or the application id when none is chosen.
     */
    public static String getAppID() {
        // Before onCreate sets context, or when the saved id is null or empty, the application id
        // is used.
        String projectID = context == null ? null : Settings.getProjectID(context);
        return projectID == null || projectID.isEmpty() ? BuildConfig.APPLICATION_ID : projectID;
    }
}
