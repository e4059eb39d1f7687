/*
 * Keeps the in-app shopping basket: main product lines, additional products, accessories and
 * constructor items, along with delivery, promo code, gift message and session settings. Local
 * add, count and remove methods edit these lists directly. update takes a server BasketResponse,
 * copies its totals, then reconciles each list with the server's version of it. getBasketObject
 * and getBasketJsonForParams turn the current state into request payloads, so a round trip with
 * the server runs as local edits, then serialization, then update with the reply. The session ID
 * is created lazily on first read and replaced by clear.
 */
package ru.dalnedor.otf.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import ru.dalnedor.otf.core.model.AdditionalCategory;
import ru.dalnedor.otf.core.model.AdditionalProduct;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.BasketConstructor;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.BasketObject;
import ru.dalnedor.otf.core.model.BasketProduct;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.model.PointSelfDelivery;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.ProductItemSimple;
import ru.dalnedor.otf.core.model.ProductType;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SectionCell;
import ru.dalnedor.otf.core.model.SimpleModItem;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.settings.ParametersManager;

public class Basket {
    /**
     * Log tag for most of this class's debug output; removeAdditionalProductById logs under its
     * own tag instead.
     */
    private final String TAG_TEST = "otf_basket";
    private Region region;
    /**
     * An empty string means no promo code. Both serializers skip the field when it is empty, and
     * clear resets it to "".
     */
    private String promoCode = "";
    private Address deliveryAddress;
    /**
     * Written only through setApplyPromoCode and reset to false by clear; inside this class it is
     * read only by isApplyPromoCode.
     */
    private boolean promoCodeApplied;
    private String giftMessage = "";
    private DeliveryType deliveryType;
    /**
     * May stay null. Both serializers pass it on as it is, and clear leaves it untouched.
     */
    private Long deliveryTimeTimestamp;
    /**
     * This field and the next four are filled only by update from the server reply. clear resets
     * all of them except discountSum, which keeps its last value.
     */
    private float totalPrice = 0;
    private String totalPriceDescription;
    private String deliveryPriceDescription = "";
    /**
     * Created lazily by getSessionID and then reused until clear issues a new one.
     */
    private String sessionID;
    private float totalItemsCost;
    private String discountSum;

    /**
     * Set by the setter and reset by clear. Neither serializer sends it.
     */
    private PointSelfDelivery pickupPoint;

    /**
     * Can be replaced with null through setAccessories. getBasketObject passes that null on, and
     * updateAccessories swaps it for an empty list. clear always installs a fresh list.
     */
    private List<BasketItem> accessories = new ArrayList<>();
    /**
     * Starts at 1, and clear resets it to 1. Neither request payload includes it.
     */
    private int instrumentsCount = 1;


    /**
     * Основной список с товарами корзины.
     */
    private List<BasketItem> mBasketList;

    /**
     * Второй список с товарами корзины. Дополнительные товары
     */
    private List<BasketItem> mBasketAdditionProductList = new ArrayList<BasketItem>();
    /**
     * Categories the server offers. setSupplyAdditionalProductsList uses them to set the price
     * text of additional lines already in the basket.
     */
    private List<AdditionalCategory> supplyAdditionalProductsList = new ArrayList<AdditionalCategory>();
    /**
     * Constructor entries. Count and removal methods find them by getTempIdProduct, while getId is
     * sent in the JSON as constructor_id.
     */
    private List<ConstructorItem> constructorsList = new ArrayList<ConstructorItem>();

    /**
     * Only the main list is created here; the other lists come from their field initializers. The
     * starting delivery type comes from the saved parameters.
     */
    public Basket(Context context) {
        this.mBasketList = new ArrayList<>();

        int chosenDeliveryMethod = ParametersManager.getDeliveryType(context);
        // Код 2 означает самовывоз
        if (chosenDeliveryMethod == 2) {
            this.deliveryType = DeliveryType.PICKUP;
        } else {
            this.deliveryType = DeliveryType.DELIVERY;
        }

    }

    /**
     * Totals are copied straight from the response. The supply categories are set before the lists
     * are reconciled, so additional lines already present first take their price text from the
     * category products. updateAdditionalProducts may then overwrite that text for lines the
     * server also returns with a count.
     */
    public void update(BasketResponse basketResponse) {
        totalPrice = basketResponse.getTotalPrice();
        totalPriceDescription = basketResponse.getTotalPriceDescription();
        deliveryPriceDescription = basketResponse.getDeliveryPriceDescription();
        totalItemsCost = basketResponse.getNoDeliveryPrice();
        discountSum = basketResponse.getDiscountSum();


        // Update supply additional products list
        setSupplyAdditionalProductsList(basketResponse.getAdditionalProducts());
        updateProducts(basketResponse.getProducts());
        updateAdditionalProducts(basketResponse.getAdditionalProducts());
        updateAccessories(basketResponse.getAccessoryItems());
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String s) {
        promoCode = s;
    }

    public Region getRegion() {
        return region;
    }

    public PointSelfDelivery getPickupPoint() {
        return pickupPoint;
    }

    public void setPickupPoint(PointSelfDelivery point) {
        this.pickupPoint = point;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public boolean isApplyPromoCode() {
        return promoCodeApplied;
    }

    public void setApplyPromoCode(boolean applyPromoCode) {
        this.promoCodeApplied = applyPromoCode;
    }

    /**
     * The first call creates a random UUID. Every later call returns the same value until clear
     * replaces it. getBasketObject reads it through this getter, so a session always exists when a
     * request is built.
     */
    public String getSessionID() {
        if (sessionID == null)
            sessionID = UUID.randomUUID().toString();
        return sessionID;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getTotalPriceDescription() {
        return totalPriceDescription;
    }

    public String getDeliveryPriceDescription() {
        return deliveryPriceDescription;
    }

    public String getGiftMessage() {
        return giftMessage;
    }

    public void setGiftMessage(String giftMessage) {
        this.giftMessage = giftMessage;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public Long getDeliveryTimeTimestamp() {
        return deliveryTimeTimestamp;
    }

    public void setDeliveryTimeTimestamp(Long deliveryTimeTimestamp) {
        this.deliveryTimeTimestamp = deliveryTimeTimestamp;
    }

    public String getDiscountSum() {
        return discountSum;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Recreates the list if it is null. Callers get the live list, so anything they add or remove
     * changes the basket itself.
     */
    public List<ConstructorItem> getConstructorsList() {
        if (this.constructorsList == null) {
            this.constructorsList = new ArrayList<>();
        }
        return this.constructorsList;
    }

    /**
     * There is no merging here. Adding the same item twice gives two entries, and getCountProducts
     * counts them separately. One statistics event is logged.
     */
    public void addConstructorItem(ConstructorItem constructorItem) {
        getConstructorsList().add(constructorItem);
        Statistics.logConstructorAddedToCart(constructorItem);
    }

    /**
     * Adds the item once as a line of count units, and a count of 0 or less adds nothing. Each
     * unit is logged separately for statistics.
     */
    public void addConstructorItem(ConstructorItem constructorItem, int count) {
        for (int i = 0; i < count; i++) {
            Statistics.logConstructorAddedToCart(constructorItem);
        }
        if (count > 0) {
            constructorItem.setCount(count);
            getConstructorsList().add(constructorItem);
        }
    }

    public List<BasketItem> getAccessories() {
        return accessories;
    }

    public void setAccessories(List<BasketItem> accessories) {
        this.accessories = accessories;
    }

    /**
     * A null argument becomes an empty list; otherwise the given list is kept by reference. Then,
     * for each additional line and each category, the first product in that category with the same
     * ID sets the line's price text. A match in a later category overwrites the earlier one.
     */
    public void setSupplyAdditionalProductsList(List<AdditionalCategory> categories) {
        if (categories == null) {
            supplyAdditionalProductsList = new ArrayList<>();
        } else {
            supplyAdditionalProductsList = categories;
        }

        for (BasketItem basketItem : getListAdditionalGoods()) {
            for (AdditionalCategory category : supplyAdditionalProductsList) {
                for (ProductItemSimple product : category.getProductList()) {
                    boolean isFind = false;
                    if (product.getId() == basketItem.getProductItem().getId()) {
                        basketItem.setTotalPrice(product.getPriceDescription());
                        isFind = true;
                    }
                    if (isFind) break;
                }
            }
        }

    }

    public List<AdditionalCategory> getSupplyAdditionalProductsList() {
        if (this.supplyAdditionalProductsList == null) {
            this.supplyAdditionalProductsList = new ArrayList<>();
        }
        return this.supplyAdditionalProductsList;
    }

    /**
     * Recreates the list if it is null and returns the live list. clear empties it in place, so
     * references taken earlier also become empty.
     */
    public List<BasketItem> getListGoods() {
        if (this.mBasketList == null) {
            this.mBasketList = new ArrayList<>();
        }
        return this.mBasketList;
    }

    public List<BasketItem> getListAdditionalGoods() {
        if (this.mBasketAdditionProductList == null) {
            this.mBasketAdditionProductList = new ArrayList<>();
        }
        return this.mBasketAdditionProductList;
    }

    /**
     * A null product fails at once with a NullPointerException carrying the message. Otherwise the
     * product is wrapped in a ProductItem and handed to the other overload.
     */
    public void addProduct(ProductItemSimple product, int count) {
        Objects.requireNonNull(product, "Basket: add product == null");
        ProductItem productItem = new ProductItem(product);
        addProduct(productItem, count);
    }

    /**
     * One statistics event is logged per unit before merging, so a count of 0 or less logs
     * nothing. If a main line has the same product and equal modifiers, its count grows by exactly
     * count. That path has no minimal-count check and no price recalculation. The BasketItem built
     * below is used only when no line matches.
     */
    public void addProduct(ProductItem product, int count) {

        BasketItem basketItem = new BasketItem(product, count, Utils.formatMoney(product.getPrice() * count));

        for (int i = 0; i < count; i++) {
            Statistics.logProductAddedToCart(product);
        }

        boolean containsProduct = false;

        for (int i = 0; i < mBasketList.size(); i++) {
            BasketItem item = mBasketList.get(i);
            if (item.productItem.getId() == product.getId()
                    && item.isEqualsModifiers(product.getSelectedModifiers())) {
                containsProduct = true;
                item.count += count;
                break;
            }
        }

        if (!containsProduct) {

            // New lines get a random int as their line ID. updateProducts matches the server's
            // generatedID against it, and removeProductById(int) accepts it.
            basketItem.setId((new Random()).nextInt());


            basketItem.setModifiersList(product.getSelectedModifiers());
            // For example, count 1 with a minimal count of 3 gives a line of 3, and the total
            // below is computed for 3 units.
            basketItem.setCount(Math.max(count, product.getMinimalCount()));
            // Total is the unit price plus each modifier's count times price, times the line
            // count. For example, price 100 with 2 modifiers at 15 gives 130 for one unit.
            float sumSelectedMods = product.getPrice();
            for (SimpleModItem mod : basketItem.getModifiersList()) {
                sumSelectedMods += (mod.getCount() * mod.getPrice());
            }
            basketItem.setTotalPrice(Utils.formatMoney(sumSelectedMods * basketItem.getCount()));

            // The description lists one modifier per line and adds " ×n" only when its count is
            // above 1, for example "Cheese ×2\nBacon\n".
            final StringBuilder mods = new StringBuilder("");
            for (SimpleModItem mod: product.getSelectedModifiers() ) {
                mods.append(mod.getName());
                if(mod.getCount() > 1) {
                    mods.append(" ×").append(mod.getCount());
                }
                mods.append("\n");
            }
            basketItem.setDescription(mods.toString());

            mBasketList.add(basketItem);
        }
    }

    /**
     * Follows the same merge, minimal-count and pricing rules as addProduct, but works on the
     * accessories list. New lines get no random ID here and no modifier description. The
     * statistics event logged is the ordinary product one.
     */
    public void addAccessory(ProductItem product, int count) {

        BasketItem basketItem = new BasketItem(product, count, Utils.formatMoney(product.getPrice() * count));

        for (int i = 0; i < count; i++) {
            Statistics.logProductAddedToCart(product);
        }

        boolean containsProduct = false;

        for (int i = 0; i < accessories.size(); i++) {
            BasketItem item = accessories.get(i);
            if (item.productItem.getId() == product.getId()
                    && item.isEqualsModifiers(product.getSelectedModifiers())) {
                containsProduct = true;
                item.count += count;
                break;
            }
        }

        if (!containsProduct) {
            basketItem.setModifiersList(product.getSelectedModifiers());
            basketItem.setCount(Math.max(count, product.getMinimalCount()));
            float sumSelectedMods = product.getPrice();
            for (SimpleModItem mod : basketItem.getModifiersList()) {
                sumSelectedMods += (mod.getCount() * mod.getPrice());
            }
            basketItem.setTotalPrice(Utils.formatMoney(sumSelectedMods * basketItem.getCount()));
            accessories.add(basketItem);
        }
    }

    /**
     * Matching here is by product ID only, with no modifier check. On a match the count grows and
     * the total is set to this call's price times the new total count. New lines get no random ID.
     */
    public void addAdditionalProduct(ProductItem product, int count) {

        String totalPriceProduct = Utils.formatMoney(product.getPrice() * count);
        Log.d(TAG_TEST, "totalPriceProduct: " + totalPriceProduct);

        BasketItem basketItem = new BasketItem(product, count, totalPriceProduct);

        for (int i = 0; i < count; i++) Statistics.logAdditionalProductAddedToCart(product);

        int productId = product.getId();

        Log.d(TAG_TEST, "В корзине добавок уже элементов: " + mBasketAdditionProductList.size() +
                ". Добавить надо id: " + productId);

        boolean containsProduct = false;

        for (int i = 0; i < mBasketAdditionProductList.size(); i++) {
            BasketItem basketAdditionalItem = mBasketAdditionProductList.get(i);
            ProductItem prod = basketAdditionalItem.productItem;
            if (prod.getId() == productId) {
                Log.d(TAG_TEST, "Найден продукт в корзине с идентификатором: " + prod.getId());
                containsProduct = true;
                basketAdditionalItem.count += count;
                basketAdditionalItem.setTotalPrice(Utils.formatMoney(product.getPrice() * basketAdditionalItem.count));
                break;
            }
        }
        if (!containsProduct) {
            // The minimal count is applied only when the line is new. Merged lines keep whatever
            // sum the counts give.
            basketItem.setCount(Math.max(count, product.getMinimalCount()));
            mBasketAdditionProductList.add(basketItem);
            Log.d(TAG_TEST, "В корзине дополнительных продуктов уже элементов: " + mBasketAdditionProductList.size());
        }

    }

    /**
     * The product type is marked as ADDITIONAL_PRODUCT before delegating. Unlike
     * addProduct(ProductItemSimple), this overload has no explicit null check.
     */
    public void addAdditionalProduct(ProductItemSimple product, int count) {
        ProductItem productItem = new ProductItem(product);
        productItem.setProductType(ProductType.ADDITIONAL_PRODUCT);
        addAdditionalProduct(productItem, count);
    }

    // Removing all products by product id while looping over main collection
    public void removeProductById(final int productId) {

        // The value is matched three ways, in this order: as a main line's line ID, as a
        // constructor's temporary product ID, then as a main line's product ID. Either a line ID
        // or a product ID therefore works, and every match in each pass is removed.
        if (mBasketList == null) return;

        // removeIf is used on Android 7.0 (API 24) and later. The iterator loop does the same
        // removal on older versions, and iterator.remove avoids a ConcurrentModificationException
        // while looping.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBasketList.removeIf(item -> item.getId() == productId);
        } else {
            final Iterator<BasketItem> iterator = mBasketList.iterator();
            while (iterator.hasNext()) {
                final BasketItem basketItem = iterator.next();
                if (basketItem.getId() == productId) {
                    iterator.remove();
                }
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            constructorsList.removeIf(item -> item.getTempIdProduct() == productId);
        } else {

            final Iterator<ConstructorItem> iterator = constructorsList.iterator();
            while (iterator.hasNext()) {
                final ConstructorItem basketItem = iterator.next();
                if (basketItem.getTempIdProduct() == productId) {
                    iterator.remove();
                }
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBasketList.removeIf(item -> item.productItem.getId() == productId);
        } else {
            final Iterator<BasketItem> iterator = mBasketList.iterator();
            while (iterator.hasNext()) {
                final BasketItem basketItem = iterator.next();
                if (basketItem.productItem.getId() == productId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Matches by product ID and drops every additional line of that product.
     */
    public void removeAdditionalProductById(final int productId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBasketAdditionProductList.removeIf(item -> item.productItem.getId() == productId);
            Log.d("DBG","removeAdditionalProductById: ");
        } else {
            final Iterator<BasketItem> iterator = mBasketAdditionProductList.iterator();
            while (iterator.hasNext()) {
                final BasketItem basketItem = iterator.next();
                if (basketItem.productItem.getId() == productId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Unlike the other removers, this one matches the line ID from getId, not the product ID.
     * updateAccessories depends on that, because it collects item.getId() values to remove.
     */
    public void removeAccessoryById(final int productId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            accessories.removeIf(item -> item.getId() == productId);
        } else {
            final Iterator<BasketItem> iterator = accessories.iterator();
            while (iterator.hasNext()) {
                final BasketItem basketItem = iterator.next();
                if (basketItem.getId() == productId) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes every line of this product with these modifiers; other modifier variants stay.
     */
    public void removeProductByIdWithModifiers(int productId, List<SimpleModItem> modifiersList) {

        if (mBasketList == null) return;

        for (int i = 0; i < mBasketList.size(); i++) {
            BasketItem item = mBasketList.get(i);
            if (item.productItem.getId() == productId
                    && item.isEqualsModifiers(modifiersList)) {
                // i-- steps back after a removal so the element that shifted into slot i is also
                // checked. Without it, two adjacent matching lines would leave the second one in
                // place.
                mBasketList.remove(i--);
            }
        }
    }

    /**
     * Item lists are emptied, accessories included. A new session ID is issued at once. Delivery
     * type, address and delivery time are left as they were.
     */
    public void clear() {
        // The goods, additional and constructor lists are emptied in place, so lists fetched
        // earlier through the getters also become empty. Accessories get a new list, so a
        // reference fetched earlier keeps its old items. discountSum also keeps its value.
        getListGoods().clear();
        getListAdditionalGoods().clear();
        accessories = new ArrayList<>();
        getConstructorsList().clear();

        region = null;
        pickupPoint = null;
        promoCode = "";
        promoCodeApplied = false;
        totalPrice = 0;
        totalPriceDescription = "";
        deliveryPriceDescription = "";
        giftMessage = "";
        totalItemsCost = 0;
        instrumentsCount = 1;
        sessionID = UUID.randomUUID().toString();
    }

    /**
     * Counts lines, not units, and leaves accessories out. For example, one main line of 3 units
     * plus two constructors gives 3.
     */
    public int getCountProducts() {
        return this.mBasketList.size() + mBasketAdditionProductList.size() + getConstructorsList().size();
    }

    /**
     * Returns the count of the first main line with this product ID only; other modifier variants
     * of the product are not added in. Returns 0 when no line matches.
     */
    public int getCountProductItemsById(int productId) {
        for (BasketItem item : mBasketList) {
            if (item.productItem.getId() == productId) {
                return item.count;
            }
        }
        return 0;
    }

    /**
     * Returns the count of the first accessory line with this product ID, or 0 when none matches.
     * updateAccessories treats 0 as "not in the basket".
     */
    public int getCountAccessoriesItemsById(int productId) {
        for (BasketItem item : accessories) {
            if (item.productItem.getId() == productId) {
                return item.count;
            }
        }
        return 0;
    }

    /**
     * Changes only the first main line with this product ID, and only a count of exactly 0 removes
     * it. If no main line matches, the ID is tried as a constructor's temporary product ID. The
     * line's price text is not recalculated.
     */
    public void setProductCountByID(int id, int count) {
        for (int i = 0; i < mBasketList.size(); i++) {
            if (mBasketList.get(i).productItem.getId() == id) {
                if (count == 0) {
                    mBasketList.remove(i);
                } else {
                    mBasketList.get(i).setCount(count);
                }
                return;
            }
        }

        for (int i = 0; i < constructorsList.size(); i++) {
            if (constructorsList.get(i).getTempIdProduct() == id) {
                if (count == 0) {
                    constructorsList.remove(i);
                } else {
                    constructorsList.get(i).setCount(count);
                }
                return;
            }
        }
    }

    /**
     * Changes the first accessory line with this product ID; a count of exactly 0 removes it. The
     * price text is left unchanged.
     */
    public void setAccessoryCountByID(int id, int count) {
        for (int i = 0; i < accessories.size(); i++) {
            if (accessories.get(i).productItem.getId() == id) {
                if (count == 0) {
                    accessories.remove(i);
                } else {
                    accessories.get(i).setCount(count);
                }
                return;
            }
        }
    }

    /**
     * Changes the first additional line with this product ID; a count of exactly 0 removes it. The
     * price text is left unchanged.
     */
    public void setAdditionalProductCountByID(int id, int count) {
        for (int i = 0; i < mBasketAdditionProductList.size(); i++) {
            if (mBasketAdditionProductList.get(i).productItem.getId() == id) {
                if (count == 0) {
                    mBasketAdditionProductList.remove(i);
                } else {
                    mBasketAdditionProductList.get(i).setCount(count);
                }
                return;
            }
        }
    }


    public int getCountAdditionalProductItemsById(int productId) {
        Log.d(TAG_TEST,"begin getCountAdditionalProductItemsById");
        for (BasketItem item : mBasketAdditionProductList) {
            if (item.productItem.getId() == productId) {
                return item.count;
            }
        }
        return 0;
    }

    /**
     * Russian plural of "товар": 1 has no ending, 2-4 add "а", 5-20 add "ов". Above 20 the last
     * digit decides, e.g. 22 gives "товара", 25 and 30 give "товаров". Digit 1 adds nothing, so
     * 21 gives "товар"; numbers ending in 11-14 take "товаров", as 11-14 do (111, 112). Returns ""
     * when the count is 0.
     */
    public String getTextCountProducts() {
        // getCountItems sums units, not lines, so accessories never affect this text.
        int countItems = getCountItems();

        String textCount = "";

        if (countItems > 0) {
            textCount = countItems + " товар";

            if (countItems > 0 && countItems <= 20) {
                if (countItems == 2 || countItems == 3 || countItems == 4) {
                    textCount = textCount + "а";
                }
                if (countItems > 4) {
                    textCount = textCount + "ов";
                }
            } else if (countItems > 20) {
                // abs(n) % 100 % 10 is the last decimal digit, e.g. 112 gives 2; endings 10-19 take "ов".
                String lastNumber = String.valueOf(Math.abs(countItems) % 100 % 10);
                boolean teens = Math.abs(countItems) % 100 / 10 == 1;
                if (!teens && (lastNumber.equals("2") || lastNumber.equals("3") || lastNumber.equals("4"))) {
                    textCount = textCount + "а";
                }
                // The "0" test is needed because parseInt("0") is not above 4. Without it, 30
                // would get no ending.
                if (teens || Integer.parseInt(lastNumber) > 4 || lastNumber.equals("0")) {
                    textCount = textCount + "ов";
                }
            }

        }

        return textCount;
    }

    /**
     * The delivery way ID is the enum ordinal, so reordering the DeliveryType constants changes
     * the value sent. Region and address are filled only for DELIVERY. Each list is wrapped item
     * by item into BasketProduct or BasketConstructor.
     */
    public BasketObject getBasketObject() {
        BasketObject basketObject = new BasketObject();
        basketObject.setSessionID(getSessionID());
        basketObject.setDeliveryWayID(getDeliveryType().ordinal());
        basketObject.setDeliveryTimeTimestamp(getDeliveryTimeTimestamp());
        if (getDeliveryType() == DeliveryType.DELIVERY) {
            if (getRegion() != null) {
                basketObject.setRegionID(getRegion().getId());
            }
            if (getDeliveryAddress() != null) {
                basketObject.setStreet(getDeliveryAddress().getStreet());
                basketObject.setHouse(getDeliveryAddress().getBuilding());
            }
        }
        if (!promoCode.isEmpty()) {
            basketObject.setPromoCode(promoCode);
        }
        List<BasketProduct> products = new ArrayList<>();
        for (BasketItem item : mBasketList) {
            products.add(new BasketProduct(item));
        }
        basketObject.setProducts(products);
        List<BasketProduct> addProd = new ArrayList<>();
        for (BasketItem item : getListAdditionalGoods()) {
            addProd.add(new BasketProduct(item));
        }
        basketObject.setAdditionalProducts(addProd);
        List<BasketConstructor> constructorItems = new ArrayList<>();
        for (ConstructorItem item : getConstructorsList()) {
            constructorItems.add(new BasketConstructor(item));
        }
        basketObject.setConstructors(constructorItems);
        // A list set to null with setAccessories is passed on rather than sent as an empty list.
        if (getAccessories() == null) {
            basketObject.setAccessoryItems(null);
        } else {
            List<BasketProduct> accessoriesItems = new ArrayList<>();
            for (BasketItem item : getAccessories()) {
                accessoriesItems.add(new BasketProduct(item));
            }
            basketObject.setAccessoryItems(accessoriesItems);
        }
        return basketObject;
    }

    /**
     * Builds the JSON request body. Unlike getBasketObject, the region is sent whatever the
     * delivery type. Only main products include modifiers. Each constructor sends its temporary
     * product ID as "id" and its constructor ID as "constructor_id", with only selected cells as
     * products.
     */
    @SuppressWarnings("unchecked")
    public JSONObject getBasketJsonForParams() {
        // json-simple's JSONObject is a raw HashMap and JSONArray a raw ArrayList, which is why
        // unchecked warnings are suppressed for these puts.
        JSONObject params = new JSONObject();

        params.put("appID", App.getAppID());
        // The key is put even when the timestamp is null; json-simple keeps it and writes it as
        // null.
        params.put("deliveryTimeTimestamp", getDeliveryTimeTimestamp());

        if (getRegion() != null) {
            params.put("idRegionDelivery", getRegion().getId());
        }

        if (!promoCode.equalsIgnoreCase("")) {
            params.put("promoCode", promoCode);
        }

        JSONArray jsonBasketList = new JSONArray();
        for (int i = 0; i < mBasketList.size(); i++) {

            BasketItem item = mBasketList.get(i);

            JSONObject jsonObject = new JSONObject();
            // Each main line sends its product ID, its count and its modifiers as id/count/name
            // objects. An empty modifier list gives an empty array.
            jsonObject.put("id", item.productItem.getId());
            jsonObject.put("count", item.count);
            JSONArray jsonModifiers = new JSONArray();
            List<SimpleModItem> modifiersList = item.getModifiersList();
            for (SimpleModItem mod : modifiersList) {
                JSONObject jsonObjectMod = new JSONObject();
                jsonObjectMod.put("id", mod.getId());
                jsonObjectMod.put("count", mod.getCount());
                jsonObjectMod.put("name", mod.getName());
                jsonModifiers.add(jsonObjectMod);
            }
            jsonObject.put("modifiers", jsonModifiers);

            jsonBasketList.add(jsonObject);
        }
        params.put("productItems", jsonBasketList);

        JSONArray jsonBasketAdditionalProductList = new JSONArray();
        // Additional lines carry only their product ID and count.
        for (int i = 0; i < mBasketAdditionProductList.size(); i++) {
            BasketItem item = mBasketAdditionProductList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", item.productItem.getId());
            jsonObject.put("count", item.count);
            jsonBasketAdditionalProductList.add(jsonObject);
        }
        params.put("additionalProductItems", jsonBasketAdditionalProductList);


        JSONArray jsonBasketConstructorList = new JSONArray();
        Log.d(TAG_TEST, "В конструкторе элементов: " + this.getConstructorsList().size());
        for (ConstructorItem item : this.getConstructorsList()) {

            JSONObject objectConstructorItem = new JSONObject();
            objectConstructorItem.put("id", item.getTempIdProduct());
            objectConstructorItem.put("constructor_id", item.getId());
            objectConstructorItem.put("count", item.getCount());

            JSONArray jsonBasketProductList = new JSONArray();

            // Cells are sent in section order, then cell order, each with its own product count. A
            // constructor with no selected cells sends an empty productItems array.
            for (Section section : item.getSectionsList()) {
                List<SectionCell> listCells = section.getCellsListOfSection();
                for (SectionCell cell : listCells) {
                    if (cell.isSelected()) {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("id", cell.getId());
                        jsonObject.put("count", cell.getCountProduct());
                        jsonBasketProductList.add(jsonObject);
                        Log.d(TAG_TEST, "Добавлен продукт");
                    }
                }
            }
            objectConstructorItem.put("productItems", jsonBasketProductList);
            jsonBasketConstructorList.add(objectConstructorItem);
        }
        params.put("constructorItems", jsonBasketConstructorList);

        JSONArray jsonBasketAccessoriesProductList = new JSONArray();
        // Accessory lines, like additional ones, carry only their product ID and count.
        for (int i = 0; i < accessories.size(); i++) {
            BasketItem item = accessories.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", item.productItem.getId());
            jsonObject.put("count", item.count);
            jsonBasketAccessoriesProductList.add(jsonObject);
        }
        params.put("accessories", jsonBasketAccessoriesProductList);

        return params;
    }

    /**
     * Удалить продукт по ID, count - сколько удаляем
     *
     * @param id, count Продукт находим по идентификатору
     */
    public void removeProductById(int id, int count) {
        BasketItem basketItem;
        // Only the first line whose product ID matches is reduced. Its price text is not
        // recalculated. For example, count 3 with minimal count 2: removing 2 leaves 1, which is
        // below 2, so the line is removed.
        for (int i = 0; i < mBasketList.size(); i++) {
            basketItem = mBasketList.get(i);
            ProductItem product = basketItem.productItem;
            if (product.getId() == id) {
                Log.d(TAG_TEST, "Найден продукт в корзине с идентификатором: " + product.getId());
                basketItem.count -= count;
                if (basketItem.count < product.getMinimalCount() || basketItem.count <= 0) {
                    // Only this line goes; other lines of the product stay.
                    mBasketList.remove(i);
                }
                break;
            }
        }
    }

    /**
     * Same as above but matched by ID and modifiers, and removal goes through the modifier-aware
     * overload, so other modifier variants are kept.
     */
    public void removeProductByIdWithModifiers(int id, List<SimpleModItem> modifiersList, int count) {
        // For example, a line of 2 with equal modifiers and minimal count 1: removing 1 leaves 1
        // and the line stays, while removing 2 leaves 0 and every line with those modifiers is
        // removed.
        for (int i = 0; i < mBasketList.size(); i++) {
            BasketItem basketItem = mBasketList.get(i);
            ProductItem product = basketItem.productItem;
            if (product.getId() == id && basketItem.isEqualsModifiers(modifiersList)) {
                basketItem.count -= count;
                if (basketItem.count < product.getMinimalCount() || basketItem.count <= 0) {
                    removeProductByIdWithModifiers(id, modifiersList);
                }
                break;
            }
        }
    }

    /**
     * Only a count of 0 or below triggers removal; the minimal count is not checked here. Removal
     * goes by product ID, so every additional line of that product goes.
     */
    public void removeProductByIdFromAdditionalProductsList(int id, int count) {
        BasketItem basketItem;

        Log.d(TAG_TEST, "В корзине уже элементов: " + mBasketAdditionProductList.size() +
                ". Удалить надо " + id + " в количестве " + count);

        for (int i = 0; i < mBasketAdditionProductList.size(); i++) {
            basketItem = mBasketAdditionProductList.get(i);
            ProductItem product = basketItem.productItem;
            if (product.getId() == id) {
                Log.d(TAG_TEST, "Найден продукт в корзине с идентификатором: " + product.getId());
                basketItem.count -= count;
                if (basketItem.count <= 0) {
                    removeAdditionalProductById(id);
                }
                break;
            }

        }
    }

    /**
     * Это список продуктов
     */
    public List<BasketItem> getListConstructorProducts() {
        // Builds fresh BasketItems on each call, so changes made to them never reach
        // constructorsList. The product ID is set to the temporary ID so the count and removal
        // methods can match these items.
        List<BasketItem> listConstructorProducts = new ArrayList<>();
        for (ConstructorItem item : this.getConstructorsList()) {
            ProductItem product = new ProductItem();

            product.setId(item.getTempIdProduct());

            // Описание состоит из всех выбранных ячеек всех секций
            StringBuilder mods = new StringBuilder("");

            for (Section section : item.getSectionsList()) {

                List<SectionCell> listSelectedProducts = section.getCellsListOfSection().stream().filter(SectionCell::isSelected).collect(Collectors.toList());

                if(listSelectedProducts.size() > 0) {
                    for (SectionCell sectionCell : listSelectedProducts) {
                        mods.append(sectionCell.getName());
                        if(sectionCell.getCountProduct() > 1) {
                            mods.append(" ×").append(sectionCell.getCountProduct());
                        }
                        mods.append("\n");
                    }
                }
            }

            product.setName(item.getTextStart());
            product.setImgUrl(item.getImgUrl());
            // The unit price is computeTotalSum. The line total is count times that price, so 2
            // units at 350 give the formatted 700.
            product.setPrice(item.computeTotalSum());

            BasketItem newBasketItem = new BasketItem();

            newBasketItem.productItem = product;
            newBasketItem.count = item.getCount();
            newBasketItem.setTotalPrice(Utils.formatMoney(newBasketItem.count * newBasketItem.productItem.getPrice()));
            newBasketItem.setDescription(mods.toString());

            listConstructorProducts.add(newBasketItem);
        }
        return listConstructorProducts;
    }

    /**
     * Only raises the count of an existing constructor with this temporary ID; with no match,
     * nothing is added. No statistics event is logged.
     */
    public void addConstructorProduct(ProductItem product, int count) {
        Log.d(TAG_TEST, "begin addConstructorProduct");
        Objects.requireNonNull(product, "Basket: add product == null");
        int productId = product.getId();
        List<ConstructorItem> listConstructorItems = this.getConstructorsList();

        Log.d(TAG_TEST, "В корзине товаров конструктора уже элементов: " + listConstructorItems.size() +
                ". Добавить надо id: " + productId);

        for (int i = 0; i < listConstructorItems.size(); i++) {
            ConstructorItem item = listConstructorItems.get(i);
            if (item.getTempIdProduct() == productId) {
                Log.d(TAG_TEST, "Найден продукт в корзине с идентификатором: " + productId);
                item.setCount(item.getCount() + count);
                break;
            }
        }
    }

    /**
     * Returns the count of the first constructor with this temporary ID, or 0 when none matches.
     */
    public int getCountConstructorProductItemsById(int productId) {
        Log.d(TAG_TEST, "begin getCountConstructorProductItemsById");
        for (ConstructorItem item : this.constructorsList) {
            if (item.getTempIdProduct() == productId) {
                return item.getCount();
            }
        }
        return 0;
    }

    /**
     * Удалить продукт по ID, count - сколько удаляем
     *
     * @param id, count Продукт находим по идентификатору
     */
    public void removeConstructorProduct(int id, int count) {
        // Lowers the count of the first matching constructor. At 0 or below, every constructor
        // sharing that temporary ID is removed.
        List<ConstructorItem> listConstructorItems = this.getConstructorsList();
        Log.d(TAG_TEST, "В корзине уже элементов: " + listConstructorItems.size() +
                ". Удалить надо " + id + " в количестве " + count);

        for (int i = 0; i < listConstructorItems.size(); i++) {
            ConstructorItem item = listConstructorItems.get(i);
            if (item.getTempIdProduct() == id) {
                Log.d(TAG_TEST, "Найден продукт в корзине с идентификатором: " + id);
                item.setCount(item.getCount() - count);
                if (item.getCount() <= 0) {
                    removeConstructorProduct(id);
                }
                break;
            }
        }
    }

    /**
     * Удалить продукт по ID
     *
     * @param id Продукт находим по идентификатору
     */
    public void removeConstructorProduct(int id) {
        List<ConstructorItem> listConstructorItems = this.getConstructorsList();
        if (listConstructorItems == null) return;

        for (int i = 0; i < listConstructorItems.size(); i++) {
            ConstructorItem item = listConstructorItems.get(i);
            if (item.getTempIdProduct() == id) {
                // i-- steps back after a removal so the constructor that shifted into slot i is
                // also checked.
                listConstructorItems.remove(i--);
            }
        }
    }

    /**
     * Получить количество итемов в корзине, кол-во товаров
     *
     * @return int Количество элементов где учитываются дополнительные товары и товары и построенное из конструктора
     */
    public int getCountItems() {
        // Sums units from main and additional lines, plus constructor counts taken from
        // getListConstructorProducts; accessories are left out. For example, main lines of 2 and
        // 1, one additional line of 3 and a constructor of 2 give 8.
        int count = 0;
        for (BasketItem item : mBasketList) {
            count += item.count;
        }
        for (BasketItem item : mBasketAdditionProductList) {
            count += item.count;
        }
        List<BasketItem> list = this.getListConstructorProducts();
        for (BasketItem item : list) {
            count += item.count;
        }
        return count;
    }

    /**
     * Set from the response's noDeliveryPrice in update and reset to 0 by clear.
     */
    public float getTotalItemsCost() {
        return totalItemsCost;
    }

    public int getInstrumentsCount() {
        return instrumentsCount;
    }

    public void setInstrumentsCount(int count) {
        instrumentsCount = count;
    }

    /**
     * Server lines are matched to local lines by generated line ID. A local line with no match is
     * removed by product ID, which removes every line of that product. Server products with no
     * local line of the same ID and modifiers are then added; nameless ones are taken from the promo catalogue, marked
     * persistent, and skipped if not found there.
     */
    public void updateProducts(List<BasketProduct> serviceBasketItems) {
        // Product IDs of unmatched lines are collected first and removed after the loop, because
        // removing from mBasketList while iterating over it would throw a
        // ConcurrentModificationException.
        List<Integer> forRemove = new ArrayList<>();
        for (BasketItem item : mBasketList) {
            boolean isFindItem = false;
            for (BasketProduct product : serviceBasketItems) {
                if (product.getGeneratedID() == item.getId()) {
                    isFindItem = true;
                    item.setCount(product.getCount());
                    item.setTotalPrice(product.getPriceDescription());
                    item.setModifiersList(product.getSelectedModifiers());
                    item.setPersistent(product.isPersistent());
                    item.setBeforePrice(product.getBeforePrice());
                    break;
                }
            }
            if (!isFindItem) {
                forRemove.add(item.getProductItem().getId());
            }
        }

        for (Integer id : forRemove) {
            removeProductById(id);
        }

        for (BasketProduct product : serviceBasketItems) {
            boolean isLocal = false;
            for (BasketItem item : mBasketList) {
                // |= keeps scanning every line, and a true from any one line sticks.
                isLocal |= item.productItem.getId() == product.getId() && item.isEqualsModifiers(product.getSelectedModifiers());
            }
            if (!isLocal) {
                // Товара ещё нет в локальной корзине
                if( product.getName() == null || product.getName().isEmpty()) { // Без названия -- ищем товар среди промо-товаров
                    ProductItem promoProduct = Repository.getPromoItemById(product.getId());

                    if(promoProduct != null) {
                        promoProduct.setPersistent(true);
                        // Promo products go through addProduct, so they get a new random line ID.
                        // The server's generatedID is not copied onto the new line.
                        addProduct(promoProduct, product.getCount());
                    }

                    continue;
                }
                addProduct(new ProductItem(product), product.getCount());
            }
        }
    }

    /**
     * A null list drops all additional items. Otherwise items are only updated or added, never
     * removed. A product with count 0 is passed over, and the rest of its category is synced.
     */
    public void updateAdditionalProducts(List<AdditionalCategory> serviceAdditionalProducts) {
        if (serviceAdditionalProducts == null) {
            mBasketAdditionProductList = new ArrayList<>();
        } else {

            for (AdditionalCategory category : serviceAdditionalProducts) {
                for (AdditionalProduct product : category.getProductList()) {
                    // Продукт с нулевым количеством пропускается
                    if (product.getCount() == 0) {
                        continue;
                    }
                    boolean isFindItem = false;
                    for (BasketItem item : mBasketAdditionProductList) {
                        if (product.getId() == item.getProductItem().getId()) {
                            isFindItem = true;
                            item.setCount(product.getCount());
                            item.setTotalPrice(product.getPriceDescription());
                            break;
                        }
                    }
                    if (!isFindItem) {
                        // New lines get their price computed locally as price times count, not the
                        // server's price description.
                        addAdditionalProduct(new ProductItem(product), product.getCount());
                    }
                }
            }
        }
    }


    /**
     * The parameter shadows the field. Plain "accessories" means the server list, and
     * "this.accessories" means the basket's list. A null server list is treated as empty, so every
     * local accessory is then removed.
     */
    public void updateAccessories(List<BasketProduct> accessories) {
        if (accessories == null) {
            accessories = new ArrayList<>();
        }
        if (this.accessories == null) {
            this.accessories = new ArrayList<>();
        }

        List<Integer> forRemove = new ArrayList<>();
        for (BasketItem item : this.accessories) {
            boolean isFindItem = false;
            for (BasketProduct product : accessories) {
                if (item.productItem.getId() != product.getId()) {
                    continue;
                }
                isFindItem = true;
                item.setCount(product.getCount());
                item.setTotalPrice(product.getPriceDescription());
                item.setPersistent(product.isPersistent());
                break;
            }
            if (!isFindItem) {
                // Line IDs are collected rather than product IDs because removeAccessoryById
                // matches line IDs.
                forRemove.add(item.getId());
            }
        }

        for (Integer id : forRemove) {
            removeAccessoryById(id);
        }

        for (BasketProduct product : accessories) {
            // A server accessory is added only when getCountAccessoriesItemsById reports 0,
            // meaning no local line of that product remains after the updates above. It is typed
            // as ACCESSORY first.
            if (getCountAccessoriesItemsById(product.getId()) == 0) {
                ProductItem accessory = new ProductItem(product);
                accessory.setProductType(ProductType.ACCESSORY);
                addAccessory(accessory, product.getCount());
            }
        }
    }

    /**
     * Removes every main line whose product ID is found in the promo catalogue. Returns true when
     * at least one line was removed.
     */
    public boolean removeBonusItems() {
        List<Integer> forDeleteItemPositions = new ArrayList<>();
        boolean isReset = false;
        for (int i = 0; i < mBasketList.size(); i++) {
            final BasketItem item = mBasketList.get(i);
            if(Repository.getPromoItemById(item.getProductItem().getId()) != null) {
                forDeleteItemPositions.add(i);
            }
        }

        // Удаляем с конца, чтобы не сдвигать ещё не удалённые позиции
        for (int j = forDeleteItemPositions.size() - 1; j >= 0; j--) {
            // The cast to int selects List.remove(int index). Passing the Integer itself would
            // call remove(Object), which looks for an equal element and here would remove nothing.
            mBasketList.remove((int) forDeleteItemPositions.get(j));
            isReset = true;
        }

        return isReset;
    }
}
