/*
 * Shows a single-choice list of gift products with a name, a description, an image and a radio
 * button. The choice is kept only as an index into the product list, starting at the first gift. A
 * row tap moves that index and redraws every row so exactly one radio button is checked.
 * `getSelectedProduct` reads the product at that index.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.settings.ColorManager;

public class GiftSelectionAdapter extends RecyclerView.Adapter<GiftSelectionAdapter.ViewHolder> {
    /**
     * Starts at 0, so the first gift is chosen before any tap.
     */
    private int selectedPosition = 0;
    private List<ProductItem> products;

    public GiftSelectionAdapter(List<ProductItem> products) {
        this.products = products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_basket_selectable_gift, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Checked state comes from the index, not from the product, so rebinding any row keeps a
        // single selection.
        holder.radioButton.setChecked(position == selectedPosition);

        ProductItem productItem = products.get(position);

        holder.tvName.setText(productItem.getName());
        holder.tvDescription.setText(productItem.getDescription());

        // Images are center-cropped and given rounded corners sized by the `preview_corner_radius`
        // dimension.
        Glide.with(holder.itemView)
                .load(productItem.getImgUrl())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) holder.itemView.getContext().getResources().getDimension(R.dimen.preview_corner_radius))))
                .into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * The list must not be empty; with no products, index 0 throws `IndexOutOfBoundsException`.
     */
    public ProductItem getSelectedProduct() {
        return products.get(selectedPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvDescription;
        private final RadioButtonOTF radioButton;
        private final ImageView ivImage;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            radioButton = itemView.findViewById(R.id.radioButton);
            ivImage = itemView.findViewById(R.id.ivImage);

            tvName.setTextColor(ColorManager.getBackgroundTextColor(itemView.getContext()));
            tvDescription.setTextColor(ColorManager.getBackgroundSecondaryTextColor(itemView.getContext()));

            itemView.setOnClickListener(v -> {
                // A click during a layout change has no position and is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                selectedPosition = getAdapterPosition();
                // A full redraw is needed so the previously checked row is rebound and unchecked.
                notifyDataSetChanged();
            });
        }
    }
}
