/*
 * Lists the member's existing conversations and lets the member start a new live chat. onCreate
 * reads the server URL and member id from session preferences, hides the progress bar and
 * empty-state text, and calls loadUsers. loadUsers fetches the conversation list and binds it to a
 * UserChatAdapter. The new-chat button opens a bottom sheet whose send action posts a "live"
 * message with an empty to_user_id through sendChat. The shared chatSheet field links that sheet
 * to the request callbacks that close it, and every request uses the app-wide VolleyQueue.
 */
package com.talvaza.ggmsmultigym.umodule.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.common.chat.adapter.ChatUser;
import com.talvaza.ggmsmultigym.common.chat.adapter.UserChatAdapter;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MChatHistory extends AppCompatActivity {
    /**
     * After onCreate, baseUrl holds the userGymUrl value, and every endpoint is built on it.
     */
    String userId = "",logBy="member",baseUrl="";
    RecyclerView recyclerView;
    ImageButton newChatButton;
    ProgressBar progressBar;
    TextView notFoundText;
    List<ChatUser> users=new ArrayList<>();
    /**
     * Holds the most recently created sheet; sendChat's callbacks and the close button dismiss
     * whatever this field points to when they run.
     */
    BottomSheetDialog chatSheet;
    UserChatAdapter userAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_chat_history_1);
        getSupportActionBar().setTitle("Chat History");
        SharedPreferences pref = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl=pref.getString("userBaseUrl", "");
        baseUrl = pref.getString("userGymUrl", "");
        SharedPreferences usrpref = getSharedPreferences("userappSession", Context.MODE_PRIVATE);
        userId = usrpref.getString("userId", "");
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        notFoundText = (TextView) findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setNestedScrollingEnabled(true);
        // One column, so the grid acts as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        newChatButton=(ImageButton)findViewById(R.id.new_chat);
        newChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewChatSheet();
            }
        });
        // The conversation list is fetched once per onCreate.
        loadUsers();


    }
    private void sendChat(final String message) {

        String Urlstring = baseUrl + "/api/viewchats.php";
        Uri.Builder builder = Uri.parse(Urlstring).buildUpon();
        builder.appendQueryParameter("type", "send");
        builder.appendQueryParameter("message", message);
        // An empty to_user_id with chat_type "live" means the message is not addressed to a chosen
        // user.
        builder.appendQueryParameter("to_user_id", "");
        builder.appendQueryParameter("from_user_id", userId);
        builder.appendQueryParameter("log_by", logBy);
        builder.appendQueryParameter("chat_type", "live");

        String params = builder.build().toString();


        // As with the direct send, the request body is the form map from getParams.
        final StringRequest request = new StringRequest(Request.Method.POST, Urlstring, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               // Success and failure both close the sheet; the response text is not read and the
               // conversation list is not reloaded here.
               chatSheet.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
             chatSheet.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "send");
                params.put("message", message);
                params.put("to_user_id", "");
                params.put("from_user_id", userId);
                params.put("log_by", logBy);
                params.put("chat_type", "live");
                return params;
            }
        };
        // One attempt of up to 500000 ms; retry rethrows, so Volley reports the first failure to
        // the error listener.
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
        VolleyQueue.get(MChatHistory.this).add(request);
    }



       private void showNewChatSheet() {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each call builds a new view and a new dialog, so every sheet starts with an
                // empty input.
                View view =inflater.inflate(R.layout.btmsheet_new_chat_member, null);
                TextView tv_close=(TextView)view.findViewById(R.id.tv_close);
                final EditText messageInput = (EditText) view.findViewById(R.id.et_message);
                ImageView sendButton = (ImageView) view.findViewById(R.id.iv_send);
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // The input is trimmed before it is checked and sent, so spaces alone only
                    // show the toast.
                    if (messageInput.getText().toString().trim().isEmpty()){
                        Toast.makeText(MChatHistory.this, "Please type a message", Toast.LENGTH_SHORT).show();
                    } else {
                        sendChat(messageInput.getText().toString().trim());
                        // Cleared as soon as the request is queued; the sheet itself closes when
                        // the request completes.
                        messageInput.getText().clear();
                    }
                    }

                });

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatSheet.dismiss();
                    }
                });
                // Assigned before show so the close button and the sendChat callbacks find this
                // dialog in the field.
                chatSheet = new BottomSheetDialog(MChatHistory.this);
                chatSheet.setContentView(view);
                chatSheet.show();

                }


    private void loadUsers(){
        // Reset before the request so the response fills an empty list rather than adding to a
        // previous load.
        users = new ArrayList<>();
        // Stays on screen until one of the two listeners dismisses it.
        ProgressDialog pd = new ProgressDialog(MChatHistory.this);
        pd.setMessage("Please wait...");
        pd.show();
        String Urlstring = baseUrl + "/api/viewchats.php?type=view_users&from_user_id=" + userId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Urlstring, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for(int i=0;i<response.length();i++){
                    // Entries missing user_id, log_name, chat_message or timestamp are logged and
                    // skipped; the others still appear.
                    try {
                        JSONObject jsonObject=response.getJSONObject(i);
                        String uid=jsonObject.getString("user_id");
                        String uname=jsonObject.getString("log_name");
                        String umessage=jsonObject.getString("chat_message");
                        String utime=jsonObject.getString("timestamp");
                        users.add(new ChatUser(uid,uname,umessage,utime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is set on every load rather than the old one being notified.
                userAdapter=new UserChatAdapter(users,MChatHistory.this);
                recyclerView.setAdapter(userAdapter);
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Every request failure shows the same "No data Found" message, while an empty
                // array shows an empty list with no message.
                AddMember.showMessage(MChatHistory.this, "No data Found", "e");
            }
        });
        VolleyQueue.get(MChatHistory.this).add(jsonArrayRequest);
    }
    @Override
    public void onBackPressed() {
        // Back only finishes this screen and starts no other activity.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up action also finishes this screen, then returns the superclass result.
        finish();
        return super.onSupportNavigateUp();
    }

}
