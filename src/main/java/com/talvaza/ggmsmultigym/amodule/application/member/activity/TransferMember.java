/*
 * Drives a form that moves a member's plan either to another member or to another organisation,
 * choosing between the two by the action extra read in onCreate. onCreate reads session values and
 * intent extras, fills the member fields, and starts asynchronous loads: a transfer amount for
 * transfers, a gym list for switches, and the gym's taxes in both cases. Every edit to the plan
 * amount, paid amount, discount, discount type, tax-inclusive box or selected taxes runs
 * readFormValues and then calculateAmounts, which update the shared amount fields and the due and
 * tax views. The submit button runs that pair again, validates, and posts the form fields and
 * computed amounts to the switch or transfer endpoint, opening member management on success.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.binding.PlanFormBaseBinding;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxAdapter;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.SelectionDialog;
import com.talvaza.olympia.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for moving a member's plan, either to another member ("transfer") or to another
 * organisation ("switch"), with the charge, discount, tax and payment collected on one form.
 */
public class TransferMember extends AppCompatActivity implements TaxAdapter.TaxSelectionListener {

    /**
     * Free-text details and the cheque date, both copied from the form by readFormValues and
     * posted unchanged by either submit.
     */
    String details, chequeDate;
    /**
     * Shared by the transfer-amount load and both submits; each request replaces it with a new
     * dialog, and each callback dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Refreshed on every showDatePicker call so the picker always opens on the current day.
     */
    private int currentYear, currentMonth, currentDay;
    DatePickerDialog datePickerDialog;
    ArrayList<String> paymentMethods;
    ArrayAdapter<String> paymentMethodAdapter;
    /**
     * action selects the switch or transfer flow; it starts empty and is overwritten from the
     * intent in onCreate. paymentMethod holds the exact label picked in the payment spinner,
     * placeholder included.
     */
    String entryDate, discount, paymentMethod = "", baseUrl, userId, gymId, accessGymIds, memberId, memId, memberName, orgId, action = "", memberExpDate, planName, planId;
    ArrayList<String> discountTypes;
    ArrayAdapter<String> discountTypeAdapter;
    /**
     * Form values kept as strings; planAmount and paidAmount may be empty, and calculateAmounts
     * turns an empty paidAmount into "0" whenever it runs a branch.
     */
    String discountType = "", chequeNo = "", bankName = "", cardNo = "", cardTransactionDetail = "", onlinePaymentMethod = "", transactionDetail = "", planAmount = "", paidAmount = "";
    /**
     * Tax ids parsed from the string given to loadTaxes; it is appended to and not cleared in this
     * class, so it keeps growing if loadTaxes runs more than once.
     */
    List<String> selectedTaxIds = new ArrayList<String>();
    TaxAdapter taxAdapter;
    /**
     * Parallel lists of the selected taxes' percentages and ids, kept in step by loadTaxes,
     * onTaxAdded and onTaxRemoved, and summed or joined by applytextw.
     */
    private List<String> taxPercentages = new ArrayList<>();
    private List<String> taxIds = new ArrayList<>();
    List<TaxItem> taxItems;
    ArrayList<String> gymIds, gymNames;
    ArrayAdapter<String> gymAdapter;
    PlanFormBaseBinding binding;
    /**
     * additionalAmount is not reassigned in this class and adds to every net amount; newMemberId
     * comes from the member picker and selectedOrgId from the gym spinner, and both start empty,
     * which validateAndSubmit rejects.
     */
    String additionalAmount = "0", newMemberId = "", selectedOrgId = "";
    /**
     * Set to true once the server returns a transfer amount without an error flag.
     */
    boolean transferAmountLoaded;
    /**
     * Results of calculateAmounts; amount is the plan amount, or the pre-tax share of the net
     * amount when tax is inclusive. These doubles are rounded only when shown or posted.
     */
    double totalTaxPercent = 0.00, amount = 0.00, netAmount = 0.00, dueAmount = 0.00, taxAmount = 0.00, discountAmount = 0.00;
    /**
     * Selected tax ids joined with a trailing comma, such as "3,5,", rebuilt by applytextw; both
     * submits prefix it with "{," before sending.
     */
    String taxString = "";

    /**
     * Opens a date picker set to today and writes the chosen date into textView in yyyy-MM-dd
     * form.
     */
    private void showDatePicker(final TextView textView, String tag) {
        final Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months count from 0, hence the +1; day 5 of month index 2 becomes
                // "5-3-" plus the year, and the parse below accepts single-digit parts, so the
                // output reads year-03-05.
                String inputDateStr = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = null;
                try {
                    date = inputFormat.parse(inputDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String outputDateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                textView.setText(outputDateStr);
            }
        }, currentYear, currentMonth, currentDay);
        datePickerDialog.show();

    }

    /**
     * Fills the discount spinner with a placeholder and the two discount kinds, then selects the
     * entry matching selectedDiscType while ignoring case.
     */
    private void setupDiscountTypeSpinner(String selectedDiscType) {

        discountTypes = new ArrayList<String>();
        discountTypes.add("Discount Type");
        discountTypes.add("Percent");
        discountTypes.add("Amount");
        discountTypeAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, discountTypes);
        discountTypeAdapter.setDropDownViewResource(R.layout.spinner_item);
        binding.spUdiscType.setAdapter(discountTypeAdapter);
        for (int i = 0; i < discountTypes.size(); i++) {
            if (selectedDiscType.equalsIgnoreCase(discountTypes.get(i))) {
                // The adapter lookup is case-sensitive, so the input is capitalised first:
                // "percent" becomes "Percent", found at position 1. An empty argument matches no
                // entry, so the spinner stays on the placeholder.
                String capitalized = (selectedDiscType).substring(0, 1).toUpperCase() + (selectedDiscType).substring(1);
                int spinnerPosition = discountTypeAdapter.getPosition(capitalized);
                binding.spUdiscType.setSelection(spinnerPosition);
            }
        }
    }

    /**
     * Records the tax ids named in tax_string, fetches the gym's tax list, works out which listed
     * taxes are preselected, and puts the list on screen; the initial tax total is only computed
     * once the list arrives.
     */
    private void loadTaxes(String tax_string) {

        // Reverses the format the submits build: "{,3,5," loses its "{," prefix and splits into
        // "3" and "5", because split drops the trailing empty entry.
        String[] taxs = tax_string.replace("{,", "").split(",");
        for (int s = 0; s < taxs.length; s++) {
            selectedTaxIds.add(taxs[s]);
        }
        taxItems = new ArrayList<TaxItem>();
        JsonArrayRequest taxid = new JsonArrayRequest(baseUrl + "/view_tax.php?gymid=" + gymId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        String id, tax, percentage;
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject json = null;
                            // A row whose fields fail to parse is still added, carrying only the
                            // fields set before the failing one.
                            TaxItem tax_item = new TaxItem();
                            try {
                                json = response.getJSONObject(i);
                                id = json.getString("id");
                                tax_item.setId(id);
                                tax = json.getString("tax");
                                tax_item.setTax(tax);
                                percentage = json.getString("percentage");
                                tax_item.setPercentage(percentage);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            taxItems.add(tax_item);
                        }

                        // Pre-select the taxes whose ids appear in the tax string
                        for (int i = 0; i < taxItems.size(); i++) {
                            // Each match copies that tax's percentage and id into the shared
                            // parallel lists, so an id repeated in selectedTaxIds counts its tax
                            // twice.
                            for (int j = 0; j < selectedTaxIds.size(); j++) {
                                if (selectedTaxIds.get(j).equals(taxItems.get(i).getId())) {
                                    taxPercentages.add(taxItems.get(i).getPercentage());
                                    taxIds.add(taxItems.get(i).getId());
                                }
                            }

                        }
                        // Sums the preselected percentages and recalculates the amounts, since the
                        // tax list arrives after the form is already on screen.
                        applytextw(taxPercentages, taxIds, "add");

                        // The activity is passed both as context and as the TaxSelectionListener,
                        // together with taxIds as the ids already selected.
                        taxAdapter = new TaxAdapter(TransferMember.this, taxItems, "addmember", TransferMember.this, taxIds);

                        binding.rvMtax.setAdapter(taxAdapter);
                    }
                },
                new Response.ErrorListener() {
                    // A failed tax load puts no list on screen and leaves totalTaxPercent at its
                    // starting value of zero.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        VolleyQueue.get(this).add(taxid);

    }

    /**
     * Fetches the amount to charge for a transfer in this gym and organisation and writes it into
     * the plan amount field; writing the field fires its text watcher, so the amounts are
     * recalculated from the new value.
     */
    private void loadTransferAmount() {
        // Parameters travel in the query string; getParams is not overridden, so the POST carries
        // no form fields.
        final String url_updateordelete = baseUrl + "/next_mem_id.php?gymid=" + gymId + "&org_id=" + orgId;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url_updateordelete,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jsonObject = jsonResponseParser.getJsonObject();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                transferAmountLoaded = true;
                                // Only a number above zero is shown: "250.5" is kept, "-10"
                                // matches the pattern but fails the > 0 test, and "abc" fails the
                                // pattern, so both of the latter become "0".
                                if (jsonObject.getString("transfer").matches("-?\\d+(\\.\\d+)?") && Double.valueOf(jsonObject.getString("transfer")) > 0) {
                                    binding.etAmount.setText(jsonObject.getString("transfer"));
                                } else {
                                    binding.etAmount.setText("0");
                                }
                            } else {
                                // On a server error the plan amount field is cleared and the
                                // server message is displayed.
                                binding.etAmount.setText("");
                                final String message = jsonObject.getString("msg");
                                Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        binding.etAmount.setText("");
                        // The snackbar stays until acted on; its Retry action reissues the whole
                        // request with a fresh progress dialog.
                        final Snackbar snackbar = Snackbar.make(binding.rootLayout, "Something Went Wrong!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                loadTransferAmount();

                            }
                        });
                        snackbar.show();
                    }
                }) {
        };
        VolleyQueue.get(this).add(stringRequest);
    }

    /**
     * Fills the payment spinner with a placeholder and four methods and selects selectedPayMethod
     * on an exact match; the empty string passed by onCreate leaves the placeholder selected.
     */
    private void setupPaymentMethodSpinner(String selectedPayMethod) {

        paymentMethods = new ArrayList<String>();
        paymentMethods.add("Select Your Payment Method");
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card Payment");
        paymentMethods.add("Online Payment");
        paymentMethodAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, paymentMethods);
        paymentMethodAdapter.setDropDownViewResource(R.layout.spinner_item);
        binding.spUpaymentType.setAdapter(paymentMethodAdapter);
        for (int i = 0; i < paymentMethods.size(); i++) {
            if (selectedPayMethod.equals(paymentMethods.get(i))) {
                int spinnerPosition = paymentMethodAdapter.getPosition(selectedPayMethod);
                binding.spUpaymentType.setSelection(spinnerPosition);
            }
        }
    }

    /**
     * Posts a move of this member's plan from orgId to selectedOrgId along with the computed
     * charges. On success it opens member management and finishes; on a server error it shows
     * error_msg in a dialog that stays until Ok is pressed.
     */
    private void submitSwitch() {
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The isRefresh flag is written before the request is sent, so it is set whatever the
        // outcome of the switch.
        editor.putString("isRefresh", "1");
        editor.apply();

        final String url_updateordelete = baseUrl + "/switch.php".replaceAll(" ", "%20");

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("please wait...");
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                url_updateordelete,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jsonObject = jsonResponseParser.getJsonObject();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                final String message = jsonObject.getString("msg");
                                AddMember.showMessage(TransferMember.this, message, "s");
                                // Opening member management and finishing this activity takes the
                                // user off the form once the server has accepted the move.
                                Intent intent1 = new Intent(getBaseContext(), MemberManagment.class);
                                startActivity(intent1);
                                TransferMember.this.finish();
                            } else {
                                String message = jsonObject.getString("error_msg");
                                AlertDialog.Builder builder = new AlertDialog.Builder(TransferMember.this, R.style.MyDialogTheme);
                                // The dialog cannot be dismissed by tapping outside it; after Ok
                                // the form keeps every value as entered, ready for another
                                // attempt.
                                builder.setCancelable(false);
                                builder.setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the progress dialog; no message is shown
                        // and the form stays as entered.
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("entry_date", entryDate);

                params.put("member_id", memberId);
                params.put("mem_id", memId);
                params.put("old_org_id", orgId);
                params.put("org_id", selectedOrgId);
                params.put("plan_id", planId);

                params.put("plan_name", planName);
                params.put("plan_amt", planAmount);
                // Computed amounts go out as rounded whole numbers, so 762.71 becomes "763";
                // plan_amt and paid_amount are sent exactly as typed.
                params.put("amount", String.valueOf(Math.round(amount)));
                params.put("paid_amount", paidAmount);
                params.put("details", details);

                // Restores the "{," prefix that loadTaxes strips, so ids 3 and 5 go out as
                // "{,3,5," and an empty selection as "{,".
                String ts = "{," + taxString;
                params.put("tax_string", ts);
                String include = binding.chkTaxInclusive.isChecked() ? "1" : "0";
                params.put("tax_include", include);
                params.put("tax_amount", String.valueOf(Math.round(taxAmount)));
                params.put("due_amount", String.valueOf(Math.round(dueAmount)));

                // The placeholder label means no discount, sent as an empty type and value;
                // otherwise the label goes out lowercased, e.g. "percent" or "amount".
                if (discountType.equalsIgnoreCase("Discount Type")) {
                    params.put("discount_type", "");
                    params.put("discount", "");
                } else {
                    params.put("discount_type", discountType.toLowerCase());
                    params.put("discount", discount);
                }

                params.put("payment_method", paymentMethod);
                // Every payment field is sent whatever the chosen method; panels hidden by the
                // payment spinner still contribute their current text.
                params.put("cheque_no", chequeNo);
                params.put("bank_name", bankName);
                params.put("cheque_date", chequeDate);

                params.put("card_no", cardNo);
                params.put("card_transaction_detail", cardTransactionDetail);

                params.put("online_payment_method", onlinePaymentMethod);
                params.put("transaction_detail", transactionDetail);

                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };

        // Volley takes a 50,000 ms timeout from this policy, and retry rethrows the error at once,
        // so a failed attempt is not repeated and goes straight to the error listener.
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

        VolleyQueue.get(this).add(stringRequest);

    }

    /**
     * Posts a transfer of this plan from memberId to newMemberId within the same orgId. The
     * parameters match submitSwitch apart from the member and organisation keys, and a server
     * error appears in a snackbar instead of a dialog.
     */
    private void submitTransfer() {

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // As in submitSwitch, the refresh flag is set before the outcome is known.
        editor.putString("isRefresh", "1");
        editor.apply();
        final String url_updateordelete = baseUrl + "/transfer.php";
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("please wait...");
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                url_updateordelete.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                        JSONObject jsonObject = jsonResponseParser.getJsonObject();
                        try {
                            if (jsonObject.getString("error").equals("false")) {

                                final String message = jsonObject.getString("msg");
                                AddMember.showMessage(TransferMember.this, message, "s");
                                Intent intent1 = new Intent(getBaseContext(), MemberManagment.class);
                                startActivity(intent1);
                                TransferMember.this.finish();

                            } else {
                                final String message = jsonObject.getString("error_msg");
                                Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("entry_date", entryDate);
                // member_id names the receiving member picked in the selection dialog, while the
                // current holder goes out as old_memberid.
                params.put("member_id", newMemberId);
                params.put("old_memberid", memberId);
                params.put("plan_id", planId);
                params.put("plan_name", planName);
                params.put("org_id", orgId);
                params.put("plan_amt", planAmount);

                params.put("amount", String.valueOf(Math.round(amount)));
                params.put("paid_amount", paidAmount);
                params.put("details", details);

                String ts = "{," + taxString;
                params.put("tax_string", ts);
                String include = binding.chkTaxInclusive.isChecked() ? "1" : "0";
                params.put("tax_include", include);
                params.put("tax_amount", String.valueOf(Math.round(taxAmount)));
                params.put("due_amount", String.valueOf(Math.round(dueAmount)));

                if (discountType.equalsIgnoreCase("Discount Type")) {
                    params.put("discount_type", "");
                    params.put("discount", "");
                } else {
                    params.put("discount_type", discountType.toLowerCase());
                    params.put("discount", discount);
                }

                params.put("payment_method", paymentMethod);
                params.put("cheque_no", chequeNo);
                params.put("bank_name", bankName);
                params.put("cheque_date", chequeDate);

                params.put("card_no", cardNo);
                params.put("card_transaction_detail", cardTransactionDetail);

                params.put("online_payment_method", onlinePaymentMethod);
                params.put("transaction_detail", transactionDetail);

                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };

        // Same single-attempt policy as submitSwitch: a 50,000 ms timeout and an error rethrown
        // without retrying.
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

        VolleyQueue.get(this).add(stringRequest);

    }

    /**
     * Returns the whole days from startDate to endDate, both yyyy-MM-dd, as a string. toDays
     * truncates, so a span of 30 days and 23 hours gives "30", and an endDate before startDate
     * gives a negative count.
     */
    private String daysBetween(String startDate, String endDate) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(startDate);
            d2 = format.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = d2.getTime() - d1.getTime();
        return String.valueOf(TimeUnit.MILLISECONDS.toDays(diff));

    }

    /**
     * Checks run in order and only the first failure is reported. When all pass, action picks the
     * endpoint; an action other than switch or transfer sends nothing.
     */
    private void validateAndSubmit() {

        // etTDays holds the days left before expiry, as filled in by onCreate. A value of 0
        // passes this check.
        if (action.equals("transfer") && Integer.parseInt(binding.etTDays.getText().toString()) < 0) {
            Snackbar.make(binding.rootLayout, "Transfer Days should be more than 0", Snackbar.LENGTH_LONG).show();
        } else if (action.equals("transfer") && newMemberId.isEmpty()) {
            Snackbar.make(binding.rootLayout, "Select new member", Snackbar.LENGTH_LONG).show();
        } else if (action.equals("switch") && selectedOrgId.isEmpty()) {
            Snackbar.make(binding.rootLayout, "Select a gym", Snackbar.LENGTH_LONG).show();
        } else if (action.equals("switch") && selectedOrgId.equalsIgnoreCase(orgId)) {
            Snackbar.make(binding.rootLayout, "Please select another organisation", Snackbar.LENGTH_LONG).show();
        } else if (paymentMethod.equalsIgnoreCase("Select Your Payment Method")) {
            // Only the spinner's placeholder label is caught by this check.
            Snackbar.make(binding.rootLayout, "Select Payment Method", Snackbar.LENGTH_LONG).show();
        } else if (paidAmount.isEmpty()) {
            // paidAmount is empty only when calculateAmounts ran no branch, since every branch
            // turns "" into "0"; that happens when the plan amount is empty or no discount label
            // is set yet.
            Snackbar.make(binding.rootLayout, "Enter Paid Amount", Snackbar.LENGTH_LONG).show();
        } else if (dueAmount < 0) {
            // A negative due means overpayment: net 900 with no tax and 1000 paid gives -100 and
            // blocks submission.
            Snackbar.make(binding.rootLayout, "Paid Amount is more than Due Amount", Snackbar.LENGTH_LONG).show();
        } else {
            if (action.equals("switch")) {
                submitSwitch();
            } else if (action.equals("transfer")) {
                submitTransfer();
            }
        }
    }

    /**
     * Recomputes amount, netAmount, taxAmount and dueAmount from the strings readFormValues
     * stored, then shows due and tax rounded. The three discount branches differ only in how
     * discountAmount is found, and each then applies one of three tax cases. An empty planAmount,
     * or a discountType matching none of the labels (it starts as ""), skips the computation and
     * redisplays the previous values.
     */
    private void calculateAmounts() {

        // No discount: net is plan plus additional amount. For example, plan 1000 at 18% exclusive
        // with 500 paid gives tax 180 and due 680.
        if (discountType.equalsIgnoreCase("Discount Type")) {
            if (!planAmount.equals("")) {
                amount = Double.parseDouble(planAmount);
                netAmount = Double.parseDouble(planAmount) + Double.parseDouble(additionalAmount);

                if (paidAmount.equals("")) {
                    paidAmount = "0";
                }
                // With no tax the pre-tax row is hidden and due is simply net minus paid.
                if (totalTaxPercent == 0.00) {
                    binding.llAmountBeforeTax.setVisibility(View.GONE);
                    taxAmount = 0.00;
                    dueAmount = netAmount - Double.parseDouble(paidAmount);
                } else if (binding.chkTaxInclusive.isChecked()) {
                    binding.llAmountBeforeTax.setVisibility(View.VISIBLE);
                    amount = (netAmount * 100.00) / (totalTaxPercent + 100.00);
                    binding.etAmountBeforeTax.setText(String.valueOf(Math.round(amount)));
                    taxAmount = netAmount - (netAmount * 100.00) / (totalTaxPercent + 100.00);
                    dueAmount = netAmount - Double.parseDouble(paidAmount);
                } else {
                    binding.llAmountBeforeTax.setVisibility(View.GONE);

                    taxAmount = (netAmount * totalTaxPercent / 100.00);
                    dueAmount = netAmount + (netAmount * totalTaxPercent / 100.00) - Double.parseDouble(paidAmount);
                }
            }

        } else if (discountType.equalsIgnoreCase("Percent")) {

            if (!planAmount.equals("")) {
                // A lone "." being typed counts as no discount, because parseDouble would throw on
                // it.
                if (discount.equals(".")) {
                    discountAmount = 0.00;
                } else if (!discount.equals("")) {
                    // The percentage base depends on the application's package name: when it
                    // contains the checked substring only the plan amount is discounted, otherwise
                    // plan plus additional amount. While additionalAmount is "0", 10% of plan 1000
                    // is 100 either way.
                    if (this.getPackageName().contains("olympia")) {
                        discountAmount = Double.parseDouble(planAmount) * Double.parseDouble(discount) / 100.00;
                    } else {
                        discountAmount = (Double.parseDouble(planAmount) + Double.parseDouble(additionalAmount)) * Double.parseDouble(discount) / 100.00;
                    }
                } else {
                    discountAmount = 0.00;
                }
                amount = Double.parseDouble(planAmount);
                // Net drops by the discount before tax: plan 1000 less 100 gives 900, so 18%
                // exclusive makes tax 162 and, with 500 paid, due 562.
                netAmount = Double.parseDouble(planAmount) + Double.parseDouble(additionalAmount) - discountAmount;
                if (paidAmount.equals("")) {
                    paidAmount = "0";
                }
                if (totalTaxPercent == 0.00) {
                    binding.llAmountBeforeTax.setVisibility(View.GONE);
                    taxAmount = 0.00;
                    dueAmount = netAmount - Double.parseDouble(paidAmount);
                } else if (binding.chkTaxInclusive.isChecked()) {
                    binding.llAmountBeforeTax.setVisibility(View.VISIBLE);
                    // The same net 900 at 18% inclusive gives amount 762.71, shown as 763, tax
                    // 137.29 shown as 137, and due 400 for 500 paid.
                    amount = (netAmount * 100.00) / (totalTaxPercent + 100.00);
                    binding.etAmountBeforeTax.setText(String.valueOf(Math.round(amount)));
                    taxAmount = netAmount - (netAmount * 100.00) / (totalTaxPercent + 100.00);
                    dueAmount = netAmount - Double.parseDouble(paidAmount);
                } else {
                    binding.llAmountBeforeTax.setVisibility(View.GONE);

                    taxAmount = (netAmount * totalTaxPercent / 100.00);
                    dueAmount = netAmount + (netAmount * totalTaxPercent / 100.00) - Double.parseDouble(paidAmount);
                }
            }

        } else if (discountType.equalsIgnoreCase("Amount")) {
            if (!planAmount.equals("")) {
                if (discount.equals(".")) {
                    discountAmount = 0.00;
                } else if (!planAmount.equals("") && !discount.equals("")) {
                    // An amount discount subtracts its value directly: discount 150 on plan 1000
                    // leaves net 850 before tax.
                    discountAmount = Double.parseDouble(discount);
                } else {
                    discountAmount = 0.00;
                }
                amount = Double.parseDouble(planAmount);
                netAmount = Double.parseDouble(planAmount) + Double.parseDouble(additionalAmount) - discountAmount;
                if (paidAmount.equals("")) {
                    paidAmount = "0";
                }
                if (totalTaxPercent == 0.00) {
                    binding.llAmountBeforeTax.setVisibility(View.GONE);
                    taxAmount = 0.00;
                    dueAmount = netAmount - Double.parseDouble(paidAmount);
                } else if (binding.chkTaxInclusive.isChecked()) {
                    binding.llAmountBeforeTax.setVisibility(View.VISIBLE);
                    amount = (netAmount * 100.00) / (totalTaxPercent + 100.00);
                    binding.etAmountBeforeTax.setText(String.valueOf(Math.round(amount)));
                    taxAmount = netAmount - (netAmount * 100.00) / (totalTaxPercent + 100.00);
                    dueAmount = netAmount - Double.parseDouble(paidAmount);
                } else {
                    binding.llAmountBeforeTax.setVisibility(View.GONE);

                    taxAmount = (netAmount * totalTaxPercent / 100.00);
                    dueAmount = netAmount + (netAmount * totalTaxPercent / 100.00) - Double.parseDouble(paidAmount);
                }
            }
        }
        // Display values are rounded with Math.round, so 137.29 shows as 137 and 562.0 as 562.
        binding.etDueAmount.setText(String.valueOf(Math.round(dueAmount)));
        binding.etTaxAmount.setText(String.valueOf(Math.round(taxAmount)));

    }

    /**
     * Recomputes totalTaxPercent as the sum of tt1, recalculates the amounts with it, then
     * rebuilds taxString from tt2. Both flags sum every percentage in tt1, so 5 and 12.5 give
     * 17.5, and an empty list gives 0, which hides the pre-tax row.
     */
    private void applytextw(List<String> tt1, List<String> tt2, String f) {

        totalTaxPercent = 0.00;
        taxString = "";
        for (String tname : tt1) {
            // parseDouble throws on a percentage that is not a number, which would stop the
            // recalculation.
            double amm = Double.parseDouble(tname);
            if (f.equals("add")) {
                totalTaxPercent += amm;
            } else if (f.equals("remove")) {
                if (tt1.size() == 0) {
                    totalTaxPercent = 0.00;
                } else {
                    totalTaxPercent += amm;
                }

            }
        }

        // The form is reread first so the recalculation uses the current field values, not those
        // from the last edit.
        readFormValues();
        calculateAmounts();

        // Ids are joined with a trailing comma, so ["3", "5"] becomes "3,5," and an empty list
        // leaves "".
        for (String tname : tt2) {
            if (f.equals("add")) {
                taxString += tname + ",";
            } else if (f.equals("remove")) {
                if (tt2.size() == 0) {
                    taxString = "";
                }
                taxString += tname + ",";
            }
        }

    }

    /**
     * Copies the form fields into the string fields used by calculateAmounts and by the submit
     * parameters; every recalculation and the submit button call this first.
     */
    private void readFormValues() {
        entryDate = binding.tvUDate.getText().toString();
        binding.etUName.getText().toString();
        binding.tvExpiryDate.getText().toString().trim();
        planAmount = binding.etAmount.getText().toString();
        // A lone "." while a decimal is being typed counts as empty, as parseDouble throws on it.
        if (planAmount.equals(".")) {
            planAmount = "";
        }
        chequeNo = binding.etPayChequeNo.getText().toString().trim();
        bankName = binding.etPayBankName.getText().toString().trim();
        chequeDate = binding.tvChequeDate.getText().toString().trim();
        cardNo = binding.etPayCardNo.getText().toString().trim();
        cardTransactionDetail = binding.etPayCardTDetail.getText().toString().trim();
        onlinePaymentMethod = binding.etPayMethod.getText().toString().trim();
        transactionDetail = binding.etPayOnlineTDetail.getText().toString().trim();
        paidAmount = binding.etPaidAmount.getText().toString();
        // The same guard for the paid amount while a decimal is being typed.
        if (paidAmount.equals(".")) {
            paidAmount = "";
        }
        details = binding.etDetails.getText().toString().trim();
        // discount may still be a lone "."; calculateAmounts treats that as zero.
        discount = binding.etDiscountGiven.getText().toString().trim();

    }

    /**
     * Loads the organisations the user can access into the gym spinner, keeping ids and labels in
     * parallel lists so that a spinner position maps to an id.
     */
    public void loadGyms() {
        gymIds = new ArrayList<String>();
        gymNames = new ArrayList<String>();
        String url = baseUrl + "/view_org.php?gymid=" + gymId + "&id=all&org_ids=" + accessGymIds;
        // Removing ",null" segments drops null entries from the comma-joined access list before
        // the request is made.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url.replaceAll(",null", ""),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Position 0 is a placeholder with id "", which validateAndSubmit rejects
                        // with "Select a gym".
                        gymIds.add("");
                        gymNames.add("Select Gym");
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonobject = response.getJSONObject(i);
                                gymIds.add(jsonobject.getString("id"));
                                // The address field is the label the spinner shows for each
                                // organisation.
                                gymNames.add(jsonobject.getString("address"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        gymAdapter = new ArrayAdapter<String>(TransferMember.this, R.layout.spinner_item, gymNames);
                        gymAdapter.setDropDownViewResource(R.layout.spinner_item);
                        binding.spGym.setAdapter(gymAdapter);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the placeholder is offered, so a switch cannot pass
                        // validation until the screen is opened again.
                        gymIds.add("");
                        gymNames.add("Select Gym");
                        gymAdapter = new ArrayAdapter<String>(TransferMember.this, R.layout.spinner_item, gymNames);
                        gymAdapter.setDropDownViewResource(R.layout.spinner_item);
                        binding.spGym.setAdapter(gymAdapter);
                    }
                }) {
        };
        VolleyQueue.get(this).add(jsonArrayRequest);
    }

    /**
     * The toolbar's up arrow behaves like back, which finishes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onTaxAdded(String percentage, String id) {
        taxPercentages.add(percentage);
        taxIds.add(id);
        applytextw(taxPercentages, taxIds, "add");
    }

    @Override
    public void onTaxRemoved(String percentage, String id) {
        taxPercentages.remove(percentage);
        taxIds.remove(id);
        applytextw(taxPercentages, taxIds, "remove");
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        ActivityHelper.applyTheme(this, "");
        binding = DataBindingUtil.setContentView(this, R.layout.a_transfer_member);
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // Server base URL, user, gym and accessible organisation ids come from the appSession
        // preferences, each defaulting to "".
        baseUrl = sharedPreferences.getString("userBaseUrl", "");
        userId = sharedPreferences.getString("userId", "");
        gymId = sharedPreferences.getString("gymSubsID", "");
        accessGymIds = sharedPreferences.getString("access_gymid", "");

        action = getIntent().getStringExtra("action");
        memberName = getIntent().getStringExtra("memberName");
        memberExpDate = getIntent().getStringExtra("memberExpDate");
        memberId = getIntent().getStringExtra("memberId");
        memId = getIntent().getStringExtra("memId");
        planName = getIntent().getStringExtra("pName");
        planId = getIntent().getStringExtra("pId");
        orgId = getIntent().getStringExtra("orgId");

        // Switch: the gym list is loaded, the member picker and transfer days are hidden, and the
        // plan amount is editable, starting at "0".
        if (action.equals("switch")) {
            getSupportActionBar().setTitle("Switch Membership");

            loadGyms();
            binding.llMember.setVisibility(View.GONE);
            binding.llOrg.setVisibility(View.VISIBLE);
            binding.llTransDays.setVisibility(View.GONE);
            binding.etAmount.setEnabled(true);
            binding.etAmount.setText("0");
        } else if (action.equals("transfer")) {
            // Transfer: the plan amount is locked and filled by loadTransferAmount, and a
            // receiving member must be picked.
            getSupportActionBar().setTitle("Transfer Membership");
            loadTransferAmount();
            binding.llMember.setVisibility(View.VISIBLE);
            binding.llOrg.setVisibility(View.GONE);
            binding.llTransDays.setVisibility(View.VISIBLE);
            binding.etAmount.setEnabled(false);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Today's date in yyyy-MM-dd is the default entry date and the start for counting the days
        // left.
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateformat.format(d);

        binding.tvUDate.setText(currentDate);
        binding.etUName.setText(memberName);
        // memberExpDate arrives as yyyy-MM-dd; it is shown in a longer format here but passed raw
        // to daysBetween.
        binding.tvExpiryDate.setText(ActivityHelper.convertDateFormat(memberExpDate, "yyyy-MM-dd", "MMM dd, yyyy"));
        // Days from today to expiry, such as "30", feed the transfer-days check in
        // validateAndSubmit, which parses this text back to an integer.
        binding.etTDays.setText(daysBetween(currentDate, memberExpDate));
        setupPaymentMethodSpinner("");
        setupDiscountTypeSpinner("");
        // Starts with no stored tax string; once the gym's taxes arrive, applytextw sets the
        // initial total.
        loadTaxes("");

        binding.tvSelectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports the picked member's id, kept as newMemberId for the transfer,
                // and the name is shown in the field.
                SelectionDialog m = new SelectionDialog(TransferMember.this, "Members", "member", "", new SelectionDialog.OnSelectionListener() {
                    @Override
                    public void onSelected(String id, String memberName, String mobile) {
                        binding.tvSelectName.setText(memberName);
                        newMemberId = id;

                    }
                });
                m.show();
            }
        });

        binding.spGym.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Positions map straight into gymIds because the spinner's labels were added in
                // step with that list.
                selectedOrgId = (gymIds.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.spUdiscType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The placeholder disables the discount field, though any text already in it
                // stays; the amounts are recomputed at once for the new type.
                discountType = (discountTypes.get(pos));

                if (discountType.equalsIgnoreCase("Discount Type")) {
                    binding.etDiscountGiven.setEnabled(false);
                } else {
                    binding.etDiscountGiven.setEnabled(true);
                }

                readFormValues();
                calculateAmounts();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.chkTaxInclusive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Toggling the box switches calculateAmounts between adding tax on top of net and
                // extracting tax from it.
                readFormValues();
                calculateAmounts();
            }
        });

        binding.etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including the setText calls from onCreate and loadTransferAmount,
                // reruns the full read and recalculation.
                readFormValues();
                calculateAmounts();
            }
        });

        binding.etPaidAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a paid amount updates the due amount on every keystroke.
                readFormValues();
                calculateAmounts();
            }
        });
        binding.etDiscountGiven.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Discount edits recalculate under whichever discount type is selected.
                readFormValues();
                calculateAmounts();
            }
        });

        // All payment detail panels start hidden until a method is chosen.
        binding.llPaymentCheque.setVisibility(View.GONE);
        binding.llPaymentCard.setVisibility(View.GONE);
        binding.llPaymentOnline.setVisibility(View.GONE);
        binding.spUpaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // paymentMethod keeps the exact label, placeholder included, which
                // validateAndSubmit checks and the submits send.
                paymentMethod = (paymentMethods.get(pos));
                if (paymentMethod.equalsIgnoreCase("cash")) {
                    binding.llPaymentCheque.setVisibility(View.GONE);
                    binding.llPaymentCard.setVisibility(View.GONE);
                    binding.llPaymentOnline.setVisibility(View.GONE);
                }
                if (paymentMethod.equalsIgnoreCase("cheque")) {
                    binding.llPaymentCheque.setVisibility(View.VISIBLE);
                    binding.llPaymentCard.setVisibility(View.GONE);
                    binding.llPaymentOnline.setVisibility(View.GONE);
                }
                if (paymentMethod.equalsIgnoreCase("card payment")) {
                    binding.llPaymentCheque.setVisibility(View.GONE);
                    binding.llPaymentCard.setVisibility(View.VISIBLE);
                    binding.llPaymentOnline.setVisibility(View.GONE);
                }

                if (paymentMethod.equalsIgnoreCase("online payment")) {
                    binding.llPaymentCheque.setVisibility(View.GONE);
                    binding.llPaymentCard.setVisibility(View.GONE);
                    binding.llPaymentOnline.setVisibility(View.VISIBLE);
                }

                // Any selection, even picking cheque again, clears a cheque date that was already
                // chosen.
                binding.tvChequeDate.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.tvUDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date fields use the same picker, which writes yyyy-MM-dd into the view that
                // was tapped.
                showDatePicker(binding.tvUDate, "date");
            }
        });


        binding.tvChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(binding.tvChequeDate, "chqdate");
            }
        });

        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The form is reread and the amounts recomputed right before validation, so
                // dueAmount and the posted values match the current fields.
                readFormValues();
                calculateAmounts();
                validateAndSubmit();
            }
        });
    }

}
