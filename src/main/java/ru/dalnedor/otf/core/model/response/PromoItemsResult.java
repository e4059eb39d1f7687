/*
 * The promotion products answer, read from the key productItems.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import ru.dalnedor.otf.core.model.ProductItem;

/**
 * The products offered by promotions.
 */
public class PromoItemsResult extends CommonResult {
    @Expose
    @SerializedName("productItems")
    private List<ProductItem> productItemList;

    /**
     * Absent items give an empty list that is stored, so anything a caller adds to it is seen on
     * the next call.
     */
    public List<ProductItem> getProductItemList() {
        if (productItemList == null) productItemList = new ArrayList<>();
        return productItemList;
    }
}
