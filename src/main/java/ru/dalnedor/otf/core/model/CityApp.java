package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A restaurant of a city: its app id and name.
 */
public class CityApp {
    /**
     * Unlike the other ids, the app id is a string.
     */
    @Expose
    @SerializedName("appID")
    private String appID;

    @Expose
    @SerializedName("name")
    private String name;

    public String getAppID() {
        return appID;
    }

    public String getName() {
        return name;
    }
}
