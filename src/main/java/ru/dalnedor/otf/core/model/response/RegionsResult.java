/*
 * The regions answer: the common result fields plus the list under regions.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.Region;

/**
 * The delivery regions.
 */
public class RegionsResult extends CommonResult {
    @Expose
    @SerializedName("regions")
    private List<Region> regions;

    /**
     * Applies the same null-to-empty rule as the other list answers and keeps the created list.
     */
    public List<Region> getRegions() {
        if (regions == null) regions = new ArrayList<>();
        return regions;
    }
}
