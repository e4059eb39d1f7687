/*
 * Takes a one-pizza basket through the checkout section of the main screen and on to ordering,
 * online payment and the order timer, against the backend stub. checkout can store a saved address
 * in Settings before the main screen starts. It then adds product 102, waits for the server's
 * total and presses the order button, which moves main to the checkout section. order presses the
 * same button again and returns the screen that this starts. Tests read App.lastOrder and Settings
 * to see what the server answered, and payOnline and reach drive the payment page by feeding its
 * web view client a URL. The last test runs TimerService on its own against the looper clock.
 */
package ru.dalnedor.otf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Basket;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.adapter.PaymentMethodsAdapter;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.model.PointSelfDelivery;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.service.TimerService;
import ru.dalnedor.otf.core.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CheckoutTest extends BackendTest {
    /**
     * Set by checkout; regionSheet and order read it, so they need checkout to have run.
     */
    private MainActivity main;

    /** The checkout of a basket with one pizza, the server's total known. */
    private Basket checkout(boolean withAddress) {
        // The address is stored before mainScreen so that the checkout finds it already saved;
        // only its id, street and building are set.
        if (withAddress) {
            Address address = new Address();
            address.setId(0);
            address.setStreet("Ленина");
            address.setBuilding("1");
            Settings.setAddressList(app(), Collections.singletonList(address));
        }
        main = mainScreen();
        Basket basket = App.getBasket();
        basket.addProduct(Repository.getProductFromMenuById(102), 1);
        main.goToBasket();
        waitFor("the server's total", () -> basket.getTotalPriceDescription() != null);
        // In the basket, btnOrder opens checkout; on the checkout screen the same id places the
        // order, which is why order presses it again.
        main.findViewById(R.id.btnOrder).performClick();
        assertEquals("checkout", main.getCurrentSection());
        return basket;
    }

    private DialogFragment regionSheet() {
        // The region sheet is a child fragment of the fragment in the container, tagged region.
        // This returns null until the sheet has been shown.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().findFragmentByTag("region");
    }

    private Intent order() {
        main.findViewById(R.id.btnOrder).performClick();
        return nextStarted(main);
    }

    @Test
    public void aDeliveryOrderPaidInCashReachesOrderDone() {
        Basket basket = checkout(true);
        main.findViewById(R.id.tvRegion).performClick();
        // Both the fragment and its dialog must exist before the list inside can be laid out.
        waitFor("the regions", () -> regionSheet() != null && regionSheet().getDialog() != null);
        row(regionSheet().getDialog().findViewById(R.id.rvRegions), 1).performClick();
        waitFor("the region chosen", () -> basket.getRegion() != null);
        assertEquals("Окраина", ((TextView) main.findViewById(R.id.tvRegion)).getText().toString());
        TextView total = main.findViewById(R.id.tvTotalPrice);
        // 800 is the pizza's 600 plus the 200 ₽ delivery price that the order reports below.
        waitFor("the total with delivery", () -> total.getText().toString().equals(Utils.formatMoney(800)));
        RecyclerView payment = main.findViewById(R.id.rvPayment);
        PaymentMethodsAdapter methods = (PaymentMethodsAdapter) payment.getAdapter();
        ((TextView) row(payment, 0).findViewById(R.id.editOdd)).setText("5000");
        row(payment, 2).performClick();
        row(payment, 0);
        // After row 2 is chosen, the change amount of 5000 typed in row 0 reads as empty.
        assertEquals("", methods.getOddAmount());
        row(payment, 0).performClick();
        row(payment, 0).performClick();
        row(payment, 0);
        // Choosing row 0 again with two taps brings the 5000 back. Then btnNoOdd and a tap leave
        // it empty.
        assertEquals("5000", methods.getOddAmount());
        row(payment, 0).findViewById(R.id.btnNoOdd).performClick();
        row(payment, 0).performClick();
        row(payment, 0);
        assertEquals("", methods.getOddAmount());

        Intent done = order();
        // The total shown at checkout equals the total the server returned for the order.
        assertEquals(total.getText().toString(), Utils.formatMoney(App.lastOrder.getTotalPrice()));
        assertEquals("200 ₽", App.lastOrder.getDeliveryPriceDescription());
        assertEquals("OrderDoneActivity", screen(done));
        String number = App.lastOrder.getName();
        assertEquals(DeliveryType.DELIVERY.ordinal(), App.lastOrder.getDeliveryType());
        // The order stores 60 minutes in Settings, and the timer service started below gets the
        // same 60.
        assertEquals(60, Settings.getOrderTimerMinutes(app()));

        OrderDoneActivity orderDone = follow(done);
        assertEquals("Ваш заказ №" + number, ((TextView) orderDone.findViewById(R.id.tvOrderNumber)).getText().toString());
        RecyclerView products = orderDone.findViewById(R.id.rvProducts);
        assertEquals(2, products.getAdapter().getItemCount());
        assertTrue(text(row(products, 0)).startsWith("Пицца Пепперони"));
        // Placing the order empties the basket.
        assertEquals(0, basket.getCountProducts());
        Intent timer = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(60, timer.getIntExtra("minutes", 0));
    }

    @Test
    public void aPickupOrderWithItsPointChosenOnTheMap() {
        Basket basket = checkout(false);
        main.findViewById(R.id.rbPickup).performClick();
        main.findViewById(R.id.tvOnMap).performClick();
        Intent mapIntent = nextStarted(main);
        // The extra point has an empty latitude and is added after the map intent exists but
        // before the map starts. The wait still expects only two markers.
        Repository.getPointsSelfDelivery().add(new Gson().fromJson("{id:9,name:'Без координат',latitude:''}", PointSelfDelivery.class));
        MapActivity map = follow(mapIntent);
        // The markers are read as the children of the map fragment's view.
        ViewGroup markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        waitFor("the markers", () -> markers.getChildCount() == 2);
        // Marker 1 is На Светланской, pickup point 2 in the last check.
        markers.getChildAt(1).performClick();
        settle();
        DialogFragment sheet = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("pickupPoint");
        assertEquals("На Светланской", ((TextView) sheet.getDialog().findViewById(R.id.tvName)).getText().toString());
        sheet.getDialog().findViewById(R.id.btnChoose).performClick();
        assertTrue(map.isFinishing());
        // Choosing the point finishes the map with result code 2. Passing that to main shows the
        // point on the checkout screen.
        assertEquals(2, Shadows.shadowOf(map).getResultCode());
        Shadows.shadowOf(main).receiveResult(mapIntent, 2, null);
        assertEquals("Точка самовывоза: На Светланской", ((TextView) main.findViewById(R.id.tvPickupPoint)).getText().toString());

        // A region set straight on the basket. The pickup total of 600 is the pizza alone, with no
        // delivery charge.
        basket.setRegion(new Gson().fromJson("{id:2,name:'Окраина'}", Region.class));
        assertEquals("OrderDoneActivity", screen(order()));
        assertEquals(Utils.formatMoney(600), Utils.formatMoney(App.lastOrder.getTotalPrice()));
        assertEquals(DeliveryType.PICKUP.ordinal(), App.lastOrder.getDeliveryType());
        assertEquals(2, basket.getPickupPoint().getId());
    }

    @Test
    public void theDeliveryZonesMapOpensAsAFullScreenPage() {
        // Changed before checkout starts, so the settings the app loads already carry the zones
        // link.
        world("controlSettings").addProperty("urlZonesDelivery", "http://127.0.0.1:8095/zones");
        checkout(true);
        main.findViewById(R.id.tvRegion).performClick();
        waitFor("the regions", () -> regionSheet() != null && regionSheet().getDialog() != null);
        regionSheet().getDialog().findViewById(R.id.tvOpenMap).performClick();
        Intent page = nextStarted(main);
        assertEquals("WebViewActivity", screen(page));
        WebViewActivity map = follow(page);
        // The page screen is titled Карта and loads the link from the settings unchanged.
        assertEquals("Карта", map.getTitle().toString());
        assertEquals("http://127.0.0.1:8095/zones", Shadows.shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Orders with the payment method of this row (1 Sberbank, 3 Yandex), which opens its payment page. */
    private Intent payOnline(int method) {
        checkout(true);
        row(main.findViewById(R.id.rvPayment), method).performClick();
        Intent payment = order();
        assertEquals("PaymentActivity", screen(payment));
        assertTrue(payment.getStringExtra(PaymentActivity.PARAM_PAYMENT_URL).startsWith("http://127.0.0.1:8095/pay/"));
        return payment;
    }

    /** The payment page reaches the URL, as the bank's page would send it there. */
    private PaymentActivity reach(Intent payment, String url) {
        PaymentActivity page = follow(payment);
        WebView webView = page.findViewById(R.id.webView);
        // Calls the client's onPageStarted directly with the URL, as a redirect would; reaching a
        // result URL finishes the page.
        Shadows.shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertTrue(page.isFinishing());
        return page;
    }

    @Test
    public void anOnlinePaymentThatSucceedsEndsInOrderDone() {
        Intent payment = payOnline(1);
        // A success URL gives RESULT_OK, and passing it to main starts the order-done screen.
        PaymentActivity page = reach(payment, "http://127.0.0.1:8095/payment/success?order=1");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Shadows.shadowOf(main).receiveResult(payment, Activity.RESULT_OK, null);
        assertEquals("OrderDoneActivity", screen(nextStarted(main)));
    }

    @Test
    public void anOnlinePaymentThatFailsDoesNotEndInOrderDone() {
        Intent payment = payOnline(3);
        // A fail URL gives RESULT_CANCELED, and main starts nothing after it.
        PaymentActivity page = reach(payment, "http://127.0.0.1:8095/payment/ya/fail?order=1");
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        Shadows.shadowOf(main).receiveResult(payment, Activity.RESULT_CANCELED, null);
        settle();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        // Launched without a payment URL, the page finishes at once.
        assertTrue(launch(PaymentActivity.class).isFinishing());
    }

    @Test
    public void orderingWithNoAddressOrPointIsRefused() {
        checkout(false);
        // With no address, ordering shows a dialog asking for one. Switching to pickup without a
        // point gives another dialog, and no screen starts.
        main.findViewById(R.id.btnOrder).performClick();
        assertTrue(dialogText().contains("Укажите адрес доставки"));
        main.findViewById(R.id.rbPickup).performClick();
        main.findViewById(R.id.btnOrder).performClick();
        assertTrue(dialogText().contains("Выберите точку самовывоза"));
        settle();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aTimeIsChosenInTheDialogAndAnOrderOutsideTheHoursIsRefused() {
        // Opening hours are set to start two hours from now in Moscow time, so the present lies
        // before them.
        LocalTime now = LocalTime.now(ZoneId.of("Europe/Moscow"));
        JsonObject hours = world("controlSettings").getAsJsonObject("workSettings");
        hours.addProperty("workTimeFrom", now.plusHours(2).format(DateTimeFormatter.ofPattern("HH:mm")));
        hours.addProperty("workTimeTo", now.plusHours(4).format(DateTimeFormatter.ofPattern("HH:mm")));
        Basket basket = checkout(true);

        main.findViewById(R.id.tvTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Saving the picker as it opens gives a label such as Сегодня в 14:30, or a day and month,
        // and a future timestamp kept in seconds.
        picker.findViewById(R.id.btnSave).performClick();
        String label = ((TextView) main.findViewById(R.id.tvTime)).getText().toString();
        assertTrue(label, label.matches("(Сегодня|\\d\\d \\S+) в \\d\\d:\\d\\d"));
        assertTrue(basket.getDeliveryTimeTimestamp() * 1000 > System.currentTimeMillis());

        main.findViewById(R.id.tvTime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvReset).performClick();
        // Reset brings back the nearest-time label. An order for the nearest time then falls
        // outside the hours and is refused with a dialog.
        assertEquals(main.getString(R.string.nearest_time), ((TextView) main.findViewById(R.id.tvTime)).getText().toString());
        main.findViewById(R.id.btnOrder).performClick();
        assertTrue(dialogText().contains("Сейчас мы не принимаем заказы."));
        settle();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theTimerServiceCountsDownAndEndsWithItsText() {
        // A 2-minute timer with deliveryType 0. The foreground notification starts at 2 мин.
        Intent intent = new Intent(app(), TimerService.class).putExtra("minutes", 2).putExtra("deliveryType", 0);
        ServiceController<TimerService> controller = Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
        Notification countdown = Shadows.shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Заказ приедет через 2 мин.", countdown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Advancing the looper clock by the full 2 minutes posts the finish notification under
        // NOTIFICATION_ID, and the service stops itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification end = Shadows.shadowOf(manager).getNotification(TimerService.NOTIFICATION_ID);
        assertEquals(app().getString(R.string.order_timer_finish), end.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(Shadows.shadowOf(controller.get()).isStoppedBySelf());
    }
}
