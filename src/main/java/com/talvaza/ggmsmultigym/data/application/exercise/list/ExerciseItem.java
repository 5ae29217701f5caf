/*
 * One class serves two levels. An exercise entry uses id, categoryName, workout, orgId and
 * videoLinks, while each element of videoLinks uses only the three video fields. Every field is a
 * plain string or list with getters and setters and no checks, and the nested links are serialized
 * along with the entry.
 */
package com.talvaza.ggmsmultigym.data.application.exercise.list;

import java.io.Serializable;
import java.util.List;

/**
 * An exercise entry (category, workout text, video links) or one of its video links (title, url,
 * note). Passed whole to the edit screen as the "exData" extra.
 */
public class ExerciseItem implements Serializable {
    private String id;
    private String categoryName;
    private String workout;
    private String orgId;
    private List<ExerciseItem> videoLinks;
    private String videoTitle;
    private String videoUrl;
    private String videoNote;

    /**
     * This is the only constructor and it sets the video fields, so an exercise entry is also
     * built through it and filled with setters afterwards.
     */
    public ExerciseItem(String videoTitle, String videoUrl, String videoNote) {
        this.videoTitle = videoTitle;
        this.videoUrl = videoUrl;
        this.videoNote = videoNote;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getWorkout() {
        return workout;
    }

    public void setWorkout(String workout) {
        this.workout = workout;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public List<ExerciseItem> getVideoLinks() {
        return videoLinks;
    }

    /**
     * Stores the caller's list itself, so later edits to its items, such as those ExerciseAdapter
     * makes, show through this entry.
     */
    public void setVideoLinks(List<ExerciseItem> videoLinks) {
        this.videoLinks = videoLinks;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoNote() {
        return videoNote;
    }

    public void setVideoNote(String videoNote) {
        this.videoNote = videoNote;
    }
}
