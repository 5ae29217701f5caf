/*
 * Checks that the tax list shows only branch 1's taxes, each as its name with the rate in
 * brackets. A whole rate prints without decimals (9%) and a fractional one keeps them (9.5%).
 */
package com.talvaza.ggmsmultigym.amodule.application.taxmgt.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.Arrays;

public class TaxManagmentTest extends MastersTest {

    @Test
    public void listsTheBranchsTaxesWithTheirRates() throws Exception {
        // The third tax belongs to branch 2 and must not be listed.
        server.update("INSERT INTO tax (gym_id, org_id, tax, percentage) VALUES (1, 1, 'CGST', 9), (1, 1, 'SGST', 9.5), (1, 2, 'East tax', 5)");
        RecyclerView taxes = fromDrawer(TaxManagment.class, R.id.nav_taxmgt).get().findViewById(R.id.rv_list);
        // Waiting for exactly two rows shows that branch 2's tax was excluded.
        idleUntil(() -> taxes.getChildCount() == 2);
        assertEquals(Arrays.asList("CGST (9%)", "SGST (9.5%)"), rows(taxes));
    }
}
