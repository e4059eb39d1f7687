/*
 * Auto-complete text field that reads its text and hint colours from ColorManager when it is
 * built. The one-argument constructor delegates with null attributes.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The app's widget: an auto-completing text field in the background text colours.
 */
public class AutoCompleteEditTextOTF extends AppCompatAutoCompleteTextView {

    public AutoCompleteEditTextOTF(Context context) {
        this(context, null);
    }

    public AutoCompleteEditTextOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are read once here, so a field already built keeps them.
        setTextColor(ColorManager.getBackgroundTextColor(context));
        setHintTextColor(ColorManager.getBackgroundSecondaryTextColor(context));
    }
}
