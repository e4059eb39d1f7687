/*
 * The saved-addresses answer, carrying the common success and error fields it inherits.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.Address;

/**
 * The user's saved addresses.
 */
public class AddressListResponse extends CommonResult {
    @Expose
    @SerializedName("addressList")
    private List<Address> addressList;

    /**
     * Never returns null: a missing addressList becomes an empty list, which is kept for later
     * calls.
     */
    public List<Address> getAddressList() {
        if (addressList == null) addressList = new ArrayList<>();
        return addressList;
    }
}
