package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the streets whose name contains the text.
 */
public class SearchStreetRequest extends BaseRequest {
    @Expose
    @SerializedName("query")
    private String query;

    /**
     * The text goes out unchanged, so trimming or a minimum length is up to the caller.
     */
    public SearchStreetRequest(String query) {
        this.query = query;
    }
}
