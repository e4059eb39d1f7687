/*
 * Builds every app dialog through one private show method. The public variants differ only in
 * title, button text, listeners, whether the dialog can be cancelled and whether closing it
 * finishes the activity. show picks the theme from the background colour and colours the title and
 * message with the background text colour. Dialogs whose activity is null or finishing are
 * dropped.
 */
package ru.dalnedor.otf.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.settings.ColorManager;

/**
 * The app's dialogs, coloured like the product screen's age dialog: DialogDark or DialogLight by
 * the background colour, texts in the background text colour.
 */
public class MessageManager {

    public static void showDialog(Activity activity, String text) {
        // No title and cancelable. The OK button has no listener, so it just closes the dialog.
        show(activity, null, text, "OK", null, null, null, true);
    }

    public static void showErrorDialog(Activity activity, String text) {
        show(activity, "Ошибка", text, "OK", null, null, null, true);
    }

    public static void showErrorDialog(Activity activity, Throwable throwable) {
        // The message is the app_error_sorry string, a space, then the throwable's message. That
        // message may be null and then appears as "null".
        showErrorDialog(activity, activity.getString(R.string.app_error_sorry) + " " + throwable.getMessage());
    }

    /**
     * The activity finishes once the dialog is closed.
     */
    public static void showCloseErrorDialog(Activity activity, String text) {
        // Not cancelable, so back and outside taps don't close it. Finishing happens on dismiss,
        // which covers the OK button.
        show(activity, "Ошибка", text, "OK", null, null, dialog -> activity.finish(), false);
    }

    /**
     * Start-up cannot go on: says what failed and closes the app's start screen.
     */
    public static void showSplashErrorDialog(Activity activity, Throwable throwable, String what) {
        // The what argument becomes the title. The message is app_error_sorry, a newline, then the
        // throwable's message.
        show(activity, what, activity.getString(R.string.app_error_sorry) + "\n" + throwable.getMessage(),
                "Закрыть", null, null, dialog -> activity.finish(), false);
    }

    public static void showConfirmationDialog(Activity activity, String text, DialogInterface.OnClickListener yes,
                                              DialogInterface.OnClickListener no, boolean cancelable) {
        // The negative button appears only when no is non-null. Its label comes from the cancel
        // string resource.
        show(activity, null, text, "Да", yes, no, null, cancelable);
    }

    private static void show(Activity activity, String title, String text, String positive, DialogInterface.OnClickListener yes,
                             DialogInterface.OnClickListener no, DialogInterface.OnDismissListener onDismiss, boolean cancelable) {
        // The dialog needs a live activity window, so nothing is shown for a null or finishing
        // activity.
        if (activity == null || activity.isFinishing()) return;
        int textColor = ColorManager.getBackgroundTextColor(activity);
        // DialogDark is used when Utils.isColorDark reports the background colour dark, otherwise
        // DialogLight.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                Utils.isColorDark(ColorManager.getBackgroundColor(activity)) ? R.style.DialogDark : R.style.DialogLight);
        if (title != null) builder.setTitle(colored(title, textColor));
        // A null text becomes an empty message so that colored always gets a string.
        builder.setMessage(colored(text == null ? "" : text, textColor));
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positive, yes);
        if (no != null) builder.setNegativeButton(activity.getString(R.string.cancel), no);
        // Only these listeners close the dialog's activity. Other dialogs have no dismiss
        // listener.
        if (onDismiss != null) builder.setOnDismissListener(onDismiss);
        builder.show();
    }

    private static SpannableString colored(String text, int color) {
        SpannableString s = new SpannableString(text);
        // The span covers the whole text, from 0 to its length, so every character takes the
        // colour.
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
