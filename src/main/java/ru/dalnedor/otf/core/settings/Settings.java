/*
 * Stores the user profile, saved addresses, city, splash image URLs and assorted app flags in the
 * app's default SharedPreferences, so they survive restarts. Each static setter writes one key
 * with apply() and each getter reads it back with a fixed default. No instance is cached: every
 * call looks the preferences up again from the given Context. The address list is stored through
 * Gson as one JSON string. clearUserData resets only the profile, while clear resets everything in
 * the default file.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.Address;

public class Settings {

    /**
     * Keys for the user profile. clearUserData removes all of them except PARAM_USER_ID and
     * PARAM_FIREBASE_TOKEN.
     */
    private static final String PARAM_USER_ID = "user_id";
    private static final String PARAM_USER_NAME = "user_name";
    private static final String PARAM_USER_PHONE = "user_phone";
    private static final String PARAM_USER_SEX = "user_sex";
    private static final String PARAM_USER_EMAIL = "user_email";
    private static final String PARAM_USER_BONUS_BALANCE = "user_bonus_balance";
    private static final String PARAM_USER_DATE_OF_BIRTH = "user_date_of_birth";
    private static final String PARAM_USER_IS_AUTHORIZED = "user_is_authorized";
    private static final String PARAM_FIREBASE_TOKEN = "firebase_token";

    /**
     * Wipes every key in the default preferences, including addresses, city, project id and token,
     * but not the separate file used by ParametersManager.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The whole list is rewritten as one JSON string under address_list; there is no per-item
     * storage, so each change costs a full rewrite.
     */
    public static void setAddressList(Context context, List<Address> addressList) {
        Gson gson = new Gson();
        String json = gson.toJson(addressList, new TypeToken<List<Address>>() {
        }.getType());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("address_list", json).apply();
    }

    /**
     * Returns an empty list when nothing was saved. The list is decoded fresh from JSON, so
     * changing it stores nothing until setAddressList is called, as deleteAddress does.
     */
    public static List<Address> getAddressList(Context context) {
        Gson gson = new Gson();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("address_list", null);
        if (json == null) return new ArrayList<>();
        return gson.fromJson(json,
                new TypeToken<List<Address>>() {
                }.getType());

    }

    /**
     * Only the first address with a matching id is removed, and the list is written back even when
     * none matches. Example: stored ids [3, 5, 3] with addr_id 3 leave [5, 3].
     */
    public static void deleteAddress(Context context, int addr_id) {
        List<Address> addressList = getAddressList(context);
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).getId() == addr_id) {
                addressList.remove(i);
                break;
            }
        }
        setAddressList(context, addressList);
    }

    /**
     * Passing null removes the key, and getUserID then reports null.
     */
    public static void setUserID(Integer id, Context context) {
        if (id == null) PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PARAM_USER_ID).apply();
        else PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PARAM_USER_ID, id).apply();
    }

    public static Integer getUserID(Context context) {
        // -1 marks an absent id, so a stored id of -1 also reads back as null.
        int userID = PreferenceManager.getDefaultSharedPreferences(context).getInt(PARAM_USER_ID, -1);
        return userID == -1 ? null : userID;
    }

    public static void setUserName(String userName, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PARAM_USER_NAME, userName).apply();
    }

    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PARAM_USER_NAME, null);
    }

    public static void setUserPhone(String phone, Context context) {
        // The number is stored already passed through LocalizationManager.phoneToRaw, and
        // getUserPhone applies it again on every read.
        String rawPhone = LocalizationManager.phoneToRaw(phone);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PARAM_USER_PHONE, rawPhone).apply();
    }

    public static String getUserPhone(Context context) {
        String s = PreferenceManager.getDefaultSharedPreferences(context).getString(PARAM_USER_PHONE, null);
        if (s == null) return null;
        else return LocalizationManager.phoneToRaw(s);
    }

    public static void setUserSex(String sex, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PARAM_USER_SEX, sex).apply();
    }

    public static String getUserSex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PARAM_USER_SEX, null);
    }

    public static void setUserEmail(String email, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PARAM_USER_EMAIL, email).apply();
    }

    public static String getUserEmail(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PARAM_USER_EMAIL, null);
    }

    /**
     * The balance reads 0 when unset, and getUserBonusBalanceString formats that number through
     * Utils.formatBonuses.
     */
    public static void setUserBonusBalance(float balance, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(PARAM_USER_BONUS_BALANCE, balance).apply();
    }

    public static float getUserBonusBalance(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(PARAM_USER_BONUS_BALANCE, 0f);
    }

    public static String getUserBonusBalanceString(Context context) {
        return Utils.formatBonuses(getUserBonusBalance(context));
    }

    /**
     * Reads back as 0 when unset, so an unset date looks the same as a stored 0.
     */
    public static void setUserDateOfBirth(long dateOfBirth, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PARAM_USER_DATE_OF_BIRTH, dateOfBirth).apply();
    }

    public static long getUserDateOfBirth(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PARAM_USER_DATE_OF_BIRTH, 0);
    }

    public static void setAuthorized(boolean authorized, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PARAM_USER_IS_AUTHORIZED, authorized).apply();
    }

    public static boolean isAuthorized(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PARAM_USER_IS_AUTHORIZED, false);
    }

    /**
     * Removes the seven profile keys, each with its own apply(). The user id, addresses, city,
     * project id and token are kept.
     */
    public static void clearUserData(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PARAM_USER_NAME).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PARAM_USER_PHONE).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PARAM_USER_SEX).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PARAM_USER_EMAIL).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PARAM_USER_BONUS_BALANCE).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PARAM_USER_DATE_OF_BIRTH).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PARAM_USER_IS_AUTHORIZED).apply();
    }

    /**
     * The splash image getters return an empty string when unset, while most profile getters
     * return null.
     */
    public static void setSplashImage(String url, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("splash_image", url).apply();
    }

    public static String getSplashImage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("splash_image", "");
    }

    public static void setTopSplashImage(String url, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("top_splash_image", url).apply();
    }

    public static String getTopSplashImage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("top_splash_image", "");
    }

    public static void setBottomSplashImage(String url, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("bottom_splash_image", url).apply();
    }

    public static String getBottomSplashImage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("bottom_splash_image", "");
    }

    /**
     * Reads back as -1 when no city was saved.
     */
    public static int getCityID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("city_id", -1);
    }

    public static void setCityID(int city_id, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("city_id", city_id).apply();
    }

    public static String getCityName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("city_name", null);
    }

    public static void setCityName(String city_name, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("city_name", city_name).apply();
    }

    /**
     * Defaults to true, so the alert keeps showing until false is stored.
     */
    public static boolean isShowAgeRestrictionAlert(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_age_restriction_alert", true);
    }

    public static void setShowAgeRestrictionAlert(boolean show, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_age_restriction_alert", show).apply();
    }

    public static int getOrderTimerMinutes(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("order_timer_minutes", 0);
    }

    public static void setOrderTimerMinutes(int minutes, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("order_timer_minutes", minutes).apply();
    }

    public static String getProjectID(Context context) {
        // With the empty-string default, an unset project id reads back as an empty string rather
        // than null.
        return Objects.requireNonNull(PreferenceManager.getDefaultSharedPreferences(context).getString("project_id", ""));
    }

    public static void setProjectID(String project_id, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("project_id", project_id).apply();
    }

    public static String getRestaurantName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("restaurant_name", null);
    }

    public static void setRestaurantName(String restaurantName, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("restaurant_name", restaurantName).apply();
    }

    /**
     * Returns a boxed Boolean, which is false when unset.
     */
    public static Boolean isAuthSkipped(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_auth_skipped", false);
    }

    public static void setAuthSkipped(boolean isSkipped, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_auth_skipped", isSkipped).apply();
    }

    /**
     * Reads back as null until setFirebaseToken stores a value, and clearUserData does not remove
     * it.
     */
    public static String getFirebaseToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PARAM_FIREBASE_TOKEN, null);
    }

    public static void setFirebaseToken(String firebaseToken, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PARAM_FIREBASE_TOKEN, firebaseToken).apply();
    }
}
