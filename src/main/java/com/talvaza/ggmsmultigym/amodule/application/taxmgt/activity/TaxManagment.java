/*
 * Builds the tax list screen. The constructor gives ManageListActivity the title and view_tax.php.
 * showRows turns each element of the JSON array it receives into a TaxItem and sets them on
 * rv_list.
 */
package com.talvaza.ggmsmultigym.amodule.application.taxmgt.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxAdapter;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxItem;
import com.talvaza.ggmsmultigym.helper.ManageListActivity;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the taxes of the selected gym (view_tax.php) with their rates.
 */
public class TaxManagment extends ManageListActivity {

    public TaxManagment() {
        super("Tax Management", "view_tax.php");
    }

    @Override
    protected int showRows(JSONArray response) {
        List<TaxItem> taxes = new ArrayList<>();
        // optString does not throw on a missing key, so every array element yields a row.
        for (int i = 0; i < response.length(); i++) {
            JSONObject object = response.optJSONObject(i);
            TaxItem tax = new TaxItem();
            tax.setId(object.optString("id"));
            tax.setTax(object.optString("tax"));
            tax.setPercentage(object.optString("percentage"));
            taxes.add(tax);
        }
        ((RecyclerView) findViewById(R.id.rv_list)).setAdapter(new TaxAdapter(this, taxes, "view", null, null));
        // One TaxItem is built per array element, so this equals the array length.
        return taxes.size();
    }
}
