/*
 * Gson model of a delivery address whose fields all map to JSON and are read and written through
 * getters and setters. Besides the address parts, it carries the street's id, a selection flag and
 * a free comment. getFullName builds a one-line label from street, building and flat.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A delivery address saved by the user. A new address has id -1 until AddressActivity gives it one.
 */
public class Address {
    /**
     * -1 marks an address with no server id yet. Gson keeps this default when the JSON has no id,
     * because the class has only the implicit no-argument constructor.
     */
    @Expose
    @SerializedName("id")
    private int id = -1;

    @Expose
    @SerializedName("street")
    private String street;

    /**
     * The street text and its id are set separately, and nothing here keeps them in step.
     */
    @Expose
    @SerializedName("streetID")
    private String streetID;

    @Expose
    @SerializedName("building")
    private String building;

    @Expose
    @SerializedName("flat")
    private String flat;

    @Expose
    @SerializedName("entrance")
    private String entrance;

    @Expose
    @SerializedName("floor")
    private String floor;

    @Expose
    @SerializedName("intercom")
    private String intercom;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("isSelected")
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetID() {
        return streetID;
    }

    public void setStreetID(String streetID) {
        this.streetID = streetID;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getIntercom() {
        return intercom;
    }

    public void setIntercom(String intercom) {
        this.intercom = intercom;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Street and building, then the flat when there is one.
     */
    public String getFullName() {
        // A null street or building becomes an empty string, so the comma is always there. For
        // example, street Main with no building gives "Main, ".
        String name = (street == null ? "" : street) + ", " + (building == null ? "" : building);
        // The flat is added only when it is non-null and non-empty, after its prefix. For example,
        // street Main, building 5, flat 12 gives "Main, 5, кв. 12".
        if (flat != null && !flat.isEmpty()) name += ", кв. " + flat;
        return name;
    }
}
