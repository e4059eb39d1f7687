/*
 * Shows a bottom-sheet picker for when an order is delivered or picked up, and reports the choice
 * two ways: as display text to the listener and as an epoch-second timestamp on the app basket.
 * The constructor uses the delivery type to choose the minimum preparation delay and the picker
 * mode from settings. show() builds the sheet, sets colors, step, work-hour limits and start time,
 * then wires the save and reset handlers. setColors uses fields that show() assigns, so it runs
 * only after the view lookups.
 */
package ru.dalnedor.otf.core.component;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import ru.dixl0f0s.datetimepicker.DateTimePicker;
import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.listener.DateTimePickerListener;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;
import ru.dalnedor.otf.core.settings.WorkTimeManager;

public class DateTimePickerDialog {
    /**
     * Mode values as read from ParametersManager. show() only checks for TIME and DATE, so every
     * other value, DISABLED included, shows and formats both date and time.
     */
    public static final int DISABLED = 0;
    public static final int TIME = 1;
    public static final int DATE = 2;
    public static final int DATE_TIME = 3;

    private Context context;
    private DateTimePickerListener dateTimePickerListener;
    private int mode;
    private DateTimePicker dateTimePicker;
    private TextView tvReset;
    private ConstraintLayout layout;
    /**
     * Minutes added to the current time to get the picker's starting point. Delivery and pickup
     * read separate minimums.
     */
    private int orderPrepareTime;

    public DateTimePickerDialog(Context context, DateTimePickerListener dateTimePickerListener, DeliveryType deliveryType){
        this.context = context;
        this.dateTimePickerListener = dateTimePickerListener;

        if(deliveryType == DeliveryType.DELIVERY) {
            orderPrepareTime = WorkTimeManager.getMinTimeDelivery(context);
        } else {
            orderPrepareTime = WorkTimeManager.getMinTimePickup(context);
        }
        mode = deliveryType == DeliveryType.DELIVERY ? ParametersManager.getDateTimeDelivery(context) : ParametersManager.getDateTimePickup(context);
    }

    /**
     * The click handlers read this field when they fire, not when they were wired, so a context
     * set here is also used by a sheet that is already showing.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void show(){
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_picker_date,null);

        dialog.setContentView(dialogContent);
        dialog.show();

        ButtonOTF btnSave = dialogContent.findViewById(R.id.btnSave);
        ImageView ivHandler = dialogContent.findViewById(R.id.ivHandler);
        tvReset = dialogContent.findViewById(R.id.tvReset);
        dateTimePicker = dialogContent.findViewById(R.id.dateTimePicker);
        layout = dialogContent.findViewById(R.id.layout);

        // Must follow the lookups above, since setColors dereferences tvReset, dateTimePicker and
        // layout.
        setColors();

        dateTimePicker.setStepMinutes(WorkTimeManager.getMinTimeStep(context));

        if(WorkTimeManager.isWorkTimeEnabled(context)) {
            // Work hours are parsed as ISO times such as "09:00" or "21:30:00". Text in any other
            // form makes parse throw DateTimeParseException.
            dateTimePicker.setMinTime(LocalTime.parse(WorkTimeManager.getWorkTimeFrom(context), DateTimeFormatter.ISO_TIME));
            dateTimePicker.setMaxTime(LocalTime.parse(WorkTimeManager.getWorkTimeTo(context), DateTimeFormatter.ISO_TIME));
        }

        if(mode == TIME){
            dateTimePicker.setShowDate(false);
        } else if (mode == DATE) {
            dateTimePicker.setShowTime(false);
        }

        // Example: at 12:10 with a 30-minute preparation time, the picker starts at 12:40.
        dateTimePicker.setStartDateTime(LocalDateTime.now().plusMinutes(orderPrepareTime));

        ivHandler.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btnSave.setOnClickListener(v -> {
            String dateTime;

            if(mode == TIME){
                // Values are zero-padded by hand, so hour 7 and minute 5 reach time_format as "07"
                // and "05".
                String hour = String.valueOf(dateTimePicker.getSelectedDate().getHour());
                if (hour.length() == 1) {
                    hour = "0" + hour;
                }
                String minute = String.valueOf(dateTimePicker.getSelectedDate().getMinute());
                if (minute.length() == 1) {
                    minute = "0" + minute;
                }

                dateTime = context.getString(R.string.time_format, hour, minute);
            } else if (mode == DATE) {
                // Today is recognized by comparing day-of-year numbers only. Any other day is
                // formatted as a two-digit day and a full month name in the default locale, such
                // as "05 March".
                if (LocalDate.now().getDayOfYear() == dateTimePicker.getSelectedDate().getDayOfYear()) {
                    dateTime = "Сегодня";
                } else {
                    dateTime = dateTimePicker.getSelectedDate().format(DateTimeFormatter.ofPattern("dd MMMM"));
                }
            } else {
                String date;
                String hour;
                String minute;

                if (LocalDate.now().getDayOfYear() == dateTimePicker.getSelectedDate().getDayOfYear()) {
                    date = "Сегодня";
                } else {
                    date = dateTimePicker.getSelectedDate().format(DateTimeFormatter.ofPattern("dd MMMM"));
                }

                hour = String.valueOf(dateTimePicker.getSelectedDate().getHour());
                if (hour.length() == 1) {
                    hour = "0" + hour;
                }

                minute = String.valueOf(dateTimePicker.getSelectedDate().getMinute());
                if (minute.length() == 1) {
                    minute = "0" + minute;
                }

                dateTime = context.getString(R.string.date_time_format, date, hour, minute);
            }

            String timezone = ParametersManager.getTimezone(context);
            // Uses the configured timezone when it is non-empty and otherwise the device zone.
            // ZoneId.of throws for an unknown id.
            ZoneId zoneId = timezone != null && !timezone.isEmpty() ? ZoneId.of(timezone) : ZoneId.systemDefault();

            // The picked local date-time is read in that zone. For example, 18:00 at UTC+3 is
            // stored as the epoch second for 15:00 UTC.
            long timestamp = dateTimePicker.getSelectedDate().atZone(zoneId).toEpochSecond();
            App.getBasket().setDeliveryTimeTimestamp(timestamp);

            if (dateTimePickerListener != null) {
                dateTimePickerListener.onDateTimeSelected(dateTime);
            }

            // Picking a time on the same day-of-year clears the order timer, but only when the
            // timer feature is enabled.
            if(ParametersManager.isOrderTimerEnabled(context) && LocalDate.now().getDayOfYear() == dateTimePicker.getSelectedDate().getDayOfYear()){
                Settings.setOrderTimerMinutes(0, context);
            }

            dialog.dismiss();
        });

        // Reset reports the nearest-time text and stores a null timestamp instead of a picked
        // time.
        tvReset.setOnClickListener(v -> {
            if (dateTimePickerListener != null) {
                dateTimePickerListener.onDateTimeSelected(context.getString(R.string.nearest_time));
            }
            App.getBasket().setDeliveryTimeTimestamp(null);
            dialog.dismiss();
        });

        // Back does not close the sheet, but a touch outside it still dismisses it. Touch outside
        // makes the dialog cancelable again, so back is consumed by the key listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // Returns true only for the back key, consuming both its down and up events. All other
        // keys get false and keep their default handling.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void setColors(){
        tvReset.setTextColor(ColorManager.getAccentColor(context));
        dateTimePicker.setBackgroundColor(ColorManager.getDialogBackgroundColor(context));
        dateTimePicker.setColor(ColorManager.getBackgroundTextColor(context));
        // mutate() gives this background its own drawable state, so the color filter does not tint
        // other views that share the same resource.
        layout.getBackground().mutate().setColorFilter(ColorManager.getDialogBackgroundColor(context), PorterDuff.Mode.SRC_ATOP);
    }
}
