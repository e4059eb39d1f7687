/*
 * Flattens a constructor line into the JSON that updateBasket takes: its id, temporary product id,
 * count, and one entry per selected cell.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A constructor line as updateBasket takes it: its selected cells.
 */
public class BasketConstructor {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("tempIdProduct")
    private int tempId;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("productItems")
    private List<SimpleBasketItem> cells;

    public BasketConstructor(ConstructorItem item) {
        id = item.getId();
        tempId = item.getTempIdProduct();
        count = item.getCount();
        cells = new ArrayList<>();
        // Walks every section in order and keeps only selected cells, each as its id and product
        // count. A constructor with nothing selected sends an empty productItems list.
        for (Section section : item.getSectionsList())
            for (SectionCell cell : section.getCellsListOfSection())
                if (cell.isSelected()) cells.add(new SimpleBasketItem(cell.getId(), cell.getCountProduct()));
    }
}
