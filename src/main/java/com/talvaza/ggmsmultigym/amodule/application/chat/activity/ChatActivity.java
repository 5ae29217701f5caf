/*
 * Runs a one-to-one chat between the signed-in user and the user whose id arrives as the "chatId"
 * extra. onCreate reads the user id, gym URL and user type from "appSession", builds a custom
 * toolbar titled with the "chatHeader" extra, and does a first load. After that, a Timer polls
 * every 8 seconds, the toolbar refresh reloads on demand, and each successful send reloads too.
 * Loading and sending both call viewchats.php, told apart by the "type" value, through this
 * activity's own RequestQueue. onDestroy stops that queue together with the timer.
 */
package com.talvaza.ggmsmultigym.amodule.application.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.shared.app.chat.adapter.ChatMessage;
import com.talvaza.olympia.R;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    String userId = "";
    String gymUrl = "";

    ImageView attachButton;
    ImageView sendButton;
    EditText messageInput;

    RecyclerView.LayoutManager layoutManager;
    com.talvaza.ggmsmultigym.shared.app.chat.adapter.ChatAdapter chatAdapter;
    /**
     * Read by the timer thread to decide whether to poll, and reassigned by each load response.
     */
    List<ChatMessage> messages = new ArrayList<>();
    RecyclerView chatList;
    Timer timer;
    RequestQueue requestQueue;
    String userType = "";
    /**
     * The other participant's user id, sent as to_user_id both when loading and when sending.
     */
    String chatId;

    @Override
    public void onBackPressed() {
        // super finishes this screen, and then a ChatHistory screen is started, so back from the
        // chat opens the chat list.
        super.onBackPressed();
        Intent intent = new Intent(this, ChatHistory.class);
        startActivity(intent);
    }

    /**
     * The list is replaced when the response arrives, so loads that overlap (timer, send, refresh)
     * do not add their messages to one list.
     */
    private void loadMessages(String chatId){
        // Query values are concatenated without encoding. A null chatId becomes the text "null"
        // here.
        String url = this.gymUrl+"/api/viewchats.php?type=view&from_user_id="+userId+"&to_user_id="+chatId;

        Request<JSONArray> stringRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        messages = new ArrayList<>();
                        for(int i=0;i<response.length();i++){
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String message = jsonObject.getString("chat_message");
                                String dateTime = jsonObject.getString("timestamp");
                                // The sender's id. It shadows the userId field only inside this
                                // block.
                                String userId = jsonObject.getString("from_user_id");
                                ChatMessage chatMessage = new ChatMessage(id,message,"",dateTime,userId);
                                messages.add(chatMessage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter per response replaces the old one, then the view scrolls
                        // to the last message in the response.
                        chatAdapter = new com.talvaza.ggmsmultigym.shared.app.chat.adapter.ChatAdapter(messages,ChatActivity.this);
                        chatList.setAdapter(chatAdapter);
                        chatList.scrollToPosition(messages.size()-1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // Each attempt may wait up to 50,000 ms. retry rethrows the error, so Volley gives up
        // after the first failure instead of retrying.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }
    /**
     * Posts the text and, on success, reloads the conversation, so the new message appears from
     * the server's list rather than being added locally.
     */
    private void sendMessage(String message1, String touserId) {
        String message = message1;
        String toUserId = touserId;
        Uri.Builder builder = Uri.parse(this.gymUrl+"/api/viewchats.php").buildUpon();
        builder.appendQueryParameter("type", "send");
        builder.appendQueryParameter("message",message);
        builder.appendQueryParameter("to_user_id",toUserId);
        builder.appendQueryParameter("from_user_id",userId);
        builder.appendQueryParameter("log_by",userType);
        builder.appendQueryParameter("chat_type","direct");
        builder.build().toString();
        // POST request (method 1) with the message sent as form parameters
        Request<String> stringRequest = new StringRequest(1, this.gymUrl+"/api/viewchats.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Reloads the conversation with the recipient passed in, which is the
                        // chatId this screen shows.
                        loadMessages(touserId);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{
                // The POST body carries type=send, the message, both user ids, the sender's user
                // type as log_by, and chat_type=direct.
                Map<String,String> params = new HashMap<String, String>(); params.put("type","send");
                params.put("message",message);
                params.put("to_user_id",toUserId);
                params.put("from_user_id",userId);
                params.put("log_by",userType);
                params.put("chat_type","direct");
                return params;
            }
        };
        // Uses the same no-retry policy as loadMessages, but with a 500,000 ms timeout per
        // attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_chat);
        // This queue is created per activity, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId","");
        sharedPreferences.getString("userBaseUrl","");
        gymUrl = sharedPreferences.getString("userGymUrl","");
        userType = sharedPreferences.getString("userAType","");

        Intent intent = getIntent();
        // May be null if the extra is missing. It is then used as-is by every load, send and poll.
        chatId = intent.getStringExtra("chatId");
        String chatHeading = intent.getStringExtra("chatHeader");

        // DISPLAY_SHOW_CUSTOM alone swaps the standard title for chat_toolbar, whose views are
        // then looked up through getCustomView.
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.chat_toolbar);
        TextView heading = getSupportActionBar().getCustomView().findViewById(R.id.tb_head);
        TextView status = getSupportActionBar().getCustomView().findViewById(R.id.tb_status);
        ImageView refresh = getSupportActionBar().getCustomView().findViewById(R.id.tb_refresh);
        LinearLayout backButton = getSupportActionBar().getCustomView().findViewById(R.id.llback);
        heading.setText(chatHeading);
        status.setVisibility(View.GONE);

        // Opens ChatHistory without finishing this activity, unlike the system back path.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, ChatHistory.class);
                startActivity(intent);
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages(chatId);
            }
        });

        sendButton = (ImageView) findViewById(R.id.iv_send);
        messageInput = (EditText) findViewById(R.id.et_message);
        attachButton = (ImageView) findViewById(R.id.iv_atach);
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is rejected with a toast. Otherwise the trimmed
                // text is sent and the field is cleared at once, before the server answers.
                if(messageInput.getText().toString().trim().isEmpty()){
                    Toast.makeText(ChatActivity.this, "Please type a message",Toast.LENGTH_SHORT).show();
                }
                else{
                    sendMessage(messageInput.getText().toString().trim(),chatId);
                    messageInput.getText().clear();
                }
            }
        });

        chatList = (RecyclerView) findViewById(R.id.rv_list);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        chatList.setLayoutManager(layoutManager);
        chatList.setNestedScrollingEnabled(true);

        // The first load runs before the timer starts; the timer reloads only once messages have
        // arrived, and stops when the screen is destroyed.
        loadMessages(chatId);

        // Poll for new messages every 8 seconds once the conversation has loaded
        timer = new Timer();
        // The task runs on the Timer's own thread, starting with no delay. It only queues a
        // request, and Volley delivers the response on the main thread, where the views are
        // updated.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(messages.size() > 0){
                    loadMessages(chatId);
                }
            }
        },0, 8000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer first stops further polls from being queued. Stopping the queue
        // then halts its dispatcher threads.
        timer.cancel();
        requestQueue.stop();
        super.onDestroy();
    }
}
