/*
 * Runs the app's Firebase messaging service under Robolectric and checks what it posts and stores.
 * Data messages are handed to onMessageReceived and then read back as notifications from the
 * shadow NotificationManager. Each notification is checked for its channel, title, picture and the
 * intent behind its tap. A new token is expected to be saved locally and linked on the backend to
 * the client id.
 */
package ru.dalnedor.otf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.List;

import ru.dalnedor.otf.core.service.FirebaseMessagingServiceOTF;
import ru.dalnedor.otf.core.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushTest extends BackendTest {

    private List<Notification> notifications() {
        // Reads every notification posted so far from the shadow of the system
        // NotificationManager.
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aDataMessageBecomesANotificationThatOpensStartUp() {
        Bundle data = new Bundle();
        data.putString("title", "Заказ в пути");
        data.putString("contentText", "Курьер будет через 10 минут");
        data.putString("channel", "order_status");
        // The channel name from the data is prefixed with the package name to give the
        // notification's channel id.
        Robolectric.setupService(FirebaseMessagingServiceOTF.class).onMessageReceived(new RemoteMessage(data));

        Notification notification = notifications().get(0);
        assertEquals(app().getPackageName() + ".order_status", notification.getChannelId());
        assertEquals("Заказ в пути", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The tap intent opens SplashActivity and flags that it came from a notification.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("opened_from_notification", false));
    }

    @Test
    public void eachNotificationCarriesItsOwnPictureAndAction() throws InterruptedException {
        FirebaseMessagingServiceOTF service = Robolectric.setupService(FirebaseMessagingServiceOTF.class);
        Bundle data = new Bundle();
        // This message's picture is loaded from the backend, and the test waits up to 20 seconds
        // for the thread delivering it.
        data.putString("bigImage", app().getString(R.string.backend_url) + "img/promo.png");
        data.putString("actionType", "1");
        // Messages arrive on a background thread, as Firebase delivers them.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        delivery.start();
        delivery.join(20000);
        Bundle plain = new Bundle();
        plain.putString("actionType", "2");
        service.onMessageReceived(new RemoteMessage(plain));

        // Each notification must keep its own picture and action: only the one with action type 1
        // carries a picture.
        assertEquals(2, notifications().size());
        for (Notification notification : notifications()) {
            int action = Shadows.shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("action_type", 0);
            assertEquals(action == 1, notification.extras.getParcelable(Notification.EXTRA_PICTURE) != null);
        }
    }

    @Test
    public void aMessageWithoutDataStillPostsAnEmptyNotification() {
        // A message with no data still posts a notification, on the promo channel and with an
        // empty title.
        Robolectric.setupService(FirebaseMessagingServiceOTF.class).onMessageReceived(new RemoteMessage(new Bundle()));
        Notification notification = notifications().get(0);
        assertEquals(app().getPackageName() + ".promo", notification.getChannelId());
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aNewTokenIsStoredAndSentAndTheClientIdKept() {
        // The token is stored at once, and the client id arrives in the background, so the test
        // waits for it before checking that the backend links the token to it.
        Robolectric.setupService(FirebaseMessagingServiceOTF.class).onNewToken("token-1");
        assertEquals("token-1", Settings.getFirebaseToken(app()));
        waitFor("the client id", () -> Settings.getUserID(app()) != null);
        assertEquals(String.valueOf(Settings.getUserID(app())), backend.deviceTokens().get("token-1"));
    }
}
