/*
 * The splash-image answer: three image strings whose defaults are "", so an absent key reads as
 * empty rather than null. An explicit JSON null still reaches the getters unchanged.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The splash images: one full-screen, or a top and a bottom one.
 */
public class LaunchScreenResponse extends CommonResult {
    @Expose
    @SerializedName("fullscreenImg")
    private String fullscreenImg = "";

    @Expose
    @SerializedName("firstImg")
    private String firstImg = "";

    @Expose
    @SerializedName("secondImg")
    private String secondImg = "";

    public String getFullscreenImg() {
        return fullscreenImg;
    }

    public String getFirstImg() {
        return firstImg;
    }

    public String getSecondImg() {
        return secondImg;
    }
}
