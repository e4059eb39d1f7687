/*
 * Stand-in for ru.dixl0f0s:datetimepicker's DateTimePicker, which no registry serves here.
 * A view to pick a day and a time: the times lie on the step, within the hours, never before the
 * start; the days are the start's day and the six after it.
 */
package ru.dixl0f0s.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class DateTimePicker extends LinearLayout {
    private static final int DAYS = 7;
    private final NumberPicker datePicker;
    private final NumberPicker timePicker;
    private LocalDateTime start = LocalDateTime.now();
    private int stepMinutes = 15;
    private LocalTime minTime = LocalTime.MIN;
    private LocalTime maxTime = LocalTime.of(23, 59);
    private final List<LocalDate> dates = new ArrayList<>();
    private final List<LocalTime> times = new ArrayList<>();

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        datePicker = new NumberPicker(context);
        timePicker = new NumberPicker(context);
        addView(datePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(timePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        datePicker.setOnValueChangedListener((picker, oldValue, newValue) -> fillTimes());
        update();
    }

    public void setStartDateTime(LocalDateTime start) {
        this.start = start;
        update();
    }

    public void setStepMinutes(int stepMinutes) {
        this.stepMinutes = stepMinutes > 0 ? stepMinutes : 15;
        update();
    }

    public void setMinTime(LocalTime minTime) {
        this.minTime = minTime;
        update();
    }

    public void setMaxTime(LocalTime maxTime) {
        this.maxTime = maxTime;
        update();
    }

    public void setShowDate(boolean show) {
        datePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowTime(boolean show) {
        timePicker.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setColor(int color) {
        datePicker.setTextColor(color);
        timePicker.setTextColor(color);
    }

    public LocalDateTime getSelectedDate() {
        if (times.isEmpty()) return firstTimeOn(dates.get(datePicker.getValue()));
        return LocalDateTime.of(dates.get(datePicker.getValue()), times.get(timePicker.getValue()));
    }

    /** The first time on the step, within the hours, not before the start, on this day. */
    private LocalDateTime firstTimeOn(LocalDate date) {
        LocalDateTime time = LocalDateTime.of(date, minTime);
        if (time.isBefore(start)) {
            long minutes = java.time.Duration.between(time, start).toMinutes();
            time = time.plusMinutes((minutes + stepMinutes - 1) / stepMinutes * stepMinutes);
            if (time.isBefore(start)) time = time.plusMinutes(stepMinutes);
        }
        return time;
    }

    private void update() {
        dates.clear();
        for (int i = 0; i < DAYS + 1 && dates.size() < DAYS; i++) {
            LocalDate date = start.toLocalDate().plusDays(i);
            LocalDateTime first = firstTimeOn(date);
            if (first.toLocalDate().equals(date) && !first.toLocalTime().isAfter(maxTime)) dates.add(date);
        }
        if (dates.isEmpty()) dates.add(start.toLocalDate().plusDays(1));
        String[] labels = new String[dates.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = dates.get(i).format(DateTimeFormatter.ofPattern("dd.MM"));
        datePicker.setDisplayedValues(null);
        datePicker.setMinValue(0);
        datePicker.setMaxValue(labels.length - 1);
        datePicker.setDisplayedValues(labels);
        datePicker.setValue(0);
        fillTimes();
    }

    private void fillTimes() {
        times.clear();
        LocalDate date = dates.get(datePicker.getValue());
        for (LocalDateTime time = firstTimeOn(date); time.toLocalDate().equals(date)
                && !time.toLocalTime().isAfter(maxTime); time = time.plusMinutes(stepMinutes)) {
            times.add(time.toLocalTime());
        }
        String[] labels = new String[Math.max(times.size(), 1)];
        for (int i = 0; i < times.size(); i++) labels[i] = times.get(i).toString();
        if (times.isEmpty()) labels[0] = "—";
        timePicker.setDisplayedValues(null);
        timePicker.setMinValue(0);
        timePicker.setMaxValue(labels.length - 1);
        timePicker.setDisplayedValues(labels);
        timePicker.setValue(0);
    }
}
