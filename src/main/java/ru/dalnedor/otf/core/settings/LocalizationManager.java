/*
 * Keeps localized interface strings from the server in the private "localization" preferences
 * file, where each getter reads its key and falls back to an app resource, a fixed Russian
 * literal, an empty string or null. saveLocalization writes the strings of a
 * LocalizationStringsResponse under the same keys. It also holds the payment currency in a static
 * field, whose number code selects the phone hint, mask, country code and formatting: 933 selects
 * the +375 forms and any other code the +7 forms. Both the preferences handle and the currency are
 * static and created lazily on first use.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.model.Currency;
import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;

public class LocalizationManager {
    /**
     * These keys serve both as Gson field names in LocalizationStringsResponse and as preference
     * keys, so loadString reads exactly what saveLocalization wrote.
     */
    public static final String STRING_WELCOME_TEXT = "welcome_text";
    public static final String STRING_BASKET_EMPTY_TITLE = "basket_empty_title";
    public static final String STRING_BASKET_EMPTY_SUBTITLE = "basket_empty_subtitle";
    public static final String STRING_ORDERS_EMPTY_TITLE = "orders_empty_title";
    public static final String STRING_ORDERS_EMPTY_SUBTITLE = "orders_empty_subtitle";
    public static final String STRING_ORDER_DONE_SUBTITLE = "order_done_subtitle";
    public static final String STRING_CITY_TITLE = "city_title";
    public static final String STRING_RESTAURANT_TITLE = "restaurant_title";
    public static final String STRING_ORDER_TIMER_FINISH_TEXT = "order_timer_finish_text";
    public static final String STRING_HOW_TO_SPEND_BONUS_DESCRIPTION = "how_to_spend_bonus_description";
    public static final String STRING_HOW_TO_GET_BONUS_DESCRIPTION = "how_to_get_bonus_description";
    public static final String STRING_PAYMENT_METHOD_CARD_COURIER_NAME = "payment_method_card_courier_name";
    public static final String STRING_PICKUP = "pickup";
    public static final String STRING_PICKUP_POINT = "pickup_point";
    public static final String STRING_PICKUP_POINT_NOT_SELECTED = "pickup_point_not_selected";
    public static final String STRING_PICKUP_POINT_SELECTION = "pickup_point_selection";

    /**
     * Created from the context of the first load or save call and reused for all later calls,
     * whatever context those pass.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Null until setCurrency is called or getCurrency builds its default.
     */
    private static Currency currency;


    /**
     * Текст приветствия на экране выбора города
     */
    public static String getWelcomeText(Context context) {
        // Defaults to an empty string rather than a resource, so with nothing saved the caller
        // gets "".
        return loadString(context, STRING_WELCOME_TEXT, "");
    }

    /**
     * Заголовок "Корзина пуста" в соответствии с языком, на котором авторизовался пользователь
     */
    public static String getBasketEmptyTitle(Context context) {
        // Stored server text takes priority, and the app resource is only used when the key is
        // missing from preferences.
        return loadString(context, STRING_BASKET_EMPTY_TITLE, context.getString(R.string.basket_empty_title));
    }

    /**
     * Подзаголовок "Корзина пуста" в соответствии с языком, на котором авторизовался пользователь
     */
    public static String getBasketEmptySubtitle(Context context) {
        return loadString(context, STRING_BASKET_EMPTY_SUBTITLE, "");
    }

    /**
     * Заголовок пустого списка заказов в соответствии с языком, на котором авторизовался пользователь
     */
    public static String getOrdersEmptyTitle(Context context) {
        return loadString(context, STRING_ORDERS_EMPTY_TITLE, context.getString(R.string.orders_empty_title));
    }

    /**
     * Подзаголовок пустого списка заказов в соответствии с языком, на котором авторизовался пользователь
     */
    public static String getOrdersEmptySubtitle(Context context) {
        return loadString(context, STRING_ORDERS_EMPTY_SUBTITLE, context.getString(R.string.orders_empty_subtitle));
    }

    /**
     * Подзаголовок на экране "Ваш заказ оплачен"
     */
    public static String getOrderDoneSubtitle(Context context) {
        return loadString(context, STRING_ORDER_DONE_SUBTITLE, context.getString(R.string.order_done_subtitle));
    }

    /**
     * Заголовок выбора города
     */
    public static String getCityTitle(Context context) {
        return loadString(context, STRING_CITY_TITLE, context.getString(R.string.city_title));
    }

    /**
     * Заголовок выбора ресторана
     */
    public static String getRestaurantTitle(Context context) {
        return loadString(context, STRING_RESTAURANT_TITLE, context.getString(R.string.restaurant_title));
    }


    /**
     * Текст по окончании таймера заказа
     */
    public static String getOrderTimerFinishText(Context context) {
        return loadString(context, STRING_ORDER_TIMER_FINISH_TEXT, context.getString(R.string.order_timer_finish));
    }

    /**
     * Информация о том, как потратить бонусы
     */
    public static String getHowToSpendBonusDescription(Context context) {
        // Returns null when the server never sent this text, so callers must handle null.
        return loadString(context, STRING_HOW_TO_SPEND_BONUS_DESCRIPTION, null);
    }

    /**
     * Информация о том, как получить бонусы
     */
    public static String getHowToGetBonusDescription(Context context) {
        // Same null default as the spend description, so an absent value yields null.
        return loadString(context, STRING_HOW_TO_GET_BONUS_DESCRIPTION, null);
    }

    /**
     * Название способа оплаты картами курьеру
     */
    public static String getPaymentMethodCardCourierName(Context context) {
        // The default is a fixed Russian literal, not a resource, so it does not follow the device
        // language.
        return loadString(context, STRING_PAYMENT_METHOD_CARD_COURIER_NAME, "Оплата картой курьеру");
    }

    /**
     * Единственное число для "Самовывоз"
     */
    public static String getPickupString(Context context) {
        return loadString(context, STRING_PICKUP, "Самовывоз");
    }

    /**
     * Единственное число для "Точка самовывоза"
     */
    public static String getPickupPointString(Context context) {
        return loadString(context, STRING_PICKUP_POINT, context.getString(R.string.pickup_point));
    }

    /**
     * Единственное число для "Не выбрана точка самовывоза"
     */
    public static String getPickupPointNotSelectedString(Context context) {
        return loadString(context, STRING_PICKUP_POINT_NOT_SELECTED, "Не выбрана точка самовывоза");
    }

    /**
     * Текст "Выберите пункт самовывоза"
     */
    public static String getPickupPointSelectionString(Context context) {
        return loadString(context, STRING_PICKUP_POINT_SELECTION, "Выберите пункт самовывоза");
    }


    /** Валюта, в которой совершаются платежи */
    public static Currency getCurrency() {
        // The default is built once and kept, so later calls return the same instance until
        // setCurrency replaces it.
        if (currency == null) {
            // В качестве дефолтного значения отдаем рубли
            currency = new Currency(643, "RUB", "&#8381;", "");
        }

        return currency;
    }

    /**
     * Passing null makes the next getCurrency call rebuild the default.
     */
    public static void setCurrency(Currency currency) {
        LocalizationManager.currency = currency;
    }


    /**
     * Плейсхолдер для поля ввода номера телефона согласно текущих настроек приложения
     */
    public static String getNumberHint() {
        // 933 — код белорусского рубля
        if (LocalizationManager.getCurrency().getNumberCode() != 933) {
            // Ten placeholder dots for the +7 form, against nine for code 933.
            return "●●●●●●●●●●";
        } else {
            return "●●●●●●●●●";
        }
    }

    /**
     * Маска для поля ввода номера телефона согласно текущих настроек приложения
     */
    public static String getNumberMask() {
        if (LocalizationManager.getCurrency().getNumberCode() != 933) {
            // The mask separates groups with an en dash, while applyMaskToPhone uses a hyphen;
            // phoneToRaw strips both, so either form reduces to digits.
            return "+7 (###) ###–##–##";
        } else {
            return "+375 ##-###-##-##";
        }
    }

    /**
     * Кода страны (региона) согласно текущих настроек приложения
     */
    public static String getPhoneCode() {
        if (LocalizationManager.getCurrency().getNumberCode() != 933) {
            return "+7";
        } else {
            return "+375";
        }
    }

    /**
     * Функция применения маски к номеру
     */
    public static String applyMaskToPhone(String phone) {
        // Example for code 933: "+375 29-123-45-67" becomes "375291234567", and substrings 3–5,
        // 5–8, 8–10 and 10–12 give "29", "123", "45", "67". For other codes, "+7 (912) 345-67-89"
        // becomes "79123456789" and is rebuilt the same way. A raw number shorter than 11 digits,
        // or 12 for 933, makes substring throw StringIndexOutOfBoundsException.
        String phoneNum = phoneToRaw(phone);
        if (LocalizationManager.getCurrency().getNumberCode() != 933) {
            // Index 0 is skipped because it holds the leading 7, so a number given with 8 still
            // formats once phoneToRaw has rewritten it.
            return "+7 (" + phoneNum.substring(1,4) + ") " + phoneNum.substring(4,7) + "-" + phoneNum.substring(7,9) + "-" + phoneNum.substring(9,11);
        } else {
            return "+375 " + phoneNum.substring(3,5) + "-" + phoneNum.substring(5,8) + "-" + phoneNum.substring(8,10) + "-" + phoneNum.substring(10,12);
        }
    }

    /**
     * Превращает из номера телефона с маской получает номер только цифрами
     */
    public static String phoneToRaw(String phone) {
        // Only plus signs, spaces, hyphens, en dashes and parentheses are removed; any other
        // character, such as a dot or a letter, stays in the result.
        String phoneNum = phone.replace("+", "").replace(" ", "").replace("-", "").replace("–", "").replace("(", "").replace(")", "");

        // Если указан номер вида 89 - преобразуем в 79 (РФ)
        if (LocalizationManager.getCurrency().getNumberCode() != 933) {
            // Example: "8 912 345 67 89" becomes "89123456789", then "79123456789". replaceFirst
            // changes only the leading 8, which startsWith has just confirmed. For code 933 no
            // digit is rewritten.
            if (phoneNum.startsWith("8")) {
                phoneNum = phoneNum.replaceFirst("8", "7");
            }
        }

        return phoneNum;
    }


    // Сохранение полученных с сервера локализованных строк
    public static void saveLocalization(Context context, LocalizationStringsResponse localizationStringsResponse) {
        // A null reply or a null localizations object returns early, leaving every stored string
        // unchanged.
        if (localizationStringsResponse == null || localizationStringsResponse.getLocalizations() == null) return;

        // Для тех строк которых нет - сохраняем дефолт
        saveString(context, STRING_WELCOME_TEXT, localizationStringsResponse.getLocalizations().getWelcomeText());
        // Every key is written even when its value is null, because putString with null removes
        // the key, so the matching getter returns its default rather than a stale server value.
        saveString(context, STRING_BASKET_EMPTY_TITLE, localizationStringsResponse.getLocalizations().getBasketEmptyTitle());
        saveString(context, STRING_BASKET_EMPTY_SUBTITLE, localizationStringsResponse.getLocalizations().getBasketEmptySubtitle());
        saveString(context, STRING_ORDERS_EMPTY_TITLE, localizationStringsResponse.getLocalizations().getOrdersEmptyTitle());
        saveString(context, STRING_ORDERS_EMPTY_SUBTITLE, localizationStringsResponse.getLocalizations().getOrdersEmptySubtitle());
        saveString(context, STRING_ORDER_DONE_SUBTITLE, localizationStringsResponse.getLocalizations().getOrderDoneSubtitle());
        saveString(context, STRING_CITY_TITLE, localizationStringsResponse.getLocalizations().getCityTitle());
        saveString(context, STRING_RESTAURANT_TITLE, localizationStringsResponse.getLocalizations().getRestaurantTitle());
        saveString(context, STRING_ORDER_TIMER_FINISH_TEXT, localizationStringsResponse.getLocalizations().getOrderTimerFinishText());
        saveString(context, STRING_HOW_TO_SPEND_BONUS_DESCRIPTION, localizationStringsResponse.getLocalizations().getHowToSpendBonusDescription());
        saveString(context, STRING_HOW_TO_GET_BONUS_DESCRIPTION, localizationStringsResponse.getLocalizations().getHowToGetBonusDescription());
        saveString(context, STRING_PAYMENT_METHOD_CARD_COURIER_NAME, localizationStringsResponse.getLocalizations().getPaymentMethodCardCourierName());
        saveString(context, STRING_PICKUP, localizationStringsResponse.getLocalizations().getPickupString());
        saveString(context, STRING_PICKUP_POINT, localizationStringsResponse.getLocalizations().getPickupPointString());
        saveString(context, STRING_PICKUP_POINT_NOT_SELECTED, localizationStringsResponse.getLocalizations().getPickupPointNotSelectedString());
        saveString(context, STRING_PICKUP_POINT_SELECTION, localizationStringsResponse.getLocalizations().getPickupPointSelectionString());
    }


    /**
     * Shared by every getter, it returns the stored value, or defaultValue when the key is absent.
     */
    private static String loadString(Context context, String key, String defaultValue) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("localization", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Each call opens its own editor and applies it, so saveLocalization performs sixteen separate
     * applies.
     */
    private static void saveString(Context context, String key, String value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("localization", Context.MODE_PRIVATE);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadString right after a save already sees the new value.
        sharedPreferences
                .edit()
                .putString(key, value)
                .apply();
    }

}
