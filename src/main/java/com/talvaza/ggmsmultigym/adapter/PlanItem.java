/*
 * Carries one purchased plan's details as plain strings, with a getter and setter per value and no
 * parsing or checks of its own. PlanListAdapter reads these values when binding a row: it formats
 * the two dates, joins the name with the invoice number, compares the tax type, shows or hides the
 * trainer and pass views, and picks which attendance screen a QR tap opens. Because nothing is
 * converted here, every format rule lives in that adapter.
 */
package com.talvaza.ggmsmultigym.adapter;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field changes it, and instances serialized before the change then
 * fail to load.
 */
public class PlanItem implements Serializable {
    private String finalAmount;
    /**
     * Expected as yyyy-MM-dd text, the pattern the adapter parses; the same holds for startDate.
     */
    private String endDate;
    private String taxType;
    /**
     * Numeric text; the adapter shows passes only when this matches a number above zero and is not
     * the literal text null.
     */
    private String passesLeft;
    private String invNo;
    private String planName;
    private String trainerName;
    private String ptPlanId;
    private String discountAmount;
    private String dueAmount;
    private String totalAmount;
    private String paidAmount;


    private String planAmount;
    private String startDate;
    private String taxAmount;


    private String trainerPlanId;
    /**
     * The adapter uses this as a switch: an empty value makes a QR tap open MarkAttandance with
     * only the invoice number, and any other value opens PackAttandance with both trainer ids and
     * ptPlanId as well.
     */
    private String trainerId;

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setInvNo(String invNo) {
        this.invNo = invNo;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTrainerId(String trainerId) {
        this.trainerId = trainerId;
    }

    public void setTrainerName(String trainerName) {
        this.trainerName = trainerName;
    }

    public void setTrainerPlanId(String trainerPlanId) {
        this.trainerPlanId = trainerPlanId;
    }

    public String getPassesLeft() {
        return passesLeft;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public String getPtPlanId() {
        return ptPlanId;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getInvNo() {
        return invNo;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public String getTrainerId() {
        return trainerId;
    }

    public String getTrainerName() {
        return trainerName;
    }

    public String getTrainerPlanId() {
        return trainerPlanId;
    }

    public void setPassesLeft(String passesLeft) {
        this.passesLeft = passesLeft;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setRemarks(String remarks) {

    }

    public void setPtPlanId(String ptPlanId) {
        this.ptPlanId = ptPlanId;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
