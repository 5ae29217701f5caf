/*
 * Creates a new member, creates a booking or edits an existing member, talking to PHP endpoints
 * through Volley. onCreate reads the session preferences, binds the views and picks a mode from
 * the intent extras: memberData means update, enquiryData means a prefilled add, the isBooking
 * extra means a booking, and anything else is a plain add. It then starts asynchronous loads for
 * the next member id, plans, batches and taxes. Every money-related edit calls readFormFields and
 * then recalculateTotals, which copy the widgets into string fields and derive the tax, discount
 * and due doubles. Submit runs those two and then validateAndSubmit, whose checks lead to
 * saveMember; a paid add stores the returned invoice in the "mbill" preferences and goes on to
 * MemberInvoice, possibly through an OTP dialog.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.planmaster.activity.AddPlan;
import com.talvaza.ggmsmultigym.feature.common.batch.list.BatchAdapter;
import com.talvaza.ggmsmultigym.feature.common.batch.list.BatchModel;
import com.talvaza.ggmsmultigym.feature.common.enquiry.model.Enquiry;
import com.talvaza.ggmsmultigym.member.search.MemberRecord;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxAdapter;
import com.talvaza.ggmsmultigym.core.billing.tax.adapter.TaxItem;
import com.talvaza.ggmsmultigym.feature.common.toast.CustomToast;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.CircleBitmapTransform;
import com.talvaza.ggmsmultigym.helper.DatePickerFragment;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.SelectionDialog;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in mutable fields shared by every method and listener. TaxAdapter and
 * BatchAdapter call back through onTaxAdded, onTaxRemoved and onBatchSelected, so their selections
 * land in the same fields that saveMember later sends.
 */
public class AddMember extends AppCompatActivity implements TaxAdapter.TaxSelectionListener, BatchAdapter.BatchSelectionListener {
    EditText homePhoneInput;
    TextView freebiesView;
    EditText cellPhoneInput;
    TextView referredByView;
    EditText emailInput;
    EditText amountInput;
    EditText paidAmountInput;
    TextView amountLabel;
    EditText enrollmentFeeInput;
    TextView beforeTaxLabel;
    EditText discountInput;
    Button submitButton;
    LinearLayout planLayout;
    EditText uniqueIdInput;
    LinearLayout rootLayout;
    MemberRecord memberModel;
    LinearLayout startDateLayout;
    EditText companyInput;
    ProgressDialog progressDialog;
    Enquiry enquiryModel;
    LinearLayout expiryDateLayout;
    EditText companyGstInput;
    /**
     * Server root read from appSession in onCreate. Every endpoint is this value plus a fixed
     * script path such as /add_member.php or /view_plan.php.
     */
    String baseUrl;
    LinearLayout enrollmentLayout;
    EditText remarkInput;
    /**
     * Used only to build image URLs: the member photo under /upload/ and the documents under
     * /upload/doc/.
     */
    String gymUrl;
    LinearLayout dueReminderLayout;
    EditText taxAmountInput;
    String userId;
    EditText dueAmountInput;
    /**
     * Sent as gymid with nearly every request. It is read once from the gymSubsID preference and
     * never changed afterwards.
     */
    String gymId;
    CheckBox vipCheck;
    /**
     * Organisation id from the session. Add-mode saves and the plan, batch and tax lookups use it,
     * while update saves and the ledger lookup use editOrgId from the member record.
     */
    String orgId;
    BottomSheetDialog batchSheet;
    RadioGroup genderGroup;
    /**
     * Permission string that onCreateOptionsMenu searches for a comma-wrapped token before
     * offering the edit-invoice item.
     */
    String userPermission;
    LinearLayout vipLayout;
    BatchAdapter batchAdapter;
    RadioButton maleRadio;
    /**
     * Per-user discount caps read from the session as strings. validateAndSubmit treats each one
     * as a limit only when it matches a signed decimal pattern, and a missing preference yields
     * "", which counts as no numeric cap.
     */
    String maxDiscountPercent;
    List<BatchModel> batchList;
    RadioButton femaleRadio;
    String maxDiscountAmount;
    TextView checkingView;
    /**
     * planNames, planIds, planDurations, planPtDurations and planPrices are parallel lists indexed
     * by the plan spinner position. loadPlans fills all five in step, and index 0 is the "Select
     * Plan" placeholder with empty strings in the other four.
     */
    ArrayList<String> planNames;
    TextView dobView;
    ArrayList<String> planIds;
    TextView startDateView;
    ArrayList<String> planDurations;
    TextView expiryDateView;
    ArrayList<String> planPtDurations;
    TextView ptExpiryView;
    ArrayList<String> planPrices;
    TextView anniversaryView;
    ArrayAdapter<String> planAdapter;
    CheckBox otherDetailsCheck;
    TextView dueReminderView;
    ArrayList<String> discountTypes;
    CheckBox paymentDetailCheck;
    TextView billDateView;
    ArrayAdapter<String> discountTypeAdapter;
    LinearLayout paymentDetailLayout;
    TextView batchView;
    ArrayList<String> paymentTypes;
    LinearLayout otherDetailsLayout;
    Spinner planSpinner;
    ArrayAdapter<String> paymentTypeAdapter;
    ImageView planArrow;
    Spinner discountTypeSpinner;
    /**
     * Day counts of the selected plan, kept as strings. An empty planPtDuration means the plan has
     * no PT period, which hides the PT expiry row and skips the PT date in calculateExpiryDate.
     */
    String planDuration;
    ImageView otherArrow;
    Spinner paymentTypeSpinner;
    String planPtDuration;
    ImageView doc1Image;
    /**
     * Copy of the member id field taken by readFormFields. validateAndSubmit and saveMember read
     * this copy rather than the widget.
     */
    String memberId;
    String selectedPlan;
    ImageView doc2Image;
    String memberName;
    ImageView doc3Image;
    ImageView deleteDoc1;
    LinearLayout beforeTaxLayout;
    ImageView deleteDoc2;
    EditText beforeTaxInput;
    ImageView deleteDoc3;
    CheckBox taxInclusiveCheck;
    ImageView uploadDoc1;
    RecyclerView taxRecycler;
    ImageView uploadDoc2;
    TaxAdapter taxAdapter;
    ImageView uploadDoc3;
    List<TaxItem> taxList;
    ImagePicker imagePicker;
    private Bitmap photoBitmap;
    LinearLayout chequeLayout;
    private Bitmap doc1Bitmap;
    String dob;
    LinearLayout cardLayout;
    private Bitmap doc2Bitmap;
    String startDate;
    LinearLayout onlineLayout;
    private Bitmap doc3Bitmap;
    String expiryDate;
    LinearLayout ptExpiryLayout;
    EditText chequeNoInput;
    EditText bankNameInput;
    String chequeDate;
    EditText cardNoInput;
    ImageView userImage;
    EditText cardDetailInput;
    ImageView addImageButton;
    EditText paymentMethodInput;
    ImageView cancelImage;
    EditText onlineDetailInput;
    EditText memberIdInput;
    TextView chequeDateView;
    EditText nameInput;
    String reminderDate;
    /**
     * Internal id returned by next_mem_id.php and sent as member_id on add. The id the user sees
     * and edits in memberIdInput is a separate value from the same reply.
     */
    String nextMemberId;
    EditText addressInput;
    String billDate;
    LinearLayout paymentEditLayout;
    String address = "";
    String homePhone = "";
    String cellPhone = "";
    String email = "";
    String anniversary = "";
    String amount = "";
    /**
     * Starts at "0" so recalculateTotals can parse it before anything is typed. readFormFields may
     * set it to "", and recalculateTotals restores "0" before parsing whenever an amount is
     * present.
     */
    String paidAmount = "0";
    String chequeNo = "";
    String bankName = "";
    String ptExpiryDate = "";
    /**
     * Keeps its previous value whenever the enrollment field is empty or a lone ".", so clearing
     * the field does not reset the fee. Bookings force it to "0" in recalculateTotals.
     */
    String enrollmentFee = "0";
    String cardNo = "";
    String cardTransactionDetail = "";
    String onlinePaymentMethod = "";
    String transactionDetail = "";
    String discount = "";
    String age = "";
    String uniqueId = "";
    String companyName = "";
    String companyGst = "";
    String remark = "";
    String batchId = "";
    String batchName = "";
    /**
     * Current discount spinner text. The placeholder "Discount Type" means no discount: it drives
     * several checks in validateAndSubmit and makes saveMember send the discount keys empty.
     */
    String discountType = "";
    String planId = "";
    /**
     * Spinner text of the payment method, so the placeholder "Select Your Payment Method" marks
     * that no method was chosen.
     */
    String paymentMethod = "";
    String gender = "";
    /**
     * Either "add" or "update", set in onCreate from the intent extras. Validation, request
     * parameters, spinner preselection and the options menu all branch on it.
     */
    String mode = "";
    /**
     * Filled only in update mode from the member record. editMemberId is the record's id and is
     * sent both as edit and as member_id.
     */
    String editOrgId = "";
    String editMemberId = "";
    /**
     * Receipt keys copied from the member record; their only use is to build the member_ledger.php
     * query.
     */
    String receiptNo = "";
    String receiptPt = "";
    String existingMemberId = "";
    /**
     * Sum of the selected tax percentages, rebuilt from scratch by updateTaxSelection. Zero means
     * no tax is selected, and recalculateTotals then sets the tax to zero and hides the before-tax
     * row.
     */
    double totalTaxPercent = 0.0;
    /**
     * Selected tax ids joined with a trailing comma, so ids 3 and 5 give "3,5,". saveMember
     * prefixes "{," before sending it.
     */
    String taxIds = "";
    /**
     * Tax ids parsed from ledger entries by loadTaxes and used in update mode to preselect those
     * taxes. Entries are only ever appended to this list.
     */
    List<String> memberTaxIds = new ArrayList<>();
    /**
     * Percent strings of the selected taxes, summed by updateTaxSelection. Only the values matter
     * for the sum, so removing by value stays correct even when two taxes share a rate.
     */
    private List<String> selectedTaxPercents = new ArrayList<>();
    private List<String> selectedTaxIds = new ArrayList<>();
    /**
     * "yes" or "no", kept in step with vipCheck. "yes" skips all payment validation and the
     * discount caps, and makes an add send every payment key empty.
     */
    String vip = "no";
    /**
     * Results of recalculateTotals. saveMember sends taxableAmount, taxAmount, dueAmount and
     * discountAmount rounded to whole units, while totalAmount is only an intermediate value.
     */
    double taxableAmount = 0.0;
    double totalAmount = 0.0;
    double dueAmount = 0.0;
    double taxAmount = 0.0;
    double discountAmount = 0.0;
    /**
     * String flag that lets the plan spinner skip the expiry recalculation on its first
     * onItemSelected call.
     */
    String firstPlanSelection = "true";
    /**
     * Upload payloads. "" means no key is sent, a Base64 PNG from encodeBitmap means an upload,
     * and "blank", set by the remove buttons, is sent as that literal value.
     */
    String photoCode = "";
    String doc1Code = "";
    String doc2Code = "";
    String doc3Code = "";
    /**
     * Set to 1 when a pick is started. readFormFields encodes the image only while the flag is 1,
     * and resets it to 0 if the view still shows a default drawable.
     */
    int photoSelected = 0;
    int doc1Selected = 0;
    int doc2Selected = 0;
    int doc3Selected = 0;
    /**
     * Id chosen in the SelectionDialog opened from referredByView. It is sent as referred and
     * stays empty when nobody was chosen.
     */
    String referredId = "";
    /**
     * True only when the activity starts with the isBooking extra. A booking hides the plan and
     * date rows, requires an amount and zeroes the enrollment fee.
     */
    boolean isBooking = false;
    String freebies = "";
    /**
     * Result of the last mid_verify.php check. It starts true so a save is possible before any
     * check answers, and validateAndSubmit refuses to save while it is false.
     */
    boolean memberIdAvailable = true;
    /**
     * Taken from the last row returned by member_ledger.php and handed to AddPayment by the
     * edit-invoice menu. They stay "" until that request answers.
     */
    String ledgerMemberId = "";
    String ledgerInvoiceNo = "";
    String ledgerEntryDate = "";
    String ledgerInvoiceId = "";
    /**
     * Code returned by the save or by a resend. The OTP dialog compares the user's input with it
     * locally before contacting the server.
     */
    String otp = "";

    /**
     * Derives age and gender, then runs a fixed chain of checks in which the first failure shows a
     * Snackbar, marks or focuses the field and stops. Only when every check passes does it apply
     * the user's discount caps and call saveMember. Callers must run readFormFields and
     * recalculateTotals first, because every check reads the string and double fields those two
     * fill, not the widgets.
     */
    private void validateAndSubmit() {
        String year = "0";
        String day = "0";
        String month = "0";
        // dob must be in yyyy-MM-dd form. An empty or differently formatted value makes parse
        // throw, year stays "0", and age is then sent as an empty string.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dob);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            month = padTwoDigits(calendar.get(Calendar.MONTH) + 1);
            day = padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
            // padTwoDigits leaves a four-digit year unchanged. A one-digit month or day gains a
            // leading zero that parseInt drops again before calculateAge.
            year = padTwoDigits(calendar.get(Calendar.YEAR));
        } catch (Exception e) {
            e.printStackTrace();
        }
        age = year.equals("0") ? "" : calculateAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        // gender keeps its previous value when neither radio button is checked. It starts empty,
        // so the gender check below fails until a choice is made.
        if (maleRadio.isChecked()) {
            gender = "male";
        } else if (femaleRadio.isChecked()) {
            gender = "female";
        }
        // Checks run top to bottom and only the first failing one is reported, so their order
        // decides which problem the user sees first.
        if (memberId.isEmpty()) {
            Snackbar.make(rootLayout, "Member Id must not be empty", Snackbar.LENGTH_LONG).show();
            memberIdInput.setError("Oops! Member's ID is empty");
            memberIdInput.requestFocus();
        } else if (memberName.isEmpty()) {
            Snackbar.make(rootLayout, "Oops! Member's Name is empty", Snackbar.LENGTH_LONG).show();
            nameInput.setError("Oops! Member's Name is empty");
            nameInput.requestFocus();
        } else if (gender.isEmpty()) {
            Snackbar.make(rootLayout, "Please Select Gender", Snackbar.LENGTH_LONG).show();
            genderGroup.requestFocus();
            genderGroup.requestFocusFromTouch();
        } else if (cellPhone.isEmpty()) {
            Snackbar.make(rootLayout, "Enter Cell Phone No.", Snackbar.LENGTH_LONG).show();
            cellPhoneInput.setError("Enter Cell Phone No.");
            cellPhoneInput.requestFocus();
        } else if (!isBooking && mode.equalsIgnoreCase("add") && vip.equals("no") && planId.isEmpty()) {
            // Plan and start date are required only for a non-VIP add that is not a booking,
            // because bookings hide those rows. The collapsed payment section is opened so the
            // field can be seen.
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Select Plan", Snackbar.LENGTH_LONG).show();
            planSpinner.requestFocusFromTouch();
            planSpinner.performClick();
        } else if (!isBooking && mode.equalsIgnoreCase("add") && vip.equals("no") && startDate.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Select Start Date", Snackbar.LENGTH_LONG).show();
            startDateView.requestFocusFromTouch();
        } else if (isBooking && amount.isEmpty()) {
            // Bookings skip the plan checks but still need an amount, which they type directly.
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Enter Amount", Snackbar.LENGTH_LONG).show();
            amountInput.setError("Enter Amount");
            amountInput.requestFocus();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && mode.equals("add") && paymentMethod.equalsIgnoreCase("Select Your Payment Method")) {
            // A paymentMethod still equal to the placeholder text means no method was picked.
            // Opening the spinner puts the choice in front of the user.
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Select Payment Method", Snackbar.LENGTH_LONG).show();
            paymentTypeSpinner.requestFocusFromTouch();
            paymentTypeSpinner.performClick();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && paidAmount.isEmpty()) {
            // This fires only when recalculateTotals left paidAmount empty, which happens when
            // amount is empty or no discount branch matched.
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Enter Paid Amount", Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError("Enter Paid Amount");
            paidAmountInput.requestFocus();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && !discount.isEmpty() && discountType.equalsIgnoreCase("Amount") && (int) dueAmount < 0) {
            // The (int) cast truncates toward zero, so a due of -0.6 counts as 0 and passes. Only
            // an overpayment of at least one whole unit, such as a due of -1.2, is rejected.
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Paid Amount can't be more than Plan Amount", Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError("Paid Amount can't be more than Plan Amount");
            paidAmountInput.requestFocus();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && discountType.equalsIgnoreCase("Discount Type") && (int) dueAmount < 0) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Paid Amount can't be more than Plan Amount", Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError("Paid Amount can't be more than Plan Amount");
            paidAmountInput.requestFocus();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && discountType.equalsIgnoreCase("Amount") && discount.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Enter Discount", Snackbar.LENGTH_LONG).show();
            discountInput.setError("Enter Discount Amount");
            discountInput.requestFocus();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && discountType.equalsIgnoreCase("Percent") && discount.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Enter Discount", Snackbar.LENGTH_LONG).show();
            discountInput.setError("Enter Discount Percent");
            discountInput.requestFocus();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && amount.isEmpty()) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Enter Amount", Snackbar.LENGTH_LONG).show();
            amountInput.setError("Enter Amount");
            amountInput.requestFocus();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && !discount.isEmpty() && discountType.equalsIgnoreCase("Percent") && (Double.parseDouble(discount) > Double.parseDouble("100"))) {
            // Percent discounts above 100 are refused. This check comes after the empty-discount
            // checks, so discount is non-empty when it is parsed.
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Discount Percentage can't be more than 100", Snackbar.LENGTH_LONG).show();
            discountInput.setError("Discount Percentage can't be more than 100");
            discountInput.requestFocus();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && !discount.isEmpty() && discountType.equalsIgnoreCase("Discount Type")) {
            // A discount typed while the type spinner is still on its placeholder is refused,
            // because saveMember would send the discount keys empty in that case.
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Please select discount type", Snackbar.LENGTH_LONG).show();
            discountTypeSpinner.requestFocusFromTouch();
            discountTypeSpinner.performClick();
        } else if (mode.equalsIgnoreCase("add") && vip.equals("no") && (int) dueAmount < 0) {
            paymentDetailLayout.setVisibility(View.VISIBLE);
            Snackbar.make(rootLayout, "Paid Amount can't be more than Plan Amount", Snackbar.LENGTH_LONG).show();
            paidAmountInput.setError("Paid Amount can't be more than Plan Amount");
            paidAmountInput.requestFocus();
        } else if (!memberIdAvailable) {
            // Blocks saving while the last member id check reported the id as taken.
            Snackbar.make(rootLayout, "Change Member ID", Snackbar.LENGTH_LONG).show();
            memberIdInput.setError("Change Member ID");
            memberIdInput.requestFocus();
        } else {

            // The discount caps apply only to adds; updates send no payment keys at all.
            if (mode.equalsIgnoreCase("add")) {
                // the user's discount limits are only enforced when they are numeric
                if (maxDiscountPercent.matches("-?\\d+(\\.\\d+)?") && maxDiscountAmount.matches("-?\\d+(\\.\\d+)?")) {
                    // Both caps numeric. The percent cap applies only to Percent entries and only
                    // when it is above zero; otherwise the computed discountAmount is compared
                    // with the amount cap. Example: with caps 10 and 500, Percent 12 is refused by
                    // the percent cap, while Percent 8 that yields a discountAmount of 800 passes
                    // that cap but is refused by the amount cap.
                    if (discountType.equalsIgnoreCase("Percent") && discountInput.getText().toString().trim().matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(maxDiscountPercent) > 0 && (Double.parseDouble(discountInput.getText().toString().trim()) > Double.parseDouble(maxDiscountPercent))) {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount percent", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount percent");
                        discountInput.requestFocus();
                    } else {
                        if (discountAmount > Double.parseDouble(maxDiscountAmount)) {
                            Snackbar.make(rootLayout, "Not allowed to provide this much discount", Snackbar.LENGTH_LONG).show();
                            discountInput.setError("Not allowed to provide this much discount. It exceeds the allowed discount amount");
                            discountInput.requestFocus();
                        } else {
                            saveMember(vip, mode);
                        }
                    }
                } else if (!maxDiscountPercent.matches("-?\\d+(\\.\\d+)?") && !maxDiscountAmount.matches("-?\\d+(\\.\\d+)?")) {
                    // Neither cap numeric: the user may give no discount at all, so any non-zero
                    // discountAmount is refused.
                    if (discountAmount == 0.0) {
                        saveMember(vip, mode);
                    } else {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount");
                        discountInput.requestFocus();
                    }

                } else if (maxDiscountPercent.matches("-?\\d+(\\.\\d+)?")) {
                    // Only the percent cap is numeric, so amount-type discounts pass without a
                    // limit.
                    if (discountType.equalsIgnoreCase("Percent") && discountInput.getText().toString().trim().matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(maxDiscountPercent) > 0 && (Double.parseDouble(discountInput.getText().toString().trim()) > Double.parseDouble(maxDiscountPercent))) {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount percent", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount percent");
                        discountInput.requestFocus();
                    } else {
                        saveMember(vip, mode);
                    }

                } else if (maxDiscountAmount.matches("-?\\d+(\\.\\d+)?")) {
                    // Only the amount cap is numeric, so every discount type is judged by its
                    // computed discountAmount, whatever its percent.
                    if (discountAmount > Double.parseDouble(maxDiscountAmount)) {
                        Snackbar.make(rootLayout, "Not allowed to provide this much discount", Snackbar.LENGTH_LONG).show();
                        discountInput.setError("Not allowed to provide this much discount");
                        discountInput.requestFocus();
                    } else {
                        saveMember(vip, mode);
                    }
                }
            } else {
                // Outside add mode, bookings only show a toast here; other saves go ahead without
                // the cap checks.
                if (isBooking) {
                    Toast.makeText(AddMember.this, "Booking Coming Soon", Toast.LENGTH_SHORT).show();

                } else {
                    saveMember(vip, mode);
                }
            }
        }
    }

    /**
     * Posts the form to add_member.php or edit_member.php and routes on the JSON reply. VIP saves
     * and updates return to MemberManagment; paid adds write the returned invoice data to the
     * "mbill" preferences and continue to MemberInvoice, either directly or after the OTP dialog.
     * vipMember and action are captured when the call is made, but getParams reads the other
     * fields only when Volley builds the body.
     */
    private void saveMember(final String vipMember, final String action) {
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // isRefresh is written before the request is sent, so it stays "1" even when the save
        // fails.
        editor.putString("isRefresh", "1");
        editor.apply();
        progressDialog = new ProgressDialog(AddMember.this);
        progressDialog.setTitle("Please wait...");
        progressDialog.show();
        String url;
        if (action.equalsIgnoreCase("add")) {
            url = baseUrl + "/add_member.php";
        } else {
            url = baseUrl + "/edit_member.php";
        }

        // Method 1 is Volley's POST. The body comes from the getParams override below.
        Request<String> info = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // A reply without an error key makes getString throw a JSONException, which the
                // catch below only logs; the dialog is already dismissed, so the form simply stays
                // open.
                JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                JSONObject jsonObject = jsonResponseParser.getJsonObject();
                try {
                    String error = jsonObject.getString("error");
                    if (error.equals("false")) {
                        // VIP adds and updates produce no invoice, so they go straight back to the
                        // member list and close this screen.
                        if (vipMember.equalsIgnoreCase("yes") || action.equalsIgnoreCase("update")) {
                            String msg = jsonObject.getString("msg");
                            showMessage(AddMember.this, msg, "s");
                            Intent intent = new Intent(getBaseContext(), MemberManagment.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Every key below is read with getString, which throws if the key is
                            // missing. apply is then never reached, so nothing at all is written.
                            // Only freebies is optional.
                            SharedPreferences billPref = getSharedPreferences("mbill", MODE_PRIVATE);
                            SharedPreferences.Editor billEditor = billPref.edit();
                            billEditor.putString("m_invoice_no", jsonObject.getString("invoice_no"));
                            billEditor.putString("m_member_name", jsonObject.getString("member_name"));
                            billEditor.putString("m_member_address", jsonObject.getString("member_address"));
                            billEditor.putString("m_cell_phone", jsonObject.getString("cell_phone"));
                            billEditor.putString("m_gmail", jsonObject.getString("gmail"));
                            billEditor.putString("m_date", jsonObject.getString("date"));
                            billEditor.putString("m_member_id", jsonObject.getString("mem_id"));
                            billEditor.putString("m_program_name", jsonObject.getString("program_name"));
                            billEditor.putString("m_start_date", jsonObject.getString("start_date"));
                            billEditor.putString("m_expiry_date", jsonObject.getString("expiry_date"));
                            billEditor.putString("m_surcharge", jsonObject.getString("surcharge"));
                            billEditor.putString("m_enrollment_fee", jsonObject.getString("enrollment_fee"));
                            billEditor.putString("m_discount_amount", jsonObject.getString("discount_amount"));
                            billEditor.putString("m_taxable_amount", jsonObject.getString("taxable_amount"));
                            billEditor.putString("m_tax_amount", jsonObject.getString("tax_amount"));
                            billEditor.putString("m_final_amount_debit", jsonObject.getString("final_amount_debit"));
                            billEditor.putString("m_final_amount_credit", jsonObject.getString("final_amount_credit"));
                            billEditor.putString("m_due_amount", jsonObject.getString("due_amount"));
                            billEditor.putString("m_tc_view", jsonObject.getString("tc_view"));
                            billEditor.putString("m_terms", jsonObject.getString("terms"));
                            billEditor.putString("m_gym_id", jsonObject.getString("gym_id"));
                            billEditor.putString("m_comp_name", jsonObject.getString("comp_name"));
                            billEditor.putString("m_comp_gst", jsonObject.getString("comp_gst"));

                            billEditor.putString("m_org_name", jsonObject.getString("org_name"));
                            billEditor.putString("m_org_logo", jsonObject.getString("org_logo"));
                            billEditor.putString("m_gst_no", jsonObject.getString("gst_no"));
                            billEditor.putString("m_address", jsonObject.getString("address"));
                            billEditor.putString("m_address2", jsonObject.getString("address2"));
                            billEditor.putString("m_city", jsonObject.getString("city"));
                            billEditor.putString("m_state", jsonObject.getString("state"));
                            billEditor.putString("m_email", jsonObject.getString("email"));
                            billEditor.putString("m_phone", jsonObject.getString("phone"));
                            billEditor.putString("m_website", jsonObject.getString("website"));
                            billEditor.putString("m_amount", jsonObject.getString("amount"));
                            billEditor.putString("m_tax_id", jsonObject.getString("tax_id"));
                            billEditor.putString("m_tax_include", jsonObject.getString("tax_include"));
                            billEditor.putString("m_freebies", jsonObject.has("freebies") ? jsonObject.getString("freebies") : "");
                            billEditor.apply();

                            // An otp of exactly six characters opens the verification dialog and
                            // defers the invoice screen until verifyOtp succeeds. Any other otp
                            // value, or no otp key, goes straight to the invoice.
                            if (jsonObject.has("otp")) {
                                if (jsonObject.getString("otp").length() == 6) {
                                    otp = jsonObject.getString("otp");
                                    // The dialog takes member_id from the reply, while the bill
                                    // preferences store mem_id.
                                    showOtpDialog(
                                            jsonObject.getString("member_name"),
                                            jsonObject.getString("cell_phone"),
                                            jsonObject.getString("otp"),
                                            jsonObject.getString("member_id"),
                                            R.style.DialogAnimation_2);
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    showMessage(AddMember.this, msg, "s");
                                    Intent intent = new Intent(getBaseContext(), MemberInvoice.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                showMessage(AddMember.this, msg, "s");
                                Intent intent = new Intent(getBaseContext(), MemberInvoice.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        // The server rejected the save. Its error_msg is shown and the form stays
                        // open for correction.
                        String msg = jsonObject.getString("error_msg");
                        Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // Volley's NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch. Error types not listed here show no message at
                // all.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Toast.makeText(AddMember.this, "Timeout Error - " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(AddMember.this, "Auth Fail Error - " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(AddMember.this, "Server Error - " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(AddMember.this, "Network Error - " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(AddMember.this, "Parse Error - " + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // An update sends the record id as edit and as member_id, the original member id
                // as mem_id, and the possibly changed typed id as newmemid.
                if (action.equalsIgnoreCase("update")) {
                    params.put("edit", editMemberId);
                    params.put("org_id", editOrgId);
                    params.put("mem_id", memberModel.getMemberId());
                    params.put("newmemid", memberId);
                    params.put("member_id", editMemberId);
                } else {
                    // An add sends the typed id as mem_id and the server-issued nextMemberId as
                    // member_id.
                    params.put("org_id", orgId);
                    params.put("mem_id", memberId);
                    params.put("member_id", nextMemberId);
                }
                params.put("date", billDate);
                params.put("member_name", memberName);
                params.put("member_address", address);
                params.put("age", age);
                params.put("dob", dob);
                params.put("gender", gender);
                params.put("cell_phone", cellPhone);
                params.put("home_phone", homePhone);
                params.put("gmail", email);
                params.put("marriage_anniversary", anniversary);
                params.put("uid", uniqueId);

                params.put("company_name", companyName);
                params.put("comp_gst", companyGst);
                params.put("remark", remark);
                params.put("batch", batchId);
                params.put("referred", referredId);
                // VIP members send "VIP" and, on add, every payment key with an empty value. On
                // update no payment keys are sent in either branch.
                if (vipMember.equalsIgnoreCase("yes")) {
                    params.put("vip", "VIP");
                    if (action.equalsIgnoreCase("add")) {
                        params.put("cheque_no", "");
                        params.put("bank_name", "");
                        params.put("cheque_date", "");
                        params.put("card_no", "");
                        params.put("card_transaction_detail", "");
                        params.put("online_payment_method", "");
                        params.put("transaction_detail", "");
                        params.put("plan_id", "");
                        params.put("start_date", "");
                        params.put("expiry_date", "");
                        params.put("payment_method", "");
                        params.put("surcharge", "");
                        params.put("surcharge_persent", "");
                        params.put("type", "Credit");
                        params.put("details", "");
                        params.put("forgin_key", "");
                        params.put("reminder_date", "");
                        params.put("tax_id", "");
                        params.put("tax_include", "");
                        params.put("expiry_date_pt", "");
                        params.put("enrollment_fee", "");
                        params.put("paid_amount", "");
                        params.put("discount_type", "");
                        params.put("discount", "");
                        params.put("discount_amount", "");
                        params.put("amount", "");
                        params.put("tax_amount", "");
                        params.put("due_amount", "");
                    }
                } else {
                    // Non-VIP members send vip empty; only an add also sends the payment details.
                    params.put("vip", "");
                    if (action.equalsIgnoreCase("add")) {

                        params.put("cheque_no", chequeNo);
                        params.put("bank_name", bankName);
                        params.put("cheque_date", chequeDate);
                        params.put("card_no", cardNo);
                        params.put("card_transaction_detail", cardTransactionDetail);
                        params.put("online_payment_method", onlinePaymentMethod);
                        params.put("transaction_detail", transactionDetail);

                        params.put("plan_id", planId);

                        params.put("start_date", startDate);
                        params.put("expiry_date", expiryDate);

                        params.put("payment_method", paymentMethod);
                        params.put("surcharge", "");
                        params.put("surcharge_persent", "");
                        params.put("type", "Credit");
                        params.put("details", "");
                        params.put("forgin_key", "");
                        params.put("reminder_date", reminderDate);
                        // Example: taxIds "3,5," goes out as "{,3,5,", and loadTaxes strips the
                        // "{," prefix when it reads the value back from a ledger row.
                        params.put("tax_id", "{," + taxIds);
                        params.put("tax_include", taxInclusiveCheck.isChecked() ? "1" : "0");
                        params.put("expiry_date_pt", ptExpiryDate);
                        params.put("enrollment_fee", enrollmentFee);
                        params.put("paid_amount", paidAmount);
                        // With the placeholder type selected, the discount keys are sent empty
                        // whatever was typed.
                        if (discountType.equalsIgnoreCase(("Discount Type"))) {
                            params.put("discount_type", "");
                            params.put("discount", "");
                            params.put("discount_amount", "");
                        } else {
                            // The type is sent in lower case, such as "percent"; loadMemberLedger
                            // capitalises it again to match the spinner label.
                            params.put("discount_type", discountType.toLowerCase());
                            params.put("discount", discount);
                            params.put("discount_amount", String.valueOf(Math.round(discountAmount)));
                        }
                        // Amounts are rounded to whole units, so a taxable amount of 847.46 goes
                        // out as "847". In tax-inclusive mode taxableAmount is the before-tax
                        // figure; otherwise it is the plan amount without the fee.
                        params.put("amount", String.valueOf(Math.round(taxableAmount)));
                        params.put("tax_amount", String.valueOf(Math.round(taxAmount)));
                        params.put("due_amount", String.valueOf(Math.round(dueAmount)));

                    }
                }

                // Image keys are added only when a code is set, so an untouched image sends no key
                // at all, while "blank" from a remove button is sent as it is.
                if (!photoCode.isEmpty())
                    params.put("image", photoCode);
                if (!doc1Code.isEmpty())
                    params.put("id1", doc1Code);
                if (!doc2Code.isEmpty())
                    params.put("id2", doc2Code);
                if (!doc3Code.isEmpty())
                    params.put("id3", doc3Code);

                params.put("gymid", gymId);
                params.put("log_by", userId);
                return params;
            }
        };
        // retry rethrows the error, so Volley gives up after the first failure whatever the retry
        // count says. Each attempt may wait up to 50000 ms.
        info.setRetryPolicy(new RetryPolicy() {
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
        VolleyQueue.get(AddMember.this).add(info);
    }

    /**
     * Turns the string fields filled by readFormFields into the double totals and writes the
     * rounded due and tax amounts into their fields. All three discount branches share the same
     * tax step. With no tax, due is total minus paid. In inclusive mode the total already contains
     * the tax, so taxable is total × 100 / (100 + tax%). In exclusive mode tax is total × tax% /
     * 100 and is added on top. Nothing is computed while amount is empty, so the fields keep
     * showing the previous results.
     */
    private void recalculateTotals() {
        if (isBooking) {
            enrollmentFee = "0"; //for booking enrollment fee will be 0
        }

        // No discount type selected
        if (discountType.equalsIgnoreCase("Discount Type")) {
            if (!amount.equals("")) {
                taxableAmount = Double.parseDouble(amount);
                // The fee is added after taxableAmount is set. In exclusive mode taxableAmount
                // therefore excludes the fee, while the tax is charged on amount plus fee.
                totalAmount = taxableAmount + Double.parseDouble(enrollmentFee);
                if (paidAmount.equals("")) {
                    paidAmount = "0";
                }

                if (totalTaxPercent == 0) {
                    beforeTaxLayout.setVisibility(View.GONE);
                    taxAmount = 0.0;
                    dueAmount = totalAmount - Double.parseDouble(paidAmount);
                } else if (taxInclusiveCheck.isChecked()) {
                    beforeTaxLayout.setVisibility(View.VISIBLE);
                    // Example: amount 1000, fee 180, 18% inclusive. The total is 1180, taxable is
                    // 1180 × 100 / 118 = 1000, tax is 180, and due is 1180 minus paid.
                    taxableAmount = totalAmount * 100 / (totalTaxPercent + 100);
                    beforeTaxInput.setText(String.valueOf(Math.round(taxableAmount)));
                    taxAmount = totalAmount - (totalAmount * 100 / (totalTaxPercent + 100));
                    dueAmount = totalAmount - Double.parseDouble(paidAmount);
                } else {
                    beforeTaxLayout.setVisibility(View.GONE);
                    // Example: a total of 1000 at 18% exclusive gives a tax of 180, and due is
                    // 1180 minus paid.
                    taxAmount = totalAmount * totalTaxPercent / 100;
                    dueAmount = totalAmount + taxAmount - Double.parseDouble(paidAmount);
                }
            }
        }
        // Calculate for percentage discount
        else if (discountType.equalsIgnoreCase("Percent")) {
            if (!amount.equals("")) {
                if (discount.equals(".")) {
                    discountAmount = 0;
                } else if (!discount.equals("")) {
                    // For one particular package name the percent applies to the plan amount only;
                    // otherwise it applies to amount plus enrollment fee. Example: amount 1000,
                    // fee 200 and 10% give 100 in the first case and 120 in the second.
                    if (getPackageName().contains("olympia")) {
                        discountAmount = Double.parseDouble(amount) * Double.parseDouble(discount) / 100;
                    } else {
                        discountAmount = (Double.parseDouble(amount) + Double.parseDouble(enrollmentFee)) * Double.parseDouble(discount) / 100;
                    }
                } else {
                    discountAmount = 0.0;
                }

                taxableAmount = Double.parseDouble(amount);
                // Example: amount 1000, fee 200 and discount 120 give a total of 1080. At 18%
                // exclusive the tax is 194.4, and with 500 paid the due is 774.4, shown as 774.
                totalAmount = taxableAmount + Double.parseDouble(enrollmentFee) - discountAmount;

                if (paidAmount.equals("")) {
                    paidAmount = "0";
                }
                if (totalTaxPercent == 0) {
                    beforeTaxLayout.setVisibility(View.GONE);
                    taxAmount = 0.0;
                    dueAmount = totalAmount - Double.parseDouble(paidAmount);
                } else if (taxInclusiveCheck.isChecked()) {
                    beforeTaxLayout.setVisibility(View.VISIBLE);
                    taxableAmount = totalAmount * 100 / (totalTaxPercent + 100);
                    beforeTaxInput.setText(String.valueOf(Math.round(taxableAmount)));
                    taxAmount = totalAmount - (totalAmount * 100 / (totalTaxPercent + 100));
                    dueAmount = totalAmount - Double.parseDouble(paidAmount);
                } else {
                    beforeTaxLayout.setVisibility(View.GONE);
                    taxAmount = totalAmount * totalTaxPercent / 100;
                    dueAmount = totalAmount + taxAmount - Double.parseDouble(paidAmount);
                }
            }
        }
        // Calculate for direct discount amount
        else if (discountType.equalsIgnoreCase("Amount")) {
            if (!amount.equals("")) {
                if (discount.equals(".")) {
                    discountAmount = 0.0;
                } else if (!discount.equals("")) {
                    // An amount-type discount is subtracted exactly as entered. It is not scaled
                    // by the fee or the tax.
                    discountAmount = Double.parseDouble(discount);
                } else {
                    discountAmount = 0.0;
                }
                taxableAmount = Double.parseDouble(amount);
                totalAmount = taxableAmount + Double.parseDouble(enrollmentFee) - discountAmount;

                if (paidAmount.equals("")) {
                    paidAmount = "0";
                }
                if (totalTaxPercent == 0) {
                    beforeTaxLayout.setVisibility(View.GONE);
                    taxAmount = 0.0;
                    dueAmount = totalAmount - Double.parseDouble(paidAmount);
                } else if (taxInclusiveCheck.isChecked()) {
                    beforeTaxLayout.setVisibility(View.VISIBLE);
                    taxableAmount = totalAmount * 100 / (totalTaxPercent + 100);
                    beforeTaxInput.setText(String.valueOf(Math.round(taxableAmount)));
                    taxAmount = totalAmount - (totalAmount * 100 / (totalTaxPercent + 100));
                    dueAmount = totalAmount - Double.parseDouble(paidAmount);
                } else {
                    beforeTaxLayout.setVisibility(View.GONE);
                    taxAmount = totalAmount * totalTaxPercent / 100;
                    dueAmount = totalAmount + taxAmount - Double.parseDouble(paidAmount);
                }
            }
        }

        // Display the calculated values in the UI components (EditText fields)
        dueAmountInput.setText(String.valueOf(Math.round(dueAmount)));
        taxAmountInput.setText(String.valueOf(Math.round(taxAmount)));
    }

    /**
     * Asks mid_verify.php whether enteredId is free and records the answer in memberIdAvailable
     * and the checkingView label. It runs from the id field's debounce timer about a second after
     * typing stops, and that includes programmatic setText calls.
     */
    private void verifyMemberId(final String enteredId) {
        Request<String> request = new StringRequest(1, baseUrl + "/mid_verify.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonResponseParser jsonResponseParser = new JsonResponseParser(response);
                JSONObject jsonObject = jsonResponseParser.getJsonObject();
                try {
                    String error = jsonObject.getString("error");
                    // While editing, the member's own current id is always accepted, even though
                    // the server would report it as taken.
                    if (mode.equalsIgnoreCase("update") && enteredId.equalsIgnoreCase(memberModel.getMemberId())) {
                        checkingView.setText("");
                        memberIdAvailable = true;
                    } else {
                        if (error.equals("false")) {
                            jsonObject.getString("msg");
                            checkingView.setText("available");
                            memberIdAvailable = true;
                        } else {
                            // A taken id sets memberIdAvailable to false and shows the server's
                            // message on the field; validateAndSubmit then refuses to save.
                            String msg = jsonObject.getString("error_msg");
                            checkingView.setText("");
                            memberIdAvailable = false;
                            memberIdInput.setError(msg);
                            memberIdInput.requestFocus();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the label is hidden and memberIdAvailable keeps whatever
                // value it had before.
                checkingView.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("type", "verify");
                params.put("mem_id", enteredId);
                params.put("org_id", orgId);
                params.put("gymid", gymId);

                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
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
        VolleyQueue.get(AddMember.this).add(request);

    }

    /**
     * Looks the number up with search_member.php once the phone field has been idle for a second.
     * A non-empty result shows a warning that stays until it is dismissed, and an empty array
     * shows nothing. The "unique" message comes from the error listener, so it appears whenever
     * the request fails.
     */
    private void checkMobileNumber(final String mobileNo) {
        // The number is URI-encoded because it travels in the query string; gymId is appended
        // unencoded.
        String url = baseUrl + "/search_member.php?type=total&keyword=" + Uri.encode(mobileNo) + "&gymid=" + gymId;

        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response.length() > 0) {
                            // mobile number already exists
                            String msg = "Warning: Mobile number is already exist.";
                            Snackbar snackbar = Snackbar.make(rootLayout, msg, Snackbar.LENGTH_INDEFINITE);
                            // The Ignore action does nothing itself; tapping any Snackbar action
                            // dismisses the bar.
                            snackbar.setAction("Ignore", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            snackbar.setActionTextColor(ContextCompat.getColor(AddMember.this, R.color.active_yellow));
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(ContextCompat.getColor(AddMember.this, R.color.background_footer));
                            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            snackbar.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // mobile number is unique
                        String msg = "Mobile number is unique";
                        Snackbar snackbar = Snackbar.make(rootLayout, msg, Snackbar.LENGTH_SHORT);

                        // Set the background color of the Snackbar to green
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(ContextCompat.getColor(AddMember.this, R.color.button_green));

                        // Set the text color to white for better contrast
                        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }
                }
        );

        // Same single-attempt retry policy as the other requests, but with a 500000 ms timeout.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        VolleyQueue.get(AddMember.this).add(jsonArrayRequest);
    }

    // month is 1-based here, Calendar expects it 0-based
    private String calculateAge(int year, int month, int day) {
        int age;
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month - 1, day);

        // Starts from the difference in calendar years and subtracts one if today's day of the
        // year comes before the birth day of the year. Example: someone born on day 74 of a year
        // 34 years back, checked on day 70, is 33.
        age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }

        Integer ageInt = new Integer(age);
        return ageInt.toString();
    }

    /**
     * TaxAdapter calls this when a tax row is ticked. The percent and the id go into the selection
     * lists, and all totals are recomputed from the full selection.
     */
    @Override
    public void onTaxAdded(String per, String taxId) {
        selectedTaxPercents.add(per);
        selectedTaxIds.add(taxId);
        updateTaxSelection(selectedTaxPercents, selectedTaxIds, "add");
    }

    /**
     * List.remove(Object) drops the first equal string. With two taxes both at "9", the percent
     * sum stays right whichever of the two rows is unticked.
     */
    @Override
    public void onTaxRemoved(String per, String taxId) {
        selectedTaxPercents.remove(per);
        selectedTaxIds.remove(taxId);
        updateTaxSelection(selectedTaxPercents, selectedTaxIds, "remove");
    }

    /**
     * Called for every tick and untick and after each tax load. Example: percents "9" and "9" with
     * ids 4 and 7 give a totalTaxPercent of 18 and taxIds "4,7,". The totals are recomputed
     * between the two loops, which is fine because recalculateTotals reads only the percent.
     */
    private void updateTaxSelection(List<String> perList, List<String> idList, String action) {
        totalTaxPercent = 0;
        taxIds = "";
        // both lists always hold the current selection, so the totals are rebuilt from them
        for (String per : perList) {
            double taxPer = Double.parseDouble(per);
            if (action.equals("add") || action.equals("remove")) {
                totalTaxPercent += taxPer;
            }
        }

        // readFormFields runs first so recalculateTotals sees the current amount, discount and
        // paid values rather than the ones from the last edit.
        readFormFields();
        recalculateTotals();

        for (String id : idList) {
            if (action.equals("add") || action.equals("remove")) {
                taxIds = taxIds + id + ",";
            }
        }
    }

    /**
     * Fetches the member's ledger rows for the stored receipt keys and copies them into the
     * payment widgets. Rows are applied in order, so the last row wins. Each row also rebuilds the
     * discount and payment spinners and starts its own tax load with that row's tax ids.
     */
    private void loadMemberLedger() {
        progressDialog = new ProgressDialog(AddMember.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        // The org id here is the member's editOrgId, unlike the plan, batch and tax lookups, which
        // use the session orgId.
        String url = baseUrl + "/member_ledger.php?receipt_no=" + receiptNo
                + "&receipt_pt=" + receiptPt + "&gymid=" + gymId + "&org_id=" + editOrgId;

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressDialog.dismiss();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject ledger = response.getJSONObject(i);
                                // These values are kept in fields for the edit-invoice menu item,
                                // which hands them to AddPayment.
                                ledgerMemberId = ledger.getString("member_id");
                                ledgerInvoiceNo = ledger.getString("invoice_no");
                                ledgerEntryDate = ledger.getString("entry_date");
                                ledgerInvoiceId = ledger.getString("id");

                                String entry = ledger.getString("entry_date");
                                ledger.getString("member_id");
                                ledger.getString("invoice_no");
                                String payment = ledger.getString("payment_method");
                                String cheque = ledger.getString("cheque_no");
                                String bank = ledger.getString("bank_name");
                                String chequedate = ledger.getString("cheque_date");
                                String card = ledger.getString("card_no");
                                String cardtrans = ledger.getString("card_transaction_detail");
                                String online = ledger.getString("online_payment_method");
                                String onlinetrans = ledger.getString("transaction_detail");
                                String ledgerTaxIds = ledger.getString("tax_id");
                                ledger.getString("tax_amount");
                                ledger.getString("discount");
                                String ledgerDiscountType = ledger.getString("discount_type");
                                // The type is stored in lower case and capitalised here to match a
                                // spinner label, so "amount" becomes "Amount". The empty check
                                // keeps substring away from "".
                                if (!ledgerDiscountType.equals("")) {
                                    ledgerDiscountType = ledgerDiscountType.substring(0, 1).toUpperCase() + ledgerDiscountType.substring(1);
                                }
                                String ledgerDiscount = ledger.getString("discount");
                                String ledgerEnrollmentFee = ledger.getString("enrollment_fee");
                                String ptExpiry = ledger.getString("expiry_date_pt");
                                String startdate = ledger.getString("start_date");
                                String expirydate = ledger.getString("expiry_date");
                                String reminderdate = ledger.getString("reminder_date");
                                String ledgerPaidAmount = ledger.getString("paid_amount");
                                String ledgerAmount = ledger.getString("amount");
                                // Checking the box fires its listener, which recomputes the totals
                                // with the inclusive formula. Nothing here ever unchecks it.
                                if (ledger.getString("tax_include").equalsIgnoreCase("1")) {
                                    taxInclusiveCheck.setChecked(true);
                                }

                                // An empty fee leaves the field blank with an "NA" hint, and
                                // readFormFields then keeps the previous enrollmentFee.
                                if (!ledgerEnrollmentFee.equals("")) {
                                    enrollmentFeeInput.setText(ledgerEnrollmentFee);
                                } else {
                                    enrollmentFeeInput.setHint("NA");
                                }

                                billDateView.setText(entry);
                                // These setText calls fire the paid and discount watchers, so the
                                // totals are recomputed as the values arrive.
                                paidAmountInput.setText(ledgerPaidAmount);
                                amountInput.setText(ledgerAmount);
                                setupDiscountSpinner(ledgerDiscountType);
                                discountInput.setText(ledgerDiscount);
                                setupPaymentSpinner(payment);
                                loadTaxes(ledgerTaxIds);
                                chequeNoInput.setText(cheque);
                                bankNameInput.setText(bank);
                                chequeDateView.setText(chequedate);
                                cardNoInput.setText(card);
                                cardNoInput.setText(card);
                                cardDetailInput.setText(cardtrans);
                                paymentMethodInput.setText(online);
                                onlineDetailInput.setText(onlinetrans);
                                ptExpiryView.setText(ptExpiry);
                                startDateView.setText(startdate);
                                expiryDateView.setText(expirydate);
                                dueReminderView.setText(reminderdate);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        );
        VolleyQueue.get(AddMember.this).add(jsArrayRequest);
    }

    /**
     * Copies every widget into its string field and encodes newly picked images. It runs no
     * validation and changes nothing but the image flags and codes. Callers run it before
     * recalculateTotals or validateAndSubmit so those work on current input.
     */
    private void readFormFields() {
        // The three default bitmaps are fetched on every call, and that includes each keystroke in
        // the paid and discount fields.
        Bitmap placeholderBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.naimage)).getBitmap();
        Bitmap maleDefaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.male_member)).getBitmap();
        Bitmap docBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.upload_doc_sample)).getBitmap();
        // only images that are not one of the default drawables are uploaded
        if (photoSelected == 1) {
            photoBitmap = ((BitmapDrawable) userImage.getDrawable()).getBitmap();
            // A match with a default also resets photoSelected, so later calls skip this block
            // until a new pick is made.
            if (photoBitmap != maleDefaultBitmap && photoBitmap != placeholderBitmap) {
                photoCode = encodeBitmap(photoBitmap);
                // encodeBitmap returns "empty" for a null bitmap. That marker becomes "" so that
                // no image key is sent.
                if (photoCode.equals("empty")) {
                    photoCode = "";
                }
            } else {
                photoCode = "";
                photoSelected = 0;
            }
        }
        // Documents follow the same pattern, except that a default image only resets the flag and
        // leaves any earlier code, such as "blank" from the delete button, in place.
        if (doc1Selected == 1) {
            doc1Bitmap = ((BitmapDrawable) doc1Image.getDrawable()).getBitmap();
            if (doc1Bitmap != docBitmap && doc1Bitmap != placeholderBitmap) {
                doc1Code = encodeBitmap(doc1Bitmap);
                if (doc1Code.equals("empty")) {
                    doc1Code = "";
                }
            } else
                doc1Selected = 0;
        }
        if (doc2Selected == 1) {
            doc2Bitmap = ((BitmapDrawable) doc2Image.getDrawable()).getBitmap();
            if (doc2Bitmap != docBitmap && doc2Bitmap != placeholderBitmap) {
                doc2Code = encodeBitmap(doc2Bitmap);
                if (doc2Code.equals("empty")) {
                    doc2Code = "";
                }
            } else
                doc2Selected = 0;
        }
        if (doc3Selected == 1) {
            doc3Bitmap = ((BitmapDrawable) doc3Image.getDrawable()).getBitmap();
            if (doc3Bitmap != docBitmap && doc3Bitmap != placeholderBitmap) {
                doc3Code = encodeBitmap(doc3Bitmap);
                if (doc3Code.equals("empty")) {
                    doc3Code = "";
                }
            } else
                doc3Selected = 0;
        }

        // Identity and contact fields are copied as typed; the payment and extra fields further
        // down are trimmed.
        memberId = memberIdInput.getText().toString();
        memberName = nameInput.getText().toString();
        address = addressInput.getText().toString().trim();
        homePhone = homePhoneInput.getText().toString();
        cellPhone = cellPhoneInput.getText().toString();
        email = emailInput.getText().toString();
        amount = amountInput.getText().toString();
        paidAmount = paidAmountInput.getText().toString();
        // A lone "." while a decimal is being typed counts as empty, as parseDouble throws on it.
        if (amount.equals(".")) {
            amount = "";
        }
        if (paidAmount.equals(".")) {
            paidAmount = "";
        }
        dob = dobView.getText().toString();
        startDate = startDateView.getText().toString();
        expiryDate = expiryDateView.getText().toString();
        ptExpiryDate = ptExpiryView.getText().toString();
        anniversary = anniversaryView.getText().toString();
        // The fee is copied only when it holds a usable value. Otherwise enrollmentFee keeps what
        // it had, which is "0" at first.
        if (!enrollmentFeeInput.getText().toString().equals("") && !enrollmentFeeInput.getText().toString().equals(".")) {
            enrollmentFee = enrollmentFeeInput.getText().toString();
        }

        chequeNo = chequeNoInput.getText().toString().trim();
        bankName = bankNameInput.getText().toString().trim();
        chequeDate = chequeDateView.getText().toString().trim();
        cardNo = cardNoInput.getText().toString().trim();
        cardTransactionDetail = cardDetailInput.getText().toString().trim();
        onlinePaymentMethod = paymentMethodInput.getText().toString().trim();
        transactionDetail = onlineDetailInput.getText().toString().trim();
        reminderDate = dueReminderView.getText().toString().trim();
        billDate = billDateView.getText().toString().trim();
        discount = discountInput.getText().toString().trim();
        if (discount.equals(".")) {
            discount = "";
        }
        uniqueId = uniqueIdInput.getText().toString().trim();
        companyName = companyInput.getText().toString().trim();
        companyGst = companyGstInput.getText().toString().trim();
        remark = remarkInput.getText().toString().trim();
    }

    /**
     * Shows a dialog for the code sent after a save. Verify checks the input against the otp field
     * locally and only then asks the server. Resend calls verifyOtp with an empty code, which
     * fetches a new otp into that field. The close icon is hidden and the dialog cannot be
     * cancelled, so only a successful verifyOtp closes it.
     */
    private void showOtpDialog(final String name, final String
            cellphno, final String sentOtp, final String otpMemberId, int style) {
        View view = View.inflate(this, R.layout.dialog_otp_verify, null);
        final Dialog otpDialog = new Dialog(this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(view);

        final TextView msgWithNoP = (TextView) otpDialog.findViewById(R.id.name_mob);
        final EditText etOTP = (EditText) otpDialog.findViewById(R.id.et_otp);
        Button btnVerify = (Button) otpDialog.findViewById(R.id.btn_vrfySms);
        Button btnResend = (Button) otpDialog.findViewById(R.id.btn_resendSms);

        msgWithNoP.setText(name + " (" + cellphno + ")");

        ImageView cancelDialog = (ImageView) otpDialog.findViewById(R.id.closeDialogImg);
        cancelDialog.setVisibility(View.GONE);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otpDialog.dismiss();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String inputotp = etOTP.getText().toString();

                // The local check uses the otp field, which a resend replaces, so an older code
                // stops matching once a new one arrives.
                if (inputotp.equals("")) {
                    showMessage(AddMember.this, "OTP is empty", "e");
                } else if (!inputotp.equals(otp)) {
                    showMessage(AddMember.this, "OTP do not match", "e");
                } else {
                    verifyOtp(inputotp, otpMemberId, otpDialog);
                }
            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtp("", otpMemberId, otpDialog);

            }
        });
        // The attribute object is changed in place to set the animation style passed in and to
        // centre the dialog.
        WindowManager.LayoutParams attributes = otpDialog.getWindow().getAttributes();
        attributes.windowAnimations = style;
        attributes.gravity = Gravity.CENTER;

        otpDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.cv_bg));
        otpDialog.getWindow();
        otpDialog.setCancelable(false);
        otpDialog.show();
    }

    /**
     * Opens a bottom sheet listing batchList; picking a row calls onBatchSelected, which stores
     * the choice and closes this sheet. batchList is replaced with an empty list as soon as
     * loadBatches starts, so opening the sheet before that reply arrives shows no rows.
     */
    private void showBatchSheet() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.btmsheet_batchlist, null);
        RecyclerView rvBatch = (RecyclerView) view.findViewById(R.id.rv_batchlist);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbar_batch);

        // The sheet does no loading of its own, so its progress bar is hidden at once.
        progressBar.setVisibility(View.GONE);

        rvBatch.setNestedScrollingEnabled(false);
        rvBatch.setLayoutManager(new LinearLayoutManager(AddMember.this, LinearLayoutManager.VERTICAL, false));

        batchAdapter = new BatchAdapter(AddMember.this, batchList, AddMember.this, "member");
        rvBatch.setAdapter(batchAdapter);

        batchSheet = new BottomSheetDialog(AddMember.this);
        batchSheet.setContentView(view);
        batchSheet.show();
    }

    /**
     * Replaces batchList with a fresh list and fills it from batch_list.php. When a row's id
     * matches selectedBatchId, ignoring case, that batch becomes the current batchId and its name
     * is shown; an empty selectedBatchId matches only an empty id.
     */
    private void loadBatches(final String selectedBatchId) {
        batchList = new ArrayList<>();
        String url = baseUrl + "/batch_list.php?gymid=" + gymId + "&org_id=" + orgId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            BatchModel currentBatch = new BatchModel();
                            try {
                                JSONObject batchJson = response.getJSONObject(i);

                                currentBatch.setId(batchJson.getString("id"));
                                currentBatch.setBatch(batchJson.getString("batch"));
                                currentBatch.setLimit(batchJson.getString("b_limit"));
                                currentBatch.setFromTime(batchJson.getString("from_time"));
                                currentBatch.setToTime(batchJson.getString("to_time"));
                                currentBatch.setAvailable(batchJson.getString("available"));
                                if (selectedBatchId.equalsIgnoreCase(batchJson.getString("id"))) {
                                    batchId = batchJson.getString("id");
                                    batchName = batchJson.getString("batch");
                                    batchView.setText(batchName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A row is added even when reading its JSON failed, carrying whatever
                            // fields were set before the exception.
                            batchList.add(currentBatch);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors leave the list empty and show nothing to the user.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        VolleyQueue.get(AddMember.this).add(jsonArrayRequest);
    }


    /**
     * Rebuilds the discount type spinner with the placeholder at index 0. In update mode it then
     * selects the entry that matches selectedType, ignoring case. A fresh adapter starts at
     * position 0, and the spinner's listener then sets discountType from whichever entry is
     * selected.
     */
    private void setupDiscountSpinner(final String selectedType) {
        discountTypes = new ArrayList<>();
        discountTypes.add("Discount Type");
        discountTypes.add("Percent");
        discountTypes.add("Amount");

        discountTypeAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, discountTypes);
        discountTypeAdapter.setDropDownViewResource(R.layout.spinner_item);

        discountTypeSpinner.setAdapter(discountTypeAdapter);
        if (mode.equals("update")) {
            for (int i = 0; i < discountTypes.size(); i++) {
                // Capitalising happens only after a match, so an empty selectedType never reaches
                // substring. Example: "amount" matches "Amount" and selects position 2.
                if (selectedType.equalsIgnoreCase(discountTypes.get(i))) {
                    String type = selectedType.substring(0, 1).toUpperCase() + selectedType.substring(1);
                    int discountTypePosition = discountTypeAdapter.getPosition(type);
                    discountTypeSpinner.setSelection(discountTypePosition);
                }
            }

        }

    }

    /**
     * Records the tax ids to preselect, then loads every tax from view_tax.php into the recycler.
     * Example: "{,3,5," becomes "3,5,", and split turns that into ["3","5"] because trailing empty
     * strings are dropped. An empty input adds a single "" that matches no tax.
     */
    private void loadTaxes(final String taxIdList) {
        String taxIdStr = taxIdList.replace("{,", "");
        String[] ids = taxIdStr.split(",");
        for (int i = 0; i < ids.length; i++) {
            memberTaxIds.add(ids[i]);
        }

        taxList = new ArrayList<>();
        String url = baseUrl + "/view_tax.php?gymid=" + gymId + "&org_id=" + orgId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            TaxItem tax = new TaxItem();
                            try {
                                JSONObject taxJson = response.getJSONObject(i);
                                tax.setId(taxJson.getString("id"));
                                tax.setTax(taxJson.getString("tax"));
                                tax.setPercentage(taxJson.getString("percentage"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            taxList.add(tax);
                        }
                        // Preselection happens only in update mode. Each tax whose id is in
                        // memberTaxIds is added to both selection lists.
                        if (mode.equals("update")) {
                            for (int i = 0; i < taxList.size(); i++) {
                                for (int j = 0; j < memberTaxIds.size(); j++) {
                                    if (memberTaxIds.get(j).equals(taxList.get(i).getId())) {
                                        selectedTaxPercents.add(taxList.get(i).getPercentage());
                                        selectedTaxIds.add(taxList.get(i).getId());
                                    }
                                }

                            }
                        }
                        // Runs even when nothing is selected. This resets totalTaxPercent and
                        // taxIds and recomputes the totals before the adapter is built.
                        updateTaxSelection(selectedTaxPercents, selectedTaxIds, "add");
                        taxAdapter = new TaxAdapter(AddMember.this, taxList, "addmember", AddMember.this, selectedTaxIds);
                        taxRecycler.setAdapter(taxAdapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        VolleyQueue.get(AddMember.this).add(jsonArrayRequest);
    }


    /**
     * Fills the form from the intent's record. For "update" it copies the member record, starts
     * the ledger, plan and batch loads, and loads the photo and documents from the server. Any
     * other action takes the name, address, phone and plan id from the enquiry and starts the
     * add-mode loads. The asynchronous loads finish later and fill the payment, plan and batch
     * fields when they answer.
     */
    private void populateFields(String action) {
        if (action.equals("update")) {
            // Retrieve values required for update
            editMemberId = memberModel.getId();
            existingMemberId = memberModel.getMemberId();
            editOrgId = memberModel.getOrgId();

            String imagePath = memberModel.getImage();
            String doc1 = memberModel.getDocOne();
            String doc2 = memberModel.getDocTwo();
            String doc3 = memberModel.getDocThree();
            String name = memberModel.getName();
            String memberAddress = memberModel.getAddress();
            String memberDob = memberModel.getDob();
            String memberGender = memberModel.getGender();
            String memberHomePhone = memberModel.getHomePhone();
            String memberCellPhone = memberModel.getPhone();
            String gmail = memberModel.getEmail();
            String marriage = memberModel.getAnniversary();
            String vipDetails = memberModel.getVip();
            String memberUniqueId = memberModel.getUniqueId();
            String company = memberModel.getCompanyName();
            String memberCompanyGst = memberModel.getCompanyGst();
            String memberRemark = memberModel.getRemark();
            receiptNo = memberModel.getReceiptNo();
            receiptPt = memberModel.getReceiptPt();
            // Started before the text fields are filled; its payment widgets are written only when
            // the reply arrives.
            loadMemberLedger();
            memberModel.getPaymentMethod();
            String memberPlanId = memberModel.getPlanId();
            String memberBatchId = memberModel.getBatchId();

            memberIdInput.setText(existingMemberId);
            nameInput.setText(name);
            addressInput.setText(memberAddress);
            homePhoneInput.setText(memberHomePhone);
            cellPhoneInput.setText(memberCellPhone);
            emailInput.setText(gmail);

            uniqueIdInput.setText(memberUniqueId);
            companyInput.setText(company);
            companyGstInput.setText(memberCompanyGst);
            remarkInput.setText(memberRemark);
            if (memberGender.equalsIgnoreCase("male")) {
                maleRadio.setChecked(true);
            } else if (memberGender.equalsIgnoreCase("female")) {
                femaleRadio.setChecked(true);
            }

            dobView.setText(memberDob);
            anniversaryView.setText(marriage);

            // The optional section opens only if at least one of its fields has a value.
            if (memberDob.isEmpty() && gmail.isEmpty() && memberHomePhone.isEmpty() && memberUniqueId.isEmpty()
                    && company.isEmpty() && memberCompanyGst.isEmpty() && marriage.isEmpty()) {
                otherDetailsLayout.setVisibility(View.GONE);
            } else {
                otherDetailsLayout.setVisibility(View.VISIBLE);

            }

            loadPlans(memberPlanId);
            loadBatches(memberBatchId);


            // Any non-empty vip value marks the member as VIP. Checking the box also fires its
            // listener, which sets vip and hides the same layout again.
            if (!vipDetails.equals("")) {
                vip = "yes";
                vipCheck.setChecked(true);
                vipLayout.setVisibility(View.GONE);
            } else {
                vipLayout.setVisibility(View.VISIBLE);
                paymentDetailLayout.setVisibility(View.VISIBLE);
            }
            cancelImage.setVisibility(View.VISIBLE);

            if (!imagePath.equals("")) {
                String imgPath = gymUrl + "/upload/" + imagePath;
                // Caching is turned off for the photo and the documents, so a file replaced on the
                // server is fetched again instead of being served from Picasso's memory or disk
                // cache.
                RequestCreator request = Picasso.with(AddMember.this).load(imgPath);
                request.memoryPolicy(MemoryPolicy.NO_CACHE);
                request.networkPolicy(NetworkPolicy.NO_CACHE);
                request.into(userImage, new Callback() {
                    @Override
                    public void onError() {
                        // A failed photo download falls back to the round "no image" placeholder.
                        RequestCreator placeholder = Picasso.with(AddMember.this).load(R.drawable.naimage);
                        placeholder.transform(new CircleBitmapTransform());
                        placeholder.into(userImage);
                    }

                    @Override
                    public void onSuccess() {

                    }

                });
            } else {
                RequestCreator placeholder = Picasso.with(AddMember.this).load(R.drawable.naimage);
                placeholder.transform(new CircleBitmapTransform());
                placeholder.into(userImage);
                // Without a stored photo there is nothing to remove, so the remove icon stays
                // hidden.
                cancelImage.setVisibility(View.GONE);
            }
            // Only a flag of "1" loads a document. Its path is built from the record id and the
            // slot, so record 42 gives .../upload/doc/42-id1.jpg.
            if (doc1.equals("1")) {
                deleteDoc1.setVisibility(View.VISIBLE);
                String doc1Path = gymUrl + "/upload/doc/" + memberModel.getId() + "-id1.jpg";
                RequestCreator request = Picasso.with(AddMember.this).load(doc1Path);
                request.memoryPolicy(MemoryPolicy.NO_CACHE);
                request.networkPolicy(NetworkPolicy.NO_CACHE);
                request.into(doc1Image, new Callback() {

                    @Override
                    public void onError() {
                        doc1Image.setImageResource(R.drawable.naimage);

                    }

                    @Override
                    public void onSuccess() {

                    }

                });
            }
            if (doc2.equals("1")) {
                deleteDoc2.setVisibility(View.VISIBLE);
                String doc2Path = gymUrl + "/upload/doc/" + memberModel.getId() + "-id2.jpg";
                RequestCreator request = Picasso.with(AddMember.this).load(doc2Path);
                request.memoryPolicy(MemoryPolicy.NO_CACHE);
                request.networkPolicy(NetworkPolicy.NO_CACHE);
                request.into(doc2Image, new Callback() {

                    @Override
                    public void onError() {
                        doc2Image.setImageResource(R.drawable.naimage);

                    }

                    @Override
                    public void onSuccess() {

                    }

                });
            }
            if (doc3.equals("1")) {
                deleteDoc3.setVisibility(View.VISIBLE);
                String doc3Path = gymUrl + "/upload/doc/" + memberModel.getId() + "-id3.jpg";
                RequestCreator request = Picasso.with(AddMember.this).load(doc3Path);
                request.memoryPolicy(MemoryPolicy.NO_CACHE);
                request.networkPolicy(NetworkPolicy.NO_CACHE);
                request.into(doc3Image, new Callback() {

                    @Override
                    public void onError() {
                        doc3Image.setImageResource(R.drawable.naimage);

                    }

                    @Override
                    public void onSuccess() {

                    }

                });
            }
            // Each cursor is placed at the end of the prefilled text.
            memberIdInput.setSelection(memberIdInput.getText().length());
            nameInput.setSelection(nameInput.getText().length());
            addressInput.setSelection(addressInput.getText().length());
            homePhoneInput.setSelection(homePhoneInput.getText().length());
            cellPhoneInput.setSelection(cellPhoneInput.getText().length());
            emailInput.setSelection(emailInput.getText().length());
            amountInput.setSelection(amountInput.getText().length());
            enrollmentFeeInput.setSelection(enrollmentFeeInput.getText().length());
            discountInput.setSelection(discountInput.getText().length());
            uniqueIdInput.setSelection(uniqueIdInput.getText().length());
            companyInput.setSelection(companyInput.getText().length());
            companyGstInput.setSelection(companyGstInput.getText().length());
            remarkInput.setSelection(remarkInput.getText().length());

            // The enrollment fee cannot be changed while editing; the start and expiry dates stay
            // editable.
            enrollmentFeeInput.setEnabled(false);
            startDateView.setEnabled(true);
            expiryDateView.setEnabled(true);
        }
        else {
            enquiryModel.getId();
            enquiryModel.getEnquiryDate();
            String name = enquiryModel.getName();
            String enquiryCellPhone = enquiryModel.getCellPhone();
            String enquiryAddress = enquiryModel.getAddress();
            enquiryModel.getEmail();
            enquiryModel.getSource();
            enquiryModel.getStatus();
            String enquiryPlanId = enquiryModel.getPlanId();
            enquiryModel.getRemark();
            nameInput.setText(name);
            addressInput.setText(enquiryAddress);
            cellPhoneInput.setText(enquiryCellPhone);
            loadPlans(enquiryPlanId);
            // The enquiry path starts the same spinners and list loads as a plain add; onCreate
            // has already started fetchNextMemberId.
            setupDiscountSpinner("");
            setupPaymentSpinner("");
            loadBatches("");
            loadTaxes("");

            nameInput.setSelection(nameInput.getText().length());
            addressInput.setSelection(addressInput.getText().length());
            cellPhoneInput.setSelection(cellPhoneInput.getText().length());
        }
    }

    /**
     * Rebuilds the payment method spinner with the placeholder first. In update mode it selects
     * transactionMethodPay, which must match a label exactly, case included, such as "Card
     * Payment". An unmatched value leaves the placeholder selected.
     */
    private void setupPaymentSpinner(String transactionMethodPay) {
        paymentTypes = new ArrayList<>();
        paymentTypes.add("Select Your Payment Method");
        paymentTypes.add("Cash");
        paymentTypes.add("Cheque");
        paymentTypes.add("Card Payment");
        paymentTypes.add("Online Payment");

        paymentTypeAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, paymentTypes);
        paymentTypeAdapter.setDropDownViewResource(R.layout.spinner_item);

        paymentTypeSpinner.setAdapter(paymentTypeAdapter);
        if (mode.equals("update")) {
            for (int i = 0; i < paymentTypes.size(); i++) {
                if (transactionMethodPay.equals(paymentTypes.get(i))) {
                    int paymentTypePosition = paymentTypeAdapter.getPosition(transactionMethodPay);
                    paymentTypeSpinner.setSelection(paymentTypePosition);
                }
            }
        }
    }

    /**
     * Sets the expiry field to the start date plus planDuration days and, when the plan has a PT
     * period, also the PT expiry field. planDuration must be a non-empty integer string, and the
     * call site in the plan listener checks that it is not empty.
     */
    private void calculateExpiryDate(String start) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        Calendar ptCalendar = Calendar.getInstance();

        try {
            // An unparseable start date leaves the calendar at the current time, so the expiry is
            // then counted from now.
            calendar.setTime(format.parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String exDate;

        // Calendar.add rolls over month and year ends, so the result is always the given number of
        // calendar days after the start.
        calendar.add(Calendar.DATE, Integer.parseInt(planDuration));
        exDate = format.format(calendar.getTime());
        expiryDateView.setText(exDate);

        // the PT expiry is counted from today, not from the start date
        String ptExpDate;
        if (!planPtDuration.equals("")) {
            ptCalendar.add(Calendar.DATE, Integer.parseInt(planPtDuration));
            ptExpDate = format.format(ptCalendar.getTime());
            ptExpiryView.setText(ptExpDate);
        }
    }

    /**
     * Rebuilds the five parallel plan lists and the spinner from view_plan.php. Index 0 is always
     * the "Select Plan" placeholder with empty values, so spinner positions map straight onto list
     * indexes, and anything added to one list must be added to all five. In update mode the
     * spinner moves to the plan whose id equals selectedPlanId.
     */
    private void loadPlans(final String selectedPlanId) {
        planNames = new ArrayList<>();
        planIds = new ArrayList<>();
        planDurations = new ArrayList<>();
        planPtDurations = new ArrayList<>();
        planPrices = new ArrayList<>();

        String url = baseUrl + "/view_plan.php?gymid=" + gymId + "&org_id=" + orgId + "&pageType=member";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        planNames.add("Select Plan");
                        planIds.add("");
                        planDurations.add("");
                        planPtDurations.add("");
                        planPrices.add("");
                        String plan = null;
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject planJson = response.getJSONObject(i);
                                // The matching plan's label is remembered so it can be selected by
                                // its text once the adapter is built.
                                if (selectedPlanId.equals(planJson.getString("id"))) {
                                    plan = planJson.getString("plan_name") + " (" + planJson.getString("duo") + " Days)";
                                }
                                String pass = planJson.getString("pass_allowns");
                                // A numeric pass_allowns above zero adds a pass count to the
                                // label, such as "Monthly (30 Days) (12 Pass)".
                                if (pass.matches("-?\\d+(\\.\\d+)?") && Integer.parseInt(pass) > 0) {
                                    planNames.add(planJson.getString("plan_name") + " (" + planJson.getString("duo") + " Days)" + " (" + planJson.getString("pass_allowns") + " Pass)");
                                } else {
                                    planNames.add(planJson.getString("plan_name") + " (" + planJson.getString("duo") + " Days)");
                                }
                                planIds.add(planJson.getString("id"));
                                planDurations.add(planJson.getString("duo"));
                                planPtDurations.add(planJson.getString("pt_duo"));
                                planPrices.add(planJson.getString("price"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        planAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, planNames);
                        planAdapter.setDropDownViewResource(R.layout.spinner_item);
                        planSpinner.setAdapter(planAdapter);
                        if (mode.equals("update")) {
                            if (plan != null) {
                                int planPosition = planAdapter.getPosition(plan);
                                planSpinner.setSelection(planPosition);
                            } else {
                                int planPosition = planAdapter.getPosition("Select Plan");
                                planSpinner.setSelection(planPosition);
                            }
                        }
                        // The spinner was disabled in onCreate and is enabled only now that it has
                        // entries.
                        planSpinner.setEnabled(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner still gets the placeholder so the lists and the
                        // positions stay aligned, and the user is offered the plan screen.
                        planNames.add("Select Plan");
                        planIds.add("");
                        planDurations.add("");
                        planPtDurations.add("");
                        planPrices.add("");

                        planAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, planNames);
                        planAdapter.setDropDownViewResource(R.layout.spinner_item);
                        planSpinner.setAdapter(planAdapter);
                        planSpinner.setEnabled(true);
                        Snackbar snackbar = Snackbar.make(rootLayout, "No Plan Found!!", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Add Plan", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(AddMember.this, AddPlan.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                        snackbar.setActionTextColor(ContextCompat.getColor(AddMember.this, R.color.White));
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(ContextCompat.getColor(AddMember.this, R.color.Gray));
                        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }
                }
        );
        VolleyQueue.get(AddMember.this).add(jsonArrayRequest);
    }

    /**
     * Maps a one-letter type to the style number passed to CustomToast: "i" gives 0, "s" 1, "w" 2
     * and anything else 3. This screen passes "s" after successful replies and "e", which falls to
     * the default, for input errors.
     */
    public static void showMessage(Context context, String message, String type) {
        switch (type) {
            case "i":
                CustomToast.makeText(context, message, CustomToast.DEFAULT_DURATION, 0).show();
                break;
            case "s":
                CustomToast.makeText(context, message, CustomToast.DEFAULT_DURATION, 1).show();
                break;
            case "w":
                CustomToast.makeText(context, message, CustomToast.DEFAULT_DURATION, 2).show();
                break;
            default:
                CustomToast.makeText(context, message, CustomToast.DEFAULT_DURATION, 3).show();
                break;
        }
    }

    /**
     * Fetches the next member ids and the default enrollment fee. next_mem_id goes into
     * nextMemberId for the save, and next_gym_mem_id goes into the visible id field, whose watcher
     * then runs the availability check. On failure a Reload action repeats this call together with
     * the plan and tax loads.
     */
    private void fetchNextMemberId() {
        progressDialog = new ProgressDialog(AddMember.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Method 1 is POST, but the parameters travel in the URL and no body parameters are
        // defined.
        StringRequest request = new StringRequest(1, baseUrl + "/next_mem_id.php?gymid=" + gymId + "&org_id=" + orgId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        nextMemberId = jsonObject.getString("next_mem_id");
                        memberIdInput.setText(jsonObject.getString("next_gym_mem_id"));
                        enrollmentFeeInput.setText(jsonObject.getString("enrollment"));
                        memberIdInput.setSelection(memberIdInput.getText().length());
                    } else {
                        String msg = jsonObject.getString("msg");
                        Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                final Snackbar snackbar = Snackbar.make(rootLayout, "Something Went Wrong!", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Reload", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        fetchNextMemberId();
                        loadPlans("");
                        loadTaxes("");
                    }
                });
                snackbar.show();
            }
        }) {};
        VolleyQueue.get(AddMember.this).add(request);
    }

    /**
     * Sends the code to otp_verify.php, or asks for a new code when enteredOtp is empty. A
     * successful verify closes the dialog and opens MemberInvoice. A successful resend only
     * replaces the otp field, so the local comparison in showOtpDialog uses the new code from then
     * on.
     */
    private void verifyOtp(final String enteredOtp, final String otpMemberId, final Dialog otpDialog) {
        progressDialog = new ProgressDialog(AddMember.this);
        if (enteredOtp.equals("")) {
            progressDialog.setTitle("Resending otp...");
        } else {
            progressDialog.setTitle("Verifying otp...");
        }
        progressDialog.show();
        Request<String> request = new StringRequest(1, baseUrl + "/otp_verify.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject = new JsonResponseParser(response).getJsonObject();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        if (!enteredOtp.equals("")) {
                            otpDialog.dismiss();
                            String msg = jsonObject.getString("msg");
                            showMessage(AddMember.this, msg, "s");
                            Intent intent = new Intent(getBaseContext(), MemberInvoice.class);
                            startActivity(intent);
                            finish();
                        }
                        if (enteredOtp.equals("")) {
                            otp = jsonObject.getString("otp");
                        }
                    } else {
                        // A server refusal keeps the dialog open and shows error_msg as a short
                        // toast.
                        String msg = jsonObject.getString("error_msg");
                        Toast.makeText(AddMember.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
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
                if (enteredOtp.equals("")) {
                    params.put("type", "resend");
                } else {
                    params.put("type", "verify");
                    params.put("otp", enteredOtp);
                }
                params.put("member_id", otpMemberId);
                params.put("gymid", gymId);
                params.put("org_id", orgId);
                params.put("log_by", userId);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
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
        VolleyQueue.get(AddMember.this).add(request);
    }

    /**
     * Lists the freebies of a plan in freebiesView as a comma-joined string with a trailing ", ",
     * such as "Towel, Bottle, ". It is called only from the plan listener for one package name,
     * and an error hides the view.
     */
    private void loadFreebies(String selectedPlanId) {
        freebies = "";
        String url = baseUrl + "/freebies.php?type=planview&plan_id=" + selectedPlanId + "&gymid=" + gymId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        freebies = "";
                        freebiesView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                freebies = freebies + jsonObject.getString("freebies_name") + ", ";
                                freebiesView.setText(freebies);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        freebiesView.setVisibility(View.GONE);
                    }
                }
        );

        VolleyQueue.get(AddMember.this).add(jsonArrayRequest);
    }

    /**
     * Pads with a zero only numbers up to 9, so 3 gives "03", 12 gives "12" and 1990 gives "1990".
     */
    public String padTwoDigits(int number) {
        return (number <= 9) ? ("0" + number) : String.valueOf(number);
    }

    /**
     * Returns a Base64 PNG of the bitmap, or "empty" for null. A bitmap over 205000 bytes is first
     * scaled so its longer side is 380 px with the aspect ratio kept: 1200×800 has a ratio of 1.5
     * and becomes 380×253, and 800×1200 becomes 253×380. A 200×200 ARGB bitmap is 160000 bytes and
     * keeps its size. PNG is lossless, so the quality argument has no effect, and Base64.DEFAULT
     * inserts line breaks into the string.
     */
    public String encodeBitmap(Bitmap b) {
        String encoded = "empty";
        if (b == null) {
            return encoded;
        } else if (b.getByteCount() > 205000) {
            int width = b.getWidth();
            int height = b.getHeight();
            float aspectRatio = width / (float) height;
            int maxWidth = 380;
            int maxHeight = 380;
            if (aspectRatio > 1.0f)
                maxHeight = (int) (maxWidth / aspectRatio);
            else
                maxWidth = (int) (maxHeight * aspectRatio);
            b = Bitmap.createScaledBitmap(b, maxWidth, maxHeight, true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        encoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encoded;
    }

    /**
     * The up arrow behaves like back, which simply finishes the screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Results of image picks started from the photo and document buttons are handed to
     * ImagePicker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        imagePicker.handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back finishes at once, without asking about unsaved input.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * BatchAdapter callback. It stores the id that saveMember sends as batch, shows the batch name
     * and closes the sheet opened by showBatchSheet.
     */
    @Override
    public void onBatchSelected(BatchModel batchModel, String type) {
        batchId = batchModel.getId();
        batchName = batchModel.getBatch();
        batchSheet.dismiss();
        batchView.setText(batchName);
    }

    /**
     * Reads the session, binds the views, chooses the mode from the intent, starts the
     * asynchronous loads and then wires every listener. memberData means update, enquiryData means
     * an add prefilled from an enquiry, the isBooking extra means a booking, and anything else is
     * a plain add. Every listener that changes a money value calls readFormFields and then
     * recalculateTotals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(AddMember.this, "");
        setContentView(R.layout.a_add_member);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // All server settings come from the appSession preferences. A missing key defaults to "",
        // which also leaves the discount caps non-numeric.
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymUrl = pref.getString("userGymUrl", "");
        gymId = pref.getString("gymSubsID", "");
        userId = pref.getString("userId", "");
        orgId = pref.getString("selectedorgId", "");
        userPermission = pref.getString("userPermission", "");
        maxDiscountPercent = pref.getString("user_discPer", "");
        maxDiscountAmount = pref.getString("user_discAmt", "");

        imagePicker = new ImagePicker(AddMember.this);
        freebiesView = (TextView) findViewById(R.id.tv_freebies);
        freebiesView.setVisibility(View.GONE);
        referredByView = (TextView) findViewById(R.id.tv_referredBy);
        userImage = (ImageView) findViewById(R.id.user_img);
        addImageButton = (ImageView) findViewById(R.id.add_image);
        cancelImage = (ImageView) findViewById(R.id.cancle_image);
        cancelImage.setVisibility(View.GONE);
        memberIdInput = (EditText) findViewById(R.id.et_uID);
        checkingView = (TextView) findViewById(R.id.tv_checking);
        checkingView.setVisibility(View.GONE);
        nameInput = (EditText) findViewById(R.id.et_uName);
        addressInput = (EditText) findViewById(R.id.et_uAddress);
        homePhoneInput = (EditText) findViewById(R.id.et_uHomePhone);
        cellPhoneInput = (EditText) findViewById(R.id.et_uCellPhone);
        emailInput = (EditText) findViewById(R.id.et_uEmail);
        amountInput = (EditText) findViewById(R.id.et_uAmount);
        enrollmentFeeInput = (EditText) findViewById(R.id.et_enrollFee);
        chequeNoInput = (EditText) findViewById(R.id.et_payChequeno);
        bankNameInput = (EditText) findViewById(R.id.et_payCBankname);
        cardNoInput = (EditText) findViewById(R.id.et_paycardno);
        cardDetailInput = (EditText) findViewById(R.id.et_paycardTDetail);
        EditText surchargeInput = (EditText) findViewById(R.id.et_paycardsurcharge);
        paymentMethodInput = (EditText) findViewById(R.id.et_paypmethod);
        onlineDetailInput = (EditText) findViewById(R.id.et_payonlineTDetail);
        paidAmountInput = (EditText) findViewById(R.id.et_uPaidAmount);
        discountInput = (EditText) findViewById(R.id.et_discountgiven);
        taxAmountInput = (EditText) findViewById(R.id.et_taxAmt);
        dueAmountInput = (EditText) findViewById(R.id.et_dueAmt);
        uniqueIdInput = (EditText) findViewById(R.id.et_uUniqueId);
        companyInput = (EditText) findViewById(R.id.et_uCompany);
        companyGstInput = (EditText) findViewById(R.id.et_uCompanyGST);
        remarkInput = (EditText) findViewById(R.id.et_uRemark);
        chequeLayout = (LinearLayout) findViewById(R.id.llpayment_cheque);
        chequeLayout.setVisibility(View.GONE);
        cardLayout = (LinearLayout) findViewById(R.id.llpayment_card);
        cardLayout.setVisibility(View.GONE);
        onlineLayout = (LinearLayout) findViewById(R.id.llpayment_online);
        onlineLayout.setVisibility(View.GONE);
        ptExpiryLayout = (LinearLayout) findViewById(R.id.llPtExpDate);
        ptExpiryLayout.setVisibility(View.GONE);
        LinearLayout paymentLayout = (LinearLayout) findViewById(R.id.llpayment);
        paymentEditLayout = (LinearLayout) findViewById(R.id.llPaymentForEdit);
        planLayout = (LinearLayout) findViewById(R.id.llPlan);
        enrollmentLayout = (LinearLayout) findViewById(R.id.llEnrollment);
        dueReminderLayout = (LinearLayout) findViewById(R.id.llDueAmtReminder);
        startDateLayout = (LinearLayout) findViewById(R.id.llStartDate);
        expiryDateLayout = (LinearLayout) findViewById(R.id.llExpDate);
        amountLabel = (TextView) findViewById(R.id.tvTextAmount);
        beforeTaxLabel = (TextView) findViewById(R.id.tvTextBeforeTaxAmt);
        vipCheck = (CheckBox) findViewById(R.id.chk_vip);
        vipLayout = (LinearLayout) findViewById(R.id.ll_vip);

        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        maleRadio = (RadioButton) findViewById(R.id.rb_male);
        femaleRadio = (RadioButton) findViewById(R.id.rb_female);
        dobView = (TextView) findViewById(R.id.tv_uDOB);
        dueReminderView = (TextView) findViewById(R.id.tv_dueDateReminder);
        billDateView = (TextView) findViewById(R.id.tv_billdate);
        chequeDateView = (TextView) findViewById(R.id.tv_chequeDate);
        anniversaryView = (TextView) findViewById(R.id.tv_uanniversary);
        startDateView = (TextView) findViewById(R.id.tv_ustartdate);
        expiryDateView = (TextView) findViewById(R.id.tv_uExpiryDate);
        ptExpiryView = (TextView) findViewById(R.id.tv_uPtExpiryDate);
        batchView = (TextView) findViewById(R.id.tv_uBatch);
        planSpinner = (Spinner) findViewById(R.id.sp_uPlan);
        discountTypeSpinner = (Spinner) findViewById(R.id.sp_udiscType);
        paymentTypeSpinner = (Spinner) findViewById(R.id.sp_upaymentType);
        // Disabled until loadPlans fills it, so no selection can be made against empty lists.
        planSpinner.setEnabled(false);
        submitButton = (Button) findViewById(R.id.btn_submit);
        rootLayout = (LinearLayout) findViewById(R.id.root);
        taxInclusiveCheck = (CheckBox) findViewById(R.id.chk_taxIncusive);
        beforeTaxInput = (EditText) findViewById(R.id.et_uAmountBeforeTax);
        beforeTaxLayout = (LinearLayout) findViewById(R.id.llamountBeforeTax);
        beforeTaxLayout.setVisibility(View.GONE);
        taxRecycler = (RecyclerView) findViewById(R.id.rv_mtax);
        taxRecycler.setNestedScrollingEnabled(false);
        paymentDetailCheck = (CheckBox) findViewById(R.id.chk_payment_detail);
        otherDetailsCheck = (CheckBox) findViewById(R.id.chk_other_details);
        planArrow = (ImageView) findViewById(R.id.iv_plan);
        otherArrow = (ImageView) findViewById(R.id.iv_other);
        paymentDetailLayout = (LinearLayout) findViewById(R.id.pay_detail);
        otherDetailsLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherDetailsLayout.setVisibility(View.GONE);

        doc1Image = (ImageView) findViewById(R.id.iv_doc1);
        doc2Image = (ImageView) findViewById(R.id.iv_doc2);
        doc3Image = (ImageView) findViewById(R.id.iv_doc3);
        deleteDoc1 = (ImageView) findViewById(R.id.iv_delete_doc1);
        deleteDoc2 = (ImageView) findViewById(R.id.iv_delete_doc2);
        deleteDoc3 = (ImageView) findViewById(R.id.iv_delete_doc3);
        deleteDoc1.setVisibility(View.GONE);
        deleteDoc2.setVisibility(View.GONE);
        deleteDoc3.setVisibility(View.GONE);
        uploadDoc1 = (ImageView) findViewById(R.id.iv_upload_doc1);
        uploadDoc2 = (ImageView) findViewById(R.id.iv_upload_doc2);
        uploadDoc3 = (ImageView) findViewById(R.id.iv_upload_doc3);

        paymentDetailCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    paymentDetailLayout.setVisibility(View.VISIBLE);
                    planArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    paymentDetailLayout.setVisibility(View.GONE);
                    planArrow.setImageResource(R.drawable.ic_arrow_right);
                }
            }
        });

        otherDetailsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    otherDetailsLayout.setVisibility(View.VISIBLE);
                    otherArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    otherDetailsLayout.setVisibility(View.GONE);
                    otherArrow.setImageResource(R.drawable.ic_arrow_right);
                }
            }
        });

        // A member record switches the screen to update mode, and the payment edit block is
        // hidden.
        if (getIntent().getSerializableExtra("memberData") != null) {

            memberModel = (MemberRecord) getIntent().getSerializableExtra("memberData");
            getSupportActionBar().setTitle("Edit Member");
            submitButton.setText("Update");
            mode = "update";

            if (memberModel != null) {
                populateFields("update");
            }
            paymentEditLayout.setVisibility(View.GONE);

        }
        else if (getIntent().getSerializableExtra("enquiryData") != null) {

            // An enquiry starts an add that is prefilled with the enquiry's contact details and
            // plan id.
            enquiryModel = (Enquiry) getIntent().getSerializableExtra("enquiryData");

            getSupportActionBar().setTitle("Add Member");
            submitButton.setText("Submit");
            mode = "add";
            if (enquiryModel != null) {
                fetchNextMemberId();
                populateFields("add");
            }
        }
        else if (getIntent().hasExtra("isBooking"))
        {
            // Bookings reuse the add flow but hide the plan, enrollment, reminder and date rows.
            // loadPlans is not called, so planId stays empty.
            isBooking = true;
            getSupportActionBar().setTitle("Add Booking");
            submitButton.setText("Submit");
            mode = "add";

            fetchNextMemberId();
            setupDiscountSpinner("");
            setupPaymentSpinner("");
            loadBatches("");
            loadTaxes("");
            vipCheck.setVisibility(View.GONE);
            paymentDetailCheck.setText("Booking Details*");
            amountLabel.setText("Booking Amount");
            beforeTaxLabel.setText("Booking Amount Before Tax");
            planLayout.setVisibility(View.GONE);
            enrollmentLayout.setVisibility(View.GONE);
            dueReminderLayout.setVisibility(View.GONE);
            startDateLayout.setVisibility(View.GONE);
            expiryDateLayout.setVisibility(View.GONE);
            amountInput.setEnabled(true);
        }
        else {
            // Plain add: empty form, with the next id and the lists loaded from the server.
            getSupportActionBar().setTitle("Add Member");
            submitButton.setText("Submit");
            mode = "add";
            fetchNextMemberId();
            setupDiscountSpinner("");
            setupPaymentSpinner("");
            loadPlans("");
            loadBatches("");
            loadTaxes("");
        }
        // The watcher also fires on programmatic setText, so ids filled in from the server or from
        // the record are checked too.
        memberIdInput.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                // verify the id one second after the user stops typing
                timer.cancel();
                checkingView.setVisibility(View.VISIBLE);
                checkingView.setText("checking");

                // Each keystroke cancels the pending timer and starts a new one, so only the last
                // edit within a second triggers a check.
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        // The task runs on the Timer's own thread and re-reads the field there, so
                        // the check uses the latest text.
                        final String enteredId = memberIdInput.getText().toString().trim();

                        // An empty id skips the check and leaves the label showing "checking".
                        if (!enteredId.equals("")) {
                            verifyMemberId(enteredId);
                        }

                    }

                }, 1000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        cellPhoneInput.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        final String mobile = cellPhoneInput.getText().toString().trim();

                        // Only inputs longer than seven characters are looked up, that is, eight
                        // characters or more.
                        if (!mobile.equals("") && mobile.length() > 7) {
                            checkMobileNumber(mobile);
                        }
                    }

                }, 1000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int
                    start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int
                    start, int before, int count) {
            }
        });

        // The plan choice drives the amount, the PT row, the paid field, the expiry date and the
        // totals. pos indexes all five parallel plan lists.
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                selectedPlan = planNames.get(pos);
                planId = planIds.get(pos);
                planDuration = planDurations.get(pos);
                planPtDuration = planPtDurations.get(pos);

                String price = planPrices.get(pos);
                // Setting the price replaces any amount typed earlier; choosing the placeholder
                // clears the amount.
                amountInput.setText(price);

                if (!planPtDuration.equals("")) {
                    ptExpiryLayout.setVisibility(View.VISIBLE);
                } else {
                    ptExpiryLayout.setVisibility(View.GONE);
                }
                // A paid amount can be typed only once a real plan is picked.
                if (selectedPlan.equalsIgnoreCase("Select Plan")) {
                    paidAmountInput.setEnabled(false);
                } else {
                    paidAmountInput.setEnabled(true);
                }

                // the first selection comes from filling the spinner, not from the user
                if (firstPlanSelection.equals("true")) {
                    firstPlanSelection = "false";
                } else {
                    // The expiry is recomputed only when a start date exists and the plan has a
                    // duration, so choosing the placeholder keeps the old expiry text.
                    if (!startDateView.getText().toString().trim().equals("") && !planDuration.isEmpty()) {
                        calculateExpiryDate(startDateView.getText().toString().trim());
                    }
                }
                readFormFields();
                recalculateTotals();
                // Freebies are loaded only for one package name and only for a real plan.
                if (!planId.isEmpty() && getPackageName().contains("olympia")) {
                    loadFreebies(planId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The discount input is enabled only for a real type. Changing the type recomputes the
        // totals with whatever discount is already typed.
        discountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                discountType = discountTypes.get(pos);
                if (discountType.equalsIgnoreCase("Discount Type")) {
                    discountInput.setEnabled(false);
                } else {
                    discountInput.setEnabled(true);
                }
                readFormFields();
                recalculateTotals();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows only the detail block for the chosen method; the placeholder keeps whichever block
        // was visible. Any change clears the cheque date.
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                paymentMethod = paymentTypes.get(pos);
                if (paymentMethod.equalsIgnoreCase("cash")) {
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if (paymentMethod.equalsIgnoreCase("cheque")) {
                    chequeLayout.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if (paymentMethod.equalsIgnoreCase("card payment")) {
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.VISIBLE);
                    onlineLayout.setVisibility(View.GONE);
                }
                if (paymentMethod.equalsIgnoreCase("online payment")) {
                    chequeLayout.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    onlineLayout.setVisibility(View.VISIBLE);
                }
                chequeDateView.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set as soon as the picker opens, before any image is chosen;
                // readFormFields resets it if the view still shows a default.
                imagePicker.pickImage(cancelImage, userImage);
                photoSelected = 1;
            }
        });

        // Removing the photo restores the male placeholder and sets photoCode to "blank".
        // readFormFields leaves that code alone because photoSelected is now 0.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                photoBitmap = null;
                photoSelected = 0;
                cancelImage.setVisibility(View.GONE);
                RequestCreator placeholder = Picasso.with(AddMember.this).load(R.drawable.male_member);
                placeholder.transform(new CircleBitmapTransform());
                placeholder.into(userImage);
                photoCode = "blank";
            }
        });

        uploadDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(deleteDoc1, doc1Image);
                doc1Selected = 1;
            }
        });

        uploadDoc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(deleteDoc2, doc2Image);
                doc2Selected = 1;
            }
        });

        uploadDoc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(deleteDoc3, doc3Image);
                doc3Selected = 1;
            }
        });

        // Same as the photo removal, for document 1; doc1Code "blank" is then sent as id1.
        deleteDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doc1Bitmap = null;
                doc1Selected = 0;
                deleteDoc1.setVisibility(View.GONE);
                doc1Image.setImageResource(R.drawable.upload_doc_sample);
                doc1Code = "blank";
            }
        });

        deleteDoc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc2Bitmap = null;
                doc2Selected = 0;
                deleteDoc2.setVisibility(View.GONE);
                doc2Image.setImageResource(R.drawable.upload_doc_sample);
                doc2Code = "blank";
            }
        });

        deleteDoc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc3Bitmap = null;
                doc3Selected = 0;
                deleteDoc3.setVisibility(View.GONE);
                doc3Image.setImageResource(R.drawable.upload_doc_sample);
                doc3Code = "blank";
            }
        });
        dobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "dob");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");

            }
        });
        dueReminderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "duedate");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");

            }
        });
        // Tapping the bill date does nothing. The field is set to today's date below and sent as
        // date.
        billDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        batchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBatchSheet();
            }
        });
        long setDate = System.currentTimeMillis();
        // Today's date in yyyy-MM-dd, the same format that validateAndSubmit and
        // calculateExpiryDate parse.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(setDate));
        billDateView.setText(time);

        anniversaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "anni");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");

            }
        });
        chequeDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "chqdate");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");

            }
        });
        // Unlike the other date fields, the start date picker also receives the selected plan and
        // both of its durations in its bundle.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "sday");
                bundle.putString("selectedplan", selectedPlan);
                bundle.putString("planduo", planDuration);
                bundle.putString("planPTduo", planPtDuration);
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "Date Picker");

            }
        });
        // The field copy and the totals are refreshed right before validation, so the checks never
        // use values older than the tap.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readFormFields();
                recalculateTotals();
                validateAndSubmit();
            }
        });
        // VIP hides vipLayout and skips payment validation; validateAndSubmit and saveMember read
        // the vip string, not the checkbox.
        vipCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    vip = "yes";
                    vipLayout.setVisibility(View.GONE);
                } else {
                    vip = "no";
                    vipLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Switching between inclusive and exclusive tax recomputes the totals at once.
        taxInclusiveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                readFormFields();
                recalculateTotals();
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only bookings recompute on amount edits. For members the amount comes from the
                // plan choice, whose listener recomputes on its own.
                if (isBooking) {
                    readFormFields();
                    recalculateTotals();
                }
            }
        });
        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                readFormFields();
                recalculateTotals();
            }
        });
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                readFormFields();
                recalculateTotals();
            }
        });

        // The picked member's name is shown and its id is kept in referredId for the save.
        referredByView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectionDialog(AddMember.this, "Members", "member", "", new SelectionDialog.OnSelectionListener() {
                    @Override
                    public void onSelected(String id, String name, String mobile) {
                        referredByView.setText(name);
                        referredId = id;
                    }
                }).show();
            }
        });
    }

    /**
     * Adds the edit-invoice item only outside add mode, and only when the permission string
     * contains ",updt_inv_dtl,". The surrounding commas make it match the whole token and not a
     * longer name that contains it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuInflater inflater = getMenuInflater();
        if (userPermission.contains(",updt_inv_dtl,") && !mode.equalsIgnoreCase("add")) {
            inflater.inflate(R.menu.menu_edit_invoice, menu);
        }

        return true;
    }

    /**
     * Edit-invoice waits one second behind a progress dialog, then opens AddPayment with the
     * ledger values. If loadMemberLedger has not answered by then, those extras are still empty
     * strings.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_editInv) {
            progressDialog = new ProgressDialog(AddMember.this);
            progressDialog.setMessage("please wait...");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Intent intent = new Intent(AddMember.this, AddPayment.class);
                    intent.putExtra("action", "edit");
                    intent.putExtra("addPayName", memberModel.getName());
                    intent.putExtra("addPayId", ledgerMemberId);
                    intent.putExtra("addPayInv", ledgerInvoiceNo);
                    intent.putExtra("addPayDate", ledgerEntryDate);
                    intent.putExtra("addPayInvID", ledgerInvoiceId);
                    intent.putExtra("addplanType", "Gym");
                    intent.putExtra("orgId", memberModel.getOrgId());
                    intent.putExtra("activity", "addmember");

                    startActivity(intent);
                }
            }, 1000);

        } else if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

}
