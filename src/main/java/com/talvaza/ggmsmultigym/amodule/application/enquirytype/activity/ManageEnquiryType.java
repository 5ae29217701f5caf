/*
 * Shows the gym's enquiry type names on ManageListActivity's shared list screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.enquirytype.activity;

import com.talvaza.ggmsmultigym.helper.ManageListActivity;

import org.json.JSONArray;

/**
 * Lists the enquiry types of the selected gym (view_enquiry_type.php).
 */
public class ManageEnquiryType extends ManageListActivity {

    public ManageEnquiryType() {
        super("Enquiry Type", "view_enquiry_type.php");
    }

    @Override
    protected int showRows(JSONArray response) {
        // Each object's "name" value becomes one row, and showNames's result is returned as is.
        return showNames(response, "name");
    }
}
