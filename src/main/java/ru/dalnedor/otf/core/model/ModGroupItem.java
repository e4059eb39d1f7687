/*
 * Parsed description of a modifier group: its id, name and description, whether it is required,
 * whether prices are displayed, a selection type code, and minimum and maximum counts. Some JSON
 * keys differ from the field names (required, selectType, min, max). getName and getDescription
 * never return null; they return an empty string instead.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModGroupItem {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("required")
    private boolean isRequired;

    @Expose
    @SerializedName("isDisplayPrice")
    private boolean isDisplayPrice;

    /**
     * Holds the raw selectType code. The no-argument constructor sets -1, which remains when the
     * JSON omits the key, since Gson uses a no-argument constructor when one exists.
     */
    @Expose
    @SerializedName("selectType")
    private int selectionType;

    /**
     * Nothing here keeps min at or below max, and both start at 0 when built without arguments.
     */
    @Expose
    @SerializedName("min")
    private int minCountMod;

    @Expose
    @SerializedName("max")
    private int maxCountMod;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A null name, which the full constructor or setName can store, is returned as an empty
     * string.
     */
    public String getName() {
        return (name==null)?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        if(description==null) return "";
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isDisplayPrice() {
        return isDisplayPrice;
    }

    public void setDisplayPrice(boolean displayPrice) {
        isDisplayPrice = displayPrice;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public int getMinCountMod() {
        return minCountMod;
    }

    public void setMinCountMod(int minCountMod) {
        this.minCountMod = minCountMod;
    }

    public int getMaxCountMod() {
        return maxCountMod;
    }

    public void setMaxCountMod(int maxCountMod) {
        this.maxCountMod = maxCountMod;
    }

    public ModGroupItem(){
        id=-1;
        name = "";
        description ="";
        isRequired = false;
        isDisplayPrice = false;
        selectionType = -1;
        minCountMod=0;
        maxCountMod=0;
    }

    /**
     * Stores every argument unchecked, so name and description may be null here; the getters mask
     * that.
     */
    public ModGroupItem(int id, String name, String description, boolean isRequired, boolean isDisplayPrice, int selectionType, int minCountMod, int maxCountMod){
        this.id=id;
        this.name=name;
        this.description = description;
        this.isRequired =isRequired;
        this.isDisplayPrice=isDisplayPrice;
        this.selectionType = selectionType;
        this.minCountMod=minCountMod;
        this.maxCountMod=maxCountMod;
    }

    /**
     * Shows the raw fields, so a null name prints as null even though getName returns an empty
     * string.
     */
    @Override
    public String toString() {
        return "ModGroupItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", isRequired=" + isRequired +
                ", isDisplayPrice=" + isDisplayPrice +
                ", selectionType=" + selectionType +
                ", minCountMod=" + minCountMod +
                ", maxCountMod=" + maxCountMod +
                '}';
    }
}
