/*
 * Holds the app's loaded catalog and session data in static fields that every caller shares:
 * categories, constructors, modifier groups and modifiers, promo products, stocks, regions, pickup
 * points, saved orders and navigation menu items. Each setter replaces a whole list, and the
 * getters turn a null field into an empty ArrayList on first read, so callers get the stored list
 * itself, never null. The lookup methods scan these lists in order and return the first item whose
 * id matches, or null. Several derived views (getMenuCategories, getAllProducts,
 * getMenuItemByIndex, getCategoryById, getCatalogItems) use only the categories flagged for the
 * main screen.
 */
package ru.dalnedor.otf.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.CatalogItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ConstructorSimple;
import ru.dalnedor.otf.core.model.CustomDrawerItem;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.OrderInfo;
import ru.dalnedor.otf.core.model.PointSelfDelivery;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SectionCell;
import ru.dalnedor.otf.core.model.StockItem;
import ru.dalnedor.otf.core.settings.Settings;

public class Repository {
    private static List<Category> mCategories; //Список категорий
    private static List<ConstructorItem> mConstructorsList;
    private static List<CustomDrawerItem> mNavigationMenuItemsCurrentProject;

    private static List<ModGroupItem> modGroupItemsList;
    private static List<ModItem> modItemsList;

    private static List<ProductItem> promoItemsList;
    private static List<StockItem> stocks;

    private static List<Region> regions;
    private static List<PointSelfDelivery> pointsSelfDelivery;
    private static List<OrderInfo> orders;
    public static boolean isLoaded = false;

    public static String TAG_TEST = "otf_Repository";

    /**
     * Устанавливает список иконок для навигационного меню

     */
    public static void setNavigationMenuItemsCurrentProject(List<CustomDrawerItem> items) {
        // A null argument is stored as an empty list so the getter never has to repair it. A
        // non-null list is kept by reference, so later changes the caller makes to it show through
        // here.
        if (items == null) {
      mNavigationMenuItemsCurrentProject = new ArrayList<>();
    } else {
            mNavigationMenuItemsCurrentProject = items;
        }
    }

    /**
     * Возвращает перечень иконок для навигационного меню
     */
    public static List<CustomDrawerItem> getNavigationMenuItemsCurrentProject() {
        // The empty list is created once and stored, so items a caller adds to the returned list
        // stay in the repository.
        if (mNavigationMenuItemsCurrentProject == null) {
            mNavigationMenuItemsCurrentProject = new ArrayList<>();
        }
        return mNavigationMenuItemsCurrentProject;
    }

    public static void setMenuItems(List<Category> menuItemsList) {
        // Same null rule as the navigation setter: null becomes an empty list, anything else is
        // kept by reference.
        if (menuItemsList == null) {
            Repository.mCategories = new ArrayList<>();
        } else {
            Repository.mCategories = menuItemsList;
        }
    }

    public static List<Category> getMenuItems() {
        if (mCategories == null) {
            mCategories = new ArrayList<>();
        }
        return mCategories;
    }

    //Возвращает массив категорий, настроенных на отображение на главном экране
    public static List<Category> getMenuCategories() {
        // Builds a new list on every call and keeps the original order, so adding to or removing
        // from the result does not change mCategories.
        List<Category> categories = new ArrayList<>();
        List<Category> allCategories = getMenuItems();
        for (int i = 0; i < allCategories.size(); i++) {
            Category item = allCategories.get(i);
            if (item.isDisplayOnMainScreen()) categories.add(item);
        }
        return categories;
    }

    //Возвращает массив продуктов из всех категорий
    public static List<ProductItem> getAllProducts() {
        // Only main-screen categories are included. A product listed in two such categories
        // appears twice, once per category, in category order.
        List<Category> allCategories = getMenuCategories();
        List<ProductItem> allProducts = new ArrayList<>();
        for (Category item : allCategories) {
            allProducts.addAll(item.getProductItemList());
        }
        return allProducts;
    }

    //Возвращает категорию по индексу в массиве
    public static Category getMenuItemByIndex(int position) {
        List<Category> allCategories = getMenuCategories();
        // The position indexes the filtered list, not the full one. For example, if categories A
        // (hidden), B and C are stored, position 0 returns B, and positions 2 and -1 return null.
        if (position >= allCategories.size() || position < 0) return null;
        else return allCategories.get(position);
    }

    //Возвращает категорию по её ID
    public static Category getCategoryById(int id) {
        // A hidden category is not found here even when its id matches, because only the filtered
        // list is searched.
        List<Category> categories = getMenuCategories();
        for (int i = 0; i < categories.size(); i++) {
            Category item = categories.get(i);
            if (id == item.getId()) return item;
        }
        return null;
    }

    /**
     * Найти продукт из числа имеющихся в одной из категорий по его ID
     */
    public static ProductItem getProductFromMenuById(int productID) {
        // Unlike the category lookups above, this searches every stored category, hidden ones
        // included. The first match in category order wins.
        List<Category> stateCategories = Repository.getMenuItems();
        for (Category category : stateCategories) {
            for (ProductItem item : category.getProductItemList()) {
              if (item.getId() == productID) {
                return item;
              }
            }
        }
        return null;
    }

    /**
     * Возвращает список конструкторов
     */
    public static List<ConstructorItem> getConstructorsList() {
        // Logs every call, so frequent callers produce one debug line each.
        Log.d(TAG_TEST, "begin getConstructorsList");
        if (mConstructorsList == null) {
            mConstructorsList = new ArrayList<>();
        }
        return mConstructorsList;
    }

    /**
     * Устанавливает список конструкторов
     */
    public static void setConstructorsList(List<ConstructorItem> constructors) {
        if (constructors == null) {
            mConstructorsList = new ArrayList<>();
        } else {
            // Before the list is published, each cell is given a back-reference to the section
            // that holds it, so any code that reads mConstructorsList afterwards sees cells
            // already linked. A constructor or section whose nested list is null would stop this
            // loop with a NullPointerException before anything is stored.
            for (ConstructorItem constructor: constructors) {
                for (Section section: constructor.getSectionsList()) {
                    for (SectionCell cell: section.getCellsListOfSection()) {
                        cell.setParentSection(section);
                    }
                }
            }
            mConstructorsList = constructors;
        }
    }

    /**
     * Находит конструктор по ID
     */
    public static ConstructorItem getConstructorById(int constructorId) {
        Log.d(TAG_TEST, "begin getConstructorById");
        // Goes through the getter, so an unset list behaves as empty and the method returns null.
        for (ConstructorItem item : getConstructorsList()) {
            if (item.getId() == constructorId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Список групп модификаторов
     */
    public static void setModGroupList(List<ModGroupItem> modGroupsList) {
        // Unlike setMenuItems, null is stored as is. getModGroupList later replaces it with an
        // empty list.
        modGroupItemsList = modGroupsList;
    }

    /**
     * Возвращает список групп модификаторов
     */
    public static List<ModGroupItem> getModGroupList() {
        if (modGroupItemsList == null) {
            modGroupItemsList = new ArrayList<>();
        }
        return modGroupItemsList;
    }

    /**
     * Найти группу модификаторов по идентификатору
     */
    public static ModGroupItem getModGroupById(int modGroupId) {
        for (ModGroupItem item : getModGroupList()) {
            if (item.getId() == modGroupId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Уставливает список модификаторов
     */
    public static void setModsList(List<ModItem> modsList) {
        // Null is stored as is; getModsList replaces it with an empty list on the next read.
        modItemsList = modsList;
    }

    /**
     * Возвращает список модификаторов
     */
    public static List<ModItem> getModsList() {
        if (modItemsList == null) {
            modItemsList = new ArrayList<>();
        }
        return modItemsList;
    }

    /**
     * Устанавливает список товаров, подготовленных бэком для покупки по акциям
     */
    public static void setPromoItemsList(List<ProductItem> itemsList) {
        // Null is stored as is; getPromoItemsList replaces it with an empty list on the next read.
        promoItemsList = itemsList;
    }

    /**
     * Возвращает список товаров, подготовленных бэком для покупки по акциям
     */
    public static List<ProductItem> getPromoItemsList() {
        if (promoItemsList == null) {
            promoItemsList = new ArrayList<>();
        }
        return promoItemsList;
    }

    /*
     * Найти в доп списке покупки по акциям сформированный бэком на товар по его идентификатору
     */
    public static ProductItem getPromoItemById(int productID) {
      // Returns the first promo product in list order whose id matches, or null if none does.
      return getPromoItemsList().stream().filter(item -> item.getId() == productID).findFirst().orElse(null);
    }

    /**
     * Находит список модификаторов по идентификатору группы модификаторов
     */
    public static List<ModItem> getModsListByGroupId(Integer groupId) {
        // A modifier can belong to several groups. It is collected when any of its group ids
        // equals groupId, and a null groupId matches nothing.
        List<ModItem> allItems = getModsList();
        List<ModItem> result = new ArrayList<>();
        for (ModItem item : allItems) {
            for (Integer id : item.getGroups()) {
                // equals compares the boxed values. With == two Integer objects above the
                // small-value cache would compare by identity and could fail to match.
                if (id.equals(groupId)) {
                    // The result holds what ModItem.clone returns, not the stored objects. The
                    // break adds a modifier only once even if its group list repeats the id.
                    result.add(item.clone());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Возвращает список регионов, если они еще не заданы, то возвращает пустой массив под заданный регион
     */
    public static List<Region> getRegions() {
        if (regions == null) {
            regions = new ArrayList<>();
        }
        return regions;
    }

    /**
     * Устанавливает список регионов
     */
    public static void setRegions(List<Region> regions) {
        // Null is stored as is; getRegions replaces it with an empty list on the next read.
        Repository.regions = regions;
    }

    /**
     * Возвращает список точек самовывоза
     */
    public static List<PointSelfDelivery> getPointsSelfDelivery() {
        if (pointsSelfDelivery == null) {
            pointsSelfDelivery = new ArrayList<>();
        }
        return pointsSelfDelivery;
    }

    /**
     * Список доступных точек самовывоза
     *
     * @param point - список точек самовывоза
     */
    public static void setPointsSelfDelivery(List<PointSelfDelivery> point) {
        // Stores the list first, then reads it back through the getter, which turns null into an
        // empty list. If there is exactly one pickup point, the basket's pickup point is set to
        // it. With zero or several points the basket is left unchanged.
        pointsSelfDelivery = point;
        if (getPointsSelfDelivery().size() == 1) {
            App.getBasket().setPickupPoint(Repository.getPointsSelfDelivery().get(0));
        }
    }

    /**
     * Найти точку самовывоза по её ID
     */
    public static PointSelfDelivery getPointSelfDeliveryByID(int id) {
        // Returns the first point in list order with this id, or null.
        return getPointsSelfDelivery().stream().filter(p -> p.getId() == id).findFirst().orElse(null);
    }

    /**
     * Найти модель акции по её ID
     */
    public static StockItem getStockByID(int id) {
        // Goes through getStocks, so an unset list gives null here instead of an exception.
        for (StockItem stockItem : getStocks())
            if (stockItem.getId() == id) return stockItem;
        return null;
    }

    /**
     * Возвращает массив акций. Если еще не был создан, то возвращает пустой массив по указанный тип
     */
    public static List<StockItem> getStocks() {
        if (stocks == null) stocks = new ArrayList<>();
        return stocks;
    }

    /**
     * Устанавливает массив акций
     */
    public static void setStocks(List<StockItem> stocks) {
        // Null becomes an empty list; a non-null list is kept by reference.
        if (stocks == null) Repository.stocks = new ArrayList<>();
        else Repository.stocks = stocks;
    }

    /**
     * Возвращает список элементов, необходимых для построения адаптера каталога
     */
    public static List<CatalogItem> getCatalogItems() {
        List<CatalogItem> allItems = new ArrayList<>();
        // Builds the flat list behind the catalog adapter from the main-screen categories, setting
        // each category's index i among the shown categories on every item that comes from it.
        List<Category> categories = getMenuItems().stream().filter(Category::isDisplayOnMainScreen).collect(Collectors.toList());
        for (int i = 0; i < categories.size(); i++) {
            Category item = categories.get(i);
            // For each category the output is: the category itself as type 1, then its simple
            // constructors as type 4, then its products as type 2, then a new closing item of type
            // 3 with the category id and index. For example, two categories with one constructor
            // and two products each give the types 1,4,2,2,3,1,4,2,2,3. The setters change the
            // stored objects themselves, so their type and index fields stay changed after this
            // call.
            item.setItemType(1);
            item.setCategoryID(item.getId());
            item.setCategoryNumber(i);
            allItems.add(item);
            for (ConstructorSimple constr : item.getConstructorSimpleList()) {
                // Constructors get a type and an index but no category id, unlike products.
                constr.setItemType(4);
                constr.setCategoryNumber(i);
                allItems.add(constr);
            }
            for (ProductItem prod : item.getProductItemList()) {
                prod.setItemType(2);
                prod.setCategoryID(item.getId());
                prod.setCategoryNumber(i);
                allItems.add(prod);
            }
            allItems.add(new CatalogItem(3, item.getId(), i));
        }
        return allItems;
    }

    /**
     * Возвращает массив сохраненных заказов
     */
    public static List<OrderInfo> getOrders() {
        // The empty list is stored, so orders a caller adds to it are kept.
        if (orders == null) orders = new ArrayList<>();
        return orders;
    }

    /**
     * Возвращает сохраненный заказ по id
     */
    public static OrderInfo getOrderById(int orderId) {
        // Returns the first saved order with this id, or null.
        return getOrders().stream().filter(o -> o.getId() == orderId).findFirst().orElse(null);
    }

    /**
     * Устанавливает массив сохраненных заказов
     */
    public static void setOrders(List<OrderInfo> orders) {
        // Null is stored as is; getOrders replaces it with an empty list on the next read.
        Repository.orders = orders;
    }

    /**
     * Reads the address list from Settings on every call. It returns the first address marked
     * selected, otherwise the first address, and null only when the list is empty.
     */
    public static Address getSelectedAddressOrFirst(Context context) {
        List<Address> addressList = Settings.getAddressList(context);
        Optional<Address> addressOptional = addressList.stream().filter(Address::isSelected).findFirst();
        if (addressOptional.isPresent()) {
            return addressOptional.get();
        }
        if (!addressList.isEmpty()) {
            return addressList.get(0);
        }
        return null;
    }
}
