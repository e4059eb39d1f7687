package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.core.App;

/**
 * What every request carries: the platform and the restaurant (app) id.
 */
public class BaseRequest {
    @Expose
    @SerializedName("platformType")
    protected String platformType = "android";

    /**
     * Initialised per instance, so each request carries the app id current when it is built.
     */
    @Expose
    @SerializedName("appID")
    protected String appID = App.getAppID();
}
