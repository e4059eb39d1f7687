/*
 * Gson model of a delivery region: id, name and delivery price as a float. There are no setters,
 * so its values come only from JSON.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A delivery region and its delivery price.
 */
public class Region {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("deliveryPrice")
    private float deliveryPrice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getDeliveryPrice() {
        return deliveryPrice;
    }
}
