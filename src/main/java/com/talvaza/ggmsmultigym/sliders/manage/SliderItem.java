/*
 * Holds one home-slider entry's id, name, two headings, image URL and status as strings. It is
 * Serializable so SliderAdapter can put the whole object into an Intent extra for the edit screen.
 */
package com.talvaza.ggmsmultigym.sliders.manage;

import java.io.Serializable;

public class SliderItem implements Serializable {
    private String id;
    private String heading;
    private String heading1;
    /**
     * Loaded by Picasso in SliderAdapter without caching and shrunk to at most 400x250.
     */
    private String imageUrl;
    private String name;
    private String status;

    public String getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public String getHeading1() {
        return heading1;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setHeading1(String heading1) {
        this.heading1 = heading1;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
