/*
 * The modifier-group answer; the JSON key modGroups maps to modGroupItemList.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.ModGroupItem;

/**
 * The modifier groups.
 */
public class ModGroupListResult extends CommonResult {
    @Expose
    @SerializedName("modGroups")
    private List<ModGroupItem> modGroupItemList;

    /**
     * Replaces a missing list with an empty one and keeps it, so repeated calls share one list.
     */
    public List<ModGroupItem> getModGroupItemList() {
        if (modGroupItemList == null) modGroupItemList = new ArrayList<>();
        return modGroupItemList;
    }
}
