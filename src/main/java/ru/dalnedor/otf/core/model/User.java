/*
 * The user's profile as sent and received through Gson, with getters and setters for phone, name,
 * email, sex and birthDay.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile.
 */
public class User {
    /**
     * The fields are protected, so subclasses can read and set them directly without the
     * accessors.
     */
    @Expose
    @SerializedName("phone")
    protected String phone;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("email")
    protected String email;

    @Expose
    @SerializedName("sex")
    protected String sex;

    @Expose
    @SerializedName("birthDay")
    protected long birthDay;

    /**
     * token and notificationEmail have no accessors in this class. They are still exposed, so Gson
     * reads and writes them along with the rest.
     */
    @Expose
    @SerializedName("token")
    protected String token;

    @Expose
    @SerializedName("notificationEmail")
    protected boolean notificationEmail;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(long birthDay) {
        this.birthDay = birthDay;
    }
}
