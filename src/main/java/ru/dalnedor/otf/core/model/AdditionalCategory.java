/*
 * Gson model of a named group of additional products, read from the JSON fields id, name and
 * productItems.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of additional products the basket offers.
 */
public class AdditionalCategory {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("productItems")
    private List<AdditionalProduct> productList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Never returns null. A missing productItems array is replaced by an empty list that is
     * stored, so additions made through it stay.
     */
    public List<AdditionalProduct> getProductList() {
        if (productList == null) productList = new ArrayList<>();
        return productList;
    }
}
