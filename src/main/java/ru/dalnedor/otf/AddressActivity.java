/*
 * Edits one delivery address and stores it in the address list kept by Settings. The address is
 * either new or an existing one passed in as JSON under the "address" intent extra. onCreate binds
 * the views, applies theme colors and fills the fields from the extra, then wires the street
 * autocomplete, the save action and the delete action. The delete action is wired only for an
 * existing address. streetID is shared state: a picked suggestion or the loaded address sets it,
 * and the text watcher clears it on any manual edit, so verifyData can demand a picked street when
 * the parameter requires it. Both save and delete return result 1 and close the screen.
 */
package ru.dalnedor.otf;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.List;

import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.StreetAutoCompleteAdapter;
import ru.dalnedor.otf.core.component.AutoCompleteEditTextOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.Street;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

public class AddressActivity extends LifecycleControlActivity {

    private Toolbar toolbar;
    private EditTextOTF editBuilding, editFlat, editEntrance, editFloor, editIntercom, editComment;
    private TextView tvSave, tvDeleteAddress;
    private AutoCompleteEditTextOTF autocompleteEditStreet;
    /**
     * Kept as a field so the suggestion click handler can detach and reattach it around its own
     * setText call.
     */
    private TextWatcher streetEditTextWatcher;
    /**
     * Null while creating a new address; setData sets it only when the intent extra parses to an
     * address.
     */
    private Address address;
    /**
     * Id of the street chosen from the suggestions; null means the street text was typed by hand
     * or nothing was chosen yet.
     */
    private String streetID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        toolbar = findViewById(R.id.toolbar);
        autocompleteEditStreet = findViewById(R.id.autocompleteEditStreet);
        editBuilding = findViewById(R.id.editBuilding);
        editFlat = findViewById(R.id.editFlat);
        editEntrance = findViewById(R.id.editEntrance);
        editFloor = findViewById(R.id.editFloor);
        editIntercom = findViewById(R.id.editIntercom);
        editComment = findViewById(R.id.editComment);
        tvSave = findViewById(R.id.tvSave);
        tvDeleteAddress = findViewById(R.id.tvDeleteAddress);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setColors();
        // Runs before the watcher is added at the end of the street setup, so filling the street
        // text here does not clear the streetID loaded with the address; it also must precede the
        // delete block, which tests address.
        setData();

        invalidateOptionsMenu();

        // Suggestions start after two characters are typed.
        autocompleteEditStreet.setThreshold(2);
        autocompleteEditStreet.setAdapter(new StreetAutoCompleteAdapter());
        autocompleteEditStreet.setOnItemClickListener((parent, view, position, id) -> {
            Street street = (Street) parent.getItemAtPosition(position);
            streetID = street.getId();
            // Without detaching the watcher, setting the chosen name would fire afterTextChanged
            // and null the id stored on the line above.
            autocompleteEditStreet.removeTextChangedListener(streetEditTextWatcher);
            autocompleteEditStreet.setText(street.getName());
            autocompleteEditStreet.addTextChangedListener(streetEditTextWatcher);
        });

        streetEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the street text drops the picked id, even one character typed after
                // choosing a suggestion.
                streetID = null;
            }
        };
        autocompleteEditStreet.addTextChangedListener(streetEditTextWatcher);

        tvSave.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(this);
            // The keyboard is hidden first in every case; nothing is stored unless verifyData
            // passes.
            if (verifyData()) {
                saveAddress();
                setResult(1);
                finish();
            }
        });

        // Deletion is offered only when an existing address was loaded from the intent.
        if (address != null) {
            tvDeleteAddress.setVisibility(View.VISIBLE);
            tvDeleteAddress.setOnClickListener(v -> {
                Settings.deleteAddress(this, address.getId());
                setResult(1);
                finish();
            });
        }
    }

    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getPrimaryColor(this));
        // A light primary color gets the light status bar flag on API 23 and up, which darkens the
        // status bar icons for contrast.
        if (!Utils.isColorDark(ColorManager.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        toolbar.setTitleTextColor(ColorManager.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(this));

        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
        backArrow.setColorFilter(ColorManager.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);

        tvSave.setTextColor(ColorManager.getPrimaryTextColor(this));
        tvDeleteAddress.setTextColor(ColorManager.getAccentColor(this));

        // ColorStateList uses the first matching state set, so focused comes first: accent color
        // while focused, secondary text color otherwise.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_focused},
        };
        int[] colors = new int[]{
                ColorManager.getAccentColor(this),
                ColorManager.getBackgroundSecondaryTextColor(this)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        ((TextInputLayout) findViewById(R.id.inputStreet)).setDefaultHintTextColor(colorStateList);
        ((TextInputLayout) findViewById(R.id.inputBuilding)).setDefaultHintTextColor(colorStateList);
        ((TextInputLayout) findViewById(R.id.inputFlat)).setDefaultHintTextColor(colorStateList);
        ((TextInputLayout) findViewById(R.id.inputEntrance)).setDefaultHintTextColor(colorStateList);
        ((TextInputLayout) findViewById(R.id.inputFloor)).setDefaultHintTextColor(colorStateList);
        ((TextInputLayout) findViewById(R.id.inputIntercom)).setDefaultHintTextColor(colorStateList);
        ((TextInputLayout) findViewById(R.id.inputComment)).setDefaultHintTextColor(colorStateList);


        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));

    }

    private void setData() {
        // When the extra is absent Gson returns null, and the screen stays empty for a new
        // address.
        Address address = new Gson().fromJson(getIntent().getStringExtra("address"), Address.class);
        if (address != null) {
            this.address = address;

            autocompleteEditStreet.setText(address.getStreet());
            editBuilding.setText(address.getBuilding());
            editFlat.setText(address.getFlat());
            editEntrance.setText(address.getEntrance());
            editFloor.setText(address.getFloor());
            editIntercom.setText(address.getIntercom());
            editComment.setText(address.getComment());
            streetID = address.getStreetID();
        }
    }

    private boolean verifyData() {
        // Checks run in order and stop at the first failure, showing its dialog; flat, entrance,
        // floor, intercom and comment are optional.
        if (autocompleteEditStreet.getText().toString().isEmpty()) {
            MessageManager.showDialog(AddressActivity.this, "Пожалуйста, введите улицу");
            return false;
        }
        // When street selection is forced, text typed without picking a suggestion fails with the
        // same message as an empty street.
        if (ParametersManager.isForceStreetSelection(this) && streetID == null) {
            MessageManager.showDialog(AddressActivity.this, "Пожалуйста, введите улицу");
            return false;
        }
        if (editBuilding.getText().toString().isEmpty()) {
            MessageManager.showDialog(AddressActivity.this, "Пожалуйста, укажите номер дома");
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes without saving; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            Utils.hideSoftKeyboard(this);
            finish();
        }
        return true;
    }

    private void saveAddress() {
        // The whole stored list is loaded, changed in memory and written back in full at the end.
        List<Address> addressList = Settings.getAddressList(this);

        if (address == null) {
            address = new Address();
        }
        address.setStreet(autocompleteEditStreet.getText().toString());
        address.setBuilding(editBuilding.getText().toString());
        address.setFlat(editFlat.getText().toString());
        address.setEntrance(editEntrance.getText().toString());
        address.setFloor(editFloor.getText().toString());
        address.setIntercom(editIntercom.getText().toString());
        address.setComment(editComment.getText().toString());
        address.setStreetID(streetID);

        // An id of -1 is treated as not yet stored. Otherwise the entry with the same id is
        // replaced in place. If no entry matches, nothing is added.
        if (address.getId() != -1) {
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).getId() == address.getId()) {
                    addressList.set(i, address);
                    break;
                }
            }
        } else {
            // A new id is one above the largest stored id: ids 0, 3 and 5 give 6, and an empty
            // list gives 0.
            int maxID = -1;
            for (Address a : addressList) {
                if (a.getId() > maxID) {
                    maxID = a.getId();
                }
            }
            address.setId(maxID + 1);
            addressList.add(address);
        }
        Settings.setAddressList(this, addressList);
    }
}
