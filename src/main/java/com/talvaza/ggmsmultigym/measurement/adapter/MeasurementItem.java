/*
 * Serializable record for one member's measurement entry, passed whole between screens as an
 * Intent extra by MeasurementAdapter. It carries identity and date fields plus body measurements,
 * all held as Strings. Each field has a plain getter and setter with no checks or conversions. No
 * constructor is declared, so the default no-argument one is used and every field stays null until
 * its setter runs.
 */
package com.talvaza.ggmsmultigym.measurement.adapter;

import java.io.Serializable;

public class MeasurementItem implements Serializable {
    /**
     * Shown as the row id by the adapter, and the value handed to its delete listener.
     */
    private String measurementId;
    /**
     * Dates are kept as the text they arrive in; nothing here parses, validates or orders them.
     */
    private String startDate;
    private String endDate;
    /**
     * Held apart from memId; nothing in this class copies one into the other.
     */
    private String memberId;
    private String memberName;
    private String assignDate;
    private String memId;
    private String gymId;

    /**
     * Measurements are stored as raw text with no unit attached, so an empty or non-numeric value
     * is kept exactly as given.
     */
    private String leftCalves;
    private String rightCalves;
    private String forearm;
    private String leftArm;
    private String rightArm;
    private String bodyFat;
    private String leanMass;
    private String fatPercent;
    private String remark;
    private String armCircum;
    /**
     * thigh is its own field next to thighRight and thighLeft; setting one never updates the
     * others.
     */
    private String thigh;
    /**
     * calves is likewise independent of leftCalves and rightCalves.
     */
    private String calves;
    private String hips;
    private String shoulder;
    private String waist;
    private String chest;
    /**
     * navel and leftNavel are separate values with separate accessors.
     */
    private String navel;
    private String leftNavel;
    private String neck;
    private String weight;
    private String height;
    private String thighRight;
    private String thighLeft;


    public String getMemberId() { return memberId; }
    public String getHeight() {
        return height;
    }
    public String getWeight() {
        return weight;
    }
    public String getNeck() {
        return neck;
    }
    public String getChest() {
        return chest;
    }
    public String getWaist() {
        return waist;
    }
    public String getShoulder() {
        return shoulder;
    }
    public String getHips() {
        return hips;
    }
    public String getMeasurementId() {
        return measurementId;
    }
    public String getCalves() {
        return calves;
    }
    public String getThigh() {
        return thigh;
    }
    public String getRemark() {
        return remark;
    }
    public String getArmCircum() {
        return armCircum;
    }
    public String getForearm() {
        return forearm;
    }
    public String getFatPercent() {
        return fatPercent;
    }
    public String getLeanMass() {
        return leanMass;
    }
    public String getBodyFat() {
        return bodyFat;
    }
    public String getRightArm() {
        return rightArm;
    }
    public String getLeftArm() {
        return leftArm;
    }
    public String getNavel() {
        return navel;
    }
    public String getLeftNavel() {
        return leftNavel;
    }
    public String getEndDate() {
        return endDate;
    }
    public String getThighRight() {
        return thighRight;
    }
    public String getThighLeft() {
        return thighLeft;
    }
    public String getMemberName() {
        return memberName;
    }
    public String getRightCalves() {
        return rightCalves;
    }
    public String getStartDate() {
        return startDate;
    }
    public String getAssignDate() { return assignDate; }
    /**
     * mem_id, the member's display id, as opposed to memberId (member_id).
     */
    public String getMemId() { return memId; }
    /**
     * The row's gym_id, which is the record's org id.
     */
    public String getGymId() { return gymId; }
    public String getLeftCalves() {
        return leftCalves;
    }


    /**
     * Setters store the given value as is, null included, so an item is built field by field on a
     * fresh instance before it reaches the adapter.
     */
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public void setHeight(String height) {
        this.height = height;
    }
    public void setWeight(String weight) {
        this.weight = weight;
    }
    public void setNeck(String neck) {
        this.neck = neck;
    }
    public void setChest(String chest) {
        this.chest = chest;
    }
    public void setWaist(String waist) {
        this.waist = waist;
    }
    public void setShoulder(String shoulder) {
        this.shoulder = shoulder;
    }
    public void setHips(String hips) {
        this.hips = hips;
    }
    public void setMeasurementId(String measurementId) {
        this.measurementId = measurementId;
    }
    public void setCalves(String calves) {
        this.calves = calves;
    }
    public void setThigh(String thigh) { this.thigh = thigh; }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setArmCircum(String armCircum) {
        this.armCircum = armCircum;
    }
    public void setForearm(String forearm) {
        this.forearm = forearm;
    }
    public void setFatPercent(String fatPercent) {
        this.fatPercent = fatPercent;
    }
    public void setLeanMass(String leanMass) {
        this.leanMass = leanMass;
    }
    public void setBodyFat(String bodyFat) {
        this.bodyFat = bodyFat;
    }
    public void setRightArm(String rightArm) {
        this.rightArm = rightArm;
    }
    public void setLeftArm(String leftArm) {
        this.leftArm = leftArm;
    }
    public void setNavel(String navel) {
        this.navel = navel;
    }
    public void setLeftNavel(String leftNavel) {
        this.leftNavel = leftNavel;
    }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public void setThighRight(String thighRight) {
        this.thighRight = thighRight;
    }
    public void setThighLeft(String thighLeft) {
        this.thighLeft = thighLeft;
    }
    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
    public void setRightCalves(String rightCalves) {
        this.rightCalves = rightCalves;
    }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public void setAssignDate(String assignDate) { this.assignDate = assignDate; }
    public void setMemId(String memId) { this.memId = memId; }
    public void setGymId(String gymId) { this.gymId = gymId; }
    public void setLeftCalves(String leftCalves) { this.leftCalves = leftCalves; }

}
