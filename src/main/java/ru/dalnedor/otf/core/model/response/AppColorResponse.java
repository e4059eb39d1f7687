/*
 * The colour-scheme answer: the common result fields plus one nested ColorScheme object whose nine
 * colour strings are passed on exactly as parsed. ColorManager.saveColors turns each string into a
 * colour int and skips any that are missing or unparsable, so nothing here checks the format.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The colour scheme of the app.
 */
public class AppColorResponse extends CommonResult {
    @Expose
    @SerializedName("colorScheme")
    private ColorScheme colorScheme;

    /**
     * Returns null when the answer has no colorScheme key; ColorManager.saveColors returns early
     * in that case.
     */
    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    /**
     * The colours as "#RRGGBB" strings.
     */
    public static class ColorScheme {
        /**
         * ColorScheme is a static nested class, so Gson can create it without an enclosing
         * instance. Each JSON key here equals the matching ColorManager key constant, for example
         * primaryColor.
         */
        @Expose
        @SerializedName("primaryColor")
        private String primaryColor;

        @Expose
        @SerializedName("primaryTextColor")
        private String primaryTextColor;

        @Expose
        @SerializedName("accentColor")
        private String accentColor;

        @Expose
        @SerializedName("accentTextColor")
        private String accentTextColor;

        @Expose
        @SerializedName("backgroundColor")
        private String backgroundColor;

        @Expose
        @SerializedName("backgroundTextColor")
        private String backgroundTextColor;

        @Expose
        @SerializedName("backgroundSecondaryTextColor")
        private String backgroundSecondaryTextColor;

        @Expose
        @SerializedName("dialogBackgroundColor")
        private String dialogBackgroundColor;

        @Expose
        @SerializedName("dividerColor")
        private String dividerColor;

        /**
         * Each getter returns its string unchanged, or null when the key is absent.
         */
        public String getPrimaryColor() {
            return primaryColor;
        }

        public String getPrimaryTextColor() {
            return primaryTextColor;
        }

        public String getAccentColor() {
            return accentColor;
        }

        public String getAccentTextColor() {
            return accentTextColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBackgroundTextColor() {
            return backgroundTextColor;
        }

        public String getBackgroundSecondaryTextColor() {
            return backgroundSecondaryTextColor;
        }

        public String getDialogBackgroundColor() {
            return dialogBackgroundColor;
        }

        public String getDividerColor() {
            return dividerColor;
        }
    }
}
