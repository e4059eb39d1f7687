/*
 * Keeps the control settings from a GetControlSettingItemsResult in their own private preferences
 * file and hands them back as typed values. saveParameters copies the result field by field into
 * that file, passes the currency to LocalizationManager and the work settings to WorkTimeManager.
 * The public getters read each key back and fall back to a fixed default when nothing has been
 * saved yet. All reads and writes go through the private load/save helpers, which share one lazily
 * opened SharedPreferences instance held in a static field. Payment types are stored as a JSON
 * integer list and turned into PaymentMethod constants on read.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;

public class ParametersManager {
    /**
     * Name of the dedicated preferences file; it is not the default preferences file that Settings
     * uses, so Settings.clear leaves these values in place.
     */
    private static final String PREF_NAME = "param";


    /**
     * These strings are the names stored on disk, so renaming one makes values saved under the old
     * name unreadable and the matching getter falls back to its default.
     */
    public static final String PARAM_IS_SHOW_BLOCK_PERSONS = "isShowRowCountPersonsInBlankOrder";
    public static final String PARAM_IS_SHOW_GIFT = "IsShowRowGift";
    public static final String PARAM_URL_ZONES_DELIVERY = "urlZonesDelivery";
    public static final String PARAM_URL_PICKUP_POINTS = "urlPickupPoints";
    public static final String PARAM_URL_SUCCESS_PAYMENT_SBERBANK = "urlSuccessPaymentSB";
    public static final String PARAM_URL_FAIL_PAYMENT_SBERBANK = "urlFailPaymentSB";
    public static final String PARAM_URL_CANCEL_PAYMENT_SBERBANK = "urlCancelPaymentSB";
    public static final String PARAM_URL_SUCCESS_PAYMENT_YANDEX = "urlSuccessPaymentYa";
    public static final String PARAM_URL_FAIL_PAYMENT_YANDEX = "urlFailPaymentYa";
    public static final String PARAM_URL_CANCEL_PAYMENT_YANDEX = "urlCancelPaymentYa";
    public static final String PARAM_WORK_SETTINGS = "workSettings";
    public static final String PARAM_CURRENCY = "currency";
    public static final String PARAM_DARK_PROGRESS_BAR = "darkProgressBar";
    public static final String PARAM_AUTHORIZATION_ENABLED = "isEnabledAuthorization";
    public static final String PARAM_IS_BONUS_ENABLED = "isBonusEnabled";
    public static final String PARAM_BONUS_PERCENT = "bonusPercent";
    public static final String PARAM_MAX_BONUS_PERCENT = "maxBonusPercent";
    public static final String PARAM_BASKET_EMPTY_IMAGE_URL = "basketEmptyImageUrl";
    public static final String PARAM_DELIVERY_TYPE = "deliveryType";
    public static final String PARAM_DATE_TIME_DELIVERY = "dateTimeDelivery";
    public static final String PARAM_DATE_TIME_PICKUP = "dateTimePickup";
    public static final String PARAM_IS_SHOW_RANDOM_PRODUCT_MODIFIERS_BUTTON = "IsShowRandomProductModifiersButton";
    public static final String PARAM_ACCEPT_ORDER_WITHOUT_CONFIRMATION = "acceptOrderWithoutConfirmation";
    public static final String PARAM_ORDER_TIMER_ENABLED = "isOrderTimerEnabled";
    public static final String PARAM_IS_FORCE_STREET_SELECTION = "isForceStreetSelection";
    public static final String PARAM_PAYMENT_TYPES = "paymentTypes";
    public static final String PARAM_IS_SHOW_MAP_ON_APP_START = "isShowMapOnAppStart";
    public static final String PARAM_HIDE_PROMO_CODE_FIELD = "hidePromoCodeField";
    public static final String PARAM_IS_CITY_BY_GEO_ENABLED = "isCityByGeoEnabled";
    public static final String PARAM_TIMEZONE = "timezone";
    public static final String PARAM_REQUEST_ADDRESS_ON_LAUNCH = "requestAddressOnLaunch";

    /**
     * Opened by whichever load or save helper runs first and reused after that. Only the Context
     * of that first call is used to open it; later calls only pass their Context through.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Each value is written with its own apply(), so the in-memory preferences change at once
     * while the disk write happens in the background, and a getter called right after sees the new
     * value. The six online-payment URL keys are written only when getInfoPaymentOnline() is
     * non-null, so a result without that block keeps the previously saved URLs. Every other key is
     * overwritten on each call.
     */
    public static void saveParameters(Context context, GetControlSettingItemsResult getControlSettingItemsResult) {
        saveBoolean(context, PARAM_IS_SHOW_BLOCK_PERSONS, getControlSettingItemsResult.isShowRowCountPersonsInBlankOrder());
        saveBoolean(context, PARAM_IS_SHOW_GIFT, getControlSettingItemsResult.isShowRowGiftInBasket());
        saveString(context, PARAM_URL_ZONES_DELIVERY, getControlSettingItemsResult.getUrlZonesDelivery());
        saveString(context, PARAM_URL_PICKUP_POINTS, getControlSettingItemsResult.getUrlPickupPoints());
        saveBoolean(context, PARAM_IS_BONUS_ENABLED, getControlSettingItemsResult.getBonusEnabled());
        saveInt(context, PARAM_MAX_BONUS_PERCENT, getControlSettingItemsResult.getMaxBonusPercent());
        saveInt(context, PARAM_BONUS_PERCENT, getControlSettingItemsResult.getBonusPercent());
        saveString(context, PARAM_BASKET_EMPTY_IMAGE_URL, getControlSettingItemsResult.getBasketEmptyImageUrl());
        saveBoolean(context, PARAM_IS_SHOW_RANDOM_PRODUCT_MODIFIERS_BUTTON, getControlSettingItemsResult.getShowRandomProductModifiersButton());
        saveInt(context, PARAM_DATE_TIME_DELIVERY, getControlSettingItemsResult.getDateTimeDelivery());
        saveInt(context, PARAM_DATE_TIME_PICKUP, getControlSettingItemsResult.getDateTimePickup());
        saveInt(context, PARAM_DELIVERY_TYPE, getControlSettingItemsResult.getDeliveryType());
        saveBoolean(context, PARAM_DARK_PROGRESS_BAR, getControlSettingItemsResult.getDarkProgressBar());
        saveBoolean(context, PARAM_AUTHORIZATION_ENABLED, getControlSettingItemsResult.isAuthorizationEnabled());
        saveBoolean(context, PARAM_ACCEPT_ORDER_WITHOUT_CONFIRMATION, getControlSettingItemsResult.isAcceptOrderWithoutConfirmationEnabled());
        saveBoolean(context, PARAM_ORDER_TIMER_ENABLED, getControlSettingItemsResult.isOrderTimerEnabled());
        saveBoolean(context, PARAM_IS_FORCE_STREET_SELECTION, getControlSettingItemsResult.isForceStreetSelection());
        // The list is stored as JSON text; getPaymentTypes turns it back into PaymentMethod
        // values.
        saveIntList(context, PARAM_PAYMENT_TYPES, getControlSettingItemsResult.getPaymentTypes());

        // The currency and the work settings are not written under keys of this file by this
        // method; they go to the other managers, and WorkTimeManager also receives the context.
        LocalizationManager.setCurrency(getControlSettingItemsResult.getCurrency());

        WorkTimeManager.saveSettings(context, getControlSettingItemsResult.getWorkSettings());
        if (getControlSettingItemsResult.getInfoPaymentOnline() != null) {
            saveString(context, PARAM_URL_SUCCESS_PAYMENT_SBERBANK, getControlSettingItemsResult.getInfoPaymentOnline().getUrlSuccessPaymentSB());
            saveString(context, PARAM_URL_FAIL_PAYMENT_SBERBANK, getControlSettingItemsResult.getInfoPaymentOnline().getUrlFailPaymentSB());
            saveString(context, PARAM_URL_CANCEL_PAYMENT_SBERBANK, getControlSettingItemsResult.getInfoPaymentOnline().getUrlCancelPaymentSB());
            saveString(context, PARAM_URL_SUCCESS_PAYMENT_YANDEX, getControlSettingItemsResult.getInfoPaymentOnline().getUrlSuccessPaymentYa());
            saveString(context, PARAM_URL_FAIL_PAYMENT_YANDEX, getControlSettingItemsResult.getInfoPaymentOnline().getUrlFailPaymentYa());
            saveString(context, PARAM_URL_CANCEL_PAYMENT_YANDEX, getControlSettingItemsResult.getInfoPaymentOnline().getUrlCancelPaymentYa());
        }
        saveBoolean(context, PARAM_IS_SHOW_MAP_ON_APP_START, getControlSettingItemsResult.isShowMapOnAppStart());
        saveBoolean(context, PARAM_IS_CITY_BY_GEO_ENABLED, getControlSettingItemsResult.isCityByGeoEnabled());
        saveBoolean(context, PARAM_HIDE_PROMO_CODE_FIELD, getControlSettingItemsResult.isHidePromoCodeField());
        saveString(context, PARAM_TIMEZONE, getControlSettingItemsResult.getTimezone());
        saveBoolean(context, PARAM_REQUEST_ADDRESS_ON_LAUNCH, getControlSettingItemsResult.isRequestAddressOnLaunch());
    }

    //Сохранение и загрузка значений

    private static String loadString(Context context, String key, String defValue) {
        // Every helper repeats this null check, because any of them may be the first call on the
        // shared instance. The default value is returned only when the key is absent.
        if (sharedPreferences == null) sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * On Android, putString with a null value removes the key, so a later loadString returns the
     * caller's default.
     */
    private static void saveString(Context context, String key, String value) {
        if (sharedPreferences == null) sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    private static int loadInt(Context context, String key, int defValue) {
        if (sharedPreferences == null) sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * Int and boolean values are stored natively rather than as text, so the matching load helper
     * must be used for each key.
     */
    private static void saveInt(Context context, String key, int value) {
        if (sharedPreferences == null) sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    private static boolean loadBoolean(Context context, String key, boolean defValue) {
        if (sharedPreferences == null) sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        if (sharedPreferences == null) sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * An absent key yields an empty string, which Gson parses to null rather than to an empty
     * list. A stored JSON null also gives null, so callers must check for it, as getPaymentTypes
     * does.
     */
    private static List<Integer> loadIntList(Context context, String key) {
        if (sharedPreferences == null) sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String s = sharedPreferences.getString(key, "");
        Gson gson = new Gson();
        return gson.fromJson(s, new TypeToken<List<Integer>>(){}.getType());
    }

    /**
     * Gson writes a null list as the text null and an empty list as []; loadIntList reads them
     * back as null and as an empty list.
     */
    private static void saveIntList(Context context, String key, List<Integer> value) {
        if (sharedPreferences == null) sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        sharedPreferences.edit().putString(key, gson.toJson(value)).apply();
    }


    /**
     * These defaults apply before the first saveParameters call. This flag, isShowGiftInBasket and
     * isBonusEnabled default to true; most other flags default to false.
     */
    public static boolean isShowCountPersonsInBlankOrder(Context context) {
        return loadBoolean(context, PARAM_IS_SHOW_BLOCK_PERSONS, true);
    }

    public static boolean isShowGiftInBasket(Context context) {
        return loadBoolean(context, PARAM_IS_SHOW_GIFT, true);
    }

    /**
     * The URL getters return an empty string, not null, when nothing was saved.
     */
    public static String getUrlZonesDelivery(Context context) {
        return loadString(context, PARAM_URL_ZONES_DELIVERY, "");
    }

    public static String getUrlPickupPoints(Context context) {
        return loadString(context, PARAM_URL_PICKUP_POINTS, "");
    }

    public static String getSuccessPaymentSberbankURL(Context context) {
        return loadString(context, PARAM_URL_SUCCESS_PAYMENT_SBERBANK, "");
    }

    public static String getFailPaymentSberbankURL(Context context) {
        return loadString(context, PARAM_URL_FAIL_PAYMENT_SBERBANK, "");
    }

    public static String getCancelPaymentSberbankURL(Context context) {
        return loadString(context, PARAM_URL_CANCEL_PAYMENT_SBERBANK, "");
    }

    public static String getSuccessPaymentYandexURL(Context context) {
        return loadString(context, PARAM_URL_SUCCESS_PAYMENT_YANDEX, "");
    }

    public static String getFailPaymentYandexURL(Context context) {
        return loadString(context, PARAM_URL_FAIL_PAYMENT_YANDEX, "");
    }

    public static String getCancelPaymentYandexURL(Context context) {
        return loadString(context, PARAM_URL_CANCEL_PAYMENT_YANDEX, "");
    }

    public static boolean isDarkProgressBarEnabled(Context context) {
        return loadBoolean(context, PARAM_DARK_PROGRESS_BAR, false);
    }

    public static boolean isBonusEnabled(Context context) {
        return loadBoolean(context, PARAM_IS_BONUS_ENABLED, true);
    }

    /**
     * Before any save, getMaxBonusPercent reads 0 while getBonusPercent reads 100.
     */
    public static int getMaxBonusPercent(Context context) {
        return loadInt(context, PARAM_MAX_BONUS_PERCENT, 0);
    }

    public static int getBonusPercent(Context context) {
        return loadInt(context, PARAM_BONUS_PERCENT, 100);
    }

    public static boolean isAuthorizationEnabled(Context context) {
        return loadBoolean(context, PARAM_AUTHORIZATION_ENABLED, false);
    }

    public static String getBasketEmptyImageUrl(Context context) {
        return loadString(context, PARAM_BASKET_EMPTY_IMAGE_URL, "");
    }

    public static boolean isShowRandomModifiersButton(Context context) {
        return loadBoolean(context, PARAM_IS_SHOW_RANDOM_PRODUCT_MODIFIERS_BUTTON, false);
    }

    /**
     * Defaults to 1, as getDateTimePickup does; getDeliveryType defaults to 0 instead.
     */
    public static int getDateTimeDelivery(Context context) {
        return loadInt(context, PARAM_DATE_TIME_DELIVERY, 1);
    }

    public static int getDateTimePickup(Context context) {
        return loadInt(context, PARAM_DATE_TIME_PICKUP, 1);
    }

    public static int getDeliveryType(Context context) {
        return loadInt(context, PARAM_DELIVERY_TYPE, 0);
    }

    public static boolean isAcceptOrderWithoutConfirmationEnabled(Context context) {
        return loadBoolean(context, PARAM_ACCEPT_ORDER_WITHOUT_CONFIRMATION, false);
    }

    public static boolean isOrderTimerEnabled(Context context) {
        return loadBoolean(context, PARAM_ORDER_TIMER_ENABLED, false);
    }

    public static boolean isForceStreetSelection(Context context) {
        return loadBoolean(context, PARAM_IS_FORCE_STREET_SELECTION, false);
    }

    /**
     * Each stored integer is used as an ordinal into PaymentMethod.values(). Order and duplicates
     * are kept, and ordinals at or beyond the enum length are dropped. Example: if PaymentMethod
     * had five constants, a stored [0, 4, 7] gives only values()[0], since 4 is excluded and 7 is
     * out of range.
     */
    public static List<PaymentMethod> getPaymentTypes(Context context) {
        List<Integer> paymentTypes = loadIntList(context, PARAM_PAYMENT_TYPES);
        List<PaymentMethod> paymentMethodList = new ArrayList<>();
        // With nothing saved, or with a saved null list, the caller gets an empty list rather than
        // null.
        if (paymentTypes == null) return paymentMethodList;
        for (Integer i : paymentTypes) {
            //Тип оплаты 4 в список не добавляется
            if (i < PaymentMethod.values().length && i != 4) {
                paymentMethodList.add(PaymentMethod.values()[i]);
            }
        }
        return paymentMethodList;
    }

    public static boolean isShowMapOnAppStart(Context context) {
        return loadBoolean(context, PARAM_IS_SHOW_MAP_ON_APP_START, false);
    }

    public static boolean isHidePromoCodeField(Context context) {
        return loadBoolean(context, PARAM_HIDE_PROMO_CODE_FIELD, false);
    }

    public static boolean isCityByGeoEnabled(Context context) {
        return loadBoolean(context, PARAM_IS_CITY_BY_GEO_ENABLED, false);
    }

    /**
     * Unlike the URL getters, this returns null when no timezone was saved.
     */
    public static String getTimezone(Context context) {
        return loadString(context, PARAM_TIMEZONE, null);
    }

    public static boolean isRequestAddressOnLaunch(Context context) {
        return loadBoolean(context, PARAM_REQUEST_ADDRESS_ON_LAUNCH, false);
    }
}
