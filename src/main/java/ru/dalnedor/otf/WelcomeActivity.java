/*
 * Shows the welcome text in the ColorManager colours. Its button opens MainActivity with the
 * extras this screen received and clears the task.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;

/**
 * The server's welcome text; going on opens the main screen with the extras start-up passed.
 */
public class WelcomeActivity extends LifecycleControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.activity_welcome);
        TextView tvWelcome = findViewById(R.id.tvWelcome);
        tvWelcome.setText(LocalizationManager.getWelcomeText(this));
        tvWelcome.setTextColor(ColorManager.getBackgroundTextColor(this));
        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            // getExtras() is null when the intent has no extras, so the copy is skipped then.
            // Otherwise MainActivity gets every extra as it arrived here.
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            // Clearing the task keeps the welcome screen off MainActivity's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
