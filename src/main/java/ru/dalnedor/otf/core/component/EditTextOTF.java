/*
 * Text field that reads its text and hint colours from ColorManager when it is built. The
 * one-argument constructor delegates with null attributes.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The app's widget: a text field in the background text colours.
 */
public class EditTextOTF extends AppCompatEditText {

    public EditTextOTF(Context context) {
        this(context, null);
    }

    public EditTextOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are read only at construction.
        setTextColor(ColorManager.getBackgroundTextColor(context));
        setHintTextColor(ColorManager.getBackgroundSecondaryTextColor(context));
    }
}
