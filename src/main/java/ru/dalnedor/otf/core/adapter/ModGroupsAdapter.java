/*
 * Renders each modifier group as one vertical block rebuilt on every bind. The block has a title,
 * then a row per mod whose kind depends on the group's selection type. Click and value handlers
 * write count and selected straight into the shared ModItem objects, enforce the mod and group
 * limits, then notify the listener. The getters read those same objects back: a mod counts as
 * selected whenever its count is above 0. They give the selected copies, their price, the largest
 * percentage discount and the summed fixed discounts.
 */
package ru.dalnedor.otf.core.adapter;

import android.content.res.ColorStateList;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.listener.ListClickListener;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.SimpleModItem;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * One block per modifier group with its mods. Selection follows the group's select type: 4 is one
 * choice (radio buttons), 1 is counted mods (each up to its max count, the group up to its max),
 * any other is check boxes. The listener is told of each change.
 */
public class ModGroupsAdapter extends RecyclerView.Adapter<ModGroupsAdapter.ViewHolder> {
    /**
     * Each pair is a group and its mods. Mods are changed in place, so callers holding these lists
     * see the new counts.
     */
    private final List<Pair<ModGroupItem, List<ModItem>>> groups;
    private final ListClickListener<ModItem> listener;

    public ModGroupsAdapter(List<Pair<ModGroupItem, List<ModItem>>> groups, ListClickListener<ModItem> listener) {
        this.groups = groups;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModGroupItem group = groups.get(position).first;
        List<ModItem> mods = groups.get(position).second;
        LinearLayout layout = holder.layout;
        // The block is rebuilt from the model each time, so notifyItemChanged is enough to redraw
        // the selection state.
        layout.removeAllViews();
        TextView title = new TextView(layout.getContext());
        title.setText(group.getName());
        title.setTextColor(ColorManager.getBackgroundTextColor(layout.getContext()));
        layout.addView(title);
        for (ModItem mod : mods) {
            // A price above 0 adds " +" and the formatted price to the name. Free mods show only
            // their name.
            String label = mod.getName() + (mod.getPrice() > 0 ? " +" + Utils.formatMoney(mod.getPrice()) : "");
            if (group.getSelectionType() == 1) {
                LinearLayout row = new LinearLayout(layout.getContext());
                TextView name = new TextView(layout.getContext());
                name.setText(label);
                name.setTextColor(ColorManager.getBackgroundTextColor(layout.getContext()));
                NumberPicker picker = new NumberPicker(layout.getContext());
                picker.setMin(0);
                // The picker starts at the mod's current count. No upper bound is set on it, so
                // the limits are enforced in the listener.
                picker.setValue(mod.getCount());
                picker.setOnValueChangedListener((newValue, fromUser) -> {
                    // Counts the rest of the group before this mod changes, using the mod's old
                    // count.
                    int others = countInGroup(mods) - mod.getCount();
                    // Caps the request by the mod's max count and by the room the group has left,
                    // where a group max of 0 or less means no group cap. For example: group max 3,
                    // this mod at 1, another at 1. Asking for 3 gives others 1 and allowed min(3,
                    // maxCount, 2) = 2.
                    int allowed = Math.min(Math.min(newValue, mod.getMaxCount()), group.getMaxCountMod() > 0 ? group.getMaxCountMod() - others : newValue);
                    // When capped, the mod is left unchanged and the picker is set to the allowed
                    // value. Math.max keeps it from going below 0 when others already exceed the
                    // group max.
                    if (allowed != newValue) {
                        picker.setValue(Math.max(allowed, 0));
                        return;
                    }
                    mod.setCount(newValue);
                    // A counted mod is selected exactly when its count is above 0.
                    mod.setSelected(newValue > 0);
                    listener.onItemClick(mod);
                });
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(picker);
                layout.addView(row);
            } else {
                // Type 4 uses radio buttons and every type other than 1 and 4 uses check boxes.
                // Both are handled by the one click handler below.
                CompoundButton button = group.getSelectionType() == 4 ? new RadioButtonOTF(layout.getContext()) : new CheckBox(layout.getContext());
                button.setText(label);
                button.setChecked(mod.isSelected());
                button.setButtonTintList(ColorStateList.valueOf(ColorManager.getAccentColor(layout.getContext())));
                button.setOnClickListener(v -> {
                    // A radio tap always selects. A check box tap flips the current state.
                    boolean select = group.getSelectionType() == 4 || !mod.isSelected();
                    if (group.getSelectionType() == 4) {
                        // For a single choice, every mod in the group is cleared first, then the
                        // tapped one is set, so at most one stays selected.
                        for (ModItem other : mods) {
                            other.setSelected(false);
                            other.setCount(0);
                        }
                    } else if (select && group.getMaxCountMod() > 0 && countInGroup(mods) >= group.getMaxCountMod()) {
                        select = false;
                    }
                    mod.setSelected(select);
                    // Button mods count 1 when selected and 0 otherwise, so countInGroup works the
                    // same for every type.
                    mod.setCount(select ? 1 : 0);
                    // Rebinding the group resets each button from the model, unchecking the
                    // cleared radios and any check box whose tap was refused.
                    notifyItemChanged(holder.getAdapterPosition());
                    // The listener is told even when the tap was refused and nothing changed.
                    listener.onItemClick(mod);
                });
                layout.addView(button);
            }
        }
    }

    private static int countInGroup(List<ModItem> mods) {
        int count = 0;
        // Sums counts, not selected flags. A check box counts 1 and a counted mod counts its full
        // amount.
        for (ModItem mod : mods) count += mod.getCount();
        return count;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public List<SimpleModItem> getSelectedMods() {
        List<SimpleModItem> selected = new ArrayList<>();
        // Collects the selected mods group by group, in list order, by looking each group up by
        // its id.
        for (Pair<ModGroupItem, List<ModItem>> group : groups) selected.addAll(getSelectedModsInGroup(group.first.getId()));
        return selected;
    }

    public List<SimpleModItem> getSelectedModsInGroup(int groupId) {
        List<SimpleModItem> selected = new ArrayList<>();
        for (Pair<ModGroupItem, List<ModItem>> group : groups) {
            if (group.first.getId() != groupId) continue;
            // A mod is taken when its count is above 0, and is copied into a SimpleModItem.
            for (ModItem mod : group.second) if (mod.getCount() > 0) selected.add(new SimpleModItem(mod));
        }
        return selected;
    }

    public float getSelectedModsPrice() {
        float price = 0;
        // Adds count times price for each selected mod. For example, 2 × 50 plus 1 × 30 gives 130.
        for (SimpleModItem mod : getSelectedMods()) price += mod.getCount() * mod.getPrice();
        return price;
    }

    /**
     * The largest percentage discount a selected mod carries.
     */
    public float getDiscountPercent() {
        float percent = 0;
        // Percentages aren't added up: mods with 10 and 15 give 15.
        for (ModItem mod : selectedModItems()) percent = Math.max(percent, mod.getDiscountPercent());
        return percent;
    }

    /**
     * The sum of the fixed discounts the selected mods carry, each times its count.
     */
    public float getDiscountSum() {
        float sum = 0;
        // For example, a mod with a fixed discount of 20 and count 2 adds 40.
        for (ModItem mod : selectedModItems()) sum += mod.getDiscountSum() * mod.getCount();
        return sum;
    }

    /**
     * Returns the ModItem objects themselves, not SimpleModItem copies, so the discount getters
     * read their discount fields.
     */
    private List<ModItem> selectedModItems() {
        List<ModItem> selected = new ArrayList<>();
        for (Pair<ModGroupItem, List<ModItem>> group : groups)
            for (ModItem mod : group.second) if (mod.getCount() > 0) selected.add(mod);
        return selected;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;

        ViewHolder(LinearLayout layout) {
            super(layout);
            this.layout = layout;
        }
    }
}
