/*
 * The profile answer: the common result fields plus id, name, email, sex, birthDay and bonuses,
 * all read-only and filled only by Gson.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile and bonus balance.
 */
public class UserResponse extends CommonResult {
    /**
     * The field is named ID but maps to the JSON key id.
     */
    @Expose
    @SerializedName("id")
    private int ID;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("sex")
    private String sex;

    @Expose
    @SerializedName("birthDay")
    private long birthDay;

    /**
     * bonuses is a float, so fractional balances survive parsing.
     */
    @Expose
    @SerializedName("bonuses")
    private float bonuses;

    public int getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public long getBirthDay() {
        return birthDay;
    }

    public float getBonuses() {
        return bonuses;
    }
}
