/*
 * Confirms a placed order and resets the shopping state. onCreate reads App.lastOrder to show the
 * order number, total, delivery price and the products plus accessories, and logs the order
 * statistic. It then syncs the user with the server: with bonuses on, the balance is fetched first
 * and the profile pushed from that response; otherwise the profile is pushed directly. A
 * foreground TimerService may be started. Finally lastOrder and the basket are cleared, so
 * everything that reads the order runs before that step; back and the catalog button both restart
 * MainActivity as a fresh task.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Statistics;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.OrdersProductsAdapter;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.model.ProductItemSimple;
import ru.dalnedor.otf.core.model.request.UserInformationRequest;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.UserResponse;
import ru.dalnedor.otf.core.service.TimerService;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

public class OrderDoneActivity extends LifecycleControlActivity {

    private Toolbar toolbar;

    private TextView tvOrderNumber;
    private TextView tvSubtitle;
    private TextView tvTotalPrice;
    private TextView tvTotalPriceTitle;
    private TextView tvDeliveryPrice;
    private TextView tvDeliveryPriceTitle;

    private ButtonOTF btnCatalog;
    private RecyclerView rvProducts;
    private FrameLayout layoutDeliveryPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_done);


        // setColors and setData use these views, so the lookups must come first.
        toolbar = findViewById(R.id.toolbar);
        tvOrderNumber = findViewById(R.id.tvOrderNumber);
        tvSubtitle = findViewById(R.id.tvSubtitle);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        tvTotalPriceTitle = findViewById(R.id.tvTotalPriceTitle);
        tvDeliveryPrice = findViewById(R.id.tvDeliveryPrice);
        tvDeliveryPriceTitle = findViewById(R.id.tvDeliveryPriceTitle);
        btnCatalog = findViewById(R.id.btnCatalog);
        rvProducts = findViewById(R.id.rvProducts);
        layoutDeliveryPrice = findViewById(R.id.layoutDeliveryPrice);

        rvProducts.setLayoutManager(new LinearLayoutManager(this));

        // Must precede setColors, which calls getSupportActionBar() to set the back arrow.
        setSupportActionBar(toolbar);

        setColors();
        setData();

        // On the bonus path updateRemoteUserProfile runs only from the balance response; if
        // updateLocalBalance returns early or the request fails, the profile is not pushed.
        if (ParametersManager.isBonusEnabled(this))
            updateLocalBalance();
        else
            updateRemoteUserProfile();

        // Reuses the back handling, so the button leads to a fresh MainActivity.
        btnCatalog.setOnClickListener((v) -> onBackPressed());

        // Runs only with the timer enabled and a positive duration; with 0 minutes no service
        // starts. Delivery type defaults to 0 when there is no order.
        if (ParametersManager.isOrderTimerEnabled(this) && Settings.getOrderTimerMinutes(this) > 0) {
            Intent intentService = new Intent(this, TimerService.class);
            intentService.putExtra("minutes", Settings.getOrderTimerMinutes(this));
            intentService.putExtra("deliveryType", App.lastOrder != null ? App.lastOrder.getDeliveryType() : 0);
            ContextCompat.startForegroundService(this, intentService);
        }

        // Cleared after setData and the timer have read it; a later onCreate, such as after a
        // configuration change, finds it null and shows only the subtitle and the empty product
        // list.
        App.lastOrder = null;
        App.getBasket().clear();
    }


    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getPrimaryColor(this));
        if (!Utils.isColorDark(ColorManager.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        toolbar.setTitleTextColor(ColorManager.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(this));

        // SRC_ATOP keeps the icon's shape and replaces its color with the primary text color.
        Drawable homeAsUpIndicator = getResources().getDrawable(R.drawable.ic_back);
        homeAsUpIndicator.setColorFilter(ColorManager.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(homeAsUpIndicator);

        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));

        tvOrderNumber.setTextColor(ColorManager.getBackgroundTextColor(this));
        tvSubtitle.setTextColor(ColorManager.getBackgroundSecondaryTextColor(this));
        tvDeliveryPrice.setTextColor(ColorManager.getBackgroundSecondaryTextColor(this));
        tvDeliveryPriceTitle.setTextColor(ColorManager.getBackgroundSecondaryTextColor(this));
        tvTotalPrice.setTextColor(ColorManager.getBackgroundTextColor(this));
        tvTotalPriceTitle.setTextColor(ColorManager.getBackgroundTextColor(this));

        findViewById(R.id.viewDivider1).setBackgroundColor(ColorManager.getDividerColor());
        findViewById(R.id.viewDivider2).setBackgroundColor(ColorManager.getDividerColor());
        findViewById(R.id.viewDivider3).setBackgroundColor(ColorManager.getDividerColor());
    }

    private void setData() {
        tvSubtitle.setText(LocalizationManager.getOrderDoneSubtitle(this));

        if (App.lastOrder != null) {
            // The prefix is fixed text rather than coming from LocalizationManager.
            tvOrderNumber.setText("Ваш заказ №" + App.lastOrder.getName());
            tvTotalPrice.setText(Utils.formatMoney(App.lastOrder.getTotalPrice()));

            List<ProductItemSimple> orderProductsList = App.lastOrder.getProductsList();
            // Accessories are appended after the products so the adapter shows one list, products
            // first.
            orderProductsList.addAll(App.lastOrder.getAccessories());
            rvProducts.setAdapter(new OrdersProductsAdapter(orderProductsList));

            // Logged once for each onCreate that still finds the order.
            Statistics.logOrderCreated(App.lastOrder.getTotalPrice());

            // Without a description the whole delivery row is hidden, not just emptied.
            if (App.lastOrder.getDeliveryPriceDescription() != null)
                tvDeliveryPrice.setText(App.lastOrder.getDeliveryPriceDescription());
            else
                layoutDeliveryPrice.setVisibility(View.GONE);
        }
    }


    private void updateRemoteUserProfile() {
        // Skipped unless the user is signed in and authorization is enabled.
        if (!Settings.isAuthorized(this) || !ParametersManager.isAuthorizationEnabled(this)) return;

        UserInformationRequest userInformationRequest = new UserInformationRequest();
        // Sends the profile kept in local settings; the server's reply is not read.
        userInformationRequest.setPhone(Settings.getUserPhone(getApplicationContext()));
        userInformationRequest.setName(Settings.getUserName(getApplicationContext()));
        userInformationRequest.setEmail(Settings.getUserEmail(getApplicationContext()));
        userInformationRequest.setSex(Settings.getUserSex(getApplicationContext()));
        userInformationRequest.setBirthDay(Settings.getUserDateOfBirth(getApplicationContext()));

        App.getApi().setUserInformation(userInformationRequest)
                .enqueue(new Callback<CommonResult>() {
                    @Override
                    public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    }

                    @Override
                    public void onFailure(Call<CommonResult> call, Throwable t) {
                        t.printStackTrace();
                        // A failed upload closes this screen.
                        finish();
                    }
                });
    }


    private void updateLocalBalance() {
        // Needs a signed-in user with a non-empty stored phone; otherwise nothing is fetched and
        // the profile upload that follows the response is skipped as well.
        if (!Settings.isAuthorized(this)) return;

        String phone = Settings.getUserPhone(this);

        if (phone == null || phone.isEmpty())
            return;

        UserRequest userRequest = new UserRequest(phone);
        App.getApi().getUserInformation(userRequest).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // The balance is saved only when checkResponseSuccess accepts the response, but
                // the profile push follows either way.
                if (Utils.checkResponseSuccess(OrderDoneActivity.this, response))
                    Settings.setUserBonusBalance(response.body().getBonuses(), getApplicationContext());
                updateRemoteUserProfile();
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // A network failure only logs, so neither the balance nor the profile is updated.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task removes this screen and the checkout screens beneath it, so back
        // cannot return to the finished order.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
