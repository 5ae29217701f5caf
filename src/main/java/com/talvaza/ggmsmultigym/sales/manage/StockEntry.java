/*
 * Holds one inventory item's id, name, category, price, quantity and unit as strings;
 * InventoryStore saves lists of these through Gson, which reads and fills the fields directly.
 * There are no setters, so a change means building a new entry and passing it to
 * InventoryStore.updateItem.
 */
package com.talvaza.ggmsmultigym.sales.manage;

import java.io.Serializable;

public class StockEntry implements Serializable {

    private String itemId;
    private String itemName;
    private String category;

    private String price;
    private String quantity;
    private String unit;

    public StockEntry(String itemId, String itemName, String category, String itemDescription, String price, String quantity, String unit) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.category = category;

        this.price = price;
        this.quantity = quantity;
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCategory() {
        return category;
    }

    public String getItemName() {
        return itemName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
