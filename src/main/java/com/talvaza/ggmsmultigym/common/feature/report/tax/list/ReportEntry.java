/*
 * Plain bean filled field by field through its setters, with no checks. Unset fields stay null,
 * and string concatenation in ReportAdapter shows a null date or member part as the text "null".
 */
package com.talvaza.ggmsmultigym.common.feature.report.tax.list;

import java.util.List;

/**
 * One tax report row (reports.php type=tax_report): entry date, member, invoice, its tax cells
 * (each a ReportEntry holding only taxAmount) and their total.
 */
public class ReportEntry {
    private String entryDate, memId, memPrefix, invoiceNo, taxAmount, totalTax;
    /**
     * ReportAdapter reads this list in order, so the cells must follow the tax head list for
     * amounts to sit under their heads; it may be null.
     */
    private List<ReportEntry> taxList;

    public String getEntryDate() { return entryDate; }
    public String getMemId() { return memId; }
    public String getMemPrefix() { return memPrefix; }
    public String getInvoiceNo() { return invoiceNo; }
    public String getTaxAmount() { return taxAmount; }
    public String getTotalTax() { return totalTax; }
    public List<ReportEntry> getTaxList() { return taxList; }
    public void setEntryDate(String entryDate) { this.entryDate = entryDate; }
    public void setMemId(String memId) { this.memId = memId; }
    public void setMemPrefix(String memPrefix) { this.memPrefix = memPrefix; }
    public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
    public void setTaxAmount(String taxAmount) { this.taxAmount = taxAmount; }
    public void setTotalTax(String totalTax) { this.totalTax = totalTax; }
    public void setTaxList(List<ReportEntry> taxList) { this.taxList = taxList; }
}
