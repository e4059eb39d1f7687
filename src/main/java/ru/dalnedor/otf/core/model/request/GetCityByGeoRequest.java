/*
 * A request body carrying a point as latitude and longitude strings, plus the platform and app id
 * fields it inherits.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the city nearest to a point.
 */
public class GetCityByGeoRequest extends BaseRequest {
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    /**
     * The coordinates are stored exactly as given, so any formatting is up to the caller.
     */
    public GetCityByGeoRequest(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
