/*
 * Holds one product's values as plain strings, including prices, stock flag and quantity, which
 * ProductAdapter parses when it shows rows and builds cart entries. Being Serializable lets the
 * whole object travel as an Intent extra to AddProduct. Fields start null and are filled through
 * the setters, and the adapter calls equals on getImage, getStockable and getName, so the rows it
 * binds need those values set.
 */
package com.talvaza.ggmsmultigym.amodule.application.product;

import java.io.Serializable;

public class ProductItem implements Serializable {

    private String image;
    private String name ;
    private String productId;
    private String purchasePrice;
    /**
     * The adapter's add and remove handlers parse this with Double.parseDouble, so menu rows need
     * a numeric value here.
     */
    private String sellingPrice;
    /**
     * The adapter tests this for "1" (stock-limited, shown as YES), "0" (no limit) and "view"
     * (plus/minus controls hidden).
     */
    private String stockable;
    private String unit ;

    private String categoryName;
    private String description;
    /**
     * Handed to GymListLoader as the product's current gym ids when the assignment dialog opens.
     */
    private String gymIds;
    private String assignedGym;
    /**
     * The adapter treats only an all-digit value as a stock level; other values never show Out of
     * stock, and they block increments past the first for stockable products.
     */
    private String quantity;
    private String barcode;
    private String brandName;

    public String getBarcode() {
        return barcode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getGymIds() {
        return gymIds;
    }

    public String getAssignedGym() {
        return assignedGym;
    }

    public ProductItem() {
    }
    public String getProductId() {
        return productId;
    }

    public String getImage() {
        return image;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getName() {
        return name;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getStockable() {
        return stockable;
    }

    public String getUnit () {
        return unit;
    }

    public String getQuantity() {
        return quantity;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Ignores its argument; no field receives it.
     */
    public void setReserved(String reserved) {
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setStockable(String stockable) {
        this.stockable = stockable;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGymIds(String gymIds) {
        this.gymIds = gymIds;
    }

    public void setAssignedGym(String assignedGym) {
        this.assignedGym = assignedGym;
    }
}
