package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The client id the backend keeps the device token under.
 */
public class SetDeviceTokenResponse extends CommonResult {
    /**
     * An Integer, not an int: it is null when the answer has no client_id, so check it before
     * unboxing.
     */
    @Expose
    @SerializedName("client_id")
    private Integer clientID;

    public Integer getClientID() {
        return clientID;
    }
}
