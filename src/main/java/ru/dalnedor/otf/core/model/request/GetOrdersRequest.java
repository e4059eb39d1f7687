/*
 * Carries a phone number for an orders request. Gson writes it under the key phone, together with
 * the platformType and appID fields inherited from BaseRequest. The phone is kept as given, with
 * no + stripping.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrdersRequest extends BaseRequest
{
    @Expose
    @SerializedName("phone")
    private String phone;

    public GetOrdersRequest(String phone)
    {
        this.phone = phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    @Override
    public String toString()
    {
        return "GetOrdersRequest{" +
                "phone='" + phone + '\'' +
                ", platformType='" + platformType + '\'' +
                ", appID='" + appID + '\'' +
                '}';
    }
}
