/*
 * Holds one cell of a constructor section as Gson reads it from the backend, together with the
 * user's current choice in selected and countProduct. These two are exposed like the rest, so they
 * go back out whenever the cell is serialized. Every field except parentSection has a plain getter
 * and setter, so the object is mutable and shared by whoever holds a reference. parentSection has
 * to be filled by other code, because Gson never sets a transient field.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A cell of a constructor section (1 radio, 2 check box, 3 counted), and what the user chose.
 */
public class SectionCell {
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
    @SerializedName("typeCell")
    private int typeCell;

    @Expose
    @SerializedName("price")
    private float price;

    /**
     * The JSON key is isClickable, not the field name. Renaming the field keeps parsing working,
     * but changing the annotation breaks it.
     */
    @Expose
    @SerializedName("isClickable")
    private boolean clickableCell;

    /**
     * Like clickableCell, the keys isMultipleSelect and isMultipleValues differ from their field
     * names.
     */
    @Expose
    @SerializedName("isMultipleSelect")
    private boolean multipleSelect;

    @Expose
    @SerializedName("isMultipleValues")
    private boolean multipleValues;

    /**
     * Defaults to false when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("selected")
    private boolean selected;

    /**
     * Stays 0 when the key is absent, since Gson leaves the primitive default.
     */
    @Expose
    @SerializedName("countProduct")
    private int countProduct;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTypeCell() {
        return typeCell;
    }

    public void setTypeCell(int typeCell) {
        this.typeCell = typeCell;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isClickableCell() {
        return clickableCell;
    }

    public void setClickableCell(boolean clickableCell) {
        this.clickableCell = clickableCell;
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.multipleSelect = multipleSelect;
    }

    public boolean isMultipleValues() {
        return multipleValues;
    }

    public void setMultipleValues(boolean multipleValues) {
        this.multipleValues = multipleValues;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCountProduct() {
        return countProduct;
    }

    public void setCountProduct(int countProduct) {
        this.countProduct = countProduct;
    }

    /**
     * The section holding the cell; not sent, as it points back up the tree.
     */
    private transient Section parentSection;

    /**
     * Returns null until setParentSection is called, which includes every freshly parsed cell.
     */
    public Section getParentSection() {
        return parentSection;
    }

    public void setParentSection(Section parentSection) {
        this.parentSection = parentSection;
    }
}
