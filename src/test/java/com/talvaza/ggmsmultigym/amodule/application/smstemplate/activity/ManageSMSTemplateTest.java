/*
 * Covers the template manager's SMS and WhatsApp tabs. One test adds, edits and deletes a WhatsApp
 * template through the AddSMSTemp form and checks sms_template after each step. The other checks
 * that deleting an SMS template removes only the SMS row that has that type. The submit and
 * confirm helpers wrap the form entry and the delete dialog.
 */
package com.talvaza.ggmsmultigym.amodule.application.smstemplate.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class ManageSMSTemplateTest extends ReportAreaTest {

    @Test
    public void whatsAppTemplatesAreAddedEditedAndDeleted() throws Exception {
        ManageSMSTemplate screen = fromDrawer(ManageSMSTemplate.class, R.id.nav_smstemplate);
        RecyclerView list = screen.findViewById(R.id.rv_managesmsTemp);
        // The SMS tab opens with three templates, and "offers" is first.
        idleUntil(() -> list.getChildCount() == 3);
        assertEquals("offers", rows(list).get(0).split(" \\| ")[0]);
        screen.findViewById(R.id.rb_whatsapp).performClick();
        // Switching to WhatsApp is done once both the add button is shown and the adapter is
        // empty, since no 'wsms' template exists yet.
        idleUntil(() -> shown(screen.findViewById(R.id.fabadd_temp)) && list.getAdapter().getItemCount() == 0);

        screen.findViewById(R.id.fabadd_temp).performClick();
        AddSMSTemp add = start(AddSMSTemp.class, shadowOf(screen).getNextStartedActivity());
        submit(add, "Renewal", "Your plan ends soon");
        // Concatenating type and content checks both columns in one value, and the channel filter
        // shows that the form saved under the tab that was selected.
        assertEquals("Renewal=Your plan ends soon", server.value("SELECT type || '=' || content FROM sms_template WHERE channel = 'wsms'"));

        // After saving, the form starts a fresh manager that opens on the SMS tab again (three
        // rows), so WhatsApp has to be picked once more.
        ManageSMSTemplate again = start(ManageSMSTemplate.class, shadowOf(add).getNextStartedActivity());
        RecyclerView whatsApp = again.findViewById(R.id.rv_managesmsTemp);
        idleUntil(() -> whatsApp.getChildCount() == 3);
        again.findViewById(R.id.rb_whatsapp).performClick();
        idleUntil(() -> whatsApp.getChildCount() == 1);
        assertEquals("Renewal | Your plan ends soon | Edit | Delete", rows(whatsApp).get(0));
        whatsApp.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        // The edit link starts the form through the application context, so the intent is read
        // from the application's shadow.
        AddSMSTemp edit = start(AddSMSTemp.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The edit form arrives prefilled with the stored content.
        assertEquals("Your plan ends soon", ((EditText) edit.findViewById(R.id.et_smstempContent)).getText().toString());
        submit(edit, "Renewal", "Renew today");
        // The edit overwrites the content under the same header instead of adding a second
        // WhatsApp row.
        assertEquals("Renewal=Renew today", server.value("SELECT type || '=' || content FROM sms_template WHERE channel = 'wsms'"));

        whatsApp.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // The confirmation quotes the template's type.
        confirm("Do you want to Delete 'Renewal' ?");
        // The adapter count is used because an empty list has no children to wait on.
        idleUntil(() -> whatsApp.getAdapter().getItemCount() == 0);
        assertEquals("0", server.value("SELECT COUNT(*) FROM sms_template WHERE channel = 'wsms'"));
    }

    @Test
    public void deletingAnSmsTemplateDeletesItFromTheSmsList() throws Exception {
        // This WhatsApp row shares the type 'offers' with the first SMS template, so deleting by
        // type alone would remove both.
        server.update("INSERT INTO sms_template (gym_id, channel, type, content) VALUES (1, 'wsms', 'offers', 'WhatsApp offer')");
        ManageSMSTemplate screen = fromDrawer(ManageSMSTemplate.class, R.id.nav_smstemplate);
        RecyclerView list = screen.findViewById(R.id.rv_managesmsTemp);
        idleUntil(() -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        confirm("Do you want to Delete 'offers' ?");
        idleUntil(() -> list.getChildCount() == 2);
        // The two remaining SMS rows keep their order.
        assertEquals(Arrays.asList("holiday", "other"), Arrays.asList(rows(list).get(0).split(" \\| ")[0], rows(list).get(1).split(" \\| ")[0]));
        // Only the WhatsApp 'offers' row survives the delete.
        assertEquals("wsms", server.value("SELECT LISTAGG(channel) FROM sms_template WHERE type = 'offers'"));
    }

    /**
     * Fills header and content and submits, then waits until the form is finishing, which is how a
     * completed save shows here.
     */
    private static void submit(AddSMSTemp form, String header, String content) {
        ((EditText) form.findViewById(R.id.et_smstempHeader)).setText(header);
        ((EditText) form.findViewById(R.id.et_smstempContent)).setText(content);
        form.findViewById(R.id.btn_submit).performClick();
        idleUntil(form::isFinishing);
    }

    /**
     * The message must match exactly before the positive button is pressed, so a wrong dialog
     * fails the assertion instead of being confirmed.
     */
    private static void confirm(String question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
