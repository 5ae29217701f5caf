/*
 * Holds one sale's values, all as strings: id, name, address, date, total, discount, amount paid,
 * amount due and an organisation id. It is Serializable so it can be carried in an Intent or
 * Bundle.
 */
package com.talvaza.ggmsmultigym.sales.manage;

import java.io.Serializable;

public class SaleItem implements Serializable {
    private String id;
    private String name;
    private String date;
    private String address;
    private String totalAmount;
    private String discount;
    private String paid;
    /**
     * SalesAdapter treats due as a number only when it is an optional minus, digits and an
     * optional decimal part, and shows the add-payment button only when that number is above zero.
     */
    private String due;
    private String orgId;


    public String getTotalAmount() {
        return totalAmount;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDue() {
        return due;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getPaid() {
        return paid;
    }


    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }
}
