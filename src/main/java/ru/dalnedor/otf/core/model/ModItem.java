/*
 * Gson model of a product modifier: its price and discounts, the ids of the groups it belongs to,
 * and a max count. Its mutable count and selected fields record what the user chose. clone gives
 * each copy its own groups list, so a copy's choice can change without touching the template it
 * came from.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A modifier of a product; the groups it belongs to, its price and limits, and what the user chose.
 */
public class ModItem implements Cloneable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("price")
    private float price;

    @Expose
    @SerializedName("groups")
    private List<Integer> groups;

    @Expose
    @SerializedName("maxCount")
    private int maxCount;

    @Expose
    @SerializedName("discountPercent")
    private float discountPercent;

    @Expose
    @SerializedName("discountSum")
    private float discountSum;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("selected")
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public List<Integer> getGroups() {
        // Never returns null. A missing groups array becomes an empty list that is stored.
        if (groups == null) groups = new ArrayList<>();
        return groups;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Only maxCount, count and selected have setters. Price, discounts and groups are fixed by
     * parsing, apart from the groups list itself.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public float getDiscountPercent() {
        return discountPercent;
    }

    public float getDiscountSum() {
        return discountSum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * super.clone copies every field shallowly. groups is then replaced by a new list with the
     * same ids, so adding a group to the copy leaves the original alone. The name is an immutable
     * String and the other fields are primitives, so they need no copying.
     */
    @Override
    public ModItem clone() {
        try {
            ModItem copy = (ModItem) super.clone();
            copy.groups = new ArrayList<>(getGroups());
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable. The AssertionError marks the
            // case as impossible rather than as a recoverable failure.
            throw new AssertionError(e);
        }
    }
}
