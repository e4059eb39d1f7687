/*
 * A read-only street record with a string id, filled by Gson.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A street found by searchStreet.
 */
public class Street {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns only the name, so list widgets that render items through toString show the street
     * name.
     */
    @Override
    public String toString() {
        return name;
    }
}
