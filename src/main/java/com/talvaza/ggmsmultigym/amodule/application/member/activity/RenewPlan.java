/*
 * Provides a renewal form whose variable parts (title, endpoint, plan type, default start date and
 * extra parameters) are overridable methods, so subclasses reuse the whole screen. onCreate reads
 * the member, fills the payment spinner and wires the listeners. It then loads the gym's plans
 * into parallel lists whose index 0 is a "Select Plan" placeholder. Choosing a plan fills the
 * amount and computes the expiry from the start date. Submit validates the form, and save() posts
 * it through FormSender; after the save, the member list is flagged for refresh and the screen
 * closes.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.DatePickerFragment;
import com.talvaza.ggmsmultigym.helper.FormSender;
import com.talvaza.ggmsmultigym.member.search.MemberRecord;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Renews a member's membership (extra "memberData"): a plan of the member's gym, a start date (by
 * default the day after the current expiry, or today when that has passed), the amount and what is
 * paid now, saved with renew_plan.php. UpgradePlan and AddOn are the same form for other saves.
 */
public class RenewPlan extends AppCompatActivity {

    /**
     * Read from the "appSession" preferences in onCreate.
     */
    String baseUrl, gymId, userId;
    /**
     * memberId is the record id sent as member_id; memberCode is the member's code sent as mem_id,
     * and it stays null when the member came in through the plain extras.
     */
    String memberId, memberCode, memberName, orgId;
    MemberRecord member;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Four lists indexed alike: spinner position i maps to planIds[i], planNames[i], planDays[i]
     * and planPrices[i], with i = 0 the placeholder.
     */
    final List<String> planIds = new ArrayList<>(), planNames = new ArrayList<>(), planDays = new ArrayList<>(), planPrices = new ArrayList<>();
    /**
     * Index 0 is the prompt; save() sends "" for it.
     */
    final List<String> paymentMethods = new ArrayList<>();
    Spinner planSpinner, paymentSpinner;
    TextView startDateView, expiryDateView;
    EditText amountInput, paidInput;

    protected String title() { return "Renew Plan"; }

    protected String endpoint() { return "/renew_plan.php"; }

    /** The kind of plans to offer, as view_plan.php's pageType. */
    protected String pageType() { return "member"; }

    /**
     * Starts today unless the stored expiry lies after this moment, in which case it starts the
     * day after the expiry. For example, an expiry ten days ahead gives a start eleven days ahead.
     * An expiry of today parses as midnight, which has already passed, so the start is today.
     */
    protected String defaultStartDate() {
        Calendar start = Calendar.getInstance();
        try {
            // member is null when the screen was opened with mId/mName/mOrg; that null, or a null
            // expiry, lands in the catch below and the start is today.
            Date expiry = dateFormat.parse(member.getExpiryDate());
            if (expiry.after(start.getTime())) {
                start.setTime(expiry);
                start.add(Calendar.DATE, 1);
            }
        } catch (ParseException | NullPointerException e) {
            // no usable expiry: start today
        }
        return dateFormat.format(start.getTime());
    }

    /** Extra values that a subclass sends with the save. */
    protected void addParams(Map<String, String> params) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_renew_plan);
        getSupportActionBar().setTitle(title());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        userId = pref.getString("userId", "");

        // The member comes either as a serialized MemberRecord or as separate extras; only the
        // record supplies the member code.
        member = (MemberRecord) getIntent().getSerializableExtra("memberData");
        if (member != null) {
            memberId = member.getId();
            memberCode = member.getMemberId();
            memberName = member.getName();
            orgId = member.getOrgId();
        } else {
            memberId = getIntent().getStringExtra("mId");
            memberName = getIntent().getStringExtra("mName");
            orgId = getIntent().getStringExtra("mOrg");
        }
        // A missing organisation falls back to the session's selected gym, which then decides
        // which plans are listed.
        if (orgId == null || orgId.isEmpty()) {
            orgId = pref.getString("selectedorgId", "");
        }

        ((TextView) findViewById(R.id.tv_member)).setText(memberName + (memberCode == null ? "" : " (" + memberCode + ")"));
        planSpinner = findViewById(R.id.sp_uPlan);
        paymentSpinner = findViewById(R.id.sp_upaymentType);
        startDateView = findViewById(R.id.tv_ustartdate);
        expiryDateView = findViewById(R.id.tv_uExpiryDate);
        amountInput = findViewById(R.id.et_uAmount);
        paidInput = findViewById(R.id.et_uPaidAmount);
        // Set before any plan is chosen, so the first plan choice computes its expiry from this
        // default.
        startDateView.setText(defaultStartDate());

        // Index 0 is the prompt, which submit treats as no method chosen.
        paymentMethods.add("Select Payment Method");
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card Payment");
        paymentMethods.add("Online Payment");
        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, paymentMethods);
        paymentAdapter.setDropDownViewResource(R.layout.spinner_item);
        paymentSpinner.setAdapter(paymentAdapter);

        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder at position 0 clears the amount and expiry, since its price and
                // days are "".
                amountInput.setText(planPrices.get(position));
                expiryDateView.setText(expiryFor(startDateView.getText().toString(), planDays.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the start date, and the expiry from the plan's days, itself.
                int position = planSpinner.getSelectedItemPosition();
                Bundle args = new Bundle();
                args.putString("showDialog", "sday");
                // getSelectedItemPosition is -1 before the spinner has an adapter; the picker then
                // gets the placeholder name and no days.
                args.putString("selectedplan", position < 0 ? "Select Plan" : planNames.get(position));
                args.putString("planduo", position < 0 ? "" : planDays.get(position));
                args.putString("planPTduo", "");
                DatePickerFragment picker = new DatePickerFragment();
                picker.setArguments(args);
                picker.show(getFragmentManager(), "sday");
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder, so it counts as no plan.
                if (planSpinner.getSelectedItemPosition() <= 0) {
                    AddMember.showMessage(RenewPlan.this, "Select Plan", "e");
                } else if (amountInput.getText().toString().trim().isEmpty()) {
                    AddMember.showMessage(RenewPlan.this, "Enter Amount", "e");
                } else if (!paidInput.getText().toString().trim().isEmpty() && paymentSpinner.getSelectedItemPosition() <= 0) {
                    AddMember.showMessage(RenewPlan.this, "Select Payment Method", "e");
                } else {
                    save();
                }
            }
        });
        // Called last so the listeners exist before the spinner gets its adapter.
        loadPlans();
    }

    // The expiry is the start date plus the plan's days; "" while either is unknown.
    private String expiryFor(String start, String days) {
        // Calendar carries any overflow into the next month, so the 28th of a 30-day month plus 5
        // days gives the 3rd of the next month. An empty days string or a start that does not
        // parse returns "".
        try {
            Calendar date = Calendar.getInstance();
            date.setTime(dateFormat.parse(start));
            date.add(Calendar.DATE, Integer.parseInt(days.trim()));
            return dateFormat.format(date.getTime());
        } catch (ParseException | NumberFormatException e) {
            return "";
        }
    }

    private void loadPlans() {
        // The placeholder row is added before the request, so even a failed load leaves a "Select
        // Plan" row.
        planIds.add("");
        planNames.add("Select Plan");
        planDays.add("");
        planPrices.add("");
        String url = baseUrl + "/view_plan.php?gymid=" + gymId + "&org_id=" + orgId + "&pageType=" + pageType();
        VolleyQueue.get(this).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject plan = response.optJSONObject(i);
                    planIds.add(plan.optString("id"));
                    planNames.add(plan.optString("plan_name"));
                    planDays.add(plan.optString("duo"));
                    planPrices.add(plan.optString("price"));
                }
                // Sets a new adapter over the filled lists, replacing whatever the spinner showed
                // before.
                showPlans();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner still gets the lone placeholder row, which submit
                // refuses.
                showPlans();
                AddMember.showMessage(RenewPlan.this, "No Plan Found!!", "i");
            }
        }));
    }

    private void showPlans() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, planNames);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        planSpinner.setAdapter(adapter);
    }

    private void save() {
        // Both positions index the plan and payment lists; the plan index is valid because submit
        // has already rejected the placeholder.
        int plan = planSpinner.getSelectedItemPosition();
        int payment = paymentSpinner.getSelectedItemPosition();
        Map<String, String> params = new HashMap<>();
        params.put("member_id", memberId);
        params.put("mem_id", memberCode == null ? "" : memberCode);
        params.put("org_id", orgId);
        params.put("plan_id", planIds.get(plan));
        params.put("start_date", startDateView.getText().toString());
        params.put("expiry_date", expiryDateView.getText().toString());
        params.put("amount", amountInput.getText().toString().trim());
        params.put("paid_amount", paidInput.getText().toString().trim());
        // The prompt row sends an empty method.
        params.put("payment_method", payment <= 0 ? "" : paymentMethods.get(payment));
        // Runs before gymid and log_by are put, so those two always carry the session values even
        // if a subclass sets them.
        addParams(params);
        params.put("gymid", gymId);
        params.put("log_by", userId);
        // The Runnable is handed to FormSender to run after the save.
        FormSender.save(this, baseUrl + endpoint(), params, new Runnable() {
            @Override
            public void run() {
                // The member list reloads when it comes back.
                getSharedPreferences("appSession", MODE_PRIVATE).edit().putString("isRefresh", "1").apply();
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the form without saving.
        finish();
        return true;
    }
}
