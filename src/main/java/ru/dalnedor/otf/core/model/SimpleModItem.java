/*
 * A Gson-serialized copy of a ModItem's id, name, count and price; only count can be changed
 * afterwards.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chosen modifier: id, name, count and unit price.
 */
public class SimpleModItem {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("price")
    private float price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Copies the four values once at construction, so later changes to the ModItem's count or
     * price do not reach this object.
     */
    public SimpleModItem(ModItem mod) {
        id = mod.getId();
        name = mod.getName();
        count = mod.getCount();
        price = mod.getPrice();
    }
}
