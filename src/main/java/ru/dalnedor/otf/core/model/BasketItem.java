/*
 * One line in a basket: a product, a quantity, price and description strings, and the chosen
 * modifiers. isEquals matches a line against a SimpleBasketItem by product id and by the modifier
 * multiset that isEqualsModifiers compares. getName and getSelectedModifiersString choose what to
 * display; both treat a product whose isIDFromModifier() is true and that has exactly one selected
 * modifier as that modifier. The id is random per instance, and persistent is only stored and
 * returned here.
 */
package ru.dalnedor.otf.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BasketItem {

    public ProductItem productItem;
    public int count;
    private String totalPrice;
    private String description;
    private String beforePrice;
    private List<SimpleModItem> modifiersList;

    private int id;
    private boolean persistent;

    /**
     * id is first set to -1 and then replaced by a random value over the whole int range, so it
     * may be negative or even -1. totalPrice starts empty, while description and beforePrice stay
     * null.
     */
    public BasketItem(){
        id = -1;
        persistent = false;
        id = new Random().nextInt();
        productItem = null;
        count=0;
        totalPrice="";
        modifiersList=null;
    }

    /**
     * Leaves modifiersList null. getModifiersList creates an empty list on its first call, and
     * isEqualsModifiers treats null like empty.
     */
    public BasketItem(ProductItem product, int count, String totalPrice){
        id = -1;
        persistent = false;
        id = new Random().nextInt();
        this.productItem=product;
        this.count=count;
        this.totalPrice=totalPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<SimpleModItem> getModifiersList() {
        if(modifiersList==null){ modifiersList = new ArrayList<SimpleModItem>(); }
        return modifiersList;
    }

    public void setModifiersList(List<SimpleModItem> modifiersList) {
        this.modifiersList = modifiersList;
    }

    public ProductItem getProductItem() {
        return productItem;
    }

    public void setProductItem(ProductItem productItem) {
        this.productItem = productItem;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getId(){ return id;}

    public void setId(int id){ this.id = id;}

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(String beforePrice) {
        this.beforePrice = beforePrice;
    }

    /**
     * Modifiers match only when both id and count are equal, so id 5 with count 2 differs from id
     * 5 with count 1. A null list and an empty list count as the same, and order does not matter:
     * [A,B] equals [B,A]. Because the sizes are equal, matching multiplicities for every own entry
     * also rule out extra entries on the other side.
     */
    public boolean isEqualsModifiers(List<SimpleModItem> otherModifiers){

        int sizeMod1 = modifiersList==null?0:modifiersList.size();
        int sizeMod2 = otherModifiers==null?0:otherModifiers.size();

        if(sizeMod1==0 && sizeMod2==0){
            //Если у обоих элементов нет модификаторов корзины, то считаа  параметры полностью равными
            return true;
        }else {
            // Each modifier must occur as often in both lists, so [A,A] against [A,B] differs.
            if(sizeMod1==sizeMod2){
                boolean equal = true;
                for(SimpleModItem item : modifiersList){
                    int countDifference = 0;
                    for(SimpleModItem item2 : otherModifiers){
                        if((item2.getId()==item.getId()) && (item2.getCount()==item.getCount()) ){
                            countDifference++;
                        }
                    }
                    for(SimpleModItem item2 : modifiersList){
                        if((item2.getId()==item.getId()) && (item2.getCount()==item.getCount()) ){
                            countDifference--;
                        }
                    }
                    equal &= countDifference == 0;
                }
                return equal;
            }else {
                return false;
            }
        }
    }

    public boolean isEquals(SimpleBasketItem simpleBasketItem){
        // A missing product or a missing item makes the result false in every case, even when both
        // are null.
        if ((productItem == null) && (simpleBasketItem == null)) {
            return false;
        }
        if ((productItem != null) && (simpleBasketItem == null)) {
            return false;
        }
        if ((productItem == null) && (simpleBasketItem != null)) {
            return false;
        }
        return (productItem.getId()==simpleBasketItem.getId()) &&
                this.isEqualsModifiers(simpleBasketItem.getModifiers());
    }

    /**
     * productItem must be non-null: this method, like getSelectedModifiersString, dereferences it
     * without a check.
     */
    public String getName(){
        if(getProductItem().isIDFromModifier()){
            if(getProductItem().getSelectedModifiers().size()==1){
                return getProductItem().getSelectedModifiers().get(0).getName();
            }
        }
        return getProductItem().getName();
    }

    public String getSelectedModifiersString(){
        String result = "";
        if(getProductItem().isIDFromModifier() && getProductItem().getSelectedModifiers().size()==1){
            //Это модификатор, он расчитывался на основе чужого элемента, поэтому дополнительно показывать модификаторы не нужно
            result = "";
        }else {
            return (description!=null)&&(!description.isEmpty())?description:"";
        }
        return result;
    }


    /**
     * id, persistent and description are left out of this text.
     */
    @Override
    public String toString() {
        return  "BasketItem{" +
                "productItem=" + productItem +
                ", count=" + count +
                ", totalPrice='" + totalPrice + '\'' +
                ", beforePrice='" + beforePrice + '\''+
                ", modifiersList=" + modifiersList +
                "}";
    }

}
