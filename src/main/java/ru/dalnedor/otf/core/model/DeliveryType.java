/*
 * Two-valued choice between DELIVERY and PICKUP.
 */
package ru.dalnedor.otf.core.model;

public enum DeliveryType {
    DELIVERY, PICKUP
}
