/*
 * Base model for the rows of the catalogue list. itemType picks the row kind, and categoryID and
 * categoryNumber tie the row to its category. Category and ConstructorSimple extend it, so one
 * list can hold headers, products and constructors. The no-argument constructor serves Gson; the
 * three-argument one builds rows in code.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An item of the catalogue list: 1 category header, 2 product, 3 category end, 4 constructor.
 */
public class CatalogItem {
    @Expose
    @SerializedName("itemType")
    private int itemType;

    @Expose
    @SerializedName("categoryID")
    private int categoryID;

    @Expose
    @SerializedName("categoryNumber")
    private int categoryNumber;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public int getCategoryNumber() {
        return categoryNumber;
    }

    public void setCategoryNumber(int categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public CatalogItem() {
    }

    /**
     * Example: new CatalogItem(3, 7, 2) builds a category-end row for category id 7 with
     * categoryNumber 2.
     */
    public CatalogItem(int itemType, int categoryID, int categoryNumber) {
        this.itemType = itemType;
        this.categoryID = categoryID;
        this.categoryNumber = categoryNumber;
    }
}
