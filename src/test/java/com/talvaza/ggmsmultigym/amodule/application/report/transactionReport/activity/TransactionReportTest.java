/*
 * Checks the member transaction report and its detail screen. Invoices and payments are inserted,
 * and the summary must list each member's debit, credit and due. Tapping a member opens the
 * details, with one debit line per invoice, one credit line per payment, and the remaining due.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.transactionReport.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class TransactionReportTest extends ReportAreaTest {

    @Test
    public void aMembersBillsAndPaymentsGiveTheDueAndItsDetails() throws Exception {
        server.update("INSERT INTO member (gym_id, org_id, mem_id, prefix, name) VALUES (1, 1, '2', 'OLY', 'Asha')");
        // The figures of INV1, whose tax_include is '0', fit 10000 plan + 500 fee − 500 discount +
        // 1800 tax = 11800 debit. INV2 has tax_include '1', and its debit stays at the 3000 plan
        // amount, with the 540 of tax already inside.
        server.update("INSERT INTO invoice (gym_id, org_id, member_id, invoice_no, plan_name, entry_date, plan_amt, enrollment_fee, discount_amount,"
                + " tax_amount, tax_include) VALUES (1, 1, 1, 'INV1', 'Gold', '2026-01-05', 10000, 500, 500, 1800, '0'),"
                + " (1, 1, 2, 'INV2', 'Silver', '2026-02-01', 3000, 0, 0, 540, '1')");
        server.update("INSERT INTO payment (gym_id, org_id, member_id, amount, paid_on, invoice_no) VALUES (1, 1, 1, 5000, '2026-01-05', 'INV1'),"
                + " (1, 1, 1, 2000, '2026-01-20', 'INV1'), (1, 1, 2, 3000, '2026-02-01', 'INV2')");
        TransactionReport screen = fromDrawer(TransactionReport.class, R.id.nav_mem_trans);
        RecyclerView list = screen.findViewById(R.id.rv_report);
        // There are two rows: Asha, inserted here, and member 1, whose invoice and payments are
        // inserted above.
        idleUntil(() -> list.getChildCount() == 2);
        // Ravi's credit is 5000 + 2000 = 7000, which leaves 11800 − 7000 = 4800 due. Asha's single
        // payment of 3000 leaves a due of 0.
        assertEquals(Arrays.asList("Asha (OLY2) | Due: 0 | Debit: 3000   Credit: 3000", "Ravi Kumar (OLY1) | Due: 4800 | Debit: 11800   Credit: 7000"),
                rows(list));

        // Child 1 is Ravi's row, second in the expected order.
        list.getChildAt(1).performClick();
        DetailsTransReport details = start(DetailsTransReport.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView entries = details.findViewById(R.id.rv_report);
        idleUntil(() -> entries.getChildCount() == 3);
        assertEquals(Arrays.asList("Debit  INV1 (Gold) | 11800 | 2026-01-05   Amount: 10000   Tax: 1800",
                "Credit  INV1 (Gold) | 5000 | 2026-01-05   Amount: 5000   Tax: -", "Credit  INV1 (Gold) | 2000 | 2026-01-20   Amount: 2000   Tax: -"),
                rows(entries));
        // The detail screen shows the due as a decimal, unlike the summary row.
        assertEquals("4800.0", ((TextView) details.findViewById(R.id.tv_due)).getText().toString());
    }
}
