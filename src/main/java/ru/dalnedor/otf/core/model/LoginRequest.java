package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.core.model.request.BaseRequest;

/**
 * Checks the SMS code the user typed for the phone.
 */
public class LoginRequest extends BaseRequest {
    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("code")
    private String code;

    /**
     * Neither value is checked or trimmed here; both are sent as given.
     */
    public LoginRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
