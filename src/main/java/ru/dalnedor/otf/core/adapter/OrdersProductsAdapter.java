/*
 * Lists an order's products in item_order_product rows. Each row shows the image, the coloured
 * name, the count and the product's own price description. The layout's mods, old price and
 * strike-through views are hidden once when a holder is created. Binding never shows them again,
 * so they stay hidden on recycled rows.
 */
package ru.dalnedor.otf.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.model.ProductItemSimple;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The products of an order: name, count and price.
 */
public class OrdersProductsAdapter extends RecyclerView.Adapter<OrdersProductsAdapter.ViewHolder> {
    private final List<ProductItemSimple> products;

    public OrdersProductsAdapter(List<ProductItemSimple> products) {
        this.products = products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductItemSimple product = products.get(position);
        holder.tvName.setText(product.getName());
        holder.tvName.setTextColor(ColorManager.getBackgroundTextColor(holder.itemView.getContext()));
        // The count follows a "×" sign, for example "×3".
        holder.tvCount.setText("×" + product.getCount());
        // The price text is taken as given from getPriceDescription, with no formatting here.
        holder.tvPrice.setText(product.getPriceDescription());
        // The placeholder shows while the image loads and when the product has no image.
        Glide.with(holder.ivIcon).load(product.getImgUrl()).placeholder(R.drawable.ic_product_placeholder).into(holder.ivIcon);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvCount;
        final TextView tvPrice;
        final ImageView ivIcon;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            // Hidden once per holder. onBindViewHolder never makes these views visible, so
            // recycling can't bring them back.
            itemView.findViewById(R.id.tvMods).setVisibility(View.GONE);
            itemView.findViewById(R.id.tvOldPrice).setVisibility(View.GONE);
            itemView.findViewById(R.id.viewOldPriceCross).setVisibility(View.GONE);
        }
    }
}
