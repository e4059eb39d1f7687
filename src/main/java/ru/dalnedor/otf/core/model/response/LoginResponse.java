package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a checked SMS code.
 */
public class LoginResponse extends CommonResult {
    /**
     * 0 when the answer has no client_id, since the field is a primitive.
     */
    @Expose
    @SerializedName("client_id")
    private int clientID;

    public int getClientID() {
        return clientID;
    }
}
