/*
 * Read-only holder of six URL strings filled from JSON: a success, a fail and a cancel URL for
 * each of the SB and Ya groups.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoPaymentOnline {
    /**
     * There are no setters or constructors here, so these fields get values only through
     * deserialization and stay null for any key the JSON lacks.
     */
    @Expose
    @SerializedName("urlSuccessPaymentSB")
    private String urlSuccessPaymentSB;

    @Expose
    @SerializedName("urlFailPaymentSB")
    private String urlFailPaymentSB;

    @Expose
    @SerializedName("urlCancelPaymentSB")
    private String urlCancelPaymentSB;

    /**
     * The Ya group mirrors the SB group above key for key, with only the suffix changed.
     */
    @Expose
    @SerializedName("urlSuccessPaymentYa")
    private String urlSuccessPaymentYa;

    @Expose
    @SerializedName("urlFailPaymentYa")
    private String urlFailPaymentYa;

    @Expose
    @SerializedName("urlCancelPaymentYa")
    private String urlCancelPaymentYa;

    public String getUrlSuccessPaymentSB() {
        return urlSuccessPaymentSB;
    }

    public String getUrlFailPaymentSB() {
        return urlFailPaymentSB;
    }

    public String getUrlCancelPaymentSB() {
        return urlCancelPaymentSB;
    }

    public String getUrlSuccessPaymentYa() {
        return urlSuccessPaymentYa;
    }

    public String getUrlFailPaymentYa() {
        return urlFailPaymentYa;
    }

    public String getUrlCancelPaymentYa() {
        return urlCancelPaymentYa;
    }

    /**
     * Prints all six URLs, showing null ones as the text null.
     */
    @Override
    public String toString() {
        return "InfoPaymentOnline{" +
                "urlSuccessPaymentSB='" + urlSuccessPaymentSB + '\'' +
                ", urlFailPaymentSB='" + urlFailPaymentSB + '\'' +
                ", urlCancelPaymentSB='" + urlCancelPaymentSB + '\'' +
                ", urlSuccessPaymentYa='" + urlSuccessPaymentYa + '\'' +
                ", urlFailPaymentYa='" + urlFailPaymentYa + '\'' +
                ", urlCancelPaymentYa='" + urlCancelPaymentYa + '\'' +
                '}';
    }
}
