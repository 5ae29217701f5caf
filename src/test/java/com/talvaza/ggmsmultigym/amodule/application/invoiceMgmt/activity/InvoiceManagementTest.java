/*
 * Checks the invoice management screen reached from the drawer. It lists the branch's bills newest
 * first, showing date, number, plan, member, amount paid and payment methods. A search filters the
 * rows without regard to case. A confirmed delete keeps the bill as a dimmed row and clears its
 * member's due.
 */
package com.talvaza.ggmsmultigym.amodule.application.invoiceMgmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

public class InvoiceManagementTest extends MastersTest {

    /** Lists the branch's bills with what was paid and how; a deleted bill stays dimmed and leaves its member's due. */
    @Test
    public void listsTheBillsAndDeletesOne() throws Exception {
        String asha = billedMember("Asha", "Monthly", 1500, 1000, 200);
        billedMember("Bala", "Yearly", 12000);
        String today = LocalDate.now().toString();
        InvoiceManagement screen = fromDrawer(InvoiceManagement.class, R.id.nav_mgmtinv).get();
        RecyclerView invoices = screen.findViewById(R.id.rv_list);
        idleUntil(() -> invoices.getChildCount() == 2);
        // The first bill's listed 1200 equals 1000 + 200; the other bill shows 0 paid, with "-"
        // for no payment method.
        assertEquals(Arrays.asList(today + " | INV2 (Yearly) | Bala | 0 (-)", today + " | INV1 (Monthly) | Asha | 1200 (Card, Cash)"), rows(invoices));

        ((EditText) screen.findViewById(R.id.et_search)).setText("asha");
        // Idles so the search field's change is applied to the list before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(today + " | INV1 (Monthly) | Asha | 1200 (Card, Cash)"), rows(invoices));

        // 1500 − 1200 paid leaves 300 due before the delete.
        assertEquals("300", server.value("SELECT due_amount FROM member WHERE id = ?", asha));
        invoices.getChildAt(0).findViewById(R.id.iv_delete_inv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Invoice deleted successfully", message());
        idleUntil(() -> invoices.getChildCount() == 1 && shown(invoices.getChildAt(0).findViewById(R.id.iv_deleted_mem)));
        // The deleted bill's row stays in the list, faded to 0.3 alpha.
        assertEquals(0.3f, invoices.getChildAt(0).findViewById(R.id.rl_main).getAlpha(), 0.001);
        // The invoice is flagged as deleted rather than removed, and the member's due drops to
        // 0.00.
        assertEquals("1 0.00", server.value("SELECT i.deleted || ' ' || m.due_amount FROM invoice i JOIN member m ON m.id = i.member_id"
                + " WHERE m.id = ?", asha));

        invoices.getChildAt(0).findViewById(R.id.iv_delete_inv).performClick();
        assertEquals("Invoice is already deleted", message());
        // A second tap on a deleted bill only shows a message; the latest dialog is still the
        // first confirmation.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == confirm);
    }
}
