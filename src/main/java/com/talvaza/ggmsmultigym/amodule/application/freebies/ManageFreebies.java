/*
 * Shows the selected gym's freebies as a list of names: the parent list screen gets the title and
 * the freebies.php view path, and showRows passes each response to showNames with the
 * freebies_name key.
 */
package com.talvaza.ggmsmultigym.amodule.application.freebies;

import com.talvaza.ggmsmultigym.helper.ManageListActivity;

import org.json.JSONArray;

/**
 * Lists the freebies (gifts given with plans) of the selected gym (freebies.php, type view).
 */
public class ManageFreebies extends ManageListActivity {

    public ManageFreebies() {
        super("Manage Freebies", "freebies.php?type=view");
    }

    @Override
    protected int showRows(JSONArray response) {
        return showNames(response, "freebies_name");
    }
}
