/*
 * Shows a list of labeled menu entries built from pairs. A tap reports the tapped pair's integer
 * key, not its position, to the listener. Text and divider colors are set once when each holder is
 * created.
 */
package ru.dalnedor.otf.core.adapter;

import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.settings.ColorManager;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    /**
     * In each pair, `first` is the key sent on a tap and `second` is the label shown.
     */
    private List<Pair<Integer, String>> items;
    private ListClickListener<Integer> listener;

    public MenuAdapter(List<Pair<Integer, String>> items, ListClickListener<Integer> listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent,false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private View viewDivider;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            viewDivider = itemView.findViewById(R.id.viewDivider);

            itemView.setOnClickListener((v) -> {
                // listener must not be null; a click during a layout change has no position and is
                // ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // For example, a pair (5, "Contacts") at position 0 reports 5.
                listener.onItemClick(items.get(getAdapterPosition()).first);
            });

            tvName.setTextColor(ColorManager.getBackgroundTextColor(itemView.getContext()));
            viewDivider.setBackgroundColor(ColorManager.getDividerColor());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The label size is set to 22sp on every bind, overriding whatever size the layout gives.
        holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        holder.tvName.setText(items.get(position).second);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
