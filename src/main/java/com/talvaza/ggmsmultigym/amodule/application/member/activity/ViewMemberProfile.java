/*
 * Shows one gym member's profile from the MemberRecord passed in the launching intent and fetches
 * the rest from the gym's web service through Volley: plan rows, then the invoices for the same
 * plan type, plus gift and attendance history in bottom sheets. The three ID-document slots are
 * loaded with Picasso; each slot can be rendered to a one-page PDF and shared, or its image
 * downloaded into the app's external files folder by an AsyncTask. Server addresses and the gym id
 * come from the "appSession" preferences. The fields member, planType, progressDialog, bitmap,
 * pdfDir and bottomSheet are shared between the click handlers and the network callbacks.
 * loadPlans must open progressDialog before its response calls loadInvoices, which is where that
 * dialog is dismissed.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceLog2;
import com.talvaza.ggmsmultigym.module.attendance.log.adapter.AttendanceLogAdapter;
import com.talvaza.ggmsmultigym.member.search.InvoiceAdapter;
import com.talvaza.ggmsmultigym.member.search.InvoiceItem;
import com.talvaza.ggmsmultigym.member.search.MemberRecord;
import com.talvaza.ggmsmultigym.gift.history.GiftHistoryAdapter;
import com.talvaza.ggmsmultigym.gift.history.GiftRecord;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.ImageTransformation;
import com.talvaza.ggmsmultigym.adapter.PlanItem;
import com.talvaza.ggmsmultigym.adapter.PlanListAdapter;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member profile screen. onCreate binds every view and registers every handler, and the network
 * and PDF helpers below fill those views in asynchronously.
 */
public class ViewMemberProfile extends AppCompatActivity {
    /**
     * Read from the "memberDataProfile" intent extra in onCreate. The handlers and request
     * builders below dereference it without a null check.
     */
    MemberRecord member;
    InvoiceAdapter invoiceAdapter;
    GiftHistoryAdapter giftAdapter;
    AttendanceLogAdapter attendanceAdapter;
    List<InvoiceItem> invoices;
    List<PlanItem> plans;
    List<AttendanceLog2> attendanceLogs ;
    List<GiftRecord> giftHistory;
    RecyclerView invoiceList, planList ;
    TextView admissionDateView, memberIdView, nameView, addressView, dobView, emailView, mobileView, homeView, genderView, workPlaceView, designationView,
            anniversaryView, emergencyNameView, emergencyNumberView, referredByView, remarkView, notFoundView;
    /**
     * Reassigned by loadPlans and by each print handler. Whichever dialog was assigned last is the
     * one loadInvoices, loadPlans' error path and generatePdf dismiss.
     */
    ProgressDialog progressDialog;
    ImageView userImage, vipStar;
    LinearLayout vipLayout;
    /**
     * Shared by the gift and attendance sheets; the close and OK buttons of either sheet dismiss
     * whatever dialog this field holds when they are clicked.
     */
    BottomSheetDialog bottomSheet ;
    RadioGroup planTypeGroup;
    RadioButton gymRadio;
    TextView planHeader;
    /**
     * Current plan tab, "gym" or "pt". The radio listener updates it before calling loadPlans, and
     * loadInvoices receives this field, not loadPlans' parameter.
     */
    String planType = "gym";
    TextView noDocView ;
    HorizontalScrollView docScroll ;
    ImageView printDoc1, printDoc2, printDoc3 , doc1Image, doc2Image, doc3Image , downloadDoc1, downloadDoc2, downloadDoc3;
    RelativeLayout docRow1, docRow2, docRow3;
    /**
     * Set by a print handler from captureView just before generatePdf, which then replaces it with
     * a copy scaled to page size.
     */
    Bitmap bitmap ;
    private String pdfPath;
    /**
     * Folder that generatePdf writes "Doc<n>.pdf" into. A print handler sets it and creates it
     * before each generatePdf call.
     */
    private File pdfDir;
    /**
     * Created by onCreateDialog for id 0 and updated from DocumentDownloadTask.onProgressUpdate.
     */
    private ProgressDialog downloadDialog;
    /**
     * Loaded once in onCreate from "appSession": userBaseUrl prefixes the PHP endpoints, gymUrl
     * prefixes the image and document paths, and gymSubsId is sent as the gymid query value.
     */
    String userBaseUrl, gymUrl, gymSubsId ;
    LinearLayout billLayout;
    RelativeLayout giftLogsButton, attendanceLogsButton;

    /**
     * Toolbar up arrow closes the screen before delegating to the superclass.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
    /**
     * Back only finishes this activity; the superclass handler is not called.
     */
    @Override
    public void onBackPressed() {
        ViewMemberProfile.this.finish();
    }

    /**
     * Binds views, hides the optional sections until data decides their visibility, reads the
     * member, starts the first plan load and registers all click handlers. The handlers are only
     * registered here, so nothing else starts a download or a PDF.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_viewprofile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A missing preference yields "", so the request URLs would then start with just the
        // endpoint path.
        SharedPreferences sessionPreference = getSharedPreferences("appSession", MODE_PRIVATE);
        userBaseUrl = sessionPreference.getString("userBaseUrl","");
        gymUrl = sessionPreference.getString("userGymUrl","");
        gymSubsId = sessionPreference.getString("gymSubsID","");

        notFoundView = findViewById(R.id.tv_notfound);
        // The not-found text, bill header, VIP star and document rows all start hidden.
        // populateMemberDetails and the Volley callbacks turn on only the parts that have data.
        notFoundView.setVisibility(View.GONE);
        billLayout = (LinearLayout) findViewById(R.id.llbill);
        billLayout.setVisibility(View.GONE);
        giftLogsButton = findViewById(R.id.rlGiftLogs);
        attendanceLogsButton = findViewById(R.id.rlAttendanceLogs);

        memberIdView = findViewById(R.id.tv_mid);
        nameView = findViewById(R.id.tw_uName);
        admissionDateView = findViewById(R.id.tw_uAdmissionDate);
        addressView = findViewById(R.id.tw_uAddress);
        dobView = findViewById(R.id.tw_uDOB);
        emailView = findViewById(R.id.tw_uEmail);
        mobileView = findViewById(R.id.tw_uMobile);
        homeView = findViewById(R.id.tw_uHome);
        genderView = findViewById(R.id.tw_uGender);
        workPlaceView = findViewById(R.id.tw_uPlace_of_Work);
        designationView = findViewById(R.id.tw_uDesignation);
        anniversaryView = findViewById(R.id.tw_uAnniversary);
        emergencyNameView = findViewById(R.id.tw_uEmergencyName);
        emergencyNumberView = findViewById(R.id.tw_uEmergency_Number);
        referredByView = findViewById(R.id.tw_uReferred_by);
        remarkView = findViewById(R.id.tvRemark);
        userImage = findViewById(R.id.userimg);

        vipStar = findViewById(R.id.iv_star);
        vipStar.setVisibility(View.GONE);
        vipLayout = findViewById(R.id.ll_vipProfile);

        planTypeGroup = findViewById(R.id.rg_plan_type);
        gymRadio = findViewById(R.id.rb_gym);
        RadioButton ptRadio = findViewById(R.id.rb_pt);
        // Checking gym before the listener is attached does not fire it; the first load is started
        // explicitly a few lines below with planType "gym".
        gymRadio.setChecked(true);
        planHeader = findViewById(R.id.planDetail_header);

        noDocView = findViewById(R.id.tv_nodoc) ;
        docScroll = findViewById(R.id.horizontalScroll) ;

        printDoc1 = findViewById(R.id.iv_printdoc1);
        printDoc2 = findViewById(R.id.iv_printdoc2);
        printDoc3 = findViewById(R.id.iv_printdoc3);
        doc1Image = findViewById(R.id.iv_doc1);
        doc2Image = findViewById(R.id.iv_doc2);
        doc3Image = findViewById(R.id.iv_doc3);
        downloadDoc1 = findViewById(R.id.iv_download_doc_one);
        downloadDoc2 = findViewById(R.id.iv_download_doc_two);
        downloadDoc3 = findViewById(R.id.iv_download_doc_three);

        docRow1 = findViewById(R.id.rl1);
        docRow2 = findViewById(R.id.rl2);
        docRow3 = findViewById(R.id.rl3);

        noDocView.setVisibility(View.GONE);
        docScroll.setVisibility(View.GONE);

        docRow1.setVisibility(View.GONE);
        docRow2.setVisibility(View.GONE);
        docRow3.setVisibility(View.GONE);

        invoiceList = (RecyclerView) findViewById(R.id.rv_invoice);
        invoiceList.setNestedScrollingEnabled(false);
        LinearLayoutManager invoiceManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        invoiceList.setLayoutManager(invoiceManager);

        // Without the extra, member stays null and populateMemberDetails is skipped, yet the click
        // handlers registered below still read member.
        if (getIntent().getSerializableExtra("memberDataProfile") != null) {
            member = (MemberRecord) getIntent().getSerializableExtra("memberDataProfile");
            if (member != null) {
                populateMemberDetails();
            }
        }

        planList = (RecyclerView) findViewById(R.id.rv_myplan);
        planList.setNestedScrollingEnabled(false);
        LinearLayoutManager planManger = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        planList.setLayoutManager(planManger);

        // Plans, and through them invoices, are fetched only when getVip() is an empty string; for
        // VIP members the plan list stays empty.
        if(member != null && member.getVip().equals("")){
            loadPlans(planType);
        }
        // Switching tabs updates planType and the header text, then reloads plans and invoices for
        // that type under the same VIP rule as the first load.
        planTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId) {
                    case R.id.rb_gym:
                        planType = "gym";
                        planHeader.setText("GYM Plan Details");
                        if(member.getVip().equals("")){
                            loadPlans(planType);
                        }
                        break;
                    case R.id.rb_pt:
                        planType = "pt";
                        planHeader.setText("Add On Plan Details");
                        if(member.getVip().equals("")){
                            loadPlans(planType);
                        }
                        break;
                }
            }
        });

        printDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Output folder is <external files>/<hdr_folder>/Member
                // Documents/<name>(MId-<memberId>)/PDF/. It is built per click because member is
                // only known at run time.
                pdfPath = getExternalFilesDir(null) + "/" + getString(R.string.hdr_folder) +"/Member Documents/"+ member.getName() + "(MId-"+ member.getMemberId() + ")/PDF/";
                pdfDir = new File(pdfPath);

                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }
                // generatePdf dismisses this dialog after the file is written; the handler itself
                // does not call show().
                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage("Generating...");
                // The ImageView is drawn at its current on-screen size. A view that has not been
                // laid out has width or height 0, and createBitmap then throws
                // IllegalArgumentException.
                bitmap = captureView(doc1Image, doc1Image.getWidth(), doc1Image.getHeight());
                generatePdf("1");
            }
        });

        printDoc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfPath = getExternalFilesDir(null) + "/" + getString(R.string.hdr_folder)+"/Member Documents/"+ member.getName() + "(MId-"+ member.getMemberId() + ")/PDF/";
                pdfDir = new File(pdfPath);

                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }
                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage("Generating...");
                bitmap = captureView(doc2Image, doc2Image.getWidth(), doc2Image.getHeight());
                generatePdf("2");
            }
        });
        printDoc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfPath = getExternalFilesDir(null) + "/" + getString(R.string.hdr_folder) +"/Member Documents/"+ member.getName() + "(MId-"+ member.getMemberId() + ")/PDF/";
                pdfDir = new File(pdfPath);

                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }
                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage("Generating...");
                bitmap = captureView(doc3Image, doc3Image.getWidth(), doc3Image.getHeight());
                generatePdf("3");
            }
        });

        downloadDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 1 downloads the file named "<id>-id1.jpg" under "/upload/doc/" on the gym host, where it is shown from.
                String url = gymUrl + "/upload/doc/" + member.getId() + "-id1.jpg";

                new DocumentDownloadTask().execute(url);
            }
        });

        downloadDoc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same naming scheme as slot 1 with the "-id2.jpg" suffix, which also becomes the
                // saved file name.
                String url = gymUrl + "/upload/doc/" + member.getId() + "-id2.jpg";

                new DocumentDownloadTask().execute(url);
            }
        });

        downloadDoc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 3 uses the "-id3.jpg" suffix, matching the URL populateMemberDetails
                // displays it from.
                String url = gymUrl + "/upload/doc/" + member.getId() + "-id3.jpg";

                new DocumentDownloadTask().execute(url);
            }
        });

        giftLogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGiftSheet();
            }
        });

        attendanceLogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAttendanceSheet();
            }
        });
    }


//Gift History or Add On PT History and Attendance Logs

    private void showGiftSheet(){
        // The sheet is inflated fresh on each click, so every opening fetches the history again
        // into new views.
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_gift_history, null);
        RecyclerView glist = sheetView.findViewById(R.id.rvGiftLog);

        ProgressBar progressBar = sheetView.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        TextView nothing = sheetView.findViewById(R.id.tv_nothing);
        nothing.setVisibility(View.GONE);

        glist.setNestedScrollingEnabled(false);

        // The request starts before the dialog exists. Its callbacks only touch the views passed
        // in, so it does not matter whether the response arrives before or after show().
        loadGiftHistory(progressBar, glist, nothing);

        ImageView closeSheet = sheetView.findViewById(R.id.iv_close);
        closeSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        Button okButton = sheetView.findViewById(R.id.button_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        // Replaces any previous sheet in the shared field. The close and OK listeners set above
        // read the field when clicked, so they act on this sheet.
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    private void showAttendanceSheet(){
        // Same structure as showGiftSheet with the attendance layout, and it is likewise refetched
        // on every opening.
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_attendance_history, null);
        RecyclerView alist = sheetView.findViewById(R.id.rv_attendance);

        ProgressBar progressBar = sheetView.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        TextView nothing = sheetView.findViewById(R.id.tv_nothing);
        nothing.setVisibility(View.GONE);

        alist.setNestedScrollingEnabled(false);

        loadAttendanceLogs(progressBar, alist, nothing);

        ImageView closeSheet = sheetView.findViewById(R.id.iv_close);
        closeSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        Button okButton = sheetView.findViewById(R.id.button_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    //Member Attendance Logs
    private void loadAttendanceLogs(ProgressBar pbar, RecyclerView aList, TextView nothing) {
        // Spinner on, list hidden until the response arrives; an error shows the "nothing" text
        // instead.
        pbar.setVisibility(View.VISIBLE);
        aList.setVisibility(View.GONE);

        attendanceLogs = new ArrayList<AttendanceLog2>();

        // Logs are requested by the member's internal id together with the gym id from the
        // session.
        Request<JSONArray> request = new JsonArrayRequest(userBaseUrl + "/view_logs.php?id=" + member.getId()  + "&gymid=" + gymSubsId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray Response) {
                        pbar.setVisibility(View.GONE);
                        aList.setVisibility(View.VISIBLE);
                        //This loops according to the response from server
                        for (int i = 0; i < Response.length(); i++) {
                            AttendanceLog2 a = new AttendanceLog2();
                            try {
                                JSONObject plan = Response.getJSONObject(i);

                                a.setLogDate(plan.getString("log_date"));
                                a.setLogTime(plan.getString("log_time"));
                                a.setStatus(plan.getString("status"));
                                // The response has no remarks field, so each row gets an empty
                                // remark.
                                a.setRemarks("");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            attendanceLogs.add(a);
                        }
                        // A new adapter is built over the complete list each time, so repeated
                        // openings never share rows.
                        attendanceAdapter = new AttendanceLogAdapter(getBaseContext(), attendanceLogs);

                        aList.setAdapter(attendanceAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbar.setVisibility(View.GONE);
                        aList.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    }
                });

        // Each attempt may take 500000 ms. retry rethrows the error, so Volley makes no second
        // attempt and the error listener runs after the first failure or timeout.
        RetryPolicy retryPolicy = new RetryPolicy() {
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
        };

        request.setRetryPolicy(retryPolicy);
        VolleyQueue.get(this).add(request);
    }

    //Member Gift History
    private void loadGiftHistory(ProgressBar pbar, RecyclerView gList, TextView nothing) {
        pbar.setVisibility(View.VISIBLE);
        gList.setVisibility(View.GONE);

        giftHistory = new ArrayList<GiftRecord>();
        // Unlike the attendance request, this endpoint takes only member_id and no gym id.
        Request<JSONArray> request = new JsonArrayRequest(userBaseUrl + "/comp_history.php?member_id=" + member.getId(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray Response) {
                        pbar.setVisibility(View.GONE);
                        gList.setVisibility(View.VISIBLE);
                        //This loops according to the response from server
                        for (int i = 0; i < Response.length(); i++) {
                            GiftRecord g = new GiftRecord();
                            try {
                                JSONObject plan = Response.getJSONObject(i);

                                // The record's id is stored through setReserved, as named on
                                // GiftRecord.
                                g.setReserved(plan.getString("id"));
                                g.setDays(plan.getString("days"));
                                g.setOldExpiry(plan.getString("old_date"));
                                g.setNewExpiry(plan.getString("new_date"));
                                g.setDate(plan.getString("date_time"));
                                g.setUser(plan.getString("log_name"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            giftHistory.add(g);
                        }
                        // An empty JSON array still reaches here and gives an empty, visible list;
                        // the "nothing" text appears only on a request error.
                        giftAdapter = new GiftHistoryAdapter(getBaseContext(), giftHistory);

                        gList.setAdapter(giftAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pbar.setVisibility(View.GONE);
                        gList.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    }
                });

        // Same single-attempt policy as the attendance request: 500000 ms timeout, and no retry
        // because retry rethrows.
        RetryPolicy retryPolicy = new RetryPolicy() {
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
        };

        request.setRetryPolicy(retryPolicy);
        VolleyQueue.get(this).add(request);
    }

    /**
     * Called only from the plan-load success callback. It relies on progressDialog still being
     * open from loadPlans and dismisses it here on both outcomes.
     */
    private void loadInvoices(String planType, String userType) {
        invoiceList.setVisibility(View.VISIBLE);
        billLayout.setVisibility(View.GONE);
        invoices = new ArrayList<InvoiceItem>();
        // Uses Volley's default retry policy, unlike the two history requests.
        JsonArrayRequest request = new JsonArrayRequest(userBaseUrl + "/view_mem_invs.php?type="+planType + "&id=" + member.getId() + "&gymid=" + gymSubsId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray Response) {
                        // Re-created inside the callback so that a response always fills a fresh
                        // list, not the one from the method body.
                        invoices = new ArrayList<InvoiceItem>();
                        progressDialog.dismiss();
                        //This loops according to the response from server
                        for (int i = 0; i < Response.length(); i++) {
                            // The bill header turns on only when at least one row exists. An empty
                            // array leaves it hidden while the invoice list stays visible and
                            // empty.
                            billLayout.setVisibility(View.VISIBLE);
                            InvoiceItem i1 = new InvoiceItem();
                            try {
                                JSONObject plan = Response.getJSONObject(i);

                                i1.setId(plan.getString("id"));
                                i1.setBillDate(plan.getString("bill_date"));
                                i1.setInvoiceNo(plan.getString("invoice_no"));
                                i1.setPaidAmount(plan.getString("paid_amount"));
                                i1.setAction("Print");
                                // Each row records the plan type it was fetched for, taken from
                                // this method's parameter.
                                i1.setType(planType);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            invoices.add(i1);
                        }
                        // userType carries member.getOrgId() from loadPlans and is handed to the
                        // adapter as given.
                        invoiceAdapter = new InvoiceAdapter(getBaseContext(), invoices, userType);

                        invoiceList.setAdapter(invoiceAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner closes and both the bill header and the invoice
                        // list are hidden.
                        progressDialog.dismiss();
                        billLayout.setVisibility(View.GONE);
                        invoiceList.setVisibility(View.GONE);

                    }
                });

        VolleyQueue.get(this).add(request);
    }

    /**
     * Copies the MemberRecord into the views, starts Picasso loads for the photo and each flagged
     * document, and decides whether the document strip or the "no documents" text is shown.
     */
    private void populateMemberDetails(){
        // A non-empty getVip() marks a VIP: the star is shown and vipLayout hidden. onCreate
        // applies the same test to skip the plan load.
        if(!member.getVip().equals("")){
            vipStar.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
        }
        // Null fields show "NA". An empty string is shown as it is.
        memberIdView.setText(member.getMemberId() == null ? "NA" : member.getMemberId());
        nameView.setText(member.getName() == null ? "NA" : member.getName());
        addressView.setText(member.getAddress() == null ? "NA" : member.getAddress());
        homeView.setText(member.getHomePhone() == null ? "NA" : member.getHomePhone());
        mobileView.setText(member.getPhone() == null ? "NA" : member.getPhone());
        emailView.setText(member.getEmail() == null ? "NA" : member.getEmail());
        referredByView.setText(member.getReferredBy() == null ? "NA" : member.getReferredBy());

        workPlaceView.setText(member.getCompanyName() == null ? "NA" : member.getCompanyName());
        designationView.setText(member.getDesignation() == null ? "NA" : member.getDesignation());
        emergencyNameView.setText(member.getEmergencyName() == null ? "NA" : member.getEmergencyName());
        emergencyNumberView.setText(member.getEmergencyNumber() == null ? "NA" : member.getEmergencyNumber());
        remarkView.setText(member.getRemark() != null ? member.getRemark() : "NA");

        // Only "male" or "female", in any letter case, set the text; any other value leaves
        // genderView as the layout defines it.
        if(member.getGender().equalsIgnoreCase("male")){
            genderView.setText("Male");
        }else if(member.getGender().equalsIgnoreCase("female")){
            genderView.setText("Female");
        }

        // formatDate returns null for text it cannot parse, which leaves these views empty.
        dobView.setText(formatDate(member.getDob()));
        anniversaryView.setText(formatDate(member.getAnniversary()));
        admissionDateView.setText(formatDate(member.getEntryDate()));

        //Load profile image into Image View
        String url = gymUrl + "/upload/" + member.getImage();

        // The profile image path is getImage() under "/upload/" on the gym host. Picasso applies
        // ImageTransformation before display.
        RequestCreator picasso = Picasso.with(ViewMemberProfile.this)
                .load(url);
        picasso.transform(new ImageTransformation());
        picasso.into(userImage, new Callback() {
            @Override
            public void onError() {
                // On load failure a bundled placeholder chosen by gender replaces the photo: the
                // female drawable only for "female", the male drawable for every other value.
                if (member.getGender().equalsIgnoreCase("female")) {
                    RequestCreator picasso = Picasso.with(ViewMemberProfile.this)
                            .load(R.drawable.female_member);
                    picasso.transform(new ImageTransformation());
                    picasso.into(userImage);
                } else {
                    RequestCreator picasso = Picasso.with(ViewMemberProfile.this)
                            .load(R.drawable.male_member);
                    picasso.transform(new ImageTransformation());
                    picasso.into(userImage);
                }
            }

            @Override
            public void onSuccess() {

            }
        });

        //Docs section
        if (member.getDocOne().equals("1")) {
            // A document slot is shown only when its flag is exactly "1", and its image is then
            // fetched from "/upload/doc/<id>-id1.jpg".
            docRow1.setVisibility(View.VISIBLE);
            String url_one = gymUrl + "/upload/doc/" + member.getId() + "-id1.jpg";

            RequestCreator picasso_doc_one = Picasso.with(ViewMemberProfile.this)
                    .load(url_one);
            // Both memory and network caching are bypassed, so each visit fetches the current file
            // rather than an earlier copy.
            picasso_doc_one.memoryPolicy(MemoryPolicy.NO_CACHE);
            picasso_doc_one.networkPolicy(NetworkPolicy.NO_CACHE);
            picasso_doc_one.into(doc1Image, new Callback() {
                @Override
                public void onError() {
                    // A failed load shows the naimage drawable but keeps the row visible, so print
                    // and download stay available for it.
                    doc1Image.setImageResource(R.drawable.naimage);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        // Slot 2 follows the same rule: flag "1" shows the row and loads "<id>-id2.jpg" without
        // caching.
        if (member.getDocTwo().equals("1")) {
            docRow2.setVisibility(View.VISIBLE);

            String url_two = gymUrl + "/upload/doc/" + member.getId() + "-id2.jpg";

            RequestCreator picasso_doc_two = Picasso.with(ViewMemberProfile.this)
                    .load(url_two);
            picasso_doc_two.memoryPolicy(MemoryPolicy.NO_CACHE);
            picasso_doc_two.networkPolicy(NetworkPolicy.NO_CACHE);
            picasso_doc_two.into(doc2Image, new Callback() {
                @Override
                public void onError() {
                    doc2Image.setImageResource(R.drawable.naimage);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        // Slot 3 follows the same rule with "<id>-id3.jpg".
        if (member.getDocThree().equals("1")) {
            docRow3.setVisibility(View.VISIBLE);
            String url_three = gymUrl + "/upload/doc/" + member.getId() + "-id3.jpg";

            RequestCreator picasso_doc_three = Picasso.with(ViewMemberProfile.this)
                    .load(url_three);
            picasso_doc_three.memoryPolicy(MemoryPolicy.NO_CACHE);
            picasso_doc_three.networkPolicy(NetworkPolicy.NO_CACHE);
            picasso_doc_three.into(doc3Image, new Callback() {
                @Override
                public void onError() {
                    doc3Image.setImageResource(R.drawable.naimage);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        // The strip is shown when at least one of the three flags is "1"; otherwise only the "no
        // documents" text is shown.
        if(!member.getDocOne().equals("1") && !member.getDocTwo().equals("1") && !member.getDocThree().equals("1")){
            noDocView.setVisibility(View.VISIBLE);
            docScroll.setVisibility(View.GONE);
        }else{
            noDocView.setVisibility(View.GONE);
            docScroll.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches the member's plans of the given type, computes amounts per row, fills the plan list,
     * then chains to loadInvoices. The "Please wait..." dialog opened here is closed by
     * loadInvoices on success, or by this method's error listener.
     */
    private void loadPlans(String planType) {
        progressDialog = new ProgressDialog(ViewMemberProfile.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        planList.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);

        plans = new ArrayList<PlanItem>();

        // Query carries the plan type ("gym" or "pt"), the member's internal id and the gym id
        // from the session.
        String URL = userBaseUrl + "/my_plan.php?type="+planType +"&member_id=" + member.getId() + "&gymid=" + gymSubsId;
        JsonArrayRequest request = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray Response) {
                        // Rebuilt inside the callback so each response replaces the list instead
                        // of appending to an earlier one.
                        plans = new ArrayList<PlanItem>();
                        planList.setVisibility(View.VISIBLE);

                        //This loops according to the response from server
                        for (int i = 0; i < Response.length(); i++) {
                            PlanItem i1 = new PlanItem();
                            try {
                                JSONObject plan = Response.getJSONObject(i);

                                i1.setRemarks(plan.getString("id"));
                                i1.setPlanName(plan.getString("plan_name"));
                                i1.setStartDate(plan.getString("start_date"));
                                i1.setEndDate(plan.getString("end_date"));
                                i1.setInvNo(plan.getString("invoice_no"));

                                // A missing tax_include is treated as "0", so such rows go to the
                                // tax-excluded formula.
                                String taxType = plan.has("tax_include") ? plan.getString("tax_include") : "0";
                                i1.setTaxType(taxType);

                                // Amounts are truncated toward zero, not rounded: "1499.75"
                                // becomes "1499". An empty string or the literal "null" becomes
                                // "0". Any other non-numeric text throws NumberFormatException,
                                // which the JSONException catch does not handle.
                                String planAmount = plan.getString("plan_amount");
                                planAmount = planAmount.equals("") || planAmount.equals("null") ? "0" : String.valueOf((int) Double.parseDouble(planAmount));

                                String paidAmount = plan.getString("paid_amount");
                                paidAmount = paidAmount.equals("") || paidAmount.equals("null") ? "0" : String.valueOf((int) Double.parseDouble(paidAmount));

                                String enrollmentFee;
                                String dueAmount;
                                String finalAmount;

                                // Only gym plans carry an enrollment fee. For "pt" the field is
                                // not read and the fee counts as 0.
                                if(planType.equalsIgnoreCase("gym")) {
                                     enrollmentFee = plan.getString("enrollment_fee");
                                    enrollmentFee = enrollmentFee.equals("") || enrollmentFee.equals("null") ? "0" : String.valueOf((int) Double.parseDouble(enrollmentFee));
                                }else{
                                    enrollmentFee = "0";
                                }

                                String taxAmount = plan.getString("tax_amount");
                                taxAmount = taxAmount.equals("") || taxAmount.equals("null") ? "0" : String.valueOf((int) Double.parseDouble(taxAmount));

                                String discountAmount = plan.getString("discount_amount");
                                discountAmount = discountAmount.equals("") || discountAmount.equals("null") ? "0" : String.valueOf((int) Double.parseDouble(discountAmount));

                                // With tax included, tax is not added again. Example: plan 1499,
                                // fee 500, discount 99 gives final 1900, and paid 1000 then gives
                                // due 900.
                                if (taxType.equalsIgnoreCase("1")) {   // Tax included case
                                    finalAmount = String.valueOf(Math.round((Double.parseDouble(planAmount) + Double.parseDouble(enrollmentFee)) - Double.parseDouble(discountAmount)));
                                    dueAmount = String.valueOf(Math.round(Double.parseDouble(finalAmount) - Double.parseDouble(paidAmount)));

                                    // Small negatives are zeroed. With final 1900, paid 1901 gives
                                    // -1 and due "0", while paid 1905 gives -5 and due stays "-5".
                                    // Positive values are kept as they are.
                                    i1.setDueAmount((Integer.parseInt(dueAmount) > 0 || Integer.parseInt(dueAmount) < -2) ? dueAmount : "0"); // Set due amount
                                    i1.setFinalAmount(finalAmount);  // Set final amount
                                } else {  // Tax excluded case
                                    // With tax excluded, tax is added. Example: plan 1000, tax
                                    // 180, fee 0, discount 0 gives final 1180, and paid 1180 gives
                                    // due "0".
                                    finalAmount = String.valueOf(Math.round(Double.parseDouble(planAmount) + Double.parseDouble(taxAmount) + Double.parseDouble(enrollmentFee) - Double.parseDouble(discountAmount)));
                                    dueAmount = String.valueOf(Math.round(Double.parseDouble(finalAmount) - Double.parseDouble(paidAmount)));

                                    i1.setDueAmount((Integer.parseInt(dueAmount) > 0 || Integer.parseInt(dueAmount) < -2) ? dueAmount : "0"); // Set due amount
                                    i1.setFinalAmount(finalAmount);  // Set final amount
                                }
                                i1.setPlanAmount(planAmount);     // Set plan amount
                                i1.setPaidAmount(paidAmount);      // Set paid amount
                                i1.setTaxAmount(taxAmount);     // Set tax amount
                                i1.setDiscountAmount(discountAmount);  // Set discount amount
                                // The enrollment fee is stored through setTotalAmount.
                                i1.setTotalAmount(enrollmentFee);  // Set enrollment fee

                                String trainerName = plan.has("trainer_name") ? plan.getString("trainer_name") : "";
                                i1.setTrainerName(trainerName);   // Set trainer name
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rows are added even after a JSONException, carrying whatever setters
                            // ran before it.
                            plans.add(i1);
                        }

                        // The adapter always receives the "admin" role string for this screen.
                        PlanListAdapter planAdapter = new PlanListAdapter(ViewMemberProfile.this, plans, "admin");

                        planList.setAdapter(planAdapter);
                        // Invoices load only after plans succeed, using the planType field. That
                        // is the tab selected when the response arrives, which can differ from the
                        // type this request was made for if the tab changed while it was in
                        // flight.
                        loadInvoices(ViewMemberProfile.this.planType, member.getOrgId());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed plan request shows the not-found text, hides the bill header
                        // and closes the dialog; invoices are not requested.
                        notFoundView.setVisibility(View.VISIBLE);
                        billLayout.setVisibility(View.GONE);
                        progressDialog.dismiss();
                    }
                });

        VolleyQueue.get(this).add(request);
    }

    /**
     * Writes the captured bitmap as a single page the size of the screen into
     * pdfDir/"Doc<doc>.pdf", overwriting any earlier file for that slot, then offers it through a
     * send intent.
     */
    private void generatePdf(String doc) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Page width and height are the display's pixel size. On a 1080x2340 screen the page is
        // 1080x2340 units.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float height = displayMetrics.heightPixels ;
        float width = displayMetrics.widthPixels ;
        int convertHeight = (int) height, convertWidth = (int) width;
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHeight, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        canvas.drawPaint(paint);
        // Scaling to exactly the page size fills the page but does not keep the image's aspect
        // ratio, so a wide document is stretched vertically.
        bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHeight, true);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        document.finishPage(page);

        // write the document content
        File file = new File(pdfDir, "Doc"+doc+".pdf");
        try {
            // progressDialog and the success message are reached only if writeTo returns without
            // an IOException.
            document.writeTo(new FileOutputStream(file));
            progressDialog.dismiss();
            AddMember.showMessage(this,"PDF Generated Successfully" , "s");

            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Installs an empty VM policy, which replaces whatever StrictMode VM checks were
            // active for the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
                String realPath = file.getPath();

                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri targetUri = FileProvider.getUriForFile(this, getString(R.string.main_gym_fileprovider), file);
                        intent.putExtra(Intent.EXTRA_STREAM, targetUri);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + realPath));
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_gym_intentsubject));


                    // API 19 and above start the intent directly; older versions wrap it in a
                    // "Share File" chooser. A missing handler is caught and ignored without a
                    // message.
                    if (Build.VERSION.SDK_INT >= 19)
                        startActivity(intent);
                    else
                        startActivity(Intent.createChooser(intent, "Share File"));
                } catch (ActivityNotFoundException e) {
                }

        } catch (IOException e) {
            e.printStackTrace();
            AddMember.showMessage(this,"Something wrong: " , "e");
        }

        // close the document
        document.close();
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of w by h pixels through View.draw, so the
     * bitmap matches what is currently displayed, placeholder included.
     */
    public static Bitmap captureView(View v, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    // Show Dialog Box with Progress bar
    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialog for id 0, opened by showDialog(0) in the download task. The Activity
        // keeps the returned dialog for that id, so this runs on the first download and later
        // downloads reuse the same dialog.
        switch (id) {
            case 0:
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setMessage("Downloading file. Please wait...");
                downloadDialog.setIndeterminate(false);
                // A horizontal bar from 0 to 100 that onProgressUpdate fills with percentage
                // values.
                downloadDialog.setMax(100);
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(true);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }

    // For downloading the file from server
    class DocumentDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Inner class so it can read member and downloadDialog and call showDialog or
         * dismissDialog on the activity. Lifecycle: onPreExecute shows the dialog, doInBackground
         * copies the file, onPostExecute closes the dialog and reports the result.
         */
        private String savePath, fileName;
        @Override
        protected String doInBackground(String... fileUrl) {
            int count;
            try {
                // Only the first URL argument is used. The handlers always pass exactly one.
                URL url = new URL(fileUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Get file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // The saved file keeps the last path segment of the URL, for example
                // "<id>-id1.jpg".
                fileName = fileUrl[0].substring(fileUrl[0].lastIndexOf('/') + 1);
                savePath = getExternalFilesDir(null) + File.separator + getString(R.string.hdr_folder)+"/Member Documents/"+ member.getName() + "(MId-"+ member.getMemberId() + ")/Image/";

                // Same folder as savePath, created if absent, under <hdr_folder>/Member
                // Documents/<name>(MId-<memberId>)/Image/.
                File file = new File(getExternalFilesDir(null) + File.separator + getString(R.string.hdr_folder) + "/Member Documents/" + member.getName() + "(MId-" + member.getMemberId() + ")/Image/");
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(savePath + fileName);

                // Bytes are copied in 1 KB chunks, and a progress value is published after each
                // chunk.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // Percent is total*100/lengthOfFile. If the content length is 0, this integer
                    // division throws ArithmeticException, which the catch below turns into a null
                    // result and a "Download failed" message.
                    Log.d("TAG", "Progress: " + (int) ((total * 100) / lengthOfFile));

                    // Writing data to file
                    output.write(data, 0, count);
                }
                // Flushing output
                output.flush();

                // Closing streams
                output.close();
                input.close();
                // A non-null result tells onPostExecute that the download succeeded and carries
                // the saved path.
                return "Downloaded at: " + savePath + fileName;

            } catch (Exception e) {
                // Every failure in the copy ends here and falls through to the null return.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        // Updating progress bar
        @Override
        protected void onProgressUpdate(String... progress) {
            // Set progress percentage in progress dialog
            downloadDialog.setProgress(Integer.parseInt(progress[0]));
        }

        // After completion of background task Dismiss the progress dialog
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(0);
            // Display File path after downloading
            if (message == null) {
                // A null result means doInBackground caught an exception, so only the generic
                // failure message is shown.
                AddMember.showMessage(ViewMemberProfile.this, "Download failed", "e");
            } else {
                AddMember.showMessage(ViewMemberProfile.this, message , "s");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog exists before the first
            // progress update.
            showDialog(0);
        }
    }
    /**
     * Reformats "yyyy-MM-dd" text into "MMM dd, yyyy" using the default locale's month
     * abbreviations. Text that cannot be parsed is logged and the method returns null.
     */
    public String formatDate(String dateToConvert) {

        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "MMM dd, yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            // parse reads from the start of the string, so trailing text such as a time part after
            // the date is ignored.
            date = inputFormat.parse(dateToConvert);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
