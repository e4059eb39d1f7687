/*
 * A request body that pairs the user's phone with the list of addresses to save, under the keys
 * user_phone and addressList.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.Address;

/**
 * Saves the user's addresses on the backend.
 */
public class SetDeliveryAddressRequest extends BaseRequest {
    @Expose
    @SerializedName("user_phone")
    private String phone;

    @Expose
    @SerializedName("addressList")
    private List<Address> addressList;

    public SetDeliveryAddressRequest(String phone, List<Address> addressList) {
        // Removes every plus sign, so "+123" becomes "123". A null phone throws
        // NullPointerException here.
        this.phone = phone.replace("+", "");
        this.addressList = addressList;
    }
}
