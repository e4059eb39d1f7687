package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An additional product offered with the basket.
 */
public class AdditionalProduct extends ProductItemSimple {
}
