/*
 * Lists cities either from the JSON in the "cities" extra or, without it, from a getCityList
 * request. Each row is keyed by its index in the cities field, and choosing a row looks the city
 * up by that index. A disabled city only shows a toast. An enabled one saves its id, its name and
 * possibly its single restaurant, then restarts start-up in a fresh task.
 */
package ru.dalnedor.otf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The city picker: the cities start-up sends in the "cities" extra, or, opened from the profile,
 * the list loaded with getCityList. Choosing an enabled city saves it and starts start-up afresh.
 */
public class CityActivity extends ListActivity {
    /**
     * Starts empty so a tap before loading has nothing to index; showCities replaces it.
     */
    private List<City> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        toolbar.setTitle(LocalizationManager.getCityTitle(this));
        String json = getIntent().getStringExtra("cities");
        if (json != null) {
            // The TypeToken keeps the element type, so Gson builds City objects rather than
            // generic maps.
            showCities(new Gson().fromJson(json, new TypeToken<List<City>>() {}.getType()));
        } else {
            App.getApi().getCityList(new BaseRequest()).enqueue(new Callback<CitiesResponse>() {
                @Override
                public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                    // A body whose city list is null reaches showCities, which treats it as empty.
                    if (Utils.checkResponseSuccess(CityActivity.this, response, true))
                        showCities(response.body().getCities());
                }

                @Override
                public void onFailure(Call<CitiesResponse> call, Throwable t) {
                    MessageManager.showErrorDialog(CityActivity.this, t);
                }
            });
        }
    }

    private void showCities(List<City> cities) {
        // A null list becomes an empty one, so the screen shows no rows instead of failing.
        this.cities = cities == null ? new ArrayList<>() : cities;
        List<Pair<Integer, String>> rows = new ArrayList<>();
        // The key is the index in this.cities, not the city id, so choose must read the same list
        // that built the rows.
        for (int i = 0; i < this.cities.size(); i++) rows.add(new Pair<>(i, this.cities.get(i).getName()));
        showRows(rows, this::choose);
    }

    private void choose(int position) {
        City city = cities.get(position);
        if (city.isDisabled()) {
            Toast.makeText(this, "Скоро откроемся в этом городе", Toast.LENGTH_SHORT).show();
            return;
        }
        // Saved before SplashActivity is started, so the new task finds the chosen city in
        // Settings.
        Settings.setCityID(city.getCityID(), this);
        Settings.setCityName(city.getName(), this);
        saveOnlyRestaurant(city, this);
        Intent intent = new Intent(this, SplashActivity.class);
        // Clearing the task removes this screen and everything under it, so no screen opened for
        // the old city stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** The city's only restaurant is the project before start-up runs again, as the restaurant picker saves it. */
    static void saveOnlyRestaurant(City city, Context context) {
        // Zero or several restaurants, or a null list, leave the saved project as it was.
        if (city.getCityApps() != null && city.getCityApps().size() == 1) {
            Settings.setProjectID(city.getCityApps().get(0).getAppID(), context);
            Settings.setRestaurantName(city.getCityApps().get(0).getName(), context);
        }
    }
}
