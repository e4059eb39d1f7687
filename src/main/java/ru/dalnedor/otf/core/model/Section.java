/*
 * Mutable model of a constructor section: id, name, a required flag and its cells. It is read from
 * JSON, with the cells under the key products, and can be changed through setters.
 * BasketConstructor walks these cells to collect the selected ones.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a constructor and its cells.
 */
public class Section {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("required")
    private boolean required;

    @Expose
    @SerializedName("products")
    private List<SectionCell> cellsListOfSection;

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

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * Never returns null. A missing list becomes an empty list that is stored, and this also
     * covers a null passed to the setter.
     */
    public List<SectionCell> getCellsListOfSection() {
        if (cellsListOfSection == null) cellsListOfSection = new ArrayList<>();
        return cellsListOfSection;
    }

    /**
     * Stores the given list itself, so later changes to that list show in the section.
     */
    public void setCellsListOfSection(List<SectionCell> cellsListOfSection) {
        this.cellsListOfSection = cellsListOfSection;
    }
}
