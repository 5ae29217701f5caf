/*
 * Plain holder for one website product, with every field a string set through setters. The class
 * has only the default constructor and no checks.
 */
package com.talvaza.ggmsmultigym.data.website.product.model;

import java.io.Serializable;

/**
 * One product of the gym's website (api/manage_product.php). image is the full URL of the picture;
 * a URL ending in "/" means there is none. Serializable, as it travels as the "productdata" extra.
 */
public class ProductModel implements Serializable {
    private String id;
    private String name;
    private String content;
    /**
     * categoryId and categoryName are stored side by side, and nothing here keeps them in step, so
     * each must be set on its own.
     */
    private String categoryId;
    private String categoryName;
    /**
     * Nothing here tests for the trailing "/", so the code that reads this value must make that
     * test before loading the picture.
     */
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
