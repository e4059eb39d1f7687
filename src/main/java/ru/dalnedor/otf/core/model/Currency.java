/*
 * Value holding a currency's numeric code, letter code, the HTML code of its sign, and its name.
 * It has no setters, and Gson or the four-argument constructor fills it.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The payment currency: ISO number code, letter code, HTML code of its sign.
 */
public class Currency {
    @Expose
    @SerializedName("numberCode")
    private int numberCode;

    @Expose
    @SerializedName("letterCode")
    private String letterCode;

    @Expose
    @SerializedName("codeHTML")
    private String codeHTML;

    @Expose
    @SerializedName("name")
    private String name;

    public int getNumberCode() {
        return numberCode;
    }

    public String getLetterCode() {
        return letterCode;
    }

    /**
     * The sign is kept as an HTML code, so it must be decoded before the symbol can be shown as
     * plain text.
     */
    public String getCodeHTML() {
        return codeHTML;
    }

    public String getName() {
        return name;
    }

    /**
     * There is no no-argument constructor, so Gson creates parsed instances without running this
     * constructor.
     */
    public Currency(int numberCode, String letterCode, String codeHTML, String name) {
        this.numberCode = numberCode;
        this.letterCode = letterCode;
        this.codeHTML = codeHTML;
        this.name = name;
    }
}
