/*
 * Fills the bonus screen from Settings, ParametersManager and LocalizationManager, coloured with
 * ColorManager; the catalogue button finishes with result 1 so the caller can open the catalogue.
 */
package ru.dalnedor.otf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;

/**
 * The bonus balance, how bonuses are earned and spent, and the percentages; the catalogue button
 * returns 1, which opens the catalogue.
 */
public class BonusesActivity extends LifecycleControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the base class has already finished to restart through start-up, since no
        // data is there to show.
        if (isFinishing()) return;
        setContentView(R.layout.activity_bonuses);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Бонусы");
        toolbar.setBackgroundColor(ColorManager.getPrimaryColor(this));
        toolbar.setTitleTextColor(ColorManager.getPrimaryTextColor(this));
        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));
        show(R.id.tvBalance, Settings.getUserBonusBalanceString(this));
        // With a bonus percent of 5 and a maximum of 30, the text says 5% is credited and up to
        // 30% of the order may be paid with bonuses.
        show(R.id.tvPercent, "Начисляем " + ParametersManager.getBonusPercent(this) + "% от заказа, оплатить бонусами можно до "
                + ParametersManager.getMaxBonusPercent(this) + "% заказа");
        show(R.id.tvHowToGet, LocalizationManager.getHowToGetBonusDescription(this));
        show(R.id.tvHowToSpend, LocalizationManager.getHowToSpendBonusDescription(this));
        findViewById(R.id.btnCatalog).setOnClickListener(v -> {
            setResult(1);
            finish();
        });
    }

    private void show(int id, String text) {
        TextView view = findViewById(id);
        view.setTextColor(ColorManager.getBackgroundTextColor(this));
        view.setText(text);
        // A null or empty text hides its view, so a missing description leaves no blank gap on the
        // screen.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
