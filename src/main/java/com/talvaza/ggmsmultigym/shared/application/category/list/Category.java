/*
 * Holds one product category as strings, filled by setters from the category list response.
 * CategoryAdapter reads the id and name, which it reports when a category is selected, and the gym
 * names, which it shows. No value is parsed here.
 */
package com.talvaza.ggmsmultigym.shared.application.category.list;

/**
 * One product category as product_cat.php lists it: id, name (product_cat), image (product_img),
 * the ids of the gyms it is assigned to (gym_id) and their names (gym_names).
 */
public class Category {
    private String id;
    private String name;
    private String image;
    private String gymId;
    private String gymNames;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGymNames() {
        return gymNames;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public void setGymNames(String gymNames) {
        this.gymNames = gymNames;
    }
}
