/*
 * Carries one member invoice as display-ready strings from the code that parses the invoice list
 * to InvoiceListAdapter. Every value is text, set one by one with no parsing or checks, and unset
 * fields stay null. Being Serializable lets a whole invoice go into an Intent extra.
 */
package com.talvaza.ggmsmultigym.bmodule.application.member.invoice;

import java.io.Serializable;

/**
 * One invoice of a member as member_invoice.php lists it, with the totals worked out by the
 * caller. title is "invoice_no (plan_name)"; memberId is the member's code (mem_id) and gymId the
 * organisation that billed it; enrollmentFee is "NA" for PT and Group X plans.
 */
public class InvoiceItem implements Serializable {
    /**
     * InvoiceListAdapter reads taxIncluded as included only when it is "1", and treats only the
     * exact text "0" in dueAmount as nothing due. It takes the invoice number from title up to the
     * first " (".
     */
    private String id, memberId, gymId, entryDate, taxIncluded, title, planAmount, discount, taxAmount,
            paidAmount, enrollmentFee, planType, totalAmount, dueAmount;

    public String getId() { return id; }
    public String getMemberId() { return memberId; }
    public String getGymId() { return gymId; }
    public String getEntryDate() { return entryDate; }
    public String getTaxIncluded() { return taxIncluded; }
    public String getTitle() { return title; }
    public String getPlanAmount() { return planAmount; }
    public String getDiscount() { return discount; }
    public String getTaxAmount() { return taxAmount; }
    public String getPaidAmount() { return paidAmount; }
    public String getEnrollmentFee() { return enrollmentFee; }
    public String getPlanType() { return planType; }
    public String getTotalAmount() { return totalAmount; }
    public String getDueAmount() { return dueAmount; }
    public void setId(String id) { this.id = id; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public void setGymId(String gymId) { this.gymId = gymId; }
    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }
    public void setTaxIncluded(String taxIncluded) { this.taxIncluded = taxIncluded; }
    public void setTitle(String title) { this.title = title; }
    public void setPlanAmount(String planAmount) { this.planAmount = planAmount; }
    public void setDiscount(String discount) { this.discount = discount; }
    public void setTaxAmount(String taxAmount) { this.taxAmount = taxAmount; }
    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }
    public void setEnrollmentFee(String enrollmentFee) { this.enrollmentFee = enrollmentFee; }
    public void setPlanType(String planType) { this.planType = planType; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public void setDueAmount(String dueAmount) { this.dueAmount = dueAmount; }
}
