package ru.dalnedor.otf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/**
 * The program's start (see the README): the backend stand-in, then SplashActivity launched as
 * Android would, following the screens it reaches and printing each one. Not part of the tests.
 */
public class Launch extends BackendTest {

    @Test
    public void run() {
        System.out.println("Screen: SplashActivity");
        Activity current = launch(SplashActivity.class);
        // Follows each started screen until the main screen; the choice screens need a row
        // clicked, or nothing further would start.
        while (!(current instanceof MainActivity)) {
            Intent next = nextStarted(current);
            System.out.println("Screen: " + screen(next));
            current = follow(next);
            if (current instanceof CityActivity || current instanceof RestaurantActivity) {
                RecyclerView list = current.findViewById(R.id.rvList);
                System.out.println("  chose: " + text(row(list, 0)));
                row(list, 0).performClick();
            }
        }
        RecyclerView catalog = current.findViewById(R.id.rvCatalog);
        // Rows with no text are skipped in the printed catalogue.
        for (int i = 0; i < catalog.getAdapter().getItemCount(); i++) {
            String row = text(row(catalog, i)).replace('\n', ' ');
            if (!row.isEmpty()) System.out.println("  " + row);
        }
    }
}
