/*
 * Gson model of a product as it appears in orders and offers: id, name, count, price with its text
 * description, image, weight text and selected modifiers. AdditionalProduct extends it without
 * adding fields, so both parse the same JSON.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as the server lists it in orders and offers: id, name, count and price.
 */
public class ProductItemSimple {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("count")
    private int count;

    /**
     * Stored as a float and returned unchanged by getPriceFloat. priceDescription holds the
     * server's text form of the price.
     */
    @Expose
    @SerializedName("price")
    private float price;

    @Expose
    @SerializedName("priceDescription")
    private String priceDescription;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    /**
     * Weight is free text, not a number, and is never parsed here.
     */
    @Expose
    @SerializedName("weight")
    private String weight;

    @Expose
    @SerializedName("selectedModifiers")
    private List<SimpleModItem> selectedModifiers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public float getPriceFloat() {
        return price;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Never returns null. A missing selectedModifiers array becomes an empty list that is stored.
     */
    public List<SimpleModItem> getSelectedModifiers() {
        if (selectedModifiers == null) selectedModifiers = new ArrayList<>();
        return selectedModifiers;
    }
}
