package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's button that shows progress instead of its text while loading and takes no clicks then.
 */
public class ProgressButtonOTF extends ButtonOTF {
    private boolean loading;
    private CharSequence label;

    public ProgressButtonOTF(Context context) {
        this(context, null);
    }

    public ProgressButtonOTF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        // Without this guard a second setLoading(true) would save "…" as the label.
        if (this.loading == loading) return;
        this.loading = loading;
        if (loading) {
            label = getText();
            setText("…");
        } else {
            setText(label);
        }
        // Ending loading always enables the button, even if it was disabled before loading began.
        setEnabled(!loading);
    }
}
