/*
 * Only the backend file, a message text and the row format set this tab apart; rowText turns each
 * JSON entry into two lines of text.
 */
package com.talvaza.ggmsmultigym.homefragment;

import org.json.JSONObject;

/**
 * Diet tab of the member home: lists the diet assigned to the signed-in member (my_diet.php): each entry's category, time and details.
 */
public class DietFragment extends MemberListFragment {

    public DietFragment() {
        super("my_diet.php", "No diet assigned");
    }

    @Override
    protected String rowText(JSONObject object) {
        // Example: category "Breakfast", time "8:00" and details "Oats" give "Breakfast (8:00)"
        // over "Oats"; missing fields print as empty.
        return object.optString("category") + " (" + object.optString("time") + ")\n" + object.optString("details");
    }
}
