/*
 * Provides stateless Android helpers used across the app's screens: screen size and status-bar
 * color, animations that grow or shrink a view's height, a check of Retrofit responses that shows
 * error dialogs through MessageManager, hiding the soft keyboard, time-of-day range checks, color
 * adjustments, formatting of money and bonus points, and drawing the launcher icon into a bitmap.
 * The methods keep no state of their own. Money formatting reads the currency from
 * LocalizationManager, and the response check can clear the stored city and project in Settings.
 */
package ru.dalnedor.otf.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.ColorUtils;
import androidx.core.text.HtmlCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Вспомогательные функции
 */
public class Utils {

    /**
     * Получение ширины экрана в пикселях
     *
     * @param context - App контекст
     */
    public static int getScreenWidth(Activity context) {
        // Fills the metrics from the window manager's default display and returns the width in
        // pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Получение высоты экрана в пикселях
     *
     * @param context - App контекст
     */
    public static int getScreenHeight(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static void setColorStatusBar(Context context, int color) {
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(color);
    }


    /**
     * Анимировать появление объекта на экране - высота изменяется с 0
     *
     * @param v   - объект, которые нужно показать
     * @param toValue - значение, до которого нужно анимировать элемент
     */
    public static void expand(View v, int toValue) {
        // Measures the view at its parent's exact width with unbounded height to find its natural
        // height. The parent must already be laid out, or its width is 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Passing -1 animates to the measured natural height; any other value is a target height
        // in pixels.
        if (toValue == -1) {
            toValue = targetHeight;
        }

        // The view starts at 1 pixel high and is made visible before the animation begins, so it
        // grows from nearly nothing.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        int finalToValue = toValue;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with time: with a target of 300 px, interpolatedTime 0.5
                // gives 150 px. Once the target is reached the height becomes WRAP_CONTENT, so
                // afterwards the view sizes to its content.
                int nextHeight = (int) (finalToValue * interpolatedTime);
                v.getLayoutParams().height = (nextHeight >= finalToValue) ? ViewGroup.LayoutParams.WRAP_CONTENT : nextHeight;
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is the target height in dp, used as milliseconds, so each dp takes 1 ms:
        // 300 px at density 3 gives 100 ms.
        a.setDuration((int) (toValue / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Анимировать скрытие объекта (скрыть совсем) - высота изменяется до 0
     *
     * @param v         - объект, который нужно скрыть
     * @param isAnimate - если -1, то скрыть без анимации
     */
    public static void collapse(View v, int isAnimate) {
        // Starts from the last measured height, so the view should have been laid out before it is
        // collapsed.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height is set to 0 and the view becomes GONE, so it stops
                // taking space in the layout.
                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = 0;
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Any value other than -1 animates, at 1 ms per dp of starting height. With -1 the
        // duration is 0, and the view is hidden as soon as the animation runs.
        if (isAnimate != -1)
            a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        else a.setDuration(0);
        v.startAnimation(a);
    }

    //Проверка ответа от сервера
    public static boolean checkResponseSuccess(Activity activity, Response response) {
        // Shows a plain error dialog on failure and leaves the activity open.
        return checkResponseSuccess(activity, response, false);
    }

    /**
     * @param activity     - Контекст текущей activity
     * @param response     - Ответ от сервера
     * @param closeOnError - Если при ошибке вывести диалог с сообщением об ошибке, а потом закрыть Activity
     * @return - true, если ошибки не было, и false - если ошибка при запросе была
     */
    public static boolean checkResponseSuccess(Activity activity, Response response, boolean closeOnError) {
        // Every failure path shows a dialog. closeOnError chooses the dialog that also closes the
        // activity. The suffix Err-1-1 marks a null response and Err-1-2 a null body. Retrofit
        // also leaves the body null for non-2xx HTTP responses.
        if (response == null) {
            if (closeOnError)
                MessageManager.showCloseErrorDialog(activity, activity.getResources().getString(R.string.app_error_sorry) + " Err-1-1");
            else
                MessageManager.showErrorDialog(activity, activity.getResources().getString(R.string.app_error_sorry) + " Err-1-1");
            return false;
        }
        if (response.body() == null) {
            if (closeOnError)
                MessageManager.showCloseErrorDialog(activity, activity.getResources().getString(R.string.app_error_sorry) + " Err-1-2");
            else
                MessageManager.showErrorDialog(activity, activity.getResources().getString(R.string.app_error_sorry) + " Err-1-2");
            return false;
        }
        // Only CommonResult bodies are checked further. Any other non-null body counts as success.
        if (response.body() instanceof CommonResult) {
            CommonResult commonResult = (CommonResult) response.body();
            if (!commonResult.isSuccess()) {
                String errStr = commonResult.getErrDescription();
                // An error whose description is exactly this text is treated as success, with no
                // dialog.
                if (commonResult.getErrDescription().equals("Пользователь не найден")) {
                    return true;
                } else {
                    // An empty description is replaced by a placeholder text so the dialog is
                    // never blank.
                    if (errStr.isEmpty()) errStr = "[Текст описания ошибки отсутствует]";
                    // Error code 215 also resets the stored city id to -1 and clears the city name
                    // and project id before the dialog is shown.
                    if (commonResult.errorCode == 215) {
                        Settings.setCityID(-1, activity);
                        Settings.setCityName(null, activity);
                        Settings.setProjectID(null, activity);
                    }
                    if (closeOnError)
                        MessageManager.showCloseErrorDialog(activity, errStr);
                    else
                        MessageManager.showErrorDialog(activity, errStr);

                    return false;
                }

            }
        }
        return true;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (activity.getCurrentFocus() == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Это проверка для сравнения времени
     * startTime время начала например: 16:00
     * endTime время окончания например: 23:00
     * currentTime время сейчас например: 16:25
     */
    public static boolean checkTimeRange(String startTime, String endTime, String currentTime) {
        // Pads a single-digit hour, such as "9:30", to "09:30". A current time shorter than five
        // characters has its hours and minutes padded separately: "9:5" becomes "09:5" and then
        // "09:05".
        if (startTime.length() == 4) startTime = "0" + startTime;
        if (endTime.length() == 4) endTime = "0" + endTime;
        if (currentTime.length() < 5) {
            String[] hoursMinutes = currentTime.split(":");
            if (hoursMinutes.length == 2) {
                if (hoursMinutes[0].length() < 2) currentTime = "0" + currentTime;
                if (hoursMinutes[1].length() < 2) currentTime = currentTime.replace(":", ":0");
            }
        }

        // The minutes pattern also accepts one digit, so "16:5" passes as 16:05. If any value
        // still fails the pattern, no comparison is made and the method returns true.
        if (startTime.matches("([0-1][0-9]|2[0-3]):([0-5][0-9]|[0-9])") &&
                endTime.matches("([0-1][0-9]|2[0-3]):([0-5][0-9]|[0-9])") &&
                currentTime.matches("([0-1][0-9]|2[0-3]):([0-5][0-9]|[0-9])")) {

            int currentMinutes = Integer.parseInt(currentTime.split(":")[0]) * 60 + Integer.parseInt(currentTime.split(":")[1]);
            int startMinutes = Integer.parseInt(startTime.split(":")[0]) * 60 + Integer.parseInt(startTime.split(":")[1]);
            int endMinutes = Integer.parseInt(endTime.split(":")[0]) * 60 + Integer.parseInt(endTime.split(":")[1]);

            // For an overnight range such as 22:00–02:00, the end becomes 120 + 1440 = 1560
            // minutes, so 23:00 (1380) falls inside, and so does 01:00, shifted to 1500.
            if (startMinutes > endMinutes) { // чтобы переход на след. день прошел корректно время окончания увеличиваем на 24 часа
                endMinutes += 1440;
                if (currentMinutes < startMinutes) currentMinutes += 1440;
            }

            // Both bounds are excluded, so exactly 16:00 in a 16:00–23:00 range gives false. When
            // start equals end no time passes.
            return ((currentMinutes > startMinutes) && (currentMinutes < endMinutes));
        }
        return true;
    }

    /**
     * Это проверка для сравнения времени
     * startTime время начала например: 16:00
     * endTime время окончания например: 23:00
     * currentTime время сейчас например: 16:25
     */
    @Deprecated
    public static boolean checkTimeRangeOld(String startTime, String endTime, String currentTime) {
        // Older variant that parses with SimpleDateFormat and moves dates across a day boundary
        // instead of counting minutes. Malformed input or a parse failure also returns true.
        if (startTime.length() == 4) startTime = "0" + startTime;
        if (endTime.length() == 4) endTime = "0" + endTime;
        if (currentTime.length() == 4) currentTime = "0" + currentTime;

        if (startTime.matches("([0-1][0-9]|2[0-3]):([0-5][0-9])") &&
                endTime.matches("([0-1][0-9]|2[0-3]):([0-5][0-9])") &&
                currentTime.matches("([0-1][0-9]|2[0-3]):([0-5][0-9])")) {
            Date start, current, end;
            try {
                start = new SimpleDateFormat("HH:mm").parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(start);

            try {
                current = new SimpleDateFormat("HH:mm").parse(currentTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(current);

            try {
                end = new SimpleDateFormat("HH:mm").parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(end);

            // Example with 16:00–23:00 and current 17:00: the current time is before the end, so
            // it moves to the next day, and the start moves too because it is before the end. The
            // current time is then not before the start but is after the original end, so the end
            // also moves forward, and the result is true.
            if (current.compareTo(end) < 0) {
                currentCal.add(Calendar.DATE, 1);
                current = currentCal.getTime();
            }
            if (start.compareTo(end) < 0) {
                startCal.add(Calendar.DATE, 1);
                start = startCal.getTime();

            }
            if (current.before(start)) {
                System.out.println(" Time is Lesser ");
                return false;
            } else {

                if (current.after(end)) {
                    endCal.add(Calendar.DATE, 1);
                    end = endCal.getTime();
                }
                // Writes its trace to standard output, not to Android's Log.
                System.out.println("Comparing , Start Time /n " + start);
                System.out.println("Comparing , End Time /n " + end);
                System.out.println("Comparing , Current Time /n " + current);
                if (current.before(end)) {
                    System.out.println("RESULT, Time lies b/w");
                    return true;
                } else {
                    System.out.println("RESULT, Time does not lies b/w");
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Уменьшает яркость цвета
     *
     * @param color - цвет для которого нужно уменьшить яркость
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Keeps hue and saturation and scales brightness to 10%, so the result is close to black.
        hsv[2] *= 0.1f;// value component
        return Color.HSVToColor(hsv);
    }

    /**
     * Добавляет прозрачность цвету
     *
     * @param color - цвет для которого добавить прозрачность
     */
    public static int opacityColor(int color) {
        // Alpha 100 out of 255 leaves the color about 39% opaque.
        return ColorUtils.setAlphaComponent(color, 100);
    }

    public static String formatMoney(float money) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        // Pattern "0" gives no grouping separators, and at most two decimals are shown with the
        // locale's decimal separator. For example, 1500.5f becomes "1500.5", or "1500,5" in a
        // locale that uses a comma.
        DecimalFormat decimalFormat = new DecimalFormat("0", symbols);
        decimalFormat.setMaximumFractionDigits(2);

        // The currency code is stored as HTML and is decoded by HtmlCompat. Joining the result to
        // a String turns it into plain text.
        return decimalFormat.format(money) + " " + HtmlCompat.fromHtml(LocalizationManager.getCurrency().getCodeHTML(), HtmlCompat.FROM_HTML_MODE_COMPACT);
    }

    public static String formatMoney(String money){
        // Null gives an empty string. Any other string is not reformatted; only the currency is
        // added.
        if (money == null) return "";
        return money + " " + HtmlCompat.fromHtml(LocalizationManager.getCurrency().getCodeHTML(), HtmlCompat.FROM_HTML_MODE_COMPACT);
    }

    public static String formatBonuses(float money) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        DecimalFormat decimalFormat = new DecimalFormat("0", symbols);
        decimalFormat.setMaximumFractionDigits(2);

        String valFinal = decimalFormat.format(money);

        // Examples: 21 ends in '1' and gives "21 балл", 12 is a teen and gives "12 баллов", 3
        // gives "3 балла", and 2.5 ends in '5' and gives "2.5 баллов".
        char lastChar = valFinal.charAt(valFinal.length() - 1);
        // The Russian plural form is chosen by the last printed character, including a fractional
        // digit: 1 takes "балл", 2–4 take "балла", and all others, 11–14 too, take "баллов".
        boolean teens = valFinal.length() > 1 && valFinal.charAt(valFinal.length() - 2) == '1';
        if (teens || lastChar == '0' || lastChar == '5' || lastChar == '6' || lastChar == '7' || lastChar == '8' || lastChar == '9') {
            return valFinal + " баллов";
        } else if (lastChar == '1') {
            return valFinal + " балл";
        } else if (lastChar == '2' || lastChar == '3' || lastChar == '4') {
            return valFinal + " балла";
        }
        return valFinal + " баллов";
    }

    /**
     * Метод определения цвета - светлый или темный.
     *
     * @param color -- двоичный цвет
     * @return true / false   true - цвет темный, false - цвет светлый
     */
    public static boolean isColorDark(int color) {
        // Weights red, green and blue by the standard luma coefficients 0.299, 0.587 and 0.114. A
        // color counts as dark when its luminance is below 80% of the maximum: white gives
        // darkness 0 (light), while mid grey 128 gives about 0.5 (dark).
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness > 0.2;
    }

    public static Bitmap getAppIconBitmap(Context context) {
        // On API 26 and later an adaptive icon is drawn as its background layer with its
        // foreground on top. For any other icon the ic_launcher_circle resource is drawn instead
        // of the loaded icon, which is then used only for its size.
        Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
        LayerDrawable layerDrawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
            layerDrawable = new LayerDrawable(new Drawable[]{
                    ((AdaptiveIconDrawable) drawable).getBackground(),
                    ((AdaptiveIconDrawable) drawable).getForeground()
            });
        } else {
            layerDrawable = new LayerDrawable(new Drawable[]{
                    context.getDrawable(R.mipmap.ic_launcher_circle)
            });
        }

        // The bitmap is square, with the icon's intrinsic width used for both sides.
        // Bitmap.createBitmap throws IllegalArgumentException if that width is 0 or -1.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layerDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicWidth());
        layerDrawable.draw(canvas);

        return bitmap;
    }
}
