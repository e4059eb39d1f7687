/*
 * Builds the checkout form from the shared App basket and the ParametersManager settings, where
 * the user picks delivery or pickup, an address or pickup point, a region, a time and a payment
 * method, then submits the order. Each choice is written straight into the basket, and each change
 * of delivery type or region sends the basket to the server again so the shown total follows.
 * order() validates the form and optionally asks for confirmation. performOrder() builds the
 * request from the basket and settings, and the reply either opens PaymentActivity for an online
 * method or goes straight to OrderDoneActivity. Results from the address, map and payment
 * activities return through onActivityResult.
 */
package ru.dalnedor.otf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.simple.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ru.dalnedor.otf.AddressActivity;
import ru.dalnedor.otf.MapActivity;
import ru.dalnedor.otf.OrderDoneActivity;
import ru.dalnedor.otf.PaymentActivity;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Basket;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.AddressesSelectableAdapter;
import ru.dalnedor.otf.core.adapter.PaymentMethodsAdapter;
import ru.dalnedor.otf.core.component.DateTimePickerDialog;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import ru.dalnedor.otf.core.model.response.RegionsResult;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;
import ru.dalnedor.otf.core.settings.WorkTimeManager;

/**
 * The checkout the basket's order button opens: delivery (address, region) or pickup (point from
 * the list or the map), time, payment, then performOrder; an online payment goes through the
 * payment page, and a placed order ends in OrderDoneActivity.
 */
public class CheckoutFragment extends Fragment implements RegionFragment.DeliveryPointSelectionListener {
    /**
     * Request codes for the activities started here; onActivityResult dispatches on them.
     */
    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_MAP = 2;
    private static final int REQUEST_PAYMENT = 3;
    /**
     * Values of ParametersManager.getDeliveryType. Any other value shows both radio buttons and
     * leaves the basket's type as it is.
     */
    private static final int DELIVERY_ONLY = 1;
    private static final int PICKUP_ONLY = 2;

    private View layoutDelivery;
    private View layoutPickup;
    private RecyclerView rvAddresses;
    private RecyclerView rvPayment;
    private TextView tvRegion;
    private TextView tvPickupPoint;
    private TextView tvTime;
    private TextView tvTotalPrice;
    private EditTextOTF editGift;
    /**
     * Assigned only in setDeliveryType, so it lists the methods for the current type. order() and
     * performOrder() read the chosen method from it.
     */
    private PaymentMethodsAdapter paymentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        view.setBackgroundColor(ColorManager.getBackgroundColor(getContext()));
        Basket basket = App.getBasket();
        layoutDelivery = view.findViewById(R.id.layoutDelivery);
        layoutPickup = view.findViewById(R.id.layoutPickup);
        rvAddresses = view.findViewById(R.id.rvAddresses);
        rvAddresses.setLayoutManager(new LinearLayoutManager(getContext()));
        tvRegion = view.findViewById(R.id.tvRegion);
        tvPickupPoint = view.findViewById(R.id.tvPickupPoint);
        tvTime = view.findViewById(R.id.tvTime);
        editGift = view.findViewById(R.id.editGift);
        tvTotalPrice = view.findViewById(R.id.tvTotalPrice);
        // Recolors six labels to the text color for the background, including the two that are
        // looked up only here.
        for (TextView text : new TextView[]{tvRegion, tvPickupPoint, tvTime, tvTotalPrice, view.findViewById(R.id.tvAddAddress), view.findViewById(R.id.tvOnMap)})
            text.setTextColor(ColorManager.getBackgroundTextColor(getContext()));
        tvTotalPrice.setText(basket.getTotalPriceDescription());

        // When only one type is allowed, the other radio button is hidden and the basket is forced
        // to the allowed type before anything reads it.
        int allowed = ParametersManager.getDeliveryType(getContext());
        RadioButton rbDelivery = view.findViewById(R.id.rbDelivery);
        RadioButton rbPickup = view.findViewById(R.id.rbPickup);
        rbPickup.setText(LocalizationManager.getPickupString(getContext()));
        rbDelivery.setVisibility(allowed == PICKUP_ONLY ? View.GONE : View.VISIBLE);
        rbPickup.setVisibility(allowed == DELIVERY_ONLY ? View.GONE : View.VISIBLE);
        if (allowed == PICKUP_ONLY) basket.setDeliveryType(DeliveryType.PICKUP);
        if (allowed == DELIVERY_ONLY) basket.setDeliveryType(DeliveryType.DELIVERY);
        rbDelivery.setOnClickListener(v -> setDeliveryType(DeliveryType.DELIVERY));
        rbPickup.setOnClickListener(v -> setDeliveryType(DeliveryType.PICKUP));
        (basket.getDeliveryType() == DeliveryType.PICKUP ? rbPickup : rbDelivery).setChecked(true);

        // An address already held by the basket is kept when the screen reopens; only a missing
        // one is filled from the stored selection or the first saved address.
        if (basket.getDeliveryAddress() == null) basket.setDeliveryAddress(Repository.getSelectedAddressOrFirst(getContext()));
        showAddresses();
        view.findViewById(R.id.tvAddAddress).setOnClickListener(v -> startActivityForResult(new Intent(getContext(), AddressActivity.class), REQUEST_ADDRESS));
        if (basket.getRegion() != null) tvRegion.setText(basket.getRegion().getName());
        tvRegion.setOnClickListener(v -> chooseRegion());
        // The dialog gets type 1 here and 0 from chooseRegion. onRegionSelected tells the outcomes
        // apart by the basket's delivery type.
        tvPickupPoint.setOnClickListener(v -> showRegionFragment(1));
        view.findViewById(R.id.tvOnMap).setOnClickListener(v -> startActivityForResult(new Intent(getContext(), MapActivity.class), REQUEST_MAP));
        showPickupPoint();
        tvTime.setOnClickListener(v -> {
            DeliveryType type = basket.getDeliveryType();
            // The picker mode comes from the setting for the current type. When it is DISABLED,
            // the tap does nothing and the label stays as it is.
            int mode = type == DeliveryType.DELIVERY ? ParametersManager.getDateTimeDelivery(getContext()) : ParametersManager.getDateTimePickup(getContext());
            if (mode != DateTimePickerDialog.DISABLED)
                new DateTimePickerDialog(getContext(), label -> tvTime.setText(label), type).show();
        });

        editGift.setVisibility(ParametersManager.isShowGiftInBasket(getContext()) ? View.VISIBLE : View.GONE);
        rvPayment = view.findViewById(R.id.rvPayment);
        rvPayment.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.btnOrder).setOnClickListener(v -> order());
        // Called last, once rvPayment and both layouts exist, to show the right section, build the
        // payment list and fetch the total for the starting type.
        setDeliveryType(basket.getDeliveryType());
        return view;
    }

    /**
     * Keeps a method whose delivery type is null or equals the basket's current type. For example,
     * with PICKUP selected, a method tied to DELIVERY is dropped and a method with null is kept.
     */
    private List<PaymentMethod> paymentMethods() {
        List<PaymentMethod> methods = new ArrayList<>();
        for (PaymentMethod method : ParametersManager.getPaymentTypes(getContext()))
            if (method.getDeliveryType() == null || method.getDeliveryType() == App.getBasket().getDeliveryType()) methods.add(method);
        return methods;
    }

    /**
     * The type is written to the basket first because paymentMethods() and updateTotal() both read
     * it from there. The new adapter drops any earlier payment selection.
     */
    private void setDeliveryType(DeliveryType type) {
        App.getBasket().setDeliveryType(type);
        layoutDelivery.setVisibility(type == DeliveryType.DELIVERY ? View.VISIBLE : View.GONE);
        layoutPickup.setVisibility(type == DeliveryType.PICKUP ? View.VISIBLE : View.GONE);
        // The click callback is empty because the chosen method is read later through
        // getSelectedMethod().
        paymentAdapter = new PaymentMethodsAdapter(paymentMethods(), method -> { });
        rvPayment.setAdapter(paymentAdapter);
        updateTotal();
    }

    /** The region and the delivery type change the price: the basket is sent again and its total shown. */
    private void updateTotal() {
        Basket basket = App.getBasket();
        App.getApi().updateBasket(basket.getBasketObject()).enqueue(new Callback<BasketResponse>() {
            @Override
            public void onResponse(Call<BasketResponse> call, Response<BasketResponse> response) {
                // The reply can arrive after the fragment is detached. The isAdded check keeps
                // requireActivity from throwing and keeps the views from being touched.
                if (!isAdded() || !Utils.checkResponseSuccess(requireActivity(), response)) return;
                // The server's reply updates the basket before the new total text is read from it.
                basket.update(response.body());
                tvTotalPrice.setText(basket.getTotalPriceDescription());
            }

            @Override
            public void onFailure(Call<BasketResponse> call, Throwable t) {
                if (isAdded()) MessageManager.showErrorDialog(requireActivity(), t);
            }
        });
    }

    /**
     * Only the saved address whose id matches the basket's address is marked selected, so the list
     * shows the current choice.
     */
    private void showAddresses() {
        List<Address> addresses = Settings.getAddressList(getContext());
        Address chosen = App.getBasket().getDeliveryAddress();
        for (Address address : addresses) address.setSelected(chosen != null && address.getId() == chosen.getId());
        rvAddresses.setAdapter(new AddressesSelectableAdapter(addresses, address -> {
            // Picking an address updates the basket and writes this list back to Settings.
            App.getBasket().setDeliveryAddress(address);
            Settings.setAddressList(getContext(), addresses);
        }, address -> {
            // The second callback edits an address: it goes to AddressActivity as JSON under
            // "address", and its result is handled like that of an added address.
            Intent intent = new Intent(getContext(), AddressActivity.class);
            intent.putExtra("address", new Gson().toJson(address));
            startActivityForResult(intent, REQUEST_ADDRESS);
        }));
    }

    private void showPickupPoint() {
        if (App.getBasket().getPickupPoint() != null)
            tvPickupPoint.setText(LocalizationManager.getPickupPointString(getContext()) + ": " + App.getBasket().getPickupPoint().getName());
        else
            tvPickupPoint.setText(LocalizationManager.getPickupPointNotSelectedString(getContext()));
    }

    private void chooseRegion() {
        // Regions are cached in Repository, so only an empty cache sends a request. A failed
        // request shows an error and opens no dialog.
        if (!Repository.getRegions().isEmpty()) {
            showRegionFragment(0);
            return;
        }
        App.getApi().getRegionsItems(new BaseRequest()).enqueue(new Callback<RegionsResult>() {
            @Override
            public void onResponse(Call<RegionsResult> call, Response<RegionsResult> response) {
                if (!isAdded() || !Utils.checkResponseSuccess(requireActivity(), response)) return;
                // Cached before the dialog opens, so the next tap skips the request.
                Repository.setRegions(response.body().getRegions());
                showRegionFragment(0);
            }

            @Override
            public void onFailure(Call<RegionsResult> call, Throwable t) {
                if (isAdded()) MessageManager.showErrorDialog(requireActivity(), t);
            }
        });
    }

    private void showRegionFragment(int type) {
        RegionFragment fragment = RegionFragment.newInstance(type);
        // This fragment receives the choice through onRegionSelected.
        fragment.setRegionSelectionListener(this);
        // Shown through the child fragment manager under the tag "region", so the dialog belongs
        // to this fragment.
        fragment.show(getChildFragmentManager(), "region");
    }

    @Override
    public void onRegionSelected(String name) {
        // In delivery mode the name is a region that changes the price, so the total is fetched
        // again. In pickup mode the label is rebuilt from the basket's pickup point instead.
        if (App.getBasket().getDeliveryType() == DeliveryType.DELIVERY) {
            tvRegion.setText(name);
            updateTotal();
        } else {
            showPickupPoint();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from AddressActivity reloads the addresses. The basket then takes the
        // stored selection or the first address, replacing any earlier choice.
        if (requestCode == REQUEST_ADDRESS && resultCode == 1) {
            App.getBasket().setDeliveryAddress(Repository.getSelectedAddressOrFirst(getContext()));
            showAddresses();
        } else if (requestCode == REQUEST_MAP) {
            showPickupPoint();
        } else if (requestCode == REQUEST_PAYMENT && resultCode == Activity.RESULT_OK) {
            orderDone();
        }
    }

    /** The time the order is for, "HH:mm" in the restaurant's timezone. */
    private String orderTime() {
        String timezone = ParametersManager.getTimezone(getContext());
        // A missing or empty setting falls back to the device zone. An invalid zone id makes
        // ZoneId.of throw.
        ZoneId zone = timezone != null && !timezone.isEmpty() ? ZoneId.of(timezone) : ZoneId.systemDefault();
        Long timestamp = App.getBasket().getDeliveryTimeTimestamp();
        // Without a chosen delivery time the current time is used. For example, timestamp 0 in
        // zone UTC gives "00:00".
        ZonedDateTime time = timestamp == null ? ZonedDateTime.now(zone) : Instant.ofEpochSecond(timestamp).atZone(zone);
        return time.format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /**
     * Checks run in this order and stop at the first failure with a dialog: an address for
     * delivery, a point for pickup, a payment method, then the working-hours window.
     */
    private void order() {
        Basket basket = App.getBasket();
        if (basket.getDeliveryType() == DeliveryType.DELIVERY && basket.getDeliveryAddress() == null) {
            MessageManager.showDialog(requireActivity(), "Укажите адрес доставки");
            return;
        }
        if (basket.getDeliveryType() == DeliveryType.PICKUP && basket.getPickupPoint() == null) {
            MessageManager.showDialog(requireActivity(), LocalizationManager.getPickupPointSelectionString(getContext()));
            return;
        }
        if (paymentAdapter.getSelectedMethod() == null) {
            MessageManager.showDialog(requireActivity(), "Выберите способ оплаты");
            return;
        }
        // The order time, chosen or current, must lie in the configured from–to window as judged
        // by Utils.checkTimeRange.
        if (WorkTimeManager.isWorkTimeEnabled(getContext()) && !Utils.checkTimeRange(WorkTimeManager.getWorkTimeFrom(getContext()),
                WorkTimeManager.getWorkTimeTo(getContext()), orderTime())) {
            MessageManager.showDialog(requireActivity(), WorkTimeManager.getWorkTimeMessage(getContext()));
            return;
        }
        // This setting skips the confirmation. Otherwise performOrder runs only from the positive
        // button, and the negative button does nothing.
        if (ParametersManager.isAcceptOrderWithoutConfirmationEnabled(getContext()))
            performOrder();
        else
            MessageManager.showConfirmationDialog(requireActivity(), "Оформить заказ на " + basket.getTotalPriceDescription() + "?",
                    (dialog, which) -> performOrder(), (dialog, which) -> { }, true);
    }

    @SuppressWarnings("unchecked")
    private void performOrder() {
        Basket basket = App.getBasket();
        // With no chosen time and the timer option on, the minimum wait for the current type is
        // stored as the order timer minutes.
        if (basket.getDeliveryTimeTimestamp() == null && ParametersManager.isOrderTimerEnabled(getContext()))
            Settings.setOrderTimerMinutes(basket.getDeliveryType() == DeliveryType.DELIVERY
                    ? WorkTimeManager.getMinTimeDelivery(getContext()) : WorkTimeManager.getMinTimePickup(getContext()), getContext());
        // The gift text is stored even when the field is hidden.
        basket.setGiftMessage(editGift.getText().toString());
        PaymentMethod method = paymentAdapter.getSelectedMethod();
        // The request starts from the basket's own JSON and then gains contact, delivery and
        // payment fields.
        JSONObject params = basket.getBasketJsonForParams();
        params.put("phone", Settings.getUserPhone(getContext()));
        params.put("name", Settings.getUserName(getContext()));
        // Enums are sent by ordinal, so reordering the DeliveryType or PaymentMethod constants
        // changes what the server receives.
        params.put("deliveryType", basket.getDeliveryType().ordinal());
        // Delivery sends the address fields. Pickup sends only the point id, which order() has
        // already checked is set.
        if (basket.getDeliveryType() == DeliveryType.DELIVERY) {
            Address address = basket.getDeliveryAddress();
            params.put("street", address.getStreet());
            params.put("streetID", address.getStreetID());
            params.put("house", address.getBuilding());
            params.put("flat", address.getFlat());
            params.put("entrance", address.getEntrance());
            params.put("floor", address.getFloor());
            params.put("intercom", address.getIntercom());
            params.put("comment", address.getComment());
        } else {
            params.put("pickupPointID", basket.getPickupPoint().getId());
        }
        params.put("paymentType", method.ordinal());
        params.put("oddAmount", paymentAdapter.getOddAmount());
        params.put("countPersons", basket.getInstrumentsCount());
        params.put("giftMessage", basket.getGiftMessage());
        App.getApi().performOrder(params).enqueue(new Callback<CreateOrderResult>() {
            @Override
            public void onResponse(Call<CreateOrderResult> call, Response<CreateOrderResult> response) {
                if (!isAdded() || !Utils.checkResponseSuccess(requireActivity(), response)) return;
                CreateOrderResult result = response.body();
                // The reply is given the delivery type and stored as App.lastOrder before either
                // screen opens.
                result.setDeliveryType(basket.getDeliveryType().ordinal());
                App.lastOrder = result;
                boolean online = method == PaymentMethod.ONLINE_SBERBANK || method == PaymentMethod.ONLINE_YANDEX;
                // An online method goes to the payment page only when the reply has a non-empty
                // payment URL. Otherwise the order counts as done, as it does for every other
                // method.
                if (online && result.getUrlOnlinePaymentSB() != null && !result.getUrlOnlinePaymentSB().isEmpty()) {
                    Intent intent = new Intent(getContext(), PaymentActivity.class);
                    intent.putExtra(PaymentActivity.PARAM_PAYMENT_URL, result.getUrlOnlinePaymentSB());
                    intent.putExtra(PaymentActivity.PARAM_PAYMENT_METHOD, method.ordinal());
                    startActivityForResult(intent, REQUEST_PAYMENT);
                } else {
                    orderDone();
                }
            }

            @Override
            public void onFailure(Call<CreateOrderResult> call, Throwable t) {
                if (isAdded()) MessageManager.showErrorDialog(requireActivity(), t);
            }
        });
    }

    private void orderDone() {
        Intent intent = new Intent(getContext(), OrderDoneActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the current task, so pressing back cannot return to
        // checkout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
