/*
 * Shows a paged RecyclerView list of gym member records. Null entries in the list become loading
 * rows. Each row's action buttons open dialogs, bottom sheets or activities, or send Volley
 * requests to the session's server base URL. onCreateViewHolder reads the session values from the
 * appSession preferences into fields: server URLs, a comma-delimited permission string, the list
 * type, and the gym and user ids. Binding and every request helper read those fields, so rows must
 * be created before any action runs. The list type decides which row actions are visible, and most
 * click handlers first check a comma-wrapped permission token. Results go back to the host through
 * OnMemberActionListener, OnLoadMoreListener and the forwarded PaymentDeletedListener.
 */
package com.talvaza.ggmsmultigym.member.search;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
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
import com.talvaza.ggmsmultigym.amodule.application.inventory.activity.AddInventoryNew;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddOn;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MessageSender;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.RenewPlan;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.TransferMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.UpgradePlan;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.ViewMemberProfile;
import com.talvaza.ggmsmultigym.payment.callback.PaymentDeletedListener;
import com.talvaza.ggmsmultigym.bmodule.application.member.invoice.InvoiceItem;
import com.talvaza.ggmsmultigym.bmodule.application.member.invoice.InvoiceListAdapter;
import com.talvaza.ggmsmultigym.helper.CircleBitmapTransform;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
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

public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PaymentDeletedListener {

    /**
     * Set by loadMemberInvoices to "Gym", "PT" or "groupx" from the plan type. The response
     * callback reads it to choose which invoice rows to keep and how to total them.
     */
    String invoiceType = "";
    /**
     * Views of the invoice bottom sheet that is open now. showInvoiceSheet stores them together
     * with the member id, name, plan type and invoice number below. onPaymentDeleted uses these
     * fields to reload the same sheet without being passed anything.
     */
    RecyclerView printRecyclerView;
    TextView noInvoiceText;
    ProgressBar progressBar;
    /**
     * Replaced with a new list at the start of each invoice load. The response callback appends to
     * whatever list this field holds when it runs.
     */
    List<InvoiceItem> invoiceItems;
    String memberId, memberName, sheetPlanType, invoiceNo;
    /**
     * Rebuilt after every invoice load. This adapter is passed to it as its
     * PaymentDeletedListener, so deletions inside the sheet come back through onPaymentDeleted.
     */
    InvoiceListAdapter invoiceAdapter;
    /**
     * Used by both the ID card sheet and the invoice sheet. Each show method overwrites it, and
     * each close button dismisses the sheet this field refers to at click time.
     */
    BottomSheetDialog bottomSheet;
    private Context context;
    /**
     * May contain null entries. getItemViewType maps these to view type 1, which binds as a
     * loading row with a spinner instead of a member.
     */
    private List<MemberRecord> members;
    /**
     * Receives row results such as delete, block, unblock, gift days and freeze refresh. The
     * second argument tells the host which action it is.
     */
    private OnMemberActionListener memberListener;

    /**
     * The scroll check fires when the total item count is at most the last visible position plus
     * this value. With 1, it fires once the final item is on screen.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true when the load-more check fires and set back only by resetLoading. The host must
     * call resetLoading after it appends a page, or no later page is requested.
     */
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Filled from the appSession preferences each time a view holder is created. permissions is
     * tested with contains() against tokens wrapped in commas, so every granted name must have a
     * comma on both sides in the stored string.
     */
    private String baseUrl,gymUrl,permissions,memberType,gymId,userId;
    /**
     * Shared by all the request helpers. Each helper replaces it with a new dialog, and that
     * request's response or error callback dismisses whichever dialog the field holds at that
     * moment.
     */
    ProgressDialog progressDialog;
    /**
     * Folder and file of the last saved ID card image; set by saveAndShareIdCard.
     */
    private File idCardFolder,idCardFile;
    private String idCardFolderPath,gymPhone="";
    /**
     * Handed unchanged to MessageSender when the "wsms" row action runs.
     */
    private ImagePicker smsSender;
    /**
     * Template id picked in the SMS spinner. It is empty while the placeholder entry is selected,
     * and the send button refuses to send in that state.
     */
    String selectedSmsType ="";
    DatePickerDialog datePicker;
    /**
     * Gets payment deletions from the invoice sheet before this adapter reloads the sheet itself.
     */
    PaymentDeletedListener parentListener;
    /**
     * Three parallel lists that follow the SMS spinner's positions index by index. Index 0 is
     * always the "Select a Type" placeholder with an empty id.
     */
    ArrayList<String> smsTypeIds, smsTypeNames,smsTemplateContents;
    ArrayAdapter<String> smsTypeAdapter;

    /**
     * The RecyclerView must already have a LinearLayoutManager. The constructor casts it here and
     * then asks it for counts and positions on every scroll event.
     */
    public MemberListAdapter(RecyclerView recyclerView, Context context, List<MemberRecord> members, OnMemberActionListener memberListener,PaymentDeletedListener listener, ImagePicker smsSender) {
        this.context = context;
        this.members = members;
        this.memberListener = memberListener;
        this.parentListener=listener;
        this.smsSender=smsSender;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 20 items the last index is 19. The check 20 <= 19 + 1 is true, so
                // loading starts once row 19 is visible. While row 18 is the last visible row, 20
                // <= 19 is false and nothing happens.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!loadingMore && (totalItemCount <= lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered. Further scrolling then triggers
                    // nothing until resetLoading is called.
                    loadingMore = true;
                }
            }
        });
    }

    /**
     * Creates new template lists at once and fills them when the response arrives. Only a
     * successful response gives the spinner an adapter and enables it. After a network error the
     * lists hold just the placeholder and the spinner stays disabled. name is used only for the
     * placeholder content in that error branch.
     */
    private void loadSmsTemplates(Spinner spinner,String name){
        smsTypeIds = new ArrayList<>();
        smsTypeNames = new ArrayList<>();
        smsTemplateContents = new ArrayList<>();
        // GET request for this gym's templates. The response is a JSON array whose objects carry
        // id, type and content strings.
        JsonArrayRequest smsTemplates = new JsonArrayRequest(baseUrl+"/view_smstemplate.php?gymid="+gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The placeholder is added before the server rows so that list index 0 matches
                // spinner position 0 and carries an empty id.
                smsTypeNames.add("Select a Type");
                smsTypeIds.add("");
                smsTemplateContents.add("");
                for (int i = 0; i < response.length(); i++) {
                    // A row that throws JSONException is logged and the loop goes on to the next
                    // row. Fields added before the failing one stay in their lists.
                    try {
                        JSONObject object = response.getJSONObject(i);
                        smsTypeIds.add(object.getString("id"));
                        smsTypeNames.add(object.getString("type"));
                        smsTemplateContents.add(object.getString("content"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The same spinner_item layout is used for both the closed spinner and its
                // drop-down rows.
                smsTypeAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, smsTypeNames);
                smsTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(smsTypeAdapter);
                spinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error branch fills the lists but attaches no adapter, so the spinner shows
                // nothing selectable.
                smsTypeNames.add("Select a Type");
                smsTypeIds.add("");
                smsTemplateContents.add("Dear "+name);
                AddMember.showMessage(context, "SMS Type not available", "e");
            }
        });

        VolleyQueue.get(context).add(smsTemplates);
    }
    /**
     * Posts the end of a freeze for member id, with fdate in yyyy-MM-dd form as the date picker
     * writes it. On success a non-cancelable dialog shows the server's new expiry date, and its OK
     * button calls onAction with two empty strings so the host can refresh. A server-side failure
     * shows error_msg; a network error only closes the progress dialog.
     */
    private void unfreezeMember(String id, String fdate) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Unfreezing...");
        progressDialog.show();
        // Method calls bind tighter than +, so replaceAll acts only on the path literal, which has
        // no spaces. baseUrl is used exactly as stored.
        Request<String> freeze = new StringRequest(Request.Method.POST, baseUrl+"/freeze_end.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The error field is compared as the string "false". Any other value, including a
                // missing message key, goes to the else branch or the JSONException catch.
                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject object = parser.getJsonObject();
                try {
                    if (object.getString("error").equals("false")) {
                        String msg = object.getString("msg");
                        String new_exp = object.getString("new_exp");
                        // setCancelable(false) leaves OK as the only way out, so the refresh
                        // callback runs before the user can go on.
                        new AlertDialog.Builder(context, R.style.MyDialogTheme).setTitle("New Expiry Date- " + new_exp).setMessage(msg).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (memberListener != null) {
                                    memberListener.onAction("", "");
                                }
                            }
                        }).setCancelable(false).show();

                    } else {
                        String error_msg = object.getString("error_msg");
                        AddMember.showMessage(context, error_msg, "e");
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
                Map<String, String> paramV = new HashMap<>();
                paramV.put("id", id);
                paramV.put("f_end", fdate);
                paramV.put("gymid", gymId);
                paramV.put("log_by", userId);
                return paramV;
            }
        };
        // Both overrides return 50000, as in the other POST requests here, and loadGymInfo returns
        // 500000. retry rethrows the error, so a failed request ends in the error listener.
        freeze.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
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
        // Requests go through the app-wide VolleyQueue for this context; the call returns at once.
        VolleyQueue.get(context).add(freeze);
    }
    /**
     * Renders the given view to a JPEG under the app's external files folder, then sends it with
     * an ACTION_SEND intent. Any failure while writing the file is caught as a Throwable and only
     * logged, so the user sees no share screen and no message.
     */
    private void saveAndShareIdCard(View content, String name) {
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        try {
            // The path is <external files dir>/<hdr_folder string>/ID Card/. mkdirs creates any
            // missing parent folders.
            idCardFolderPath=context.getExternalFilesDir(null) + "/"+context.getString(R.string.hdr_folder)+"/ID Card/";
            idCardFolder = new File(idCardFolderPath);
            if (!idCardFolder.exists()) {
                idCardFolder.mkdirs();
            }

            // The drawing cache is read into a new Bitmap before the cache is switched off again,
            // because switching it off frees the cache.
            content.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(content.getDrawingCache());
            content.setDrawingCacheEnabled(false);
            // The file name comes only from the member name, so saving the card again for the same
            // name overwrites the earlier image.
            idCardFile = new File(idCardFolder, name + "_ID_Card" + ".jpg");
            FileOutputStream fo;
            fo = new FileOutputStream(idCardFile);
            // Quality 100 is the top of the JPEG 0–100 scale. The stream is flushed and closed
            // before the file is shared.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            fo.flush();
            fo.close();

            // On API 24 and later this calls StrictMode.disableDeathOnFileUriExposure through
            // reflection. Any exception is logged, and the FileProvider branch below does not need
            // that call.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A VmPolicy built with no detections replaces the process-wide VM policy, so earlier
            // StrictMode VM checks are switched off.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            try {

                String locationPdfShare = idCardFile.getPath();
                Intent iPdfshare = new Intent(Intent.ACTION_SEND);
                iPdfshare.setType("image/jpeg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // setFlags replaces every existing flag on the intent with the read-grant flag
                    // alone.
                    iPdfshare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // getUriForFile throws if the authority or the file's folder is not configured
                    // for this provider. The outer Throwable catch then logs the error, and no
                    // intent is started.
                    Uri outPut_Uri = FileProvider.getUriForFile(context, context.getString(R.string.main_gym_fileprovider), idCardFile);
                    iPdfshare.putExtra(Intent.EXTRA_STREAM, outPut_Uri);
                } else {
                    iPdfshare.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + locationPdfShare));
                }
                String intentSubject = context.getString(R.string.main_gym_intentsubject);
                iPdfshare.putExtra(Intent.EXTRA_SUBJECT, intentSubject);

                // On KitKat and later the send intent starts directly. Only older versions wrap it
                // in a "Share File" chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    context.startActivity(iPdfshare);

                } else {
                    context.startActivity(Intent.createChooser(iPdfshare, "Share File"));
                }

            } catch (ActivityNotFoundException e) {
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts a number of extra days for a member. Any response or network error closes both the
     * progress dialog and the gift-days dialog. On success the host gets onAction(member id,
     * "giftdays"); a server failure shows error_msg in a modal alert. pos is accepted but not used
     * in the request.
     */
    private void addGiftDays(MemberRecord member, String days, Dialog dia,int pos) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Adding days...");
        progressDialog.show();
        Request<String> gift = new StringRequest(Request.Method.POST, baseUrl+"/extra_days.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The input dialog closes before the body is parsed, so a JSON error still leaves
                // no dialog on screen.
                dia.dismiss();
                progressDialog.dismiss();
                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject object = parser.getJsonObject();
                try {
                    if (object.getString("error").equals("false")) {
                        String msg = object.getString("msg");
                        AddMember.showMessage(context, msg, "s");
                        if (memberListener != null) {
                            memberListener.onAction(member.getId(), "giftdays");
                        }
                    } else {
                        String error_msg = object.getString("error_msg");
                        // Non-cancelable alert whose Ok button only closes it; the gift-days
                        // dialog is already gone.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(error_msg);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                dia.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramV = new HashMap<>();
                paramV.put("com_day", days);
                paramV.put("member_id", member.getId());
                paramV.put("gymid", gymId);
                paramV.put("org_id", member.getOrgId());
                paramV.put("log_by", userId);
                return paramV;
            }
        };
        // Same one-try policy as the other POSTs: a 50000 ms timeout, and the first error is
        // passed straight to the error listener.
        gift.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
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
        VolleyQueue.get(context).add(gift);
    }
    /**
     * Posts a sync request for one member and organisation, then reports the server's text. The
     * action is reachable only from the sync row, which the view holder shows only for certain
     * package names.
     */
    private void syncMember(String memberId,String orgId) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Syncing...");
        progressDialog.show();
        Request<String> sync = new StringRequest(Request.Method.POST, baseUrl+"/sync_member.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject object = parser.getJsonObject();
                try {
                    if (object.getString("error").equals("false")) {
                        String msg = object.getString("msg");
                        AddMember.showMessage(context, msg, "s");
                    } else {
                        // Unlike the other helpers, the failure text is read from msg, not
                        // error_msg.
                        String error_msg = object.getString("msg");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(error_msg);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.create().show();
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
                Map<String, String> paramV = new HashMap<>();
                paramV.put("member_id", memberId);
                paramV.put("gymid", gymId);
                paramV.put("log_by", userId);
                paramV.put("org_id", orgId);
                return paramV;
            }
        };
        sync.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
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
        VolleyQueue.get(context).add(sync);
    }
    /**
     * Fetches one PT or Group X invoice, copies every field into the mbill preferences and then
     * opens MemberInvoice. Both row callers clear mbill first, so no keys from an earlier invoice
     * remain.
     */
    private void showInvoice(String invoice,String orgId) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();

        // Uri.Builder percent-encodes each query value, so invoice numbers and ids with spaces or
        // symbols reach the server intact.
        Uri.Builder builder = Uri.parse(baseUrl + "/view_orderbill.php").buildUpon();
        builder.appendQueryParameter("invoice_no", invoice);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("org_id", orgId);
        String url = builder.build().toString();
        // Sent as a POST, but getParams is not overridden, so the body is empty and all inputs
        // travel in the query string.
        StringRequest getMemberInvoice = new StringRequest(Request.Method.POST, url.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject object = parser.getJsonObject();
                        try {
                            if (object.getString("error").equals("false")) {
                                SharedPreferences prefs = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                // Each key is stored with an "m_" prefix. A missing key makes
                                // getString throw before apply runs, so nothing is saved and
                                // MemberInvoice is not started.
                                editor.putString("m_invoice_no", object.getString("invoice_no"));
                                editor.putString("m_member_name", object.getString("member_name"));
                                editor.putString("m_member_address", object.getString("member_address"));
                                editor.putString("m_cell_phone", object.getString("cell_phone"));
                                editor.putString("m_gmail", object.getString("gmail"));
                                editor.putString("m_comp_name", object.getString("comp_name"));
                                editor.putString("m_comp_gst", object.getString("comp_gst"));
                                editor.putString("m_org_name", object.getString("org_name"));
                                editor.putString("m_org_logo", object.getString("org_logo"));
                                editor.putString("m_gst_no", object.getString("gst_no"));
                                editor.putString("m_address", object.getString("address"));
                                editor.putString("m_address2", object.getString("address2"));
                                editor.putString("m_city", object.getString("city"));
                                editor.putString("m_state", object.getString("state"));
                                editor.putString("m_email", object.getString("email"));
                                editor.putString("m_phone", object.getString("phone"));
                                editor.putString("m_website", object.getString("website"));
                                editor.putString("m_date", object.getString("date"));
                                editor.putString("m_member_id", object.getString("member_id"));
                                editor.putString("m_program_name", object.getString("program_name"));
                                editor.putString("m_start_date", object.getString("start_date"));
                                editor.putString("m_expiry_date", object.getString("expiry_date"));
                                editor.putString("m_amount", object.getString("amount"));
                                editor.putString("m_surcharge", object.getString("surcharge"));
                                editor.putString("m_enrollment_fee", object.getString("enrollment_fee"));
                                editor.putString("m_discount_amount", object.getString("discount_amount"));
                                editor.putString("m_taxable_amount", object.getString("taxable_amount"));
                                editor.putString("m_tax_id", object.getString("tax_id"));
                                editor.putString("m_tax_include", object.getString("tax_include"));
                                editor.putString("m_tax_amount", object.getString("tax_amount"));
                                editor.putString("m_final_amount_debit", object.getString("final_amount_debit"));
                                editor.putString("m_final_amount_credit", object.getString("final_amount_credit"));
                                editor.putString("m_due_amount", object.getString("due_amount"));
                                editor.putString("m_tc_view", object.getString("tc_view"));
                                editor.putString("m_terms", object.getString("terms"));
                                editor.putString("m_gym_id", object.getString("gym_id"));
                                // freebies is the only optional field; without it an empty string
                                // is stored.
                                editor.putString("m_freebies", object.has("freebies") ? object.getString("freebies") : "");
                                editor.apply();
                                editor.commit();
                                Intent i = new Intent(context, MemberInvoice.class);
                                context.startActivity(i);
                            } else {
                                // The msg value is read only to check that it exists; the user
                                // always sees a fixed message. A missing msg key goes to the
                                // JSONException catch.
                                object.getString("msg");
                                AddMember.showMessage(context, "Something Went Wrong", "e");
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
        VolleyQueue.get(context).add(getMemberInvoice);
    }
    /**
     * Fills an ID card bottom sheet from the member record. It then starts loadGymInfo, which
     * fills the gym name, address and logo when its response arrives. The OK button saves and
     * shares the card layout, and the close button dismisses the shared bottomSheet field.
     */
    private void showIdCard(MemberRecord member) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomSheetView = inflater.inflate(R.layout.idcard_view, null);
        ImageView gymlogo = bottomSheetView.findViewById(R.id.iv_gymlogo);
        ImageView memimg = bottomSheetView.findViewById(R.id.iv_mem_img);
        TextView gymname = bottomSheetView.findViewById(R.id.tv_gymname);
        TextView gymaddress = bottomSheetView.findViewById(R.id.gymAddress);
        TextView name = bottomSheetView.findViewById(R.id.tv_mem_name);
        TextView mob = bottomSheetView.findViewById(R.id.tv_mem_mob);
        TextView startdate = bottomSheetView.findViewById(R.id.tv_mem_start_date);
        TextView enddate = bottomSheetView.findViewById(R.id.tv_mem_end_date);
        TextView plan = bottomSheetView.findViewById(R.id.tv_mem_plan);
        RelativeLayout main = bottomSheetView.findViewById(R.id.rl_main);

        // Example: name "Asha" with member id 42 shows as "Asha(ID-42)".
        name.setText(member.getName() + "(ID-" + member.getMemberId() + ")");
        mob.setText("" + member.getPhone());
        // formatDate turns the stored yyyy-MM-dd dates into the "MMM dd, yyyy" form.
        startdate.setText("" + formatDate(member.getStartDate()));
        enddate.setText("" + formatDate(member.getExpiryDate()));
        plan.setText(member.getPlanName());
        String img = member.getImage();
        String gender = member.getGender();
        // A non-empty image is a file name under <gymUrl>/upload/. An empty image skips the
        // network and shows the gender default.
        if (!img.equals("")) {
            img = gymUrl + "/upload/" + img;
            RequestCreator picassoApiWithModChanges = Picasso.with(context).load(img);
            picassoApiWithModChanges.transform(new CircleBitmapTransform());
            // Both Picasso's memory cache and its HTTP cache are bypassed, so each sheet loads the
            // photo from the server again.
            picassoApiWithModChanges.memoryPolicy(MemoryPolicy.NO_CACHE);
            picassoApiWithModChanges.networkPolicy(NetworkPolicy.NO_CACHE);
            // The male default is the placeholder for every member while loading. onError swaps in
            // the female default when the gender says so.
            picassoApiWithModChanges.placeholder(R.drawable.male_member);
            picassoApiWithModChanges.into(memimg, new Callback() {
                @Override
                public void onError() {
                    // Any gender other than "female" (ignoring case), including empty, gets the
                    // male default.
                    if (gender.equalsIgnoreCase("female")) {
                        RequestCreator picassoApi;
                        picassoApi = Picasso.with(context).load(R.drawable.female_member);
                        picassoApi.transform(new CircleBitmapTransform());
                        picassoApi.into(memimg);
                    } else {
                        RequestCreator picassoApi;
                        picassoApi = Picasso.with(context).load(R.drawable.male_member);
                        picassoApi.transform(new CircleBitmapTransform());
                        picassoApi.into(memimg);
                    }

                }

                @Override
                public void onSuccess() {

                }
            });

        } else {
            if (gender.equalsIgnoreCase("female")) {
                RequestCreator picassoApi = Picasso.with(context).load(R.drawable.female_member);
                picassoApi.transform(new CircleBitmapTransform());
                picassoApi.into(memimg);
            } else {
                RequestCreator picassoApi = Picasso.with(context).load(R.drawable.male_member);
                picassoApi.transform(new CircleBitmapTransform());
                picassoApi.into(memimg);
            }
        }

        // The request runs on its own with its own progress dialog, so the sheet can show before
        // the gym details arrive.
        loadGymInfo(gymname, gymaddress, gymlogo, member.getOrgId());

        bottomSheetView.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        // Only the rl_main layout is captured, so the buttons are not part of the saved image.
        bottomSheetView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShareIdCard(main, member.getName());
            }
        });
        // Overwrites the shared field, so the close handler above dismisses this sheet unless
        // another sheet is opened in the meantime.
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(bottomSheetView);
        bottomSheet.show();
    }

    /**
     * Opens a date picker on today's date and writes the chosen day into the given TextView as
     * yyyy-MM-dd. When startDate is non-empty, both dates must be yyyy-MM-dd, and the picker is
     * limited to the range from start to expiry.
     */
    private void showDatePicker(TextView date, String startDate, String expDate) {
        Calendar startCal = null, endCal = null;
        if (!startDate.equals("")) {
            // split("-") gives [year, month, day], so index 0 is the year and index 2 is the day.
            final String startDateArray[] = startDate.split("-");
            String startDobDay = startDateArray[2];
            String startDobMonth = startDateArray[1];
            String startDobYear = startDateArray[0];
            final String expDateArray[] = expDate.split("-");
            String expDobDay = expDateArray[2];
            String expDobMonth = expDateArray[1];
            String expDobYear = expDateArray[0];
            startCal = Calendar.getInstance();
            // Calendar months start at 0, so a stored month of 03 becomes Calendar month 2.
            startCal.set(Integer.parseInt(startDobYear), (Integer.parseInt(startDobMonth) - 1), Integer.parseInt(startDobDay));
            endCal = Calendar.getInstance();
            endCal.set(Integer.parseInt(expDobYear), (Integer.parseInt(expDobMonth) - 1), Integer.parseInt(expDobDay));
        }
        Calendar cal = Calendar.getInstance();
        int todayYear = cal.get(Calendar.YEAR);
        int todayMonth = cal.get(Calendar.MONTH);
        int todayDay = cal.get(Calendar.DAY_OF_MONTH);
        // The dialog always opens on today, whatever the allowed range is.
        datePicker = new DatePickerDialog(context,
                DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The listener's month starts at 0. Example: day 5 with month index 2 builds
                // "5-3-<year>". The dd-MM-yyyy parser accepts single digits, and the output is
                // reformatted zero-padded as "<year>-03-05".
                String finalDateString = day + "-" + (month + 1) + "-" + year;
                Date finalDate = null;
                SimpleDateFormat oldSdf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    finalDate = oldSdf.parse(finalDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd");
                String finalStringDate = newSdf.format(finalDate);
                date.setText(finalStringDate);
            }
        }, todayYear, todayMonth, todayDay);
        datePicker.show();
        // The min and max dates are set only in the freeze case; unfreeze passes empty strings and
        // gets no range. They are applied after show(), on the DatePicker inside the dialog.
        if (!startDate.equals("")) {
            datePicker.getDatePicker().setMinDate(startCal.getTimeInMillis());
            datePicker.getDatePicker().setMaxDate(endCal.getTimeInMillis());
        }

    }
    /**
     * Builds one dialog for both freeze and unfreeze; type "freeze" picks the freeze labels, and
     * any other value acts as unfreeze. Save needs a date chosen through the picker, then closes
     * the dialog and calls freezeMember or unfreezeMember with the member id. theme is used as the
     * window animation style.
     */
    private void showFreezeDialog(String name,String memberId,String startDate,String expDate,int theme,String type) {
        View checkOutView = View.inflate(context, R.layout.dialog_freeze_member, null);
        final Dialog dia = new Dialog(context);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(checkOutView);
        TextView header = dia.findViewById(R.id.tv_header);
        TextView memName = dia.findViewById(R.id.tv_mName);
        TextView date = dia.findViewById(R.id.tv_freezeDate);
        Button save = dia.findViewById(R.id.btn_Freeze);
        if (type.equals("freeze")) {
            header.setText("Freeze Member");
            save.setText("Freeze");
        } else {
            header.setText("UnFreeze Member");
            save.setText("UnFreeze");
        }
        memName.setText(name);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A freeze date is limited to the member's start-to-expiry range; an unfreeze date
                // is not limited.
                if (type.equals("freeze")) showDatePicker(date,startDate,expDate);
                else showDatePicker(date,"","");
            }
        });
        ImageView img = dia.findViewById(R.id.closeDialogImg);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date view is empty until the picker sets it, so tapping Save without
                // choosing a date only shows "Enter Date".
                String fDate = date.getText().toString();
                if (fDate.equals("")) {
                    AddMember.showMessage(context, "Enter Date", "e");
                } else {
                    dia.dismiss();
                    if (type.equals("freeze")) freezeMember(memberId, fDate);
                    else unfreezeMember(memberId, fDate);
                }
            }
        });
        // getAttributes returns the window's own parameters, and they are changed in place before
        // show().
        WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
        lp.windowAnimations = theme;
        lp.gravity = Gravity.CENTER;
        dia.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dia.show();
    }
    /**
     * Turns "yyyy-MM-dd" into "MMM dd, yyyy", with the month name in the default locale. Example:
     * month 03, day 05 gives "Mar 05, <year>" in English. An empty input returns "", and text that
     * cannot be parsed returns null after the error is logged.
     */
    public String formatDate(String date) {
        String finalStringDate = "";
        if (!date.equals("")) {
            SimpleDateFormat oldSdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat newSdf = new SimpleDateFormat("MMM dd, yyyy");
            try {
                finalStringDate = newSdf.format(oldSdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
                finalStringDate = null;
            }
        }
        return finalStringDate;
    }
    /**
     * Shows the gift-days input for one member and hands the entered text to addGiftDays. position
     * is used as the window animation style; pos is the row index and is passed on unchanged.
     */
    private void showGiftDaysDialog(MemberRecord member, int position, int pos) {
        View checkOutView = View.inflate(context, R.layout.dialog_giftdays, null);
        final Dialog dia = new Dialog(context);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(checkOutView);
        TextView name = dia.findViewById(R.id.tv_mName);
        TextView exp = dia.findViewById(R.id.tv_expdate);
        EditText days = dia.findViewById(R.id.et_days);
        Button addDays = dia.findViewById(R.id.btn_addDays);
        name.setText(member.getName());
        // The expiry is shown as the raw yyyy-MM-dd string, not through formatDate.
        exp.setText(member.getExpiryDate());
        ImageView img = dia.findViewById(R.id.closeDialogImg);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        addDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getDays = days.getText().toString();
                // Only empty input is refused here.
                if (getDays.equals("")) {
                    AddMember.showMessage(context, "Add Number of days", "e");
                } else {
                    addGiftDays(member, getDays, dia,pos);
                }

            }
        });
        WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
        lp.windowAnimations = position;
        lp.gravity = Gravity.CENTER;
        dia.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dia.show();
    }
    /**
     * Loads one organisation's name, city, state and logo into the given views. A cancelable
     * progress dialog stays up until the response or error arrives. An empty response array, or a
     * missing field, leaves the views as they were.
     */
    public void loadGymInfo(TextView gymname, TextView address, ImageView gymlogo,String orgId) {

        ProgressDialog dia = new ProgressDialog(context);
        dia.setMessage("Please wait...");
        dia.setCancelable(true);
        dia.show();
        // gymId and orgId are joined into the query without encoding.
        String end_point = "/view_org.php?gymid="+gymId+"&id="+orgId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl + end_point, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                dia.dismiss();
                JSONObject object = null;
                try {
                    // Only the first element of the array is used. An empty array throws here, and
                    // the method returns after logging; the progress dialog is already closed.
                    object = response.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    gymname.setText("" + object.getString("name"));
                    // Example: city "Pune", state "MH" shows as "Pune, MH".
                    address.setText(object.getString("city") + ", " + object.getString("state"));
                    String logo = object.getString("logo");
                    // The logo is a file name under <gymUrl>/upload/logo/. An empty value or a
                    // failed load hides the logo view altogether.
                    if (!logo.equals("")) {
                        logo = gymUrl + "/upload/logo/" + logo;
                        RequestCreator picassoApiWithModChanges = Picasso.with(context).load(logo);
                        picassoApiWithModChanges.memoryPolicy(MemoryPolicy.NO_CACHE);
                        picassoApiWithModChanges.networkPolicy(NetworkPolicy.NO_CACHE);
                        picassoApiWithModChanges.into(gymlogo, new Callback() {
                            @Override
                            public void onError() {
                                gymlogo.setImageResource(R.drawable.naimage);
                                gymlogo.setVisibility(View.GONE);

                            }

                            @Override
                            public void onSuccess() {
                            }
                        });

                    } else {
                        gymlogo.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dia.dismiss();
            }
        });
        // The timeout is ten times that of the POST helpers, but a failure is still passed to the
        // error listener after one try.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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
        VolleyQueue.get(context).add(jsonArrayRequest);
    }
    /**
     * Shows the member's name and photo in a full-width dialog. Tapping the photo closes the
     * dialog and opens FullScreenActivity with the full image URL and the name, but only when a
     * photo path exists.
     */
    private void showMemberImage(String name,String path) {
        View checkOutView = View.inflate(context, R.layout.dialog_memimage, null);
        final Dialog dia = new Dialog(context);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(checkOutView);
        dia.setCancelable(true);
        TextView mName = dia.findViewById(R.id.mName);
        ImageView img = dia.findViewById(R.id.iv_dia_member);
        mName.setText(name);
        // With an empty path no load is started, so the image view keeps whatever the layout gives
        // it.
        if (!path.equals("")) {
            String imagePath = gymUrl + "/upload/" + path;
            RequestCreator picassoApiWithModChanges = Picasso.with(context).load(imagePath);
            // Unlike the row and ID card images, this load uses Picasso's default caching.
            picassoApiWithModChanges.placeholder(R.drawable.progress_animation);
            picassoApiWithModChanges.into(img, new Callback() {
                @Override
                public void onError() {
                    RequestCreator picassoApi = Picasso.with(context).load(R.drawable.naimage);
                    picassoApi.into(img);
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        // The tap handler rebuilds the same URL used for loading above.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!path.equals("")) {
                    String imgUrl = gymUrl + "/upload/" + path;
                    dia.dismiss();
                    Intent intent = new Intent(context, FullScreenActivity.class);
                    intent.putExtra("img", imgUrl);
                    intent.putExtra("name", name);
                    context.startActivity(intent);
                }

            }
        });
        // Copying the current attributes first keeps all window settings except width, height and
        // gravity.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dia.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dia.getWindow().setAttributes(lp);
        dia.show();
    }
    /**
     * Opens a bottom sheet that lists the member's invoices. action ("print" or "addmoney") is
     * passed on to InvoiceListAdapter. The member id, name, plan type and invoice number are
     * stored in fields before loading, so a later onPaymentDeleted reloads the same sheet.
     */
    private void showInvoiceSheet(MemberRecord member,String planType,String action) {
        memberId = member.getId();
        memberName = member.getName();
        sheetPlanType = planType;
        invoiceNo = member.getInvoiceNo();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomSheetView = inflater.inflate(R.layout.bottomsheet_print, null);
        TextView tv_plan_title = bottomSheetView.findViewById(R.id.tv_title);
        noInvoiceText = bottomSheetView.findViewById(R.id.tv_noinv);
        noInvoiceText.setVisibility(View.GONE);
        // The title prefix follows the same plan-type grouping that loadMemberInvoices uses to
        // filter rows.
        if (planType.equalsIgnoreCase("pt") || planType.equalsIgnoreCase("ptexp")) {
            tv_plan_title.setText("PT Invoice for " + member.getName() + "/" + member.getMemberId());
        } else if (planType.equalsIgnoreCase("groupx") || planType.equalsIgnoreCase("groupxexp")) {
            tv_plan_title.setText("Group X Invoice for " + member.getName() + "/" + member.getMemberId());
        } else {
            tv_plan_title.setText("Invoice for " + member.getName() + "/" + member.getMemberId());
        }

        // These views are stored in fields as well, so a reload after a deletion updates this
        // sheet's views.
        printRecyclerView = bottomSheetView.findViewById(R.id.rv_printMember);
        progressBar = bottomSheetView.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        // Nested scrolling is off so the list scrolls within the bottom sheet's own dragging.
        printRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        printRecyclerView.setLayoutManager(layoutManager1);
        // Loading starts before the sheet is shown; the progress bar is visible until the response
        // or error arrives.
        loadMemberInvoices(memberId,memberName,progressBar,printRecyclerView,noInvoiceText,sheetPlanType,invoiceNo,action);
        bottomSheetView.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheetView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(bottomSheetView);
        bottomSheet.show();
    }
    /**
     * Builds an SMS dialog for one member. Templates come from loadSmsTemplates, and the message
     * text is rebuilt from the chosen template and the offer or holiday fields. The send button
     * calls sendSms with the message, the part count and the character count.
     */
    private void showSmsDialog(String name,String mob,String orgId, int theme) {
        View checkOutView = View.inflate(context, R.layout.dialog_sms, null);
        final Dialog dia = new Dialog(context);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(checkOutView);
        TextView nm = dia.findViewById(R.id.tv_mName);
        TextView mob_no = dia.findViewById(R.id.tv_mMobile);
        EditText mess = dia.findViewById(R.id.et_message);
        // The message box is disabled, so the user cannot edit the text. It changes only through
        // the spinner and the text watchers below.
        mess.setEnabled(false);

        LinearLayout discount = dia.findViewById(R.id.llsmsDis);
        LinearLayout pack = dia.findViewById(R.id.llsmsPackage);
        LinearLayout valid = dia.findViewById(R.id.llsmsValid);
        LinearLayout holiday = dia.findViewById(R.id.llholiday);

        EditText disc = dia.findViewById(R.id.et_smsDisc);
        EditText pkg = dia.findViewById(R.id.et_smsPkg);
        EditText validity = dia.findViewById(R.id.et_smsValid);
        EditText holidayRsn = dia.findViewById(R.id.et_holidayRsn);
        // All template-specific input rows start hidden. Choosing "offers" or "holiday" in the
        // spinner shows the matching ones.
        discount.setVisibility(View.GONE);
        pack.setVisibility(View.GONE);
        valid.setVisibility(View.GONE);
        holiday.setVisibility(View.GONE);
        // The signature is the app name cut short so that name, space and gym phone together take
        // at most 30 characters. Example: a 10-character phone allows 30 - 10 - 1 = 19 characters
        // of app name, so the signature is at most 19 + 1 + 10 = 30.
        int gymNameLength = gymPhone.length();
        int maxAppNameLength = 30 - gymNameLength - 1;
        String appName = context.getString(R.string.app_name);
        String finalAppName = appName.substring(0, Math.min(appName.length(), maxAppNameLength));
        String finalNameMobile = finalAppName + " " + gymPhone;

        // Each of the three offer fields rebuilds the whole offer message from all three on every
        // edit, so their order of entry does not matter.
        disc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                mess.setText("Dear " + name + ", Get " + disc.getText().toString().trim() + " on our " + pkg.getText().toString().trim() + " Packages Valid till " + validity.getText().toString().trim() + " Regards "+finalNameMobile+" -ACMEGYM");
            }
        });
        pkg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mess.setText("Dear " + name + ", Get " + disc.getText().toString().trim() + " on our " + pkg.getText().toString().trim() + " Packages Valid till " + validity.getText().toString().trim() + " Regards "+finalNameMobile+" -ACMEGYM");
            }
        });
        validity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mess.setText("Dear " + name + ", Get " + disc.getText().toString().trim() + " on our " + pkg.getText().toString().trim() + " Packages Valid till " + validity.getText().toString().trim() + " Regards "+finalNameMobile+" -ACMEGYM");
            }
        });
        holidayRsn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The holiday watcher builds its own sentence from the reason field alone.
                mess.setText("Dear "+name+", we would like to inform you that due to "+holidayRsn.getText().toString().trim()+" is the holiday. Regards "+finalNameMobile+" -ACMEGYM");
            }
        });
        TextView countMessage = dia.findViewById(R.id.tv_msgct);
        TextView countChars = dia.findViewById(R.id.tv_msgchar);
        Spinner spType = dia.findViewById(R.id.sp_smstype);
        // Disabled until the template request succeeds, so no item can be picked against lists
        // that are still empty.
        spType.setEnabled(false);
        loadSmsTemplates(spType,name);
        // Position indexes the three parallel lists directly. That works only because
        // loadSmsTemplates adds the placeholder first in every list.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedSmsType=smsTypeIds.get(position);
                String type = smsTypeNames.get(position);
                String content = smsTemplateContents.get(position);
                // Type names are matched ignoring case. "offers" and "holiday" use fixed sentences
                // with input rows; every other type uses the server's content between the greeting
                // and the signature.
                if(type.equalsIgnoreCase("offers")){
                    discount.setVisibility(View.VISIBLE);
                    pack.setVisibility(View.VISIBLE);
                    valid.setVisibility(View.VISIBLE);
                    holiday.setVisibility(View.GONE);
                    mess.setText("Dear " + name + ", Get " + disc.getText().toString().trim() + " on our " + pkg.getText().toString().trim() + " Packages Valid till " + validity.getText().toString().trim() + " Regards "+finalNameMobile+" -ACMEGYM");

                } else if(type.equalsIgnoreCase("holiday")){
                    discount.setVisibility(View.GONE);
                    pack.setVisibility(View.GONE);
                    valid.setVisibility(View.GONE);
                    holiday.setVisibility(View.VISIBLE);
                    mess.setText("Dear "+name+", we would like to inform you that due to "+holidayRsn.getText().toString().trim()+" is the holiday. Regards "+finalNameMobile+" -ACMEGYM");
                }
                else {
                    discount.setVisibility(View.GONE);
                    pack.setVisibility(View.GONE);
                    valid.setVisibility(View.GONE);
                    holiday.setVisibility(View.GONE);
                    mess.setText("Dear "+name+", "+content+" "+finalNameMobile+" -ACMEGYM");
                }
                // Counts are recomputed here because setText also goes through the message
                // watcher. Example: 159 characters give 159 / 160 + 1 = 1 part, and 160 characters
                // give 2.
                String tChars = "Total Characters: " + mess.length();
                countChars.setText(tChars);
                int count = (mess.length() / 160) + 1;
                String countS = "Count: " + count;
                countMessage.setText(countS);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Button send = dia.findViewById(R.id.btn_sendSms);
        nm.setText(name);
        mob_no.setText(mob);
        // Before any template is chosen the message is empty, so the labels read 0 characters and
        // 1 part.
        String totalchar = "Total Characters: " + mess.length();
        countChars.setText(totalchar);
        String count = "Count: " + ((mess.length() / 160) + 1);
        countMessage.setText(count);
        // Keeps both labels in step with the message on every change. send reads its numbers back
        // from these labels.
        mess.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String total = "Total Characters: " + s.length();
                countChars.setText(total);
                int count1 = (mess.length() / 160) + 1;
                String countA = "Count: " + count1;
                countMessage.setText(countA);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView img = dia.findViewById(R.id.closeDialogImg);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mess.getText().toString();
                String mobile_no = mob_no.getText().toString();
                // The numbers are taken back from the label text by stripping the fixed prefixes,
                // so the prefixes used here must match those set above.
                String noOfMsg = countMessage.getText().toString().replaceAll("Count: ","");
                String msgWords = countChars.getText().toString().replaceAll("Total Characters: ","");
                // Checked in order: a phone number first, then both a non-empty message and a real
                // template choice. Leaving the placeholder selected gives "Message is empty".
                if (mobile_no.equals("")) {
                    AddMember.showMessage(context, "Mobile no. is not available", "e");
                } else if (message.equals("") || selectedSmsType.isEmpty()) {
                    AddMember.showMessage(context, "Message is empty", "e");
                } else {
                    sendSms(mobile_no, message, noOfMsg, msgWords, orgId,dia);
                }

            }
        });
        WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
        lp.windowAnimations = theme;
        lp.gravity = Gravity.CENTER;
        dia.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        dia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dia.show();

    }
    /**
     * Posts the message and counts for the given number. The dialog closes as soon as the request
     * is queued, not when the response comes back. The result then appears as a short message for
     * success, or as a modal alert with error_msg.
     */
    private void sendSms(String mob_no, String message, String noOfMsg, String msgWords, String orgId,Dialog dia) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Sending message...");
        progressDialog.show();
        Request<String> whatsapp = new StringRequest(Request.Method.POST, baseUrl + "/send_sms.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject object = parser.getJsonObject();
                try {
                    if (object.getString("error").equals("false")) {
                        String msg = object.getString("msg");
                        AddMember.showMessage(context, msg, "s");
                    } else {
                        String err_msg = object.getString("error_msg");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(err_msg);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.create().show();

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
                Map<String, String> paramV = new HashMap<>();
                paramV.put("mobile_no", mob_no);
                paramV.put("message", message);
                paramV.put("no_of_msg", noOfMsg);
                paramV.put("message_word", msgWords);
                paramV.put("gymid", gymId);
                paramV.put("log_by", userId);
                paramV.put("org_id", orgId);
                return paramV;
            }
        };
        whatsapp.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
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
        VolleyQueue.get(context).add(whatsapp);
        // Dismissed right after queuing, so even a failed send closes the SMS dialog and its text
        // is lost.
        dia.dismiss();
    }
    /**
     * Posts the start of a freeze for a member from the chosen date. On success it shows the
     * server's remaining days in a non-cancelable dialog, and OK calls onAction with two empty
     * strings so the host refreshes. A server failure shows error_msg.
     */
    private void freezeMember(String id, String fdate) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Freezing...");
        progressDialog.show();
        Request<String> freeze = new StringRequest(Request.Method.POST, baseUrl+"/freeze_member.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JsonResponseParser parser = new JsonResponseParser(response);
                JSONObject object = parser.getJsonObject();
                try {
                    if (object.getString("error").equals("false")) {
                        String msg = object.getString("msg");
                        String days = object.getString("left_days");
                        new AlertDialog.Builder( context, R.style.MyDialogTheme).setTitle("Days Left- "+days).setMessage(msg).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (memberListener != null) {
                                    memberListener.onAction("","");
                                }
                            }
                        }).setCancelable(false).show();

                    } else {
                        String error_msg = object.getString("error_msg");
                        AddMember.showMessage(context, error_msg, "e");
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
                Map<String, String> paramV = new HashMap<>();
                paramV.put("id", id);
                // The start is sent as f_date, while unfreezeMember sends its end date as f_end.
                paramV.put("f_date", fdate);
                paramV.put("gymid", gymId);
                paramV.put("log_by", userId);
                return paramV;
            }
        };
        freeze.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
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
        VolleyQueue.get(context).add(freeze);
    }
    /**
     * Fetches all invoices for the member and turns them into InvoiceItem rows. The plan type
     * decides the filter: "Gym" keeps every row; "PT" keeps rows with this invoice number and plan
     * type pt or combo; "groupx" keeps rows with this invoice number and plan type groupx. A
     * network error shows the no-invoice text instead of a list.
     */
    private void loadMemberInvoices(String memberId,String memberName,ProgressBar progressBar,RecyclerView rv,TextView tv,String planType,String invoiceNo,String actionType) {
        progressBar.setVisibility(View.VISIBLE);
        // "pt" and "ptexp" map to "PT"; "groupx" and "groupxexp" map to "groupx"; anything else,
        // including an empty type, maps to "Gym".
        if (planType.equalsIgnoreCase("pt") || planType.equalsIgnoreCase("ptexp")) {
            invoiceType = "PT";
        } else if (planType.equalsIgnoreCase("groupx") || planType.equalsIgnoreCase("groupxexp")) {
            invoiceType = "groupx";
        } else {
            invoiceType = "Gym";
        }
        invoiceItems = new ArrayList<>();
        // The member id and gym id are added to the query without encoding.
        JsonArrayRequest memberInvoices = new JsonArrayRequest(baseUrl + "/member_invoice.php?id=" + memberId+"&gymid="+gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A fresh InvoiceListAdapter is set even when no row matched, and the no-invoice
                // text is shown only on a network error.
                progressBar.setVisibility(View.GONE);
                for (int i = 0; i < response.length(); i++) {
                    InvoiceItem item = new InvoiceItem();
                    try {
                        JSONObject object = response.getJSONObject(i);
                        // Gym rows keep the enrollment fee in their total; PT and Group X rows
                        // store "NA" and leave it out.
                        if (invoiceType.equalsIgnoreCase("Gym")) {
                            item.setId(object.getString("id"));
                            item.setMemberId(object.getString("mem_id"));
                            item.setGymId(object.getString("gym_id"));
                            item.setEntryDate(object.getString("entry_date"));
                            item.setTaxIncluded(object.getString("tax_include"));
                            item.setTitle(object.getString("invoice_no") + " ("+object.getString("plan_name")+")");
                            // roundedAmount maps empty or "null" to "0" and rounds half up, so
                            // 999.5 gives 1000.
                            String planAmount = roundedAmount(object.getString("plan_amt"));
                            // The enrollment fee is truncated, not rounded: "499.9" gives "499".
                            // Empty or "null" gives "0".
                            String enrollment = object.getString("enrollment_fee");
                            if (enrollment.equals("") || enrollment.equalsIgnoreCase("null")) enrollment = "0";
                            else enrollment = "" + (int) Double.parseDouble(enrollment);
                            // An empty or "null" tax, discount or paid amount counts as 0. Other
                            // values are rounded half up in the same way as plan_amt.
                            String taxAmount = roundedAmount(object.getString("tax_amount"));
                            String discountAmount = roundedAmount(object.getString("discount_amount"));
                            String paidAmount = roundedAmount(object.getString("paid_amount"));
                            item.setPlanAmount(planAmount);
                            item.setDiscount(discountAmount);
                            item.setTaxAmount(taxAmount);
                            item.setPaidAmount(paidAmount);
                            item.setEnrollmentFee(enrollment);
                            item.setPlanType(object.getString("plan_type"));
                            // A tax_include of "1" means tax is already inside the plan amount, so
                            // it is not added again. Any other value adds taxAmount to the total.
                            if (object.getString("tax_include").equalsIgnoreCase("1")) {
                                // Example with tax included: plan 1180, enrollment 0, discount 100
                                // gives a total of 1080; paid 1082 gives due -2.
                                String totalAmount = "" + Math.round((Double.parseDouble(planAmount) + Double.parseDouble(enrollment)) - Double.parseDouble(discountAmount));
                                String dueAmount = "" + Math.round(Double.parseDouble(totalAmount) - Double.parseDouble(paidAmount));
                                // A due amount from -2 to 0 shows as 0. Example: total 1080 and
                                // paid 1082 give "0", while paid 1083 leaves "-3".
                                if (Integer.parseInt(dueAmount) <= 0 && Integer.parseInt(dueAmount) >= -2)
                                    dueAmount = "0";
                                item.setTotalAmount(totalAmount);
                                item.setDueAmount(dueAmount);
                            } else {
                                // Example without included tax: plan 1000 + tax 180 + enrollment 0
                                // - discount 100 = 1080.
                                String totalAmount = "" + Math.round((Double.parseDouble(planAmount) + Double.parseDouble(taxAmount) + Double.parseDouble(enrollment)) - Double.parseDouble(discountAmount));
                                String dueAmount = "" + Math.round(Double.parseDouble(totalAmount) - Double.parseDouble(paidAmount));
                                if (Integer.parseInt(dueAmount) <= 0 && Integer.parseInt(dueAmount) >= -2)
                                    dueAmount = "0";
                                item.setTotalAmount(totalAmount);
                                item.setDueAmount(dueAmount);
                            }
                            invoiceItems.add(item);
                        } else if (invoiceType.equalsIgnoreCase("PT")) {
                            // PT rows must belong to the invoice number saved for the sheet; rows
                            // from other invoices of the member are dropped.
                            if (object.getString("invoice_no").equalsIgnoreCase(invoiceNo)) {
                                if (object.getString("plan_type").equalsIgnoreCase("pt") || object.getString("plan_type").equalsIgnoreCase("combo")) {
                                    item.setId(object.getString("id"));
                                    item.setMemberId(object.getString("mem_id"));
                                    item.setGymId(object.getString("gym_id"));
                                    item.setEntryDate(object.getString("entry_date"));
                                    item.setTaxIncluded(object.getString("tax_include"));
                                    item.setTitle(object.getString("invoice_no") + " ("+object.getString("plan_name")+")");
                                    String planAmount = roundedAmount(object.getString("plan_amt"));
                                    String taxAmount = roundedAmount(object.getString("tax_amount"));
                                    String discountAmount = roundedAmount(object.getString("discount_amount"));
                                    String paidAmount = roundedAmount(object.getString("paid_amount"));
                                    item.setPlanAmount(planAmount);
                                    item.setDiscount(discountAmount);
                                    item.setTaxAmount(taxAmount);
                                    item.setPaidAmount(paidAmount);
                                    // Enrollment does not apply to PT or Group X rows, so "NA" is
                                    // stored and the totals below leave it out.
                                    item.setEnrollmentFee("NA");
                                    item.setPlanType(object.getString("plan_type"));
                                    if (object.getString("tax_include").equalsIgnoreCase("1")) {
                                        String totalAmount = "" + Math.round(Double.parseDouble(planAmount) - Double.parseDouble(discountAmount));
                                        String dueAmount = "" + Math.round(Double.parseDouble(totalAmount) - Double.parseDouble(paidAmount));
                                        if (Integer.parseInt(dueAmount) <= 0 && Integer.parseInt(dueAmount) >= -2)
                                            dueAmount = "0";
                                        item.setTotalAmount(totalAmount);
                                        item.setDueAmount(dueAmount);
                                    } else {
                                        String totalAmount = "" + Math.round((Double.parseDouble(planAmount) + Double.parseDouble(taxAmount)) - Double.parseDouble(discountAmount));
                                        String dueAmount = "" + Math.round(Double.parseDouble(totalAmount) - Double.parseDouble(paidAmount));
                                        if (Integer.parseInt(dueAmount) <= 0 && Integer.parseInt(dueAmount) >= -2)
                                            dueAmount = "0";
                                        item.setTotalAmount(totalAmount);
                                        item.setDueAmount(dueAmount);
                                    }
                                    invoiceItems.add(item);
                                }
                            }
                        } else {
                            // Any invoice type other than Gym and PT reaches this branch, and only
                            // "groupx" plan rows are kept.
                            if (object.getString("invoice_no").equalsIgnoreCase(invoiceNo)) {
                                if (object.getString("plan_type").equalsIgnoreCase("groupx")) {
                                    item.setId(object.getString("id"));
                                    item.setMemberId(object.getString("mem_id"));
                                    item.setGymId(object.getString("gym_id"));
                                    item.setEntryDate(object.getString("entry_date"));
                                    item.setTaxIncluded(object.getString("tax_include"));
                                    item.setTitle(object.getString("invoice_no") + " ("+object.getString("plan_name")+")");
                                    String planAmount = roundedAmount(object.getString("plan_amt"));
                                    String taxAmount = roundedAmount(object.getString("tax_amount"));
                                    String discountAmount = roundedAmount(object.getString("discount_amount"));
                                    String paidAmount = roundedAmount(object.getString("paid_amount"));
                                    item.setPlanAmount(planAmount);
                                    item.setDiscount(discountAmount);
                                    item.setTaxAmount(taxAmount);
                                    item.setPaidAmount(paidAmount);
                                    item.setEnrollmentFee("NA");
                                    item.setPlanType(object.getString("plan_type"));
                                    if (object.getString("tax_include").equalsIgnoreCase("1")) {
                                        String totalAmount = "" + Math.round(Double.parseDouble(planAmount) - Double.parseDouble(discountAmount));
                                        String dueAmount = "" + Math.round(Double.parseDouble(totalAmount) - Double.parseDouble(paidAmount));
                                        if (Integer.parseInt(dueAmount) <= 0 && Integer.parseInt(dueAmount) >= -2)
                                            dueAmount = "0";
                                        item.setTotalAmount(totalAmount);
                                        item.setDueAmount(dueAmount);
                                    } else {
                                        String totalAmount = "" + Math.round((Double.parseDouble(planAmount) + Double.parseDouble(taxAmount)) - Double.parseDouble(discountAmount));
                                        String dueAmount = "" + Math.round(Double.parseDouble(totalAmount) - Double.parseDouble(paidAmount));
                                        if (Integer.parseInt(dueAmount) <= 0 && Integer.parseInt(dueAmount) >= -2)
                                            dueAmount = "0";
                                        item.setTotalAmount(totalAmount);
                                        item.setDueAmount(dueAmount);
                                    }
                                    invoiceItems.add(item);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Passing this adapter as the listener lets deletions in the sheet reach
                // onPaymentDeleted.
                invoiceAdapter = new InvoiceListAdapter(context, invoiceItems, memberId, memberName, MemberListAdapter.this, actionType);
                rv.setAdapter(invoiceAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the progress bar hides and the no-invoice text appears; the list
                // keeps whatever adapter it had.
                progressBar.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
            }
        });
        VolleyQueue.get(context).add(memberInvoices);
    }

    /**
     * Tells the host first, then reloads the invoice sheet from the fields stored by
     * showInvoiceSheet. The reload always passes "addmoney", whichever action first opened the
     * sheet.
     */
    @Override
    public void onPaymentDeleted() {
        if (parentListener != null) {
            parentListener.onPaymentDeleted();
        }
        loadMemberInvoices(memberId,memberName,progressBar,printRecyclerView,noInvoiceText,sheetPlanType,invoiceNo,"addmoney");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return members == null ? 0 : members.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are loading rows (1); every other entry is a member row (0).
        // onCreateViewHolder handles only these two values.
        return members.get(position) == null ? 1 : 0;
    }

    /**
     * Sets every visible field and action for one member. The visibility steps run in order, and
     * later steps override earlier ones: VIP, then list type, then live or frozen, then plan
     * family, then expired, and last blocked. Each action's click handler is set again on every
     * bind, so it always captures the current member.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof MemberViewHolder) {
            // The position is taken from the holder, not from the pos parameter.
            int position = holder.getAdapterPosition();
            MemberRecord member = members.get(position);
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;

            memberViewHolder.memberIdText.setText(member.getMemberId());
            memberViewHolder.nameText.setText(member.getName());
            memberViewHolder.addressText.setText(member.getAddress());
            memberViewHolder.contactText.setText(member.getPhone());
            memberViewHolder.startDateText.setText(formatDate(member.getStartDate()));

            // The logged-by row shows only when the value is not empty, and the text is set either
            // way.
            if(member.getLoggedBy().isEmpty()){
                memberViewHolder.logByLayout.setVisibility(View.GONE);
            } else  memberViewHolder.logByLayout.setVisibility(View.VISIBLE);
            memberViewHolder.loggedByText.setText(member.getLoggedBy());


            //first check for pass Left then Plan Duration
            // if they are null then don't show them
            if(member.getPassLeft().equals("null") ||
                    !member.getPassLeft().matches("-?\\d+(\\.\\d+)?") ||
                    Double.parseDouble(member.getPassLeft())<=0){
                // Example: "3" shows "(3 Pass Left)", while "0", "-2", "abc" and "null" hide it.
                // The regex check comes before parseDouble, so non-numeric text is never parsed.
                memberViewHolder.passLeftText.setVisibility(View.GONE);
            }
            else {
                memberViewHolder.passLeftText.setVisibility(View.VISIBLE);
                memberViewHolder.passLeftText.setText("("+member.getPassLeft()+" Pass Left)");
            }

            // Any numeric value shows, including 0 or negative numbers. Example: "30" shows "(30
            // days)".
            if(member.getPlanDuration().equals("null") || !member.getPlanDuration().matches("-?\\d+(\\.\\d+)?")){
                memberViewHolder.planDurationText.setVisibility(View.GONE);
            }
            else {
                memberViewHolder.planDurationText.setVisibility(View.VISIBLE);
                memberViewHolder.planDurationText.setText("("+member.getPlanDuration()+" days)");
            }


            //if gym prefix -> if prefix is empty or null then don't show
            if(member.getGymPrefix()==null ||
                    member.getGymPrefix().isEmpty() ||
                    member.getGymPrefix().equals("null")){
                // null, empty and the literal "null" all hide the prefix.
                memberViewHolder.gymPrefixText.setVisibility(View.GONE);
            } else {
                memberViewHolder.gymPrefixText.setVisibility(View.VISIBLE);
                memberViewHolder.gymPrefixText.setText(member.getGymPrefix());
            }


            memberViewHolder.planNameText.setText(member.getPlanName());
            // Amounts are truncated to whole units, so "1499.99" shows 1499. An empty amount or
            // "null" shows nothing.
            if(!member.getFinalAmount().equals("") && !member.getFinalAmount().equals("null"))
                memberViewHolder.finalAmountText.setText(""+(int)Double.parseDouble(member.getFinalAmount()));
            else memberViewHolder.finalAmountText.setText("");
            if(!member.getPaidAmount().equals("") && !member.getPaidAmount().equals("null"))
                memberViewHolder.paidAmountText.setText(""+(int)Double.parseDouble(member.getPaidAmount()));
            else memberViewHolder.paidAmountText.setText("");
            if(!member.getDueAmount().equals("") && !member.getDueAmount().equals("null"))
                memberViewHolder.dueAmountText.setText(""+(int)Double.parseDouble(member.getDueAmount()));
            else memberViewHolder.dueAmountText.setText("");

            // Only "1" counts as verified, ignoring case.
            if(member.getVerified().equalsIgnoreCase("1")){
                memberViewHolder.verifiedText.setVisibility(View.VISIBLE);
                memberViewHolder.verifiedText.setText("Verified");
            }
            else memberViewHolder.verifiedText.setVisibility(View.GONE);


            // An empty VIP value shows the main actions. Any non-empty value hides them together
            // with freeze, although later steps may still show some of them again.
            if(member.getVip().equalsIgnoreCase("")){
                memberViewHolder.vipLayout.setVisibility(View.VISIBLE);
                memberViewHolder.upgradeLayout.setVisibility(View.VISIBLE);
                memberViewHolder.addOnLayout.setVisibility(View.VISIBLE);
                memberViewHolder.renewMemberLayout.setVisibility(View.VISIBLE);
                memberViewHolder.printLayout.setVisibility(View.VISIBLE);
                memberViewHolder.giftDaysLayout.setVisibility(View.VISIBLE);
                memberViewHolder.addMoneyLayout.setVisibility(View.VISIBLE);
                memberViewHolder.addInventoryLayout.setVisibility(View.VISIBLE);
            }
            else {
                memberViewHolder.vipLayout.setVisibility(View.GONE);
                memberViewHolder.upgradeLayout.setVisibility(View.GONE);
                memberViewHolder.addOnLayout.setVisibility(View.GONE);
                memberViewHolder.renewMemberLayout.setVisibility(View.GONE);
                memberViewHolder.printLayout.setVisibility(View.GONE);
                memberViewHolder.giftDaysLayout.setVisibility(View.GONE);
                memberViewHolder.addMoneyLayout.setVisibility(View.GONE);
                memberViewHolder.addInventoryLayout.setVisibility(View.GONE);
                memberViewHolder.freezeLayout.setVisibility(View.GONE);
            }





            // The "total" list type never offers upgrade, freeze or renew. It is not "live", so
            // freeze stays hidden below as well.
            if(memberType.equalsIgnoreCase("total")){
                memberViewHolder.upgradeLayout.setVisibility(View.GONE);
                memberViewHolder.freezeLayout.setVisibility(View.GONE);
                memberViewHolder.renewMemberLayout.setVisibility(View.GONE);
            }

            // Only live lists offer freeze, unfreeze, gym switch and transfer, and which ones
            // depends on the frozen state.
            if(memberType.equalsIgnoreCase("live")){

                // An expiry of "3000-01-01" marks a frozen member. The row shows "Froze" and
                // offers only unfreeze; switching and transfer are hidden.
                if(member.getExpiryDate().equals("3000-01-01")){
                    memberViewHolder.endDateText.setText("Froze");
                    memberViewHolder.freezeLayout.setVisibility(View.GONE);
                    memberViewHolder.unfreezeLayout.setVisibility(View.VISIBLE);
                    memberViewHolder.switchGymLayout.setVisibility(View.GONE);
                    memberViewHolder.transferMemberLayout.setVisibility(View.GONE);
                }else {
                    memberViewHolder.endDateText.setText(formatDate(member.getExpiryDate()));
                    memberViewHolder.freezeLayout.setVisibility(View.VISIBLE);
                    memberViewHolder.unfreezeLayout.setVisibility(View.GONE);
                    memberViewHolder.switchGymLayout.setVisibility(View.VISIBLE);
                    memberViewHolder.transferMemberLayout.setVisibility(View.VISIBLE);
                }

            }else {
                // Lists other than "live" still show "Froze" for the frozen expiry, but hide all
                // four of these actions.
                if(member.getExpiryDate().equals("3000-01-01")){
                    memberViewHolder.endDateText.setText("Froze");
                } else  memberViewHolder.endDateText.setText(formatDate(member.getExpiryDate()));

                memberViewHolder.freezeLayout.setVisibility(View.GONE);
                memberViewHolder.unfreezeLayout.setVisibility(View.GONE);
                memberViewHolder.switchGymLayout.setVisibility(View.GONE);
                memberViewHolder.transferMemberLayout.setVisibility(View.GONE);
            }

            // PT lists offer upgrade only when the row has a final amount. They hide profile,
            // renew, gift days, block, unblock and inventory, and show add payment.
            if(memberType.equalsIgnoreCase("PT") || memberType.equalsIgnoreCase("PTEXP")){
                if(member.getFinalAmount().equals("")){
                    memberViewHolder.upgradeLayout.setVisibility(View.GONE);
                }
                else {
                    memberViewHolder.upgradeLayout.setVisibility(View.VISIBLE);
                }
                memberViewHolder.viewProfileLayout.setVisibility(View.GONE);
                memberViewHolder.renewMemberLayout.setVisibility(View.GONE);
                memberViewHolder.giftDaysLayout.setVisibility(View.GONE);
                memberViewHolder.blockMemberLayout.setVisibility(View.GONE);
                memberViewHolder.unblockMemberLayout.setVisibility(View.GONE);
                memberViewHolder.addInventoryLayout.setVisibility(View.GONE);
                memberViewHolder.addPaymentLayout.setVisibility(View.VISIBLE);
            }
            else if(memberType.equalsIgnoreCase("groupx") || memberType.equalsIgnoreCase("groupxexp")){
                memberViewHolder.viewProfileLayout.setVisibility(View.GONE);
                memberViewHolder.renewMemberLayout.setVisibility(View.GONE);
                memberViewHolder.giftDaysLayout.setVisibility(View.GONE);
                memberViewHolder.blockMemberLayout.setVisibility(View.GONE);
                memberViewHolder.unblockMemberLayout.setVisibility(View.GONE);
                memberViewHolder.addInventoryLayout.setVisibility(View.GONE);
                memberViewHolder.addPaymentLayout.setVisibility(View.VISIBLE);
            }
            else {
                memberViewHolder.viewProfileLayout.setVisibility(View.VISIBLE);
                memberViewHolder.blockMemberLayout.setVisibility(View.VISIBLE);
            }

            // Expired lists never offer add-on or upgrade, whatever the earlier steps chose.
            if(memberType.equalsIgnoreCase("expired")){
                memberViewHolder.addOnLayout.setVisibility(View.GONE);
                memberViewHolder.upgradeLayout.setVisibility(View.GONE);
            }




            // Only the literal string "null" counts as not blocked; any other value, even an empty
            // one, marks the member as blocked. A blocked member gets unblock, while edit, SMS,
            // payments, printing and delete are hidden.
            if(!member.getBlockedDate().equals("null")){
                memberViewHolder.unblockMemberLayout.setVisibility(View.VISIBLE);
                memberViewHolder.blockMemberLayout.setVisibility(View.GONE);
                memberViewHolder.editMemberLayout.setVisibility(View.GONE);
                memberViewHolder.addOnLayout.setVisibility(View.GONE);
                memberViewHolder.upgradeLayout.setVisibility(View.GONE);
                memberViewHolder.sendSmsLayout.setVisibility(View.GONE);
                memberViewHolder.whatsappLayout.setVisibility(View.GONE);
                memberViewHolder.renewMemberLayout.setVisibility(View.GONE);
                memberViewHolder.printLayout.setVisibility(View.GONE);
                memberViewHolder.addInventoryLayout.setVisibility(View.GONE);
                memberViewHolder.giftDaysLayout.setVisibility(View.GONE);
                memberViewHolder.addMoneyLayout.setVisibility(View.GONE);
                memberViewHolder.deleteMemberLayout.setVisibility(View.GONE);
            }
            else {
                memberViewHolder.unblockMemberLayout.setVisibility(View.GONE);
                memberViewHolder.editMemberLayout.setVisibility(View.VISIBLE);
                memberViewHolder.sendSmsLayout.setVisibility(View.VISIBLE);
                memberViewHolder.whatsappLayout.setVisibility(View.VISIBLE);
                memberViewHolder.deleteMemberLayout.setVisibility(View.VISIBLE);
            }
            // Same loading as the ID card: the photo comes from <gymUrl>/upload/ with both caches
            // bypassed, and a failed load falls back to the gender default. While loading, the
            // placeholder here is a progress animation.
            if (!member.getImage().equals("")) {
                String img = member.getImage();
                img = gymUrl + "/upload/" + img;
                RequestCreator picassoApiWithModChanges = Picasso.with(context).load(img);
                picassoApiWithModChanges.transform(new CircleBitmapTransform());
                picassoApiWithModChanges.memoryPolicy(MemoryPolicy.NO_CACHE);
                picassoApiWithModChanges.networkPolicy(NetworkPolicy.NO_CACHE);
                picassoApiWithModChanges.placeholder(R.drawable.progress_animation);
                picassoApiWithModChanges.into(memberViewHolder.userImage, new Callback() {
                    @Override
                    public void onError() {
                        RequestCreator picassoApi;
                        if (member.getGender().equalsIgnoreCase("female")) {
                            picassoApi = Picasso.with(context).load(R.drawable.female_member);
                            picassoApi.transform(new CircleBitmapTransform());
                            picassoApi.into(memberViewHolder.userImage);
                        } else {
                            picassoApi = Picasso.with(context).load(R.drawable.male_member);
                            picassoApi.transform(new CircleBitmapTransform());
                            picassoApi.into(memberViewHolder.userImage);
                        }
                    }

                    @Override
                    public void onSuccess() {

                    }

                });
            } else {
                RequestCreator picassoApi;
                if (member.getGender().equalsIgnoreCase("female")) {
                    picassoApi = Picasso.with(context).load(R.drawable.female_member);
                    picassoApi.transform(new CircleBitmapTransform());
                    picassoApi.into(memberViewHolder.userImage);
                } else {
                    picassoApi = Picasso.with(context).load(R.drawable.male_member);
                    picassoApi.transform(new CircleBitmapTransform());
                    picassoApi.into(memberViewHolder.userImage);
                }

            }

            // Opens the larger photo dialog even when the member has no photo; that dialog then
            // has nothing to open full screen.
            memberViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMemberImage(member.getName(),member.getImage());
                }
            });

            // PT and Group X lists edit the invoice in AddPayment; every other list edits the
            // member record in AddMember.
            memberViewHolder.editMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A token must appear with commas on both sides. Example:
                    // ",edit_member,delete_member," grants both edit_member and delete_member.
                    if(permissions.contains(",edit_member,")) {
                        if (memberType.equalsIgnoreCase("PT") || memberType.equalsIgnoreCase("PTEXP") || memberType.equalsIgnoreCase("groupx") || memberType.equalsIgnoreCase("groupxexp")) {
                            String invoice = member.getInvoiceNo();
                            Intent i = new Intent(context, AddPayment.class);
                            i.putExtra("action", "edit");
                            i.putExtra("addPayName", member.getName());
                            i.putExtra("addPayId", member.getId());
                            i.putExtra("addPayInv", invoice);
                            i.putExtra("addPayDate", member.getEntryDate());
                            // The invoice id is the invoice number with every "INV" removed.
                            // Example: "INV123" gives "123".
                            i.putExtra("addPayInvID", invoice.replaceAll("INV",""));
                            i.putExtra("addplanType", memberType);
                            i.putExtra("activity", "memAdapter");
                            context.startActivity(i);
                        } else {
                            Intent intent = new Intent(context, AddMember.class);
                            intent.putExtra("memberData", member);
                            context.startActivity(intent);
                        }
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });

            // Hands the delete to the host. PT and Group X lists pass the invoice number and the
            // name with " addon" added, and do nothing when the invoice is empty. Other lists pass
            // the member id and the plain name.
            memberViewHolder.deleteMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",delete_member,")) {
                        if (memberType.equalsIgnoreCase("pt") || memberType.equalsIgnoreCase("ptexp")) {
                            if (memberListener != null && !member.getInvoiceNo().equalsIgnoreCase("")) {
                                memberListener.onAction(member.getInvoiceNo(), member.getName() + " addon");
                            }
                        } else if (memberType.equalsIgnoreCase("groupx") || memberType.equalsIgnoreCase("groupxexp")) {
                            if (memberListener != null && !member.getInvoiceNo().equalsIgnoreCase("")) {
                                memberListener.onAction(member.getInvoiceNo(), member.getName() + " addon");
                            }
                        } else {
                            if (memberListener != null) {
                                memberListener.onAction(member.getId(), member.getName());
                            }
                        }
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });

            // Block and unblock both need block_member. The host tells them apart by the " block"
            // or " unblock" suffix on the name.
            memberViewHolder.blockMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(permissions.contains(",block_member,")) {
                        if (memberListener != null) {
                            memberListener.onAction(member.getId(), member.getName() + " block");
                        }
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });

            // Issuing an ID card has no permission check.
            memberViewHolder.issueCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIdCard(member);
                }
            });

            // Sync has no permission check. The view holder shows its row only for some package
            // names.
            memberViewHolder.syncMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncMember(member.getId(),member.getOrgId());
                }
            });

            memberViewHolder.unblockMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",block_member,")) {
                        if (memberListener != null) {
                            memberListener.onAction(member.getId(), member.getName() + " unblock");
                        }
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });

            // Opens AddOn with the member's name, id and organisation.
            memberViewHolder.addOnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",add_on,")) {
                        Intent intent = new Intent(context, AddOn.class);
                        intent.putExtra("mName", member.getName());
                        intent.putExtra("mId", member.getId());
                        intent.putExtra("mOrg",member.getOrgId());
                        context.startActivity(intent);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // Opens AddInventoryNew in "sale" mode with the whole member record. It is gated by
            // the same add_on token as the add-on action.
            memberViewHolder.addInventoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",add_on,")) {
                        Intent intent = new Intent(context, AddInventoryNew.class);
                        intent.putExtra("aType", "sale");
                        intent.putExtra("mData", member);
                        context.startActivity(intent);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // The number is read from the row's contact text, not from the record. A blank value
            // only shows a message.
            memberViewHolder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(memberViewHolder.contactText.getText().toString().trim().equalsIgnoreCase(""))
                        AddMember.showMessage(context,"Mobile Number not available!","e");
                    else {
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in,
                        // without placing the call.
                        Intent call = new Intent(Intent.ACTION_VIEW);
                        call.setData(Uri.parse("tel:"+memberViewHolder.contactText.getText().toString().trim()));
                        context.startActivity(call);
                    }
                }
            });

            // The list type is passed as plantype so UpgradePlan receives the same plan family as
            // this list.
            memberViewHolder.upgradeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",upgrade_members,")) {
                        Intent intent = new Intent(context, UpgradePlan.class);
                        intent.putExtra("memberData", member);
                        intent.putExtra("plantype",memberType);
                        context.startActivity(intent);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });

            memberViewHolder.viewProfileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",mprofile_details,")) {
                        Intent intent = new Intent(context, ViewMemberProfile.class);
                        intent.putExtra("memberDataProfile", member);
                        context.startActivity(intent);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });

            // A null, empty or literal "null" phone is refused before the dialog opens.
            memberViewHolder.sendSmsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",mail_sms,")) {
                        if (member.getPhone() == null || member.getPhone().isEmpty() || member.getPhone().equals("null")){
                            AddMember.showMessage(context,"Mobile number is empty!","e");
                        }
                        else showSmsDialog(member.getName(), member.getPhone(),member.getOrgId(), R.style.DialogAnimation_2);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            memberViewHolder.giftDaysLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",comp_days,")) {
                        // The animation style goes in as the dialog's position argument, and the
                        // row index goes in as pos.
                        showGiftDaysDialog(member, R.style.DialogAnimation_2,position);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // Uses the same mail_sms permission and phone checks as SMS, then hands off to
            // MessageSender with type "wsms".
            memberViewHolder.whatsappLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",mail_sms,")) {
                        if (member.getPhone() == null || member.getPhone().isEmpty() || member.getPhone().equals("null")){
                            AddMember.showMessage(context,"Mobile Number Is Empty!","e");
                        }
                        else new MessageSender(context).send("wsms", null, member.getPhone(), member.getName(), member.getOrgId(), smsSender);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // Opens AddPayment in "add" mode for the row's invoice, with the organisation and the
            // list type as the plan type.
            memberViewHolder.addPaymentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",amount_settle,")) {
                        String invoice = member.getInvoiceNo();
                        Intent i = new Intent(context, AddPayment.class);
                        i.putExtra("action", "add");
                        i.putExtra("addPayName", member.getName());
                        i.putExtra("addPayId", member.getId());
                        i.putExtra("addPayInv", invoice);
                        i.putExtra("orgId",member.getOrgId());
                        i.putExtra("planType",memberType);
                        i.putExtra("activity","memAdapter");
                        context.startActivity(i);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // PT and Group X lists with an invoice number clear the mbill preferences and fetch
            // that invoice straight away. Other lists open the invoice sheet in "print" mode.
            memberViewHolder.printLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",Print_member,")) {
                        if (memberType.equalsIgnoreCase("PT") || memberType.equalsIgnoreCase("PTEXP") || memberType.equalsIgnoreCase("groupx") || memberType.equalsIgnoreCase("groupxexp")) {
                            String invoice = member.getInvoiceNo();
                            if (!invoice.equals("")) {
                                // Clearing before showInvoice means a failed fetch leaves mbill
                                // empty, not filled with an earlier invoice.
                                SharedPreferences prefs = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.clear();
                                editor.apply();
                                showInvoice(invoice,member.getOrgId());
                            } else
                                AddMember.showMessage(context, "Invoice Number not Found!", "i");
                        } else showInvoiceSheet(member,memberType,"print");
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // Same routing as print, but the sheet opens in "addmoney" mode.
            memberViewHolder.addMoneyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any one of these six invoice or receipt tokens is enough.
                    if(permissions.contains(",updt_inv_dtl,") || permissions.contains(",pay_invoice,") || permissions.contains(",edit_invoice,") || permissions.contains(",print_invoice,") || permissions.contains(",print_receipt,") || permissions.contains(",del_receipt,")) {
                        if (memberType.equalsIgnoreCase("PT") || memberType.equalsIgnoreCase("PTEXP") || memberType.equalsIgnoreCase("groupx") || memberType.equalsIgnoreCase("groupxexp")) {
                            String invoice = member.getInvoiceNo();
                            if (!invoice.equals("")) {
                                SharedPreferences prefs = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.clear();
                                editor.apply();
                                showInvoice(invoice,member.getOrgId());
                            } else
                                AddMember.showMessage(context, "Invoice Number not Found!", "i");
                        } else showInvoiceSheet(member,memberType,"addmoney");
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // Opens RenewPlan with the whole member record.
            memberViewHolder.renewMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",mem_renewal,")) {
                        Intent intent = new Intent(context, RenewPlan.class);
                        intent.putExtra("memberData", member);
                        context.startActivity(intent);
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // Both freeze and unfreeze pass the member's start and expiry dates. Only the freeze
            // dialog uses them to limit the date range.
            memberViewHolder.freezeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",freeze_member,")) {
                        showFreezeDialog(member.getName(), member.getId(), member.getStartDate(),member.getExpiryDate(), R.style.DialogAnimation_2,"freeze");
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            memberViewHolder.unfreezeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(permissions.contains(",freeze_member,")) {
                        showFreezeDialog(member.getName(), member.getId(), member.getStartDate(),member.getExpiryDate(), R.style.DialogAnimation_2,"unfreeze");
                    }
                    else AddMember.showMessage(context,"Permission Required!","i");
                }
            });
            // Switch and transfer send the same extras to TransferMember and differ only in the
            // action value.
            memberViewHolder.switchGymLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TransferMember.class);
                    intent.putExtra("action","switch");
                    intent.putExtra("memberName", member.getName());
                    intent.putExtra("memberExpDate", member.getExpiryDate());
                    intent.putExtra("memberId", member.getId());
                    intent.putExtra("memId", member.getMemberId());
                    intent.putExtra("pName",member.getPlanName());
                    intent.putExtra("pId",member.getPlanId());
                    intent.putExtra("orgId",member.getOrgId());
                    context.startActivity(intent);
                }
            });
            memberViewHolder.transferMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TransferMember.class);
                    intent.putExtra("action","transfer");
                    intent.putExtra("memberName", member.getName());
                    intent.putExtra("memberExpDate", member.getExpiryDate());
                    intent.putExtra("memberId", member.getId());
                    intent.putExtra("memId", member.getMemberId());
                    intent.putExtra("pName",member.getPlanName());
                    intent.putExtra("pId",member.getPlanId());
                    intent.putExtra("orgId",member.getOrgId());
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {

            ((LoadingViewHolder) holder).loadingProgressBar.setIndeterminate(true);
        }
    }

    /**
     * Reads the session values again for every new holder. baseUrl, permissions and the list type
     * used by binding and by all requests therefore follow the latest values in appSession.
     * Example: changing "sType" affects rows bound after the next holder is created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SharedPreferences pref = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymUrl = pref.getString("userGymUrl", "");
        permissions = pref.getString("userPermission", "");
        memberType = pref.getString("sType", "");
        gymId=pref.getString("gymSubsID","");
        userId=pref.getString("userId","");
        // The result of this read is not stored.
        pref.getString("access_gymid","");
        gymPhone = pref.getString("selectedGymPhone","");

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_member, parent, false);
            return new MemberViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    /**
     * Allows the next scroll to the end to request another page. Call it after a page has been
     * added or has failed.
     */
    public void resetLoading(){
        loadingMore = false;
    }
    /**
     * Can be set or changed at any time; a null listener makes the scroll check do nothing except
     * set the loading flag.
     */
    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Results of row actions. The second argument is the member name, the name with a suffix, an
     * action word such as "giftdays", or empty after freeze and unfreeze.
     */
    public interface OnMemberActionListener {
        void onAction(String memberId, String memberName);
    }

    /**
     * Holds the views of one member row and sets their starting visibility. Being an inner class,
     * it can write the adapter's context field.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView memberIdText,gymPrefixText, nameText, addressText, contactText, startDateText, endDateText, loggedByText, planNameText, verifiedText, finalAmountText,paidAmountText,dueAmountText,passLeftText,planDurationText;
        ImageView userImage;
        LinearLayout logByLayout,editMemberLayout,addPaymentLayout,blockMemberLayout,unblockMemberLayout,upgradeLayout,deleteMemberLayout,addOnLayout,sendSmsLayout,whatsappLayout,viewProfileLayout,renewMemberLayout,printLayout,addMoneyLayout;
        LinearLayout giftDaysLayout,issueCardLayout,switchGymLayout,transferMemberLayout,addInventoryLayout,freezeLayout,unfreezeLayout,vipLayout,callLayout,syncMemberLayout;


        public MemberViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter's context with the row view's context for every later dialog
            // and request.
            context = itemView.getContext();

            memberIdText = itemView.findViewById(R.id.tv_mid);
            gymPrefixText = itemView.findViewById(R.id.tv_gymPrefix);
            nameText = itemView.findViewById(R.id.u_name);
            addressText = itemView.findViewById(R.id.u_address);
            contactText = itemView.findViewById(R.id.u_contact_number);
            startDateText = itemView.findViewById(R.id.start_date);
            endDateText = itemView.findViewById(R.id.end_date);
            loggedByText = itemView.findViewById(R.id.tvLoggedBy);
            planNameText = itemView.findViewById(R.id.tv_planName);
            verifiedText = itemView.findViewById(R.id.tv_verify);
            finalAmountText = itemView.findViewById(R.id.tv_finalAmt);
            paidAmountText = itemView.findViewById(R.id.tv_paidAmt);
            dueAmountText = itemView.findViewById(R.id.tv_dueAmt);
            passLeftText = itemView.findViewById(R.id.tv_passLeft);
            planDurationText = itemView.findViewById(R.id.tv_planDuration);
            userImage = itemView.findViewById(R.id.user_img);
            logByLayout = itemView.findViewById(R.id.llLogBy);
            // The logged-by row starts hidden; binding shows it when a value exists.
            logByLayout.setVisibility(View.GONE);

            editMemberLayout = itemView.findViewById(R.id.ll_editmember);
            addPaymentLayout = itemView.findViewById(R.id.ll_addPay);
            blockMemberLayout = itemView.findViewById(R.id.ll_blockemember);
            unblockMemberLayout = itemView.findViewById(R.id.ll_unblockemember);
            upgradeLayout = itemView.findViewById(R.id.ll_upgrade);
            deleteMemberLayout = itemView.findViewById(R.id.ll_deletemember);
            addOnLayout = itemView.findViewById(R.id.ll_addon);
            sendSmsLayout = itemView.findViewById(R.id.ll_sendsms);
            whatsappLayout = itemView.findViewById(R.id.ll_whatsapp);
            viewProfileLayout = itemView.findViewById(R.id.ll_viewprofile);
            renewMemberLayout = itemView.findViewById(R.id.ll_renewmember);
            printLayout = itemView.findViewById(R.id.ll_print);
            addMoneyLayout = itemView.findViewById(R.id.ll_addmoney);
            giftDaysLayout = itemView.findViewById(R.id.ll_giftdays);
            issueCardLayout = itemView.findViewById(R.id.ll_issue_card);
            switchGymLayout = itemView.findViewById(R.id.ll_switchGym);
            transferMemberLayout = itemView.findViewById(R.id.ll_transferMember);
            addInventoryLayout = itemView.findViewById(R.id.ll_addInventory);
            freezeLayout = itemView.findViewById(R.id.ll_freeze);
            unfreezeLayout = itemView.findViewById(R.id.ll_unfreeze);
            vipLayout = itemView.findViewById(R.id.ll_vip);
            // The VIP row starts hidden, and binding shows it only when the VIP value is empty.
            vipLayout.setVisibility(View.GONE);
            callLayout = itemView.findViewById(R.id.llcall);
            // Block starts visible, while unblock and add payment start hidden, until binding
            // decides.
            blockMemberLayout.setVisibility(View.VISIBLE);
            unblockMemberLayout.setVisibility(View.GONE);
            addPaymentLayout.setVisibility(View.GONE);
            syncMemberLayout = itemView.findViewById(R.id.ll_syncMember);
            syncMemberLayout.setVisibility(View.GONE);
            // The sync row becomes visible only when the package name contains one fixed
            // substring.
            if (context.getPackageName().contains("solitaire")) syncMemberLayout.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Row with just an indeterminate progress bar, used for null entries while the next page
     * loads.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar loadingProgressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /** An empty or "null" amount counts as 0; any other is rounded half up, so 1499.5 gives 1500. */
    private static String roundedAmount(String amount) {
        if (amount.equals("") || amount.equalsIgnoreCase("null")) return "0";
        // Adding 0.5 and then truncating rounds half up only for amounts of -0.5 and above. For
        // lower negatives the cast truncates toward zero, so -1.7 gives -1.
        return "" + (int) (Double.parseDouble(amount) + 0.5);
    }
}
