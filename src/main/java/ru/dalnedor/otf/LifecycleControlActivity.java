package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.dalnedor.otf.core.Repository;

/**
 * The base of the inner screens. When the process has lost the start-up data (it was killed and
 * restored on an inner screen), the user is sent back through SplashActivity instead of seeing
 * empty data.
 */
public class LifecycleControlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass must check isFinishing() right after super.onCreate and return, as
        // nothing it needs is loaded.
        if (!Repository.isLoaded) {
            Intent intent = new Intent(this, SplashActivity.class);
            // The task is cleared so Back cannot return to a screen without data.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
