/*
 * Shows the gym's customer category names on ManageListActivity's shared list screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.customer.activity;

import com.talvaza.ggmsmultigym.helper.ManageListActivity;

import org.json.JSONArray;

/**
 * Lists the customer categories of the selected gym (view_cust_cat.php).
 */
public class ManageCustCat extends ManageListActivity {

    public ManageCustCat() {
        super("Customer Category", "view_cust_cat.php");
    }

    @Override
    protected int showRows(JSONArray response) {
        // Each response object's "name" value becomes one row, and showNames's result is returned
        // as is.
        return showNames(response, "name");
    }
}
