/*
 * Shows one conversation between the logged-in member and another party, and lets the member post
 * to it. Session preferences supply the gym server URL and the member id, and the launching intent
 * supplies chatId and the header text. loadChats fetches the whole conversation and rebuilds the
 * list. sendMessage posts one message and then calls loadChats, and a Timer repeats loadChats
 * every eight seconds. Every request goes through one RequestQueue owned by the activity, which
 * onDestroy stops after cancelling the timer.
 */
package com.talvaza.ggmsmultigym.umodule.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.ggmsmultigym.shared.app.chat.adapter.ChatAdapter;
import com.talvaza.ggmsmultigym.shared.app.chat.adapter.ChatMessage;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MChatActivity extends AppCompatActivity {
    /**
     * userId and gymUrl fall back to empty strings when the session has no value; chatId comes
     * from the intent and is sent as to_user_id in every request.
     */
    String userId = "",gymUrl = "",chatId;
    EditText messageInput;
    ImageView sendButton, attachButton;
    ChatAdapter chatAdapter;
    RecyclerView recyclerView;
    /**
     * Replaced by a new list on every successful load, so the adapter is rebuilt rather than
     * updated.
     */
    List<ChatMessage> messages = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    Timer timer;
    /**
     * Sent as log_by with every message.
     */
    String logBy="member";
    /**
     * Created in onCreate before the first loadChats call, which adds to it.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_chat);
        SharedPreferences pref = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        pref.getString("userBaseUrl", "");
        gymUrl = pref.getString("userGymUrl", "");
        SharedPreferences usrpref = getSharedPreferences("userappSession", Context.MODE_PRIVATE);
        userId = usrpref.getString("userId", "");

        Intent intent = getIntent();
        chatId=intent.getStringExtra("chatId");
        String chatHeader=intent.getStringExtra("chatHeader");


        // Replaces the standard title with the chat_toolbar layout, whose views are looked up
        // through getCustomView below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.chat_toolbar);
        // custom_view is defined using XML
        TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.tb_head);
        TextView tb_status = getSupportActionBar().getCustomView().findViewById(R.id.tb_status);
        ImageView tb_refresh = getSupportActionBar().getCustomView().findViewById(R.id.tb_refresh);
        LinearLayout llback=getSupportActionBar().getCustomView().findViewById(R.id.llback);
        textView.setText(chatHeader);
        tb_status.setVisibility(View.GONE);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen without finishing this one, unlike the system back path
                // in onBackPressed.
                Intent i=new Intent(MChatActivity.this,MChatHistory.class);
                startActivity(i);
            }
        });
        tb_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual refresh; it also fills an empty conversation, since the timer skips
                // polling while the list is empty.
                loadChats(chatId);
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
                // Input is trimmed before the check and the send, so "  hi  " goes out as "hi" and
                // whitespace alone only shows the toast.
                if (messageInput.getText().toString().trim().isEmpty()){
                    Toast.makeText(MChatActivity.this, "Please type a message", Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage(messageInput.getText().toString().trim(),chatId);
                    // The field is cleared as soon as the request is queued, before the server
                    // answers; the send error listener does nothing, so the text of a failed
                    // message is not put back.
                    messageInput.getText().clear();
                }
            }
        });
        recyclerView=findViewById(R.id.rv_list);
        // Vertical and not reversed, so index 0 is at the top and loadChats scrolls to the last
        // index to show the newest entry.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        requestQueue = Volley.newRequestQueue(MChatActivity.this);
        loadChats(chatId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 // This callback runs while onCreate is still on the main thread; no timer is
                 // started if the activity is already finishing.
                 if (isFinishing()) {
                return;
            }
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread and only queues a request;
                        // Volley delivers the response back on the main thread. Polling waits
                        // until a load has returned at least one message.
                        if (messages.size()>0){
                            loadChats(chatId);
                        }

                    }
                };
                // First run at delay 0, then every 8000 ms, so a 40-second stay triggers about six
                // checks.
                timer.scheduleAtFixedRate(timerTask, 0, 8000);
            }
            });

    }


    private void loadChats(String cid){
        // The ids are appended to the query as they are, without URL encoding.
        String Urlstring = gymUrl + "/api/viewchats.php?type=view&from_user_id=" + userId + "&to_user_id=" + cid;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Urlstring, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // A fresh list each time, so the view shows exactly what the last response
                // returned, with no merging of older entries.
                messages = new ArrayList<>();
                for(int i=0;i<response.length();i++){
                    // Parsing is per entry: an object missing one of the four keys is logged and
                    // skipped while the rest still load. Three entries where the second lacks
                    // "timestamp" yield two messages and a scroll to position 1.
                    try {
                        JSONObject jsonObject=response.getJSONObject(i);
                        String cid=jsonObject.getString("id");
                        String chatmessage=jsonObject.getString("chat_message");
                        String dateTime=jsonObject.getString("timestamp");
                        String chatFromId=jsonObject.getString("from_user_id");
                        messages.add(new ChatMessage(cid,chatmessage,"",dateTime,chatFromId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                chatAdapter=new ChatAdapter(messages,MChatActivity.this);
                recyclerView.setAdapter(chatAdapter);
                // Keeps the newest message, the last element, in view after every reload.
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Each attempt waits up to 50000 ms; retry rethrows the error, so Volley makes no further
        // attempt and the failure goes straight to the error listener.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;  // timeout
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(jsonArrayRequest);


    }

    private void sendMessage(final String message, final String to_user_id) {

        String Urlstring = gymUrl + "/api/viewchats.php";
        Uri.Builder builder = Uri.parse(Urlstring).buildUpon();
        builder.appendQueryParameter("type", "send");
        builder.appendQueryParameter("message", message);
        builder.appendQueryParameter("to_user_id", to_user_id);
        builder.appendQueryParameter("from_user_id", userId);
        builder.appendQueryParameter("log_by", logBy);
        builder.appendQueryParameter("chat_type", "direct");

        String params = builder.build().toString();


       // The body is the form map from getParams below.
       final StringRequest request = new StringRequest(Request.Method.POST, Urlstring, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply text is not read; success triggers a reload of the same conversation,
                // so the new message appears from the server's copy.
                loadChats(to_user_id);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "send");
                params.put("message", message);
                params.put("to_user_id", to_user_id);
                params.put("from_user_id", userId);
                params.put("log_by", logBy);
                params.put("chat_type", "direct");
                return params;
            }
        };
        // The same single-attempt policy as loadChats, but with a 500000 ms timeout.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no task queues a request after the queue has stopped.
        timer.cancel();
        // Stopping the queue halts its dispatch, so no further requests from this activity are
        // processed.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and then the history screen is opened as a new activity.
        super.onBackPressed();
        Intent i=new Intent(this, MChatHistory.class);
        startActivity(i);
    }


}
