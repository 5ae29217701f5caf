package com.talvaza.ggmsmultigym.amodule.application.report.taxReport.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

public class TaxReportTest extends ReportAreaTest {

    @Test
    public void splitsEachBillsTaxOverItsHeadsForAllOrADay() throws Exception {
        LocalDate today = LocalDate.now();
        server.update("INSERT INTO tax (gym_id, org_id, tax, percentage) VALUES (1, 1, 'CGST', 9), (1, 1, 'SGST', 9), (1, 1, 'Cess', 2)");
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, invoice_no, entry_date, plan_amt, tax_id, tax_amount) VALUES"
                + " (1, 1, 1, 'INV1', ?, 1000, '{,1,2,', 180), (1, 1, 1, 'INV2', ?, 1000, '{,1,2,3,', 200), (1, 1, 1, 'INV3', ?, 1000, '', 0)",
                today, today.minusDays(5), today);
        TaxReport screen = fromDrawer(TaxReport.class, R.id.nav_tax_report);
        RecyclerView heads = screen.findViewById(R.id.rv_head);
        RecyclerView list = screen.findViewById(R.id.rv_report);
        idleUntil(() -> heads.getChildCount() == 3 && list.getChildCount() == 2);
        assertEquals(Arrays.asList("OLY1  (INV1) | 180.0 | " + today + "\nTaxes:  90  90  -",
                "OLY1  (INV2) | 200.0 | " + today.minusDays(5) + "\nTaxes:  90  90  20"), rows(list));

        screen.findViewById(R.id.rb_date).performClick();
        pickDate(screen.findViewById(R.id.rel_date), today.minusDays(5));
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("OLY1  (INV2)", rows(list).get(0).split(" \\| ")[0]);
    }
}
