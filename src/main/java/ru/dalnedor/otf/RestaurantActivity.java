/*
 * Shows a list of restaurants and remembers the one the user picks. The restaurants arrive as JSON
 * in the "restaurants" extra and are parsed with Gson. The list's row index is handed back to
 * choose, which saves the restaurant's app id and name in Settings. It then restarts
 * SplashActivity in a fresh task.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The restaurant picker: the restaurants start-up sends in the "restaurants" extra. Choosing one
 * saves its app id and starts start-up again, which then keeps that choice.
 */
public class RestaurantActivity extends ListActivity {
    /**
     * Filled once in onCreate and read by choose, so row positions index straight into it.
     */
    private List<CityApp> restaurants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already finished the activity, nothing else is set up.
        if (isFinishing()) return;
        toolbar.setTitle(LocalizationManager.getRestaurantTitle(this));
        // Gson returns null when the extra is missing, so this can leave the list null.
        restaurants = new Gson().fromJson(getIntent().getStringExtra("restaurants"), new TypeToken<List<CityApp>>() {}.getType());
        // A missing or empty extra gives an empty list rather than a null one, so the loop and
        // choose never meet null.
        if (restaurants == null) restaurants = new ArrayList<>();
        List<Pair<Integer, String>> rows = new ArrayList<>();
        // Each row carries its index, for example (0, first name) and (1, second name), which
        // comes back to choose as the position.
        for (int i = 0; i < restaurants.size(); i++) rows.add(new Pair<>(i, restaurants.get(i).getName()));
        showRows(rows, this::choose);
    }

    private void choose(int position) {
        CityApp restaurant = restaurants.get(position);
        Settings.setProjectID(restaurant.getAppID(), this);
        Settings.setRestaurantName(restaurant.getName(), this);
        Intent intent = new Intent(this, SplashActivity.class);
        // Passing false stops SplashActivity from opening the picker again.
        intent.putExtra(SplashActivity.ARG_SHOW_RESTAURANTS, false);
        // Clearing the task removes this picker and the earlier start screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
