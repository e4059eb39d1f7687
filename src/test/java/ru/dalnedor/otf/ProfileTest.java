/*
 * Drives the signed-in profile screens under Robolectric against the backend from BackendTest: the
 * orders list and repeat order, order reviews, adding, validating and choosing delivery addresses,
 * profile editing with sign-out, and the bonus balance. signIn turns on authorization and bonuses
 * in the backend's control settings, marks the user as signed in with one fixed phone, starts the
 * main screen and opens its profile tab. Each test then reaches screens through openMenu or
 * nextStarted and follow. placeOrder and serverOrders call the API directly to set up and check
 * server data, and waitFor polls wherever the app works in the background.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.OrderInfo;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.fragment.ProfileFragment;
import ru.dalnedor.otf.core.settings.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends BackendTest {
    /**
     * One phone is shared by sign-in, orders, reviews and addresses, so all server data in a test
     * belongs to the same user.
     */
    private static final String PHONE = "79140000001";
    private MainActivity main;

    @Before
    public void signIn() {
        // Changes the backend's control settings before start-up, so the app sees authorization
        // and bonuses as enabled.
        world("controlSettings").addProperty("isEnabledAuthorization", true);
        world("controlSettings").addProperty("isBonusEnabled", true);
        Settings.setAuthorized(true, app());
        Settings.setUserPhone(PHONE, app());
        // Start-up reads the user only when the settings saved by an earlier start-up say so.
        mainScreen();
        // main holds the second start-up, the one that read the user, and its profile tab is then
        // opened.
        main = mainScreen();
        ((ViewGroup) main.findViewById(R.id.navigation)).findViewWithTag(MainActivity.PROFILE).performClick();
    }

    /** Opens the profile menu entry that shows this text. */
    private Intent openMenu(String entry) {
        // Rows are matched by prefix because a menu row's text can carry more after the entry
        // name. The intent of the screen the click starts is returned, and an entry that is not
        // found fails the test.
        RecyclerView menu = main.findViewById(R.id.rvMenu);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (text(row(menu, i)).startsWith(entry)) {
                row(menu, i).performClick();
                return nextStarted(main);
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    @SuppressWarnings("unchecked")
    private void placeOrder() throws IOException {
        // Uses the basket's own order JSON for its other keys, then sets two of product 102, the
        // signed-in phone, delivery type 1 and pickup point 1, and sends it straight through the
        // API so the server holds one order.
        JSONObject line = new JSONObject();
        line.put("id", 102);
        line.put("count", 2);
        line.put("modifiers", new JSONArray());
        JSONArray lines = new JSONArray();
        lines.add(line);
        JSONObject order = App.getBasket().getBasketJsonForParams();
        order.put("productItems", lines);
        order.put("phone", PHONE);
        order.put("deliveryType", 1);
        order.put("pickupPointID", 1);
        assertTrue(App.getApi().performOrder(order).execute().body().isSuccess());
    }

    private List<OrderInfo> serverOrders() throws IOException {
        return App.getApi().getOrders(new GetOrdersRequest(PHONE)).execute().body().getItems();
    }

    @Test
    public void theOrdersListShowsTheOrderAndRepeatFillsTheBasket() throws IOException {
        // The order is placed before the menu is used, so the orders screen has something to list.
        placeOrder();
        RecyclerView menu = main.findViewById(R.id.rvMenu);
        // The row view is taken before the adapter is told its data changed; clicking that stale
        // view is expected to start no screen.
        View entry = row(menu, 0);
        menu.getAdapter().notifyDataSetChanged();
        entry.performClick();
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
        Intent intent = openMenu("Мои заказы");
        OrdersActivity orders = follow(intent);
        RecyclerView list = orders.findViewById(R.id.rvList);
        // Orders load in the background, so the test waits until the adapter exists and holds the
        // single order.
        waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        ViewGroup order = (ViewGroup) row(list, 0);
        // The collapsed row shows the status followed by the total, and its details child starts
        // hidden.
        assertTrue(text(order).contains("Принят\n" + Utils.formatMoney(1200)));
        assertEquals(View.GONE, order.getChildAt(1).getVisibility());
        order.getChildAt(0).performClick();
        // The row is fetched again after the click because the list may rebind it; the details
        // become visible and list the product with its count.
        order = (ViewGroup) row(list, 0);
        assertEquals(View.VISIBLE, order.getChildAt(1).getVisibility());
        assertTrue(text(order).contains("Пицца Пепперони\n×2"));

        ((ViewGroup) order.getChildAt(1)).getChildAt(1).performClick();
        // Repeating the order puts two of product 102 into the basket and sets the result that
        // asks for the basket.
        assertEquals(2, App.getBasket().getCountProductItemsById(102));
        assertEquals(ProfileFragment.RESULT_OPEN_BASKET, Shadows.shadowOf(orders).getResultCode());
        // Passing that result back to the main screen is expected to switch it to the basket
        // section.
        Shadows.shadowOf(main).receiveResult(intent, ProfileFragment.RESULT_OPEN_BASKET, null);
        assertEquals(MainActivity.BASKET, main.getCurrentSection());
    }

    @Test
    public void aReviewIsSentOnceWithItsRating() throws IOException {
        placeOrder();
        Intent intent = new Intent(app(), OrderReviewActivity.class);
        // The review screen gets the server's order as JSON in its intent extra.
        intent.putExtra(OrderReviewActivity.PARAM_ORDER, new Gson().toJson(serverOrders().get(0)));
        OrderReviewActivity review = launch(OrderReviewActivity.class, intent);
        review.findViewById(R.id.btnDone).performClick();
        // Without a rating, Done only shows a toast and sends nothing.
        assertEquals("Пожалуйста, поставьте оценку", ShadowToast.getTextOfLatestToast());

        // Row 3 is the fourth star. After it is chosen, Done sends the review and finishes the
        // screen, and the server then no longer offers a review for that order.
        row(review.findViewById(R.id.rvStars), 3).performClick();
        review.findViewById(R.id.btnDone).performClick();
        waitFor("the review to be sent", review::isFinishing);
        assertFalse(serverOrders().get(0).isReviewAvailable());
    }

    @Test
    public void anAddressWithAStreetFoundBySearchIsSavedAndSent() throws IOException {
        AddressListActivity addresses = follow(openMenu("Мои адреса"));
        addresses.findViewById(R.id.btnAdd).performClick();
        Intent intent = nextStarted(addresses);
        AddressActivity address = follow(intent);
        AutoCompleteTextView street = address.findViewById(R.id.autocompleteEditStreet);
        // Typing part of the name starts a street search that is expected to find one street.
        street.setText("свет");
        waitFor("the streets found", () -> street.getAdapter().getCount() == 1);
        // The suggestion popup is not shown in the test, so a separate ListView carrying the same
        // adapter stands in as the parent for the click.
        ListView suggestions = new ListView(address);
        suggestions.setAdapter(street.getAdapter());
        street.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        assertEquals("Светланская", street.getText().toString());
        ((EditText) address.findViewById(R.id.editBuilding)).setText("20");
        address.findViewById(R.id.tvSave).performClick();
        // Saving a street picked by search together with a building returns result code 1.
        assertEquals(1, Shadows.shadowOf(address).getResultCode());

        // Once the result is passed back, the list shows the new address. It reaches the server in
        // the background with the street's id s2 and building 20.
        Shadows.shadowOf(addresses).receiveResult(intent, 1, null);
        assertEquals(1, ((RecyclerView) addresses.findViewById(R.id.rvList)).getAdapter().getItemCount());
        waitFor("the addresses on the server", () -> {
            try {
                List<Address> saved = App.getApi().getDeliveryAddress(new UserRequest(PHONE)).execute().body().getAddressList();
                return saved.size() == 1 && "s2".equals(saved.get(0).getStreetID()) && "20".equals(saved.get(0).getBuilding());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The server's addresses as + for chosen and - for not, in order. */
    private String chosenOnServer() {
        // For example "-+" means the second of two addresses is chosen on the server.
        StringBuilder chosen = new StringBuilder();
        try {
            for (Address address : App.getApi().getDeliveryAddress(new UserRequest(PHONE)).execute().body().getAddressList())
                chosen.append(address.isSelected() ? '+' : '-');
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return chosen.toString();
    }

    @Test
    public void theChosenDeliveryAddressSurvivesANewStartUp() {
        // Two addresses with ids 1 and 2 are stored locally before the address list is opened.
        List<Address> saved = new java.util.ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            Address address = new Address();
            address.setId(id);
            address.setStreet("Ленина");
            address.setBuilding(String.valueOf(id));
            saved.add(address);
        }
        Settings.setAddressList(app(), saved);
        AddressListActivity addresses = follow(openMenu("Мои адреса"));
        // Each click sends the choice to the server, so the test waits until the server reports
        // that address alone as chosen.
        row(addresses.findViewById(R.id.rvList), 1).performClick();
        waitFor("the second chosen on the server", () -> "-+".equals(chosenOnServer()));
        row(addresses.findViewById(R.id.rvList), 0).performClick();
        waitFor("only the first chosen on the server", () -> "+-".equals(chosenOnServer()));
        // A new start-up must not override the choice made last: address 1 stays the selected one.
        mainScreen();
        assertEquals(1, Repository.getSelectedAddressOrFirst(app()).getId());
    }

    @Test
    public void aNewAddressWithNoBuildingIsRefused() {
        // Opened directly, with a street but no building.
        AddressActivity address = launch(AddressActivity.class);
        ((EditText) address.findViewById(R.id.autocompleteEditStreet)).setText("Ленина");
        address.findViewById(R.id.tvSave).performClick();
        // Saving is refused with a dialog, and no address is stored locally.
        assertTrue(dialogText().contains("Пожалуйста, укажите номер дома"));
        assertTrue(Settings.getAddressList(app()).isEmpty());
    }

    @Test
    public void theProfileEditIsSentAndSignOutReturnsToStartUp() throws IOException {
        ProfileEditActivity profile = follow(openMenu("Настройки профиля"));
        EditText name = profile.findViewById(R.id.editName);
        // The name field is filled from the user the backend holds for this phone.
        assertEquals("Анна", name.getText().toString());
        name.setText("Мария");
        profile.findViewById(R.id.btnSave).performClick();
        waitFor("the profile to be sent", profile::isFinishing);
        // After saving, the server returns the edited name.
        assertEquals("Мария", App.getApi().getUserInformation(new UserRequest(PHONE)).execute().body().getName());

        // Sign-out clears the authorized flag and starts SplashActivity.
        profile = launch(ProfileEditActivity.class);
        profile.findViewById(R.id.tvSignOut).performClick();
        assertFalse(Settings.isAuthorized(app()));
        assertEquals("SplashActivity", screen(nextStarted(profile)));
    }

    @Test
    public void theBonusScreenShowsTheBalance() {
        ((TextView) main.findViewById(R.id.tvBalance)).performClick();
        BonusesActivity bonuses = follow(nextStarted(main));
        // The balance shown is expected to equal 120 formatted by Utils.formatBonuses, and the
        // catalogue button closes the screen with result code 1.
        assertEquals(Utils.formatBonuses(120), ((TextView) bonuses.findViewById(R.id.tvBalance)).getText().toString());
        bonuses.findViewById(R.id.btnCatalog).performClick();
        assertEquals(1, Shadows.shadowOf(bonuses).getResultCode());
    }
}
