/*
 * Shows a list of addresses with a radio button each, so the user can pick one and open an edit
 * action for any of them. The caller's `Address` list is used in place: a tap on a row or its
 * radio button marks only that entry as selected, clears the flag on every other entry, tells the
 * selection listener and redraws the whole list. `getSelectedAddress` reads the flags back. The
 * edit icon reports its row's address to a separate listener.
 */
package ru.dalnedor.otf.core.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.settings.ColorManager;

public class AddressesSelectableAdapter extends RecyclerView.Adapter<AddressesSelectableAdapter.ViewHolder> {
    /**
     * Held by reference, so selection flags written here are visible to whoever owns the list.
     */
    private List<Address> addresses;

    private ListClickListener<Address> selectionListener;
    private ListClickListener<Address> editClickListener;

    public AddressesSelectableAdapter(List<Address> addresses, ListClickListener<Address> selectionListener, ListClickListener<Address> editClickListener) {
        this.addresses = addresses;
        this.selectionListener = selectionListener;
        this.editClickListener = editClickListener;

        // Stable ids come from `Address.getId()` in `getItemId`, so ids must be unique across the
        // list for animations and recycling to track rows correctly.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address_selectable, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Address address = addresses.get(position);

        holder.tvAddress.setText(address.getFullName());
        holder.radioButton.setChecked(address.isSelected());

        // `position` is the one captured at bind time; `notifyDataSetChanged` rebinds every row,
        // so each listener is replaced with a fresh position before the next tap.
        holder.itemView.setOnClickListener((view -> {
            for (int i = 0; i < addresses.size(); i++) {
                if (i == position) {
                    addresses.get(i).setSelected(true);
                } else {
                    addresses.get(i).setSelected(false);
                }
            }
            // The selection listener is optional; the flags and the redraw happen even without it.
            if (selectionListener != null)
                selectionListener.onItemClick(addresses.get(position));

            notifyDataSetChanged();
        }));

        // The radio button gets its own listener with the same steps, so a tap directly on it
        // selects the row just as a row tap does.
        holder.radioButton.setOnClickListener((view -> {
            for (int i = 0; i < addresses.size(); i++) {
                if (i == position) {
                    addresses.get(i).setSelected(true);
                } else {
                    addresses.get(i).setSelected(false);
                }
            }
            if (selectionListener != null)
                selectionListener.onItemClick(addresses.get(position));

            notifyDataSetChanged();
        }));
    }

    /**
     * Returns the first address whose flag is set, or null when none is set or the list is empty.
     */
    public Address getSelectedAddress() {
        for (Address address : addresses) {
            if (address.isSelected()) return address;
        }

        return null;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAddress;
        private View viewDivider;
        private AppCompatRadioButton radioButton;
        private ImageView ivEdit;


        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            viewDivider = itemView.findViewById(R.id.viewDivider);
            radioButton = itemView.findViewById(R.id.radioButton);
            ivEdit = itemView.findViewById(R.id.ivEdit);

            // Colors are applied once per holder at creation, not per bind, since they depend only
            // on the context.
            radioButton.setSupportButtonTintList(ColorStateList.valueOf(ColorManager.getAccentColor(itemView.getContext())));
            radioButton.setHighlightColor(ColorManager.getAccentColor(itemView.getContext()));

            viewDivider.setBackgroundColor(ColorManager.getDividerColor());

            tvAddress.setTextColor(ColorManager.getBackgroundTextColor(itemView.getContext()));
            ivEdit.setColorFilter(ColorManager.getBackgroundSecondaryTextColor(itemView.getContext()));

            // Unlike the selection handlers, the edit click reads the holder's current adapter
            // position when tapped, not a captured one.
            ivEdit.setOnClickListener(v -> {
                if (editClickListener != null) {
                    editClickListener.onItemClick(addresses.get(getAdapterPosition()));
                }
            });
        }
    }



    @Override
    public long getItemId(int position) {
        return addresses.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }
}
