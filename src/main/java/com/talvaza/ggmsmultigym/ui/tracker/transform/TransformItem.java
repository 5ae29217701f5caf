/*
 * Holds one transformation entry as strings. The four-argument constructor fills the id, category,
 * date and image URL but leaves time null, so time is set only through setTime; the empty
 * constructor leaves every field null for filling by setters. TransformAdapter checks the image
 * URL for null and empty before loading it.
 */
package com.talvaza.ggmsmultigym.ui.tracker.transform;

/**
 * One entry of the transformation tracker: category, date, time and a photo URL (may be unset).
 */
public class TransformItem {
    private String id, category, date, time, imageUrl;

    public TransformItem() {
    }

    public TransformItem(String id, String category, String date, String imageUrl) {
        this.id = id;
        this.category = category;
        this.date = date;
        this.imageUrl = imageUrl;
    }

    public String getId() { return id; }
    public String getCategory() { return category; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getImageUrl() { return imageUrl; }
    public void setId(String id) { this.id = id; }
    public void setCategory(String category) { this.category = category; }
    public void setDate(String date) { this.date = date; }
    public void setTime(String time) { this.time = time; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
