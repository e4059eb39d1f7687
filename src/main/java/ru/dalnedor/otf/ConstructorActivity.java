/*
 * Works on a clone of the repository's constructor, so selections and the count never touch the
 * shared one. addSection turns each section into a title and one control per cell. Clicks and
 * pickers write the selection and count straight into the cells, then call showChoice, which
 * checks the buttons against the cells and prices the buy button. buy checks required sections
 * against those same cell flags before the clone goes to the basket.
 */
package ru.dalnedor.otf;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SectionCell;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The «build your own» screen the catalogue's constructor row opens: a fresh copy of the
 * constructor with its sections (required ones marked *) and cells, type 1 one choice per section,
 * type 2 any number, type 3 with a count. The button adds it to the basket with
 * Basket.addConstructorItem, unless a required section is left empty.
 */
public class ConstructorActivity extends LifecycleControlActivity {
    /**
     * Intent extra holding the constructor id; when it is missing, -1 is passed to
     * Repository.getConstructorById.
     */
    public static final String PARAM_CONSTRUCTOR_ID = "constructor_id";
    /**
     * Pairs each button cell with its button so showChoice can set every button from its cell;
     * count cells have pickers and are not listed here.
     */
    private final List<Pair<SectionCell, CompoundButton>> buttons = new ArrayList<>();
    private ConstructorItem constructorItem;
    private NumberPicker numberPicker;
    private ButtonOTF btnBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.activity_constructor);
        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));
        // The clone is what the screen edits and what buy adds to the basket.
        constructorItem = Repository.getConstructorById(getIntent().getIntExtra(PARAM_CONSTRUCTOR_ID, -1)).clone();
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(constructorItem.getName());
        tvName.setTextColor(ColorManager.getBackgroundTextColor(this));
        LinearLayout layoutSections = findViewById(R.id.layoutSections);
        for (Section section : constructorItem.getSectionsList()) addSection(layoutSections, section);
        numberPicker = findViewById(R.id.numberPicker);
        btnBuy = findViewById(R.id.btnBuy);
        // Listeners are attached only after both fields are set, because showChoice reads them.
        numberPicker.setOnValueChangedListener((newValue, fromUser) -> showChoice());
        btnBuy.setOnClickListener(v -> buy());
        showChoice();
    }

    private void addSection(LinearLayout layout, Section section) {
        TextView title = new TextView(this);
        title.setText(section.getName() + (section.isRequired() ? " *" : ""));
        title.setTextSize(18);
        title.setTextColor(ColorManager.getBackgroundTextColor(this));
        layout.addView(title);
        for (SectionCell cell : section.getCellsListOfSection()) {
            String label = cell.getName() + " " + Utils.formatMoney(cell.getPrice());
            // Type 3 cells get a count picker instead of a button.
            if (cell.getTypeCell() == 3) {
                LinearLayout row = new LinearLayout(this);
                TextView name = new TextView(this);
                name.setText(label);
                name.setTextColor(ColorManager.getBackgroundTextColor(this));
                NumberPicker picker = new NumberPicker(this);
                picker.setMin(0);
                // The start value is set before the listener is attached, so it does not call
                // showChoice while btnBuy is still unset.
                picker.setValue(0);
                picker.setOnValueChangedListener((newValue, fromUser) -> {
                    cell.setCountProduct(newValue);
                    // A count above 0 selects the cell, and going back to 0 unselects it, which
                    // buy then treats as not chosen.
                    cell.setSelected(newValue > 0);
                    showChoice();
                });
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(picker);
                layout.addView(row);
                continue;
            }
            // Any type other than 1 or 3 is shown as a check box.
            CompoundButton button = cell.getTypeCell() == 1 ? new RadioButtonOTF(this) : new CheckBox(this);
            button.setText(label);
            button.setButtonTintList(ColorStateList.valueOf(ColorManager.getAccentColor(this)));
            button.setOnClickListener(v -> {
                // A click always selects a radio cell, while any other cell flips its state.
                boolean select = cell.getTypeCell() == 1 || !cell.isSelected();
                if (cell.getTypeCell() == 1)
                    for (SectionCell other : section.getCellsListOfSection()) if (other.getTypeCell() == 1) other.setSelected(false);
                cell.setSelected(select);
                cell.setCountProduct(select ? 1 : 0);
                showChoice();
            });
            buttons.add(new Pair<>(cell, button));
            layout.addView(button);
        }
    }

    /** Shows the cells chosen and the price of the item times the count. */
    private void showChoice() {
        // Buttons are set from their cells, so radio cells cleared in the click handler are
        // unchecked here as well.
        for (Pair<SectionCell, CompoundButton> pair : buttons) pair.second.setChecked(pair.first.isSelected());
        // With a sum of 250 and a count of 3, the button shows 750.
        btnBuy.setText("В корзину за " + Utils.formatMoney(constructorItem.computeTotalSum() * numberPicker.getValue()));
    }

    private void buy() {
        for (Section section : constructorItem.getSectionsList()) {
            boolean chosen = false;
            // A section counts as chosen when any of its cells is selected, whatever the cell
            // type.
            for (SectionCell cell : section.getCellsListOfSection()) chosen |= cell.isSelected();
            if (section.isRequired() && !chosen) {
                // The first empty required section stops the purchase with a message built from
                // its name and the minimum of 1, and nothing is added.
                Toast.makeText(this, getString(R.string.mod_count_min, section.getName(), 1), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The count is stored on the item just before it goes to the basket.
        constructorItem.setCount(numberPicker.getValue());
        App.getBasket().addConstructorItem(constructorItem);
        finish();
    }
}
