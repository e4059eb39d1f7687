/*
 * A minimal basket line for Gson: the id and count are fixed by the constructor, and the modifier
 * list is created on first access.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A product id with its count and modifiers.
 */
public class SimpleBasketItem {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("modifiers")
    private List<SimpleModItem> modifiers;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    /**
     * Creates the list when it is null, because the constructor never sets it. Callers add
     * modifiers straight to the returned live list.
     */
    public List<SimpleModItem> getModifiers() {
        if (modifiers == null) modifiers = new ArrayList<>();
        return modifiers;
    }

    public SimpleBasketItem(int id, int count) {
        this.id = id;
        this.count = count;
    }
}
