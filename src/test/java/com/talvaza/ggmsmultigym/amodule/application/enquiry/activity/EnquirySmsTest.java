package com.talvaza.ggmsmultigym.amodule.application.enquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An SMS to an enquirer (send_sms.php): stored in the SMS history and paid from the gym's SMS credit. */
public class EnquirySmsTest extends ReportAreaTest {

    private Dialog holidaySms(int credit) throws Exception {
        server.update("UPDATE gym SET sms_credit = ?, sms_used = 0 WHERE id = 1", credit);
        server.update("INSERT INTO enquiry (gym_id, org_id, name, phone, status) VALUES (1, 1, 'Meera', '9876543210', 'open')");
        ManageEnquiry screen = fromDrawer(ManageEnquiry.class, R.id.nav_enquirymgt);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.tv_sendsms).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner types = dialog.findViewById(R.id.sp_smstype);
        idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        types.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.et_holidayRsn)).setText("Diwali");
        dialog.findViewById(R.id.btn_sendSms).performClick();
        return dialog;
    }

    @Test
    public void aSentSmsIsStoredAndUsesTheCredit() throws Exception {
        holidaySms(10);
        idleUntil(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9876543210 1 1", server.value("SELECT mobile_no || ' ' || no_of_msg || ' ' || org_id FROM sms_log"));
        assertEquals(true, server.value("SELECT message FROM sms_log").startsWith("Dear Meera, we would like to inform you that due to Diwali"));
        assertEquals("1", server.value("SELECT sms_used FROM gym WHERE id = 1"));
    }

    @Test
    public void withoutCreditNothingIsSent() throws Exception {
        holidaySms(0);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not enough SMS credit: 0 left", shadowOf(alert).getMessage().toString());
        assertEquals("0 0", server.value("SELECT (SELECT COUNT(*) FROM sms_log) || ' ' || sms_used FROM gym WHERE id = 1"));
    }
}
