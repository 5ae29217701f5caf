/*
 * Exercises the member's chat with the gym: the list of conversations reached from the profile,
 * the new-message sheet, and the conversation screen. Screens are reached by clicking and then
 * launching the intent each click started. Staff replies are inserted straight into the chat
 * table. The second test seeds chats for two members and signs in staff after the member, to check
 * that the list still follows the member's session.
 */
package com.talvaza.ggmsmultigym.umodule.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.AppTest;
import com.talvaza.ggmsmultigym.amodule.application.chat.activity.ChatHistoryTest;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.ggmsmultigym.umodule.activity.UserProfile;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class MChatHistoryTest extends AppTest {

    @Test
    public void theMemberWritesToTheGymAndReadsTheAnswer() throws Exception {
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        home.findViewById(R.id.user_profile).performClick();
        UserProfile profile = start(UserProfile.class, shadowOf(home).getNextStartedActivity());
        profile.findViewById(R.id.btn_chat).performClick();
        MChatHistory list = start(MChatHistory.class, shadowOf(profile).getNextStartedActivity());
        RecyclerView chats = list.findViewById(R.id.rv_list);
        idleUntil(() -> chats.getAdapter() != null);
        // A member with no chats gets a list with an adapter but no rows.
        assertEquals(0, chats.getChildCount());

        list.findViewById(R.id.new_chat).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_message)).setText("Is the pool open?");
        sheet.findViewById(R.id.iv_send).performClick();
        // The sheet closes once the message is sent, so waiting on it orders the query after the
        // write.
        idleUntil(() -> !sheet.isShowing());
        // A first message from the member has no staff id (COALESCE turns that NULL into an empty
        // field), from_member TRUE and chat type 'live'.
        assertEquals("1,,TRUE,live", server.value("SELECT member_id || ',' || COALESCE(CAST(staff_id AS VARCHAR), '') || ',' || from_member"
                + " || ',' || chat_type FROM chat"));

        // A reply from staff 100001, stored as the server would store one.
        server.update("INSERT INTO chat (member_id, staff_id, from_member, chat_message) VALUES (1, 100001, FALSE, 'Yes, till 9 pm')");
        profile.findViewById(R.id.btn_chat).performClick();
        // The list is opened again, not refreshed, so it loads with both messages.
        MChatHistory again = start(MChatHistory.class, shadowOf(profile).getNextStartedActivity());
        RecyclerView conversations = again.findViewById(R.id.rv_list);
        idleUntil(() -> conversations.getChildCount() == 2);
        // Newest first: the reply heads the list under its staff sender's title, and the member's
        // own message sits under the gym's title.
        assertEquals("Gym Admin: Yes, till 9 pm", row(conversations, 0));
        assertEquals("Olympia Fitness: Is the pool open?", row(conversations, 1));

        conversations.getChildAt(0).performClick();
        // The row click's intent is read from the application's shadow, and the activity is built
        // through a controller so that it can be destroyed at the end.
        ActivityController<MChatActivity> controller = Robolectric.buildActivity(MChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MChatActivity chat = controller.get();
        RecyclerView messages = chat.findViewById(R.id.rv_list);
        idleUntil(() -> messages.getChildCount() == 2);
        ((EditText) chat.findViewById(R.id.et_message)).setText("Thanks");
        chat.findViewById(R.id.iv_send).performClick();
        // The refresh button sits in the action bar's custom view.
        chat.getSupportActionBar().getCustomView().findViewById(R.id.tb_refresh).performClick();
        idleUntil(() -> messages.getChildCount() == 3);
        // Once there are three rows, a further 1.5 s wait must not see a fourth, so sending and
        // then refreshing show 'Thanks' exactly once.
        assertEquals(false, idleUntil(() -> messages.getChildCount() > 3, 1500));
        // The conversation lists messages oldest first, the reverse of the list screen.
        assertEquals(Arrays.asList("Is the pool open?", "Yes, till 9 pm", "Thanks"), ChatHistoryTest.texts(messages));
        // The member's reply inside a conversation is addressed to the staff member who answered,
        // here 100001.
        assertEquals("100001", server.value("SELECT staff_id FROM chat WHERE chat_message = 'Thanks'"));
        controller.destroy();
    }

    /** The member's list stays his after a staff login, whatever the order of the sign-ins. */
    @Test
    public void theMembersListStaysHisAfterAStaffSignIn() throws Exception {
        // A second member in the same gym and org.
        server.update("INSERT INTO member (gym_id, org_id, mem_id, name) VALUES (1, 1, '2', 'Asha')");
        // One unanswered chat per member, so a list filtered by member holds exactly one row.
        server.update("INSERT INTO chat (member_id, staff_id, from_member, chat_message) SELECT id, NULL, TRUE, name || ' asks' FROM member");
        UserHome home = start(UserHome.class, signIn("member", "member123", true));
        // The staff sign-in comes after the member's, and its intent is never started.
        signIn("admin", "admin123", false);
        RecyclerView chats = start(MChatHistory.class, fromProfile(home, R.id.btn_chat)).findViewById(R.id.rv_list);
        idleUntil(() -> chats.getAdapter() != null);
        // Only the first member's chat is listed, although the server holds one for each member.
        assertEquals(1, chats.getChildCount());
        assertEquals("Olympia Fitness: Ravi Kumar asks", row(chats, 0));
    }

    /**
     * Joins the title and detail of the child at a position with ': '. Positions count on-screen
     * children, which match adapter positions while every row fits on screen.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_title)).getText() + ": "
                + ((TextView) list.getChildAt(position).findViewById(R.id.tv_detail)).getText();
    }
}
