/*
 * Runs a two-step phone sign-in: the user enters a phone number, the server is asked to send a
 * code, then the user enters a five-digit code for the server to check. currentStage decides what
 * the single masked input holds and what onClickNext does. switchToPhone and switchToPassword swap
 * the hint, mask, icon and back button and clear the text. Play services fill the field: a phone
 * number hint picker on the phone stage, and an SMS user-consent flow on the code stage. Its
 * receiver is registered in switchToPassword and unregistered when going back or on destroy. Login
 * or skip restarts the app at SplashActivity in a fresh task.
 */
package ru.dalnedor.otf;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.AuthRequest;
import ru.dalnedor.otf.core.model.LoginRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.LoginResponse;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.Settings;

public class AuthActivity extends AppCompatActivity {

    /**
     * Request codes that tell apart the two results handled in onActivityResult.
     */
    private static final int CREDENTIAL_PICKER_REQUEST = 1;
    private static final int SMS_CONSENT_REQUEST = 2;
    private Stage currentStage = Stage.PHONE;
    private FrameLayout layout;
    private ImageView ivEmoji;
    private TextView tvHint, tvWarning, tvBack, tvNext, tvSkipAuth;
    private MaskedEditText editText;
    /**
     * Number converted by LocalizationManager.phoneToRaw at the phone stage, reused for the login
     * call.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        layout = findViewById(R.id.layout);
        tvHint = findViewById(R.id.tvHint);
        tvWarning = findViewById(R.id.tvWarning);
        tvBack = findViewById(R.id.tvBack);
        editText = findViewById(R.id.editText);
        ivEmoji = findViewById(R.id.ivEmoji);
        tvNext = findViewById(R.id.tvNext);
        tvSkipAuth = findViewById(R.id.tvSkipAuth);

        // Opening this screen resets the skip flag, so only pressing skip sets it again.
        Settings.setAuthSkipped(false, this);

        setColors();

        // The keyboard action does the same as Next; returning false leaves the default action
        // handling in place.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            onClickNext(null);
            return false;
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // On the code stage the code is sent as soon as the text holds no ● character,
                // which is taken as every position of the mask being filled.
                if (currentStage == Stage.PASSWORD && !editText.getText().toString().contains("●")) {
                    onClickNext(null);
                }
            }
        });

        tvSkipAuth.setOnClickListener(v -> {
            Settings.setAuthSkipped(true, v.getContext());
            Intent intent = new Intent(AuthActivity.this, SplashActivity.class);
            // Clearing the task keeps the back button from returning to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        switchToPhone();
    }

    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getBackgroundColor(this));
        if (!Utils.isColorDark(ColorManager.getBackgroundColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        layout.setBackgroundColor(ColorManager.getBackgroundColor(this));
        editText.setTextColor(ColorManager.getBackgroundTextColor(this));
        editText.setHintTextColor(ColorManager.getBackgroundSecondaryTextColor(this));
        tvBack.setTextColor(ColorManager.getAccentColor(this));
        tvNext.setTextColor(ColorManager.getAccentColor(this));
        tvHint.setTextColor(ColorManager.getBackgroundTextColor(this));
        tvWarning.setTextColor(ColorManager.getBackgroundTextColor(this));
        tvSkipAuth.setTextColor(ColorManager.getAccentColor(this));
    }

    public void onClickBack(View view) {
        switchToPhone();
    }

    public void onClickNext(View view) {
        switch (currentStage) {
            case PHONE:
                if (validatePhone()) {
                    phone = LocalizationManager.phoneToRaw(editText.getText().toString());
                    auth(phone);
                }
                break;
            case PASSWORD:
                if (validatePassword()) {
                    login(phone, editText.getText().toString());
                }
                break;
        }
    }

    private boolean validatePhone() {
        // A ● left in the text is taken as the mask not being fully filled.
        if (editText.getText().toString().contains("●")) {
            MessageManager.showDialog(this, "Проверьте правильность номера");
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        if (editText.getText().toString().contains("●")) {
            MessageManager.showDialog(this, "Проверьте правильность номера");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back on the code stage returns to phone entry instead of leaving the screen.
        if (currentStage == Stage.PASSWORD) {
            switchToPhone();
        }
        else super.onBackPressed();
    }

    private void switchToPhone() {
        tvHint.setText("Введите номер телефона");
        editText.setText("");
        editText.setHint(LocalizationManager.getNumberHint());
        editText.setMask(LocalizationManager.getNumberMask());
        currentStage = Stage.PHONE;
        tvWarning.setVisibility(View.VISIBLE);
        ivEmoji.setImageResource(R.drawable.emoji_phone);
        tvBack.setVisibility(View.GONE);
        // The hint picker is requested every time the phone stage is shown; a SendIntentException
        // is only logged.
        try {
            requestHint();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        // Android throws IllegalArgumentException when the receiver is not registered, as on first
        // entry, so that case is ignored.
        try {
            unregisterReceiver(smsVerificationReceiver);
        }catch (IllegalArgumentException ignore) {}
    }

    private void switchToPassword() {
        tvHint.setText("Введите код из смс");
        // The field is cleared while currentStage is still PHONE, so the text watcher does not
        // send the empty field as a code.
        editText.setText("");
        editText.setHint("●●●●●");
        editText.setMask("#####");
        currentStage = Stage.PASSWORD;
        tvWarning.setVisibility(View.GONE);
        ivEmoji.setImageResource(R.drawable.emoji_code);
        tvBack.setVisibility(View.VISIBLE);

        // With a null sender, the consent flow listens for a message from any number; the receiver
        // below gets the result broadcast.
        SmsRetriever.getClient(this).startSmsUserConsent(null);
        IntentFilter intentFilter = new
                IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Only Play services, which hold SEND_PERMISSION, may deliver the consent intent.
        ContextCompat.registerReceiver(this, smsVerificationReceiver, intentFilter,
                SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED);
    }

    private void requestHint() throws IntentSender.SendIntentException {
        HintRequest hintRequest =
                new HintRequest.Builder()
                        .setPhoneNumberIdentifierSupported(true)
                        .build();
        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        // The chosen number comes back to onActivityResult under CREDENTIAL_PICKER_REQUEST.
        startIntentSenderForResult(intent.getIntentSender(),
                CREDENTIAL_PICKER_REQUEST, null, 0, 0, 0);
    }

    private void auth(String phone) {
        // Test accounts may skip sending the SMS and go straight to code entry
        if (phone.equals("70000000001") || phone.equals("70000000002")) {
            // Confirming sends the request; declining goes straight to code entry without a new
            // SMS.
            MessageManager.showConfirmationDialog(this, "Отправить сообщение с кодом подтверждения?",
                    (dialog, which) -> sendAuthRequest(phone),
                    (dialog, which) -> {
                        switchToPassword();
                    }, true);
        } else {
            sendAuthRequest(phone);
        }
    }

    private void sendAuthRequest(String phone) {
        App.getApi().auth(new AuthRequest(phone))
                .enqueue(new Callback<CommonResult>() {
                    @Override
                    public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                        // Only a response accepted by Utils.checkResponseSuccess moves on to code
                        // entry; otherwise the phone stage stays.
                        if (Utils.checkResponseSuccess(AuthActivity.this, response)) {
                            switchToPassword();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResult> call, Throwable t) {
                        t.printStackTrace();
                        // On a network failure an error dialog is shown and the stage does not
                        // change.
                        MessageManager.showErrorDialog(AuthActivity.this, t);
                    }
                });
    }

    private void login(String phone, String password) {
        // Every code, the test accounts' too, is checked by the server.
        App.getApi().login(new LoginRequest(LocalizationManager.phoneToRaw(phone), password))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (Utils.checkResponseSuccess(AuthActivity.this, response)) {
                            Utils.hideSoftKeyboard(AuthActivity.this);
                            // The phone and the authorized flag are stored before the restart at
                            // SplashActivity.
                            Settings.setUserPhone(phone, AuthActivity.this);
                            Settings.setAuthorized(true, AuthActivity.this);
                            Intent intent = new Intent(AuthActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        t.printStackTrace();
                        MessageManager.showErrorDialog(AuthActivity.this, t);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREDENTIAL_PICKER_REQUEST) {
            // The picked number is used only if the user is still on the phone stage. "+7" is
            // stripped so the ten remaining digits fit the mask, then the number is sent at once.
            if (resultCode == RESULT_OK && currentStage == Stage.PHONE) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                editText.setText(credential.getId().replace("+7", ""));
                onClickNext(null);
            }
        } else if (requestCode == SMS_CONSENT_REQUEST && resultCode == RESULT_OK) {
            if (currentStage == Stage.PASSWORD) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                // The fixed prefix "Ваш код: " is removed from the message body, leaving the code
                // digits, which are then submitted.
                editText.setText(message.replace("Ваш код: ", ""));
                onClickNext(null);
            }
        }
    }

    /**
     * On a successful retrieval status this starts the consent intent, which asks the user to
     * share the message. Its result comes back as SMS_CONSENT_REQUEST. If no activity can handle
     * it, the user types the code by hand.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                if (smsRetrieverStatus.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    try {
                        startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                    } catch (ActivityNotFoundException e) {

                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Same ignore pattern as in switchToPhone, since the receiver is registered only after
        // reaching the code stage.
        try {
            unregisterReceiver(smsVerificationReceiver);
        }catch (IllegalArgumentException ignore) {}
        super.onDestroy();
    }

    /**
     * PHONE is the starting stage; PASSWORD means the field holds the SMS code.
     */
    private enum Stage {
        PHONE, PASSWORD
    }

}
