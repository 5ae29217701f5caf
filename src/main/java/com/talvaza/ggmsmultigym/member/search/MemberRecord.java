/*
 * Carries one member's profile, plan and payment values as plain strings with no parsing or
 * checks, so dates and amounts keep whatever text the server sent. Setters are named after the
 * server's keys and getters after what screens show, so the two names differ for many fields. A
 * value stored through a setter is read back only through its paired getter. Nothing derives one
 * field from another.
 */
package com.talvaza.ggmsmultigym.member.search;

import java.io.Serializable;

/**
 * One member as the member lists (view_member.php, search_member.php, usearch_member.php) return
 * it. The setters carry the server's key names; each field has one getter, which every screen
 * reads. Serializable, because screens hand it on as an Intent extra ("memberData", "mData",
 * "memberDataProfile"). Fields stay null until set.
 */
public class MemberRecord implements Serializable {

    /**
     * Setter-to-getter pairs whose names differ include setMemId to getMemberId, setCellPhone to
     * getPhone, setGmail to getEmail, setId1 to setId3 to getDocOne to getDocThree, setUid to
     * getUniqueId, setReferred to getReferredBy, setBatch to getBatchId, setGymId to getOrgId,
     * setPrefixName to getGymPrefix, setDuo to getPlanDuration, setAmount to getFinalAmount,
     * setVerify to getVerified, setTrash to getBlockedDate, setDate to getEntryDate and
     * setLogDetails to getLoggedBy.
     */
    private String id, memId, memberName, memberAddress, cellPhone, homePhone, gmail, gender, dob,
            marriageAnniversary, vip, image, id1, id2, id3, uid, companyName, compGst, designation,
            emergencyName, emergencyPhone, referred, remark, batch, gymId, prefixName, planId, planName,
            duo, startDate, expiryDate, freezeDate, amount, paidAmount, dueAmount, invoiceNo, receiptNo,
            receiptPt, passLeft, verify, trash, date, logDetails, paymentMethod;

    // gym_id is the organisation (gym branch) the member belongs to; trash holds the date the
    // member was blocked, or "null"; date is the joining (entry) date; paymentMethod is set by no list.

    public String getId() { return id; }
    /**
     * getId and getMemberId read two separate fields, set by setId and setMemId; one is not
     * derived from the other.
     */
    public String getMemberId() { return memId; }
    public String getName() { return memberName; }
    public String getAddress() { return memberAddress; }
    public String getPhone() { return cellPhone; }
    public String getHomePhone() { return homePhone; }
    public String getEmail() { return gmail; }
    public String getGender() { return gender; }
    public String getDob() { return dob; }
    public String getAnniversary() { return marriageAnniversary; }
    public String getVip() { return vip; }
    public String getImage() { return image; }
    public String getDocOne() { return id1; }
    public String getDocTwo() { return id2; }
    public String getDocThree() { return id3; }
    public String getUniqueId() { return uid; }
    public String getCompanyName() { return companyName; }
    public String getCompanyGst() { return compGst; }
    public String getDesignation() { return designation; }
    public String getEmergencyName() { return emergencyName; }
    public String getEmergencyNumber() { return emergencyPhone; }
    public String getReferredBy() { return referred; }
    public String getRemark() { return remark; }
    public String getBatchId() { return batch; }
    public String getOrgId() { return gymId; }
    public String getGymPrefix() { return prefixName; }
    public String getPlanId() { return planId; }
    public String getPlanName() { return planName; }
    public String getPlanDuration() { return duo; }
    public String getStartDate() { return startDate; }
    public String getExpiryDate() { return expiryDate; }
    /**
     * Final, paid and due amounts are independent strings; no method here computes due from final
     * minus paid, so a caller that changes one must set the others itself.
     */
    public String getFinalAmount() { return amount; }
    public String getPaidAmount() { return paidAmount; }
    public String getDueAmount() { return dueAmount; }
    public String getInvoiceNo() { return invoiceNo; }
    public String getReceiptNo() { return receiptNo; }
    public String getReceiptPt() { return receiptPt; }
    public String getPassLeft() { return passLeft; }
    public String getVerified() { return verify; }
    /**
     * Because trash may hold the text "null" rather than Java null, a caller testing whether a
     * member is blocked must check for both.
     */
    public String getBlockedDate() { return trash; }
    public String getEntryDate() { return date; }
    public String getLoggedBy() { return logDetails; }
    /**
     * No method in this class assigns paymentMethod, so this getter returns null.
     */
    public String getPaymentMethod() { return paymentMethod; }
    /**
     * Each setter only stores its argument; passing null simply clears the field.
     */
    public void setId(String id) { this.id = id; }
    public void setMemId(String memId) { this.memId = memId; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public void setMemberAddress(String memberAddress) { this.memberAddress = memberAddress; }
    public void setCellPhone(String cellPhone) { this.cellPhone = cellPhone; }
    public void setHomePhone(String homePhone) { this.homePhone = homePhone; }
    public void setGmail(String gmail) { this.gmail = gmail; }
    public void setGender(String gender) { this.gender = gender; }
    public void setDob(String dob) { this.dob = dob; }
    public void setMarriageAnniversary(String marriageAnniversary) { this.marriageAnniversary = marriageAnniversary; }
    public void setVip(String vip) { this.vip = vip; }
    public void setImage(String image) { this.image = image; }
    public void setId1(String id1) { this.id1 = id1; }
    public void setId2(String id2) { this.id2 = id2; }
    public void setId3(String id3) { this.id3 = id3; }
    public void setUid(String uid) { this.uid = uid; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public void setCompGst(String compGst) { this.compGst = compGst; }
    public void setDesignation(String designation) { this.designation = designation; }
    public void setEmergencyName(String emergencyName) { this.emergencyName = emergencyName; }
    public void setEmergencyPhone(String emergencyPhone) { this.emergencyPhone = emergencyPhone; }
    public void setReferred(String referred) { this.referred = referred; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setBatch(String batch) { this.batch = batch; }
    public void setGymId(String gymId) { this.gymId = gymId; }
    public void setPrefixName(String prefixName) { this.prefixName = prefixName; }
    public void setPlanId(String planId) { this.planId = planId; }
    public void setPlanName(String planName) { this.planName = planName; }
    public void setDuo(String duo) { this.duo = duo; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public void setFreezeDate(String freezeDate) { this.freezeDate = freezeDate; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setPaidAmount(String paidAmount) { this.paidAmount = paidAmount; }
    public void setDueAmount(String dueAmount) { this.dueAmount = dueAmount; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public void setReceiptNo(String receiptNo) { this.receiptNo = receiptNo; }
    public void setReceiptPt(String receiptPt) { this.receiptPt = receiptPt; }
    public void setPassLeft(String passLeft) { this.passLeft = passLeft; }
    public void setVerify(String verify) { this.verify = verify; }
    public void setTrash(String trash) { this.trash = trash; }
    public void setDate(String date) { this.date = date; }
    public void setLogDetails(String logDetails) { this.logDetails = logDetails; }

}
