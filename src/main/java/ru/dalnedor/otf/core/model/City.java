/*
 * Gson model of a city: its id (JSON key id, read into cityID), its name, a disabled flag, its
 * coordinates kept as strings, and the restaurants it has.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A city with its restaurants (apps).
 */
public class City {
    @Expose
    @SerializedName("id")
    private int cityID;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("disabled")
    private boolean disabled;

    /**
     * Latitude and longitude stay strings as sent, so callers must parse them before any numeric
     * use.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("apps")
    private List<CityApp> cityApps;

    public int getCityID() {
        return cityID;
    }

    public String getName() {
        return name;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Null when the server gives no restaurants for the city.
     */
    public List<CityApp> getCityApps() {
        // Unlike the list getters of the other models, this one substitutes no empty list, so
        // callers must check for null.
        return cityApps;
    }
}
