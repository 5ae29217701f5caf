/*
 * Shows a gym member's plans, class bookings, invoices, batch and banner slides, all fetched as
 * JSON from endpoints under the session's base URL through a shared Volley queue. onCreateView
 * reads session values from two SharedPreferences files, wires the views and starts separate
 * requests for slides, plans, batches and complimentary-day history, and each response callback
 * fills its own list and adapter. The plan-type radio group reloads plans for gym, personal
 * training or classes, and a successful gym or personal-training load goes on to fetch invoices.
 * Batch data loads in two steps, the gym's batch list first and then the member's own batch, so
 * the picker sheet opened automatically gets a filled list. Picks come back through
 * onBatchSelected, which enforces a lead-time rule before posting the change, and class row
 * actions come back through onClassItemAction.
 */
package com.talvaza.ggmsmultigym.homefragment;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.daimajia.slider.library.SliderLayout;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.amodule.application.scheduling.CalenderAct;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.SliderImageView;
import com.talvaza.ggmsmultigym.feature.common.batch.list.BatchAdapter;
import com.talvaza.ggmsmultigym.feature.common.batch.list.BatchModel;
import com.talvaza.ggmsmultigym.gift.history.GiftRecord;
import com.talvaza.ggmsmultigym.member.search.InvoiceAdapter;
import com.talvaza.ggmsmultigym.member.search.InvoiceItem;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.ggmsmultigym.adapter.PlanItem;
import com.talvaza.ggmsmultigym.adapter.PlanListAdapter;
import com.talvaza.ggmsmultigym.module.scheduling.classes.ClassAdapter;
import com.talvaza.ggmsmultigym.module.scheduling.classes.ClassItem;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlanFragment extends Fragment implements BatchAdapter.BatchSelectionListener, ClassAdapter.ClassItemListener {

    SliderLayout topSlider;
    RadioGroup planTypeGroup;
    RadioButton gymRadio;
    /**
     * Tab whose plans are shown; starts at "gym" to match the radio button checked in
     * onCreateView, and the listener overwrites it on each tab change.
     */
    String planType = "gym";
    TextView noPlanView;
    ProgressBar progressBar;
    RecyclerView planRecycler, invoiceRecycler;
    /**
     * Replaced with a fresh list on every non-class load, so each response fills the list created
     * for its own request.
     */
    List<PlanItem> planList;
    /**
     * Replaced with a fresh list by each loadInvoices call.
     */
    List<InvoiceItem> invoiceList;
    InvoiceAdapter invoiceAdapter;
    LinearLayout billLayout;
    /**
     * Working map for slide URLs; loadSliders replaces it with a one-entry map for each primary
     * banner.
     */
    HashMap<String, String> sliderImages = new HashMap<>();
    String baseUrl, gymId, gymUrl, userId, userName, orgId;
    CardView batchCard;
    TextView batchNameView, batchTimeView,batchChangeView;
    BatchAdapter batchAdapter;
    /**
     * Gym's batches; created in loadBatches and handed to each BatchAdapter in showBatchSheet, so
     * a sheet opened before the batch response arrives gets it empty.
     */
    List<BatchModel> batchList;
    ClassAdapter classAdapter;
    /**
     * Upcoming classes from the latest class load; also the list sent to the calendar screen.
     */
    List<ClassItem> classList;
    /**
     * Shared by requestClass and updateBatch; each call overwrites it, and each response or error
     * dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the most recently shown batch sheet.
     */
    BottomSheetDialog batchSheet;
Button retryButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.ufrag_plan, container, false);

        // Each missing key defaults to an empty string, which then appears as-is in every request
        // URL built below.
        SharedPreferences sp = getActivity().getSharedPreferences("appSession",Context.MODE_PRIVATE);
         baseUrl = sp.getString("userBaseUrl", "");
         gymId = sp.getString("gymSubsID", "");
         gymUrl = sp.getString("userGymUrl", "");

        // userId, userName and orgId from this second preferences file go into most of the
        // requests below.
        SharedPreferences sp_s = getActivity().getSharedPreferences("userappSession",Context.MODE_PRIVATE);
        userId =  sp_s.getString("userId","");
        userName = sp_s.getString("userName","");
        orgId = sp_s.getString("org_id","");
        sp_s.getString("org_name","");

        topSlider = rootView.findViewById(R.id.top_slider);
        planTypeGroup = rootView.findViewById(R.id.rg_plan_type);
        gymRadio = rootView.findViewById(R.id.rb_gym);
        RadioButton ptRadio = rootView.findViewById(R.id.rb_pt);
        // Checked before the change listener is attached, so no callback fires here; the first
        // plan load is started explicitly further down.
        gymRadio.setChecked(true);

        noPlanView = rootView.findViewById(R.id.tv_noplan);
        noPlanView.setVisibility(View.GONE);
        progressBar = rootView.findViewById(R.id.pbar_plan);
        planRecycler = rootView.findViewById(R.id.rv_myplan);
        // The lists sit inside a scrolling parent, so their own nested scrolling is turned off.
        planRecycler.setNestedScrollingEnabled(false);
        invoiceRecycler = rootView.findViewById(R.id.rv_invoice);
        invoiceRecycler.setNestedScrollingEnabled(false);
        batchCard = rootView.findViewById(R.id.cv_batch);
        batchNameView = rootView.findViewById(R.id.tv_name);
        batchTimeView = rootView.findViewById(R.id.tv_time);
        // The batch card stays hidden until loadBatch finds an assigned batch.
        batchChangeView = rootView.findViewById(R.id.tv_change);batchCard.setVisibility(View.GONE);
        billLayout = rootView.findViewById(R.id.llbill);
        // The bill section appears only once loadInvoices receives at least one invoice.
        billLayout.setVisibility(View.GONE);

        // The requests started here and below run in parallel; their responses arrive on the main
        // thread in any order and each updates only its own views.
        loadSliders();

        LinearLayout internetll= getActivity().findViewById(R.id.internet_not);
        // The retry button belongs to the host activity's layout, which keeps it and its listener.
        retryButton=getActivity().findViewById(R.id.btn_retry);
        // Each tab change hides the bill section and reloads; only the gym and personal-training
        // loads go on to fetch invoices.
        planTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_gym:
                        planType = "gym";
                        billLayout.setVisibility(View.GONE);
                        loadPlans(planType);
                        break;
                    case R.id.rb_pt:
                        planType = "pt";
                        billLayout.setVisibility(View.GONE);
                        loadPlans(planType);
                        break;
                    case R.id.rb_class:
                        planType = "class";
                        billLayout.setVisibility(View.GONE);
                        // The class tab uses a separate endpoint and adapter inside loadPlans.
                        loadPlans("class");
                        break;
                }
            }
        });

        // Initial load for the gym tab, since the checked state set above raised no event.
        loadPlans(planType);
        //load batch
        loadBatches("");

        //load_complimentary days history
        loadCompHistory();

        // Re-fetches the member's batch and opens the picker sheet whether or not a batch is
        // already assigned.
        batchChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBatch("update");
            }
        });

        return rootView;
    }

    /**
     * Returns true only for a yyyy-MM-dd date strictly after the current moment; strings without a
     * hyphen give false. A parsed date is midnight, so on any day that day's own date already lies
     * before now and gives false, while the next day's date gives true.
     */
    public boolean isUpcomingDate(String date_r) {
        boolean isUpcoming = false;
        Date now = Calendar.getInstance().getTime();
        if (date_r.contains("-")) {
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date dateObj = null;
            try {
                dateObj = dt.parse(date_r);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // equals almost never matches because now carries the time of day; before does the
            // deciding.
            if (dateObj.before(now) || dateObj.equals(now)) {
                return false;
            } else {
                return true;
            }
        } else {
            return isUpcoming;
        }
    }

    @Override
    public void onClassItemAction(ClassItem classItem, String action) {
        // Actions are compared ignoring case; any other action string does nothing.
        if(action.equalsIgnoreCase("reqClass")) {
            // The user must confirm before any request is sent; setCancelable(false) means only
            // the buttons can close the dialog.
            new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
                    .setTitle("Confirm!")
                    .setMessage("Do you want to request for the " + classItem.getTitle() + " class?")
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The confirm dialog is dismissed first so only the progress dialog
                            // shows while the request runs.
                            requestClass(classItem);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .show();
        }else if(action.equalsIgnoreCase("calView")){
            // Sends the classList from the latest class load, the same list backing the adapter
            // that raised this action; the receiving activity has to read the same "BUNDLE" and
            // "ARRAYLIST" keys.
            Intent i = new Intent(getActivity(), CalenderAct.class);
            Bundle bundle = new Bundle();
            // The cast holds because classList is always created as an ArrayList, which implements
            // Serializable.
            bundle.putSerializable("ARRAYLIST",(Serializable)classList);
            i.putExtra("BUNDLE",bundle);
            startActivity(i);
        }
    }

    /**
     * Posts a class subscription request; every field travels as a URL query parameter and the
     * payment fields are sent empty.
     */
    public void requestClass(ClassItem classItem) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(baseUrl + "/scheduling.php").buildUpon();
        builder.appendQueryParameter("type", "req_subs");
        builder.appendQueryParameter("m_id", userId);
        // userId is sent under both m_id and mem_id.
        builder.appendQueryParameter("mem_id", userId);
        builder.appendQueryParameter("name", userName);
        builder.appendQueryParameter("email", "");
        builder.appendQueryParameter("phone", "");
        builder.appendQueryParameter("payment", "");
        builder.appendQueryParameter("payment_method", "");
        builder.appendQueryParameter("cheque_no", "");
        builder.appendQueryParameter("bank_name", "");
        builder.appendQueryParameter("cheque_date", "");
        builder.appendQueryParameter("card_no", "");
        builder.appendQueryParameter("online_payment_method", "");
        builder.appendQueryParameter("card_transaction_detail", "");
        builder.appendQueryParameter("transaction_detail", "");
        builder.appendQueryParameter("class_id", classItem.getId());
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("org_id", orgId);
        String myUrl = builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, myUrl.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The server reports the outcome with the string "false" in "error" and sends a
                // "msg" either way, which is toasted in both branches.
                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject responseObj = parser.getJsonObject();
                try {
                    if (responseObj.getString("error").equals("false")) {
                        String msg = responseObj.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        // On success the class list reloads so the requested class shows its new
                        // state.
                        loadPlans("class");
                        billLayout.setVisibility(View.GONE);
                    } else {
                        String msg = responseObj.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the progress dialog; no message is shown.
                progressDialog.dismiss();
            }
        }) {
        };

        RequestQueue requestQueue = VolleyQueue.get(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the member's complimentary-day records and posts a system notification for the first
     * record whose "view" is "0".
     */
    private void loadCompHistory(){
        String myUrl=baseUrl+"/comp_history.php?member_id="+userId;
        Request<JSONArray> requestPin = new JsonArrayRequest(myUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Records are walked in the order the server returns them.
                        for (int i=0;i<response.length();i++) {
                            GiftRecord record = new GiftRecord();
                            try {
                                JSONObject dataObj=response.getJSONObject(i);
                                record.setReserved(dataObj.getString("id"));
                                record.setDays(dataObj.getString("days"));
                                record.setOldExpiry(dataObj.getString("old_date"));
                                record.setNewExpiry(dataObj.getString("new_date"));
                                record.setDate(dataObj.getString("date_time"));
                                record.setUser(dataObj.getString("log_name"));
                                String view=dataObj.getString("view");
                                if(view.equalsIgnoreCase("0")) {
                                    showNotification(getActivity(), UserHome.class,"Complementary Days Added!",  dataObj.getString("days")+" days has been added to your plan.");
                                    // Returning ends the loop, so at most one notification is
                                    // posted per response even when several records have "view" at
                                    // "0".
                                    return;
                                }
                            } catch (JSONException e) {
                                // A record with a missing field is skipped and the loop goes on to
                                // the next one.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // retry rethrows the error, so Volley hands any failure straight to the empty error
        // listener without a second attempt; getCurrentTimeout supplies the timeout for that one
        // attempt.
        requestPin.setRetryPolicy(new RetryPolicy() {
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
        RequestQueue pinQueue=VolleyQueue.get(getActivity());
        pinQueue.add(requestPin);
    }
    /**
     * Vibrates and posts notification 55, which reopens cls on top of its parent stack. Reusing id
     * 55 and request code 55 means each call replaces the previous notification and, with
     * FLAG_UPDATE_CURRENT, refreshes its pending intent instead of stacking a new one.
     */
    private void showNotification(Context c, Class<?> cls, String title, String msg) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);

        v.vibrate(500);
        Intent intent = new Intent(c, cls);
        // CLEAR_TOP reuses an existing cls instance in the task and finishes the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(c);
        // addParentStack adds the parents declared for cls in the manifest, so Back from the
        // opened screen walks up through them.
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(55, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotifyManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel, and the id given to this builder must
        // match the channel created below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(c, "my_channel_01");
            mBuilder.setAutoCancel(false);
            mBuilder.setColor(Color.WHITE);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setPriority(2);
            Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(),
                    R.drawable.logo);
            mBuilder.setLargeIcon(bitmap);
            mBuilder.setTicker("GGMS");
            mBuilder.setDefaults(5);
            mBuilder.setSound(alarmSound);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setContentInfo("Reminder");
            String CHANNEL_ID = "my_channel_01";// The id of the channel.
            CharSequence name = "my_channel";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Configure the notification channel.
            mChannel.setDescription("This is my channel");
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(false);
            // This runs on every notification; creating a channel whose id already exists keeps
            // any settings the user has changed.
            mNotifyManager.createNotificationChannel(mChannel);
            mNotifyManager.notify(55, mBuilder.build());
        } else {
            // Before Android O there are no channels, so the builder without a channel id is used.
            androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(c);
            mBuilder.setAutoCancel(false);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setSmallIcon(R.drawable.logo);
            mBuilder.setPriority(2);
            Bitmap bitmap = BitmapFactory.decodeResource(c.getResources(),
                    R.drawable.logo);
            mBuilder.setLargeIcon(bitmap);
            mBuilder.setTicker("GGMS");
            mBuilder.setDefaults(5);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSound(alarmSound);
            mBuilder.setContentInfo("Reminder");
            mNotifyManager.notify(55, mBuilder.build());
        }
    }

    /**
     * Posts the chosen batch id for this member; on success it finishes the host activity and
     * starts UserHome again so the home screens reload with the new batch.
     */
    private void updateBatch(String id) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(baseUrl+"/member_batch.php").buildUpon();
        builder.appendQueryParameter("type", "batch_upd");
        builder.appendQueryParameter("id", userId);
        builder.appendQueryParameter("batch", id);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("org_id", orgId);
        String myUrl = builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, myUrl.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject responseObj = parser.getJsonObject();
                try {
                    if (responseObj.getString("error").equals("false")) {
                        String msg = responseObj.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        // The activity reference stays usable right after finish(), which lets the
                        // intent and startActivity below still use it.
                        getActivity().finish();
                        Intent i = new Intent(getActivity(), UserHome.class);
                        startActivity(i);
                    } else {
                        String msg = responseObj.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
        };
        RequestQueue requestQueue = VolleyQueue.get(getActivity());
        requestQueue.add(stringRequest);
    }


    /**
     * Lets a member move to a batch only before a cutoff batchChange hours ahead of that batch's
     * start time; a start time of "00:00" marks one that was never set and is refused.
     */
    @Override
    public void onBatchSelected(BatchModel model, String action) {
        if (!model.getFromTime().equalsIgnoreCase("00:00")) {
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            try {
                Date date = sf.parse(model.getFromTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                // Example: fromTime "09:00" with batchChange 2 gives a cutoff of 07:00.
                calendar.add(Calendar.HOUR, -batchChange);
                // The current time includes seconds, e.g. "06:30:15"; parsing it with the HH:mm
                // format reads "06:30" and ignores the rest.
                String time1 = "" + currentTime();
                String time2 = "" + sf.format(calendar.getTime());
                // Both values become times on the same base date, so only the time of day counts:
                // 06:30 is before 07:00 and the update goes ahead, while 07:00 exactly is refused.
                Date date1 = sf.parse(time1);
                Date date2 = sf.parse(time2);

                if (isBefore(date1, date2)) {
                    updateBatch(model.getId());
                } else {
                    Toast.makeText(getActivity(), "You can only request in for this batch before " +
                            "" + batchChange +
                            " hours of start timing of the batch on the same date.", Toast.LENGTH_LONG).show();
                }

            } catch (ParseException e) {

            }
        } else {
            Toast.makeText(getActivity(), "Batch not available right now, Batch start time not updated by the administrator.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Hours of notice required before a batch starts; written by each loadBatch response and read
     * by onBatchSelected, so it holds the value from the element handled last, and 0 allows a pick
     * up to the start time.
     */
    int batchChange = 0;
    /**
     * With val "update" it opens the picker; any other value shows the assigned batch on the card,
     * or opens the picker when none is assigned. Each array element is handled on its own, so
     * several elements can open several sheets.
     */
    private void loadBatch(final String val) {
        String myUrl = baseUrl + "/member_batch.php?type=batch&id=" + userId+"&gymid="+gymId+"&org_id="+orgId;
        JsonArrayRequest request = new JsonArrayRequest(myUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        // A missing key falls back to "0" and a non-numeric value to 0, e.g. "2"
                        // gives 2 and "two" gives 0.
                        String batch_change = "0";
                        if (obj.has("batch_change")) {
                            batch_change = obj.getString("batch_change");
                        }
                        batchChange = 0;
                        try {
                            batchChange = Integer.parseInt(batch_change);
                        } catch (NumberFormatException e) {
                            batchChange = 0;
                        }

                        if(val.equalsIgnoreCase("update")){
                            showBatchSheet(batchChange, val);
                        }else {
                            String batchId = "";
                            if (obj.has("id")) {
                                batchId = obj.getString("id");
                            }
                            // null, the text "null", an empty string and "0" all count as no batch
                            // assigned.
                            if (batchId == null || batchId.equalsIgnoreCase("null") || batchId.isEmpty() || batchId.equalsIgnoreCase("0")) {
                                    batchCard.setVisibility(View.GONE);
                                    showBatchSheet(batchChange, val);
                            } else {
                                String batchName = obj.getString("batch");
                                String batchFrom = obj.getString("from_time");
                                String batchTo = obj.getString("to_time");
                                batchCard.setVisibility(View.VISIBLE);
                                batchNameView.setText(batchName);

                                SimpleDateFormat targetFormat = new SimpleDateFormat("hh:mm a");
                                SimpleDateFormat originalFormat = new SimpleDateFormat("HH:mm");

                                // Unset times are shown raw, e.g. "00:00 to 18:00".
                                if (batchFrom.equalsIgnoreCase("00:00") || batchTo.equalsIgnoreCase("00:00")) {
                                    batchTimeView.setText(batchFrom + " to " + batchTo);
                                } else {
                                    // Both "null" shows "NA"; if only one is "null", parsing below
                                    // fails and the raw pair is shown instead.
                                    if (batchFrom.equals("null") && batchTo.equals("null")) {
                                        batchTimeView.setText("NA");
                                    } else {
                                        Date startDate;
                                        try {
                                            startDate = originalFormat.parse(batchFrom);
                                            Date stopDate = originalFormat.parse(batchTo);
                                            // Example: "18:30" and "20:00" become "06:30 PM to
                                            // 08:00 PM" in the default locale.
                                            batchTimeView.setText(targetFormat.format(startDate) + " to " + targetFormat.format(stopDate));
                                        } catch (ParseException e) {
                                            batchTimeView.setText(batchFrom + " to " + batchTo);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed element hides the card, though a later element in the same
                        // array can show it again.
                        batchCard.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the card stays hidden and no picker opens.
                batchCard.setVisibility(View.GONE);

            }
        });
        VolleyQueue.get(getActivity()).add(request);
    }

    /**
     * Strict comparison: equal times give false.
     */
    public static boolean isBefore(Date one, Date two) {
        if (one.before(two)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Seconds are kept here; onBatchSelected's HH:mm parse drops them.
     */
    private String currentTime() {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        String currentTime = time.format(new Date());
        return currentTime;
    }

    /**
     * Each call builds a new sheet and list adapter around the shared batchList; the newest sheet
     * is kept in batchSheet.
     */
    private void showBatchSheet(int batchChange, String val) {
        LayoutInflater factory1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sheetView = factory1.inflate(R.layout.btmsheet_batchlist, null);
        RecyclerView batchrv = sheetView.findViewById(R.id.rv_batchlist);
        ProgressBar progressBar = sheetView.findViewById(R.id.pbar_batch);

        // The batches are already loaded by loadBatches, so the sheet's own spinner stays hidden.
        progressBar.setVisibility(View.GONE);

        batchrv.setNestedScrollingEnabled(false);
        batchrv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Selections come back through onBatchSelected, because this fragment is the listener. The
        // adapter works on the same batchList instance that loadBatches filled.
        batchAdapter = new BatchAdapter(getActivity(), batchList, this, "memberlog");
        batchrv.setAdapter(batchAdapter);

        batchSheet = new BottomSheetDialog(getActivity());
        batchSheet.setContentView(sheetView);
        batchSheet.show();
    }

    /**
     * Fetches the gym's batch list, then calls loadBatch("add") from the response so the member's
     * batch is looked up only after batchList holds the batches.
     */
    private void loadBatches(String batch) {
        // A new list is created before the request, so a sheet opened meanwhile is given this
        // still-empty instance.
        batchList = new ArrayList<>();
        final String myUrl = baseUrl + "/batch_list.php?gymid=" + gymId+"&org_id="+orgId;
        JsonArrayRequest requestPin = new JsonArrayRequest(myUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    BatchModel batchModel = new BatchModel();
                    try {
                        JSONObject object = response.getJSONObject(i);
                        batchModel.setId(object.getString("id"));
                        batchModel.setBatch(object.getString("batch"));
                        batchModel.setLimit(object.getString("b_limit"));
                        batchModel.setFromTime(object.getString("from_time"));
                        batchModel.setToTime(object.getString("to_time"));
                        batchModel.setAvailable(object.getString("available"));
                        batch.equalsIgnoreCase(object.getString("batch"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added even after a missing field, so a partly filled model can appear in the
                    // list.
                    batchList.add(batchModel);
                }
                // Runs only on success; if this request fails, the member's batch is never fetched
                // and the card stays hidden.
                loadBatch("add");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue batchQueue = VolleyQueue.get(getActivity());
        batchQueue.add(requestPin);
    }

    /**
     * Adds two bundled drawable slides; HashMap iteration decides their order.
     */
    private void setupDefaultSlider() {
        HashMap<String, Integer> file_maps = new HashMap<>();
        file_maps.put("Gym 1", R.drawable.slider1);
        file_maps.put("Gym 2", R.drawable.slider2);
        for (String name : file_maps.keySet()) {
            SliderImageView sliderImageView = new SliderImageView(getActivity());
            sliderImageView.image(file_maps.get(name));
            sliderImageView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
            // Gives each default slide the same empty "extra" bundle the network slides get.
            sliderImageView.bundle(new Bundle());
            sliderImageView.getBundle().putString("extra", "");
            topSlider.addSlider(sliderImageView);
        }
        topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
        topSlider.setDuration(6000);
    }

    /**
     * Fetches invoices for the given plan type into a new list; the invoice list is made visible
     * now, the bill section only when an entry arrives.
     */
    private void loadInvoices(String type) {
        billLayout.setVisibility(View.GONE);
        invoiceRecycler.setVisibility(View.VISIBLE);
        final List<InvoiceItem> invoices = new ArrayList<>();
        invoiceList = invoices;
        String myUrl = baseUrl + "/view_mem_invs.php?type=" + type + "&id=" + userId + "&gymid=" + gymId;
        JsonArrayRequest request = new JsonArrayRequest(myUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    // Set once per entry, so an empty array leaves the bill section hidden.
                    billLayout.setVisibility(View.VISIBLE);
                    InvoiceItem item = new InvoiceItem();
                    try {
                        JSONObject object = response.getJSONObject(i);
                        item.setId(object.getString("id"));
                        item.setBillDate(object.getString("bill_date"));
                        item.setInvoiceNo(object.getString("invoice_no"));
                        item.setPaidAmount(object.getString("paid_amount"));
                        item.setAction("Print");
                        item.setType(type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    invoices.add(item);
                }
                // A new adapter replaces the old one on each response rather than updating it.
                invoiceAdapter = new InvoiceAdapter(getActivity(), invoices,orgId);
                invoiceRecycler.setAdapter(invoiceAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                billLayout.setVisibility(View.GONE);
                invoiceRecycler.setVisibility(View.GONE);
            }
        });
        VolleyQueue.get(getActivity()).add(request);
    }

    /**
     * Shows the spinner, then loads classes when type is "class" and the member's plans otherwise;
     * class entries are kept only when upcoming.
     */
    private void loadPlans(String type) {
        planRecycler.setVisibility(View.GONE);
        noPlanView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String myUrl;
        if (type.equalsIgnoreCase("class")) {
            final List<ClassItem> classes = new ArrayList<>();
            classList = classes;
            myUrl = baseUrl + "/scheduling.php?type=view&gymid=" + gymId + "&org_id=" + orgId + "&m_id=" + userId;
            JsonArrayRequest classRequest = new JsonArrayRequest(myUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    progressBar.setVisibility(View.GONE);
                    planRecycler.setVisibility(View.VISIBLE);
                    for (int i = 0; i < response.length(); i++) {
                        ClassItem item = new ClassItem();
                        try {
                            JSONObject object = response.getJSONObject(i);

                            boolean upcomingDate = false;
                            // A "from~to" range is judged by its end date, so a class running over
                            // several days stays listed until the day after its last date.
                            if (object.getString("date_r").contains("~")) {
                                String[] dateSplit = object.getString("date_r").split("~");
                                String fromDate = dateSplit[0];
                                String toDate = dateSplit[1];
                                upcomingDate = isUpcomingDate(toDate);
                            } else {
                                upcomingDate = isUpcomingDate(object.getString("date_r"));
                            }
                            // Past classes are dropped, so the adapter gets upcoming entries only.
                            if (upcomingDate) {
                                item.setId(object.getString("id"));
                                item.setTitle(object.getString("title"));
                                item.setCategoryName(object.getString("cat_name"));
                                item.setDate(object.getString("date_r"));
                                item.setTime(object.getString("time_r"));
                                item.setLeftLimit(object.getString("left_limit"));
                                item.setUsedLimit(object.getString("used_limit"));
                                item.setSubsLimit(object.getString("subs_limit"));
                                item.setAmount(object.getString("amt"));
                                item.setAction(object.getString("action"));
                                item.setTrainerName(object.getString("trainer_name"));

                                classes.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // This fragment is the ClassItemListener, so row actions come back to
                    // onClassItemAction.
                    classAdapter = new ClassAdapter(getContext(), classes, MyPlanFragment.this,"member");
                    planRecycler.setAdapter(classAdapter);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    noPlanView.setVisibility(View.VISIBLE);
                    billLayout.setVisibility(View.GONE);
                }
            });
            VolleyQueue.get(getActivity()).add(classRequest);

        } else {
            final List<PlanItem> plans = new ArrayList<>();
            planList = plans;
            // type is "gym" or "pt" here, sent as is to the plan endpoint.
            myUrl = baseUrl + "/my_plan.php?type=" + type + "&member_id=" + userId + "&gymid=" + gymId;
            JsonArrayRequest request = new JsonArrayRequest(myUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    progressBar.setVisibility(View.GONE);
                    planRecycler.setVisibility(View.VISIBLE);
                    for (int i = 0; i < response.length(); i++) {
                        PlanItem item = new PlanItem();
                        try {
                            JSONObject object = response.getJSONObject(i);
                            // The entry's id is stored through setRemarks.
                            item.setRemarks(object.getString("id"));
                            item.setPlanName(object.getString("plan_name"));
                            item.setStartDate(object.getString("start_date"));
                            item.setEndDate(object.getString("end_date"));
                            item.setInvNo(object.getString("invoice_no"));

                            String amount = "0";

                            String taxType;
                            // A missing "tax_include" counts as "0", the case where tax is added
                            // on top.
                            if(object.has("tax_include")){
                                taxType = object.getString("tax_include");
                            }else {
                                taxType = "0";
                            }
                            item.setTaxType(taxType);

                            //plan_amount
                            String planAmount = object.getString("plan_amount");
                            // Each amount is normalised the same way: "" or "null" becomes "0",
                            // anything else is cut to a whole number, e.g. "1499.75" gives "1499".
                            if (planAmount.equals("") || planAmount.equals("null")) {
                                planAmount = "0";
                            } else {
                                planAmount = String.valueOf((int) Double.parseDouble(planAmount));
                            }

                            String paidAmount = object.getString("paid_amount");
                            if (paidAmount.equals("") || paidAmount.equals("null")) {
                                paidAmount = "0";
                            } else {
                                paidAmount = String.valueOf((int) Double.parseDouble(paidAmount));
                            }

                            String enrollmentFee = "0";
                            // Only gym plans read an enrollment fee; other types keep 0.
                            if (type.equalsIgnoreCase("gym")) {
                                enrollmentFee = object.getString("enrollment_fee");
                                if (enrollmentFee.equals("") || enrollmentFee.equals("null")) {
                                    enrollmentFee = "0";
                                } else {
                                    enrollmentFee = String.valueOf((int) Double.parseDouble(enrollmentFee));
                                }
                            }

                            String taxAmount = object.getString("tax_amount");
                            if (taxAmount.equals("") || taxAmount.equals("null")) {
                                taxAmount = "0";
                            } else {
                                taxAmount = String.valueOf((int) Double.parseDouble(taxAmount));
                            }

                            String discountAmount = object.getString("discount_amount");
                            if (discountAmount.equals("") || discountAmount.equals("null")) {
                                discountAmount = "0";
                            } else {
                                discountAmount = String.valueOf((int) Double.parseDouble(discountAmount));
                            }

                            // "1" means tax is already inside the plan amount. Example: plan 1000,
                            // enrollment 200, discount 100 gives 1100; with 1100 paid the due is
                            // 0.
                            if(taxType.equalsIgnoreCase("1")){
                                amount = (Double.parseDouble(planAmount)+Double.parseDouble(enrollmentFee)-Double.parseDouble(discountAmount))+"";
                                // The total is rounded to a whole number before the due amount is
                                // taken from it.
                                amount = String.valueOf(Math.round(Double.parseDouble(amount)));
                                String dueAmt = Double.parseDouble(amount)-Double.parseDouble(paidAmount)+"";
                                dueAmt = String.valueOf(Math.round(Double.parseDouble(dueAmt)));

                                // a due amount between -2 and 0 is shown as zero
                                if(Integer.parseInt(dueAmt)>0 || Integer.parseInt(dueAmt) < -2){
                                }else{
                                    dueAmt = "0";
                                }
                                item.setDueAmount(dueAmt);
                                item.setFinalAmount(amount);
                            }else {
                                //total amount
                                amount = Double.parseDouble(planAmount) + Double.parseDouble(taxAmount) + Double.parseDouble(enrollmentFee) - Double.parseDouble(discountAmount)+"";
                                // Example with tax added: plan 1000, tax 180, enrollment 200,
                                // discount 100 gives 1280; paid 1281 leaves -1, shown as 0, while
                                // paid 1285 leaves -5, which is kept.
                                amount = String.valueOf(Math.round(Double.parseDouble(amount)));

                                String dueAmt = Double.parseDouble(amount)-Double.parseDouble(paidAmount)+"";
                                dueAmt = String.valueOf(Math.round(Double.parseDouble(dueAmt)));
                                if(Integer.parseInt(dueAmt)>0 || Integer.parseInt(dueAmt) < -2){
                                }else{
                                    dueAmt = "0";
                                }
                                item.setDueAmount(dueAmt);
                                item.setFinalAmount(amount);
                            }

                            item.setPlanAmount(planAmount);
                            item.setPaidAmount(paidAmount);
                            item.setTaxAmount(taxAmount);
                            item.setDiscountAmount(discountAmount);
                            // The enrollment fee is stored through setTotalAmount.
                            item.setTotalAmount(enrollmentFee);

                            // Optional fields from here on default to an empty string when absent.
                            if(object.has("pass_left")){
                                item.setPassesLeft(object.getString("pass_left"));
                            }else {
                                item.setPassesLeft("");
                            }

                            if(object.has("plan_id")){
                                item.setPtPlanId(object.getString("plan_id"));
                            }else{
                                item.setPtPlanId("");
                            }

                            if(object.has("trainer_id")){
                                item.setTrainerId(object.getString("trainer_id"));
                            }else{
                                item.setTrainerId("");
                            }

                            if(object.has("tp_id")){
                                item.setTrainerPlanId(object.getString("tp_id"));
                            }else{
                                item.setTrainerPlanId("");
                            }

                            if(object.has("trainer_name")){
                                item.setTrainerName(object.getString("trainer_name"));
                            }else{
                                item.setTrainerName("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Added even after a JSONException, so a partly filled plan can be listed.
                        plans.add(item);
                    }
                    PlanListAdapter adapter = new PlanListAdapter(getContext(), plans, "member");
                    planRecycler.setAdapter(adapter);
                    // Invoices load only after plans succeed, and for the same type.
                    loadInvoices(type);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the spinner gives way to the no-plan message, and the list stays
                    // hidden.
                    progressBar.setVisibility(View.GONE);
                    noPlanView.setVisibility(View.VISIBLE);
                    billLayout.setVisibility(View.GONE);
                }
            });
            VolleyQueue.get(getActivity()).add(request);
        }
    }

    /**
     * Loads banner slides for the gym; bundled slides are used when there are too few entries or
     * the request fails.
     */
    private void loadSliders() {
        String myUrl = baseUrl + "/view_slider.php?gymid=" + gymId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(myUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // only the entries before the last four are used
                int count = 0;
                if (response.length() > 4) {
                    // Example: 6 entries give count 2, so indices 0 and 1 are read; 4 or fewer
                    // entries give 0 and only the defaults.
                    count = response.length() - 4;
                }
                if (count > 0) {
                    boolean defaultsAdded = false;
                    for (int i = 0; i < count; i++) {
                        try {
                            JSONObject obj = response.getJSONObject(i);
                            String name = obj.getString("name");
                            String isPrimary = obj.getString("p_banner");
                            String imageUrl = gymUrl + "/upload/slider/" + obj.getString("image").replace(" ", "%20");

                            if (isPrimary.equalsIgnoreCase("yes")) {
                                // A fresh one-entry map per primary banner, so the inner loop adds
                                // exactly that banner's slide while earlier slides stay in
                                // topSlider.
                                sliderImages = new HashMap<>();
                                sliderImages.put(name, imageUrl);
                                for (final String sName : sliderImages.keySet()) {
                                    SliderImageView sliderImageView = new SliderImageView(getActivity());
                                    sliderImageView.image(sliderImages.get(sName));
                                    // Bundled drawable shown in place of the slide when its image
                                    // is empty.
                                    sliderImageView.empty(R.drawable.slider1);
                                    sliderImageView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
                                    sliderImageView.setOnSliderClickListener(new com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
                                            Intent fullScreenIntent = new Intent(getActivity(), FullScreenActivity.class);
                                            // A tap opens the full-screen view with this slide's
                                            // URL and name.
                                            fullScreenIntent.putExtra("img", imageUrl);
                                            fullScreenIntent.putExtra("name", sName);
                                            Objects.requireNonNull(getActivity()).startActivity(fullScreenIntent);
                                        }
                                    });

                                    sliderImageView.bundle(new Bundle());
                                    sliderImageView.getBundle().putString("extra", "");
                                    topSlider.addSlider(sliderImageView);
                                }
                                // Slider settings are applied again after each primary banner is
                                // added.
                                topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                                topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                                topSlider.setDuration(6000);
                            } else if (!defaultsAdded) {
                                // The first non-primary entry adds the default slides, once.
                                defaultsAdded = true;
                                setupDefaultSlider();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    setupDefaultSlider();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setupDefaultSlider();
            }
        });
        // requireNonNull fails at once if the fragment has no activity when the request starts.
        VolleyQueue.get(Objects.requireNonNull(getActivity())).add(jsonArrayRequest);
    }
}
