/*
 * Robolectric tests of where the app's start-up leads: which screen follows the splash, given
 * saved Settings, keys set through world(name) and location fixes. Each test arranges that state,
 * runs the start-up and checks the name of the next screen started. When a later screen is needed,
 * the test follows the started intent and then drives that screen's views. The backend field is
 * one server for all tests, so a test that stops it starts it again.
 */
package ru.dalnedor.otf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Shadows;

import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartUpTest extends BackendTest {

    @Test
    public void startUpAsksCityThenRestaurantThenOpensMain() {
        Intent next = startUp();
        assertEquals("CityActivity", screen(next));
        CityActivity cities = follow(next);
        RecyclerView list = cities.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertEquals(1, Settings.getCityID(app()));

        next = nextStarted(cities);
        assertEquals("SplashActivity", screen(next));
        // Runs the start-up again with the splash intent that CityActivity started. With the city
        // now saved, it asks for a restaurant this time.
        next = startUp(next);
        assertEquals("RestaurantActivity", screen(next));
        RestaurantActivity restaurants = follow(next);
        row(restaurants.findViewById(R.id.rvList), 1).performClick();
        assertEquals("ru.dalnedor.vl.svetlanskaya", Settings.getProjectID(app()));

        next = nextStarted(restaurants);
        // The default passed here is true, so the check passes only if the intent carries the
        // extra as false.
        assertFalse(next.getBooleanExtra(SplashActivity.ARG_SHOW_RESTAURANTS, true));
        assertEquals("MainActivity", screen(startUp(next)));
    }

    @Test
    public void aCityWithOneRestaurantStartsUpWithThatRestaurant() {
        mainScreen();
        CityActivity cities = launch(CityActivity.class);
        RecyclerView list = cities.findViewById(R.id.rvList);
        // The adapter is filled later, so the test waits for both cities before it clicks.
        waitFor("the cities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The city in row 1 leads straight to its single project, and RestaurantActivity is never
        // shown.
        row(list, 1).performClick();
        assertEquals("ru.dalnedor.khv.center", Settings.getProjectID(app()));
        assertEquals("MainActivity", screen(startUp(nextStarted(cities))));
        assertEquals(2, ParametersManager.getDeliveryType(app()));
    }

    @Test
    public void startUpAsksToSignInWhenAuthorizationIsOn() {
        world("controlSettings").addProperty("isEnabledAuthorization", true);
        Settings.setCityID(2, app());
        assertEquals("AuthActivity", screen(startUp()));
    }

    @Test
    public void aUserTheServerDoesNotKnowIsSignedOutAndAskedToSignIn() {
        world("controlSettings").addProperty("isEnabledAuthorization", true);
        Settings.setCityID(2, app());
        Settings.setAuthorized(true, app());
        Settings.setUserPhone("79990000000", app());
        // With a phone that the backend's user list does not hold, the first start-up still ends
        // on the main screen. The next start-up clears the authorized flag and asks the user to
        // sign in.
        assertEquals("MainActivity", screen(startUp()));
        assertEquals("AuthActivity", screen(startUp()));
        assertFalse(Settings.isAuthorized(app()));
        assertTrue(Repository.isLoaded);
    }

    @Test
    public void welcomeTextIsShownBeforeTheMainScreen() {
        world("localizations").addProperty("welcome_text", "Добро пожаловать!");
        Settings.setCityID(2, app());
        Intent next = startUp();
        assertEquals("WelcomeActivity", screen(next));
        WelcomeActivity welcome = follow(next);
        assertEquals("Добро пожаловать!", ((TextView) welcome.findViewById(R.id.tvWelcome)).getText().toString());
        welcome.findViewById(R.id.btnNext).performClick();
        assertEquals("MainActivity", screen(nextStarted(welcome)));
    }

    @Test
    public void aBackendThatDoesNotAnswerEndsStartUpWithItsErrorDialog() {
        // The finally block restarts the backend so that later tests can reach it. The IOException
        // from start is wrapped because the test method declares none.
        backend.stop();
        try {
            SplashActivity splash = launch(SplashActivity.class);
            // The dialog comes after the failed loading, so the test waits for it.
            waitFor("the start-up error dialog", () -> dialogText().contains("Ошибка при загрузке"));
            assertTrue(dialogText().contains(splash.getString(R.string.app_error_sorry)));
        } finally {
            try {
                backend.start();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void anInnerScreenWithoutStartUpDataGoesBackThroughStartUp() {
        OrdersActivity orders = launch(OrdersActivity.class);
        // Opened without start-up data, the inner screen finishes itself and starts
        // SplashActivity.
        assertTrue(orders.isFinishing());
        assertEquals("SplashActivity", screen(nextStarted(orders)));
    }

    @Test
    public void theMapBranchOpensTheMapOnTheMainScreen() {
        world("controlSettings").addProperty("isShowMapOnAppStart", true);
        assertEquals("MapActivity", screen(nextStarted(mainScreen())));
    }

    @Test
    public void theCityIsFoundByGeolocation() {
        world("controlSettings").addProperty("isCityByGeoEnabled", true);
        // Both location permissions are granted before the splash starts.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = launch(SplashActivity.class);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location khabarovsk = new Location(LocationManager.NETWORK_PROVIDER);
        // This point is expected to be nearest to the city with ID 2, whose project is
        // ru.dalnedor.khv.center.
        khabarovsk.setLatitude(48.48);
        khabarovsk.setLongitude(135.07);
        waitFor("the location request", () -> {
            // Every round sends the fix on each provider, since the app may listen to any of them
            // or may not have asked yet. The rounds repeat until a city ID is saved, and -1 stands
            // for none.
            for (String provider : locations.getAllProviders()) Shadows.shadowOf(locations).simulateLocation(withProvider(khabarovsk, provider));
            return Settings.getCityID(app()) != -1;
        });
        assertEquals(2, Settings.getCityID(app()));
        assertEquals("MainActivity", screen(nextStarted(splash)));
        assertEquals("ru.dalnedor.khv.center", Settings.getProjectID(app()));
        assertEquals(2, ParametersManager.getDeliveryType(app()));
    }

    @Test
    public void withoutALocationFixStartUpGoesOnToTheCityPicker() {
        world("controlSettings").addProperty("isCityByGeoEnabled", true);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With every provider off, no fix can come, and the start-up goes to the city picker.
        for (String provider : locations.getAllProviders()) Shadows.shadowOf(locations).setProviderEnabled(provider, false);
        assertEquals("CityActivity", screen(startUp()));

        // Providers on, but no fix ever comes: the wait for it ends.
        for (String provider : locations.getAllProviders()) Shadows.shadowOf(locations).setProviderEnabled(provider, true);
        assertEquals("CityActivity", screen(startUp()));
        assertEquals(-1, Settings.getCityID(app()));
    }

    private static Location withProvider(Location location, String provider) {
        // Each provider gets its own copy with its own name. The copy also gets the current time,
        // because the original's time was never set.
        Location copy = new Location(location);
        copy.setProvider(provider);
        copy.setTime(System.currentTimeMillis());
        return copy;
    }
}
