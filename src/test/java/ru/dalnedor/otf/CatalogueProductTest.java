/*
 * Drives the catalogue list of the main screen and the product, constructor and surprise screens
 * it opens. Each test checks what the backend's menu makes these screens show and what they put in
 * App's basket. openProduct scans the laid-out catalogue rows for one whose text begins with the
 * name and a line break, then follows the intent that the click starts. Each screen therefore runs
 * as a separately launched activity, while the basket stays shared through App. The constructor
 * test goes on to place an order straight through App's API and read it back from the order list.
 */
package ru.dalnedor.otf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.BasketItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CatalogueProductTest extends BackendTest {

    /** Opens the product of the catalogue row that shows this name. */
    private ProductActivity openProduct(MainActivity main, String name) {
        RecyclerView catalog = main.findViewById(R.id.rvCatalog);
        for (int i = 0; i < catalog.getAdapter().getItemCount(); i++) {
            View row = row(catalog, i);
            // The trailing newline keeps a category row, whose text is its name alone, from
            // matching, and it also stops a longer name that shares the prefix from matching.
            if (text(row).startsWith(name + "\n")) {
                row.performClick();
                Intent intent = nextStarted(main);
                assertEquals("ProductActivity", screen(intent));
                return follow(intent);
            }
        }
        // Reached when no row starts with the name, including a product the catalogue does not
        // list.
        throw new AssertionError("no product " + name);
    }

    @Test
    public void theCatalogueShowsTheServersCategoriesAndProducts() {
        MainActivity main = mainScreen();
        RecyclerView catalog = main.findViewById(R.id.rvCatalog);
        StringBuilder all = new StringBuilder();
        // Joins every row's text with | so that one string shows the order of categories and
        // products.
        for (int i = 0; i < catalog.getAdapter().getItemCount(); i++) all.append(text(row(catalog, i))).append('|');
        // Nine rows mix category headings such as Пицца with products. Служебный товар must not
        // appear among them.
        assertEquals(9, catalog.getAdapter().getItemCount());
        assertTrue(all.toString(), all.toString().startsWith("Пицца|Собери боул|Пицца Маргарита\n300 г\n" + Utils.formatMoney(500)));
        assertTrue(all.toString(), all.toString().contains("Напитки и закуски|Вино красное"));
        assertFalse(all.toString().contains("Служебный товар"));

        // Row 3 is Пицца Пепперони, as the title check below asserts.
        row(catalog, 3).performClick();
        Intent intent = nextStarted(main);
        ProductActivity product = follow(intent);
        assertEquals("Пицца Пепперони", ((TextView) product.findViewById(R.id.tvName)).getText().toString());
        // The basket button finishes the product screen with result code 2. Handing that result to
        // main switches it to the basket section.
        product.findViewById(R.id.fabBasket).performClick();
        assertEquals(2, Shadows.shadowOf(product).getResultCode());
        Shadows.shadowOf(main).receiveResult(intent, 2, null);
        assertEquals(MainActivity.BASKET, main.getCurrentSection());
    }

    @Test
    public void aRequiredGroupLeftEmptyIsRefusedAndAProperChoiceAddsOneLine() {
        MainActivity main = mainScreen();
        ProductActivity product = openProduct(main, "Пицца Маргарита");
        // Buying with the Размер group empty shows a toast naming the group and adds nothing to
        // the basket.
        product.findViewById(R.id.btnBuy).performClick();
        assertEquals("Выберите вариант в группе «Размер»", ShadowToast.getTextOfLatestToast());
        assertTrue(App.getBasket().getListGoods().isEmpty());

        // The row and child positions are fixed by the layout of the modifier rows. The taps
        // choose the size and the cheese that the description below lists as 40 см and Сыр.
        RecyclerView mods = product.findViewById(R.id.rvMods);
        ((ViewGroup) row(mods, 1)).getChildAt(2).performClick();
        LinearLayout cheese = (LinearLayout) ((ViewGroup) row(mods, 2)).getChildAt(1);
        ((ViewGroup) cheese.getChildAt(1)).getChildAt(2).performClick();
        TextView btnBuy = product.findViewById(R.id.btnBuy);
        // The button shows the price with the chosen modifiers included, 700.
        assertEquals("В корзину за " + Utils.formatMoney(700), btnBuy.getText().toString());

        btnBuy.performClick();
        assertEquals(1, App.getBasket().getListGoods().size());
        BasketItem line = App.getBasket().getListGoods().get(0);
        assertEquals(Utils.formatMoney(700), line.getTotalPrice());
        // Each chosen modifier takes its own line, each ending in a newline.
        assertEquals("40 см\nСыр\n", line.getDescription());

        // A second product screen, opened from the same main screen, shows its own price of 700 on
        // its button.
        TextView saladBuy = openProduct(main, "Салат Цезарь").findViewById(R.id.btnBuy);
        assertEquals("В корзину за " + Utils.formatMoney(700), saladBuy.getText().toString());
    }

    /** Opens the constructor of the catalogue's second row («Собери боул»). */
    private ConstructorActivity openBowl(MainActivity main) {
        // Row 1 of the catalogue starts the constructor screen rather than a product screen.
        row(main.findViewById(R.id.rvCatalog), 1).performClick();
        Intent intent = nextStarted(main);
        assertEquals("ConstructorActivity", screen(intent));
        return follow(intent);
    }

    @Test
    public void aBowlBuiltOnTheConstructorScreenIsPricedAndOrdered() throws java.io.IOException {
        MainActivity main = mainScreen();
        ConstructorActivity bowl = openBowl(main);
        ViewGroup sections = bowl.findViewById(R.id.layoutSections);
        // Child 0 of the sections layout is the heading of the Основа section; the refusal test
        // below shows that section must not be left empty.
        assertEquals("Основа *", text(sections.getChildAt(0)));
        // The taps pick a base, press the salmon row's plus twice and add another section item,
        // giving the description Киноа, Лосось ×2, Авокадо. The number picker's third child then
        // raises the count to 2.
        sections.getChildAt(2).performClick();
        ViewGroup salmon = (ViewGroup) ((ViewGroup) sections.getChildAt(4)).getChildAt(1);
        salmon.getChildAt(2).performClick();
        salmon.getChildAt(2).performClick();
        sections.getChildAt(5).performClick();
        ((ViewGroup) bowl.findViewById(R.id.numberPicker)).getChildAt(2).performClick();
        TextView btnBuy = bowl.findViewById(R.id.btnBuy);
        // 1280 is the price of both bowls together.
        assertEquals("В корзину за " + Utils.formatMoney(1280), btnBuy.getText().toString());
        btnBuy.performClick();
        // Buying finishes the constructor screen, which returns to the catalogue.
        assertTrue(bowl.isFinishing());

        assertEquals(1, App.getBasket().getListConstructorProducts().size());
        BasketItem line = App.getBasket().getListConstructorProducts().get(0);
        assertEquals("Киноа\nЛосось ×2\nАвокадо\n", line.getDescription());
        assertEquals(2, line.getCount());
        main.goToBasket();
        // The server prices the line of two bowls at 1280 ₽, so one bowl costs 640.
        waitFor("the bowl priced by the server", () -> "1280 ₽".equals(App.getBasket().getTotalPriceDescription()));
        row(main.findViewById(R.id.rvBasket), 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choice 0 on the bowl line adds a third: 1280 + 640 = 1920 ₽.
        waitFor("one bowl more", () -> "1920 ₽".equals(App.getBasket().getTotalPriceDescription()));
        // The basket's order JSON is completed with delivery type 1, pickup point 1 and a phone,
        // then sent synchronously through App's API without the checkout screen.
        org.json.simple.JSONObject order = App.getBasket().getBasketJsonForParams();
        order.put("deliveryType", 1);
        order.put("pickupPointID", 1);
        order.put("phone", "79140000001");
        ru.dalnedor.otf.core.model.response.CreateOrderResult done = App.getApi().performOrder(order).execute().body();
        // Both sides go through formatMoney, so the check compares the shown text and not numeric
        // types.
        assertEquals(Utils.formatMoney(1920), Utils.formatMoney(done.getTotalPrice()));
        assertEquals("Собери боул", done.getProductsList().get(0).getName());
        assertEquals(3, done.getProductsList().get(0).getCount());
        // Orders fetched for the same phone list the bowl as the first product of the first order.
        assertEquals("Собери боул", App.getApi().getOrders(new ru.dalnedor.otf.core.model.request.GetOrdersRequest("79140000001")).execute().body().getItems().get(0).getProductsList().get(0).getName());
    }

    @Test
    public void aRequiredConstructorSectionLeftEmptyIsRefused() {
        ConstructorActivity bowl = openBowl(mainScreen());
        bowl.findViewById(R.id.btnBuy).performClick();
        // The toast names the section and its minimum of 1, and no constructor product is added.
        assertEquals("Выберите в группе «Основа» не меньше 1", ShadowToast.getTextOfLatestToast());
        assertTrue(App.getBasket().getConstructorsList().isEmpty());
    }

    @Test
    public void theSurpriseButtonAddsARandomChoiceAndReturns() {
        ProductActivity product = openProduct(mainScreen(), "Пицца Маргарита");
        product.findViewById(R.id.btnSurprise).performClick();
        BasketItem line = App.getBasket().getListGoods().get(0);
        int extras = 0;
        // Counts the units of modifiers with id 21 or above; the random choice must add up to
        // exactly 3.
        for (ru.dalnedor.otf.core.model.SimpleModItem mod : line.getModifiersList()) if (mod.getId() >= 21) extras += mod.getCount();
        assertEquals(3, extras);
        Intent surprise = nextStarted(product);
        // The same 3 is passed to the surprise screen as sweet_count, which shows it as three
        // sweets.
        assertEquals(3, surprise.getIntExtra("sweet_count", 0));
        SurpriseActivity effect = follow(surprise);
        assertEquals("🍬🍬🍬", ((TextView) effect.findViewById(R.id.tvSweets)).getText().toString());
        // The surprise screen finishes by itself; waitFor keeps running the looper until it does.
        waitFor("the surprise to end", effect::isFinishing);
    }

    @Test
    public void theAgeAlertShowsOnce() {
        MainActivity main = mainScreen();
        ProductActivity wine = openProduct(main, "Вино красное");
        // The first buy of product 201 shows the age alert, and the product is added only after
        // its positive button is pressed.
        wine.findViewById(R.id.btnBuy).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains(wine.getString(R.string.age_restriction_title)));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, App.getBasket().getCountProductItemsById(201));

        // Clears the latest dialog, so dialogText returns "" unless a new dialog shows.
        ShadowDialog.reset();
        openProduct(main, "Вино красное").findViewById(R.id.btnBuy).performClick();
        // The second buy shows no alert and adds a second unit straight away.
        assertEquals("", dialogText());
        assertEquals(2, App.getBasket().getCountProductItemsById(201));
    }

    @Test
    public void theSectionsSwitchAndAboutLoadsTheServersLink() {
        MainActivity main = mainScreen();
        assertEquals(MainActivity.CATALOG, main.getCurrentSection());
        main.goToBasket();
        assertEquals(MainActivity.BASKET, main.getCurrentSection());
        main.goToCatalog();
        assertEquals(MainActivity.CATALOG, main.getCurrentSection());
        ViewGroup navigation = main.findViewById(R.id.navigation);
        // Four navigation items; they are found by tag, not by position.
        assertEquals(4, navigation.getChildCount());
        navigation.findViewWithTag(MainActivity.ABOUT).performClick();
        WebView page = main.findViewById(R.id.webView);
        // The about section loads its page from the stub's address, on the port of the backend_url
        // setting.
        assertEquals("http://127.0.0.1:8095/about", Shadows.shadowOf(page).getLastLoadedUrl());
        navigation.findViewWithTag(MainActivity.PROFILE).performClick();
        assertEquals(MainActivity.PROFILE, main.getCurrentSection());
    }
}
