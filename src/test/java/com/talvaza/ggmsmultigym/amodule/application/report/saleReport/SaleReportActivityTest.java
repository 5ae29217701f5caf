/*
 * Checks that one screen class serves both the sale and the purchase report, as chosen by the
 * drawer item. The title and the row layout differ: sale rows show the member's prefixed id,
 * mobile and address, while purchase rows do not.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.saleReport;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.util.Arrays;

public class SaleReportActivityTest extends ReportAreaTest {

    @Test
    public void theSaleAndPurchaseReportsListTheirBillsWithNameAndIdInTheirPlaces() throws Exception {
        // bill_type out is a sale and in is a purchase. The sale names member 1, whose prefixed id
        // OLY1 appears in its row.
        server.update("INSERT INTO pos_entry (gym_id, org_id, bill_type, entry_date, c_name, c_mobile, c_address, member_id, total) VALUES"
                + " (1, 1, 'out', '2026-03-01', 'Ravi Kumar', '9000000100', 'Pune', 1, 1500), (1, 1, 'in', '2026-03-02', 'Supplier Co', '', '', NULL, 800)");
        // The sale of 1500 received 1000, leaving 500 in the last column. The purchase of 800 is
        // fully paid, leaving 0.
        server.update("INSERT INTO pos_payment (pos_id, amount, entry_date) VALUES (1, 1000, '2026-03-01'), (2, 800, '2026-03-02')");
        SaleReportActivity sales = fromDrawer(SaleReportActivity.class, R.id.nav_sale_report);
        assertEquals("Sale Report", sales.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("1 | Ravi Kumar | OLY1 | 9000000100 | Pune | 2026-03-01 | 1500 | 1000 | 500"), rows(sales));
        // main, kept by fromDrawer, lets a second drawer item start the screen again.
        SaleReportActivity purchases = start(SaleReportActivity.class, tapDrawer(main, R.id.nav_purchase_report));
        assertEquals("Purchase Report", purchases.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("1 | Supplier Co | 2026-03-02 | 800 | 800 | 0"), rows(purchases));
    }

    private static java.util.List<String> rows(SaleReportActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_report);
        // Each report holds exactly one bill.
        idleUntil(() -> list.getChildCount() == 1);
        return rows(list);
    }
}
