/*
 * Gson model of one navigation menu entry: id, title, the name of the controller to open, a raw
 * params string and an icon address. There are no setters, so all values come from JSON.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A navigation menu item: the screen (controller) it opens, its title and parameters.
 */
public class CustomDrawerItem {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("nameController")
    private String nameController;

    /**
     * Kept as one unparsed string; nothing here splits or checks it.
     */
    @Expose
    @SerializedName("params")
    private String params;

    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameController() {
        return nameController;
    }

    public String getParams() {
        return params;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
