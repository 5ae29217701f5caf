/*
 * Bean for one exercise. Only id and title can be read back, and ExerciseAdapter2 uses them as the
 * selection key and the tick label.
 */
package com.talvaza.ggmsmultigym.core.application.exercise.adapter;

/**
 * One exercise of a category's plan (view_exerciseplan.php items): id, title, video url and
 * description.
 */
public class ExerciseItem {
    private String id;
    private String title;
    private String url;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
