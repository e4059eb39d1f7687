package ru.dalnedor.otf.core.listener;

/**
 * Told the label of the date and time the user picked.
 */
public interface DateTimePickerListener {
    /**
     * Gets the formatted label as text, not a date object.
     */
    void onDateTimeSelected(String dateTime);
}
