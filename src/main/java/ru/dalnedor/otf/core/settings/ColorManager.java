/*
 * Stores the backend colour scheme as colour ints in the private preferences file "colors" and
 * returns them per key, with built-in defaults. saveColors parses each string with
 * Color.parseColor and writes all accepted values in one editor, applied at the end. Every getter
 * reads the preferences afresh, so a save is seen by the next read.
 */
package ru.dalnedor.otf.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.model.response.AppColorResponse;

/**
 * Keeps the server's colour scheme in its own preferences file. Every getter returns the saved
 * colour, or a default until the first save.
 */
public class ColorManager {
    private static final String PREF_NAME = "colors";

    /**
     * These key strings equal the JSON names used in AppColorResponse.ColorScheme. Here they serve
     * only as preference keys.
     */
    public static final String COLOR_PRIMARY = "primaryColor";
    public static final String COLOR_PRIMARY_TEXT = "primaryTextColor";
    public static final String COLOR_ACCENT = "accentColor";
    public static final String COLOR_ACCENT_TEXT = "accentTextColor";
    public static final String COLOR_BACKGROUND = "backgroundColor";
    public static final String COLOR_BACKGROUND_TEXT = "backgroundTextColor";
    public static final String COLOR_BACKGROUND_SECONDARY_TEXT = "backgroundSecondaryTextColor";
    public static final String COLOR_DIALOG_BACKGROUND = "dialogBackgroundColor";
    public static final String COLOR_DIVIDER = "dividerColor";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves each colour the scheme gives; a missing or unreadable one keeps its saved value.
     */
    public static void saveColors(Context context, AppColorResponse.ColorScheme scheme) {
        // A null scheme leaves every saved colour untouched.
        if (scheme == null) return;
        SharedPreferences.Editor editor = preferences(context).edit();
        put(editor, COLOR_PRIMARY, scheme.getPrimaryColor());
        put(editor, COLOR_PRIMARY_TEXT, scheme.getPrimaryTextColor());
        put(editor, COLOR_ACCENT, scheme.getAccentColor());
        put(editor, COLOR_ACCENT_TEXT, scheme.getAccentTextColor());
        put(editor, COLOR_BACKGROUND, scheme.getBackgroundColor());
        put(editor, COLOR_BACKGROUND_TEXT, scheme.getBackgroundTextColor());
        put(editor, COLOR_BACKGROUND_SECONDARY_TEXT, scheme.getBackgroundSecondaryTextColor());
        put(editor, COLOR_DIALOG_BACKGROUND, scheme.getDialogBackgroundColor());
        put(editor, COLOR_DIVIDER, scheme.getDividerColor());
        // apply writes to disk in the background, but the in-memory values change at once.
        editor.apply();
    }

    private static void put(SharedPreferences.Editor editor, String key, String color) {
        // A skipped key keeps its earlier saved value or, if it was never saved, falls back to its
        // getter's default.
        if (color == null || color.isEmpty()) return;
        try {
            // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException on anything else. The exception is caught so that one bad
            // colour does not stop the others.
            editor.putInt(key, Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }

    private static int get(Context context, String key, int defaultColor) {
        // Returns defaultColor when the key was never saved.
        return preferences(context).getInt(key, defaultColor);
    }

    public static int getPrimaryColor(Context context) {
        return get(context, COLOR_PRIMARY, 0xFFD32F2F);
    }

    public static int getPrimaryTextColor(Context context) {
        return get(context, COLOR_PRIMARY_TEXT, Color.WHITE);
    }

    public static int getAccentColor(Context context) {
        return get(context, COLOR_ACCENT, 0xFF388E3C);
    }

    public static int getAccentTextColor(Context context) {
        return get(context, COLOR_ACCENT_TEXT, Color.WHITE);
    }

    public static int getBackgroundColor(Context context) {
        return get(context, COLOR_BACKGROUND, Color.WHITE);
    }

    public static int getBackgroundTextColor(Context context) {
        return get(context, COLOR_BACKGROUND_TEXT, 0xFF212121);
    }

    public static int getBackgroundSecondaryTextColor(Context context) {
        return get(context, COLOR_BACKGROUND_SECONDARY_TEXT, 0xFF757575);
    }

    public static int getDialogBackgroundColor(Context context) {
        return get(context, COLOR_DIALOG_BACKGROUND, 0xFFF5F5F5);
    }

    /**
     * Unlike the other getters, this one takes no Context and reads through App.getContext().
     */
    public static int getDividerColor() {
        return get(App.getContext(), COLOR_DIVIDER, 0xFFE0E0E0);
    }
}
