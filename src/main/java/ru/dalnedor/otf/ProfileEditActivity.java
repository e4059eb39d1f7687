/*
 * Fills the fields from Settings. On save it validates the birthday, writes all four values to
 * Settings and sends them with the phone through setUserInformation, finishing only when the
 * response passes the check. The local save comes first, so the device keeps the new values even
 * if the request fails. Signing out clears the user data and restarts start-up in a fresh task.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.MessageManager;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.model.request.UserInformationRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The profile: name, e-mail, sex and birthday, saved to Settings and sent with
 * setUserInformation; signing out clears the user and goes back through start-up.
 */
public class ProfileEditActivity extends LifecycleControlActivity {
    /**
     * Day.month.year with Locale.ROOT, so parsing does not depend on the device language; parsed
     * dates are midnight in the device time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
    private EditTextOTF editName, editEmail, editSex, editBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.activity_profile_edit);
        dateFormat.setLenient(false); // an impossible date such as 31.02 is refused, not rolled over
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Настройки профиля");
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(this));
        toolbar.setTitleTextColor(ColorManager.getPrimaryTextColor(this));
        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));
        editName = findViewById(R.id.editName);
        editEmail = findViewById(R.id.editEmail);
        editSex = findViewById(R.id.editSex);
        editBirthday = findViewById(R.id.editBirthday);
        editName.setText(Settings.getUserName(this));
        editEmail.setText(Settings.getUserEmail(this));
        editSex.setText(Settings.getUserSex(this));
        long birthday = Settings.getUserDateOfBirth(this);
        // A value of 0 or less means no birthday is saved, so the field stays empty.
        if (birthday > 0) editBirthday.setText(dateFormat.format(new Date(birthday)));
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
        TextView tvSignOut = findViewById(R.id.tvSignOut);
        tvSignOut.setTextColor(ColorManager.getAccentColor(this));
        tvSignOut.setOnClickListener(v -> {
            Settings.clearUserData(this);
            Intent intent = new Intent(this, SplashActivity.class);
            // Clearing the task removes every open screen, so back cannot return to them after
            // signing out.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    private void save() {
        // An empty field saves 0, the same value that leaves the field empty on the next open.
        long birthday = 0;
        if (!editBirthday.getText().toString().trim().isEmpty()) {
            try {
                // For 05.03.1990 this gives the milliseconds of midnight on that day;
                // DateFormat.parse may accept a valid date even with extra text after it.
                birthday = dateFormat.parse(editBirthday.getText().toString().trim()).getTime();
            } catch (ParseException e) {
                // A bad date stops save before anything is written or sent.
                MessageManager.showDialog(this, "Укажите дату рождения как дд.мм.гггг");
                return;
            }
        }
        Settings.setUserName(editName.getText().toString(), this);
        Settings.setUserEmail(editEmail.getText().toString(), this);
        Settings.setUserSex(editSex.getText().toString(), this);
        Settings.setUserDateOfBirth(birthday, this);
        UserInformationRequest request = new UserInformationRequest();
        // The request is filled from Settings after the writes above, so it sends exactly what was
        // saved.
        request.setPhone(Settings.getUserPhone(this));
        request.setName(Settings.getUserName(this));
        request.setEmail(Settings.getUserEmail(this));
        request.setSex(Settings.getUserSex(this));
        request.setBirthDay(birthday);
        App.getApi().setUserInformation(request).enqueue(new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                // When the check fails, the screen stays open with the fields as typed.
                if (Utils.checkResponseSuccess(ProfileEditActivity.this, response)) finish();
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                MessageManager.showErrorDialog(ProfileEditActivity.this, t);
            }
        });
    }
}
