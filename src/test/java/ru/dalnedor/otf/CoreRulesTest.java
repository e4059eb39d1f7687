/*
 * Checks the core rules the screens rely on, against the backend that BackendTest sets up: how a
 * server answer is judged and reported, how the basket merges, counts, reconciles and serialises
 * its lines, the Russian plural for product counts, work hours that pass midnight, how the
 * catalogue is flattened, what the settings managers keep and how phone numbers are masked. Model
 * objects are built from short JSON literals through the shared Gson instance and the answer,
 * product and mod helpers rather than through constructors. The basket tests use App.getBasket()
 * and expect it to start each test empty.
 */
package ru.dalnedor.otf;

import android.app.Activity;

import com.google.gson.Gson;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;
import ru.dalnedor.otf.core.App;
import ru.dalnedor.otf.core.Basket;
import ru.dalnedor.otf.core.Repository;
import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.CatalogItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SimpleModItem;
import ru.dalnedor.otf.core.model.response.AppColorResponse;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.GetControlSettingItemsResult;
import ru.dalnedor.otf.core.model.response.LocalizationStringsResponse;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.LocalizationManager;
import ru.dalnedor.otf.core.settings.ParametersManager;
import ru.dalnedor.otf.core.settings.Settings;
import ru.dalnedor.otf.core.settings.WorkTimeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules in core that the jobs rest on. */
public class CoreRulesTest extends BackendTest {
    /**
     * Gson's fromJson on a string reads leniently, so the literals below may use unquoted keys and
     * single-quoted strings.
     */
    private final Gson gson = new Gson();

    /**
     * Wraps a JSON literal as a CommonResult, so each case can feed checkResponseSuccess a chosen
     * success flag, error code and description through Response.success.
     */
    private CommonResult answer(String json) {
        return gson.fromJson(json, CommonResult.class);
    }

    @Test
    public void checkResponseSuccessReadsTheAnswer() {
        // A real activity is needed because checkResponseSuccess reports failures in a dialog
        // shown on it, and the Settings calls below take it as their context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A response with a null body counts as a failure, and the dialog then shows the code
        // "Err-1-2".
        assertFalse(Utils.checkResponseSuccess(activity, Response.success(null)));
        assertTrue(dialogText().contains("Err-1-2"));
        // For success:false the dialog is expected to show the server's errDescription.
        assertFalse(Utils.checkResponseSuccess(activity, Response.success(answer("{success:false,errDescription:'Нет товара'}"))));
        assertTrue(dialogText().contains("Нет товара"));
        // This answer also says success:false, yet it is expected to pass, so the outcome depends
        // on the description text as well as the flag.
        assertTrue(Utils.checkResponseSuccess(activity, Response.success(answer("{success:false,errDescription:'Пользователь не найден'}"))));
        assertTrue(Utils.checkResponseSuccess(activity, Response.success(answer("{success:true}"))));

        // City and project are set first so that the reset caused by error code 215 can be seen.
        Settings.setCityID(3, activity);
        Settings.setProjectID("ru.dalnedor.vl.svetlanskaya", activity);
        // Error code 215 is expected to clear the saved city to -1 and the project to an empty
        // string, and its empty description makes the dialog fall back to a placeholder text.
        assertFalse(Utils.checkResponseSuccess(activity, Response.success(answer("{success:false,errorCode:215,errDescription:''}"))));
        assertEquals(-1, Settings.getCityID(activity));
        assertEquals("", Settings.getProjectID(activity));
        assertTrue(dialogText().contains("[Текст описания ошибки отсутствует]"));
    }

    /**
     * Builds a product with the given id, price and minimal count; the varargs become its selected
     * modifiers, and an empty list when none are passed.
     */
    private ProductItem product(int id, float price, int minimalCount, SimpleModItem... mods) {
        ProductItem product = gson.fromJson("{id:" + id + ",name:'P" + id + "',price:" + price + ",minimalCount:" + minimalCount + "}", ProductItem.class);
        product.setSelectedModifiers(Arrays.asList(mods));
        return product;
    }

    /**
     * The count is set after parsing and the item is wrapped in a SimpleModItem, the form that
     * setSelectedModifiers takes.
     */
    private SimpleModItem mod(int id, int count, float price) {
        ModItem item = gson.fromJson("{id:" + id + ",name:'M" + id + "',price:" + price + "}", ModItem.class);
        item.setCount(count);
        return new SimpleModItem(item);
    }

    @Test
    public void theBasketMergesLinesByModifiersAndKeepsMinimalCounts() {
        // The two additions of product 1 with modifier 5 merge into one line of count 1 + 2 = 3.
        // Modifier 6 makes a second line for the same product. Product 2, added with 1 but with
        // minimalCount 3, is expected to hold 3. That gives three lines and 3 + 1 + 3 = 7 products
        // in total.
        Basket basket = App.getBasket();
        basket.addProduct(product(1, 100, 1, mod(5, 2, 15)), 1);
        basket.addProduct(product(1, 100, 1, mod(5, 2, 15)), 2);
        basket.addProduct(product(1, 100, 1, mod(6, 1, 10)), 1);
        basket.addProduct(product(2, 50, 3), 1);
        assertEquals(3, basket.getListGoods().size());
        assertEquals(3, basket.getListGoods().get(0).getCount());
        // 130 is 100 plus 2 × 15 for the modifier; the line's count of 3 is not multiplied in.
        assertEquals(Utils.formatMoney(130), basket.getListGoods().get(0).getTotalPrice());
        assertEquals(3, basket.getCountProductItemsById(2));
        assertEquals("7 товаров", basket.getTextCountProducts());

        // Removing 3 of product 1 takes away the merged line of 3 and leaves the modifier-6 line,
        // whose count of 1 remains.
        basket.removeProductById(1, 3);
        assertEquals(2, basket.getListGoods().size());
        assertEquals(1, basket.getCountProductItemsById(1));
    }

    @Test
    public void aConstructorLineIsOneEntryOfItsCountAndGoesWhole() {
        Basket basket = App.getBasket();
        // One section holding one selected cell. The constructor is registered with the Repository
        // before it is cloned and added to the basket.
        ConstructorItem bowl = gson.fromJson("{id:1,name:'K',categoryItems:[{id:3,name:'Основа',products:[{id:7,name:'Рис',typeCell:1,price:100,selected:true}]}]}", ConstructorItem.class);
        Repository.setConstructorsList(new ArrayList<>(Collections.singletonList(bowl)));
        ConstructorItem copy = bowl.clone();
        Section section = copy.getSectionsList().get(0);
        // The clone has to point each cell back at the copy's own section, not at a section of the
        // original.
        assertSame(section, section.getCellsListOfSection().get(0).getParentSection());

        // The constructor is added with count 2 and its product with count 1, and getCountItems is
        // expected to give 3. The order JSON still holds a single constructorItems entry for it.
        basket.addConstructorItem(copy, 2);
        basket.addConstructorProduct(product(copy.getTempIdProduct(), 0, 1), 1);
        assertEquals(3, basket.getCountItems());
        assertEquals(1, ((JSONArray) basket.getBasketJsonForParams().get("constructorItems")).size());
        // After one more addition, removing by the temporary product id is expected to drop the
        // whole constructor rather than one unit of it.
        basket.addConstructorItem(copy);
        basket.removeConstructorProduct(copy.getTempIdProduct());
        assertTrue(basket.getConstructorsList().isEmpty());
    }

    @Test
    public void theProductCountIsNamedWithTheRussianPlural() {
        Basket basket = App.getBasket();
        // A count whose last digit is 1 takes "товар" except for 11; a last digit of 2 to 4 takes
        // "товара" except for 12 to 14; every other count takes "товаров". 111 and 112 check that
        // the teens rule also holds above 100.
        String[] expected = {"21 товар", "22 товара", "25 товаров", "30 товаров", "111 товаров", "112 товаров", "122 товара"};
        int[] counts = {21, 22, 25, 30, 111, 112, 122};
        for (int i = 0; i < counts.length; i++) {
            // Clearing before each count keeps one line, so the text reflects only counts[i].
            basket.clear();
            basket.addProduct(product(1, 10, 1), counts[i]);
            assertEquals(expected[i], basket.getTextCountProducts());
        }
    }

    @Test
    public void updateReconcilesTheLinesWithTheServersAnswer() {
        Basket basket = App.getBasket();
        basket.addProduct(product(1, 100, 1), 1);
        basket.addProduct(product(2, 50, 1), 1);
        // The first line's generated id is echoed as generatedID in the answer, which lets update
        // match that line instead of treating it as new.
        int kept = basket.getListGoods().get(0).getId();
        // The answer raises product 1 to 3 and leaves product 2 out. It adds product 9 twice, once
        // plain and once with modifier 5, and brings additional items (counts 0 and 2) and one
        // accessory.
        BasketResponse answer = gson.fromJson("{success:true,totalPrice:450,totalPriceDescription:'450 ₽',discountSum:'',"
                + "productItems:[{id:1,generatedID:" + kept + ",count:3,name:'P1',price:100,priceDescription:'300 ₽'},"
                + "{id:9,count:1,name:'Новый',price:150,priceDescription:'150 ₽'},"
                + "{id:9,count:1,name:'Новый',price:150,priceDescription:'170 ₽',selectedModifiers:[{id:5,name:'M5',count:1,price:20}]}],"
                + "additionalProductItems:[{id:1,name:'Соусы',productItems:[{id:30,count:0,name:'Сырный'},{id:31,count:2,name:'Чесночный',price:40}]}],accessories:[{id:900,count:1,name:'Салфетки',priceDescription:'0 ₽'}]}",
                BasketResponse.class);
        basket.update(answer);
        // The matched line takes the server's count and its priceDescription as the total price.
        assertEquals(3, basket.getCountProductItemsById(1));
        assertEquals("300 ₽", basket.getListGoods().get(0).getTotalPrice());
        // Product 2, absent from the answer, is removed. Three lines remain: product 1 and the two
        // lines for product 9, which differ only by the modifier.
        assertEquals(0, basket.getCountProductItemsById(2));
        assertEquals(1, basket.getCountProductItemsById(9));
        assertEquals(3, basket.getListGoods().size());
        assertEquals(2, basket.getCountAdditionalProductItemsById(31));
        assertEquals(1, basket.getCountAccessoriesItemsById(900));
        assertEquals("450 ₽", basket.getTotalPriceDescription());
    }

    @Test
    public void theOrderJsonCarriesRegionPromoCodeLinesAndModifiers() {
        Basket basket = App.getBasket();
        basket.addProduct(product(1, 100, 1, mod(5, 2, 15)), 2);
        basket.setRegion(gson.fromJson("{id:7,name:'Центр'}", Region.class));
        basket.setPromoCode("SALE10");
        JSONObject json = basket.getBasketJsonForParams();
        // The region's id is sent as idRegionDelivery, next to the promo code and each line's id,
        // count and modifier list.
        assertEquals(7, json.get("idRegionDelivery"));
        assertEquals("SALE10", json.get("promoCode"));
        JSONObject line = (JSONObject) ((JSONArray) json.get("productItems")).get(0);
        assertEquals(1, line.get("id"));
        assertEquals(2, line.get("count"));
        JSONObject modifier = (JSONObject) ((JSONArray) line.get("modifiers")).get(0);
        assertEquals(5, modifier.get("id"));
        assertEquals(2, modifier.get("count"));
        // The delivery time key is present even though no time was set in this test.
        assertTrue(json.containsKey("deliveryTimeTimestamp"));

        basket.clear();
        // After clear, the accessories key still holds an array; a missing key would make the cast
        // and isEmpty fail.
        assertTrue(((JSONArray) basket.getBasketJsonForParams().get("accessories")).isEmpty());
    }

    @Test
    public void theWorkHoursMayPassMidnight() {
        // From 22:00 to 02:00 the range wraps past midnight, so 23:00 and 01:00 fall inside it and
        // 15:00 falls outside.
        assertTrue(Utils.checkTimeRange("22:00", "02:00", "23:00"));
        assertTrue(Utils.checkTimeRange("22:00", "02:00", "01:00"));
        assertFalse(Utils.checkTimeRange("22:00", "02:00", "15:00"));
    }

    @Test
    public void theCatalogueListsShownCategoriesWithTheirItemsInOrder() {
        // A is shown with one constructor and two products, Hidden is not shown, and B is shown
        // with one product.
        List<Category> categories = Arrays.asList(
                gson.fromJson("{id:4,name:'A',isDisplayOnMainScreen:true,constructors:[{id:1,name:'K'}],productItems:[{id:10},{id:11}]}", Category.class),
                gson.fromJson("{id:5,name:'Hidden',isDisplayOnMainScreen:false,productItems:[{id:12}]}", Category.class),
                gson.fromJson("{id:6,name:'B',isDisplayOnMainScreen:true,productItems:[{id:13}]}", Category.class));
        Repository.setMenuItems(categories);
        List<CatalogItem> items = Repository.getCatalogItems();
        // Type 1 opens each shown category and type 3 closes it, with 4 for a constructor and 2
        // for each product: A gives 1, 4, 2, 2, 3 and B gives 1, 2, 3. Nothing from Hidden
        // appears.
        int[] types = {1, 4, 2, 2, 3, 1, 2, 3};
        assertEquals(types.length, items.size());
        for (int i = 0; i < types.length; i++) assertEquals(types[i], items.get(i).getItemType());
        // B's product carries category number 1, counted over shown categories from 0, and the
        // entry closing B carries B's id 6.
        assertEquals(1, items.get(6).getCategoryNumber());
        assertEquals(6, items.get(7).getCategoryID());
    }

    @Test
    public void theSettingsManagersKeepWhatTheServerSent() {
        App context = app();
        // The settings answer is saved once and read back through several managers. The four
        // payment codes are expected to give three methods, minTimeDelivery '45' is read as 45,
        // and the unparseable minTimePickup 'x' gives 90.
        ParametersManager.saveParameters(context, gson.fromJson("{success:true,isEnabledAuthorization:true,deliveryType:2,paymentTypes:[0,1,4,3],"
                + "currency:{numberCode:933},timezone:'Europe/Minsk',infoOnlinePayment:{urlSuccessPaymentSB:'http://ok'},"
                + "workSettings:{workTimeFrom:'10:00',workTimeTo:'22:00',minTimeDelivery:'45',minTimePickup:'x',minTimeStep:'15'}}",
                GetControlSettingItemsResult.class));
        assertTrue(ParametersManager.isAuthorizationEnabled(context));
        assertEquals(2, ParametersManager.getDeliveryType(context));
        assertEquals(Arrays.asList(PaymentMethod.CASH, PaymentMethod.ONLINE_SBERBANK, PaymentMethod.CARD_COURIER), ParametersManager.getPaymentTypes(context));
        assertEquals("http://ok", ParametersManager.getSuccessPaymentSberbankURL(context));
        assertEquals("Europe/Minsk", ParametersManager.getTimezone(context));
        assertEquals(45, WorkTimeManager.getMinTimeDelivery(context));
        assertEquals(90, WorkTimeManager.getMinTimePickup(context));
        assertEquals("10:00", WorkTimeManager.getWorkTimeFrom(context));
        // The currency from the same answer is kept by LocalizationManager, and the phone test
        // below depends on it.
        assertEquals(933, LocalizationManager.getCurrency().getNumberCode());

        // Only welcome_text is sent, so the city title falls back to the app's string resource.
        LocalizationManager.saveLocalization(context, gson.fromJson("{success:true,localizations:{welcome_text:'Привет'}}",
                LocalizationStringsResponse.class));
        assertEquals("Привет", LocalizationManager.getWelcomeText(context));
        assertEquals(context.getString(R.string.city_title), LocalizationManager.getCityTitle(context));

        // The accent colour is read first so the test can show that an unparseable value leaves it
        // unchanged.
        int before = ColorManager.getAccentColor(context);
        ColorManager.saveColors(context, gson.fromJson("{success:true,colorScheme:{primaryColor:'#102030',accentColor:'not a colour'}}",
                AppColorResponse.class).getColorScheme());
        // "#102030" without an alpha part is stored as the opaque 0xFF102030.
        assertEquals(0xFF102030, ColorManager.getPrimaryColor(context));
        assertEquals(before, ColorManager.getAccentColor(context));
    }

    @Test
    public void phoneNumbersFollowTheCurrencysCountry() {
        // By default phoneToRaw drops spaces, brackets and dashes, including the en dash, and
        // turns a leading 8 into 7. The mask text uses en dashes, while applyMaskToPhone writes
        // plain hyphens.
        assertEquals("79123456789", LocalizationManager.phoneToRaw("+7 (912) 345–67–89"));
        assertEquals("79123456789", LocalizationManager.phoneToRaw("89123456789"));
        assertEquals("+7 (912) 345-67-89", LocalizationManager.applyMaskToPhone("79123456789"));
        assertEquals("+7 (###) ###–##–##", LocalizationManager.getNumberMask());
        // With numberCode 933 the mask switches to the +375 format, a leading 8 is no longer
        // rewritten, and the hint becomes nine dots.
        LocalizationManager.setCurrency(gson.fromJson("{numberCode:933}", ru.dalnedor.otf.core.model.Currency.class));
        assertEquals("+375 29-123-45-67", LocalizationManager.applyMaskToPhone("375291234567"));
        assertEquals("8291234567", LocalizationManager.phoneToRaw("8291234567"));
        assertEquals("●●●●●●●●●", LocalizationManager.getNumberHint());
    }
}
