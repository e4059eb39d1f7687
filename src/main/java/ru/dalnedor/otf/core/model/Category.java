/*
 * Gson model of a catalogue category that holds its products and constructor summaries, plus a
 * flag for showing it on the main screen. Because it extends CatalogItem, it also carries the row
 * type and category fields, which are separate from its own id.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue category with its products and constructors.
 */
public class Category extends CatalogItem {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Defaults to true and keeps that value when the JSON omits the field, because Gson runs the
     * no-argument constructor.
     */
    @Expose
    @SerializedName("isDisplayOnMainScreen")
    private boolean displayOnMainScreen = true;

    @Expose
    @SerializedName("productItems")
    private List<ProductItem> productItemList;

    @Expose
    @SerializedName("constructors")
    private List<ConstructorSimple> constructorSimpleList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDisplayOnMainScreen() {
        return displayOnMainScreen;
    }

    /**
     * Both list getters replace a missing array with a stored empty list, so neither returns null.
     */
    public List<ProductItem> getProductItemList() {
        if (productItemList == null) productItemList = new ArrayList<>();
        return productItemList;
    }

    public List<ConstructorSimple> getConstructorSimpleList() {
        if (constructorSimpleList == null) constructorSimpleList = new ArrayList<>();
        return constructorSimpleList;
    }
}
