/*
 * A configurable product made of sections, each holding cells that can be selected.
 * computeTotalSum adds up the selected cells according to their cell type. clone builds a new item
 * with the same structure but new cell objects, a new temporary id and no selection, so edits to
 * the copy do not reach the original's cells. tempIdProduct is random per instance, unlike id,
 * which comes from the data.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConstructorItem implements Cloneable{

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("textStart")
    private String textStart;

    @Expose
    @SerializedName("textEnd")
    private String textEnd;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    @Expose
    @SerializedName("categoryItems")
    private List<Section> sectionsList;

    /**
     * count starts at 1 and is not part of the JSON. clone does not copy it, so a copy also starts
     * at 1.
     */
    private int count=1;

    private int tempIdProduct;

    /**
     * tempIdProduct is drawn from 0 to 9999998 here, while clone draws from the full int range,
     * which may be negative.
     */
    public ConstructorItem() {
        id = -1;
        name = "";
        textStart = "";
        textEnd = "";
        imgUrl = "";
        count = 1;
        tempIdProduct = new Random().nextInt(9999999);
        // Временный id в корзине
        setSectionsList(null);
    }

    public ConstructorItem(int _id, String _name, String _textStart, String _textEnd, String _img, int _count, List<Section> _listSections){
        id = _id;
        name = _name;
        textStart = _textStart;
        textEnd = _textEnd;
        imgUrl = _img;
        count=1;
        tempIdProduct=-1;
        tempIdProduct = new Random().nextInt(9999999);
        setSectionsList(_listSections);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTempIdProduct() {
        return tempIdProduct;
    }
    public void setTempIdProduct(int tempIdProduct) {
        this.tempIdProduct = tempIdProduct;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTextStart() {
        return textStart;
    }

    public void setTextStart(String textStart) {
        this.textStart = textStart;
    }

    public String getTextEnd() {
        return textEnd;
    }

    public void setTextEnd(String textEnd) {
        this.textEnd = textEnd;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<Section> getSectionsList() {
        if (sectionsList == null) {
            sectionsList = new ArrayList<Section>();
        }
        return sectionsList;
    }

    /**
     * A null argument becomes an empty list. getSectionsList also replaces a null field, covering
     * any path that assigns the field without this setter.
     */
    public void setSectionsList(List<Section> sectionsList) {
        if(sectionsList==null){
            this.sectionsList = new ArrayList<Section>();
        }else{
            this.sectionsList = sectionsList;
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Only selected cells count. Type 3 adds price times getCountProduct(), types 1 and 2 add the
     * price once, and any other type adds nothing. Example: a selected type-1 cell at 100, a
     * selected type-2 cell at 30 and a selected type-3 cell at 50 with count 2 give 100 + 30 + 100
     * = 230. The item's own count is not applied, and an item with no sections gives 0.
     */
    public int computeTotalSum(){
        // the sum is truncated to int after each added cell
        int sum=0;
        for (Section section:getSectionsList()){
            for (SectionCell sc:section.getCellsListOfSection()){
                if(!sc.isSelected()) continue;
                switch (sc.getTypeCell()){
                    case 3:
                        sum+=(sc.getPrice())*sc.getCountProduct();
                        break;
                    case 2://checkbox выбор нескольких
                        sum+=sc.getPrice();
                        break;
                    case 1: //radiobutton
                        sum+=sc.getPrice();
                        break;
                }
            }

        }
        return sum;
    }

    @Override
    public ConstructorItem clone(){
        ConstructorItem result = new ConstructorItem();
        result.setId(this.getId());
        result.setName(this.getName());
        result.setTextStart(this.getTextStart());
        result.setTextEnd(this.getTextEnd());
        result.setImgUrl(this.getImgUrl());
        result.setTempIdProduct(new Random().nextInt());
        result.setSectionsList(new ArrayList<Section>());
        // Each Section and SectionCell is newly created, so changing the copy's selection leaves
        // the original untouched, while the strings themselves are shared.
        for( Section section :  this.getSectionsList() ){
            Section sectionCopy = new Section();
            sectionCopy.setId(section.getId());
            sectionCopy.setName(section.getName());
            sectionCopy.setRequired(section.isRequired());
            sectionCopy.setCellsListOfSection(new ArrayList<SectionCell>());
            for(SectionCell cell : section.getCellsListOfSection()){
                SectionCell cellCopy = new SectionCell();
                cellCopy.setId(cell.getId());
                cellCopy.setName(cell.getName());
                cellCopy.setDescription(cell.getDescription());
                cellCopy.setTypeCell(cell.getTypeCell());
                cellCopy.setPrice(cell.getPrice());
                cellCopy.setClickableCell(cell.isClickableCell());
                cellCopy.setMultipleSelect(cell.isMultipleSelect());
                cellCopy.setMultipleValues(cell.isMultipleValues());
                // parentSection is the copied section. The selection state and product count of
                // the cells are not copied.
                cellCopy.setParentSection(sectionCopy);
                sectionCopy.getCellsListOfSection().add(cellCopy);
            }
            result.getSectionsList().add(sectionCopy);
        }
        return result;
    }



    /**
     * The sections are left out of this text.
     */
    @Override
    public String toString() {
        return "ConstructorItem{" +
                "id=" + id +
                ", tempIdProduct=" + tempIdProduct +
                ", name='" + name + '\'' +
                ", textStart='" + textStart + '\'' +
                ", textEnd='" + textEnd + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", count=" + count +
                '}';
    }
}
