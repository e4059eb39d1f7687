/*
 * Generic backend answer that adds a list of items, under the JSON key items, to the CommonResult
 * fields.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.response.CommonResult;

/**
 * A list answer of the backend.
 */
public class ListResult<T> extends CommonResult {
    @Expose
    @SerializedName("items")
    private List<T> items;

    /**
     * Never returns null. An absent items array becomes an empty list that is stored.
     */
    public List<T> getItems() {
        if (items == null) items = new ArrayList<>();
        return items;
    }
}
