/*
 * Writes each analytics event as one Log.i line under the otf_statistics tag. The public methods
 * choose the event name and the values, and log joins them. Product events record id, name and
 * price. Constructor events record id, name and the computed total.
 */
package ru.dalnedor.otf.core;

import android.util.Log;

import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ProductItem;

/**
 * The app's analytics events. No analytics service is reachable here, so each event and its
 * values are written to the log.
 */
public class Statistics {
    private static final String TAG = "otf_statistics";

    /**
     * The event name comes first, then each value after a space. For example, log("order_created",
     * 250.0f) writes "order_created 250.0", and a null value is written as "null".
     */
    private static void log(String event, Object... values) {
        StringBuilder text = new StringBuilder(event);
        for (Object value : values) text.append(' ').append(value);
        Log.i(TAG, text.toString());
    }

    public static void logNotificationOpened() {
        log("notification_opened");
    }

    public static void logNotificationReceived() {
        log("notification_received");
    }

    public static void logProductAddedToCart(ProductItem product) {
        log("add_to_cart", product.getId(), product.getName(), product.getPrice());
    }

    public static void logAdditionalProductAddedToCart(ProductItem product) {
        log("add_additional_to_cart", product.getId(), product.getName(), product.getPrice());
    }

    public static void logConstructorAddedToCart(ConstructorItem constructor) {
        // The price here is computeTotalSum(), not a stored price, so it reflects the
        // constructor's state at the moment of the call.
        log("add_constructor_to_cart", constructor.getId(), constructor.getName(), constructor.computeTotalSum());
    }

    public static void logOrderCreated(float totalPrice) {
        log("order_created", totalPrice);
    }
}
