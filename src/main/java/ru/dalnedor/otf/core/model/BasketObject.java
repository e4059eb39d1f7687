/*
 * Body of API.updateBasket. It gathers the basket lists, region, delivery way, promo code,
 * session, address and delivery time, and inherits platformType and appID from BaseRequest. The
 * @SerializedName values are the JSON keys and differ from several field names: regionID is sent
 * as idRegionDelivery, products as productItems and constructors as constructorItems. Most fields
 * are write-only here; only street and house have getters.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.request.BaseRequest;

public class BasketObject extends BaseRequest {
    /**
     * regionID and deliveryWayID are primitives, so when never set they hold 0 and are written as
     * 0. An unset object field, such as a list or a string, stays null and is left out of the JSON
     * under Gson's default settings.
     */
    @Expose
    @SerializedName("idRegionDelivery")
    private int regionID;

    @Expose
    @SerializedName("promoCode")
    private String promoCode;

    @Expose
    @SerializedName("sessionID")
    private String sessionID;

    @Expose
    @SerializedName("deliveryWayID")
    private int deliveryWayID;

    @Expose
    @SerializedName("productItems")
    private List<BasketProduct> products;

    @Expose
    @SerializedName("additionalProductItems")
    private List<BasketProduct> additionalProducts;

    @Expose
    @SerializedName("constructorItems")
    private List<BasketConstructor> constructors;

    @Expose
    @SerializedName("accessories")
    private List<BasketProduct> accessories;

    @Expose
    @SerializedName("street")
    private String street;

    @Expose
    @SerializedName("house")
    private String house;

    /**
     * A Long rather than a long, so a missing time can stay null instead of defaulting to 0.
     */
    @Expose
    @SerializedName("deliveryTimeTimestamp")
    private Long deliveryTimeTimestamp;

    public void setRegionID(int regionID) {
        this.regionID = regionID;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setProducts(List<BasketProduct> products) {
        this.products = products;
    }

    public void setAdditionalProducts(List<BasketProduct> additionalProducts) {
        this.additionalProducts = additionalProducts;
    }

    public void setConstructors(List<BasketConstructor> constructors) {
        this.constructors = constructors;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setDeliveryWayID(int deliveryWayID) {
        this.deliveryWayID = deliveryWayID;
    }

    /**
     * The setter name differs from the field and the JSON key: it fills accessories.
     */
    public void setAccessoryItems(List<BasketProduct> accessories) {
        this.accessories = accessories;
    }

    public void setDeliveryTimeTimestamp(Long deliveryTimeTimestamp) {
        this.deliveryTimeTimestamp = deliveryTimeTimestamp;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    /**
     * Prints the inherited platformType and appID along with the basket fields.
     */
    @Override
    public String toString() {
        return "BasketObject{" +
                "regionID=" + regionID +
                ", promoCode='" + promoCode + '\'' +
                ", sessionID='" + sessionID + '\'' +
                ", deliveryWayID=" + deliveryWayID +
                ", products=" + products +
                ", additionalProducts=" + additionalProducts +
                ", constructors=" + constructors +
                ", accessories=" + accessories +
                ", street=" + street +
                ", house=" + house +
                ", deliveryTimeTimestamp=" + deliveryTimeTimestamp +
                ", platformType='" + platformType + '\'' +
                ", appID='" + appID + '\'' +
                '}';
    }
}
