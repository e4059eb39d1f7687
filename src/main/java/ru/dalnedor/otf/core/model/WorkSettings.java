/*
 * Working-hours settings parsed by Gson. Every value stays a String, so callers must parse the
 * times and minute counts themselves and handle null when a key is missing from the answer.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Working hours ("HH:mm"), their message and the preparation times in minutes.
 */
public class WorkSettings {
    @Expose
    @SerializedName("workTimeFrom")
    private String workTimeFrom;

    @Expose
    @SerializedName("workTimeTo")
    private String workTimeTo;

    @Expose
    @SerializedName("workTimeMessage")
    private String workTimeMessage;

    /**
     * Minute values arrive as text, for example "30", and need integer parsing before any time
     * arithmetic.
     */
    @Expose
    @SerializedName("minTimeDelivery")
    private String minTimeDelivery;

    @Expose
    @SerializedName("minTimePickup")
    private String minTimePickup;

    @Expose
    @SerializedName("minTimeStep")
    private String minTimeStep;

    public String getWorkTimeFrom() {
        return workTimeFrom;
    }

    public String getWorkTimeTo() {
        return workTimeTo;
    }

    public String getWorkTimeMessage() {
        return workTimeMessage;
    }

    public String getMinTimeDelivery() {
        return minTimeDelivery;
    }

    public String getMinTimePickup() {
        return minTimePickup;
    }

    public String getMinTimeStep() {
        return minTimeStep;
    }
}
