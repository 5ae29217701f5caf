/*
 * Shows the signed-in trainer's bookings. onCreate reads the user id and server base URL from the
 * "appSession" preferences, binds the views and calls loadBookings. loadBookings fetches a JSON
 * array from my_booking.php for that trainer through VolleyQueue and turns each row into a
 * BookingItem for a BookingAdapter. A failed request hides the list and shows the not-found text
 * instead.
 */
package com.talvaza.ggmsmultigym.amodule.application.booking.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.shared.app.booking.adapter.BookingAdapter;
import com.talvaza.ggmsmultigym.shared.app.booking.adapter.BookingItem;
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

public class TrainerBooking extends AppCompatActivity {
    RecyclerView bookingList;
    ProgressBar progressBar;
    TextView notFoundText;
    /**
     * Replaced rather than cleared on each load, so an adapter from an earlier load keeps its own
     * list.
     */
    List<BookingItem> bookings = new ArrayList<>();
    String userId = "";
    String baseUrl = "";

    /**
     * Puts the three views into the loading state and starts a fresh list before the request, so a
     * repeat call does not append to earlier results.
     */
    private void loadBookings(){
        progressBar.setVisibility(View.VISIBLE);
        bookingList.setVisibility(View.GONE);
        notFoundText.setVisibility(View.GONE);
        bookings = new ArrayList<>();
        // userId is appended without encoding; an empty id from missing preferences still sends
        // the request with an empty trainer_id.
        JsonArrayRequest jsonRequest = new JsonArrayRequest(baseUrl+"/my_booking.php?trainer_id="+userId, new Response.Listener<JSONArray>(){
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                bookingList.setVisibility(View.VISIBLE);
                // A row missing any of the keys read below throws JSONException and is skipped
                // while the rest still load. An empty array gives an empty list, and the not-found
                // text stays hidden.
                for(int i=0;i<response.length();i++){
                    BookingItem bookingItem = new BookingItem();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        bookingItem.setId(jsonObject.getString("id"));
                        bookingItem.setPlanName(jsonObject.getString("plan_name"));
                        bookingItem.setPlanStartDate(jsonObject.getString("plan_start_date"));
                        bookingItem.setPlanExpiryDate(jsonObject.getString("plan_expiry_date"));
                        bookingItem.setMemberName(jsonObject.getString("member_name"));
                        bookingItem.setMemberId(jsonObject.getString("mem_id"));
                        bookingItem.setInvoiceNo(jsonObject.getString("invoice_no"));
                        String planAmount = jsonObject.getString("plan_amount");
                        // Empty or "null" amounts become "0"; org.json's getString returns "null"
                        // for a JSON null. Any other value is parsed and truncated toward zero, so
                        // "1499.75" becomes "1499" and "-2.5" becomes "-2".
                        planAmount = (planAmount.equals("") || planAmount.equals("null"))?"0":String.valueOf((int) Double.parseDouble(planAmount));
                        bookingItem.setPlanAmount(planAmount);
                        // Applies the same normalisation to the commission, reusing the local
                        // variable.
                        planAmount = jsonObject.getString("com_amt");
                        planAmount = (planAmount.equals("") || planAmount.equals("null"))?"0":String.valueOf((int) Double.parseDouble(planAmount));
                        bookingItem.setCommissionAmount(planAmount);
                        bookings.add(bookingItem);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bookingList.setAdapter(new BookingAdapter(TrainerBooking.this,bookings));
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                bookingList.setVisibility(View.GONE);
                // Any failure, including a network error or a body that is not a JSON array, ends
                // here with only the not-found text visible.
                notFoundText.setVisibility(View.VISIBLE);
            }
        });
        VolleyQueue.get(this).add(jsonRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_booking);
        getSupportActionBar().setTitle("My Bookings");
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId","");
        baseUrl = sharedPreferences.getString("userBaseUrl","");
        progressBar = (ProgressBar)findViewById(R.id.pbar);
        progressBar.setVisibility(View.VISIBLE);
        notFoundText = (TextView) findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);
        bookingList = (RecyclerView) findViewById(R.id.rv_list);
        bookingList.setNestedScrollingEnabled(true);
        loadBookings();
    }
}
