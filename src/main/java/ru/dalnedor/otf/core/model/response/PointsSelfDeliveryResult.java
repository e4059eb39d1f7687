/*
 * The pickup-point answer; the JSON key points maps to pointsSelfDelivery.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.PointSelfDelivery;

/**
 * The pickup points.
 */
public class PointsSelfDeliveryResult extends CommonResult {
    @Expose
    @SerializedName("points")
    private List<PointSelfDelivery> pointsSelfDelivery;

    /**
     * Returns the parsed list, or an empty list that is created and kept when the key was absent.
     */
    public List<PointSelfDelivery> getPointsSelfDelivery() {
        if (pointsSelfDelivery == null) pointsSelfDelivery = new ArrayList<>();
        return pointsSelfDelivery;
    }
}
