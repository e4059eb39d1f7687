package ru.dalnedor.otf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The surprise effect: as many sweets as the "sweet_count" extra says, shown for a moment, then
 * the screen finishes.
 */
public class SurpriseActivity extends LifecycleControlActivity {
    private static final long DURATION_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate has already finished this screen, nothing else is set up.
        if (isFinishing()) return;
        setContentView(R.layout.activity_surprise);
        int count = getIntent().getIntExtra("sweet_count", 0);
        StringBuilder sweets = new StringBuilder();
        // One sweet per count; a count of 0 or less shows the gift instead.
        for (int i = 0; i < count; i++) sweets.append("🍬");
        ((TextView) findViewById(R.id.tvSweets)).setText(sweets.length() == 0 ? "🎁" : sweets);
        // Closes itself after DURATION_MS (1.5 s) with no user action.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, DURATION_MS);
    }
}
