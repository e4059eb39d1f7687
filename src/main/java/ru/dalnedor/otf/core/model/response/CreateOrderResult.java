/*
 * Carries the server's reply to creating an order, on top of CommonResult's success and error
 * fields. It holds the order id and name, an online payment order id and URL, the total, a
 * delivery price text, a bonus count, and the ordered products and accessories. The delivery type
 * is not read from JSON; the client sets it afterwards.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.ProductItemSimple;

public class CreateOrderResult extends CommonResult
{
    @Expose
    @SerializedName("id")
    private int id = -1;

    @Expose
    @SerializedName("name")
    private String name = null;

    /**
     * Both payment fields default to empty strings, so a missing key gives "" rather than null,
     * and isEmpty works without a null check.
     */
    @Expose
    @SerializedName("idOrderSB")
    private String idOrderSB = "";

    @Expose
    @SerializedName("urlOnlinePaymentSB")
    private String urlOnlinePaymentSB = "";

    @Expose
    @SerializedName("totalPrice")
    private float totalPrice = 0.0f;

    @Expose
    @SerializedName("deliveryPriceDescription")
    private String deliveryPriceDescription = null;

    /**
     * Both lists start empty, so their getters return non-null unless the JSON sends null.
     */
    @Expose
    @SerializedName("productItems")
    private List<ProductItemSimple> productsList = new ArrayList<>();

    @Expose
    @SerializedName("bonusesToCheckout")
    private int bonusesToCheckout;

    @Expose
    @SerializedName("accessories")
    private List<ProductItemSimple> accessories = new ArrayList<>();

    private int deliveryType = 0;

    public int getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getIdOrderSB()
    {
        return idOrderSB;
    }

    public String getUrlOnlinePaymentSB()
    {
        return urlOnlinePaymentSB;
    }

    public float getTotalPrice()
    {
        return totalPrice;
    }

    public List<ProductItemSimple> getProductsList()
    {
        return productsList;
    }

    public int getBonusesToCheckout()
    {
        return bonusesToCheckout;
    }

    public List<ProductItemSimple> getAccessories()
    {
        return accessories;
    }

    public int getDeliveryType()
    {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType)
    {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryPriceDescription()
    {
        return deliveryPriceDescription;
    }

    @Override
    public String toString()
    {
        return "CreateOrderResult{" +
                "ID=" + id +
                ", idOrderSB='" + idOrderSB + '\'' +
                ", urlOnlinePaymentSB='" + urlOnlinePaymentSB + '\'' +
                ", totalPrice=" + totalPrice +
                ", bonusesToCheckout=" + bonusesToCheckout +
                ", productsList=" + productsList +
                ", deliveryPriceDescription=" + deliveryPriceDescription +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
