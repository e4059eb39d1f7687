package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.core.model.request.BaseRequest;

/**
 * Asks the backend to send an SMS code to the phone.
 */
public class AuthRequest extends BaseRequest {
    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * The phone is sent as given; nothing formats or checks it here.
     */
    public AuthRequest(String phone) {
        this.phone = phone;
    }
}
