/*
 * Sends a phone number under the key user_phone. Both the constructor and setPhone remove every +,
 * so "+1234" becomes "1234".
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRequest extends BaseRequest
{
    @Expose
    @SerializedName("user_phone")
    private String phone;

    public UserRequest(String phone)
    {
        // A null phone throws a NullPointerException from replace.
        this.phone = phone.replace("+", "");
    }

    public void setAppID(String appID)
    {
        this.appID = appID;
    }

    public void setPhone(String phone)
    {
        this.phone = phone.replace("+", "");
    }

    @Override
    public String toString()
    {
        return "UserRequest{" +
                "appID='" + appID + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }


}
