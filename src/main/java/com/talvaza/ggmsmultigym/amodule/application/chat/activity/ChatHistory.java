/*
 * Lists the signed-in user's chat partners. onCreate reads the user id and gym URL from
 * "appSession", sets up a single-column list and calls loadChats. loadChats shows a "Please
 * wait..." dialog, fetches viewchats.php with type=view_users through VolleyQueue, and builds one
 * ChatHistoryItem per row for a ChatHistoryAdapter. The dialog is dismissed on both success and
 * error; on error, "No data Found" is shown through AddMember.showMessage.
 */
package com.talvaza.ggmsmultigym.amodule.application.chat.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.shared.app.chat.adapter.ChatHistoryAdapter;
import com.talvaza.ggmsmultigym.shared.app.chat.adapter.ChatHistoryItem;
import com.talvaza.olympia.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistory extends AppCompatActivity {
    String userId = "";
    String gymUrl = "";
    ProgressBar progressBar;
    TextView notFoundText;
    ImageButton newChatButton;

    RecyclerView chatList;
    ChatHistoryAdapter chatAdapter;
    /**
     * Replaced at the start of each load, so a reload does not append to the previous rows.
     */
    List<ChatHistoryItem> chats = new ArrayList<>();

    private void loadChats(){
        chats = new ArrayList<>();
        ProgressDialog dialog = new ProgressDialog(ChatHistory.this);
        dialog.setMessage("Please wait...");
        dialog.show();
        // userId is appended without encoding; a missing preference gives an empty from_user_id.
        String url = gymUrl+"/api/viewchats.php?type=view_users&from_user_id="+userId;
        JsonArrayRequest jsonRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for(int i=0;i<response.length();i++){
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Each row supplies user_id, chat_id, log_name, chat_message and
                                // timestamp, which are passed to ChatHistoryItem in that order. A
                                // row missing any of these keys throws JSONException and is
                                // skipped.
                                String chatId = jsonObject.getString("user_id");
                                String chatImage = jsonObject.getString("chat_id");
                                String chatHead = jsonObject.getString("log_name");
                                String unreadCount = jsonObject.getString("chat_message");
                                String profilePic = jsonObject.getString("timestamp");

                                ChatHistoryItem cl = new ChatHistoryItem(chatId,chatImage,chatHead,unreadCount,profilePic);
                                chats.add(cl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        chatAdapter = new ChatHistoryAdapter(chats,ChatHistory.this);
                        chatList.setAdapter(chatAdapter);
                        // The dialog is dismissed only after the adapter is set. An empty array
                        // gives an empty list and no message.
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // Shown for any Volley failure, including network errors and a body that
                        // is not a JSON array.
                        AddMember.showMessage(ChatHistory.this, "No data Found", "e");
                    }
                });
        VolleyQueue.get(this).add(jsonRequest);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen, then lets the support library handle the up action as well.
        finish();
        return super.onSupportNavigateUp();
    }
    @Override
    public void onBackPressed() {
        // Finishes directly instead of going through super.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_chat_history_1);
        getSupportActionBar().setTitle("Chat History");

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId","");
        sharedPreferences.getString("userBaseUrl","");
        gymUrl = sharedPreferences.getString("userGymUrl","");
        sharedPreferences.getString("userAType","");

        sharedPreferences.getString("selectedorgId","");
        sharedPreferences.getString("gymSubsID","");

        progressBar = (ProgressBar) findViewById(R.id.pbar);
        // The progress bar stays hidden because loadChats shows a ProgressDialog instead.
        progressBar.setVisibility(View.GONE);

        notFoundText = (TextView) findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);

        chatList = (RecyclerView) findViewById(R.id.rv_list);
        chatList.setNestedScrollingEnabled(true);
        // A span count of one makes the grid a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(), 1);
        chatList.setLayoutManager(layoutManager);

        newChatButton = (ImageButton) findViewById(R.id.new_chat);
        newChatButton.setVisibility(View.GONE);
        newChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        loadChats();
    }
}
