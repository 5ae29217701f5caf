/*
 * Drives the receipt management screen through its member picker and receipt list, checking the
 * results against the test server's database. Two billed members are seeded, and the screen is
 * opened from the drawer. The picker dialog's list is filtered by typing, and the one match is
 * picked. One of that member's payments is then deleted through its confirm dialog, and the test
 * checks the message, the remaining rows and the stored due and payment count.
 */
package com.talvaza.ggmsmultigym.amodule.application.receiptMgmt.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.MastersTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

public class ReceiptManagementTest extends MastersTest {

    /** A member picked by name shows its payments; deleting one (after the confirm) raises the member's due again. */
    @Test
    public void listsAMembersReceiptsAndDeletesOne() throws Exception {
        // The value returned here is the member's id in the final query. The two trailing amounts
        // appear below as the cash row of 1000 and the card row of 200.
        String asha = billedMember("Asha", "Monthly", 1500, 1000, 200);
        // A second member gives the picker's filter something to leave out, so the count of one
        // below shows the typed text filters.
        billedMember("Bala", "Yearly", 12000, 500);
        ReceiptManagement screen = fromDrawer(ReceiptManagement.class, R.id.nav_mgmtrecpt).get();
        screen.findViewById(R.id.tv_member).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) picker.findViewById(android.R.id.content);
        // The test relies on this child order: the picker's layout has the search field at child 0
        // and the result list at child 2.
        ViewGroup layout = (ViewGroup) form.getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("ash");
        ListView members = (ListView) layout.getChildAt(2);
        idleUntil(() -> members.getCount() == 1);
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        assertEquals("Asha (9800000000)", ((TextView) screen.findViewById(R.id.tv_member)).getText().toString());

        RecyclerView receipts = screen.findViewById(R.id.rv_list);
        idleUntil(() -> receipts.getChildCount() == 2);
        String today = LocalDate.now().toString();
        assertEquals(Arrays.asList(today + " | 1000 | Cash", today + " | 200 | Card"), rows(receipts));
        // Child 1 is the card row of 200, the second of the rows asserted above.
        receipts.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // The deletion goes ahead only once the positive button of the confirm dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Payment Deleted Successfully", message());
        idleUntil(() -> receipts.getChildCount() == 1);
        // 1500 billed less 1000 and 200 paid leaves 300 due. Deleting the 200 payment raises the
        // due to 500.00 and leaves one payment.
        assertEquals("500.00 1", server.value("SELECT m.due_amount || ' ' || (SELECT COUNT(*) FROM payment p WHERE p.member_id = m.id)"
                + " FROM member m WHERE m.id = ?", asha));
    }
}
