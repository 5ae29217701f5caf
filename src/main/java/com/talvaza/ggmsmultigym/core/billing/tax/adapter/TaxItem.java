/*
 * Carries one tax between the tax list and its screens as three strings filled through setters.
 * The rate stays text, so nothing here parses, rounds or checks it.
 */
package com.talvaza.ggmsmultigym.core.billing.tax.adapter;

import java.io.Serializable;

/**
 * One tax of the gym as view_tax.php lists it: id, name (tax) and rate in percent (percentage).
 */
public class TaxItem implements Serializable {
    private String id, tax, percentage;

    public String getId() { return id; }
    public String getTax() { return tax; }
    public String getPercentage() { return percentage; }
    public void setId(String id) { this.id = id; }
    public void setTax(String tax) { this.tax = tax; }
    public void setPercentage(String percentage) { this.percentage = percentage; }
}
