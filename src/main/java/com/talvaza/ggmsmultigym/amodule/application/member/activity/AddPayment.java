/*
 * Collects a payment amount, date, method and note and posts them to add_payment.php, as a new
 * payment or as an edit of an existing entry, depending on the action extra. Identifiers arrive as
 * intent string extras read through extra, which turns missing ones into empty strings, so every
 * parameter is sent even when it is blank. A due amount, when given, fills in the amount field and
 * is also the upper limit in validation. When FormSender.save runs its callback, the isRefresh
 * flag is set in the session preferences before the screen closes.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.DatePickerFragment;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.olympia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Takes a payment against an invoice (action "add") or corrects the payment entry of an invoice
 * (action "edit"), saved with add_payment.php. Extras: addPayName, addPayId (member id), addPayInv
 * (invoice number), addPayInvID and addPayDate (edit), planType / addplanType, orgId, activity
 * (the opening screen), and for a sale entryId and dueAmt.
 */
public class AddPayment extends AppCompatActivity {

    /**
     * dueAmount stays an empty string when no due was passed; that empty value turns off both the
     * Due line and the limit check.
     */
    String baseUrl, gymId, userId, orgId, action, dueAmount;
    final List<String> paymentMethods = new ArrayList<>();
    TextView dateView;
    EditText amountInput, detailInput;
    Spinner paymentSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_add_payment);
        action = extra("action");
        // action is compared with "edit" only to choose the title; any other value, including a
        // missing one, shows Add Payment and is still sent exactly as given.
        getSupportActionBar().setTitle(action.equals("edit") ? "Edit Payment" : "Add Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        userId = pref.getString("userId", "");
        // An orgId extra takes priority over the session's selected gym; the session value is used
        // only when the extra is missing or empty.
        orgId = extra("orgId").isEmpty() ? pref.getString("selectedorgId", "") : extra("orgId");
        dueAmount = extra("dueAmt");

        ((TextView) findViewById(R.id.tv_payFor)).setText(extra("addPayName")
                + (extra("addPayInv").isEmpty() ? "" : "\nInvoice: " + extra("addPayInv"))
                + (dueAmount.isEmpty() ? "" : "\nDue: " + dueAmount));
        dateView = findViewById(R.id.tv_chequeDate);
        // An edit keeps the passed addPayDate; otherwise today's date is shown as yyyy-MM-dd, with
        // Locale.US keeping the digits Western whatever the device language.
        dateView.setText(extra("addPayDate").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) : extra("addPayDate"));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper's "chqdate" picker writes into tv_chequeDate, this screen's date field.
                Bundle args = new Bundle();
                args.putString("showDialog", "chqdate");
                DatePickerFragment picker = new DatePickerFragment();
                picker.setArguments(args);
                picker.show(getFragmentManager(), "chqdate");
            }
        });
        amountInput = findViewById(R.id.et_uPaidAmount);
        // With no due amount the field starts empty and the amount has no upper limit.
        amountInput.setText(dueAmount);
        detailInput = findViewById(R.id.et_details);
        paymentSpinner = findViewById(R.id.sp_upaymentType);
        // Index 0 is a prompt that the submit check rejects, and the text of the selected entry is
        // what gets sent as payment_method.
        paymentMethods.add("Select Payment Method");
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card Payment");
        paymentMethods.add("Online Payment");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, paymentMethods);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        paymentSpinner.setAdapter(adapter);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountInput.getText().toString().trim();
                if (amount.isEmpty()) {
                    AddMember.showMessage(AddPayment.this, "Enter Paid Amount", "e");
                } else if (paymentSpinner.getSelectedItemPosition() <= 0) {
                    AddMember.showMessage(AddPayment.this, "Select Payment Method", "e");
                } else if (isMore(amount, dueAmount)) {
                    AddMember.showMessage(AddPayment.this, "Paid Amount is more than Due Amount", "e");
                } else {
                    save();
                }
            }
        });
    }

    // An extra that is missing reads as "".
    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    // True when both are numbers and amount exceeds limit; no limit means no check.
    private static boolean isMore(String amount, String limit) {
        try {
            // If either string cannot be parsed, for example "12a", the result is false, so the
            // limit check is skipped rather than blocking the save.
            return !limit.isEmpty() && Double.parseDouble(amount) > Double.parseDouble(limit);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void save() {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("member_id", extra("addPayId"));
        params.put("invoice_no", extra("addPayInv"));
        params.put("invoice_id", extra("addPayInvID"));
        params.put("entry_id", extra("entryId"));
        // planType takes priority and addplanType is the fallback; when both are missing, an empty
        // plan type is sent.
        params.put("plan_type", extra("planType").isEmpty() ? extra("addplanType") : extra("planType"));
        params.put("org_id", orgId);
        // The date is read from the view's text, so a date chosen in the picker counts only
        // because the picker writes into this view.
        params.put("entry_date", dateView.getText().toString());
        params.put("paid_amount", amountInput.getText().toString().trim());
        // The position is at least 1 here, because the submit check already rejected the prompt at
        // index 0.
        params.put("payment_method", paymentMethods.get(paymentSpinner.getSelectedItemPosition()));
        params.put("details", detailInput.getText().toString().trim());
        params.put("gymid", gymId);
        params.put("log_by", userId);
        FormSender.save(this, baseUrl + "/add_payment.php", params, new Runnable() {
            @Override
            public void run() {
                // The flag is written before finish, and apply updates the in-memory preferences
                // at once while writing to disk in the background, so the value can be read as
                // soon as this screen closes.
                getSharedPreferences("appSession", MODE_PRIVATE).edit().putString("isRefresh", "1").apply();
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
