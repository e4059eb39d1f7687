package ru.dalnedor.otf.core.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.R;
import ru.dalnedor.otf.SplashActivity;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Statistics;
import ru.dalnedor.otf.core.model.request.SetDeviceTokenRequest;
import ru.dalnedor.otf.core.model.response.SetDeviceTokenResponse;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * Сервис для получения и обработки Push сообщений
 */
public class FirebaseMessagingServiceOTF extends FirebaseMessagingService {

    /**
     * Log tag for this service. The token callbacks below log under a different tag.
     */
    private static final String TAG = "otf_FCM";

    private Bitmap bitmap;


    /**
     * Builds and shows a local notification from the data payload. Any notification payload is not
     * read here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Statistics.logNotificationReceived();

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        String title = "";
        String contentText = "";
        String bigImageUrl = "";
        String channelType = "";
        // Stay 0 when the payload lacks the keys, and are passed to SplashActivity as is.
        int actionType = 0;
        int actionId = 0;

        Map<String, String> data = remoteMessage.getData();
        Log.d(TAG, "Data: " + data.toString());

        // Missing keys yield null from the map. Null title and text are replaced later, and a null
        // image URL is skipped.
        if (!data.isEmpty()) {
            bigImageUrl = data.get("bigImage");
            title = data.get("title");
            contentText = data.get("contentText");
            channelType = data.get("channel");
            if (data.containsKey("actionType")) {
                // A non-numeric value throws NumberFormatException and no notification is shown.
                actionType = Integer.parseInt(data.get("actionType"));
            }
            if (data.containsKey("actionID")) {
                actionId = Integer.parseInt(data.get("actionID"));
            }
        }

        // Получим картинку для отображения
        // Cleared first, so a message without an image, or whose load fails, shows none.
        bitmap = null;
        if (bigImageUrl != null && !bigImageUrl.isEmpty()) {
            // Messages arrive on a background thread, so the load is waited for, and the
            // notification below carries the picture.
            try {
                bitmap = Glide
                        .with(this)
                        .asBitmap()
                        .load(bigImageUrl)
                        .submit()
                        .get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Создаем канал уведомления (если он еще не существует)
        String channelId = createNotificationChannel(channelType);

        // Создаем уведомление
        sendNotification(bitmap, title, contentText, actionType, actionId, channelId);
    }


    /**
     * Создает новый канал для уведомления, если на устройстве версия Android 8.0+
     */
    @SuppressLint("WrongConstant")
    private String createNotificationChannel(String channelType) {
        // Default channel id, also returned unchanged below API 26, where channels do not exist
        // and the id is ignored.
        String channelId = getPackageName()+".promo";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName;
            // Only the exact value "order_status" selects the second channel; null or anything
            // else means promo.
            if (channelType != null && channelType.equals("order_status")) {
                channelId = getPackageName()+".order_status";
                channelName = getString(R.string.notifications_chanel_order_status);
            } else {
                channelName = getString(R.string.notifications_chanel_promo);
            }

            // Creating an existing channel again only updates its name. Importance set here
            // applies only on first creation.
            NotificationChannel channel =
                    new NotificationChannel(
                            channelId,
                            channelName,
                            NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(channel);
        }

        return channelId;
    }


    /**
     * Метод отправки уведомления
     */
    private void sendNotification(Bitmap bitmap, String title, String contentText, int actionType, int actionId, String channelId) {
        // Title and body are written to the log.
        Log.d(TAG, "begin sendNotification method. title: " + title + "; contentText: " + contentText);

        // Получим объект которым будем отправлять уведомление
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Создаем intent который будет открываться при нажатии на уведомление
        Intent intent = new Intent(this, SplashActivity.class);
        // Opening the splash screen in a fresh task replaces any running activity stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("opened_from_notification", true);
        intent.putExtra("action_type", actionType);
        intent.putExtra("action_id", actionId);

        // Each notification gets its own request code, so it keeps its own extras. No
        // FLAG_IMMUTABLE is set. Apps targeting Android 12+ must pass a mutability flag here.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);

        // Укажем звук для уведомления если не будет указан в настройках канала
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Непосредственно строим уведомление
        if (title == null) {
            // Empty strings instead of null keep the builder's text fields non-null.
            title = "";
        }
        if (contentText == null) {
            contentText = "";
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(title)
                        .setContentText(contentText)
                        .setLargeIcon(bitmap)
                        .setSmallIcon(R.drawable.ic_notify)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);

        // Expanded style: picture when an image is ready, otherwise plain big text.
        if (bitmap != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle());
        }

        // И отправим его
        notificationManager.notify(new Random().nextInt() /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Вызывается, когда обновляется токен
     *
     * @param token текущий токен
     */
    @Override
    public void onNewToken(@NonNull String token) {
        // Called by Firebase when the registration token is issued or rotated.
        super.onNewToken(token);

        Log.d(TAG, "Firebase token: " + token);

        // Token is saved locally before any server call, so it is kept even if the upload fails.
        Settings.setFirebaseToken(token, this);

        // Every device joins the "android" topic on each token change; re-subscribing is harmless.
        FirebaseMessaging.getInstance().subscribeToTopic("android");

        // Отправим токен на сервер если пользователь авторизован,
        // или при использовании приложения без авторизации
        if (!ParametersManager.isAuthorizationEnabled(this) || Settings.isAuthSkipped(this) || Settings.isAuthorized(this)) {
            updateFirebaseToken(token);
        }
    }


    /**
     * Метод вызывается для обновления токена на сервере OTF
     *
     * @param token новый токен
     */
    private void updateFirebaseToken(String token) {
        // Sends the stored user id, possibly absent before first registration. The server answers
        // with the client id to keep.
        SetDeviceTokenRequest request = new SetDeviceTokenRequest(Settings.getUserID(this), token);
        Call<SetDeviceTokenResponse> call = App.getApi().setDeviceToken(request);

        call.enqueue(new Callback<SetDeviceTokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<SetDeviceTokenResponse> call, @NonNull Response<SetDeviceTokenResponse> response) {
                // Three failure checks in order: HTTP status, empty body, then the server's own
                // success flag.
                if (!response.isSuccessful()) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: " + response.errorBody());
                    return;
                }
                if (response.body() == null) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: пустой ответ от сервера");
                    return;
                }
                if (!response.body().isSuccess()) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: " + response.body().errDescription);
                    return;
                }
                // The server-assigned client id overwrites the stored user id. Application context
                // is used because the service may be gone.
                Settings.setUserID(response.body().getClientID(), getApplicationContext());
            }

            @Override
            public void onFailure(@NonNull Call<SetDeviceTokenResponse> call, @NonNull Throwable t) {
                // Network failure is only logged; there is no retry.
                t.printStackTrace();
                Log.e("OTF_", "Ошибка обновления токена на сервере: " + t.getLocalizedMessage());
            }
        });
    }
}
