/*
 * Named category that holds a mutable list of items; both accessor pairs read and write the same
 * list field.
 */
package com.qualatra.shopassist.main.model;

import java.util.ArrayList;

public class Category {
    ArrayList<Item> items = new ArrayList<>();
    String Category;

    public Category(String Category) {
        this.Category = Category;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public String getCategory() {
        return Category;
    }

    /**
     * Alias of getItems that returns the same live list, so a change made through either accessor
     * shows in both.
     */
    public ArrayList<Item> getStoreItems() {
        return items;
    }

    public void setStoreItems(ArrayList<Item> storeItems) {
        items = storeItems;
    }
}
