/*
 * One past order as returned in the list from API.getOrders: id, name, total price, status and
 * date texts, the ordered and additional products, and whether a review may be left. isExpanded is
 * a local display flag kept next to the server data.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * name starts null and has a getter but no setter.
     */
    @Expose
    @SerializedName("name")
    private String name = null;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Expose
    @SerializedName("totalPrice")
    private float totalPrice;

    @Expose
    @SerializedName("statusDescription")
    private String statusDescription;

    @Expose
    @SerializedName("dateDescription")
    private String dateDescription;

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getDateDescription() {
        return dateDescription;
    }

    @Expose
    @SerializedName("arrayProducts")
    private List<ProductItemSimple> productsList;

    @Expose
    @SerializedName("arrayAdditionals")
    private List<ProductItemSimple> additionalProducts;

    /**
     * Creates and stores an empty list on the first call when the JSON had none, so callers can
     * iterate without a null check and any additions stay in the order.
     */
    public List<ProductItemSimple> getProductsList() {
        if(productsList==null){
            productsList = new ArrayList<>();
        }
        return productsList;
    }

    public List<ProductItemSimple> getAdditionalProducts() {
        if(additionalProducts==null){
            additionalProducts = new ArrayList<>();
        }
        return additionalProducts;
    }

    private boolean isExpanded;

    public boolean isExpanded() {
        return isExpanded;
    }

    @Expose
    @SerializedName("isReviewAvailable")
    private boolean isReviewAvailable;

    public boolean isReviewAvailable() {
        return isReviewAvailable;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
