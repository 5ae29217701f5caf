/*
 * Plain holder for one member's transaction summary, with all fields strings set through setters;
 * it is not Serializable.
 */
package com.talvaza.ggmsmultigym.feature.app.reports.transactions.adapter.summary;

/**
 * A member's transaction summary (reports.php type=transaction): debit, credit and due.
 */
public class MemberDueEntry {
    /**
     * There are three identifiers: memId with mPrefix forms the member code shown in the row, and
     * id is what MemberDueAdapter sends as "mid". Debit, credit and due stay unparsed text.
     */
    private String memberName, debit, credit, due, memId, id, mPrefix;

    public String getMemberName() { return memberName; }
    public String getDebit() { return debit; }
    public String getCredit() { return credit; }
    public String getDue() { return due; }
    public String getMemId() { return memId; }
    public String getId() { return id; }
    public String getMPrefix() { return mPrefix; }
    public void setMemberName(String memberName) { this.memberName = memberName; }
    public void setDebit(String debit) { this.debit = debit; }
    public void setCredit(String credit) { this.credit = credit; }
    public void setDue(String due) { this.due = due; }
    public void setMemId(String memId) { this.memId = memId; }
    public void setId(String id) { this.id = id; }
    public void setMPrefix(String mPrefix) { this.mPrefix = mPrefix; }
}
