/*
 * A review request body filled only through setters and sent with the inherited platform and app
 * id fields.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A review of an order: rating 1-5, what the user disliked, a comment.
 */
public class ReviewRequest extends BaseRequest {
    @Expose
    @SerializedName("orderID")
    private int orderID;

    @Expose
    @SerializedName("rating")
    private int rating;

    @Expose
    @SerializedName("dislikedList")
    private List<String> dislikedList;

    @Expose
    @SerializedName("commentary")
    private String commentary;

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * The list is stored by reference, so later changes by the caller show up in the request until
     * it is serialized. If the setter is never called, the field stays null.
     */
    public void setDislikedList(List<String> dislikedList) {
        this.dislikedList = dislikedList;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }
}
