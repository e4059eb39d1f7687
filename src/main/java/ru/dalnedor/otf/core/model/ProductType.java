package ru.dalnedor.otf.core.model;

/**
 * What a basket line is: a product, an additional product or an accessory the server adds.
 */
public enum ProductType {
    /**
     * Plain constants with no JSON names or codes attached.
     */
    PRODUCT,
    ADDITIONAL_PRODUCT,
    ACCESSORY
}
