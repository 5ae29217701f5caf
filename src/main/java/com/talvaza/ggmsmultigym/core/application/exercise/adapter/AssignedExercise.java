/*
 * Bean for one assigned plan, filled through setters and read by AssignedAdapter. Every field is
 * null until set and is passed on unchanged.
 */
package com.talvaza.ggmsmultigym.core.application.exercise.adapter;

/**
 * One exercise plan assigned to a member (view_aexeplan.php). category is the plan's key,
 * categoryName its label, and workout the assigned exercise ids as "{,id,id,".
 */
public class AssignedExercise {
    private String id;
    /**
     * Handed to the listener as orgId.
     */
    private String gymId;
    private String date;
    private String memberName;
    /**
     * Sent with edit, while memberName is shown and sent with delete.
     */
    private String memberId;
    private String categoryName;
    /**
     * Sent as the listener's workout argument, while categoryName is only shown.
     */
    private String category;
    /**
     * Sent as the listener's ids argument, in the comma form described above.
     */
    private String workout;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGymId() {
        return gymId;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getWorkout() {
        return workout;
    }

    public void setWorkout(String workout) {
        this.workout = workout;
    }
}
