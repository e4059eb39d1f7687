/*
 * The cities answer: the common result fields plus a list of cities.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.City;

/**
 * The cities and their restaurants.
 */
public class CitiesResponse extends CommonResult {
    @Expose
    @SerializedName("cities")
    private List<City> cities;

    /**
     * A missing cities key yields an empty list, which is stored so later calls return the same
     * list.
     */
    public List<City> getCities() {
        if (cities == null) cities = new ArrayList<>();
        return cities;
    }
}
