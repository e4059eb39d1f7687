/*
 * Holds one catalog product that Gson reads from and writes to JSON, with price, modifier data,
 * nutrition strings and flags. It can be built empty, or copied from a BasketProduct or a
 * ProductItemSimple, and each copy fills only part of the fields. Getters for name, description
 * and the two lists return empty values in place of null. calculateFullPrice adds the selected
 * modifiers to the base price.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductItem extends CatalogItem implements Serializable
{
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("property")
    private String property;
    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;
    @Expose
    @SerializedName("weight")
    private String weight;
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("price")
    private float price;
    @Expose
    @SerializedName("minimalCount")
    private int minimalCount = 1;
    @Expose
    @SerializedName("nameWindowModifiers")
    private String nameWindowModifiers;
    @Expose
    @SerializedName("modGroups")
    private List<Integer> modGroups;
    @Expose
    @SerializedName("selectedModifiers")
    private List<SimpleModItem> selectedModifiers;
    @Expose
    @SerializedName("proteins")
    private String proteins;
    @Expose
    @SerializedName("fats")
    private String fats;
    @Expose
    @SerializedName("carbs")
    private String carbs;
    @Expose
    @SerializedName("calories")
    private String calories;
    @Expose
    @SerializedName("ageRestriction")
    private boolean ageRestriction = false;

    /**
     * Uses the JSON key isPersistent, while the Java field and its accessors drop the is prefix.
     */
    @Expose
    @SerializedName("isPersistent")
    private boolean persistent = false;

    @Expose
    @SerializedName("idFromModifier")
    private boolean idFromModifier = false;

    @Expose
    @SerializedName("priceDescription")
    private String priceDescription;

    @Expose
    @SerializedName("discountedPriceDescription")
    private String discountedPriceDescription;

    private ProductType productType;

    /**
     * Gson uses this no-arg constructor when it parses, so any key missing from the JSON keeps
     * these values: id -1 and eight string fields empty. proteins, fats, carbs and calories stay
     * null.
     */
    public ProductItem()
    {
        id = -1;
        name = "";
        description = "";
        property = "";
        imgUrl = "";
        weight = "";
        nameWindowModifiers = "";
        priceDescription = "";
        discountedPriceDescription = "";
    }

    /**
     * Copies id, name, count, price, image URL, modifiers and the persistent flag. Description and
     * the other strings stay null, though getName and getDescription still return empty strings.
     * The modifier list is stored as p returns it and is not copied here.
     */
    public ProductItem(BasketProduct p)
    {
        this.id = p.getId();
        this.name = p.getName();
        this.count = p.getCount();
        this.price = p.getPriceFloat();
        this.imgUrl = p.getImgUrl();
        this.selectedModifiers = p.getSelectedModifiers();
        this.persistent = p.isPersistent();
    }

    /**
     * Unlike the BasketProduct constructor, this one copies weight but not the persistent flag,
     * which stays false.
     */
    public ProductItem(ProductItemSimple item)
    {
        this.id = item.getId();
        this.name = item.getName();
        this.count = item.getCount();
        this.price =item.getPriceFloat();
        this.imgUrl = item.getImgUrl();
        this.weight = item.getWeight();
        this.selectedModifiers = item.getSelectedModifiers();
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    /**
     * Maps null to an empty string without changing the field; getDescription does the same.
     */
    public String getName()
    {
        return name == null ? "" : name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description == null ? "" : description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getProperty()
    {
        return property;
    }

    public void setProperty(String property)
    {
        this.property = property;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getWeight()
    {
        return weight;
    }

    public void setWeight(String weight)
    {
        this.weight = weight;
    }

    public float getPrice()
    {
        return price;
    }

    /**
     * Adds each selected modifier's count times its price to the base price. For example, base 300
     * with modifiers 2 x 50 and 1 x 20 gives 300 + 100 + 20 = 420. It goes through
     * getSelectedModifiers, so a null list counts as no modifiers.
     */
    public float calculateFullPrice()
    {
        float fullPrice = getPrice();

        for (SimpleModItem mod : getSelectedModifiers())
        {
            fullPrice += (mod.getCount() * mod.getPrice());
        }

        return fullPrice;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }

    public String getNameWindowModifiers()
    {
        return nameWindowModifiers;
    }

    public void setNameWindowModifiers(String nameWindowModifiers)
    {
        this.nameWindowModifiers = nameWindowModifiers;
    }

    /**
     * Creates and stores an empty list on first access when none is set. Callers can add to the
     * returned list, and the item keeps what they add.
     */
    public List<Integer> getModGroups()
    {
        if(modGroups == null)  modGroups = new ArrayList<>();
        return modGroups;
    }

    public void setModGroups(List<Integer> modGroups)
    {
        this.modGroups = modGroups;
    }

    /**
     * Uses the same lazy creation as getModGroups; the list returned is the one the item holds.
     */
    public List<SimpleModItem> getSelectedModifiers()
    {
        if(selectedModifiers == null) selectedModifiers = new ArrayList<>();
        return selectedModifiers;
    }

    public void setSelectedModifiers(List<SimpleModItem> selectedModifiers)
    {
        this.selectedModifiers = selectedModifiers;
    }

    public int getMinimalCount()
    {
        return minimalCount;
    }

    public void setMinimalCount(int minimalCount)
    {
        this.minimalCount = minimalCount;
    }

    public String getProteins()
    {
        return proteins;
    }

    public String getFats()
    {
        return fats;
    }

    public String getCarbs()
    {
        return carbs;
    }

    public String getCalories()
    {
        return calories;
    }

    public ProductType getProductType()
    {
        return productType;
    }

    public void setProductType(ProductType productType)
    {
        this.productType = productType;
    }

    public boolean hasAgeRestriction()
    {
        return ageRestriction;
    }

    public boolean isPersistent()
    {
        return persistent;
    }

    public void setPersistent(boolean persistent)
    {
        this.persistent = persistent;
    }

    public String getPriceDescription()
    {
        return priceDescription;
    }

    public String getDiscountedPriceDescription()
    {
        return discountedPriceDescription;
    }

    public boolean isIDFromModifier()
    {
        return idFromModifier;
    }

    @Override
    public String toString()
    {
        // Cuts a non-empty description to its first 10 characters plus "...", so "Fresh salad with
        // herbs" prints as "Fresh sala...". Shorter texts also get the suffix, and an empty or
        // null description prints as nothing.
        return "ProductItem{" +
                "id=" + id +
                ", count=" + count +
                ", name='" + name + '\'' +
                ", description='" + (description != null && !description.isEmpty() ? description.substring(0, Math.min(10, description.length())) + "..." : "") + '\'' +
                ", property='" + property + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", weight='" + weight + '\'' +
                ", price='" + price + '\'' +
                ", minimalCount=" + minimalCount +
                ", nameWindowModifiers='" + nameWindowModifiers + '\'' +
                ", modGroups=" + modGroups +
                ", selectedModifiers=" + selectedModifiers +
                ", proteins='" + proteins + '\'' +
                ", fats='" + fats + '\'' +
                ", carbs='" + carbs + '\'' +
                ", calories='" + calories + '\'' +
                ", ageRestriction='" + ageRestriction + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                ", idFromModifier='" + idFromModifier + '\'' +
                ", discountedPriceDescription='" + discountedPriceDescription + '\'' +
                '}';
    }
}
