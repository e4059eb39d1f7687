/*
 * Shows the address list kept in Settings and keeps three copies in step: Settings, the basket's
 * delivery address and, for a signed-in user with a phone, the server. Picking an address writes
 * the shown list back, sets it on the basket and sends it. Editing or adding opens AddressActivity
 * under REQUEST_ADDRESS. Only result code 1 from there redraws the list from Settings and sends
 * it.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.AddressesSelectableAdapter;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.request.SetDeliveryAddressRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The saved addresses: one is chosen, each can be edited, and new ones added. After a change or
 * a choice a signed-in user's list is sent with setDeliveryAddress.
 */
public class AddressListActivity extends ListActivity {
    /**
     * Request code for both the add launch and the edit launch, so onActivityResult treats them
     * alike.
     */
    private static final int REQUEST_ADDRESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished and sent the user to start-up; the rest would
        // then work on a screen that is closing.
        if (isFinishing()) return;
        toolbar.setTitle("Мои адреса");
        View btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(v -> startActivityForResult(new Intent(this, AddressActivity.class), REQUEST_ADDRESS));
        showAddresses();
    }

    private void showAddresses() {
        List<Address> addresses = Settings.getAddressList(this);
        showEmpty(addresses.isEmpty(), "Адресов пока нет", "Добавьте адрес доставки");
        // The adapter is rebuilt from Settings on every call, so a saved edit shows up, and the
        // empty texts follow the fresh list.
        rvList.setAdapter(new AddressesSelectableAdapter(addresses, address -> {
            // The same list object the adapter shows is saved, so whatever the adapter changed in
            // it is kept before the basket and server get it.
            Settings.setAddressList(this, addresses);
            App.getBasket().setDeliveryAddress(address);
            sendAddresses();
        }, address -> {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("address", new Gson().toJson(address));
            startActivityForResult(intent, REQUEST_ADDRESS);
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, such as a back press from the address screen, leaves
        // the list and the server untouched.
        if (requestCode != REQUEST_ADDRESS || resultCode != 1) return;
        showAddresses();
        sendAddresses();
    }

    private void sendAddresses() {
        // Nothing is sent for a guest or without a phone, so the list stays only on the device.
        // The list is read again from Settings, so the saved copy is what gets sent.
        if (!Settings.isAuthorized(this) || Settings.getUserPhone(this) == null) return;
        App.getApi().setDeliveryAddress(new SetDeliveryAddressRequest(Settings.getUserPhone(this), Settings.getAddressList(this)))
                .enqueue(new Callback<CommonResult>() {
                    @Override
                    public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                        Utils.checkResponseSuccess(AddressListActivity.this, response);
                    }

                    @Override
                    public void onFailure(Call<CommonResult> call, Throwable t) {
                        MessageManager.showErrorDialog(AddressListActivity.this, t);
                    }
                });
    }
}
