/*
 * Checks the staff chat flow: the chat list shows this staff member's conversations, and an entry
 * opens ChatActivity. A reply sent while two refreshes overlap must show once and be stored as
 * from the staff. texts reads the message texts in the order laid out.
 */
package com.talvaza.ggmsmultigym.amodule.application.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.ReportAreaTest;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatHistoryTest extends ReportAreaTest {

    @Test
    public void theStaffAnswersAMemberFromTheChatListAndSeesEachMessageOnce() throws Exception {
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name) VALUES (1, 1, '2', 'Asha')");
        // One live message with no staff set and one direct message to another staff id; only the
        // live one belongs in this staff member's list.
        server.update("INSERT INTO chat (member_id, staff_id, from_member, chat_message, chat_type) VALUES"
                + " (1, NULL, TRUE, 'Is the pool open?', 'live'), (2, 100002, TRUE, 'For another trainer', 'direct')");
        ChatHistory list = fromDrawer(ChatHistory.class, R.id.nav_chat);
        RecyclerView chats = list.findViewById(R.id.rv_list);
        idleUntil(() -> chats.getAdapter() != null);
        assertEquals(1, chats.getChildCount());
        assertEquals("Ravi Kumar", ((TextView) chats.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Is the pool open?", ((TextView) chats.getChildAt(0).findViewById(R.id.tv_detail)).getText().toString());

        chats.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = controller.get();
        RecyclerView messages = chat.findViewById(R.id.rv_list);
        idleUntil(() -> messages.getChildCount() == 1);
        ((EditText) chat.findViewById(R.id.et_message)).setText("  Yes, till 9 pm ");
        // The spaces around the typed text are trimmed before sending, as both the shown and the
        // stored reply check.
        chat.findViewById(R.id.iv_send).performClick();
        // loads that overlap (send, two refreshes) show each message once
        chat.getSupportActionBar().getCustomView().findViewById(R.id.tb_refresh).performClick();
        chat.getSupportActionBar().getCustomView().findViewById(R.id.tb_refresh).performClick();
        idleUntil(() -> messages.getChildCount() >= 2);
        // idleUntil answers false when its time runs out, so this asserts that no third message
        // appears within the window.
        assertEquals(false, idleUntil(() -> messages.getChildCount() > 2, 1500));
        assertEquals(Arrays.asList("Is the pool open?", "Yes, till 9 pm"), texts(messages));
        // The reply is stored for member 1 from the signed-in staff, with from_member false.
        assertEquals("1,100001,FALSE", server.value("SELECT member_id || ',' || staff_id || ',' || from_member FROM chat WHERE chat_message = 'Yes, till 9 pm'"));
        // Destroying the screen at the end keeps it from outliving the test.
        controller.destroy();
    }

    /** The texts of the messages that the conversation shows. */
    public static List<String> texts(RecyclerView messages) {
        List<String> texts = new ArrayList<>();
        // Reads the laid-out children in order, which is the order shown on screen.
        for (int i = 0; i < messages.getChildCount(); i++) {
            texts.add(((TextView) messages.getChildAt(i).findViewById(R.id.tv_message)).getText().toString());
        }
        return texts;
    }
}
