/*
 * Holds a server reply that carries localized interface strings under the JSON key
 * "localizations". Gson fills the inner class, mapping each JSON key to one String field. The keys
 * are LocalizationManager's constants, so the JSON names and the preference keys in which
 * LocalizationManager.saveLocalization stores every getter's value are the same strings.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.core.settings.LocalizationManager;

public class LocalizationStringsResponse extends CommonResult {

    /**
     * Stays null when the reply has no "localizations" object, and saveLocalization then returns
     * without touching any stored string.
     */
    @SerializedName("localizations")
    @Expose
    private LocalizationStrings localizations;


    /**
     * May return null, and callers such as saveLocalization check for it before reading the inner
     * strings.
     */
    public LocalizationStrings getLocalizations() {
        return localizations;
    }

    /**
     * A field whose key is absent from the JSON stays null, and saving that null removes the
     * stored preference, so LocalizationManager's getter falls back to its own default instead of
     * keeping an older server value.
     */
    public class LocalizationStrings {

        /**
         * Renaming a constant in LocalizationManager changes both the expected JSON key and the
         * stored preference key, so the server and any strings already saved must use the new
         * name.
         */
        @SerializedName(LocalizationManager.STRING_WELCOME_TEXT)
        @Expose
        private String welcomeText;

        @SerializedName(LocalizationManager.STRING_BASKET_EMPTY_TITLE)
        @Expose
        private String basketEmptyTitle;

        @SerializedName(LocalizationManager.STRING_BASKET_EMPTY_SUBTITLE)
        @Expose
        private String basketEmptySubtitle;

        @SerializedName(LocalizationManager.STRING_ORDERS_EMPTY_TITLE)
        @Expose
        private String ordersEmptyTitle;

        @SerializedName(LocalizationManager.STRING_ORDERS_EMPTY_SUBTITLE)
        @Expose
        private String ordersEmptySubtitle;

        @SerializedName(LocalizationManager.STRING_ORDER_DONE_SUBTITLE)
        @Expose
        private String orderDoneSubtitle;

        @SerializedName(LocalizationManager.STRING_CITY_TITLE)
        @Expose
        private String cityTitle;

        @SerializedName(LocalizationManager.STRING_RESTAURANT_TITLE)
        @Expose
        private String restaurantTitle;

        @SerializedName(LocalizationManager.STRING_ORDER_TIMER_FINISH_TEXT)
        @Expose
        private String orderTimerFinishText;

        /**
         * For both bonus descriptions the LocalizationManager getters default to null, so a
         * missing key here reaches the screens as null rather than as placeholder text.
         */
        @SerializedName(LocalizationManager.STRING_HOW_TO_SPEND_BONUS_DESCRIPTION)
        @Expose
        private String howToSpendBonusDescription;

        @SerializedName(LocalizationManager.STRING_HOW_TO_GET_BONUS_DESCRIPTION)
        @Expose
        private String howToGetBonusDescription;

        @SerializedName(LocalizationManager.STRING_PAYMENT_METHOD_CARD_COURIER_NAME)
        @Expose
        private String paymentMethodCardCourierName;

        @SerializedName(LocalizationManager.STRING_PICKUP)
        @Expose
        private String pickupString;

        @SerializedName(LocalizationManager.STRING_PICKUP_POINT)
        @Expose
        private String pickupPointString;

        @SerializedName(LocalizationManager.STRING_PICKUP_POINT_NOT_SELECTED)
        @Expose
        private String pickupPointNotSelectedString;

        @SerializedName(LocalizationManager.STRING_PICKUP_POINT_SELECTION)
        @Expose
        private String pickupPointSelectionString;



        /**
         * Each getter returns the deserialized value as is, without trimming or substituting a
         * default, and may return null.
         */
        public String getWelcomeText() {
            return welcomeText;
        }

        public String getBasketEmptyTitle() {
            return basketEmptyTitle;
        }

        public String getBasketEmptySubtitle() {
            return basketEmptySubtitle;
        }

        public String getOrdersEmptyTitle() {
            return ordersEmptyTitle;
        }

        public String getOrdersEmptySubtitle() {
            return ordersEmptySubtitle;
        }

        public String getOrderDoneSubtitle() {
            return orderDoneSubtitle;
        }

        public String getCityTitle() {
            return cityTitle;
        }

        public String getRestaurantTitle() {
            return restaurantTitle;
        }

        public String getOrderTimerFinishText() {
            return orderTimerFinishText;
        }

        public String getHowToSpendBonusDescription() {
            return howToSpendBonusDescription;
        }

        public String getHowToGetBonusDescription() {
            return howToGetBonusDescription;
        }

        public String getPaymentMethodCardCourierName() {
            return paymentMethodCardCourierName;
        }

        public String getPickupString() {
            return pickupString;
        }

        public String getPickupPointString() {
            return pickupPointString;
        }

        public String getPickupPointNotSelectedString() {
            return pickupPointNotSelectedString;
        }

        public String getPickupPointSelectionString() {
            return pickupPointSelectionString;
        }
    }
}
