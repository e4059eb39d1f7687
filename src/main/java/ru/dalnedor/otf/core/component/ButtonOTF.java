package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The app's widget: a button in the accent colour with its text colour.
 */
public class ButtonOTF extends AppCompatButton {

    public ButtonOTF(Context context) {
        this(context, null);
    }

    /**
     * Set after super(), so these override XML colours; setBackgroundColor replaces the default
     * button drawable with a flat colour.
     */
    public ButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ColorManager.getAccentColor(context));
        setTextColor(ColorManager.getAccentTextColor(context));
    }
}
