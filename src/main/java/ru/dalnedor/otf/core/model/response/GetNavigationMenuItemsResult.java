/*
 * The navigation menu answer; its JSON key menuItems maps to the field menuItemsList.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.CustomDrawerItem;

/**
 * The navigation menu items.
 */
public class GetNavigationMenuItemsResult extends CommonResult {
    @Expose
    @SerializedName("menuItems")
    private List<CustomDrawerItem> menuItemsList;

    /**
     * Returns an empty list, kept for later calls, when the key is absent, so callers can iterate
     * without a null check.
     */
    public List<CustomDrawerItem> getMenuItemsList() {
        if (menuItemsList == null) menuItemsList = new ArrayList<>();
        return menuItemsList;
    }
}
