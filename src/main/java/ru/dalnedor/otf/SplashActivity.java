/*
 * Runs app startup: shows the cached splash images over a background color that animates from the
 * previous launch's primary color, then fires fifteen parallel server loads whose results go into
 * Repository, Settings and the settings managers. Each load, once handled, calls doneRequest, and
 * when the shared counter reaches totalRequests the activity routes to the city picker, restaurant
 * picker, authorization, welcome or main screen, in that order of precedence. The control-settings
 * load may instead hand its count to a geolocation step that asks for permission, takes one
 * location fix and looks up a city, which can trigger a second full round. A failed call shows an
 * error dialog and does not advance the counter, so the splash stays on screen.
 */
package ru.dalnedor.otf;

import android.Manifest;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Statistics;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.StockItem;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.request.GetCityByGeoRequest;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.core.model.response.AddressListResponse;
import ru.dalnedor.otf.core.model.response.AppColorResponse;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;
import ru.dalnedor.otf.core.model.response.GetNavigationMenuItemsResult;
import ru.dalnedor.otf.core.model.response.LaunchScreenResponse;
import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;
import ru.dalnedor.otf.core.model.response.ModGroupListResult;
import ru.dalnedor.otf.core.model.response.ModItemListResult;
import ru.dalnedor.otf.core.model.response.PointsSelfDeliveryResult;
import ru.dalnedor.otf.core.model.response.PromoItemsResult;
import ru.dalnedor.otf.core.model.response.UserResponse;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The counter, the geolocation flags and the loaded city lists are shared by every request
 * callback; routing happens only from finishSplash, which runs when the counter reaches
 * totalRequests and no reload is pending.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Intent extra read by checkRestaurantsList with a default of true; passing false skips the
     * restaurant picker even when the current city has several restaurants.
     */
    public static final String ARG_SHOW_RESTAURANTS ="showRestaurants";

    private static final String TAG = "OTF_Splash";
    /**
     * Must equal the number of loads started by loadData, because each of them counts exactly one
     * completion through doneRequest on its success path.
     */
    private int totalRequests = 15;

    private ConstraintLayout layout;
    private ProgressBar progressBar;

    private ImageView ivSplash, ivSplashTop, ivSplashBottom;
    /**
     * Start as the cached values from Settings and are replaced by getImages; an empty value means
     * that image is not shown, and the same values decide the launch delay in startMainActivity
     * and startMapActivity.
     */
    String splash, splashTop, splashBottom;

    /**
     * Only changed inside the synchronized doneRequest, apart from the reset in loadData.
     */
    private int currentRequestsDone = 0;
    /**
     * The primary color saved before this launch's color load, used as the start of every
     * background animation in setColors.
     */
    private int primaryColorOld;

    /**
     * Every city's apps joined into one list by getCities; used when no city is selected or the
     * selected city is not in the list.
     */
    private List<CityApp> restaurants;
    /**
     * Server city list set by getCities; null until that load succeeds, which is always before
     * finishSplash runs.
     */
    private List<City> cities;

    /**
     * Matched in onRequestPermissionsResult to continue the geolocation step after the permission
     * dialog.
     */
    private final int REQUEST_PERMISSION_COARSE_LOCATION_CODE = 1;

    /**
     * How long the geolocation step waits for a location fix before it counts as done.
     */
    private static final long GEOLOCATION_TIMEOUT_MS = 10000;

    /**
     * True while a requested location fix has neither arrived nor timed out.
     */
    private boolean geolocationPending;

    /**
     * Runs on the main looper after the timeout; if the fix already arrived the flag is false and
     * nothing happens, so the step is never counted by both the fix and the timeout.
     */
    private final Runnable geolocationTimeout = () -> {
        if (geolocationPending) {
            geolocationPending = false;
            doneRequest();
        }
    };

    /**
     * Set when geolocation picks a city: the round in progress then ends with a new loadData
     * rather than with routing.
     */
    private boolean reloadAfterRound;

    /**
     * The old primary color is read before loadData so the animation can start from the previous
     * launch's color even after getColors saves a new one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        initObjects();

        if (getIntent().getBooleanExtra("opened_from_notification", false))
            Statistics.logNotificationOpened();

        primaryColorOld = ColorManager.getPrimaryColor(this);

        setColors();

        loadData();

        // Lets the layout extend under the system bars so the splash background fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Binds the views and shows the splash images cached by an earlier launch, so something is
     * visible before getImages answers.
     */
    private void initObjects() {

        layout = findViewById(R.id.layout);
        progressBar = findViewById(R.id.progress_bar);

        ivSplash = findViewById(R.id.ivSplash);
        ivSplashTop = findViewById(R.id.ivSplashTop);
        ivSplashBottom = findViewById(R.id.ivSplashBottom);

        splash = Settings.getSplashImage(this);
        splashTop = Settings.getTopSplashImage(this);
        splashBottom = Settings.getBottomSplashImage(this);

        setSplashImages();
    }

    /**
     * Called from onCreate and again after control settings are saved, so a second call picks up
     * the progress-bar option and any primary color getColors has stored by then.
     */
    private void setColors(){

        int primaryColorNew = ColorManager.getPrimaryColor(this);

        // The multiply filter with black darkens the indeterminate spinner; without the option the
        // bar keeps its layout visibility.
        if (ParametersManager.isDarkProgressBarEnabled(this)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.MULTIPLY);
        }

        // A light status bar gives dark icons on a light primary color; the flag exists only from
        // Android M, hence the version check.
        if (!Utils.isColorDark(primaryColorNew) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Setting the old color first avoids a flash of the layout's own background before the
        // animator's first frame.
        layout.setBackgroundColor(primaryColorOld);

        // ArgbEvaluator blends each channel separately over 1300 ms, so the background moves
        // smoothly from the old to the new primary color; when both are equal it stays the same.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), primaryColorOld, primaryColorNew);
        colorAnimation.setDuration(1300L);

        colorAnimation.addUpdateListener(animator -> layout.setBackgroundColor((int) animator.getAnimatedValue()));

        // Every callback is empty, so the listener has no effect on the animation.
        colorAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {}

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        colorAnimation.start();
    }

    /**
     * Chooses between the two-part layout (top and bottom images) and the single full-screen
     * image; if neither condition holds, the views keep their current visibility.
     */
    void setSplashImages(){

        // Both parts must be non-empty and neither may end with ".com"; for example a top value
        // ending in ".com" falls through to the full-screen image branch.
        if (!(splashTop.isEmpty()) && !(splashBottom.isEmpty()) && !splashTop.endsWith(".com") && !splashBottom.endsWith(".com")){
            ivSplash.setVisibility(View.GONE);
            ivSplashTop.setVisibility(View.VISIBLE);
            ivSplashBottom.setVisibility(View.VISIBLE);

            Glide.with(this)
                .load(splashTop)
                .centerCrop()
                .into(ivSplashTop);

            Glide.with(this)
                .load(splashBottom)
                .centerInside()
                .into(ivSplashBottom);

        } else if (!(splash.isEmpty())){
            ivSplash.setVisibility(View.VISIBLE);
            ivSplashTop.setVisibility(View.GONE);
            ivSplashBottom.setVisibility(View.GONE);

            // Glide.with on an activity that is finishing can fail, so the full-screen load is
            // skipped in that case.
            if (!isFinishing()) {
                Glide.with(this)
                    .load(splash)
                    .centerCrop()
                    .into(ivSplash);
            }
        }
    }

    /**
     * Each check that starts another screen returns at once, so exactly one target activity is
     * launched per finish.
     */
    private void finishSplash(){

        // Runs before routing so the next screen sees the saved address list already filtered by
        // the street rule.
        updateLocalAddressList();

        // The city check runs first because the restaurant list depends on the city ID that
        // checkCitiesList confirms or leaves unset.
        if (checkCitiesList()) return;

        if (checkRestaurantsList()) return;

        // Authorization opens when authorization or bonuses are enabled and the user has neither
        // skipped nor completed authorization; a user who skipped it goes straight to the welcome
        // or main screen.
        if ((ParametersManager.isAuthorizationEnabled(this) ||
                ParametersManager.isBonusEnabled(this)) &&
                !Settings.isAuthSkipped(this) &&
                !Settings.isAuthorized(this) &&
                (ParametersManager.isAuthorizationEnabled(this) ||
                        ParametersManager.isBonusEnabled(this))){
            startAuthActivity();
            return;
        }

        // A non-empty welcome text from the saved localization shows the welcome screen before the
        // main one.
        if (!LocalizationManager.getWelcomeText(this).isEmpty()) {
            startWelcomeActivity();
            return;
        }

        // The map choice needs both the parameter and at least one pickup point loaded by
        // getPickupPoints; with zero points the main screen opens instead.
        if (ParametersManager.isShowMapOnAppStart(this) && Repository.getPointsSelfDelivery().size() > 0)
            startMapActivity();
        else
            startMainActivity();
    }

    /**
     * Returns true only when it launched the restaurant picker; a single restaurant in the current
     * city is stored as the project and startup continues.
     */
    private boolean checkRestaurantsList() {

        // The list can be null when the selected city's own app list is null, so the size checks
        // are guarded.
        if (getRestaurantsInCurrentCity() != null){
            // Two or more restaurants open the picker unless the intent passed false for
            // ARG_SHOW_RESTAURANTS; with zero restaurants nothing is stored.
            if (getRestaurantsInCurrentCity().size() > 1 && getIntent().getBooleanExtra(ARG_SHOW_RESTAURANTS, true)){
                startRestaurantsActivity();
                return true;
            } else
                if (getRestaurantsInCurrentCity().size() == 1)
                    Settings.setProjectID(getRestaurantsInCurrentCity().get(0).getAppID(), this);
        }

        return false;
    }

    /**
     * Returns true only when it launched the city picker; with a null list or one city, startup
     * continues without any city check.
     */
    private boolean checkCitiesList() {

        if (cities != null && cities.size() > 1){

            int cityID = Settings.getCityID(this);

            // With several cities and no saved city (-1) the user must pick one.
            if (cityID == -1){
                startCitiesActivity();
                return true;
            }

            // A saved ID found in the current list is written back with the server's city name,
            // refreshing the stored name.
            for (City c : cities)
                if (c.getCityID() == cityID){
                    Settings.setCityID(c.getCityID(), this);
                    Settings.setCityName(c.getName(), this);

                    return false;
                }

            // A saved ID not present in the server list, for example a city that was removed, also
            // sends the user to the picker.
            startCitiesActivity();
            return true;
        }

        return false;
    }

    /**
     * Gives the apps of the saved city, or the joined list of all cities when no city is saved or
     * the saved one is not found.
     */
    private List<CityApp> getRestaurantsInCurrentCity() {

        List<CityApp> apps = new ArrayList<>();

        // -1 means no city is selected, so every city's restaurants are candidates.
        if (Settings.getCityID(this) == -1)
            apps = restaurants;
        else
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                // Before Android N streams are not available, so the same first-match search is
                // done with a loop.
                boolean cityFound = false;

                for (City c : cities)
                    if (c.getCityID() == Settings.getCityID(this)){
                        apps =  c.getCityApps();
                        cityFound = true;
                        break;
                    }

                if (!cityFound)
                    apps = restaurants;
            } else {
                // The first city whose ID matches the saved one; at most one is used even if the
                // list holds duplicates.
                Optional<City> city = cities.stream().filter(c -> c.getCityID() == Settings.getCityID(this)).findFirst();

                // A missing city falls back to the joined list, the same as the loop branch.
                apps = city.isPresent() ? city.get().getCityApps() : restaurants;
            }

            return apps;
    }

    private void startRestaurantsActivity(){
        Intent intent = new Intent(this, RestaurantActivity.class);
        // NEW_TASK with CLEAR_TASK drops the splash from the back stack, so Back from the next
        // screen does not return here; every launch method uses the same flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The restaurant list goes to the picker as a Gson JSON string under the "restaurants"
        // key.
        intent.putExtra("restaurants", new Gson().toJson(getRestaurantsInCurrentCity()));
        startActivity(intent);
    }

    private void startCitiesActivity() {
        Intent intent = new Intent(this, CityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The full city list is sent as a Gson JSON string under the "cities" key.
        intent.putExtra("cities", new Gson().toJson(cities));
        startActivity(intent);
    }

    private void startAuthActivity() {
        Intent intent = new Intent(this, AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Original intent extras, such as the notification flag, are forwarded so the next screen can
     * act on them.
     */
    private void startWelcomeActivity() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Forwards the original extras and starts the main screen after a delay that depends on the
     * splash images.
     */
    private void startMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The delay is 0 when both the full-screen and top images are empty, or both end with
        // ".com"; otherwise 3000 ms keeps the splash visible, e.g. a full-screen image URL with an
        // empty top value gives 3000.
        new Handler().postDelayed(() -> startActivity(intent), (splash.isEmpty() && splashTop.isEmpty()) || (splash.endsWith(".com") && splashTop.endsWith(".com")) ? 0 : 3000);
    }

    /**
     * Builds the same MainActivity intent, extras, flags and delay rule as startMainActivity.
     */
    private void startMapActivity(){
        Intent intent = new Intent(this, MainActivity.class);

        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        new Handler().postDelayed(() -> startActivity(intent), (splash.isEmpty() && splashTop.isEmpty()) || (splash.endsWith(".com") && splashTop.endsWith(".com")) ? 0 : 3000);
    }

    /**
     * Also called again after geolocation picks a city, once the first round is done. The counter
     * is reset, so the second full round alone decides when the splash finishes.
     */
    private void loadData(){
        currentRequestsDone = 0;

        // The calls only start the loads; responses arrive in any order, and each adds one
        // completion through doneRequest.
        getColors();
        getImages();
        getUserInformation();
        getUserAddressList();
        getStocks();
        getMenuItems();
        getControlSettingItems();
        getConstructorItems();
        getDrawerMenuItems();
        getPromoItems();
        getModsList();
        getModGroupsList();
        getCities();
        getPickupPoints();
        getLocalizationsStrings();
    }

    /**
     * Stores the stock list, then counts the step from a worker thread after a preload has been
     * requested for every stock image.
     */
    private void getStocks() {
        Log.d(TAG, "Получение акций");

        App.getApi().getStockItems(new BaseRequest()).enqueue(new Callback<ListResult<StockItem>>() {

            @Override
            public void onResponse(Call<ListResult<StockItem>> call, Response<ListResult<StockItem>> response) {
                Log.d(TAG, "Акции получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {

                    Repository.setStocks(response.body().getItems());

                    // Preloads are issued off the main thread; doneRequest is synchronized and
                    // moves routing back to the main thread, so calling it from here is allowed.
                    new Thread(() -> {
                        for (StockItem s : Repository.getStocks())
                            Glide.with(SplashActivity.this).load(s.getImgUrl()).preload();

                        doneRequest();

                    }).start();
                }
            }

            @Override
            public void onFailure(Call<ListResult<StockItem>> call, Throwable t) {
                t.printStackTrace();
                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке акций");
            }
        });
    }

    /**
     * Stores the catalog and preloads images of only the first few products before counting the
     * step.
     */
    private void getMenuItems() {
        Log.d(TAG, "Получение каталога товаров");
        App.getApi().getMenuItems(new BaseRequest()).enqueue(new Callback<ListResult<Category>>() {

            @Override
            public void onResponse(Call<ListResult<Category>> call, Response<ListResult<Category>> response) {

                Log.d(TAG, "Каталог товаров получен");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setMenuItems(response.body().getItems());

                    new Thread(() -> {
                        List<ProductItem> items = Repository.getAllProducts();

                        // Math.min caps the preload at five products: 3 products preload 3 images,
                        // 12 products preload 5.
                        for (int i = 0; i < Math.min(items.size(), 5); i++)
                            Glide.with(SplashActivity.this).load(items.get(i).getImgUrl()).preload();

                        doneRequest();

                    }).start();
                }
            }

            @Override
            public void onFailure(Call<ListResult<Category>> call, Throwable t) {
                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке каталога");
            }
        });
    }

    /**
     * Saves parameters, then either counts the step at once or hands the count to the permission
     * or geolocation path.
     */
    private void getControlSettingItems() {
        Log.d(TAG, "Получение параметров");

        App.getApi().getControlSettingItems(new BaseRequest()).enqueue(new Callback<GetControlSettingItemsResult>() {

            @Override
            public void onResponse(Call<GetControlSettingItemsResult> call, Response<GetControlSettingItemsResult> response) {

                Log.d(TAG, "Параметры получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    // Later parameter reads in this activity, such as the city-by-geo and map
                    // options, depend on this save.
                    ParametersManager.saveParameters(SplashActivity.this, response.body());

                    // Repeated so the dark progress-bar option and the current primary color from
                    // the fresh parameters take effect.
                    setColors();

                    // Geolocation runs only when no city is saved and the option is on; the first
                    // else pairs with the permission check, the second with this city check, which
                    // counts the step directly.
                    if (Settings.getCityID(SplashActivity.this) == -1 && ParametersManager.isCityByGeoEnabled(SplashActivity.this))
                        if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The count for this step is then made in onRequestPermissionsResult;
                            // below Android M the permission is granted at install, so
                            // getGeolocation runs directly.
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_COARSE_LOCATION_CODE);
                        } else
                            getGeolocation();
                    else
                        doneRequest();
                }
            }

            @Override
            public void onFailure(Call<GetControlSettingItemsResult> call, Throwable t) {
                t.printStackTrace();
                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке параметров");
            }
        });
    }

    /**
     * Stores the constructor list in Repository and counts the step.
     */
    private void getConstructorItems() {
        Log.d(TAG, "Получение конструкторов");

        App.getApi().getConstructorItems(new BaseRequest()).enqueue(new Callback<ListResult<ConstructorItem>>() {

            @Override
            public void onResponse(Call<ListResult<ConstructorItem>> call, Response<ListResult<ConstructorItem>> response) {

                Log.d(TAG, "Конструкторы получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setConstructorsList(response.body().getItems());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<ListResult<ConstructorItem>> call, Throwable t) {
                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке конструкторов");
            }
        });
    }

    /**
     * Stores the navigation menu items for the current project and counts the step.
     */
    private void getDrawerMenuItems() {
        Log.d(TAG, "Получение пунктов меню");

        App.getApi().getNavigationMenuItems(new BaseRequest()).enqueue(new Callback<GetNavigationMenuItemsResult>() {

            @Override
            public void onResponse(Call<GetNavigationMenuItemsResult> call, Response<GetNavigationMenuItemsResult> response) {

                Log.d(TAG, "Пункты меню получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setNavigationMenuItemsCurrentProject(response.body().getMenuItemsList());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<GetNavigationMenuItemsResult> call, Throwable t) {
                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке пунктов меню");
            }
        });
    }

    /**
     * Replaces the splash URLs, redraws the splash, and counts the step only when the new
     * full-screen image has loaded or failed to load.
     */
    private void getImages(){
        Log.d(TAG, "Получение сплэшей");

        App.getApi().getLaunchScreenImage(new BaseRequest()).enqueue(new Callback<LaunchScreenResponse>() {

            @Override
            public void onResponse(Call<LaunchScreenResponse> call, Response<LaunchScreenResponse> response) {

                Log.d(TAG, "Сплэши получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {

                    splash = response.body().getFullscreenImg();
                    splashTop = response.body().getFirstImg();
                    splashBottom = response.body().getSecondImg();

                    // Saved so the next launch shows these images immediately from initObjects.
                    Settings.setSplashImage(splash, SplashActivity.this);
                    Settings.setTopSplashImage(splashTop, SplashActivity.this);
                    Settings.setBottomSplashImage(splashBottom, SplashActivity.this);

                    // Redraws with the new values, possibly switching between the two-part and
                    // full-screen layouts.
                    setSplashImages();

                    // With no full-screen image there is nothing to wait for, so the step counts
                    // at once; otherwise one of the two listener methods counts it.
                    new Thread(() -> {
                        if (!splash.isEmpty())
                            Glide.with(SplashActivity.this)
                                .load(splash)
                                .listener(new RequestListener<Drawable>() {

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        doneRequest();
                                        // Returning false lets Glide continue its own handling;
                                        // the listener only counts the step.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        doneRequest();
                                        return false;
                                    }
                                })
                                .preload();
                        else
                            doneRequest();
                    }).start();
                }
            }

            @Override
            public void onFailure(Call<LaunchScreenResponse> call, Throwable t) {
                t.printStackTrace();
                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке изображений");
            }
        });
    }

    /**
     * Saves the server color scheme and counts the step; the new primary color is used by the next
     * setColors call or the next launch.
     */
    private void getColors() {
        Log.d(TAG, "Получение цветовой схемы");

        App.getApi().getAppColor(new BaseRequest()).enqueue(new Callback<AppColorResponse>() {

            @Override
            public void onResponse(Call<AppColorResponse> call, Response<AppColorResponse> response) {

                Log.d(TAG, "Цветовая схема получена");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    ColorManager.saveColors(SplashActivity.this, response.body().getColorScheme());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<AppColorResponse> call, Throwable t) {
                t.printStackTrace();
                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке цветовой схемы");
            }
        });
    }

    /**
     * Synchronized because completions arrive from the main thread and from worker threads; the
     * increment and comparison must not interleave.
     */
    synchronized void doneRequest(){
        currentRequestsDone++;

        // The equality test fires only on the completion that reaches totalRequests; for example
        // the fifteenth call runs the finish, and further calls in the same round do not.
        if (currentRequestsDone == totalRequests)
            runOnUiThread(() -> {
                // The flag is cleared before loadData so the second round, which resets the
                // counter to zero, finishes with routing rather than another reload.
                if (reloadAfterRound) {
                    reloadAfterRound = false;
                    loadData();
                    return;
                }
                // Marks Repository as filled before any next screen is started.
                Repository.isLoaded = true;
                finishSplash();
            });
    }

    /**
     * Refreshes the stored profile of an authorized user; without authorization enabled, a
     * signed-in user or a stored phone, the step counts immediately.
     */
    private void getUserInformation(){

        if (!ParametersManager.isAuthorizationEnabled(this) || !Settings.isAuthorized(this)) {
            doneRequest();
            return;
        }

        String phone = Settings.getUserPhone(this);

        if (phone == null){
            doneRequest();
            return;
        }

        Log.d(TAG, "Получение информации о пользователе");

        App.getApi().getUserInformation(new UserRequest(phone)).enqueue(new Callback<UserResponse>() {

            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                Log.d(TAG, "Информация о пользователе получена");

                // This check runs before the general response check, so a reply with this exact
                // error text clears the stored user data and still counts the step.
                if (response.body() != null && response.body().errDescription.equals("Клиент не найден")){
                    Settings.clearUserData(SplashActivity.this);
                    doneRequest();

                    return;
                }

                // Each profile field is written to Settings, replacing the values stored by an
                // earlier launch.
                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {

                    Settings.setUserID(response.body().getID(), SplashActivity.this);
                    Settings.setUserName(response.body().getName(), SplashActivity.this);
                    Settings.setUserDateOfBirth(response.body().getBirthDay(), SplashActivity.this);
                    Settings.setUserSex(response.body().getSex(), SplashActivity.this);
                    Settings.setUserEmail(response.body().getEmail(), SplashActivity.this);
                    Settings.setUserBonusBalance(response.body().getBonuses(), SplashActivity.this);

                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {

                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке информации о пользователе");
            }
        });
    }

    /**
     * Loads the user's delivery addresses when a signed-in user has authorization or bonuses
     * enabled; otherwise counts the step at once.
     */
    private void getUserAddressList(){

        // && binds tighter than ||, so this reads (no authorization and no bonuses) or not signed
        // in; with bonuses on, authorization off and a signed-in user it is false || false, so the
        // addresses load.
        if (!ParametersManager.isAuthorizationEnabled(this) &&
                !ParametersManager.isBonusEnabled(this) ||
                !Settings.isAuthorized(this)) {
            doneRequest();
            return;
        }

        String phone = Settings.getUserPhone(this);

        if (phone == null){
            doneRequest();
            return;
        }

        Log.d(TAG, "Получение адресов пользователя");

        App.getApi().getDeliveryAddress(new UserRequest(phone)).enqueue(new Callback<AddressListResponse>() {

            @Override
            public void onResponse(Call<AddressListResponse> call, Response<AddressListResponse> response) {

                Log.d(TAG, "Адреса пользователя получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Settings.setAddressList(SplashActivity.this, response.body().getAddressList());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<AddressListResponse> call, Throwable t) {

                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке адресов");
            }
        });
    }

    /**
     * Stores the products tied to promo codes and counts the step.
     */
    private void getPromoItems() {
        Log.d(TAG, "Получение товаров с промо-кодами");

        App.getApi().getPromoItems(new BaseRequest()).enqueue(new Callback<PromoItemsResult>() {

            @Override
            public void onResponse(Call<PromoItemsResult> call, Response<PromoItemsResult> response) {

                Log.d(TAG, "Товары с промо-кодами получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setPromoItemsList(response.body().getProductItemList());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<PromoItemsResult> call, Throwable t) {

                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке промокодов");
            }
        });
    }

    /**
     * Stores the modifier groups and counts the step.
     */
    public void getModGroupsList(){
        Log.d(TAG, "Получение групп модификаторов");

        App.getApi().getModGroupsList(new BaseRequest()).enqueue(new Callback<ModGroupListResult>() {

            @Override
            public void onResponse(Call<ModGroupListResult> call, Response<ModGroupListResult> response) {

                Log.d(TAG, "Группы модификаторов получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setModGroupList(response.body().getModGroupItemList());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<ModGroupListResult> call, Throwable t) {

                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке групп модификаторов");
            }
        });
    }

    /**
     * Stores the modifiers and counts the step.
     */
    public void getModsList(){
        Log.d(TAG, "Получение модификаторов");

        App.getApi().getModList(new BaseRequest()).enqueue(new Callback<ModItemListResult>() {

            @Override
            public void onResponse(Call<ModItemListResult> call, Response<ModItemListResult> response) {

                Log.d(TAG, "Модификаторы получены");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setModsList(response.body().getMods());
                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<ModItemListResult> call, Throwable t) {

                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке модификаторов");
            }
        });
    }

    /**
     * Keeps the server city list and builds the joined restaurant list that the routing checks
     * rely on.
     */
    private void getCities(){

        Log.d(TAG, "Получение списка городов");

        App.getApi().getCityList(new BaseRequest()).enqueue(new Callback<CitiesResponse>() {

            @Override
            public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                Log.d(TAG, "Список городов получен");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    cities = response.body().getCities();

                    // Rebuilt on each round; city A with 2 apps, city B with a null list and city
                    // C with 1 app give 3 entries.
                    restaurants = new ArrayList<>();

                    for (City c : cities)
                        if (c.getCityApps() != null)
                            restaurants.addAll(c.getCityApps());

                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<CitiesResponse> call, Throwable t) {
                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке списка городов");
            }
        });
    }

    /**
     * Stores the pickup points, whose count decides in finishSplash whether the map start is
     * possible.
     */
    private void getPickupPoints(){

        App.getApi().getPointSelfDelivery(new BaseRequest()).enqueue(new Callback<PointsSelfDeliveryResult>() {

            @Override
            public void onResponse(Call<PointsSelfDeliveryResult> call, Response<PointsSelfDeliveryResult> response) {
                Log.d(TAG, "Получены точки самовывоза");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    Repository.setPointsSelfDelivery(response.body().getPointsSelfDelivery());

                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<PointsSelfDeliveryResult> call, Throwable t) {
                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке точекек самовывоза");
            }
        });
    }

    /**
     * Saves the localization strings, including the welcome text that finishSplash checks.
     */
    private void getLocalizationsStrings() {

        Log.d(TAG, "Получение локализации");

        App.getApi().getLocalizationStrings(new BaseRequest()).enqueue(new Callback<LocalizationStringsResponse>() {

            @Override
            public void onResponse(Call<LocalizationStringsResponse> call, Response<LocalizationStringsResponse> response) {

                Log.d(TAG, "Локализация получена");

                if (Utils.checkResponseSuccess(SplashActivity.this, response, true)) {
                    LocalizationManager.saveLocalization(SplashActivity.this, response.body());

                    doneRequest();
                }
            }

            @Override
            public void onFailure(Call<LocalizationStringsResponse> call, Throwable t) {

                Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                t.printStackTrace();

                MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке локализации");
            }
        });
    }

    /**
     * With forced street selection, saved addresses lacking a street ID are dropped; the list is
     * read from and written back to Settings.
     */
    private void updateLocalAddressList() {

        if (ParametersManager.isForceStreetSelection(this)) {
            List<Address> list = Settings.getAddressList(this);

            list.removeIf(a -> a.getStreetID() == null);

            Settings.setAddressList(this, list);
        }
    }

    /**
     * Requests a single location fix and maps it to a city; the step counts through the lookup's
     * success, the timeout, or an early exit when permission or a provider is missing.
     */
    private void getGeolocation(){
        // Rechecked here because the permission can still be missing on this path; the step then
        // counts so the round can finish.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            doneRequest();
            return;
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();

        // Coarse accuracy with low power is enough to pick a city.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // With no enabled provider the step counts as done, and startup continues without a city.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            doneRequest();
            return;
        }

        // One fix only. The null looper delivers the callback on the calling thread's looper. A
        // fix that does not come within GEOLOCATION_TIMEOUT_MS counts the step as done instead.
        geolocationPending = true;
        new Handler().postDelayed(geolocationTimeout, GEOLOCATION_TIMEOUT_MS);
        locationManager.requestSingleUpdate(provider, new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    // A fix after the timeout is ignored, because the timeout has already counted
                    // the step.
                    if (!geolocationPending) return;
                    geolocationPending = false;

                    // Coordinates are sent as decimal strings.
                    App.getApi().getCityByGeo(new GetCityByGeoRequest(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))).enqueue(new Callback<CitiesResponse>() {

                        @Override
                        public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {

                            if (Utils.checkResponseSuccess(SplashActivity.this, response, true)){

                                if (response.body().getCities() != null &&
                                    response.body().getCities().size() > 0){
                                    // Only the first city in the reply is considered.
                                    City city = response.body().getCities().get(0);

                                    // A null or disabled city leaves the saved city unset, so the
                                    // normal city check decides later.
                                    if (city != null && !city.isDisabled()) {
                                        Settings.setCityID(city.getCityID(), SplashActivity.this);
                                        Settings.setCityName(city.getName(), SplashActivity.this);
                                        CityActivity.saveOnlyRestaurant(city, SplashActivity.this);

                                        // The whole load runs again with the new city set, once
                                        // this round's other requests are done, so only the new
                                        // round's 15 completions finish the splash.
                                        reloadAfterRound = true;
                                    }
                                }

                                // Counted whether or not a city was chosen; with a chosen city
                                // this completion ends the first round, and doneRequest starts the
                                // second.
                                doneRequest();
                            }
                        }

                        @Override
                        public void onFailure(Call<CitiesResponse> call, Throwable t) {
                            Log.e(TAG, "Ошибка при выполнении запроса " + call.request().url() + ": " + t.getMessage());

                            t.printStackTrace();

                            MessageManager.showSplashErrorDialog(SplashActivity.this, t, "Ошибка при загрузке города");
                        }
                    });
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {}

                @Override
                public void onProviderEnabled(String s) {}

                @Override
                public void onProviderDisabled(String s) {}
            },
                null);
    }

    /**
     * Finishes the geolocation step after the permission dialog, using the request code set in
     * getControlSettingItems.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_COARSE_LOCATION_CODE){
            // An empty result means the dialog was interrupted; that and a denial both count the
            // step so the round can still finish.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getGeolocation();
            else doneRequest();
        }
    }
}
