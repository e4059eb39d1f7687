/*
 * Drives the sign-in screen against a test backend. Each test enables authorization, stores city
 * 2, follows start-up to AuthActivity and types into its single edit field. The tests cover a
 * correct SMS code, a wrong code, a fixed test account, an incomplete number and skipping sign-in,
 * and they check the dialogs shown and what Settings records.
 */
package ru.dalnedor.otf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ru.dalnedor.otf.core.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AuthTest extends BackendTest {
    private AuthActivity auth;
    private EditText editText;

    @Before
    public void openSignIn() {
        // The backend settings and the city are prepared before startUp() runs; the screen that
        // follow() returns is taken as the AuthActivity.
        world("controlSettings").addProperty("isEnabledAuthorization", true);
        Settings.setCityID(2, app());
        auth = follow(startUp());
        editText = auth.findViewById(R.id.editText);
    }

    private void submitPhone() {
        editText.setText("9140000002");
        // The ten digits typed are shown with the +7 mask, while the backend is queried with the
        // bare eleven-digit number 79140000002.
        assertEquals("+7 (914) 000–00–02", editText.getText().toString());
        auth.onClickNext(null);
        // Submission is asynchronous, so the test waits until the backend holds a code for the
        // number and the field has switched to the five-dot code mask.
        waitFor("the SMS code", () -> backend.lastCode("79140000002") != null && editText.getText().toString().equals("●●●●●"));
    }

    @Test
    public void signInWithTheCodeTheSmsCarried() {
        submitPhone();
        editText.setText(backend.lastCode("79140000002"));
        assertEquals("SplashActivity", screen(nextStarted(auth)));
        settle();
        assertEquals("", dialogText());
        assertTrue(Settings.isAuthorized(app()));
        assertEquals("79140000002", Settings.getUserPhone(app()));
    }

    @Test
    public void aWrongCodeIsShownAsAnError() {
        submitPhone();
        // Picks whichever of two codes differs from the real one, so the wrong code can never
        // match by chance.
        String wrong = backend.lastCode("79140000002").equals("11111") ? "22222" : "11111";
        editText.setText(wrong);
        waitFor("the error dialog", () -> dialogText().contains("Неверный код"));
        assertFalse(Settings.isAuthorized(app()));
    }

    @Test
    public void aTestAccountsFixedCodeIsCheckedByTheServer() {
        editText.setText("0000000001");
        auth.onClickNext(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("●●●●●", editText.getText().toString());
        editText.setText("00000");
        waitFor("the error dialog", () -> dialogText().contains("Неверный код"));
        assertFalse(Settings.isAuthorized(app()));
    }

    @Test
    public void anIncompleteNumberIsRefused() {
        editText.setText("91400");
        // The short number leaves mask dots in the field. Submitting it shows the dialog, and no
        // code request reaches the backend.
        assertTrue(editText.getText().toString().contains("●"));
        auth.onClickNext(null);
        assertTrue(dialogText().contains("Проверьте правильность номера"));
        settle();
        assertEquals(null, backend.lastCode("791400"));
    }

    @Test
    public void skippingSignInGoesOnThroughStartUp() {
        auth.findViewById(R.id.tvSkipAuth).performClick();
        assertTrue(Settings.isAuthSkipped(app()));
        assertNotNull(nextStarted(auth));
        assertEquals("MainActivity", screen(startUp()));
    }
}
