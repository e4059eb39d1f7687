/*
 * Gson model of one basket line, built from a local BasketItem before sending and read back from
 * the server's answer. The constructor copies the product's id, name, image and price. It also
 * copies the line's own id as generatedID, its count, its modifiers and its persistent flag.
 * priceDescription and beforePrice are not set there; they only come from the server JSON.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A basket line as sent to and returned by updateBasket; generatedID is the local line id the server echoes.
 */
public class BasketProduct {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("generatedID")
    private int generatedID;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    @Expose
    @SerializedName("price")
    private float price;

    @Expose
    @SerializedName("priceDescription")
    private String priceDescription;

    @Expose
    @SerializedName("beforePrice")
    private String beforePrice;

    @Expose
    @SerializedName("selectedModifiers")
    private List<SimpleModItem> selectedModifiers;

    @Expose
    @SerializedName("isPersistent")
    private boolean persistent;

    public int getId() {
        return id;
    }

    public int getGeneratedID() {
        return generatedID;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns the raw float price. priceDescription and beforePrice are the text forms the server
     * sends.
     */
    public float getPriceFloat() {
        return price;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public String getBeforePrice() {
        return beforePrice;
    }

    public List<SimpleModItem> getSelectedModifiers() {
        // Never returns null. A missing array becomes an empty list that is stored.
        if (selectedModifiers == null) selectedModifiers = new ArrayList<>();
        return selectedModifiers;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public BasketProduct(BasketItem item) {
        id = item.getProductItem().getId();
        // generatedID takes the basket item's own id while id takes the product's. So two lines of
        // the same product differ only by generatedID, which is how an answer line is matched
        // back.
        generatedID = item.getId();
        count = item.getCount();
        name = item.getProductItem().getName();
        imgUrl = item.getProductItem().getImgUrl();
        price = item.getProductItem().getPrice();
        // Assigns whatever list getModifiersList returns, without copying it here.
        selectedModifiers = item.getModifiersList();
        persistent = item.isPersistent();
    }
}
