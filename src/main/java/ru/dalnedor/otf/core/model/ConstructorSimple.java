/*
 * Gson model of a constructor summary inside a category: id, name and image address. Being a
 * CatalogItem, it can sit in the catalogue list beside categories and products.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A constructor as the catalogue lists it.
 */
public class ConstructorSimple extends CatalogItem {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
