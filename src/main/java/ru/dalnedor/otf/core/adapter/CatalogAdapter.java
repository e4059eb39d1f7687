/*
 * Turns a flat list of catalogue items into RecyclerView rows. Each item's own getItemType() is
 * its view type, so creation and binding switch on the same constants. Products inflate
 * item_catalog_product. Headers, constructors and end rows are plain TextViews built in code that
 * differ only in padding and text size. Binding casts each item to the class that matches its
 * type. Product taps go to the listener, while constructor taps start ConstructorActivity with the
 * constructor id.
 */
package ru.dalnedor.otf.core.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.dalnedor.otf.ConstructorActivity;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.CatalogItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorSimple;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The catalogue list of Repository.getCatalogItems(), drawn by item type: 1 category header,
 * 4 constructor, 2 product (image, name, weight, price), 3 category end. A product tap is passed
 * to the listener; a constructor tap opens ConstructorActivity.
 */
public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ViewHolder> {
    private static final int HEADER = 1;
    private static final int PRODUCT = 2;
    private static final int END = 3;
    private static final int CONSTRUCTOR = 4;
    private final List<CatalogItem> items;
    private final ListClickListener<ProductItem> listener;

    public CatalogAdapter(List<CatalogItem> items, ListClickListener<ProductItem> listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type decides its view type. A type with no constant here still gets a
        // TextView and falls to the default bind branch.
        return items.get(position).getItemType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only products use the inflated layout. Every other type gets the code-built TextView
        // below.
        if (viewType == PRODUCT)
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_product, parent, false));
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in pixels. End rows get 8 above and below, and the others get 24 above and 16
        // below.
        view.setPadding(24, viewType == END ? 8 : 24, 24, viewType == END ? 8 : 16);
        // Sizes are in sp: 22 for headers and 16 for constructor and end rows.
        view.setTextSize(viewType == HEADER ? 22 : 16);
        view.setTextColor(ColorManager.getBackgroundTextColor(parent.getContext()));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CatalogItem item = items.get(position);
        // The casts below hold only if an item's type matches its class, for example 1 for a
        // Category. A mismatch throws ClassCastException.
        switch (item.getItemType()) {
            case HEADER:
                ((TextView) holder.itemView).setText(((Category) item).getName());
                break;
            case CONSTRUCTOR:
                ConstructorSimple constructor = (ConstructorSimple) item;
                ((TextView) holder.itemView).setText(constructor.getName());
                // The listener is set on every bind, so a recycled row always opens the
                // constructor it now shows.
                holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), ConstructorActivity.class)
                        .putExtra(ConstructorActivity.PARAM_CONSTRUCTOR_ID, constructor.getId())));
                break;
            case PRODUCT:
                ProductItem product = (ProductItem) item;
                holder.tvName.setText(product.getName());
                holder.tvWeight.setText(product.getWeight());
                holder.tvPrice.setText(Utils.formatMoney(product.getPrice()));
                Glide.with(holder.ivImage).load(product.getImgUrl()).placeholder(R.drawable.ic_product_placeholder).into(holder.ivImage);
                holder.itemView.setOnClickListener(v -> listener.onItemClick(product));
                break;
            // End rows and unknown types show no text and get no click listener.
            default:
                ((TextView) holder.itemView).setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView tvWeight;
        TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            // For the code-built TextView rows these lookups find nothing and stay null.
            ivImage = itemView.findViewById(R.id.ivImage);
            tvName = itemView.findViewById(R.id.tvName);
            tvWeight = itemView.findViewById(R.id.tvWeight);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            // A null tvName marks a text row, which has no product views to colour. Product rows
            // colour them once per holder.
            if (tvName == null) return;
            tvName.setTextColor(ColorManager.getBackgroundTextColor(itemView.getContext()));
            tvWeight.setTextColor(ColorManager.getBackgroundSecondaryTextColor(itemView.getContext()));
            tvPrice.setTextColor(ColorManager.getAccentColor(itemView.getContext()));
        }
    }
}
