/*
 * Shows the basket as one flat list, built by copying four source lists in a fixed order: basket
 * items, personal discount items, persistent items, then the optional auto-appended items. When
 * `showInstruments` is set, one extra cutlery row sits after all items, at index
 * `basketItems.size()`. That row shows `instrumentsCount`, which `updateInstrumentsCount` changes
 * and redraws alone. Row taps pass the `BasketItem` to the listener, or null for the cutlery row.
 * Items can be removed by position or by product id, which shifts the cutlery row up.
 */
package ru.dalnedor.otf.core.adapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.settings.ColorManager;

public class BasketItemsAdapter extends RecyclerView.Adapter<BasketItemsAdapter.ViewHolder> {
    /**
     * A merged copy: later changes to the caller's lists are not seen until `updateData` is
     * called.
     */
    private List<BasketItem> basketItems = new ArrayList<>();
    /**
     * The cutlery quantity starts at 1 and is kept across `updateData` calls.
     */
    private int instrumentsCount = 1;
    private ListClickListener<BasketItem> listener;
    private boolean showInstruments;

    public BasketItemsAdapter(List<BasketItem> basketItems,
                              List<BasketItem> personalDiscountItems,
                              List<BasketItem> persistentItems,
                              List<BasketItem> autoAppendedItems,
                              ListClickListener<BasketItem> listener,
                              boolean showInstruments) {
        // The order of these `addAll` calls fixes each item's position; only the auto-appended
        // list may be null.
        this.basketItems.addAll(basketItems);
        this.basketItems.addAll(personalDiscountItems);
        this.basketItems.addAll(persistentItems);
        if (autoAppendedItems != null) this.basketItems.addAll(autoAppendedItems);
        this.listener = listener;

        this.showInstruments = showInstruments;

        // Ids come from `getItemId`: each item's own id, and -1 for the cutlery row.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_product, parent,false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only reachable when `showInstruments` is true, because only then does `getItemCount` add
        // the extra position.
        if (position == basketItems.size()) {
            holder.tvName.setText("Приборы");
            holder.tvPrice.setText("");
            // For example, `instrumentsCount` 3 shows "×3" with an empty price.
            holder.tvCount.setText("×" + instrumentsCount);
            // A recycled product holder's modifiers and old price are cleared on this row.
            holder.tvMods.setText("");
            holder.tvOldPrice.setVisibility(View.GONE);
            holder.viewOldPriceCross.setVisibility(View.GONE);

            Glide.with(holder.itemView)
                    .load(R.drawable.emoji_cutlery)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) holder.itemView.getContext().getResources().getDimension(R.dimen.preview_corner_radius))))
                    .into(holder.ivIcon);
        } else {
            BasketItem item = basketItems.get(position);

            @SuppressLint("SetTextI18n")
            String count = "×" + item.getCount();
            holder.tvCount.setText(count);

            holder.tvPrice.setText(item.getTotalPrice());

            // An image is loaded only for a non-null, non-empty URL; otherwise the image is
            // cleared so a recycled holder does not keep the previous product's picture.
            if (item.getProductItem().getImgUrl() != null && !item.getProductItem().getImgUrl().isEmpty()) {
                Glide.with(holder.itemView)
                        .load(item.getProductItem().getImgUrl())
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) holder.itemView.getContext().getResources().getDimension(R.dimen.preview_corner_radius))))
                        .into(holder.ivIcon);
            } else {
                holder.ivIcon.setImageDrawable(null);
            }

            holder.tvName.setText(item.getName());
            holder.tvMods.setText(item.getSelectedModifiersString());

            // The struck-through old price and its cross line are shown together, and only when a
            // before-price exists.
            if (item.getBeforePrice() == null) {
                holder.tvOldPrice.setVisibility(View.GONE);
                holder.viewOldPriceCross.setVisibility(View.GONE);
            } else {
                holder.tvOldPrice.setText(item.getBeforePrice());
                holder.tvOldPrice.setVisibility(View.VISIBLE);
                holder.viewOldPriceCross.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the cutlery position is redrawn; the count shows only if `showInstruments` is true.
     */
    public void updateInstrumentsCount(int instrumentsCount) {
        this.instrumentsCount = instrumentsCount;

        notifyItemChanged(basketItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Cutlery and persistent rows get type 1, others 0. `onCreateViewHolder` ignores the type
        // and inflates one layout, so the type only distinguishes rows for code that reads it.
        if (position == basketItems.size()) return 1; // Приборы
        BasketItem item = basketItems.get(position);
        if (item.getProductItem().isPersistent() || item.isPersistent()) return 1;
        return 0;
    }

    /**
     * The position must be below the merged item count; the cutlery position throws
     * `IndexOutOfBoundsException`.
     */
    public BasketItem getItemAt(int position) {
        return basketItems.get(position);
    }

    public void updateData(List<BasketItem> basketItems,
                           List<BasketItem> personalDiscountItems,
                           List<BasketItem> persistentItems,
                           List<BasketItem> autoAppendedItems) {
        // The list is replaced by a new merged copy in the same order as the constructor;
        // `showInstruments` and `instrumentsCount` stay as they were.
        this.basketItems = new ArrayList<>();
        this.basketItems.addAll(basketItems);
        this.basketItems.addAll(personalDiscountItems);
        this.basketItems.addAll(persistentItems);
        if (autoAppendedItems != null) this.basketItems.addAll(autoAppendedItems);

        notifyDataSetChanged();
    }

    public int getInstrumentsCount() {
        return instrumentsCount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvMods;
        private TextView tvPrice;
        private ImageView ivIcon;
        private TextView tvCount;
        private TextView tvOldPrice;
        private View viewOldPriceCross;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvMods = itemView.findViewById(R.id.tvMods);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvOldPrice = itemView.findViewById(R.id.tvOldPrice);
            viewOldPriceCross = itemView.findViewById(R.id.viewOldPriceCross);

            tvName.setTextColor(ColorManager.getBackgroundTextColor(itemView.getContext()));
            tvPrice.setTextColor(ColorManager.getBackgroundTextColor(itemView.getContext()));
            tvMods.setTextColor(ColorManager.getBackgroundSecondaryTextColor(itemView.getContext()));
            // `mutate()` gives this view its own drawable state, so the tint does not spread to
            // other views sharing the same background resource.
            tvCount.getBackground().mutate().setColorFilter(ColorManager.getDividerColor(), PorterDuff.Mode.SRC_IN);

            itemView.setBackgroundColor(ColorManager.getBackgroundColor(itemView.getContext()));

            itemView.setOnClickListener((v) -> {
                // A tap during a layout change has no position and is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                // The listener must be non-null; any position past the items is the cutlery row
                // and is reported as null.
                if (getAdapterPosition() < basketItems.size()) {
                    listener.onItemClick(basketItems.get(getAdapterPosition()));
                } else {
                    listener.onItemClick(null);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // For example, with 3 items the cutlery row at position 3 gets id -1.
        if (position == basketItems.size()) return -1; // Приборы

        return basketItems.get(position).getId();
    }

    /**
     * Returns the product's id, not the basket item's id, read before removal. `notifyItemRemoved`
     * animates only that row, and the cutlery row shifts up by one.
     */
    public int removeItem(int position) {
        int id = basketItems.get(position).getProductItem().getId();

        basketItems.remove(position);
        notifyItemRemoved(position);

        return id;
    }

    /**
     * Matches on product id and removes only the first match; nothing happens when no item
     * matches.
     */
    public void removeItemByID(int id) {
        for (int i = 0; i < basketItems.size(); i++) {
            if (basketItems.get(i).getProductItem().getId() == id) {
                basketItems.remove(i);

                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 items with `showInstruments` give 4 rows, with cutlery at index 3.
        return showInstruments ? basketItems.size() + 1 : basketItems.size();
    }
}
