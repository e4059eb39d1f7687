/*
 * Runs a countdown as a foreground service. onStartCommand reads the minute count and delivery
 * type, posts a notification and schedules tick on the main-thread handler one minute later. Each
 * tick lowers minutesLeft and either refreshes the same notification or, at zero, drops foreground
 * status, posts the finish text under the same id and stops the service. handler is the only
 * scheduler, so clearing its callbacks halts the countdown.
 */
package ru.dalnedor.otf.core.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.settings.LocalizationManager;

/**
 * The order timer: a foreground service whose notification counts down the minutes until the
 * order is ready (extras "minutes" and "deliveryType"), then shows the finish text and stops.
 */
public class TimerService extends Service {
    public static final String CHANNEL_ID = "order_status";
    public static final int NOTIFICATION_ID = 7001;
    private static final long MINUTE_MS = 60_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int minutesLeft;
    private int deliveryType;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives 0. With 0 minutes, the first tick moves
        // minutesLeft to -1 and goes straight to the finish branch one minute later.
        minutesLeft = intent == null ? 0 : intent.getIntExtra("minutes", 0);
        deliveryType = intent == null ? 0 : intent.getIntExtra("deliveryType", 0);
        // Notification channels exist only from Android O on. Creating a channel that already
        // exists does not fail, so repeated starts can run this line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notifications_chanel_order_status), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Drops any pending tick from an earlier start, so a second start restarts the countdown
        // instead of running two in parallel.
        handler.removeCallbacksAndMessages(null);
        startForeground(NOTIFICATION_ID, notification(countdownText()));
        handler.postDelayed(this::tick, MINUTE_MS);
        return START_NOT_STICKY;
    }

    private void tick() {
        minutesLeft--;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Example: with minutes 3 the notification shows 3, then 2, then 1. The third tick reaches
        // 0 and shows the finish text three minutes after the start.
        if (minutesLeft > 0) {
            manager.notify(NOTIFICATION_ID, notification(countdownText()));
            handler.postDelayed(this::tick, MINUTE_MS);
        } else {
            // The ongoing notification is removed first. The finish text is then posted under the
            // same id as a plain notification, which outlives the service.
            stopForeground(true);
            manager.notify(NOTIFICATION_ID, notification(LocalizationManager.getOrderTimerFinishText(this)));
            stopSelf();
        }
    }

    private String countdownText() {
        // deliveryType is compared with the ordinal of DeliveryType.PICKUP, so senders must put
        // that ordinal in the extra. Any other value takes the delivery wording.
        String what = deliveryType == DeliveryType.PICKUP.ordinal() ? "Заказ будет готов к выдаче" : "Заказ приедет";
        return what + " через " + minutesLeft + " мин.";
    }

    private android.app.Notification notification(String text) {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // Removes any pending tick so it cannot run after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
