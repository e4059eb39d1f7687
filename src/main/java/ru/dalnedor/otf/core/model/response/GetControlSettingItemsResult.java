/*
 * Holds the app-wide settings the server returns: display toggles, bonus rules, payment and
 * delivery options, map and location behaviour, currency, a WorkSettings object and timezone, plus
 * CommonResult's success and error fields. Gson fills it through the implicit no-arg constructor,
 * so each field initializer is the value used when the reply leaves out that key. Each getter
 * returns its stored value, except getWorkSettings, which returns a default object when none was
 * sent.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.Currency;
import ru.dalnedor.otf.core.model.InfoPaymentOnline;
import ru.dalnedor.otf.core.model.WorkSettings;

public class GetControlSettingItemsResult extends CommonResult
{
    /**
     * Read from IsShowRowGift with a capital I. JSON keys are case-sensitive, so a key spelled
     * isShowRowGift would not match and the default of true would stay.
     */
    @Expose
    @SerializedName("IsShowRowGift")
    private boolean showRowGiftInBasket = true;

    @Expose
    @SerializedName("isShowRowCountPersonsInBlankOrder")
    private boolean showRowCountPersonsInBlankOrder = true;

    @Expose
    @SerializedName("darkProgressBar")
    private boolean darkProgressBar = false;

    @Expose
    @SerializedName("isBonusEnabled")
    private boolean bonusEnabled = false;

    /**
     * Missing keys leave bonusPercent at 10 and maxBonusPercent at 100; values from the server are
     * stored as given.
     */
    @Expose
    @SerializedName("bonusPercent")
    private int bonusPercent = 10;

    @Expose
    @SerializedName("maxBonusPercent")
    private int maxBonusPercent = 100;

    /**
     * These fields have no initializer and are null when their keys are missing:
     * infoPaymentOnline, urlZonesDelivery, urlPickupPoints, currency, paymentTypes, workSettings
     * and timezone. Of these, only workSettings is covered by its getter.
     */
    @Expose
    @SerializedName("infoOnlinePayment")
    private InfoPaymentOnline infoPaymentOnline;

    @Expose
    @SerializedName("urlZonesDelivery")
    private String urlZonesDelivery;

    @Expose
    @SerializedName("urlPickupPoints")
    private String urlPickupPoints;

    @Expose
    @SerializedName("basketEmptyImageUrl")
    private String basketEmptyImageUrl = "";

    @Expose
    @SerializedName("isEnabledAuthorization")
    private boolean authorizationEnabled = false;

    @Expose
    @SerializedName("IsShowRandomProductModifiersButton")
    private boolean showRandomProductModifiersButton = false;

    /**
     * dateTimeDelivery and dateTimePickup default to 1, and deliveryType to 0, when their keys are
     * missing.
     */
    @Expose
    @SerializedName("dateTimeDelivery")
    private int dateTimeDelivery = 1;

    @Expose
    @SerializedName("dateTimePickup")
    private int dateTimePickup = 1;

    @Expose
    @SerializedName("deliveryType")
    private int deliveryType = 0;

    @Expose
    @SerializedName("currency")
    private Currency currency;

    @Expose
    @SerializedName("acceptOrderWithoutConfirmation")
    private boolean acceptOrderWithoutConfirmation =  false;

    @Expose
    @SerializedName("isOrderTimerEnabled")
    private boolean orderTimerEnabled = false;

    @Expose
    @SerializedName("isForceStreetSelection")
    private boolean isForceStreetSelection = false;

    @Expose
    @SerializedName("paymentTypes")
    private List<Integer> paymentTypes;

    @Expose
    @SerializedName("workSettings")
    private WorkSettings workSettings;

    @Expose
    @SerializedName("isShowMapOnAppStart")
    private boolean showMapOnAppStart = false;

    @Expose
    @SerializedName("hidePromoCodeField")
    private boolean hidePromoCodeField = false;

    @Expose
    @SerializedName("isCityByGeoEnabled")
    private boolean cityByGeoEnabled = false;

    @Expose
    @SerializedName("timezone")
    private String timezone;

    /**
     * Has no initializer, so it is false when the key is missing.
     */
    @Expose
    @SerializedName("requestAddressOnLaunch")
    private boolean requestAddressOnLaunch;

    public Currency getCurrency()
    {
        return currency;
    }

    public InfoPaymentOnline getInfoPaymentOnline()
    {
        return infoPaymentOnline;
    }

    public boolean isShowRowGiftInBasket()
    {
        return showRowGiftInBasket;
    }

    public boolean isShowRowCountPersonsInBlankOrder()
    {
        return showRowCountPersonsInBlankOrder;
    }

    public String getUrlZonesDelivery()
    {
        return urlZonesDelivery;
    }

    public String getUrlPickupPoints()
    {
        return urlPickupPoints;
    }

    /**
     * The boolean getters mix prefixes: getBonusEnabled, getShowRandomProductModifiersButton and
     * getDarkProgressBar use get, while the rest use is.
     */
    public boolean getBonusEnabled()
    {
        return bonusEnabled;
    }

    public int getMaxBonusPercent()
    {
        return maxBonusPercent;
    }

    public int getBonusPercent()
    {
        return bonusPercent;
    }

    public boolean isAuthorizationEnabled()
    {
        return authorizationEnabled;
    }

    public String getBasketEmptyImageUrl()
    {
        return basketEmptyImageUrl;
    }

    public boolean getShowRandomProductModifiersButton()
    {
        return showRandomProductModifiersButton;
    }

    public int getDateTimeDelivery()
    {
        return dateTimeDelivery;
    }

    public int getDateTimePickup()
    {
        return dateTimePickup;
    }

    public boolean getDarkProgressBar()
    {
        return darkProgressBar;
    }

    public int getDeliveryType()
    {
        return deliveryType;
    }

    public boolean isAcceptOrderWithoutConfirmationEnabled()
    {
        return acceptOrderWithoutConfirmation;
    }

    public boolean isOrderTimerEnabled()
    {
        return orderTimerEnabled;
    }

    public boolean isForceStreetSelection()
    {
        return isForceStreetSelection;
    }

    /**
     * Returns null when the reply had no paymentTypes key.
     */
    public List<Integer> getPaymentTypes()
    {
        return paymentTypes;
    }

    /**
     * While the field is null, every call returns a new WorkSettings that is not stored. Changes
     * made to the returned object are therefore lost, and two calls return different instances.
     */
    public WorkSettings getWorkSettings()
    {
        return workSettings == null ? new WorkSettings() : workSettings;
    }

    public boolean isShowMapOnAppStart()
    {
        return showMapOnAppStart;
    }

    public boolean isHidePromoCodeField()
    {
        return hidePromoCodeField;
    }

    public boolean isCityByGeoEnabled()
    {
        return cityByGeoEnabled;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public boolean isRequestAddressOnLaunch()
    {
        return requestAddressOnLaunch;
    }
}
