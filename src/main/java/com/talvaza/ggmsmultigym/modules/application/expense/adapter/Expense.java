/*
 * Holds one expense record and, by reusing the same class, each of its line items. A parent
 * expense fills the header fields and carries its items as a list of Expense objects, while each
 * item fills only the item and user fields. Plain setters let a parser fill instances field by
 * field, and ExpenseAdapter and ExpenseItemAdapter read them back through the getters for display.
 */
package com.talvaza.ggmsmultigym.modules.application.expense.adapter;

import java.util.List;

/**
 * One expense of expenses.php (exp_id, gym_id, date, title, sum_amount and its items), or one of
 * its items (title, description, amount, user_name, user_id), which use the item fields.
 */
public class Expense {
    /**
     * Every value, including amounts and dates, is kept as the string received, so nothing is
     * parsed or checked here; the adapters only format values for display.
     */
    private String expId;
    private String gymId;
    private String date;
    private String title;
    private String sumAmount;
    /**
     * Stays null until setItems is called; ExpenseItemAdapter calls size() on the list it is
     * given, so a list passed to it from here must be non-null.
     */
    private List<Expense> items;
    private String itemId;
    private String itemTitle;
    private String itemDescription;
    private String itemAmount;
    private String userName;
    private String userId;

    public String getExpId() {
        return expId;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getSumAmount() {
        return sumAmount;
    }

    public List<Expense> getItems() {
        return items;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public String getUserName() {
        return userName;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSumAmount(String sumAmount) {
        this.sumAmount = sumAmount;
    }

    public void setItems(List<Expense> items) {
        this.items = items;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
