/*
 * The modifier answer: a list read from the key mods.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.ModItem;

/**
 * The modifiers.
 */
public class ModItemListResult extends CommonResult {
    @Expose
    @SerializedName("mods")
    private List<ModItem> mods;

    /**
     * Never returns null: an absent list becomes a stored empty one.
     */
    public List<ModItem> getMods() {
        if (mods == null) mods = new ArrayList<>();
        return mods;
    }
}
