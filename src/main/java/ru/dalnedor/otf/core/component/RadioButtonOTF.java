/*
 * Radio button whose circle is tinted with ColorManager's accent colour and whose label uses the
 * background text colour, both set once when it is built.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The app's widget: a radio button tinted with the accent colour.
 */
public class RadioButtonOTF extends AppCompatRadioButton {

    public RadioButtonOTF(Context context) {
        this(context, null);
    }

    public RadioButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setSupportButtonTintList tints the circle through AppCompat, which also works on
        // platform versions without native button tinting.
        setSupportButtonTintList(ColorStateList.valueOf(ColorManager.getAccentColor(context)));
        setTextColor(ColorManager.getBackgroundTextColor(context));
    }
}
