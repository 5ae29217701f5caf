/*
 * Persists a list of stock entries as one JSON array under a single key in a private preferences
 * file, using Gson. Every change reads the whole list, edits it in memory and writes the whole
 * list back, so callers address entries by their position in that stored list.
 */
package com.talvaza.ggmsmultigym.sales.manage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InventoryStore {

    public void addItem(Context context, StockEntry item) {
        // getItems returns null before anything has been saved, so the first add starts from an
        // empty list.
        List<StockEntry> items = getItems(context);
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        saveItems(context, items);
    }

    public ArrayList<StockEntry> getItems(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Inventory", Context.MODE_PRIVATE);
        if (sp.contains("add_data")) {
            String json = sp.getString("add_data", null);
            Gson gson = new Gson();
            StockEntry[] itemsArray = gson.fromJson(json, StockEntry[].class);
            // Arrays.asList gives a fixed-size list; copying it into an ArrayList lets add and
            // remove work on the result.
            return new ArrayList<>(Arrays.asList(itemsArray));
        } else {
            return null;
        }
    }

    public void removeItem(Context context, int index) {
        ArrayList<StockEntry> items = getItems(context);
        if (items != null) {
            // index must be within the stored list or remove throws, and then nothing is written
            // back.
            items.remove(index);
            saveItems(context, items);
        }
    }

    public void saveItems(Context context, List<StockEntry> items) {
        SharedPreferences sp = context.getSharedPreferences("Inventory", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(items);
        editor.putString("add_data", json);
        editor.apply();
    }

    public void updateItem(Context context, StockEntry updatedItem, int position) {
        List<StockEntry> items = getItems(context);
        if (items == null) {
            items = new ArrayList<>();
        }
        items.set(position, updatedItem);
        saveItems(context, items);
    }

}
