/*
 * Checks the tax report: a strip of the branch's tax heads, and per bill the tax split over those
 * heads, for all bills or for one picked date. Bills with no tax ids are not listed. Each amount
 * must sit under its own head's column whatever the head ids are.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.taxReport.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class TaxReportTest extends ReportAreaTest {

    @Test
    public void splitsEachBillsTaxOverItsHeadsForAllOrADay() throws Exception {
        LocalDate today = LocalDate.now();
        // The heads take ids 1 to 3: CGST 9%, SGST 9% and Cess 2%.
        server.update("INSERT INTO tax (gym_id, org_id, tax, percentage) VALUES (1, 1, 'CGST', 9), (1, 1, 'SGST', 9), (1, 1, 'Cess', 2)");
        // tax_id lists the applied ids between commas after a leading brace. The first bill has 1
        // and 2, the second 1, 2 and 3, and the third none, so the third is not listed.
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, invoice_no, entry_date, plan_amt, tax_id, tax_amount) VALUES"
                + " (1, 1, 1, 'INV1', ?, 1000, '{,1,2,', 180), (1, 1, 1, 'INV2', ?, 1000, '{,1,2,3,', 200), (1, 1, 1, 'INV3', ?, 1000, '', 0)",
                today, today.minusDays(5), today);
        TaxReport screen = fromDrawer(TaxReport.class, R.id.nav_tax_report);
        RecyclerView heads = screen.findViewById(R.id.rv_head);
        RecyclerView list = screen.findViewById(R.id.rv_report);
        idleUntil(() -> heads.getChildCount() == 3 && list.getChildCount() == 2);
        // On 1000, CGST and SGST give 90 each and Cess gives 20. The columns run Cess, SGST, CGST,
        // and a head a bill lacks shows as -.
        assertEquals(Arrays.asList("OLY1  (INV1) | 180.0 | " + today + "\nTaxes:  -  90  90",
                "OLY1  (INV2) | 200.0 | " + today.minusDays(5) + "\nTaxes:  20  90  90"), rows(list));

        // In date mode, a date 5 days back keeps only the second bill.
        screen.findViewById(R.id.rb_date).performClick();
        pickDate(screen.findViewById(R.id.rel_date), today.minusDays(5));
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("OLY1  (INV2)", rows(list).get(0).split(" \\| ")[0]);
    }

    @Test
    public void eachAmountStandsUnderItsHeadOfTheBranch() throws Exception {
        // Limits the admin to org 1, so the org 2 VAT head stays out of the strip, which holds
        // three heads.
        server.update("UPDATE staff SET org_ids = ',1,' WHERE username = 'admin'");
        // VAT takes id 3, so Cess gets id 4, which the invoice names.
        server.update("INSERT INTO tax (gym_id, org_id, tax, percentage) VALUES (1, 1, 'CGST', 9), (1, 1, 'SGST', 9), (1, 2, 'VAT', 5), (1, 1, 'Cess', 2)");
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, invoice_no, entry_date, plan_amt, tax_id, tax_amount) VALUES"
                + " (1, 1, 1, 'INV1', CURRENT_DATE, 1000, '{,1,2,4,', 200)");
        TaxReport screen = fromDrawer(TaxReport.class, R.id.nav_tax_report);
        RecyclerView heads = screen.findViewById(R.id.rv_head);
        RecyclerView list = screen.findViewById(R.id.rv_report);
        idleUntil(() -> heads.getChildCount() == 3 && list.getChildCount() == 1);
        List<TextView> strip = new ArrayList<>();
        for (int i = 0; i < heads.getChildCount(); i++) {
            strip.add((TextView) heads.getChildAt(i));
        }
        // Child order need not match screen order, so the heads are sorted by their left edge.
        strip.sort(Comparator.comparingInt(TextView::getLeft)); // as the strip reads
        assertEquals("Cess(2%) SGST(9%) CGST(9%)", strip.stream().map(head -> head.getText().toString()).collect(Collectors.joining(" ")));
        // Cess 20, SGST 90 and CGST 90 each stand under their own head, although Cess's id is 4
        // here.
        assertEquals("OLY1  (INV1) | 200.0 | " + LocalDate.now() + "\nTaxes:  20  90  90", rows(list).get(0));
    }
}
