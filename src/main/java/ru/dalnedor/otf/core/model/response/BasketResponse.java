/*
 * Carries the server's view of the basket as parsed by Gson: region, promo code, products and
 * constructor items, suggested additions, accessories, selectable gifts, totals and an optional
 * message. It also inherits the success and error fields of CommonResult. Prices arrive both as
 * floats and as ready-made description strings. Only totalPrice has a setter; every other field is
 * read-only after parsing.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.AdditionalCategory;
import ru.dalnedor.otf.core.model.BasketConstructor;
import ru.dalnedor.otf.core.model.BasketProduct;
import ru.dalnedor.otf.core.model.ProductItem;

public class BasketResponse extends CommonResult
{
    /**
     * Read from the key idRegionDelivery; if the key is missing it stays 0.
     */
    @Expose
    @SerializedName("idRegionDelivery")
    private int regionID;

    @Expose
    @SerializedName("promoCode")
    private String promoCode;

    /**
     * products and constructors start as empty lists. Gson builds this class through its implicit
     * no-arg constructor, so they are non-null unless the JSON sends an explicit null.
     */
    @Expose
    @SerializedName("productItems")
    private List<BasketProduct> products = new ArrayList<>();

    @Expose
    @SerializedName("constructorItems")
    private List<BasketConstructor> constructors = new ArrayList<>();

    /**
     * No initializer, so this field, accessoryItems and selectableGifts are null when their keys
     * are missing; check for null before iterating.
     */
    @Expose
    @SerializedName("additionalProductItems")
    private List<AdditionalCategory> additionalProducts;

    @Expose
    @SerializedName("totalPrice")
    private float totalPrice;

    @Expose
    @SerializedName("totalPriceDescription")
    private String totalPriceDescription;

    @Expose
    @SerializedName("deliveryPriceDescription")
    private String deliveryPriceDescription;

    @Expose
    @SerializedName("accessories")
    private List<BasketProduct> accessoryItems;

    @Expose
    @SerializedName("showAlert")
    private boolean showAlert;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Read from the key bonussesCountDescription exactly as spelled there.
     */
    @Expose
    @SerializedName("bonussesCountDescription")
    private String bonusesCount;

    @Expose
    @SerializedName("noDeliveryPrice")
    private float noDeliveryPrice;

    @Expose
    @SerializedName("discountSum")
    private String discountSum;

    @Expose
    @SerializedName("selectableGifts")
    private List<ProductItem> selectableGifts;

    public int getRegionID()
    {
        return regionID;
    }

    public String getPromoCode()
    {
        return promoCode;
    }

    public List<BasketProduct> getProducts()
    {
        return products;
    }

    public List<BasketConstructor> getConstructors()
    {
        return constructors;
    }

    public List<AdditionalCategory> getAdditionalProducts()
    {
        return additionalProducts;
    }

    public float getTotalPrice()
    {
        return totalPrice;
    }

    public String getTotalPriceDescription()
    {
        return totalPriceDescription;
    }

    /**
     * The class's only setter replaces the server's total, while totalPriceDescription keeps the
     * server's text.
     */
    public void setTotalPrice(float totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public String getDeliveryPriceDescription()
    {
        return deliveryPriceDescription;
    }

    public String getBonusesCount()
    {
        return bonusesCount;
    }

    public float getNoDeliveryPrice()
    {
        return noDeliveryPrice;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isShowAlert()
    {
        return showAlert;
    }

    public List<BasketProduct> getAccessoryItems()
    {
        return accessoryItems;
    }

    public List<ProductItem> getSelectableGifts()
    {
        return selectableGifts;
    }

    public String getDiscountSum()
    {
        return discountSum;
    }

    @Override
    public String toString()
    {
        // Prints the inherited success, errDescription and errorCode after the basket fields, so
        // those fields must be visible from this subclass.
        return "BasketResponse{" +
                "regionID=" + regionID +
                ", promoCode='" + promoCode + '\'' +
                ", products=" + products +
                ", constructors=" + constructors +
                ", additionalProducts=" + additionalProducts +
                ", totalPrice=" + totalPrice +
                ", totalPriceDescription=" + totalPriceDescription +
                ", discountSum=" + discountSum +
                ", deliveryPrice='" + deliveryPriceDescription + '\'' +
                ", showAlert=" + showAlert +
                ", message='" + message + '\'' +
                ", bonusesCount='" + bonusesCount + '\'' +
                ", noDeliveryPrice=" + noDeliveryPrice +
                ", selectableGifts=" + selectableGifts +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
