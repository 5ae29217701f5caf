/*
 * Lets a user record a sale or purchase bill for the items held in an InventoryStore cart,
 * optionally tied to a member passed in the starting intent, and posts it to the server's pos
 * endpoint. onCreate binds the views, reads session settings, fills the spinners and starts the
 * tax fetch. Each change to a paid amount, the discount text, the inclusive-tax checkbox or the
 * tax selection runs readInputs and then recalculateTotals: readInputs copies the form into string
 * fields, and recalculateTotals derives the discount, tax and due amounts into shared double
 * fields. Tax selections from TaxAdapter flow through onTaxAdded and onTaxRemoved into
 * updateTaxes, which sums the percentages and joins the ids. The submit button re-reads and
 * recomputes, then validateBill checks the fields in a fixed order and calls submitBill only when
 * every check passes.
 */
package com.talvaza.ggmsmultigym.amodule.application.inventory.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.product.ProductAdapter;
import com.talvaza.ggmsmultigym.amodule.application.product.ProductItem;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxAdapter;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxAdapter.TaxSelectionListener;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxItem;
import com.talvaza.ggmsmultigym.member.search.MemberRecord;
import com.talvaza.ggmsmultigym.sales.manage.InventoryStore;
import com.talvaza.ggmsmultigym.sales.manage.StockEntry;
import com.talvaza.ggmsmultigym.helper.DatePickerFragment;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.text.DateFormat;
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
 * Acts as the TaxSelectionListener handed to TaxAdapter, so taxes ticked in the list call back
 * into this activity.
 */
public class AddSaleBill extends AppCompatActivity implements TaxSelectionListener {
    /**
     * Detail panels for the first payment. Each starts hidden, and a real method choice shows at
     * most the one that matches it.
     */
    LinearLayout chequeLayout, cardLayout, onlineLayout;
    EditText memberNameInput, memberMobileInput, totalInput,
            chequeNoInput, bankNameInput, cardNoInput, cardDetailInput, onlinePaymentInput, onlineDetailInput,
            paidAmountInput, paidAmountInput2,
            dueAmountInput;
    EditText discountInput,amountBeforeTaxInput,taxAmountInput;
    Button submitButton;
    TextView billDateView,chequeDateView,chequeDateView2,dueDateReminderView;
    DatePickerDialog datePickerDialog;
    /**
     * Today's date, captured each time showDatePicker opens, used as the picker's starting day.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Spinner choices. Index 0 of each is a prompt that validation and the listeners treat as no
     * choice.
     */
    ArrayList<String> paymentMethods, paymentMethods2;
    ArrayAdapter<String> paymentAdapter,paymentAdapter2;
    Spinner paymentTypeSpinner,paymentTypeSpinner2;
    ArrayList<String> discountTypes;
    Spinner discountTypeSpinner;
    ArrayAdapter<String> discountAdapter;
    /**
     * Read from the appSession preferences in onCreate and posted as log_by and gymid.
     */
    String userId,gymId;
    String customerName,customerMobile,reminderDate;
    /**
     * Form values as strings, refreshed by readInputs. The two paid amounts start at "0" so
     * arithmetic works before the first read.
     */
    String amount="",paymentMethod="",paidAmount1="0",
    paymentMethod2="",paidAmount2="0",chequeNo="",bankName="",chequeDate="",cardNo="",cardDetail="",onlinePaymentMethod="",onlineDetail="",
            chequeNo2="",bankName2="",chequeDate2="",cardNo2="",cardDetail2="",onlinePaymentMethod2="",onlineDetail2="";
    /**
     * The discount limits come from the session preferences as strings and count only when they
     * look like numbers; see validateBill.
     */
    String discountType="",baseUrl,discountPercentLimit,discountAmountLimit;
    LinearLayout rootLayout,chequeLayout2,cardLayout2,onlineLayout2;
    ProgressDialog progressDialog;
    /**
     * Derived by recalculateTotals. planAmount is the typed amount, or the pre-tax base when tax
     * is included. taxPercent is the sum of the selected tax percentages, set by updateTaxes.
     */
    double planAmount=0.0,amountAfterDiscount=0.0,dueAmount=0.0,taxPercent=0.0,taxAmount=0.0,discountAmount=0.0;
    /**
     * taxString holds the selected tax ids, each followed by a comma, rebuilt by updateTaxes.
     */
    String discountValue="",taxString="";
    RecyclerView taxRecycler;
    String orgId;
    TaxAdapter taxAdapter;
    List<TaxItem> taxes;
    private List<String> selectedTaxPercents=new ArrayList<>(),selectedTaxIds=new ArrayList<>();
    /**
     * Set only when the intent carries mData; the name and mobile fields are then filled from it
     * and locked.
     */
    MemberRecord memberData;
    List<ProductItem> historyItems;
    /**
     * billType comes from the aType extra. memberRecordId holds the record's getMemberId and
     * memberId its getId; they are posted as mem_id and member_id and stay empty without mData.
     */
    String billType="",memberId="",memberRecordId="";
    String entryDate;
    /**
     * Source of the bill's line items. Both submitBill and the history sheet read its items on
     * demand rather than keeping a copy.
     */
    InventoryStore cartStore=new InventoryStore();
    CheckBox taxInclusiveBox;
    LinearLayout amountBeforeTaxLayout;
    /**
     * Created anew each time the history menu item is used.
     */
    com.google.android.material.bottomsheet.BottomSheetDialog historySheet;
    @Override
    public void onTaxAdded(String percentage, String id) {
        // selectedTaxPercents and selectedTaxIds are kept side by side, one entry per selected tax,
        // in the order they were picked.
        selectedTaxPercents.add(percentage);
        selectedTaxIds.add(id);
        // Recomputes with the new list so the total tax percentage and the due amount reflect the
        // change at once.
        updateTaxes(selectedTaxPercents,selectedTaxIds,"add");
    }

    @Override
    public void onTaxRemoved(String percentage, String id) {
        // List.remove(Object) drops only the first equal entry, so when two selected taxes share a
        // percentage, just one copy of it leaves the list.
        selectedTaxPercents.remove(percentage);
        selectedTaxIds.remove(id);
        updateTaxes(selectedTaxPercents,selectedTaxIds,"remove");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes the activity through onBackPressed.
        onBackPressed();
        return true;
    }
    /**
     * Fetches the taxes for this gym and organisation. The adapter gets the live selectedTaxIds
     * list, so selections made earlier stay marked when it binds.
     */
    private void loadTaxes() {
        // A fresh list on each call, so a repeat load replaces the shown taxes instead of adding
        // to them.
        taxes = new ArrayList<>();
        // GET with the gym and org ids in the query string. onCreate calls this after the mData
        // block, so orgId may already be the member's org.
        JsonArrayRequest stringRequest = new JsonArrayRequest(baseUrl + "/view_tax.php?" +
                "gymid=" + gymId +"&org_id="+orgId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                //looping through all the elements in json array
                for (int i = 0; i < array.length(); i++) {
                    //creating a taxItem and giving it the values from json object
                    TaxItem taxItem = new TaxItem();
                    JSONObject json = null;
                    try {
                        json = array.getJSONObject(i);
                        taxItem.setId(json.getString("id"));
                        taxItem.setTax(json.getString("tax"));
                        taxItem.setPercentage(json.getString("percentage"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    //adding the taxItem to tax list
                    taxes.add(taxItem);
                }

                //creating adapter object and setting it to recyclerview
                taxAdapter = new TaxAdapter(AddSaleBill.this, taxes,"addmember",AddSaleBill.this,selectedTaxIds);
                taxRecycler.setAdapter(taxAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Queued on the shared Volley queue; the listener runs later, when the reply is delivered.
        VolleyQueue.get(this).add(stringRequest);
    }
    /**
     * These labels are compared as text elsewhere. The spinner listener matches them
     * case-insensitively to pick a detail panel, and validateBill treats the first one as the
     * unchosen state.
     */
    private void setupPaymentSpinner() {
        paymentMethods = new ArrayList<>();
        paymentMethods.add("Select Your Payment Method");
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card Payment");
        paymentMethods.add("Online Payment");

        paymentAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, paymentMethods);
        paymentAdapter.setDropDownViewResource(R.layout.spinner_item);
        paymentTypeSpinner.setAdapter(paymentAdapter);
    }
    /**
     * Same choices for the optional second payment. Leaving it on the prompt means no second
     * payment, and validateBill then does not require its paid amount.
     */
    private void setupPaymentSpinner2() {
        paymentMethods2 = new ArrayList<>();
        paymentMethods2.add("Select Your Payment Method");
        paymentMethods2.add("Cash");
        paymentMethods2.add("Cheque");
        paymentMethods2.add("Card Payment");
        paymentMethods2.add("Online Payment");

        paymentAdapter2 = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, paymentMethods2);
        paymentAdapter2.setDropDownViewResource(R.layout.spinner_item);
        paymentTypeSpinner2.setAdapter(paymentAdapter2);
    }
    /**
     * Shows a progress dialog, snapshots the cart and posts the bill as form fields. On success it
     * opens the bill list with the same aType. An error reported by the server shows its error_msg
     * in a snackbar, and a network failure only closes the dialog.
     */
    private void submitBill() {
        progressDialog=new ProgressDialog(AddSaleBill.this);
        progressDialog.setTitle("Please wait...");
        progressDialog.show();

        Uri.Builder b = Uri.parse(baseUrl + "/pos.php").buildUpon();

        // Read once so every posted item field comes from the same set of entries.
        List<StockEntry> cartSnapshot = cartStore.getItems(AddSaleBill.this);

        // pos_p_id[]
        for (StockEntry p : cartSnapshot) {
            if(!p.getItemName().equals(""))
                b.appendQueryParameter("pos_p_id[]", p.getItemId());
        }

        // prod_name[]
        for (StockEntry p : cartSnapshot) {
            if(!p.getItemName().equals(""))
                b.appendQueryParameter("prod_name[]", p.getItemName());
        }

        // prod_price[]
        for (StockEntry p : cartSnapshot) {
            if(!p.getItemName().equals(""))
                b.appendQueryParameter("prod_price[]", p.getQuantity());
        }

        // prod_qty[]
        for (StockEntry p : cartSnapshot) {
            if(!p.getItemName().equals(""))
                b.appendQueryParameter("prod_qty[]", p.getPrice());
        }

        // Single params


        b.appendQueryParameter("type", "add");
        b.appendQueryParameter("total", amount);
        if(billType.equalsIgnoreCase("sale"))
        b.appendQueryParameter("bill_type", "out");
        else
            b.appendQueryParameter("bill_type", "in");
        b.appendQueryParameter("entry_date", entryDate);
        b.appendQueryParameter("c_name", customerName);
        b.appendQueryParameter("c_mobile", customerMobile);
        b.appendQueryParameter("c_email", "");
        b.appendQueryParameter("gym_id_pos", orgId);
        b.appendQueryParameter("mem_id", memberRecordId);
        b.appendQueryParameter("member_id", memberId);
        b.appendQueryParameter("tax_include", taxInclusiveBox.isChecked() ? "1" : "0");
        b.appendQueryParameter("tax_string", "{,"+taxString);
        b.appendQueryParameter("tax_amount", String.valueOf(Math.round(taxAmount)));
        if(discountType.equalsIgnoreCase("Discount Type")) {
            b.appendQueryParameter("discount_type", "");
            b.appendQueryParameter("discount", "");
        }else {
            b.appendQueryParameter("discount_type", discountType.toLowerCase());
            b.appendQueryParameter("discount", discountValue);
        }
        b.appendQueryParameter("due_amount", String.valueOf(Math.round(dueAmount)));
        b.appendQueryParameter("cheque_no", chequeNo);
        b.appendQueryParameter("bank_name", bankName);
        b.appendQueryParameter("cheque_date", chequeDate);
        b.appendQueryParameter("card_no", cardNo);
        b.appendQueryParameter("card_transaction_detail", cardDetail);
        b.appendQueryParameter("online_payment_method", onlinePaymentMethod);
        b.appendQueryParameter("transaction_detail", onlineDetail);
        b.appendQueryParameter("payment_method", paymentMethod);
        b.appendQueryParameter("sir_charge", "");
        b.appendQueryParameter("sir_charge_amt", "");
        b.appendQueryParameter("cheque_no2", chequeNo2);
        b.appendQueryParameter("bank_name2", bankName2);
        b.appendQueryParameter("cheque_date2", chequeDate2);
        b.appendQueryParameter("card_no2", cardNo2);
        b.appendQueryParameter("card_transaction_detail2", cardDetail2);
        b.appendQueryParameter("online_payment_method2", onlinePaymentMethod2);
        b.appendQueryParameter("transaction_detail2", onlineDetail2);
        b.appendQueryParameter("payment_method2", paymentMethod2);
        b.appendQueryParameter("sir_charge2", "");
        b.appendQueryParameter("sir_charge_amt2", "");
        b.appendQueryParameter("paid_amount", paidAmount1);
        b.appendQueryParameter("paid_amount2", paidAmount2);
        b.appendQueryParameter("reminder_date", reminderDate);
        b.appendQueryParameter("gymid", gymId);

        b.appendQueryParameter("log_by", userId);

        b.build().toString();

        // Method 1 is Volley's POST code, and the form body comes from getParams below.
        Request<String> registerRequest = new StringRequest(1,
                baseUrl + "/pos.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes whatever the reply holds.
                        progressDialog.dismiss();
                        // The reply's "error" field is compared as the string "false", and
                        // anything else is handled as a failure carrying error_msg. A missing key
                        // throws JSONException, which is only printed, leaving the user on this
                        // screen with the dialog closed.
                        JsonResponseParser parser = new JsonResponseParser(response);
                        JSONObject json = parser.getJsonObject();
                        try {
                            String error = json.getString("error");
                            if (error.equals("false")) {
                                AddMember.showMessage(AddSaleBill.this,json.getString("msg"),"s");

                                // Passes on the same aType this screen received.
                                Intent i = new Intent(getBaseContext(), ManageSaleInvtManagement.class);
          i.putExtra("aType",billType);
                                startActivity(i);
                            } else {
                                String errormsg = json.getString("error_msg");
                                Snackbar.make(rootLayout, errormsg, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the dialog is closed; no message is shown.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // A map holds one value a key, so each item gets its own index ("pos_p_id[0]",
                // "pos_p_id[1]", ...), which the server reads as the same arrays as "pos_p_id[]".
                int n = 0;
                // Entries with an empty name are skipped, and n advances only for kept entries, so
                // the indexes stay contiguous. With three entries where the second has no name,
                // the server gets indexes 0 and 1.
                for (StockEntry p : cartSnapshot) {
                    if(!p.getItemName().equals("")) {
                        params.put("pos_p_id[" + n + "]", p.getItemId());
                        params.put("prod_name[" + n + "]", p.getItemName());
                        params.put("prod_price[" + n + "]", p.getQuantity());
                        // n++ sits on the last put so all four keys of one entry share the same
                        // index.
                        params.put("prod_qty[" + n++ + "]", p.getPrice());
                    }
                }

                // Other single params

                params.put("type", "add");
                // total goes as typed, while tax_amount and due_amount below are rounded to whole
                // numbers with Math.round.
                params.put("total", amount);
                // Only "sale", ignoring case, maps to "out"; every other aType is sent as "in".
                params.put("bill_type", billType.equalsIgnoreCase("sale") ? "out" : "in");
                params.put("entry_date", entryDate);
                params.put("c_name", customerName);
                params.put("c_mobile", customerMobile);
                params.put("c_email", "");
                params.put("gym_id_pos", orgId);
                params.put("mem_id", memberRecordId);
                params.put("member_id", memberId);
                // tax_include mirrors the checkbox, which also decided how recalculateTotals split
                // the tax.
                params.put("tax_include", taxInclusiveBox.isChecked() ? "1" : "0");
                // The id list is sent with the literal "{," in front. With ids 3 and 7 selected,
                // this is "{,3,7,".
                params.put("tax_string", "{,"+taxString);
                params.put("tax_amount", String.valueOf(Math.round(taxAmount)));
                // While the spinner still shows its placeholder, both discount fields go empty.
                // Otherwise the type goes in lower case, for example "percent", together with the
                // trimmed discount text.
                if(discountType.equalsIgnoreCase("Discount Type")) {
                    params.put("discount_type", "");
                    params.put("discount", "");
                }else {
                    params.put("discount_type", discountType.toLowerCase());
                    params.put("discount", discountValue);
                }
                // The second-payment fields are sent even when no second method was chosen; they
                // then carry whatever the hidden fields hold.
                params.put("due_amount", String.valueOf(Math.round(dueAmount)));
                params.put("cheque_no", chequeNo);
                params.put("bank_name", bankName);
                params.put("cheque_date", chequeDate);
                params.put("card_no", cardNo);
                params.put("card_transaction_detail", cardDetail);
                params.put("online_payment_method", onlinePaymentMethod);
                params.put("transaction_detail", onlineDetail);
                params.put("payment_method", paymentMethod);
                params.put("sir_charge", "");
                params.put("sir_charge_amt", "");
                params.put("cheque_no2", chequeNo2);
                params.put("bank_name2", bankName2);
                params.put("cheque_date2", chequeDate2);
                params.put("card_no2", cardNo2);
                params.put("card_transaction_detail2", cardDetail2);
                params.put("online_payment_method2", onlinePaymentMethod2);
                params.put("transaction_detail2", onlineDetail2);
                params.put("payment_method2", paymentMethod2);
                params.put("sir_charge2", "");
                params.put("sir_charge_amt2", "");
                params.put("paid_amount", paidAmount1);
                params.put("paid_amount2", paidAmount2);
                // reminderDate is the trimmed text of the reminder view, empty if none was picked.
                params.put("reminder_date", reminderDate);
                params.put("gymid", gymId);

                params.put("log_by", userId);
                return params;
            }
        };
        // retry rethrows at once, so a timeout or error goes straight to the error listener
        // instead of being resent. Each attempt may take up to 50000 ms.
        registerRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        VolleyQueue.get(this).add(registerRequest);
    }
    /**
     * Runs the checks in a fixed order and stops at the first failure, which gets a snackbar and
     * usually an error on the related field. submitBill is reached only from the final else. The
     * checks read the fields left by readInputs and recalculateTotals, so those must run first, as
     * the submit listener does.
     */
    private void validateBill() {

        if(customerName.isEmpty()){
            Snackbar.make(rootLayout,"Oops! Member's Name is empty", Snackbar.LENGTH_LONG).show();
        }else if(customerMobile.isEmpty()){
            Snackbar.make(rootLayout,"Oops! Member's Mobile is empty", Snackbar.LENGTH_LONG).show();
        } else if(amount.isEmpty()){
            Snackbar.make(rootLayout,"Enter Amount", Snackbar.LENGTH_LONG).show();
            totalInput.setError("Enter Amount");
            totalInput.requestFocus();
        }else if(paymentMethod.equalsIgnoreCase("Select Your Payment Method")){
            Snackbar.make(rootLayout,"Select Payment Method 1", Snackbar.LENGTH_LONG).show();
        }else if(paidAmount1.isEmpty()){
            Snackbar.make(rootLayout,"Enter Paid Amount 1", Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError("Enter Paid Amount");
            paidAmountInput.requestFocus();
        }else if(!paymentMethod2.equalsIgnoreCase("Select Your Payment Method") && paidAmount2.isEmpty()){
            Snackbar.make(rootLayout,"Enter Paid Amount 2", Snackbar.LENGTH_LONG).show();
            paidAmountInput2.setError("Enter Paid Amount");
            paidAmountInput2.requestFocus();
        } else if(!discountValue.isEmpty() && discountType.equalsIgnoreCase("Amount") && (int) dueAmount < 0){
            Snackbar.make(rootLayout,"Paid Amount can not be more than Plan Amount", Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError("Paid Amount can not be more than Plan Amount");
            paidAmountInput.requestFocus();

        }else if(discountType.equalsIgnoreCase("Discount Type") && (int) dueAmount < 0){
            Snackbar.make(rootLayout,"Paid Amount can not be more than Plan Amount", Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError("Paid Amount can not be more than Plan Amount");
            paidAmountInput.requestFocus();

        } else if(discountType.equalsIgnoreCase("Amount") && discountValue.isEmpty()){
            Snackbar.make(rootLayout,"Enter Discount", Snackbar.LENGTH_LONG).show();
            discountInput.setError("Enter Discount Amount");
            discountInput.requestFocus();
        }else if(discountType.equalsIgnoreCase("Percent") && discountValue.isEmpty()){
            Snackbar.make(rootLayout,"Enter Discount", Snackbar.LENGTH_LONG).show();
            discountInput.setError("Enter Discount Percent");
            discountInput.requestFocus();
        }else if(!discountValue.isEmpty() && discountType.equalsIgnoreCase("Amount") && Double.parseDouble(discountValue)>Double.parseDouble(amount)){
            Snackbar.make(rootLayout,"Discount can not be more than Plan Amount", Snackbar.LENGTH_LONG).show();
            discountInput.setError("Discount can not be more than Plan Amount");
            discountInput.requestFocus();
        }else if(!discountValue.isEmpty() && discountType.equalsIgnoreCase("Percent") && Double.parseDouble(discountValue)>Double.parseDouble("100")){
            Snackbar.make(rootLayout,"Discount Percentage can not be more than 100", Snackbar.LENGTH_LONG).show();
            discountInput.setError("Discount Percentage can not be more than 100");
            discountInput.requestFocus();
        }else if(!discountValue.isEmpty() && discountType.equalsIgnoreCase("Percent") && (int) dueAmount < 0){
            Snackbar.make(rootLayout,"Paid Amount can not be more than Plan Amount", Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError("Paid Amount can not be more than Plan Amount");
            paidAmountInput.requestFocus();
        }else if(!discountValue.isEmpty() && discountType.equalsIgnoreCase("Discount Type")) {

                Snackbar.make(rootLayout, "Please select discount type", Snackbar.LENGTH_LONG).show();
                discountTypeSpinner.requestFocusFromTouch();
                discountTypeSpinner.performClick();

        }else{
            // The stored discount limits apply only when the package name contains this substring;
            // otherwise the bill is posted straight away.
            if(getPackageName().contains("olympia")) {
                // A limit counts only if it is an integer or decimal with an optional minus sign.
                // The empty default fails this test, so four cases follow: both limits numeric,
                // neither, only the percent limit, or only the amount limit.
                if (discountPercentLimit.matches("-?\\d+(\\.\\d+)?") && discountAmountLimit.matches("-?\\d+(\\.\\d+)?")) {
                    // A percent limit of 0 or less turns the percent check off. With a limit of
                    // 10, a typed discount of 15 percent is refused.
                    if (discountType.equalsIgnoreCase("Percent") && discountInput.getText().toString().trim().matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(discountPercentLimit) > 0 &&
                            Double.parseDouble(discountInput.getText().toString().trim()) > Double.parseDouble(discountPercentLimit)) {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount percent", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount percent");
                        discountInput.requestFocus();
                    } else if (discountAmount > Double.parseDouble(discountAmountLimit)) {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount percent. It exceeds the allowed discount amount");
                        discountInput.requestFocus();
                    } else {
                        submitBill();
                    }
                } else if (!discountPercentLimit.matches("-?\\d+(\\.\\d+)?") && !discountAmountLimit.matches("-?\\d+(\\.\\d+)?")) {
                    // With no usable limit, only a bill whose computed discount is 0 may be
                    // posted.
                    if (discountAmount == 0) {
                        submitBill();
                    } else {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount");
                        discountInput.requestFocus();
                    }
                } else if (discountPercentLimit.matches("-?\\d+(\\.\\d+)?")) {
                    if (discountType.equalsIgnoreCase("Percent") && discountInput.getText().toString().trim().matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(discountPercentLimit) > 0 &&
                            Double.parseDouble(discountInput.getText().toString().trim()) > Double.parseDouble(discountPercentLimit)) {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount percent", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount percent");
                        discountInput.requestFocus();
                    } else {
                        submitBill();
                    }
                } else if (discountAmountLimit.matches("-?\\d+(\\.\\d+)?")) {
                    if (discountAmount > Double.parseDouble(discountAmountLimit)) {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount");
                        discountInput.requestFocus();
                    } else {
                        submitBill();
                    }
                }
            }else{
                submitBill();
            }
        }
    }
    /**
     * Derives planAmount, discountAmount, taxAmount and dueAmount from the string fields set by
     * readInputs, then writes the rounded due and tax amounts to their boxes. The three branches
     * differ only in how the discount is found, and each repeats the same tax and due steps. When
     * the amount is empty nothing is recomputed, and the boxes are rewritten with the previous
     * values.
     */
    private void recalculateTotals() {

        // Placeholder selected: there is no discount, so the amount after discount is the typed
        // amount.
        if(discountType.equalsIgnoreCase("Discount Type")){
            if(!amount.equals("")) {

                planAmount=Double.parseDouble(amount);

                amountAfterDiscount =
                        Double.parseDouble(amount);
                // Empty paid amounts are written back as "0", so parseDouble below, the later
                // validation and the posted params all see a number.
                if(paidAmount1.equals(""))
                    paidAmount1="0";
                if(paidAmount2.equals(""))
                    paidAmount2="0";

                // With no tax selected, the before-tax box is hidden and the due is the amount
                // less both payments: 1000 with 300 and 200 paid leaves 500.
                if(taxPercent==0){
                    amountBeforeTaxLayout.setVisibility(View.GONE);
                    taxAmount=0;
                    dueAmount = amountAfterDiscount  - (Double.parseDouble(paidAmount1)+Double.parseDouble(paidAmount2));
                }else {
                    // Inclusive: the typed amount already holds the tax. At 18 percent, 1180
                    // splits into a base of 118000/118 = 1000 and a tax of 180, and the due is
                    // 1180 less the payments.
                    if (taxInclusiveBox.isChecked()) {
                        amountBeforeTaxLayout.setVisibility(View.VISIBLE);
                        planAmount=(amountAfterDiscount*100)/(100+taxPercent);
                        amountBeforeTaxInput.setText(String.valueOf(Math.round(planAmount)));
                        taxAmount = amountAfterDiscount - (amountAfterDiscount * 100) / (100 + taxPercent);
                        dueAmount = amountAfterDiscount - (Double.parseDouble(paidAmount1) + Double.parseDouble(paidAmount2));
                    } else {
                        // Exclusive: the tax is added on top. At 18 percent, 1000 gives 180 of tax
                        // and a due of 1180 less the payments.
                        amountBeforeTaxLayout.setVisibility(View.GONE);
                        taxAmount = (amountAfterDiscount * taxPercent) / 100;
                        dueAmount = (amountAfterDiscount + taxAmount) - (Double.parseDouble(paidAmount1) + Double.parseDouble(paidAmount2));
                    }
                }
            }
        }else if(discountType.equalsIgnoreCase("Percent")) {
            if(!amount.equals("")) {
            // A lone "." or an empty value means no discount.
            if(discountValue.equals(".")){
                discountAmount=0;
            }else if(!discountValue.equals("")){
                // The discount is a percent of the typed amount: 10 percent of 1000 gives 100,
                // leaving 900 to be taxed.
                discountAmount = (Double.parseDouble(amount) * Double.parseDouble(discountValue)) / 100;//Percent
            }else{
                discountAmount=0;
            }

            planAmount=Double.parseDouble(amount);

                amountAfterDiscount =
                        Double.parseDouble(amount) - discountAmount;

            if(paidAmount1.equals(""))
                paidAmount1="0";
            if(paidAmount2.equals(""))
                paidAmount2="0";

                // Same tax split as the no-discount branch, applied to the discounted amount.
                if(taxPercent==0){
                    amountBeforeTaxLayout.setVisibility(View.GONE);
                    taxAmount=0;
                    dueAmount = amountAfterDiscount  - (Double.parseDouble(paidAmount1)+Double.parseDouble(paidAmount2));
                }else {
                    if (taxInclusiveBox.isChecked()) {
                        amountBeforeTaxLayout.setVisibility(View.VISIBLE);
                        planAmount=(amountAfterDiscount*100)/(100+taxPercent);
                        amountBeforeTaxInput.setText(String.valueOf(Math.round(planAmount)));
                        taxAmount = amountAfterDiscount - (amountAfterDiscount * 100) / (100 + taxPercent);
                        dueAmount = amountAfterDiscount - (Double.parseDouble(paidAmount1) + Double.parseDouble(paidAmount2));
                    } else {
                        amountBeforeTaxLayout.setVisibility(View.GONE);
                        taxAmount = (amountAfterDiscount * taxPercent) / 100;
                        dueAmount = (amountAfterDiscount + taxAmount) - (Double.parseDouble(paidAmount1) + Double.parseDouble(paidAmount2));
                    }
                }
                }
        }else if(discountType.equalsIgnoreCase("Amount")) {
            if(!amount.equals("")) {
                if(discountValue.equals(".")){
                    discountAmount=0;
                }else if(!discountValue.equals("")){
                    // The typed value is taken as the discount itself: 1000 less 150 leaves 850.
                    discountAmount = Double.parseDouble(discountValue);
                }else{
                    discountAmount=0;
                }

                planAmount=Double.parseDouble(amount);

                amountAfterDiscount = Double.parseDouble(amount) - discountAmount;
                if(paidAmount1.equals(""))
                    paidAmount1="0";
                if(paidAmount2.equals(""))
                    paidAmount2="0";

                // Same tax split again, applied to the amount left after the fixed discount.
                if(taxPercent==0){
                    amountBeforeTaxLayout.setVisibility(View.GONE);
                    taxAmount=0;
                    dueAmount = amountAfterDiscount  - (Double.parseDouble(paidAmount1)+Double.parseDouble(paidAmount2));
                }else {
                    if (taxInclusiveBox.isChecked()) {
                        amountBeforeTaxLayout.setVisibility(View.VISIBLE);
                        planAmount=(amountAfterDiscount*100)/(100+taxPercent);
                        amountBeforeTaxInput.setText(String.valueOf(Math.round(planAmount)));
                        taxAmount = amountAfterDiscount - (amountAfterDiscount * 100) / (100 + taxPercent);
                        dueAmount = amountAfterDiscount - (Double.parseDouble(paidAmount1) + Double.parseDouble(paidAmount2));
                    } else {
                        amountBeforeTaxLayout.setVisibility(View.GONE);
                        taxAmount = (amountAfterDiscount * taxPercent) / 100;
                        dueAmount = (amountAfterDiscount + taxAmount) - (Double.parseDouble(paidAmount1) + Double.parseDouble(paidAmount2));
                    }
                }
                }
        }

        // Rounded only for display; the unrounded doubles stay in the fields for validation and
        // posting.
        dueAmountInput.setText(String.valueOf(Math.round(dueAmount)));
        taxAmountInput.setText(String.valueOf(Math.round(taxAmount)));

    }
    // Rebuilds the total tax percentage and the tax string from the currently selected taxes
    private void updateTaxes(List<String> percentList,List<String> idList,String action) {
        // Both totals start from zero on every change, and the percentages add: 5 and 12 give 17.
        taxPercent=0;
        taxString="";
        // The add and remove actions sum the same way. Any other action value leaves taxPercent at
        // 0.
        for (String percent: percentList) {
            // A percentage that is not numeric makes parseDouble throw NumberFormatException out
            // of this method.
            double taxPer = Double.parseDouble(percent);
            if (action.equals("add")) {
                taxPercent=taxPercent + taxPer;
            } else {
                if (action.equals("remove")) {
                    if (percentList.size() == 0)
                        taxPercent = 0;
                    taxPercent = taxPercent + taxPer;
                }
            }
        }
        // Totals are recomputed before the id string is rebuilt. recalculateTotals does not read
        // taxString, so only submitBill sees the new ids.
        readInputs();
        recalculateTotals();
        // Each id gets a trailing comma: ids 3 and 7 give "3,7,".
        for (String id: idList) {
            if (action.equals("add")) {
                taxString=taxString+id+",";
            } else {
                if (action.equals("remove")) {
                    if (idList.size() == 0)
                        taxString="";
                    taxString=taxString+id+",";
                }
            }
        }
    }
    /**
     * Copies every form field into its string field, so recalculateTotals, validateBill and
     * submitBill work from one snapshot. It only reads the views and changes none of them.
     */
    private void readInputs() {
        // The bill date starts as today in yyyy-MM-dd from onCreate and is changed only by
        // showDatePicker.
        entryDate=billDateView.getText().toString();
        reminderDate=dueDateReminderView.getText().toString().trim();
        customerName=memberNameInput.getText().toString();
        customerMobile=memberMobileInput.getText().toString();
        amount=totalInput.getText().toString();
        // A lone "." while a decimal is being typed counts as empty, as parseDouble throws on it.
        if(amount.equals("."))
            amount="";
        paidAmount1=paidAmountInput.getText().toString();
        if(paidAmount1.equals("."))
            paidAmount1="";
        paidAmount2=paidAmountInput2.getText().toString();
        if(paidAmount2.equals("."))
            paidAmount2="";
        // The detail fields are read whatever method is chosen, so text left in a panel that was
        // later hidden is still posted.
        chequeNo=chequeNoInput.getText().toString().trim();
        bankName=bankNameInput.getText().toString().trim();
        chequeDate=chequeDateView.getText().toString().trim();
        cardNo=cardNoInput.getText().toString().trim();
        cardDetail=cardDetailInput.getText().toString().trim();
        onlinePaymentMethod=onlinePaymentInput.getText().toString().trim();
        onlineDetail=onlineDetailInput.getText().toString().trim();
        discountValue=discountInput.getText().toString().trim();
        if(discountValue.equals("."))
            discountValue="";
        // The second payment's fields are locals of onCreate, so they are found again here.
        chequeNo2=((EditText) findViewById(R.id.et_payChequeno2)).getText().toString().trim();
        bankName2=((EditText) findViewById(R.id.et_payCBankname2)).getText().toString().trim();
        chequeDate2=chequeDateView2.getText().toString().trim();
        cardNo2=((EditText) findViewById(R.id.et_paycardno2)).getText().toString().trim();
        cardDetail2=((EditText) findViewById(R.id.et_paycardTDetail2)).getText().toString().trim();
        onlinePaymentMethod2=((EditText) findViewById(R.id.et_paypmethod2)).getText().toString().trim();
        onlineDetail2=((EditText) findViewById(R.id.et_payonlineTDetail2)).getText().toString().trim();
    }
    /**
     * Opens a dialog that starts at today and writes the picked day into dateView as yyyy-MM-dd.
     * The "date" type caps the picker at one second before now, so the bill date cannot be later
     * than today; other types, such as the cheque dates, are not capped.
     */
    private void showDatePicker(TextView dateView,String datetype) {


            final Calendar c = Calendar.getInstance();
            pickerYear = c.get(Calendar.YEAR);
            pickerMonth = c.get(Calendar.MONTH);
            pickerDay = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            datePickerDialog = new DatePickerDialog(AddSaleBill.this,
                    AlertDialog.THEME_HOLO_LIGHT,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, final int year, int monthOfYear,
                                              final int dayOfMonth) {
                            // Display Selected date in textbox
                            String inputPattern = "dd-MM-yyyy";
                            // The picker's month is zero-based, hence the +1. Day 5 of month index
                            // 2 becomes "5-3-" plus the year, and the dd-MM-yyyy parse below
                            // accepts it without leading zeros.
                            String date = "" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                            DateFormat formatter = new SimpleDateFormat(inputPattern);
                            Date resultDate = null;
                            try {
                                resultDate = formatter.parse(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Reformatted with zero padding, so that example prints as the year
                            // followed by "-03-05".
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String print = sdf.format(resultDate);
                            dateView.setText(print);

                        }
                    }, pickerYear, pickerMonth, pickerDay);
            if(datetype.equalsIgnoreCase("date")) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            }
            datePickerDialog.show();

    }
    /**
     * Shows the current cart in a bottom sheet. Each entry becomes a ProductItem with only the id,
     * name, image, selling price and a "view" stockable flag filled in, and the list goes to
     * ProductAdapter in read-only mode with an empty operation type.
     */
    private void showHistorySheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_inventory_history, null);
        RecyclerView rvLog = sheetView.findViewById(R.id.rvLog);

        historyItems = new ArrayList<>();
        List<StockEntry> cartSnapshot = cartStore.getItems(this);
        String opType = "";

        for (StockEntry item : cartSnapshot) {
            ProductItem product=new ProductItem();
            product.setProductId(item.getItemId());
            product.setGymIds("");

            product.setReserved("");
            product.setCategoryName("");

            product.setName(item.getItemName());
            product.setBrandName("");
            product.setBarcode("");
            product.setUnit("");
            // The entry's category goes into the image slot, and its quantity into the selling
            // price slot.
            product.setImage(item.getCategory());
            product.setPurchasePrice("");
            product.setDescription("");
            product.setSellingPrice(item.getQuantity());
            product.setStockable("view");
            product.setAssignedGym("");

            historyItems.add(product);
        }
        rvLog.setAdapter(new ProductAdapter(this, historyItems, true, opType,
                (number, price) -> {
                    // no-op for read-only
                }));

        // The click listeners read historySheet when they run, by which time it has been assigned
        // below.
        sheetView.findViewById(R.id.button_ok).setOnClickListener(v -> historySheet.dismiss());
        sheetView.findViewById(R.id.iv_close).setOnClickListener(v -> historySheet.dismiss());

        historySheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        historySheet.setContentView(sheetView);
        historySheet.show();
    }
    /**
     * Index 0, "Discount Type", is the placeholder that recalculateTotals, validateBill and
     * submitBill all treat as no discount.
     */
    private void setupDiscountSpinner(){
        discountTypes = new ArrayList<>();
        discountTypes.add("Discount Type");
        discountTypes.add("Percent");
        discountTypes.add("Amount");

        discountAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.spinner_item, discountTypes);
        discountAdapter.setDropDownViewResource(R.layout.spinner_item);
        discountTypeSpinner.setAdapter(discountAdapter);
    }
    @Override
    public void onBackPressed(){
        // Back just finishes this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_sale);
        // This local shadows the amount field; the field gets the value only later, through
        // readInputs.
        String amount = getIntent().getStringExtra("cost");
        // aType must be present, because it is dereferenced straight away for the title.
        billType=getIntent().getStringExtra("aType");

        this.getSupportActionBar().setTitle(billType.equalsIgnoreCase("sale")?"Add Sale Bill":"Add Purchase Bill");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Session values saved under appSession. Each defaults to empty when absent, which leaves
        // the discount limits non-numeric.
        SharedPreferences preferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl=preferences.getString("userBaseUrl", "");
        userId = preferences.getString("userId", "");
        gymId = preferences.getString("gymSubsID", "");
        orgId=preferences.getString("selectedorgId","");
        discountPercentLimit=preferences.getString("user_discPer","");
        discountAmountLimit=preferences.getString("user_discAmt","");
        memberNameInput=findViewById(R.id.et_uName);
        memberMobileInput=findViewById(R.id.et_uMob);

        // With mData present, the bill is tied to that member: its ids and org replace the
        // defaults, and the name and mobile are filled and locked.
        if(getIntent().getSerializableExtra("mData")!=null) {
            memberData = (MemberRecord) getIntent().getSerializableExtra("mData");
            memberRecordId=this.memberData.getMemberId();
            memberId=this.memberData.getId();
            orgId=this.memberData.getOrgId();
            memberNameInput.setText(this.memberData.getName());
            memberNameInput.setEnabled(false);
            memberNameInput.setSelection(memberNameInput.getText().length());
            memberMobileInput.setText(this.memberData.getPhone());
            memberMobileInput.setEnabled(false);
            memberMobileInput.setSelection(memberMobileInput.getText().length());
        }

        totalInput=findViewById(R.id.et_uAmount);
        chequeNoInput=findViewById(R.id.et_payChequeno);
        bankNameInput=findViewById(R.id.et_payCBankname);
        cardNoInput=findViewById(R.id.et_paycardno);
        cardDetailInput=findViewById(R.id.et_paycardTDetail);
        EditText cardSurcharge = findViewById(R.id.et_paycardsurcharge);
        onlinePaymentInput=findViewById(R.id.et_paypmethod);
        onlineDetailInput=findViewById(R.id.et_payonlineTDetail);
        paidAmountInput =findViewById(R.id.et_uPaidAmount);

        EditText chequeNoInput2 =findViewById(R.id.et_payChequeno2);
        EditText bankNameInput2 =findViewById(R.id.et_payCBankname2);
        EditText cardNoInput2 =findViewById(R.id.et_paycardno2);
        EditText cardDetailInput2 =findViewById(R.id.et_paycardTDetail2);
        EditText cardSurcharge2 = findViewById(R.id.et_paycardsurcharge2);
        EditText onlinePaymentInput2 =findViewById(R.id.et_paypmethod2);
        EditText onlineDetailInput2 =findViewById(R.id.et_payonlineTDetail2);
        paidAmountInput2 =findViewById(R.id.et_uPaidAmount2);

        discountInput =findViewById(R.id.et_discountgiven);

        dueAmountInput =findViewById(R.id.et_dueAmt);
        taxAmountInput =findViewById(R.id.et_taxAmt);

        chequeLayout=findViewById(R.id.llpayment_cheque);
        // All detail panels start hidden until a payment method is picked.
        chequeLayout.setVisibility(View.GONE);
        cardLayout=findViewById(R.id.llpayment_card);
        cardLayout.setVisibility(View.GONE);
        onlineLayout=findViewById(R.id.llpayment_online);
        onlineLayout.setVisibility(View.GONE);

        chequeLayout2=findViewById(R.id.llpayment_cheque2);
        chequeLayout2.setVisibility(View.GONE);
        cardLayout2=findViewById(R.id.llpayment_card2);
        cardLayout2.setVisibility(View.GONE);
        onlineLayout2=findViewById(R.id.llpayment_online2);
        onlineLayout2.setVisibility(View.GONE);

        LinearLayout discountLayout = findViewById(R.id.llDisc);

        chequeDateView=findViewById(R.id.tv_chequeDate);
        chequeDateView2=findViewById(R.id.tv_chequeDate2);
        dueDateReminderView=findViewById(R.id.tv_dueDateReminder);
        billDateView=findViewById(R.id.tv_udate);
        discountTypeSpinner=findViewById(R.id.sp_udiscType);
        paymentTypeSpinner=findViewById(R.id.sp_upaymentType);
        paymentTypeSpinner2=findViewById(R.id.sp_upaymentType2);
        taxInclusiveBox=findViewById(R.id.chk_taxIncusive);
        amountBeforeTaxInput=findViewById(R.id.et_uAmountBeforeTax);
        amountBeforeTaxLayout=findViewById(R.id.llamountBeforeTax);
        // Shown only by recalculateTotals, when tax is inclusive and some tax is selected.
        amountBeforeTaxLayout.setVisibility(View.GONE);

        submitButton =findViewById(R.id.btn_submit);
        rootLayout=findViewById(R.id.root);
        taxRecycler = findViewById(R.id.rv_mtax);

        // Lets the tax list scroll with the page instead of on its own.
        taxRecycler.setNestedScrollingEnabled(false);

        /* Setup Amount */
        totalInput.setText(amount);
        setupDiscountSpinner();
        setupPaymentSpinner();
        setupPaymentSpinner2();
        // Called after the mData block, so the request uses the member's org when one was passed.
        loadTaxes();

        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String formattedDate = sdf.format(currentTime);
        // The bill date defaults to today, in the same yyyy-MM-dd form the picker writes.
        billDateView.setText(formattedDate);

        discountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice; the totals use it on the next recalculation, for
                // example when a field changes or submit is pressed.
                discountType=discountTypes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the detail panel for the chosen method. The prompt matches no branch and
                // leaves the panels as they were.
                paymentMethod=paymentMethods.get(position);
                if(paymentMethod.equalsIgnoreCase("cash")){
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if(paymentMethod.equalsIgnoreCase("cheque")){
                    chequeLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if(paymentMethod.equalsIgnoreCase("card payment")){
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.VISIBLE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if(paymentMethod.equalsIgnoreCase("online payment")){
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.VISIBLE);
                }

                // The cheque date is cleared on every selection, so switching methods drops a date
                // already picked.
                chequeDateView.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        paymentTypeSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same panel switching for the second payment, using its own panels and cheque
                // date.
                paymentMethod2=paymentMethods2.get(position);
                if(paymentMethod2.equalsIgnoreCase("cash")){
                    chequeLayout2.setVisibility(View.GONE);
                    cardLayout2.setVisibility(View.GONE);
                    onlineLayout2.setVisibility(View.GONE);
                }
                if(paymentMethod2.equalsIgnoreCase("cheque")){
                    chequeLayout2.setVisibility(View.VISIBLE);
                    cardLayout2.setVisibility(View.GONE);
                    onlineLayout2.setVisibility(View.GONE);
                }
                if(paymentMethod2.equalsIgnoreCase("card payment")){
                    chequeLayout2.setVisibility(View.GONE);
                    cardLayout2.setVisibility(View.VISIBLE);
                    onlineLayout2.setVisibility(View.GONE);
                }
                if(paymentMethod2.equalsIgnoreCase("online payment")){
                    chequeLayout2.setVisibility(View.GONE);
                    cardLayout2.setVisibility(View.GONE);
                    onlineLayout2.setVisibility(View.VISIBLE);
                }

                chequeDateView2.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        billDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "date" type keeps the bill date from going past today.
                showDatePicker(billDateView,"date");
            }
        });

        chequeDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cheque dates use a type other than "date", so future dates are allowed.
                showDatePicker(chequeDateView,"chqdate");
            }
        });

        chequeDateView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(chequeDateView2,"chqdate");
            }
        });

        dueDateReminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other dates, the reminder goes through DatePickerFragment with a
                // "duedate" argument rather than showDatePicker.
                DialogFragment dFragment = new DatePickerFragment();

                Bundle args = new Bundle();
                args.putString("showDialog", "duedate");
                dFragment.setArguments(args);

                // Show the date picker dialog fragment
                dFragment.show(getFragmentManager(), "Date Picker");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads and recomputes before validating, because changing the discount type
                // alone does not trigger a recalculation.
                readInputs();
                recalculateTotals();
                validateBill();
            }
        });

        taxInclusiveBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                // Toggling inclusive tax changes how the tax is split, so the totals are
                // recomputed.
                readInputs();
                recalculateTotals();
            }
        });

        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refreshes the due amount as the user types, so the due box follows the
                // paid amount.
                readInputs();
                recalculateTotals();
            }
        });

        paidAmountInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same refresh for the second paid amount, which is subtracted alongside the
                // first.
                readInputs();
                recalculateTotals();
            }
        });

        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Discount edits change the amount after discount, and with it the tax and the
                // due.
                readInputs();
                recalculateTotals();
            }
        });

    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's oldplan item opens the cart history sheet.
        this.getMenuInflater().inflate(R.menu.menu_upgrade, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        switch (i.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_oldplan:
                showHistorySheet();
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

}
