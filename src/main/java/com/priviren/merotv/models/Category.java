/*
 * Holds a category's id and name, fixed at construction, plus its list of Page items, which stays
 * null until setItems is called.
 */
package com.priviren.merotv.models;

import java.util.List;

public class Category {

    private int id;
    private String name;
    private List<Page> items;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public List<Page> getItems() {
        return items;
    }

    public void setItems(List<Page> items) {
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
