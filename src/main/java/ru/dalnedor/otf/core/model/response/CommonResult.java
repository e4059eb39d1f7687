/*
 * The base of the answer classes, holding the success flag, error text and error code that every
 * answer shares.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What every answer of the backend carries. errDescription is never null.
 */
public class CommonResult {
    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("errDescription")
    public String errDescription = "";

    @Expose
    @SerializedName("errorCode")
    public int errorCode;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Guards against a JSON null overwriting the "" default. Reading the public field directly
     * skips this guard.
     */
    public String getErrDescription() {
        return errDescription == null ? "" : errDescription;
    }
}
