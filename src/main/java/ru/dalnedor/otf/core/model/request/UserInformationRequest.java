/*
 * Request body that reuses User's fields and adds appID, read from App.getAppID() each time an
 * instance is built.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.model.User;

public class UserInformationRequest extends User {

    @SerializedName("appID")
    @Expose
    private String appID = App.getAppID();

    public UserInformationRequest()
    {

    }

    /**
     * Copies name, phone, email, sex and birthday. token and notificationEmail keep whatever
     * User's declarations give them.
     */
    public UserInformationRequest(User user)
    {
        this.name = user.getName();
        this.phone = user.getPhone();
        this.email = user.getEmail();
        this.sex = user.getSex();
        this.birthDay = user.getBirthDay();
    }


    @Override
    public String toString() {
        return "UserInformationRequest{" +
                "appID='" + appID + '\'' +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", sex='" + sex + '\'' +
                ", email='" + email + '\'' +
                ", token='" + token + '\'' +
                ", notificationEmail=" + notificationEmail +
                '}';
    }
}
