/*
 * Shows a paged list of enquiries in a RecyclerView and runs the follow-up and SMS actions offered
 * on each row. A null entry in the list is drawn as a loading row. A scroll listener asks the
 * owner for the next page once the last row is visible, and then stays quiet until
 * resetLoadingMore is called. Session values such as the base URL, permissions, gym id, user and
 * organisation are read from the "appSession" preferences whenever a view holder is created, so
 * they are set before any row button can be pressed. The thread sheet loads the history, chains a
 * date picker into a time picker to fill the follow-up field, and posts the new entry. The SMS
 * dialog fills a spinner with server templates, builds the message text as fields change, and
 * posts it.
 */
package com.talvaza.ggmsmultigym.enquiry.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.amodule.application.enquiry.activity.AddEnquiry;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.feature.common.enquiry.model.Enquiry;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row buttons are gated by permission names searched for in the session permission string. All
 * server calls go through the shared VolleyQueue and report results through AddMember.showMessage
 * or dialogs.
 */
public class EnquiryAdapter extends RecyclerView.Adapter {
    /**
     * Holds the id of the template picked in the SMS spinner. The placeholder at spinner index 0
     * has id "", and the send button refuses to send while this is empty.
     */
    String selectedSmsType = "";
    /**
     * Holds the follow-up history items for the open thread sheet. loadThreadHistory replaces it
     * on every call.
     */
    List<FollowupThread> threadItems;
    ThreadAdapter threadAdapter;
    /**
     * Set on each successful template load and attached to that dialog's spinner.
     */
    ArrayAdapter<String> smsTypeAdapter;
    /**
     * Starts as the constructor's context, but every EnquiryViewHolder constructor overwrites it
     * with its item view's context. Dialogs and requests use whichever value was stored last.
     */
    private Context context;
    /**
     * A null element marks a loading row. getItemViewType maps it to type 1, and
     * onCreateViewHolder inflates item_loading for that type.
     */
    private List<Enquiry> enquiries;
    /**
     * "today" selects the today-follow-up layout and the thread button. "eday" limits the
     * follow-up date picker to past days. Any other value limits it to future days and shows the
     * edit, delete, member and SMS buttons.
     */
    private String filter;
    private OnEnquiryActionListener actionListener;
    /**
     * Shared by addFollowupThread and sendSms. Each call creates a new dialog, and the response or
     * error listener dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * All of these are empty until onCreateViewHolder first reads the session. They are refreshed
     * from preferences each time a holder is created.
     */
    private String baseUrl, permissions, gymId, userId, userName, orgId;


    /**
     * With a threshold of 1, the load-more check fires once the last item is visible. For example,
     * with 20 items and last visible position 19, the test is 20 <= 20, which is true.
     */
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Blocks repeated load-more calls while a page is being fetched. The scroll listener sets it,
     * and only resetLoadingMore clears it.
     */
    private boolean loadingMore;
    /**
     * Phone number appended to the SMS signature. It is read from "selectedGymPhone" in the
     * session.
     */
    private String gymPhone="";
    /**
     * Parallel lists indexed by spinner position. Index 0 is always the "Select a Type"
     * placeholder added by loadSmsTemplates.
     */
    ArrayList<String> templateIds, templateTypes, templateContents;

    /**
     * The RecyclerView must already have a LinearLayoutManager. The cast here throws
     * ClassCastException for any other manager, and the scroll listener needs its
     * findLastVisibleItemPosition.
     */
    public EnquiryAdapter(Context context, List<Enquiry> enquiries, String filter, OnEnquiryActionListener actionListener, RecyclerView recyclerView) {
        this.context = context;
        this.enquiries = enquiries;
        this.filter = filter;
        this.actionListener = actionListener;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both counts are taken fresh on every scroll event, because the list grows as
                // pages are appended.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!loadingMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // This is set even when no listener is registered. In that case the trigger
                    // stays off until resetLoadingMore is called.
                    loadingMore = true;
                }
            }
        });
    }

    /**
     * Posts a new follow-up entry with its next follow-up date and time to add_thread.php. It
     * relies on showThreadSheet having set threadSheet, which both listeners dismiss whether the
     * call succeeds or fails.
     */
    private void addFollowupThread(String inqid, String userid, String orgid, String thread, String fDate, String fTime) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait...");
        progressDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, baseUrl + "/add_thread.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                threadSheet.dismiss();
                // The body is parsed through JsonResponseParser. A missing "error", "msg" or
                // "error_msg" key lands in the JSONException branch, which only prints the trace
                // and shows no message.
                JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                JSONObject jo = jsonResponseParser.getJsonObject();

                try {
                    // Success is signalled by the string "false" in the "error" field. Any other
                    // value is treated as failure, and the server's error_msg is shown.
                    if (jo.getString("error").equals("false")) {
                        String msg = jo.getString("msg");

                        AddMember.showMessage(context, msg, "s");

                    } else {
                        String msg = jo.getString("error_msg");

                        AddMember.showMessage(context, msg, "e");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                threadSheet.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // f_id, u_id and org_id come from the enquiry being followed up. gymid, log_by and
                // log_name come from the logged-in session.
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("f_id", inqid);
                params.put("u_id", userid);
                params.put("inq_thread", thread);
                params.put("ifollowup", fDate);
                params.put("ifollowuptime", fTime);
                params.put("gymid", gymId);
                params.put("org_id", orgid);
                params.put("log_by", userId);
                params.put("log_name", userName);
                return params;
            }
        };
        VolleyQueue.get(context).add(postRequest);
    }


    /**
     * Points to the bottom sheet most recently opened by showThreadSheet. Its close and OK
     * handlers and addFollowupThread's listeners read it at run time.
     */
    BottomSheetDialog threadSheet;

    /**
     * Opens a date picker set to today. The picked day is rebuilt as "d-M-yyyy", parsed with
     * dd-MM-yyyy and reformatted as yyyy-MM-dd, then handed to showTimePicker, which writes the
     * final text into followupDatetime.
     */
    private void showDatePicker(final TextView followupDatetime) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int snyear, int month, int day) {

                // The picker's month is zero-based, hence the +1. For example, day 5 with month
                // index 2 builds "5-3-" plus the year, which format2 turns into the year followed
                // by "-03-05".
                final String sdate = day + "-" + (month + 1) + "-" + snyear;
                String pattern = "dd-MM-yyyy";
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                Date date1 = null;
                try {
                    date1 = format.parse(sdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String pattern2 = "yyyy-MM-dd";
                SimpleDateFormat format2 = new SimpleDateFormat(pattern2);
                String date = format2.format(date1);

                showTimePicker(followupDatetime, date);

            }
        }, year, month, day);

        datePickerDialog.show();
        // The limits are applied to the picker after show(). "eday" caps selection one second
        // before now, so later days cannot be chosen. Other filters use the same moment as the
        // minimum, so earlier days cannot be chosen.
        if (filter.equals("eday")) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        } else {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
    }

    /**
     * Builds the SMS compose dialog for one enquiry. animSlideId is a window animation style
     * applied to the dialog. Templates arrive asynchronously, and the message text is rebuilt from
     * the chosen template and the extra fields.
     */
    private void showSmsDialog(final String name, final String mobile, final String orgId, int animSlideId) {

        // custom dialog
        View smsDialog = View.inflate(context, R.layout.dialog_sms, null);
        final Dialog sendDialog = new Dialog(context);
        sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sendDialog.setContentView(smsDialog);

        TextView mName, mMobile;
        final EditText mMessage;
        mName = (TextView) sendDialog.findViewById(R.id.tv_mName);
        mMobile = (TextView) sendDialog.findViewById(R.id.tv_mMobile);
        mMessage = (EditText) sendDialog.findViewById(R.id.et_message);
        // The message cannot be typed directly. Its text comes only from the template selection
        // and the field watchers below.
        mMessage.setEnabled(false);
        final LinearLayout llsmsDis = (LinearLayout) sendDialog.findViewById(R.id.llsmsDis);
        final LinearLayout llsmsPkg = (LinearLayout) sendDialog.findViewById(R.id.llsmsPackage);
        final LinearLayout llsmsValid = (LinearLayout) sendDialog.findViewById(R.id.llsmsValid);
        final LinearLayout llholiday = (LinearLayout) sendDialog.findViewById(R.id.llholiday);
        final EditText sDiscount = (EditText) sendDialog.findViewById(R.id.et_smsDisc);
        final EditText sPackage = (EditText) sendDialog.findViewById(R.id.et_smsPkg);
        final EditText sValidity = (EditText) sendDialog.findViewById(R.id.et_smsValid);
        final EditText holidayRsn = (EditText) sendDialog.findViewById(R.id.et_holidayRsn);
        // The offer and holiday field groups start hidden. onItemSelected shows the group that
        // matches the chosen template type.
        llsmsDis.setVisibility(View.GONE);
        llsmsPkg.setVisibility(View.GONE);
        llsmsValid.setVisibility(View.GONE);
        llholiday.setVisibility(View.GONE);

        final TextView mCount = (TextView) sendDialog.findViewById(R.id.tv_msgct);
        final TextView mTXT = (TextView) sendDialog.findViewById(R.id.tv_msgchar);
        Spinner smstypeSpin = (Spinner) sendDialog.findViewById(R.id.sp_smstype);
        // Stays disabled until loadSmsTemplates has attached the template adapter, so no selection
        // can happen before the lists are filled.
        smstypeSpin.setEnabled(false);
        // signature: app name cut so that name, a space and the gym phone fit in 30 characters
        int phoneGap = 30 - gymPhone.length();
        // Worked example: with a 10-character phone, phoneGap is 20 and remainGap is 19. A
        // 25-character app name is cut to 19 characters, then a space and the phone are added, for
        // 30 in total. With an empty phone the limit is 29 characters followed by a trailing
        // space.
        int remainGap = phoneGap - 1;
        String gymn = context.getString(R.string.app_name);
        String leftString;
        if (gymn.length() >= remainGap) {
            int min = Math.min(gymn.length(), remainGap);
            leftString = gymn.substring(0, min);
        } else {
            leftString = gymn;
        }
        String gymDefSign = leftString + " " + gymPhone;
        // Starts the asynchronous template fetch. The listener set below fires only once the
        // spinner has an adapter.
        loadSmsTemplates(smstypeSpin, name);
        smstypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes all three parallel lists. The placeholder at 0 yields an
                // empty id, which keeps the send button blocked.
                selectedSmsType = templateIds.get(i);
                String templatetype = templateTypes.get(i);
                String templatecontent = templateContents.get(i);
                // Type names are matched case-insensitively. "offers" uses the discount, package
                // and validity fields, "holiday" uses the reason field, and any other type inserts
                // the server's template content between the greeting and the signature.
                if (templatetype.equalsIgnoreCase("offers")) {
                    llsmsDis.setVisibility(View.VISIBLE);
                    llsmsPkg.setVisibility(View.VISIBLE);
                    llsmsValid.setVisibility(View.VISIBLE);
                    llholiday.setVisibility(View.GONE);
                    mMessage.setText("Dear " + name + ", Get " + sDiscount.getText().toString().trim() + " on our " + sPackage.getText().toString().trim() + " Packages Valid till " + sValidity.getText().toString().trim() + " Regards " + gymDefSign +" -FITDESK");

                } else if (templatetype.equalsIgnoreCase("holiday")) {
                    llsmsDis.setVisibility(View.GONE);
                    llsmsPkg.setVisibility(View.GONE);
                    llsmsValid.setVisibility(View.GONE);
                    llholiday.setVisibility(View.VISIBLE);
                    mMessage.setText("Dear " + name + ", we would like to inform you that due to " + holidayRsn.getText().toString().trim() + " is the holiday. Regards " + gymDefSign+ " -FITDESK");
                } else {
                    llsmsDis.setVisibility(View.GONE);
                    llsmsPkg.setVisibility(View.GONE);
                    llsmsValid.setVisibility(View.GONE);
                    llholiday.setVisibility(View.GONE);
                    mMessage.setText("Dear " + name + ", " + templatecontent + " " + gymDefSign+ " -FITDESK");
                }
                mTXT.setText("Total Characters: " + mMessage.length());
                // Segments are counted as length / 160 + 1. For example, 159 characters give 1,
                // 160 give 2 and 320 give 3.
                int sms = (mMessage.length() / 160) + 1;
                mCount.setText("Count: " + sms);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // This watcher and the next two are identical, one per offer field. Any edit to discount,
        // package or validity rebuilds the whole offer message from the current text of all three
        // fields.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mMessage.setText("Dear " + name + ", Get " + sDiscount.getText().toString().trim() + " on our " + sPackage.getText().toString().trim() + " Packages Valid till " + sValidity.getText().toString().trim() + " Regards " + gymDefSign +" -FITDESK");

            }
        };
        TextWatcher watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mMessage.setText("Dear " + name + ", Get " + sDiscount.getText().toString().trim() + " on our " + sPackage.getText().toString().trim() + " Packages Valid till " + sValidity.getText().toString().trim() + " Regards " + gymDefSign +" -FITDESK");

            }
        };
        TextWatcher watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mMessage.setText("Dear " + name + ", Get " + sDiscount.getText().toString().trim() + " on our " + sPackage.getText().toString().trim() + " Packages Valid till " + sValidity.getText().toString().trim() + " Regards " + gymDefSign +" -FITDESK");

            }
        };
        sDiscount.addTextChangedListener(watcher);
        sPackage.addTextChangedListener(watcher1);
        sValidity.addTextChangedListener(watcher2);
        // Rebuilds the holiday message whenever the reason text changes.
        TextWatcher watcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mMessage.setText("Dear " + name + ", we would like to inform you that due to " + holidayRsn.getText().toString().trim() + " is the holiday. Regards " + gymDefSign+ " -FITDESK");

            }
        };
        holidayRsn.addTextChangedListener(watcher3);

        Button sendMSG = (Button) sendDialog.findViewById(R.id.btn_sendSms);


        mName.setText(name);
        mMobile.setText(mobile);
        // Sets the counters for the message as it stands now, which is empty before any template
        // is chosen: 0 characters and a count of 1.
        String fullchar = "Total Characters: " + mMessage.length();
        mTXT.setText(fullchar);
        String count = "Count: " + ((mMessage.length() / 160) + 1);
        mCount.setText(count);
        // Keeps both counters in step with every change to the message, including the setText
        // calls made by the template listener and field watchers.
        mMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence smstext, int i, int i1, int i2) {

                mTXT.setText("Total Characters: " + String.valueOf(smstext.length()));
                mCount.setText("Count: " + String.valueOf(((mMessage.length() / 160) + 1)));
            }

            @Override
            public void beforeTextChanged(CharSequence smstext, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable smstext) {

            }
        });

        ImageView closeDialogImg = (ImageView) sendDialog.findViewById(R.id.closeDialogImg);
        closeDialogImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDialog.dismiss();
            }
        });
        // Sends only when a mobile number, a non-empty message and a picked template are all
        // present. The count and character totals are read back by stripping the label prefixes,
        // so those labels must match the ones set above.
        sendMSG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgwords = mMessage.getText().toString();
                String numbers = mMobile.getText().toString();
                String count = mCount.getText().toString().replaceAll("Count: ", "");
                String charscount = mTXT.getText().toString().replaceAll("Total Characters: ", "");

                if (numbers.equals("")) {
                    AddMember.showMessage(context, "Mobile no. is not available", "e");
                } else {
                    if (msgwords.equals("") || selectedSmsType.isEmpty()) {
                        AddMember.showMessage(context, "Message is empty", "e");
                    } else {
                        sendSms(numbers, msgwords, count, charscount, orgId, sendDialog);
                    }
                }
            }
        });

        // Applies the caller's animation style, centres the dialog and stretches it to full width
        // before it is shown.
        WindowManager.LayoutParams wmlp = sendDialog.getWindow().getAttributes();
        wmlp.windowAnimations = animSlideId;
        wmlp.gravity = Gravity.CENTER;

        sendDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        sendDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sendDialog.show();

    }

    /**
     * Builds the follow-up bottom sheet for one enquiry. It shows the enquiry's details and starts
     * loading its history. Picking a date chains into the time picker, and OK splits the chosen
     * date and time and posts the entry with addFollowupThread.
     */
    private void showThreadSheet(Enquiry threadEnquiry) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.bottomsheet_thread, null);

        TextView name = (TextView) v.findViewById(R.id.tv_name);
        TextView address = (TextView) v.findViewById(R.id.tv_address);
        TextView mobile = (TextView) v.findViewById(R.id.tv_mobile);
        TextView logdate = (TextView) v.findViewById(R.id.tv_logDate);
        TextView followupDate = (TextView) v.findViewById(R.id.tv_followup_date);
        final EditText followupEntry = (EditText) v.findViewById(R.id.et_followEntry);
        final TextView followupDatePicker = (TextView) v.findViewById(R.id.tv_selectfollowup_date);
        final RecyclerView recyclerView1 = (RecyclerView) v.findViewById(R.id.rv_threadhistory);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);

        logdate.setText(threadEnquiry.getEnquiryDate());
        name.setText(threadEnquiry.getName());
        mobile.setText(threadEnquiry.getCellPhone());
        address.setText(threadEnquiry.getAddress());
        followupDate.setText(threadEnquiry.getFollowupDate());

        // Nested scrolling is turned off so the history list scrolls with the sheet instead of on
        // its own.
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView1.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The history arrives asynchronously. loadThreadHistory shows the progress bar and
        // attaches a new ThreadAdapter when the response comes.
        loadThreadHistory(threadEnquiry.getId(), progressBar, recyclerView1);

        followupDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(followupDatePicker);
            }
        });

        v.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                threadSheet.dismiss();
            }
        });
        v.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String thread = followupEntry.getText().toString();
                String fDT = followupDatePicker.getText().toString();
                // The date is everything before the first space and the time is everything after
                // the last space. With no date picked the text is empty and no date is sent.
                int iposspace = fDT.indexOf(" ");


                // The time picker writes "date hour:minute", so fDate gets the date part and fTime
                // gets "hour:minute". For empty text, lastIndexOf returns -1, so fTime is
                // substring(0), the empty string.
                String fDate = iposspace < 0 ? "" : fDT.substring(0, iposspace);
                int ilastposspace = fDT.lastIndexOf(" ");


                String fTime = fDT.substring(ilastposspace + 1);
                addFollowupThread(threadEnquiry.getId(), threadEnquiry.getUserId(), threadEnquiry.getOrgId(), thread, fDate, fTime);
            }
        });

        // The sheet is created after the listeners, which is fine because they read threadSheet
        // only when clicked. Each call replaces the field with the new sheet.
        threadSheet = new BottomSheetDialog(context);
        threadSheet.setContentView(v);
        threadSheet.show();
    }

    /**
     * Posts the composed SMS to send_sms.php and closes the compose dialog right after queueing,
     * without waiting for the reply. Success shows a fixed "Message Sent". Failure shows the
     * server's error_msg in an alert that can only be closed with Ok.
     */
    private void sendSms(final String numbers, final String msgwords, final String smscount, final String charscount, final String orgId, final Dialog msgDialog) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Sending message...");
        progressDialog.show();
        Request<String> postRequest = new StringRequest(Request.Method.POST, baseUrl + "/send_sms.php".replaceAll(" ", "%20"),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jo = jsonResponseParser.getJsonObject();

                        try {
                            if (jo.getString("error").equals("false")) {
                                String msg = jo.getString("msg");

                                AddMember.showMessage(context, "Message Sent", "s");

                            } else {
                                String msg = jo.getString("error_msg");
                                AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                                alert.setCancelable(false);
                                alert.setMessage(msg);
                                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });
                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();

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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("mobile_no", numbers);
                params.put("message", msgwords);
                params.put("no_of_msg", smscount);
                params.put("message_word", charscount);
                params.put("gymid", gymId);
                params.put("log_by", userId);
                params.put("org_id", orgId);
                return params;
            }
        };

        // Each attempt waits up to 50 000 ms. The policy reports zero retries and rethrows from
        // retry, so the first timeout or failure goes straight to the error listener.
        int socketTimeout = 50000;
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        postRequest.setRetryPolicy(retryPolicy);
        VolleyQueue.get(context).add(postRequest);

        // The compose dialog is dismissed here, not in the listeners, so it closes even when the
        // send later fails.
        msgDialog.dismiss();

    }

    /**
     * Fetches the gym's SMS templates into fresh parallel lists and attaches them to the spinner,
     * then enables it. In both the success and error paths, the "Select a Type" placeholder is
     * added before anything else.
     */
    private void loadSmsTemplates(final Spinner spinner, final String name) {
        templateIds = new ArrayList<>();
        templateTypes = new ArrayList<>();
        templateContents = new ArrayList<>();
        String urlVSMS = baseUrl + "/view_smstemplate.php?" + "gymid=" + gymId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(urlVSMS, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                templateTypes.add("Select a Type");
                templateIds.add("");
                templateContents.add("");
                // Each array element adds its id, type and content to the three lists in turn.
                // Parse errors are only printed.
                for (int i = 0; i < response.length(); i++) {

                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        templateIds.add(jsonObject.getString("id"));
                        templateTypes.add(jsonObject.getString("type"));
                        templateContents.add(jsonObject.getString("content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                smsTypeAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, templateTypes);
                smsTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(smsTypeAdapter);
                spinner.setEnabled(true);

            }
        }, new Response.ErrorListener() {
            // On failure the lists hold just the placeholder, and no adapter is attached, so the
            // spinner stays disabled and nothing can be sent.
            @Override
            public void onErrorResponse(VolleyError error) {
                templateTypes.add("Select a Type");
                templateIds.add("");
                templateContents.add("Dear " + name);
                AddMember.showMessage(context, "SMS Type not available", "e");
            }
        });
        VolleyQueue.get(context).add(jsonArrayRequest);
    }

    /**
     * Loads one enquiry's follow-up history into a new list and a new ThreadAdapter. The progress
     * bar is shown until either the response or the error listener hides it.
     */
    private void loadThreadHistory(final String inq_id, final ProgressBar progressBar, final RecyclerView recyclerView) {
        threadItems = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        String url = baseUrl + "/view_thread.php?" + "inq_id=" + inq_id + "&gymid=" + gymId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                for (int i = 0; i < response.length(); i++) {
                    // A new item is created per element and added even if a key is missing,
                    // keeping whatever setters ran before the exception.
                    FollowupThread followupThread = new FollowupThread();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        followupThread.setId(jsonObject.getString("id"));
                        followupThread.setUserId(jsonObject.getString("user_id"));
                        followupThread.setEnquiryId(jsonObject.getString("inq_id"));
                        followupThread.setFollowupDate(jsonObject.getString("ifollowup"));
                        followupThread.setThread(jsonObject.getString("inq_thread"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    threadItems.add(followupThread);
                }
                threadAdapter = new ThreadAdapter(context, threadItems);
                recyclerView.setAdapter(threadAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
        VolleyQueue.get(context).add(jsonArrayRequest);

    }

    /**
     * Opens a time picker at the current time in 12-hour display mode. The callback still receives
     * a 0–23 hour, so 9:05 pm is written as "21:5" after the date and a space. showThreadSheet's
     * OK handler later splits this text.
     */
    private void showTimePicker(final TextView followupDatetime, final String date) {
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                followupDatetime.setText(date + " " + hour + ":" + minute);
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return enquiries == null ? 0 : enquiries.size();
    }

    /**
     * Must be called by the owner after a page has been added. Until then the scroll listener does
     * not request another page.
     */
    public void resetLoadingMore() {
        loadingMore = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a loading row, and type 0 marks a normal enquiry row.
        return enquiries.get(position) == null ? 1 : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof EnquiryViewHolder) {
            final Enquiry enquiry = enquiries.get(position);
            EnquiryViewHolder enquiryViewHolder = (EnquiryViewHolder) holder;
            enquiryViewHolder.nameView.setText(enquiry.getName());
            enquiryViewHolder.contactView.setText(enquiry.getCellPhone());
            enquiryViewHolder.logDateView.setText(enquiry.getEnquiryDate());
            enquiryViewHolder.followupTimeView.setText(enquiry.getFollowupDate());
            enquiryViewHolder.addressView.setText(enquiry.getAddress());
            if (filter.equalsIgnoreCase("today")) {
                enquiryViewHolder.lastResponseView.setText(enquiry.getLastResponse());

                enquiryViewHolder.threadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Permission names are matched with a comma on each side, so the session
                        // string must wrap every entry in commas, for example ",thread,",
                        // including the first and the last.
                        if (permissions.contains(",thread,")) {
                            showThreadSheet(enquiry);
                        } else {
                            Toast.makeText(context, context.getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                enquiryViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissions.contains(",edit_enquiry,")) {
                            Intent intent = new Intent(context, AddEnquiry.class);
                            intent.putExtra("enquiryData", enquiry);
                            context.startActivity(intent);
                        } else {
                            AddMember.showMessage(context, "Permission Required!", "i");
                        }
                    }
                });
                enquiryViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (permissions.contains(",delete_enquiry,")) {
                            if (actionListener != null) {
                                // Deletion itself is handed to the owner through the listener.
                                // Without a listener the click does nothing.
                                actionListener.onDeleteEnquiry(enquiry.getId(), enquiry.getName());
                            }
                        } else {
                            AddMember.showMessage(context, "Permission Required!", "i");
                        }
                    }
                });
                enquiryViewHolder.makeMemberButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissions.contains(",add_member,")) {
                            // Any selected organisation id containing "all" blocks adding a
                            // member, so a single organisation must be selected first.
                            if (orgId.contains("all")) {
                                Toast.makeText(context, "Pleases select an organisation to add a member", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(context, AddMember.class);
                                intent.putExtra("enquiryData", enquiry);
                                context.startActivity(intent);
                            }
                        } else {
                            AddMember.showMessage(context, "Permission Required!", "i");
                        }
                    }
                });
                enquiryViewHolder.smsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissions.contains(",sms_enquiry,")) {
                            // The enquiry's own organisation id is passed on and becomes the
                            // org_id of the SMS request.
                            showSmsDialog(enquiry.getName(), enquiry.getCellPhone(), enquiry.getOrgId(), R.style.DialogAnimation_2);
                        } else {
                            AddMember.showMessage(context, "Permission Required!", "i");
                        }
                    }
                });
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SharedPreferences appSession = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = appSession.getString("userBaseUrl", "");
        permissions = appSession.getString("userPermission", "");
        appSession.getString("gymName", "");
        gymId = appSession.getString("gymSubsID", "");
        userId = appSession.getString("userId", "");
        userName = appSession.getString("userName", "");
        orgId = appSession.getString("selectedorgId", "");
        gymPhone = appSession.getString("selectedGymPhone", "");

        if (filter.equalsIgnoreCase("today")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_todayfollowup, parent, false);
            return new EnquiryViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enquiry, parent, false);
            return new EnquiryViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    /**
     * Implemented by the screen that owns the list. It performs the actual deletion for the given
     * enquiry.
     */
    public interface OnEnquiryActionListener {
        void onDeleteEnquiry(String enquiryId, String enquiryName);
    }

    /**
     * Called once per page request from the scroll listener. The owner appends the next page and
     * then calls resetLoadingMore.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds both row layouts. Ids missing from the inflated layout come back null from
     * findViewById, which is why onBindViewHolder touches only the views that match the filter.
     */
    public class EnquiryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, contactView, logDateView, followupTimeView, lastResponseView, addressView;
        public TextView threadButton, smsButton;
        ImageView editButton, deleteButton, makeMemberButton;

        public EnquiryViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter-wide context with this row's context. It is the one later used
            // for dialogs, toasts and requests.
            context = itemView.getContext();
            nameView = itemView.findViewById(R.id.e_name);
            contactView = itemView.findViewById(R.id.e_contact_number);
            logDateView = itemView.findViewById(R.id.e_logdate);
            followupTimeView = itemView.findViewById(R.id.e_followup_time);
            addressView = itemView.findViewById(R.id.e_address);
            makeMemberButton = itemView.findViewById(R.id.iv_makemem);
            editButton = itemView.findViewById(R.id.iv_editEnq);
            deleteButton = itemView.findViewById(R.id.iv_deleteEnq);
            smsButton = itemView.findViewById(R.id.tv_sendsms);

            lastResponseView = itemView.findViewById(R.id.tv_lastresponse);
            threadButton = itemView.findViewById(R.id.tv_thread);
        }
    }

    /**
     * Holds the progress bar of the loading row. onBindViewHolder sets it to indeterminate.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
