/*
 * Builds a horizontal row of a minus button, a value label and a plus button. It keeps an int
 * value, its lower bound and an optional listener. Every change, whether from the buttons,
 * setValue or setMin, goes through change. change clamps the value to the minimum, skips no-op
 * changes, updates the label and notifies the listener. The listener gets a flag that tells user
 * clicks from calls in code. There is no upper bound.
 */
package ru.dalnedor.otf.core.component.number_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * A count picker: minus, the value, plus. The value starts at 1 and never goes below the minimum;
 * the listener is told of every change.
 */
public class NumberPicker extends LinearLayout {

    public interface OnValueChangedListener {
        void onValueChanged(int newValue, boolean fromUser);
    }

    private final TextView tvValue;
    /**
     * Starts equal to min, so the first shown value is already valid.
     */
    private int value = 1;
    private int min = 1;
    private OnValueChangedListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = button(context, "−");
        tvValue = new TextView(context);
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setMinEms(2);
        tvValue.setTextColor(ColorManager.getBackgroundTextColor(context));
        Button plus = button(context, "+");
        addView(minus);
        addView(tvValue);
        addView(plus);
        // Button clicks report fromUser as true. At the minimum, a minus click is clamped back to
        // the same value and does nothing.
        minus.setOnClickListener(v -> change(value - 1, true));
        plus.setOnClickListener(v -> change(value + 1, true));
        tvValue.setText(String.valueOf(value));
    }

    private Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setBackgroundColor(ColorManager.getAccentColor(context));
        button.setTextColor(ColorManager.getAccentTextColor(context));
        return button;
    }

    private void change(int newValue, boolean fromUser) {
        // Example: min 1, value 1, minus gives 0, which is clamped to 1. That equals value, so
        // there is no label update and no callback.
        newValue = Math.max(newValue, min);
        if (newValue == value) return;
        value = newValue;
        tvValue.setText(String.valueOf(value));
        if (listener != null) listener.onValueChanged(value, fromUser);
    }

    public int getValue() {
        return value;
    }

    /**
     * A value below the minimum is clamped up. The listener is told only if the result differs
     * from the current value.
     */
    public void setValue(int value) {
        change(value, false);
    }

    /**
     * Raising the minimum above the current value pulls the value up and fires the listener with
     * fromUser false. Lowering the minimum leaves the value unchanged.
     */
    public void setMin(int min) {
        this.min = min;
        change(value, false);
    }

    /**
     * Passing null stops notifications; change checks for null before calling.
     */
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }
}
