/*
 * The street search answer, listing Street records under the key streets.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.Street;

/**
 * The streets found.
 */
public class SearchStreetResponse extends CommonResult {
    @Expose
    @SerializedName("streets")
    private List<Street> streets;

    /**
     * Never returns null: an answer without streets gives an empty list, which is kept for later
     * calls.
     */
    public List<Street> getStreets() {
        if (streets == null) streets = new ArrayList<>();
        return streets;
    }
}
