/*
 * Builds a bottom navigation with one button for each server navigation item whose controller name
 * is one of the four known sections, in the server's order. Each section is a fragment placed in
 * the container with its controller name as tag. That tag is how getCurrentSection, the back
 * handling and the public goTo methods agree on where the user is. Checkout has no button and is
 * reached only through goToCheckout.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.model.CustomDrawerItem;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.fragment.AboutWebViewFragment;
import ru.dalnedor.otf.fragment.BasketFragment;
import ru.dalnedor.otf.fragment.CatalogFragment;
import ru.dalnedor.otf.fragment.CheckoutFragment;
import ru.dalnedor.otf.fragment.ProfileFragment;

/**
 * The main screen: the sections catalogue, basket, profile and about, offered as the server's
 * navigation items say, opening on the catalogue. When start-up took the map branch, the map
 * opens first, and a point chosen there makes the basket a pickup.
 */
public class MainActivity extends LifecycleControlActivity {
    /**
     * Controller names as sent in the navigation items, also used as fragment tags.
     */
    public static final String CATALOG = "catalogViewController";
    public static final String BASKET = "basketViewController";
    public static final String PROFILE = "profileViewController";
    public static final String ABOUT = "aboutUsViewController";
    /**
     * Tag for the checkout fragment; no navigation item maps to it.
     */
    private static final String CHECKOUT = "checkout";
    /**
     * Request code for the map opened at start.
     */
    private static final int REQUEST_MAP = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.activity_main);
        findViewById(R.id.layout).setBackgroundColor(ColorManager.getBackgroundColor(this));
        LinearLayout navigation = findViewById(R.id.navigation);
        navigation.setBackgroundColor(ColorManager.getPrimaryColor(this));
        for (CustomDrawerItem item : Repository.getNavigationMenuItemsCurrentProject()) {
            String controller = item.getNameController();
            // Items for any other controller get no button.
            if (!CATALOG.equals(controller) && !BASKET.equals(controller) && !PROFILE.equals(controller) && !ABOUT.equals(controller))
                continue;
            ButtonOTF button = new ButtonOTF(this);
            button.setText(item.getName());
            button.setTag(controller);
            button.setOnClickListener(v -> showSection(controller));
            navigation.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Runs only on first creation. After a recreation the fragment manager restores the shown
        // section, and the map is not opened again.
        if (savedInstanceState == null) {
            goToCatalog();
            // The map opens over the catalogue only when the parameter is on and at least one
            // pickup point exists.
            if (ParametersManager.isShowMapOnAppStart(this) && Repository.getPointsSelfDelivery().size() > 0)
                startActivityForResult(new Intent(this, MapActivity.class), REQUEST_MAP);
        }
    }

    private void showSection(String controller) {
        Fragment fragment;
        switch (controller) {
            case BASKET:
                fragment = new BasketFragment();
                break;
            case PROFILE:
                fragment = new ProfileFragment();
                break;
            case ABOUT:
                fragment = new AboutWebViewFragment();
                break;
            case CHECKOUT:
                fragment = new CheckoutFragment();
                break;
            // The catalogue and any unknown name land here.
            default:
                fragment = new CatalogFragment();
        }
        // commitNow applies the change at once, so a getCurrentSection call straight after sees
        // the new tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, controller).commitNow();
    }

    /** The section shown now: one of the controller names, or "checkout". */
    public String getCurrentSection() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment == null ? null : fragment.getTag();
    }

    public void goToCatalog() {
        showSection(CATALOG);
    }

    public void goToBasket() {
        showSection(BASKET);
    }

    public void goToCheckout() {
        showSection(CHECKOUT);
    }

    @Override
    public void onBackPressed() {
        // From checkout, back returns to the basket. From any other section except the catalogue
        // it returns to the catalogue. Only on the catalogue does back leave the screen.
        if (CHECKOUT.equals(getCurrentSection())) goToBasket();
        else if (!CATALOG.equals(getCurrentSection())) goToCatalog();
        else super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The basket becomes a pickup only when it already holds a pickup point and the code
        // matches that point's id; otherwise the delivery type is left as it was.
        super.onActivityResult(requestCode, resultCode, data);
        // MapActivity finishes with the chosen point's id as its result code.
        if (requestCode == REQUEST_MAP && App.getBasket().getPickupPoint() != null
                && resultCode == App.getBasket().getPickupPoint().getId())
            App.getBasket().setDeliveryType(DeliveryType.PICKUP);
    }
}
