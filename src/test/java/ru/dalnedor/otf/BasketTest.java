/*
 * Exercises the basket section of the main screen against the backend that BackendTest starts.
 * Each test fills App's basket, through basketWith or by hand, and switches main to the basket. It
 * then checks the total label, which changes only once the server has priced the basket, so every
 * price check goes through waitForTotal rather than reading the label at once. Line edits go
 * through choose, which taps a row and clicks an entry of the dialog that the tap opens.
 */
package ru.dalnedor.otf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Basket;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.SimpleModItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BasketTest extends BackendTest {
    /**
     * Set by basketWith or by a test itself; total and choose read it, so they may run only after
     * one of these has opened the main screen.
     */
    private MainActivity main;

    /** The main screen's basket with the products given as id, count pairs, synced with the server. */
    private Basket basketWith(int... idsAndCounts) {
        main = mainScreen();
        Basket basket = App.getBasket();
        // Arguments are read in pairs, so their count must be even: basketWith(102, 1, 202, 2)
        // adds one of product 102 and two of product 202.
        for (int i = 0; i < idsAndCounts.length; i += 2)
            basket.addProduct(Repository.getProductFromMenuById(idsAndCounts[i]), idsAndCounts[i + 1]);
        main.goToBasket();
        // An empty basket skips the wait; otherwise it holds until the basket carries a total
        // description, which the tests take as the server's answer.
        if (idsAndCounts.length > 0) waitFor("the server's total", () -> basket.getTotalPriceDescription() != null);
        return basket;
    }

    private String total() {
        // The label as shown, currency sign included, such as "1300 ₽"; waitForTotal compares with
        // this exact text.
        return ((TextView) main.findViewById(R.id.tvTotalPrice)).getText().toString();
    }

    private void waitForTotal(String total) {
        // Polls through waitFor, which runs the main looper, so a server answer that arrives later
        // is still seen before the timeout.
        waitFor("the total " + total, () -> total.equals(total()));
    }

    /** Taps a basket line and picks one of the dialog's choices. */
    private void choose(int line, int choice) {
        // row lays the list out first, so the view holder exists before the click.
        row(main.findViewById(R.id.rvBasket), line).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choice index is passed as both the position and the id of the clicked item.
        dialog.getListView().performItemClick(null, choice, choice);
    }

    @Test
    public void twoProductsShowTwoLinesAndTheServersTotal() {
        Basket basket = basketWith(102, 1, 202, 1);
        waitForTotal("1300 ₽");
        RecyclerView lines = main.findViewById(R.id.rvBasket);
        // Two products give four rows, and rows 2 and 3 are extra lines. The count label of 3
        // товара matches 1 + 2, the second line being expected at 2 once it has been synced.
        assertEquals(4, lines.getAdapter().getItemCount());
        assertTrue(text(row(lines, 0)).startsWith("Пицца Пепперони"));
        assertTrue(text(row(lines, 2)).startsWith("Салфетки"));
        assertEquals("Приборы\n×1", text(row(lines, 3)));
        assertEquals("3 товара", ((TextView) main.findViewById(R.id.tvCount)).getText().toString());
        assertEquals(2, basket.getListGoods().get(1).getCount());
    }

    @Test
    public void changingACountAndRemovingALineUpdateTheTotalFromTheServer() {
        Basket basket = basketWith(102, 1, 202, 2);
        waitForTotal("1300 ₽");
        choose(0, 0);
        waitForTotal("1900 ₽");
        assertEquals(2, basket.getCountProductItemsById(102));

        View gift = main.findViewById(R.id.btnGift);
        assertEquals(View.VISIBLE, gift.getVisibility());
        View firstGift = row(main.findViewById(R.id.rvGifts), 0);
        // Two taps on the first gift row before the gift button. The wait below expects exactly
        // one of product 50.
        firstGift.performClick();
        firstGift.performClick();
        gift.performClick();
        waitFor("the gift in the basket", () -> basket.getCountProductItemsById(50) == 1);

        // A second press after settle still leaves one of product 50, so the gift is not added
        // twice.
        gift.performClick();
        settle();
        assertEquals(1, basket.getCountProductItemsById(50));

        choose(1, 1);
        waitForTotal("1200 ₽");
        assertEquals(0, basket.getCountProductItemsById(202));
        // No tap removes the gift; it has to leave on its own after the total drops.
        waitFor("the gift to go under the threshold", () -> basket.getCountProductItemsById(50) == 0);
    }

    @Test
    public void aLineOfAProductWithOtherModifiersChangesAlone() {
        main = mainScreen();
        Basket basket = App.getBasket();
        Gson gson = new Gson();
        // Each size of modifier group 1 gets its own copy of product 101. The Gson round trip
        // makes a new object, so setting its modifiers leaves the menu's product untouched.
        for (ModItem size : Repository.getModsListByGroupId(1)) {
            ProductItem pizza = gson.fromJson(gson.toJson(Repository.getProductFromMenuById(101)), ProductItem.class);
            size.setCount(1);
            pizza.setSelectedModifiers(Collections.singletonList(new SimpleModItem(size)));
            basket.addProduct(pizza, 1);
        }
        main.goToBasket();
        waitForTotal("1150 ₽");
        choose(1, 0);
        waitForTotal("1800 ₽");
        assertEquals(1, basket.getListGoods().get(0).getCount());
        assertEquals(2, basket.getListGoods().get(1).getCount());
    }

    @Test
    public void aValidPromoCodeLowersTheTotalAndAnUnknownOneIsReported() {
        Basket basket = basketWith(102, 1, 202, 2);
        waitForTotal("1300 ₽");
        EditText promo = main.findViewById(R.id.editPromo);
        promo.setText("SALE10");
        main.findViewById(R.id.btnPromo).performClick();
        // SALE10 takes a tenth off: 1300 becomes 1170 ₽.
        waitForTotal("1170 ₽");
        assertTrue(basket.isApplyPromoCode());

        promo.setText("NOPE");
        main.findViewById(R.id.btnPromo).performClick();
        // An unknown code brings a dialog naming it. The total then goes back to 1300 ₽ and the
        // promo flag is cleared.
        waitFor("the promo code message", () -> dialogText().contains("Промокод «NOPE» не найден"));
        waitForTotal("1300 ₽");
        assertFalse(basket.isApplyPromoCode());
    }

    @Test
    public void anEmptyBasketShowsItsEmptyTexts() {
        // With no arguments, basketWith only opens the basket.
        basketWith();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals("В корзине пока пусто\nДобавьте блюда из каталога", text(main.findViewById(R.id.layoutEmpty)));
    }
}
