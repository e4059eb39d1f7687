/*
 * Shows each item as a full-width RadioButtonOTF with the subclass's label. Only the item whose id
 * equals selectedId is checked. A tap sets selectedId, rebinds every row so the old choice
 * unchecks, and then tells the listener. Subclasses supply just the id and the label.
 */
package ru.dalnedor.otf.core.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.listener.ListClickListener;

/**
 * A list of items with one radio button each; tapping one marks it and tells the listener.
 */
abstract class SingleChoiceAdapter<T> extends RecyclerView.Adapter<SingleChoiceAdapter.ViewHolder> {
    private final List<T> items;
    private final ListClickListener<T> listener;
    /**
     * The starting value comes from the caller. If no item has that id, nothing is checked until
     * the first tap.
     */
    private int selectedId;

    SingleChoiceAdapter(List<T> items, int selectedId, ListClickListener<T> listener) {
        this.items = items;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    /**
     * Used to compare against selectedId. Items that share an id are checked together.
     */
    abstract int idOf(T item);

    abstract String labelOf(T item);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RadioButtonOTF radioButton = new RadioButtonOTF(parent.getContext());
        radioButton.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(radioButton);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = items.get(position);
        holder.radioButton.setText(labelOf(item));
        // Checked state is set on every bind, so a recycled button never keeps the previous item's
        // state.
        holder.radioButton.setChecked(idOf(item) == selectedId);
        holder.radioButton.setOnClickListener(v -> {
            selectedId = idOf(item);
            // Rebinding every row is what unchecks the previously chosen button.
            notifyDataSetChanged();
            // The listener runs after the new choice is stored and the rows are told to redraw.
            listener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButtonOTF radioButton;

        ViewHolder(RadioButtonOTF radioButton) {
            super(radioButton);
            this.radioButton = radioButton;
        }
    }
}
