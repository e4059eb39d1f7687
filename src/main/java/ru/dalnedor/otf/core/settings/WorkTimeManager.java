/*
 * Stores a restaurant's working-hours settings in a private preferences store and reads them back
 * with defaults. saveSettings writes the start time, end time and message as strings. It converts
 * the three minimum-time values to ints through parseInt, falling back to 90, 90 and 10 minutes.
 * Every read and write goes through getPreferences, which caches the store from the first call in
 * a static field. The time getters pad single-digit hours, and isWorkTimeEnabled treats hours as
 * set only when both stored times contain a colon.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.model.WorkSettings;

public class WorkTimeManager {

    private static final String TAG = "OTF_WorkTimeManager";
    private static final String PREF_NAME = "work_time";

    public static final String PARAM_WORK_TIME_FROM = "workTimeFrom";
    public static final String PARAM_WORK_TIME_TO = "workTimeTo";
    public static final String PARAM_WORK_TIME_MESSAGE = "workTimeMessage";
    public static final String PARAM_MIN_TIME_DELIVERY = "minTimeDelivery";
    public static final String PARAM_MIN_TIME_PICKUP = "minTimePickup";
    public static final String PARAM_MIN_TIME_STEP = "minTimeStep";

    private static SharedPreferences sharedPreferences;

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so
     * getters called right afterwards already see the new settings.
     */
    public static void saveSettings(Context context, WorkSettings workSettings){
        getPreferences(context).edit()
                .putString(PARAM_WORK_TIME_FROM, workSettings.getWorkTimeFrom())
                .putString(PARAM_WORK_TIME_TO, workSettings.getWorkTimeTo())
                .putString(PARAM_WORK_TIME_MESSAGE, workSettings.getWorkTimeMessage())
                .putInt(PARAM_MIN_TIME_DELIVERY, parseInt(workSettings.getMinTimeDelivery(), 90))
                .putInt(PARAM_MIN_TIME_PICKUP, parseInt(workSettings.getMinTimePickup(), 90))
                .putInt(PARAM_MIN_TIME_STEP, parseInt(workSettings.getMinTimeStep(), 10))
                .apply();
    }

    private static SharedPreferences getPreferences(Context context){
        // Only the first Context passed in is used to open the store; later calls get the cached
        // instance whatever context they pass.
        if(sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }


    public static String getWorkTimeFrom(Context context){
        String time = getPreferences(context)
                .getString(PARAM_WORK_TIME_FROM, "");
        // A four-character time with a colon has a one-digit hour, e.g. "9:30" becomes "09:30";
        // the empty default and five-character values come back unchanged.
        if(time.contains(":") && time.length() == 4){
            time = "0"+time;
        }
        return time;
    }

    public static String getWorkTimeTo(Context context){
        String time = getPreferences(context)
                .getString(PARAM_WORK_TIME_TO, "");
        if(time.contains(":") && time.length() == 4){
            time = "0"+time;
        }
        return time;
    }

    public static String getWorkTimeMessage(Context context){
        String message = getPreferences(context)
                .getString(PARAM_WORK_TIME_MESSAGE, "");
        if(message.isEmpty()){
            // The fallback text comes from the app resources, and literal backslash-n pairs in it
            // are turned into real line breaks.
            message = context.getString( R.string.work_time_message )
                    .replace("\\n", "\n");
        }
        return message;
    }

    /**
     * Проверяет включены ли установки времени ресторана
     * @param context the context
     * @return true, если включены
     */
    public static boolean isWorkTimeEnabled(Context context){
        // With nothing saved both getters return "", so this stays false until saveSettings stores
        // times that contain a colon.
        return getWorkTimeFrom(context).contains(":")
                && getWorkTimeTo(context).contains(":");
    }

    public static int getMinTimeDelivery(Context context){
        // 90 minutes matches the fallback saveSettings uses when the delivery value cannot be
        // parsed.
        return getPreferences(context).getInt(PARAM_MIN_TIME_DELIVERY, 90);
    }

    public static int getMinTimePickup(Context context){
        return getPreferences(context).getInt(PARAM_MIN_TIME_PICKUP, 90);
    }

    public static int getMinTimeStep(Context context){
        // The read default is 10, as saveSettings falls back to 10 for an unparsable step.
        return getPreferences(context).getInt(PARAM_MIN_TIME_STEP, 10);
    }

    /**
     * Returns defaultValue when str is null or not a whole number, e.g. "abc" with 90 gives 90.
     */
    private static int parseInt(String str, int defaultValue){
        try{
            defaultValue = Integer.parseInt(str);
        } catch (NumberFormatException ignore){
            if(str != null && str.isEmpty()) {
                Log.e(TAG, "Не удалось распарсить строку:" + str);
            }
        }
        return defaultValue;
    }
}
