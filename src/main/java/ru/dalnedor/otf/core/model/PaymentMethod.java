/*
 * Enumerates the payment options, each pairing a display label with the delivery type it is
 * limited to, or null when it applies to any. getLabel looks up CARD_COURIER's text through
 * LocalizationManager on every call and returns the fixed label for all others.
 */
package ru.dalnedor.otf.core.model;

import android.content.Context;

import ru.dalnedor.otf.core.settings.LocalizationManager;

public enum PaymentMethod
{
    CASH("Оплата наличными при получении", null),
    ONLINE_SBERBANK("Оплата картой онлайн (Сбербанк)", null),
    CARD_PICKUP("Оплата картой при получении", DeliveryType.PICKUP),
    CARD_COURIER("Оплата картой курьеру", DeliveryType.DELIVERY),
    APPLE_PAY("Apple Pay", null),
    ONLINE_YANDEX("Оплата картой онлайн (Яндекс)", null);

    private final String label;
    private final DeliveryType deliveryType;

    PaymentMethod(String label, DeliveryType deliveryType)
    {
        this.label = label;
        this.deliveryType = deliveryType;
    }

    public String getLabel(Context context)
    {
        if (this == CARD_COURIER)
        {
            return LocalizationManager.getPaymentMethodCardCourierName(context);
        }

        return label;
    }

    public DeliveryType getDeliveryType()
    {
        return deliveryType;
    }

}
