/*
 * Runs the home screen of a gym management app: a navigation drawer, a toolbar with credit badges,
 * an image slider and a grid of dashboard tiles. Startup reads the login session from the
 * "appSession" preferences and cached figures from "appDash", then shows tiles built from that
 * cache. A refresh (launch extra, swipe, retry or the home item) calls fetchUserPermissions, which
 * rewrites the session and then calls applyPermissions, which sets what is visible and calls
 * loadDashboard. loadDashboard writes fresh figures back into "appDash", where the credit sheets
 * and the next startup read them. Permissions are matched as ",key," substrings of one stored
 * string, and most screens stay closed while isExpired is set.
 */
package com.talvaza.ggmsmultigym.amodule.application.dashborad.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.slider.library.SliderLayout;
import com.talvaza.ggmsmultigym.amodule.application.about.AboutUs;
import com.talvaza.ggmsmultigym.amodule.application.addAttendance.AddAttendance;
import com.talvaza.ggmsmultigym.amodule.application.addAttendance.MyAttendance;
import com.talvaza.ggmsmultigym.amodule.application.attandance.activity.AttandanceHistory;
import com.talvaza.ggmsmultigym.amodule.application.batch.activity.ManageBatch;
import com.talvaza.ggmsmultigym.amodule.application.booking.activity.TrainerBooking;
import com.talvaza.ggmsmultigym.amodule.application.customer.activity.ManageCustCat;
import com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity.AssignDiet;
import com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity.ManageDiet;
import com.talvaza.ggmsmultigym.amodule.application.enquiry.activity.ManageEnquiry;
import com.talvaza.ggmsmultigym.amodule.application.enquirytype.activity.ManageEnquiryType;
import com.talvaza.ggmsmultigym.amodule.application.exercise.activity.AssignExcersice;
import com.talvaza.ggmsmultigym.amodule.application.exercise.activity.ManageExcersice;
import com.talvaza.ggmsmultigym.amodule.application.exercisecat.activity.ManageExerciseCat;
import com.talvaza.ggmsmultigym.amodule.application.expense.activity.ExpenseManager;
import com.talvaza.ggmsmultigym.amodule.application.freebies.ManageFreebies;
import com.talvaza.ggmsmultigym.amodule.application.gym.activity.GymListLoader;
import com.talvaza.ggmsmultigym.amodule.application.gym.activity.ManageGym;
import com.talvaza.ggmsmultigym.amodule.application.homeslider.activity.AManageSlider;
import com.talvaza.ggmsmultigym.amodule.application.inventory.activity.ManageSaleInvtManagement;
import com.talvaza.ggmsmultigym.amodule.application.invoiceMgmt.activity.InvoiceManagement;
import com.talvaza.ggmsmultigym.amodule.application.measurement.activity.ManageMeasurement;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FreezeRequest;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.amodule.application.notify.AlarmReceiver;
import com.talvaza.ggmsmultigym.amodule.application.planmaster.activity.ManagePlan;
import com.talvaza.ggmsmultigym.amodule.application.product.ManageProduct;
import com.talvaza.ggmsmultigym.amodule.application.productCategory.activity.ManageProductCategory;
import com.talvaza.ggmsmultigym.amodule.application.profile.ProfileActivity;
import com.talvaza.ggmsmultigym.amodule.application.qrCode.QRCodeActivity;
import com.talvaza.ggmsmultigym.amodule.application.qrCode.TrainerCodeActivity;
import com.talvaza.ggmsmultigym.amodule.application.receiptMgmt.activity.ReceiptManagement;
import com.talvaza.ggmsmultigym.amodule.application.report.batchReport.activity.BatchReport;
import com.talvaza.ggmsmultigym.amodule.application.report.collection.activity.CollectionReport;
import com.talvaza.ggmsmultigym.amodule.application.report.joinmemberReport.activity.JoinMember;
import com.talvaza.ggmsmultigym.amodule.application.report.memberReport.activity.MemReport;
import com.talvaza.ggmsmultigym.amodule.application.report.planReport.activity.PlanReport;
import com.talvaza.ggmsmultigym.amodule.application.report.promotioneventReport.activity.PromotionEvent;
import com.talvaza.ggmsmultigym.amodule.application.report.referralReport.activity.ReferredReport;
import com.talvaza.ggmsmultigym.amodule.application.report.saleReport.SaleReportActivity;
import com.talvaza.ggmsmultigym.amodule.application.report.stockReport.StockReportActivity;
import com.talvaza.ggmsmultigym.amodule.application.report.stockpl.StockPLReport;
import com.talvaza.ggmsmultigym.amodule.application.report.taxReport.activity.TaxReport;
import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.activity.TodayEvent;
import com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.activity.TrainerPtReport;
import com.talvaza.ggmsmultigym.amodule.application.report.transactionReport.activity.TransactionReport;
import com.talvaza.ggmsmultigym.amodule.application.role.activity.ManageRole;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.add.AddAttendanceSal;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today.TodayAttendanceSal;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.view.ViewAttendance;
import com.talvaza.ggmsmultigym.amodule.application.salary.calculation.SalaryCalculation;
import com.talvaza.ggmsmultigym.amodule.application.salary.salarylog.SalaryLogs;
import com.talvaza.ggmsmultigym.amodule.application.salary.slab.ManageSalarySlab;
import com.talvaza.ggmsmultigym.amodule.application.salary.structure.ManageSalaryStructure;
import com.talvaza.ggmsmultigym.amodule.application.scheduling.ManageClass;
import com.talvaza.ggmsmultigym.amodule.application.sms.activity.SmsHistory;
import com.talvaza.ggmsmultigym.amodule.application.smstemplate.activity.ManageSMSTemplate;
import com.talvaza.ggmsmultigym.amodule.application.subscription.Subscription;
import com.talvaza.ggmsmultigym.amodule.application.taxmgt.activity.TaxManagment;
import com.talvaza.ggmsmultigym.amodule.application.unit.activity.UnitManage;
import com.talvaza.ggmsmultigym.amodule.application.userLog.activity.ULogHistory;
import com.talvaza.ggmsmultigym.amodule.application.usermgt.activity.UserManagment;
import com.talvaza.ggmsmultigym.amodule.application.whatsapp.WhatsAppLog;
import com.talvaza.ggmsmultigym.amodule.application.chat.activity.ChatHistory;
import com.talvaza.ggmsmultigym.amodule.website.activity.WDashboard;
import com.talvaza.ggmsmultigym.theme.select.ThemeAdapter;
import com.talvaza.ggmsmultigym.theme.select.ThemeAdapter.OnThemeSelectListener;
import com.talvaza.ggmsmultigym.theme.select.ThemeItem;
import com.talvaza.ggmsmultigym.common.lists.dashboard.tiles.DashboardAdapter;
import com.talvaza.ggmsmultigym.common.lists.dashboard.tiles.DashboardItem;
import com.talvaza.ggmsmultigym.member.search.MemberRecord;
import com.talvaza.ggmsmultigym.member.search.MemberSearchAdapter;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.CustomTypefaceSpan;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.ggmsmultigym.helper.SliderImageView;
import com.talvaza.ggmsmultigym.helper.ZoomInLayoutManager;
import com.talvaza.ggmsmultigym.window.ExitActivity;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the theme adapter's selection callback. All state
 * lives in fields that the Volley callbacks read and change later on the main thread, so a field
 * can change between a request being sent and its answer arriving.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnThemeSelectListener {
    //Navigation Drawer
    private DrawerLayout drawerLayout;
    /**
     * Bound in onCreate; the toolbar click handler and the drawer slide listener both use it.
     */
    private NavigationView navigationView;
    /**
     * Drawer header views, filled once in onCreate from the stored user name, email and gym id.
     */
    TextView navUserName, navUserEmail, navGymIdText;
    /**
     * Holds a round one-letter avatar built in onCreate from the user or gym name.
     */
    ImageView navUserImage;
    /**
     * Tapping the header profile area only closes the drawer.
     */
    RelativeLayout navProfileLayout;

    /**
     * Shown only while the drawer is partly or fully open, and hidden again when it closes.
     */
    private TextView labelText;
    /**
     * The main content view, which the drawer slide listener scales and shifts sideways as the
     * drawer opens.
     */
    private View contentView;

    //Toolbar
    Toolbar toolbar;
    /**
     * Toolbar title, set to gymName in onCreate and again on each applyPermissions run.
     */
    TextView appNameText;
    /**
     * Toolbar actions: the logout icon is always wired, and the add-member icon is shown only with
     * the ",add_member," permission.
     */
    ImageView logoutIcon, addMemberIcon;


    //dashboard
    RecyclerView dashRecycler;
    /**
     * Replaced by a new list each time tiles are built; the adapter is recreated around it rather
     * than notified.
     */
    List<DashboardItem> dashItems;
    /**
     * Recreated together with dashItems, so it never outlives one tile build.
     */
    DashboardAdapter dashAdapter;
    //Slider
    SliderLayout topSlider;
    /**
     * Header texts over the slider; every slider page event replays their fade and bounce
     * animations.
     */
    TextView topText, secondText;
    /**
     * Opens the slider management screen and is visible only with the ",edit_slider," permission.
     */
    ImageView sliderSettingIcon;
    /**
     * Loaded once in onCreate and reused for every replay of the header text animations.
     */
    Animation fadeInAnim, bounceAnim;
    /**
     * Reassigned to a new one-entry map for each server slide, so after loading it holds only the
     * last slide added.
     */
    HashMap<String, String> sliderImages = new HashMap<String, String>();
    //Process
    LinearLayout dashLayout;
    /**
     * The dashboard spinner; the slider error path also hides it, while searchMembers uses its own
     * local bar of the same name.
     */
    ProgressBar progressBar;

    /**
     * The scroll listener in onCreate hides or shows fabMenu only while this value is above 1.
     */
    int scrollCount = 0;


    /**
     * Session values from "appSession". onCreate reads them, and applyPermissions reads them again
     * after a refresh. permissions holds comma-wrapped keys, so a check for ",home," cannot match
     * a longer key that merely contains "home".
     */
    String username, permissions, baseUrl, gymUrl, gymId, gymName, webBaseUrl, gymExpiry, multiGym;
    /**
     * Today's date as yyyy-MM-dd, set in onCreate. An empty value makes isBeforeDate return false,
     * so the gym would count as not expired.
     */
    String today = "";

    //Dashboard
    String liveMemberCount, totalMemberCount, expiredMemberCount, expiring1To3Count, expiring4To7Count, expiring8To15Count, totalCollection, dueAmount, dueReminder, birthdayCount,
            anniversaryCount, followupCount, checkinCount, weekCollection, monthCollection, yearCollection
            , totalEnquiry, totalExpense;

    //Credits...
    RelativeLayout smsCreditLayout, whatsappCreditLayout;
    /**
     * One sheet field shared by the SMS and WhatsApp credit sheets; each sheet's buttons dismiss
     * whichever sheet was created last.
     */
    BottomSheetDialog creditSheet;
    /**
     * onCreate sets these from the "appDash" cache with "0" as the default, and each credit sheet
     * reloads them from the same cache when opened.
     */
    String smsCredit, smsLeft, smsUsed, whatsappCredit, whatsappLeft, whatsappUsed;
    /**
     * Slider mode saved in "appDash" ("", "mng" or "def"). loadSliderImages uses it to choose
     * which part of the server list to show.
     */
    String sliderType = "";
    /**
     * Bound only inside the credit sheets, so they refer to the views of the sheet inflated last.
     */
    TextView smsCreditText, smsLeftText, smsUsedText, whatsappCreditText, whatsappLeftText, whatsappUsedText;
    /**
     * Badges over the toolbar credit icons that show the remaining message count.
     */
    TextView smsBadgeText, whatsappBadgeTextView;


    /**
     * True when the gym's expiry date is today or earlier. Almost every drawer item and toolbar
     * action, and every dashboard tile (DashboardAdapter), checks it and shows the contact dialog
     * instead of opening a screen.
     */
    public boolean isExpired;


    //theme select

    String appVersion;
    /**
     * The four theme choices built by setupThemeList each time the picker opens.
     */
    List<ThemeItem> themeItems;
    /**
     * Receives this activity as its selection listener, so onThemeSelected updates themeIndex.
     */
    ThemeAdapter themeAdapter;
    /**
     * Horizontal layout manager for the theme list, created anew for each picker dialog.
     */
    ZoomInLayoutManager zoomLayoutManager;
    /**
     * Index of the theme picked in the open dialog. It stays 0 (the default theme) if OK is
     * pressed before any pick.
     */
    int themeIndex = 0;

    //Menu

    Menu navMenu;
    /**
     * versionMenuItem shows the app version and opens the store listing; manageGymMenuItem carries
     * the gym name as its title and, for multi-gym users, an icon action view.
     */
    MenuItem versionMenuItem, manageGymMenuItem;


    /**
     * Shown when there is no network at startup or when a dashboard request fails offline; its
     * button calls fetchUserPermissions again.
     */
    LinearLayout noInternetLayout;
    /**
     * Retries the whole refresh chain, not only the dashboard request.
     */
    Button retryButton;
    /**
     * A pull runs fetchUserPermissions and clears the refresh spinner at once, leaving the
     * dashboard progress bar to show the load.
     */
    SwipeRefreshLayout swipeRefresh;


    /**
     * fabMenu opens the gym switcher and is shown only for users with access to more than one gym;
     * fabSearch opens the member search sheet.
     */
    FloatingActionButton fabMenu, fabSearch;

    /**
     * Tracks whether the gym-switch FAB is rotated open; toggleFabMenu flips it and the switcher's
     * cancel button resets it.
     */
    private Boolean isFabOpen = false;

    /**
     * Only ever cleared, for single-gym accounts.
     */
    String accessOrgId;
    /**
     * Multi-gym access values from the session. selectedOrgId is either one gym id or a value
     * starting with "all&org_ids=", which the screen checks with contains("all").
     */
    String accessGymId = "", accessGymName = "", selectedOrgId = "";

    /**
     * Rotations played on fabMenu when the gym switcher opens or closes.
     */
    private Animation rotateForwardAnim, rotateBackwardAnim;


    /**
     * The list in the gym switcher sheet, filled by GymListLoader.
     */
    RecyclerView gymRecycler;

    /**
     * A new dialog is created each time a sheet opens, and the field points to the latest one so
     * its buttons can dismiss it.
     */
    BottomSheetDialog gymSheet, searchSheet;

    /**
     * Null unless the session has multi-gym set to "1". onCreate fills it with non-empty ids and
     * fetchUserPermissions with numeric ids only.
     */
    ArrayList<String> gymIds;

    /**
     * currentMonth is zero-based, as Calendar.MONTH is, which matches the index getMonthName
     * expects.
     */
    int currentYear, currentMonth;

    //Universal member search

    List<MemberRecord> memberSearchResults;
    /**
     * Rebuilt on each search result, with the fresh result list.
     */
    MemberSearchAdapter memberSearchAdapter;

    /**
     * The stored "cPassword" value; fetchUserPermissions logs out when the server's "ukey" differs
     * from it, ignoring case.
     */
    String currentPassword = "";

    /**
     * Loads the font from assets and wraps the whole title in one span. The typeface is created
     * again on every call, once per menu and submenu item.
     */
    private void applyMenuFont(MenuItem item) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/arimoregular.ttf");
        SpannableString spannable = new SpannableString(item.getTitle());
        spannable.setSpan(new CustomTypefaceSpan("", typeface), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(spannable);
    }

    /**
     * Returns true when the write-storage permission is already granted. Otherwise it sends a
     * request with code 30 and returns false; the user's answer arrives later in
     * onRequestPermissionsResult, not in this return value.
     */
    private boolean checkStoragePermission() {
        int eReadStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (eReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new
                    String[0]), 30);
            return false;
        }
        return true;
    }

    /**
     * Returns true when afterDate falls on or before beforeDate, both parsed as yyyy-MM-dd. Called
     * as (gymExpiry, today), an expiry date equal to today already counts as expired.
     */
    private boolean isBeforeDate(String afterDate, String beforeDate) {

        // An empty comparison date returns false without parsing, so a missing "today" never marks
        // the gym expired.
        if (beforeDate.equals("")) return false;
        boolean result = false;
        // Uses the same pattern onCreate uses to format today, so the two strings compare as dates
        // and not as text.
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date afDate = sdformat.parse(afterDate);
            Date bfDate = sdformat.parse(beforeDate);
            // The equals test makes the check inclusive; before() alone would treat the expiry day
            // itself as still valid.
            if (afDate.before(bfDate) || afDate.equals(bfDate)) {
                result = true;
            }
        } catch (ParseException e) {
            // An unparseable date, such as an empty stored gymExpiry, lands here and yields false,
            // which leaves the gym treated as not expired.
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * Searches members by the typed keyword within the current gymId. The result replaces whatever
     * list the sheet was showing. The progress bar and list swap visibility once the answer
     * arrives; an error hides both and shows a toast.
     */
    private void searchMembers(String keyword, final ProgressBar progressBar, final RecyclerView recyclerView) {

        // The spinner shows and the old list hides before the request goes out, so a stale result
        // is never visible during a new search.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // A fresh list per search, so results from an earlier keyword are not mixed into this one.
        memberSearchResults = new ArrayList<>();
        // usearch_member.php is called with GET, because a JsonArrayRequest built from a URL alone
        // uses that method.
        String memberUrl = baseUrl + "/usearch_member.php?keyword=" + keyword+"&gymid="+gymId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(memberUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {

                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Builds one MemberRecord per array element, in server order.
                        for (int i = 0; i < array.length(); i++) {
                            // The record is created before parsing, so a record that fails part
                            // way is still added with whatever fields were set before the failing
                            // key.
                            MemberRecord m = new MemberRecord();
                            try {
                                JSONObject jsonObject = array.getJSONObject(i);
                                m.setId(jsonObject.getString("id"));
                                m.setPrefixName(jsonObject.getString("prefix_name"));

                                m.setMemId(jsonObject.getString("mem_id"));
                                m.setMemberName(jsonObject.getString("member_name"));
                                m.setPlanName(jsonObject.getString("plan_name"));
                                m.setStartDate(jsonObject.getString("start_date"));
                                m.setExpiryDate(jsonObject.getString("expiry_date"));

                                // cell_phone is optional in the answer, and a missing one becomes
                                // an empty string instead of throwing.
                                if (jsonObject.has("cell_phone")) {
                                    m.setCellPhone(jsonObject.getString("cell_phone"));
                                } else m.setCellPhone("");
                            } catch (JSONException e) {
                                // A missing required key such as plan_name stops filling this
                                // record, but the loop goes on to the next element.
                                e.printStackTrace();
                            }
                            // The record is added even after a parse failure, so the list length
                            // always equals the array length.
                            memberSearchResults.add(m);
                        }
                        // The adapter is recreated instead of notified, because
                        // memberSearchResults now points to a new list.
                        memberSearchAdapter = new MemberSearchAdapter(MainActivity.this, memberSearchResults);
                        recyclerView.setAdapter(memberSearchAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, including a timeout or a server error, shows the same
                // no-member toast and leaves both the spinner and the list hidden.
                Toast.makeText(MainActivity.this, "Sorry! No Member Found", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        // Each attempt may wait up to 500000 ms (500 s). retry() rethrows the error, so Volley
        // never resends the request and the first failure goes straight to the error listener.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The timeout Volley applies to each attempt of this request.
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                // Rethrowing here ends the request on the first timeout or auth failure, instead
                // of letting it retry.
                throw volleyError;
            }

            @Override
            public int getCurrentRetryCount() {
                // Only reported to Volley; since retry() always throws, no second attempt happens
                // whatever this returns.
                return 500000;
            }
        });
        // The request runs off the main thread, and its listeners are called back on the main
        // thread once the answer arrives.
        VolleyQueue.get(this).add(jsonArrayRequest);
    }

    /**
     * Builds the message text, colours each support number in it blue, and offers a button that
     * dials the first number. Expired gyms see this dialog instead of most screens.
     */
    public void showContactDialog() {
        // A new dialog on each call, so several calls in a row stack several dialogs.
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_upgrade);
        // The dialog cannot be dismissed by back or an outside tap; one of its two buttons must be
        // pressed.
        dialog.setCancelable(false);
        TextView header = (TextView) dialog.findViewById(R.id.header);
        TextView header1 = (TextView) dialog.findViewById(R.id.header1);
        TextView header3 = (TextView) dialog.findViewById(R.id.header3);

        // The numbers joined into the message; the two patterns below must match parts of this
        // text to get their colour.
        String  phoneNo = "+91-1234500001, +91-1234500002";

        // The builder holds the same text the matchers scan, so match offsets line up with builder
        // indexes.
        SpannableStringBuilder builder = new SpannableStringBuilder("For Any Help Call Us on "+phoneNo);
        // Each pattern omits the leading plus sign, so only the part after "+" is coloured.
        Pattern ptrn = Pattern.compile("91-1234500001", Pattern.CASE_INSENSITIVE);
        Pattern phoneNoPattern = Pattern.compile("91-1234500002", Pattern.CASE_INSENSITIVE);

        // Both matchers scan a separate copy of the same message, so their start and end indexes
        // apply directly to the builder.
        Matcher matcher = ptrn.matcher("For Any Help Call Us on "+phoneNo);
        Matcher matcher1 = phoneNoPattern.matcher("For Any Help Call Us on "+phoneNo);

        // Every occurrence found is coloured pure blue, rgb(0, 0, 255).
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 255)), /* Start index */matcher.start(), /* End index */matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        while (matcher1.find()) {
            builder.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 255)), /* Start index */matcher1.start(), /* End index */matcher1.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Only header3 is changed here; header and header1 are looked up but keep their layout
        // text.
        header3.setText(builder);
        // btn_cancle only closes the dialog; btn_ok closes it and opens the dialer.
        Button noBtn = (Button) dialog.findViewById(R.id.btn_cancle);
        Button yesBtn = (Button) dialog.findViewById(R.id.btn_ok);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismisses first, so the dialog is gone when the user returns from the dialer.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in and does
                // not place the call, so no call permission is needed.
                Intent dialIntent = new Intent(Intent.ACTION_VIEW);
                // Dials only the first support number, not the second.
                dialIntent.setData(Uri.parse("tel:+91-1234500001"));
                startActivity(dialIntent);
            }
        });
        dialog.show();
        // Set after show(), once the dialog window exists: full screen width, with height
        // following the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opening rotates the FAB forward and shows the gym switcher; closing only rotates it back and
     * opens nothing.
     */
    public void toggleFabMenu() {
        // The open state decides which animation plays, so this flag must stay in step with the
        // switcher sheet.
        if (isFabOpen) {
            fabMenu.startAnimation(rotateBackwardAnim);
            isFabOpen = false;
        } else {
            // The forward rotation runs at the same time as the sheet opens.
            fabMenu.startAnimation(rotateForwardAnim);
            isFabOpen = true;
            // Opens a new switcher sheet on every toggle to open, never reusing an earlier one.
            showGymSwitcher();
        }
    }

    /**
     * Builds a bottom sheet listing the user's gyms, loaded by GymListLoader into gymRecycler.
     * Choosing a gym is handled inside the loader's list, not here.
     */
    private void showGymSwitcher() {
        // Inflated with a null parent because the bottom sheet supplies the container when
        // setContentView runs.
        View view = getLayoutInflater().inflate(R.layout.btm_gym_switcher, null);
        gymRecycler = view.findViewById(R.id.rv_library);
        ProgressBar progressBar = view.findViewById(R.id.pbar);
        Button cancelBtn = view.findViewById(R.id.button_cancel);
        TextView title = view.findViewById(R.id.tv_header);

        // A vertical, non-reversed list, one gym per row.
        LinearLayoutManager mDashboardLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        gymRecycler.setLayoutManager(mDashboardLayoutManager);

        // The loader receives this activity as its context and fills the recycler in "main" mode,
        // with the progress bar shown while it loads.
        GymListLoader artsLoader = new GymListLoader(MainActivity.this);
        // Empty and null trailing arguments are passed as they stand; the loader decides what they
        // mean.
        artsLoader.loadGyms(progressBar, gymRecycler, "main", "", null);

        // Cancel closes the sheet and rotates the FAB back, keeping isFabOpen in step with what is
        // on screen.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gymSheet is read when the button is tapped, by which time it has been assigned
                // below.
                gymSheet.dismiss();
                fabMenu.startAnimation(rotateBackwardAnim);
                isFabOpen = false;
            }
        });

        // Created after the listeners are wired; the listeners read the field only when clicked,
        // so this order works.
        gymSheet = new BottomSheetDialog(MainActivity.this);
        gymSheet.setContentView(view);
        // A tap outside or a back press also closes the sheet.
        gymSheet.setCancelable(true);
        gymSheet.show();

    }

    /**
     * Opens a search sheet where the user types a number and sees matching members of the current
     * gym.
     */
    private void showUniversalSearch() {

        // The sheet layout holds the input, the result list, a spinner and two buttons.
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_universal_search, null);
        final EditText mobileField = (EditText) view.findViewById(R.id.etMobile);
        Button closeView = (Button) view.findViewById(R.id.button_close);
        Button okView = (Button) view.findViewById(R.id.button_ok);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbar);
        // The spinner stays hidden until a search starts; searchMembers toggles it from then on.
        progressBar.setVisibility(View.GONE);

        // Passed to searchMembers, which sets a new adapter on it for every result.
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvMembers);

        // Close only dismisses the sheet; a request still in flight will fill the hidden list.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchSheet.dismiss();
            }
        });

        // Each tap sends a new search, and an earlier answer still in flight may arrive after a
        // later one.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimmed, so spaces around the number do not count toward the length.
                String number = mobileField.getText().toString().trim();
                // At least six characters are needed: "12345" is rejected, "123456" is searched.
                // Only the length is checked, so letters also pass.
                if (number.length() > 5) {
                    searchMembers(number,progressBar, recyclerView);
                } else {
                    Toast.makeText(MainActivity.this, "Mobile number is not valid", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses BottomDialogStyle, unlike the other sheets, which use the default style.
        searchSheet = new BottomSheetDialog(MainActivity.this, R.style.BottomDialogStyle);
        searchSheet.setContentView(view);
        searchSheet.setCancelable(true);
        searchSheet.show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which the next line treats as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The null check comes first so isConnected is never called on a missing network.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    //==================================== SMS  creadit Start =========================
    private void showSmsCreditSheet(){
        // Shows the SMS credit figures cached in "appDash", not fresh server values; they are as
        // new as the last successful dashboard load.
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_smsct, null);
        smsCreditText = (TextView)view.findViewById(R.id.tv_creditmsg) ;
        smsLeftText = (TextView)view.findViewById(R.id.tv_leftmsg) ;
        smsUsedText = (TextView)view.findViewById(R.id.tv_usedmsg) ;
        // loadDashboard writes these keys only when the server sends a real value, so an earlier
        // figure stays if the server sends nothing.
        SharedPreferences myPrefs = getSharedPreferences("appDash", MODE_PRIVATE);
        // Defaults to "0" when no dashboard load has stored a value yet.
        smsCredit = myPrefs.getString("dcrd_msg", "0");
        smsLeft = myPrefs.getString("dlft_msg", "0");
        smsUsed = myPrefs.getString("dusd_msg", "0");

        // The three figures are shown as stored, with no number formatting.
        smsCreditText.setText(smsCredit);
        smsLeftText.setText(smsLeft);
        smsUsedText.setText(smsUsed);

        View viewLog = view.findViewById(R.id.button_viewLog);
        viewLog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the SMS log needs ",sms_history,"; without it a toast explains that
                // permission is required and the sheet stays open.
                if (permissions.contains(",sms_history,")) {
                    creditSheet.dismiss();
                    Intent intent = new Intent(getBaseContext(), SmsHistory.class);
                    startActivity(intent);
                }
                else  Toast.makeText(MainActivity.this, getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
            }
        });

        // OK only closes the sheet.
        View bok = view.findViewById(R.id.button_ok) ;
        bok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                creditSheet.dismiss();

            }
        });
        // Stored in the shared creditSheet field so the buttons above can dismiss it.
        creditSheet = new BottomSheetDialog(MainActivity.this);
        creditSheet.setContentView(view);
        creditSheet.show();
    }

    /**
     * Same flow as the SMS sheet, but reading the WhatsApp credit keys, those with "_w_" in their
     * names.
     */
    private void showWhatsappCreditSheet(){
        // A separate layout with its own ids for the three figures.
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_whatsappct, null);
        whatsappCreditText = (TextView)view.findViewById(R.id.tv_w_creditmsg) ;
        whatsappLeftText = (TextView)view.findViewById(R.id.tv_w_leftmsg) ;
        whatsappUsedText = (TextView)view.findViewById(R.id.tv_w_usedmsg) ;
        // The same "appDash" cache written by loadDashboard.
        SharedPreferences myPrefs = getSharedPreferences("appDash", MODE_PRIVATE);
        // Each of the three WhatsApp figures defaults to "0" when nothing is cached.
        whatsappCredit = myPrefs.getString("dcrd_w_msg", "0");
        whatsappLeft = myPrefs.getString("dlft_w_msg", "0");
        whatsappUsed = myPrefs.getString("dusd_w_msg", "0");

        whatsappCreditText.setText(whatsappCredit);
        whatsappLeftText.setText(whatsappLeft);
        whatsappUsedText.setText(whatsappUsed);

        View viewLog = view.findViewById(R.id.button_viewLog);
        viewLog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The WhatsApp log is gated by the same ",sms_history," permission as the SMS log.
                if (permissions.contains(",sms_history,")) {
                    creditSheet.dismiss();
                    Intent intent = new Intent(getBaseContext(), WhatsAppLog.class);
                    startActivity(intent);
                }
                else  Toast.makeText(MainActivity.this, getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
            }
        });

        View bok = view.findViewById(R.id.button_ok) ;
        bok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                creditSheet.dismiss();

            }
        });
        // Replaces any earlier credit sheet in the shared field.
        creditSheet = new BottomSheetDialog(MainActivity.this);
        creditSheet.setContentView(view);
        creditSheet.show();
    }
    //==================================== SMS creadit End...... =========================


    private void applyPermissions(final String fetchFrom) {
        // Rereads the session and sets the menu, toolbar and grid to match the permissions. When
        // called with an empty fetchFrom it then reloads the dashboard, and in every case it
        // recomputes the expiry state.
        SharedPreferences myPrefs = getSharedPreferences("appSession", MODE_PRIVATE);
        // Re-read here because fetchUserPermissions has just written new values. apply() updates
        // the in-memory preferences at once, so these reads see them.
        username = myPrefs.getString("uniqe_username", "");
        permissions = myPrefs.getString("userPermission", "");
        baseUrl = myPrefs.getString("userBaseUrl", "");
        gymUrl = myPrefs.getString("userGymUrl", "");
        gymId = myPrefs.getString("gymSubsID", "");
        gymName = myPrefs.getString("gymName", "");
        webBaseUrl = myPrefs.getString("webBaseUrl", "");
        gymExpiry = myPrefs.getString("gymExpiry", "");
        multiGym = myPrefs.getString("gymMultiple", "");
        myPrefs.getString("gymCount", "");
        // Reassigns the multi-gym fields from the session, which may have been reset to "All Gyms"
        // during the permission fetch.
        accessGymId = myPrefs.getString("access_gymid", "");
        accessGymName = myPrefs.getString("access_gymName", "");
        selectedOrgId = myPrefs.getString("selectedorgId", "");
        myPrefs.getString("isMultipleAccess", "");


        // The title is refreshed because the permission fetch may have changed gymName, for
        // example to "All Gyms".
        manageGymMenuItem.setTitle(gymName);
        appNameText.setText(gymName);
        topText.setText(gymName);
        // Three columns for the full tile set, one column for the single "No Access" tile shown
        // without ",home,".
        if (permissions.contains(",home,")) {
            dashRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        } else dashRecycler.setLayoutManager(new GridLayoutManager(this, 1));

        // Matching ",key," with the commas is what stops a key from matching a longer key that
        // contains it.
        if (permissions.contains(",edit_slider,")) {
            sliderSettingIcon.setVisibility(View.VISIBLE);
        } else {
            sliderSettingIcon.setVisibility(View.GONE);
        }
        if (permissions.contains(",add_member,")) {
            addMemberIcon.setVisibility(View.VISIBLE);
        } else {
            addMemberIcon.setVisibility(View.GONE);
        }

        // Both credit icons share the ",sms_master," permission; loadDashboard may then hide
        // either one again if its credit is zero.
        if (permissions.contains(",sms_master,")) {
            smsCreditLayout.setVisibility(View.VISIBLE);
            whatsappCreditLayout.setVisibility(View.VISIBLE);
        } else {
            smsCreditLayout.setVisibility(View.GONE);
            whatsappCreditLayout.setVisibility(View.GONE);
        }

        // Each single item follows one permission key: shown when the key is present, hidden
        // otherwise.
        if (permissions.contains(",org_details,")) {
            navMenu.findItem(R.id.nav_orgDetails).setVisible(true);
        } else navMenu.findItem(R.id.nav_orgDetails).setVisible(false);

        if (permissions.contains(",subscription,")) {
            navMenu.findItem(R.id.nav_subscription).setVisible(true);
        } else navMenu.findItem(R.id.nav_subscription).setVisible(false);

        if (permissions.contains(",manage_user,")) {
            navMenu.findItem(R.id.nav_usermgt).setVisible(true);
        } else navMenu.findItem(R.id.nav_usermgt).setVisible(false);

        if (permissions.contains(",manage_plan,")) {
            navMenu.findItem(R.id.nav_planmgt).setVisible(true);
        } else navMenu.findItem(R.id.nav_planmgt).setVisible(false);

        if (permissions.contains(",user_log,")) {
            navMenu.findItem(R.id.nav_userlog).setVisible(true);
        } else navMenu.findItem(R.id.nav_userlog).setVisible(false);

        // Freebies appear only in builds whose package name contains the checked substring, and
        // then only with ",freebies,".
        if (getPackageName().contains("olympia")) {
            if (permissions.contains(",freebies,")) {
                navMenu.findItem(R.id.nav_freebies).setVisible(true);
            } else navMenu.findItem(R.id.nav_freebies).setVisible(false);
        } else navMenu.findItem(R.id.nav_freebies).setVisible(false);

        if (permissions.contains(",manage_role,")) {
            navMenu.findItem(R.id.nav_role).setVisible(true);
        } else navMenu.findItem(R.id.nav_role).setVisible(false);

        if (permissions.contains(",qr_code,")) {
            navMenu.findItem(R.id.nav_genQr).setVisible(true);
        } else navMenu.findItem(R.id.nav_genQr).setVisible(false);

        if (permissions.contains(",manage_tax,")) {
            navMenu.findItem(R.id.nav_taxmgt).setVisible(true);
        } else navMenu.findItem(R.id.nav_taxmgt).setVisible(false);
        if (permissions.contains(",manage_batch,")) {
            navMenu.findItem(R.id.nav_batchmgt).setVisible(true);
        } else navMenu.findItem(R.id.nav_batchmgt).setVisible(false);
        if (permissions.contains(",manage_customer_cate,")) {
            navMenu.findItem(R.id.nav_cust).setVisible(true);
        } else navMenu.findItem(R.id.nav_cust).setVisible(false);
        if (permissions.contains(",manage_workout_cate,")) {
            navMenu.findItem(R.id.nav_execat).setVisible(true);
        } else navMenu.findItem(R.id.nav_execat).setVisible(false);
        if (permissions.contains(",manage_inquiry_type,")) {
            navMenu.findItem(R.id.nav_enqtype).setVisible(true);
        } else navMenu.findItem(R.id.nav_enqtype).setVisible(false);
        // setGroupVisible shows or hides every item of the group at once.
        if (permissions.contains(",manage_enquiry,")) {
            navMenu.setGroupVisible(R.id.group_enq, true);
        } else navMenu.setGroupVisible(R.id.group_enq, false);
        if (permissions.contains(",view_exp,")) {
            navMenu.setGroupVisible(R.id.gp_expense, true);
        } else navMenu.setGroupVisible(R.id.gp_expense, false);
        if (permissions.contains(",manage_scheduling,")) {
            navMenu.setGroupVisible(R.id.group_class, true);
        } else navMenu.setGroupVisible(R.id.group_class, false);

        if (permissions.contains(",manage_invoice,")) {
            navMenu.findItem(R.id.nav_mgmtinv).setVisible(true);
        } else navMenu.findItem(R.id.nav_mgmtinv).setVisible(false);

        if (permissions.contains(",manage_receipt,")) {
            navMenu.findItem(R.id.nav_mgmtrecpt).setVisible(true);
        } else navMenu.findItem(R.id.nav_mgmtrecpt).setVisible(false);
        if (permissions.contains(",view_managemeasur,")) {
            navMenu.setGroupVisible(R.id.group_measure, true);
        } else navMenu.setGroupVisible(R.id.group_measure, false);
        if (permissions.contains(",freez_req,")) {
            navMenu.findItem(R.id.nav_freezreq).setVisible(true);
        } else navMenu.findItem(R.id.nav_freezreq).setVisible(false);

        // The group shows if either key is present, and each of its items then follows its own
        // key, so a user with only ",membership," sees the group without the add item.
        if (permissions.contains(",add_member,") || permissions.contains(",membership,")) {
            navMenu.setGroupVisible(R.id.group_membership, true);
            if (permissions.contains(",add_member,")) {
                navMenu.findItem(R.id.nav_memberadd).setVisible(true);
            } else navMenu.findItem(R.id.nav_memberadd).setVisible(false);

            if (permissions.contains(",membership,")) {
                navMenu.findItem(R.id.nav_membermgt).setVisible(true);
            } else navMenu.findItem(R.id.nav_membermgt).setVisible(false);

        } else navMenu.setGroupVisible(R.id.group_membership, false);

        // Same group rule: the group shows if either SMS key is present, then each item follows
        // its own key.
        if (permissions.contains(",sms_template,") || permissions.contains(",sms_history,")) {
            navMenu.setGroupVisible(R.id.group_sms, true);
            if (permissions.contains(",sms_template,")) {
                navMenu.findItem(R.id.nav_smstemplate).setVisible(true);
            } else navMenu.findItem(R.id.nav_smstemplate).setVisible(false);

            if (permissions.contains(",sms_history,")) {
                navMenu.findItem(R.id.nav_smshistory).setVisible(true);
            } else navMenu.findItem(R.id.nav_smshistory).setVisible(false);

        } else navMenu.setGroupVisible(R.id.group_sms, false);

        // The diet group shows with either diet key; each item then checks its own.
        if (permissions.contains(",view_diet,") || permissions.contains(",view_assdiet,")) {
            navMenu.setGroupVisible(R.id.group_diet, true);
            if (permissions.contains(",view_diet,")) {
                navMenu.findItem(R.id.nav_dietmgt).setVisible(true);
            } else navMenu.findItem(R.id.nav_dietmgt).setVisible(false);
            if (permissions.contains(",view_assdiet,")) {
                navMenu.findItem(R.id.nav_assigndiet).setVisible(true);
            } else navMenu.findItem(R.id.nav_assigndiet).setVisible(false);
        } else navMenu.setGroupVisible(R.id.group_diet, false);

        // The workout group shows with either key; each item then checks its own.
        if (permissions.contains(",view_workout,") || permissions.contains(",view_assworkout,")) {
            navMenu.setGroupVisible(R.id.group_exercise, true);
            if (permissions.contains(",view_workout,")) {
                navMenu.findItem(R.id.nav_excercisemgt).setVisible(true);
            } else navMenu.findItem(R.id.nav_excercisemgt).setVisible(false);
            if (permissions.contains(",view_assworkout,")) {
                navMenu.findItem(R.id.nav_assignexcersice).setVisible(true);
            } else navMenu.findItem(R.id.nav_assignexcersice).setVisible(false);
        } else navMenu.setGroupVisible(R.id.group_exercise, false);

        // Any one of three attendance keys shows the group; each of the three items then follows
        // its own key.
        if (permissions.contains(",view_allattendance,") || permissions.contains(",add_mattendance,") || permissions.contains(",self_attend,")) {
            navMenu.setGroupVisible(R.id.group_attendance, true);
            if (permissions.contains(",view_allattendance,")) {
                navMenu.findItem(R.id.nav_viewAttandance).setVisible(true);
            } else navMenu.findItem(R.id.nav_viewAttandance).setVisible(false);
            if (permissions.contains(",add_mattendance,")) {
                navMenu.findItem(R.id.nav_addAttandance).setVisible(true);
            } else navMenu.findItem(R.id.nav_addAttandance).setVisible(false);
            if (permissions.contains(",self_attend,")) {
                navMenu.findItem(R.id.nav_selfAtt).setVisible(true);
            } else navMenu.findItem(R.id.nav_selfAtt).setVisible(false);
        } else navMenu.setGroupVisible(R.id.group_attendance, false);

        // Any of twelve keys shows the report group. With only ",report," the group shows but the
        // eleven items set below are all hidden; group items not set here keep their menu
        // defaults.
        if (permissions.contains(",report,") || permissions.contains(",all_memberereport,") || permissions.contains(",mem_trans,")
                || permissions.contains(",today_event,") || permissions.contains(",collection_report,") || permissions.contains(",join_member,")
                || permissions.contains(",tax_report,") || permissions.contains(",referred_report,") || permissions.contains(",promo_events,")
                || permissions.contains(",trainer_ptreport,") || permissions.contains(",plan_report,") || permissions.contains(",batch_report,")) {
            navMenu.setGroupVisible(R.id.group_report, true);
            if (permissions.contains(",all_memberereport,")) {
                navMenu.findItem(R.id.nav_export_mem_data).setVisible(true);
            } else navMenu.findItem(R.id.nav_export_mem_data).setVisible(false);
            if (permissions.contains(",mem_trans,")) {
                navMenu.findItem(R.id.nav_mem_trans).setVisible(true);
            } else navMenu.findItem(R.id.nav_mem_trans).setVisible(false);
            if (permissions.contains(",today_event,")) {
                navMenu.findItem(R.id.nav_tdy_event).setVisible(true);
            } else navMenu.findItem(R.id.nav_tdy_event).setVisible(false);
            if (permissions.contains(",collection_report,")) {
                navMenu.findItem(R.id.nav_graph).setVisible(true);
            } else navMenu.findItem(R.id.nav_graph).setVisible(false);
            if (permissions.contains(",join_member,")) {
                navMenu.findItem(R.id.nav_jn_member).setVisible(true);
            } else navMenu.findItem(R.id.nav_jn_member).setVisible(false);
            if (permissions.contains(",tax_report,")) {
                navMenu.findItem(R.id.nav_tax_report).setVisible(true);
            } else navMenu.findItem(R.id.nav_tax_report).setVisible(false);
            if (permissions.contains(",referred_report,")) {
                navMenu.findItem(R.id.nav_mem_referred).setVisible(true);
            } else navMenu.findItem(R.id.nav_mem_referred).setVisible(false);
            if (permissions.contains(",promo_events,")) {
                navMenu.findItem(R.id.nav_pro_event).setVisible(true);
            } else navMenu.findItem(R.id.nav_pro_event).setVisible(false);
            if (permissions.contains(",trainer_ptreport,")) {
                navMenu.findItem(R.id.nav_pt_trainer).setVisible(true);
            } else navMenu.findItem(R.id.nav_pt_trainer).setVisible(false);
            if (permissions.contains(",plan_report,")) {
                navMenu.findItem(R.id.nav_plan_report).setVisible(true);
            } else navMenu.findItem(R.id.nav_plan_report).setVisible(false);
            if (permissions.contains(",batch_report,")) {
                navMenu.findItem(R.id.nav_batch_report).setVisible(true);
            } else navMenu.findItem(R.id.nav_batch_report).setVisible(false);
        } else navMenu.setGroupVisible(R.id.group_report, false);

        // Unlike the other groups, the salary group needs its own key, ",salary_module,", before
        // any of its items are considered.
        if (permissions.contains(",salary_module,")){
            navMenu.setGroupVisible(R.id.group_salary,true);

            // The salary slab item is not toggled in this block; it keeps its menu default
            // whenever the group is visible.
            if (permissions.contains(",manage_salarystru,")){  navMenu.findItem(R.id.nav_sStructure).setVisible(true);}
            else navMenu.findItem(R.id.nav_sStructure).setVisible(false);
            if (permissions.contains(",add_sattendance,")){  navMenu.findItem(R.id.nav_addSalaryAttendance).setVisible(true);}
            else navMenu.findItem(R.id.nav_addSalaryAttendance).setVisible(false);
            if (permissions.contains(",tday_sattendance,")){  navMenu.findItem(R.id.nav_todaySalaryAttendance).setVisible(true);}
            else navMenu.findItem(R.id.nav_todaySalaryAttendance).setVisible(false);
            if (permissions.contains(",view_sattendance,")){  navMenu.findItem(R.id.nav_viewSalaryAttendance).setVisible(true);}
            else navMenu.findItem(R.id.nav_viewSalaryAttendance).setVisible(false);
            if (permissions.contains(",generate_salary,")){  navMenu.findItem(R.id.nav_sCalculation).setVisible(true);}
            else navMenu.findItem(R.id.nav_sCalculation).setVisible(false);
            if (permissions.contains(",salary_logs,")){  navMenu.findItem(R.id.nav_sLogs).setVisible(true);}
            else navMenu.findItem(R.id.nav_sLogs).setVisible(false);

        }else navMenu.setGroupVisible(R.id.group_salary,false);


        // The website item appears only when a website base URL is stored in the session.
        if (webBaseUrl.equals("")) {
            navMenu.findItem(R.id.nav_website).setVisible(false);
        } else navMenu.findItem(R.id.nav_website).setVisible(true);


        // onCreate passes "home", so startup skips the network load and uses cached tiles; the
        // refresh path passes "" and reloads.
        if (fetchFrom.equals("")) loadDashboard();


        // Recomputed because the permission fetch may have stored a new expiry date.
        isExpired = isBeforeDate(gymExpiry, today);

        // The contact dialog shows on every run while expired: at startup and after every refresh.
        if (isExpired) showContactDialog();
    }

    /**
     * Replaces any earlier alarm for AlarmReceiver with one that repeats every four hours from
     * 02:00 today. onCreate calls it only when the session holds both ",home," and
     * ",today_event,".
     */
    private void scheduleBirthdayAlarm() {
        Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
        // A fixed request code, so cancel finds the alarm set on an earlier creation.
        int requestCode = 0;
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions. The same intent
        // and request code give back a matching PendingIntent that cancel can use.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first means a new startup does not add a second alarm beside the old one.
        alarmManager.cancel(pendingIntent);

        // Starts from the current time, so seconds and milliseconds keep their present values.
        Calendar calendar = Calendar.getInstance();
        // Sets the hour to 2 and the minute to 0 of today. When 02:00 has already passed, the
        // start time lies in the past, and AlarmManager fires the first alarm right away.
        calendar.set(Calendar.HOUR_OF_DAY, 2);
        calendar.set(Calendar.MINUTE, 0);

        // The interval is 4 × 3,600,000 ms = 14,400,000 ms. RTC_WAKEUP lets the alarm wake the
        // device from sleep.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR * 4, pendingIntent);
    }

    /**
     * Fetches the dashboard figures, caches them in "appDash", builds the tiles and sets the
     * credit badges. Its callbacks run on the main thread once the answer comes back.
     */
    private void loadDashboard() {
        // The dashboard is hidden and the spinner shown until an answer arrives.
        noInternetLayout.setVisibility(View.GONE);
        dashLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // With several gyms, org_id carries the "all&org_ids=" value, so the URL ends like
        // "&org_id=all&org_ids=,12,15," and the server also receives an org_ids parameter.
        String dashboardUrl = baseUrl + "/dashboard.php?gymid=" + gymId + "&org_id=" + selectedOrgId;
        // Method 1 is POST in Volley, but the body is empty; all parameters travel in the URL.
        Request<String> stringRequest = new StringRequest(1, dashboardUrl, new Response.Listener<String>() {
            @Override
             public void onResponse(String response) {
                // The spinner hides and the layout shows as soon as any answer arrives, even one
                // that then fails to parse.
                progressBar.setVisibility(View.GONE);
                dashLayout.setVisibility(View.VISIBLE);

                // The parser turns the raw answer into the JSONObject read below.
                JsonResponseParser responseParser = new JsonResponseParser(response);
                JSONObject object = responseParser.getJsonObject();
                try {
                    // A missing "error" key, like any missing key below, throws JSONException and
                    // skips the rest of the update.
                    String error = object.getString("error");
                    // Only the exact string "false" counts as success.
                    if (error.equals("false")) {
                        // These locals share names with the fields, so the fields keep the cached
                        // values read in onCreate while the tiles here use the fresh ones.
                        String liveMemberCount = object.getString("live_member");
                        String totalMemberCount = object.getString("total_member");
                        String expiredMemberCount = object.getString("expired_member");
                        String expiring1To3Count = object.getString("mem_exp_1_3");
                        String expiring4To7Count = object.getString("mem_exp_4_7");
                        String expiring8To15Count = object.getString("mem_exp_8_15");
                        String totalCollection = object.getString("total_collection");
                        String dueAmount = object.getString("due_amount");
                        String dueReminder = object.getString("due_amount_reminder");
                        String birthdayCount = object.getString("birthdays");
                        String anniversaryCount = object.getString("anniversarys");
                        String followupCount = object.getString("followup");
                        String checkinCount = object.getString("checkin");
                        // These five values are thrown away, but each key must still be present,
                        // since getString throws when one is missing and aborts the whole update.
                        object.getString("member_vip");
                        object.getString("member_pt");
                        object.getString("member_groupx");
                        object.getString("pt_expired");
                        object.getString("group_expired");
                        // The trainer count is cached but never shown as a tile.
                        String totalTrainer = object.getString("trainer");
                        String weekCollection = object.getString("mem_col_7day");
                        String monthCollection = object.getString("mem_col_month");
                        String yearCollection = object.getString("mem_col_year");
                        String totalEnquiry = object.getString("total_enquiry");
                        String totalExpense = object.getString("total_expense");
                        String smsCredit = object.getString("Credit_Message");
                        String smsLeft = object.getString("Left_Message");
                        String smsUsed = object.getString("Used_Message");
                        String whatsappCredit = object.getString("WCredit_Message");
                        String whatsappLeft = object.getString("WLeft_Message");
                        String whatsappUsed = object.getString("WUsed_Message");

                        // Cached under d-prefixed keys that onCreate reads back on the next start.
                        SharedPreferences myPrefs = getSharedPreferences("appDash", MODE_PRIVATE);
                        SharedPreferences.Editor myEditor = myPrefs.edit();
                        myEditor.putString("dlive_member", liveMemberCount);
                        myEditor.putString("dtotal_member", totalMemberCount);
                        myEditor.putString("dexpired_member", expiredMemberCount);
                        myEditor.putString("dmem_exp_1_3", expiring1To3Count);
                        myEditor.putString("dmem_exp_4_7", expiring4To7Count);
                        myEditor.putString("dmem_exp_8_15", expiring8To15Count);
                        myEditor.putString("dtotal_collection", totalCollection);
                        myEditor.putString("ddue_amount", dueAmount);
                        myEditor.putString("ddue_amount_reminder", dueReminder);
                        myEditor.putString("dbirthdays", birthdayCount);
                        myEditor.putString("danniversarys", anniversaryCount);
                        myEditor.putString("dtodayfollowup", followupCount);
                        myEditor.putString("dcheckin", checkinCount);
                        myEditor.putString("dtotal_trainer", totalTrainer);
                        myEditor.putString("d7d_collection", weekCollection);
                        myEditor.putString("dMt_collection", monthCollection);
                        myEditor.putString("dYr_collection", yearCollection);
                        myEditor.putString("dtotalenq", totalEnquiry);
                        myEditor.putString("dtotalenxpense", totalExpense);

                        // Left_org must be present too, or the update stops before the tiles are
                        // built.
                        String leftOrg = object.getString("Left_org");
                        myEditor.putString("left_org", leftOrg);

                        // Message credits are only cached when the server sends a value
                        if (!smsCredit.equals("") && !smsCredit.equals("null")) {
                            myEditor.putString("dcrd_msg", smsCredit);
                        }
                        if (!smsLeft.equals("") && !smsLeft.equals("null")) {
                            myEditor.putString("dlft_msg", smsLeft);
                        }
                        if (!smsUsed.equals("") && !smsUsed.equals("null")) {
                            myEditor.putString("dusd_msg", smsUsed);
                        }
                        if (!whatsappCredit.equals("") && !whatsappCredit.equals("null")) {
                            myEditor.putString("dcrd_w_msg", whatsappCredit);
                        }
                        if (!whatsappLeft.equals("") && !whatsappLeft.equals("null")) {
                            myEditor.putString("dlft_w_msg", whatsappLeft);
                        }
                        if (!whatsappUsed.equals("") && !whatsappUsed.equals("null")) {
                            myEditor.putString("dusd_w_msg", whatsappUsed);
                        }
                        // apply() updates memory at once and writes in the background; commit()
                        // then writes the same edits synchronously on the main thread.
                        myEditor.apply();
                        myEditor.commit();
                        // Rebuilt from scratch in the same order as buildDashboardTiles, but using
                        // the fresh locals.
                        dashItems = new ArrayList<>();
                        // Without ",home," the grid gets one "No Access" tile, whatever other keys
                        // the user holds.
                        if (permissions.contains(",home,")) {
                            //Members Dues
                            if (permissions.contains(",live_mem,")) {
                                // Each tile takes an id, an icon, a title and a value. A tile the
                                // user lacks permission for keeps its title, shows "NA" and takes
                                // id "99".
                                dashItems.add(new DashboardItem("1", R.drawable.users, "Live Members", liveMemberCount));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Live Members", "NA"));
                            }

                            if (permissions.contains(",total_member,")) {
                                dashItems.add(new DashboardItem("2", R.drawable.dash_members, "Total Members", totalMemberCount));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Members", "NA"));
                            }
                            if (permissions.contains(",t_expired,")) {
                                dashItems.add(new DashboardItem("3", R.drawable.dash_members, "Inactive Members", expiredMemberCount));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Inactive Members", "NA"));
                            }

                            // The single key ",7day_expired," gates all three expiring tiles: 1 to
                            // 3, 4 to 7 and 8 to 15 days.
                            if (permissions.contains(",7day_expired,")) {
                                dashItems.add(new DashboardItem("4", R.drawable.users, "Expiring (1-3 Days)", expiring1To3Count));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (1-3 Days)", "NA"));
                            }
                            if (permissions.contains(",7day_expired,")) {
                                dashItems.add(new DashboardItem("5", R.drawable.users, "Expiring (4-7 Days)", expiring4To7Count));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (4-7 Days)", "NA"));
                            }

                            if (permissions.contains(",7day_expired,")) {
                                dashItems.add(new DashboardItem("6", R.drawable.users, "Expiring (8-15 Days)", expiring8To15Count));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (8-15 Days)", "NA"));
                            }
                            //Collections..
                            if (permissions.contains(",7day_collection,")) {
                                dashItems.add(new DashboardItem("7", R.drawable.dash_totalcollection, "Collection (1-7 Days)", weekCollection));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (1-7 Days)", "NA"));
                            }
                            if (permissions.contains(",mday_collection,")) {
                                // The title uses the current month name, e.g. currentMonth 2 gives
                                // "Collection (March)" in an English locale.
                                dashItems.add(new DashboardItem("8", R.drawable.dash_totalcollection, "Collection (" + getMonthName(currentMonth) + ")", monthCollection));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (" + getMonthName(currentMonth) + ")", "NA"));
                            }
                            if (permissions.contains(",yday_collection,")) {
                                // The year is joined in as a number, giving a title of the form
                                // "Collection (<year>)".
                                dashItems.add(new DashboardItem("9", R.drawable.dash_totalcollection, "Collection (" + currentYear + ")", yearCollection));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (" + currentYear + ")", "NA"));
                            }
                            if (permissions.contains(",t_collection,")) {
                                dashItems.add(new DashboardItem("10", R.drawable.dash_totalcollection, "Total Collection", totalCollection));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Collection", "NA"));
                            }

                            if (permissions.contains(",view_exp,")) {
                                // Ids are not in list order: the expense tile carries "19" but
                                // comes straight after tile "10".
                                dashItems.add(new DashboardItem("19", R.drawable.nav_expenses, "Total Expense", totalExpense));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Expense", "NA"));
                            }

                            if (permissions.contains(",gym_dueamount,")) {
                                dashItems.add(new DashboardItem("11", R.drawable.dash_dueamt, "Due Amount", dueAmount));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Due Amount", "NA"));
                            }

                            if (permissions.contains(",tday_reminder,")) {
                                dashItems.add(new DashboardItem("12", R.drawable.dash_dueamt, "Due Amount Reminder", dueReminder));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Due Amount Reminder", "NA"));
                            }

                            if (permissions.contains(",today_event,")) {
                                dashItems.add(new DashboardItem("13", R.drawable.dash_birthday, "Birthdays", birthdayCount));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Birthdays", "NA"));
                            }
                            if (permissions.contains(",today_event,")) {
                                dashItems.add(new DashboardItem("14", R.drawable.dash_anni, "Anniversary", anniversaryCount));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Anniversary", "NA"));
                            }

                            if (permissions.contains(",manage_enquiry,")) {
                                dashItems.add(new DashboardItem("15", R.drawable.dash_followup, "Total Enquiry", totalEnquiry));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Enquiry", "NA"));
                            }
                            if (permissions.contains(",delayd_followup,")) {
                                dashItems.add(new DashboardItem("16", R.drawable.dash_followup, "Today Followup", followupCount));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Today Followup", "NA"));
                            }

                            if (permissions.contains(",tottday_checkin,")) {
                                dashItems.add(new DashboardItem("17", R.drawable.dash_checkedin, "Checked In", checkinCount));
                            } else {
                                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Checked In", "NA"));
                            }

                        } else {
                            // The value "00" here differs from the "NA" used for single tiles the
                            // user cannot see.
                            dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "No Access", "00"));
                        }
                        // The adapter is given this activity, which it needs for the expiry check.
                        dashAdapter = new DashboardAdapter(MainActivity.this, dashItems);
                        // Setting a new adapter drops the previous tiles at once.
                        dashRecycler.setAdapter(dashAdapter);
                        //CreditsSet
                        if (!smsCredit.equals("") && (!smsCredit.equals("null") && Double.parseDouble((smsCredit)) != 0)) {
                            // The icon shows only with ",sms_master,"; without it, the layout
                            // keeps the hidden state applyPermissions gave it.
                            if (permissions.contains(",sms_master,")) {
                                smsCreditLayout.setVisibility(View.VISIBLE);
                            }
                            // The badge needs a real remaining count; an empty or "null" one
                            // leaves the badge as it was.
                            if (!smsLeft.equals("") && !smsLeft.equals("null")) {
                                smsBadgeText.setVisibility(View.VISIBLE);
                                // Counts above 999 go through DashboardAdapter.formatCount for a
                                // compact form; "850" is shown as it is.
                                if (Double.parseDouble((smsLeft)) > 999) {
                                    String acLeft = DashboardAdapter.formatCount(Long.parseLong(smsLeft));
                                    smsBadgeText.setText(acLeft);
                                } else {
                                    smsBadgeText.setText(smsLeft);
                                }
                            }
                        } else {
                            // A zero, empty or "null" credit hides the icon and badge even for
                            // users with ",sms_master,".
                            smsCreditLayout.setVisibility(View.GONE);
                            smsBadgeText.setVisibility(View.GONE);
                        }

                        //Whatsapp Creadit....
                        if (!whatsappCredit.equals("") && (!whatsappCredit.equals("null")) && Double.parseDouble((whatsappCredit)) != 0) {
                            // Same rule for WhatsApp credits: a non-zero credit is needed, and
                            // ",sms_master," is needed to show the icon.
                            if (permissions.contains(",sms_master,")) {
                                whatsappCreditLayout.setVisibility(View.VISIBLE);
                            }
                            // An empty or "null" remaining count leaves the WhatsApp badge
                            // untouched.
                            if (!whatsappLeft.equals("") && !whatsappLeft.equals("null")) {
                                whatsappBadgeTextView.setVisibility(View.VISIBLE);
                                // Above 999 the WhatsApp count is shortened the same way as the
                                // SMS count.
                                if (Double.parseDouble((whatsappLeft)) > 999) {
                                    String acLeft = DashboardAdapter.formatCount(Long.parseLong(whatsappLeft));
                                    whatsappBadgeTextView.setText(acLeft);
                                } else {
                                    whatsappBadgeTextView.setText(whatsappLeft);
                                }
                            }
                        } else {
                            // Hides both the WhatsApp icon and its badge when the credit is zero
                            // or missing.
                            whatsappCreditLayout.setVisibility(View.GONE);
                            whatsappBadgeTextView.setVisibility(View.GONE);
                        }
                    } else {
                        // A server error keeps the old tiles and cache and only shows an error
                        // message.
                        AddMember.showMessage(MainActivity.this, "Something went wrong!", "e");
                    }

                } catch (JSONException e) {
                    // A missing key lands here: the spinner is already hidden and the previous
                    // tiles stay.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hidden first, then the branch below decides the final state.
                progressBar.setVisibility(View.GONE);

                // Offline: the retry layout shows, and its button starts the refresh chain again.
                if (!isNetworkConnected()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // With a network present, the spinner is shown again and dashLayout stays
                    // hidden from the start of the load, so the screen waits for a manual refresh.
                    noInternetLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        }) {

        };
        // The same 500 s timeout as the member search, and no automatic retry.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        // Sent through the shared queue; nothing cancels it if the activity closes first.
        VolleyQueue.get(this).add(stringRequest);
    }

    /**
     * Fills the slider with two bundled images. It is used only when the server slider request
     * fails.
     */
    private void setupDefaultSlider() {
        // HashMap iteration order is not defined, so the two slides may appear in either order.
        HashMap<String, Integer> sliderImage = new HashMap<String, Integer>();
        sliderImage.put("Gym 1", R.drawable.slider1);
        sliderImage.put("Gym 2", R.drawable.slider2);

        // Adds one slide per map entry, each cropped to fill the slider.
        for (String name : sliderImage.keySet()) {
            com.daimajia.slider.library.SliderTypes.BaseSliderView defaultSliderView = new SliderImageView(this);
            defaultSliderView.image(sliderImage.get(name));
            defaultSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);

            // Each slide carries a bundle holding an empty "extra" string, the same as the server
            // slides.
            defaultSliderView.bundle(new Bundle());
            defaultSliderView.getBundle().putString("extra", "");
            topSlider.addSlider(defaultSliderView);
        }

        // Accordion transition, indicator centred at the bottom, and 6000 ms per slide.
        topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
        // Each slide stays for 6 seconds before the next transition.
        topSlider.setDuration(6000);
        // Every scroll step and page change replays the header text animations.
        topSlider.addOnPageChangeListener(new com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                topText.startAnimation(fadeInAnim);
                secondText.startAnimation(bounceAnim);
            }

            @Override
            public void onPageSelected(int i) {
                topText.startAnimation(fadeInAnim);
                secondText.startAnimation(bounceAnim);
            }
        });
    }



    /**
     * Returns the full month name for a zero-based index in the default locale, e.g. 11 gives
     * "December"; an index outside 0 to 11 gives the word "wrong".
     */
    String getMonthName(int month) {
        // Default-locale symbols, so the name follows the device language.
        String[] months = new DateFormatSymbols().getMonths();
        // Guards the array index; month 12 or -1 would otherwise throw.
        if (month >= 0 && month <= 11) {
            String monthValue = months[month];
            return monthValue;
        }
        // This word becomes part of the tile title if the index is ever out of range.
        return "wrong";
    }

    /**
     * Builds the same tiles, in the same order and with the same permission keys, as
     * loadDashboard, but from the cached field values read in onCreate. onCreate uses it when no
     * refresh is requested.
     */
    private void buildDashboardTiles() {
        // A new list each call, so calling it twice never doubles the tiles.
        dashItems = new ArrayList<>();
        // The same fallback as loadDashboard: one "No Access" tile when ",home," is missing.
        if (permissions.contains(",home,")) {
            //Members Dues
            if (permissions.contains(",live_mem,")) {
                dashItems.add(new DashboardItem("1", R.drawable.users, "Live Members", liveMemberCount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Live Members", "NA"));
            }

            if (permissions.contains(",total_member,")) {
                dashItems.add(new DashboardItem("2", R.drawable.dash_members, "Total Members", totalMemberCount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Members", "NA"));
            }
            if (permissions.contains(",t_expired,")) {
                dashItems.add(new DashboardItem("3", R.drawable.dash_members, "Inactive Members", expiredMemberCount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Inactive Members", "NA"));
            }

            if (permissions.contains(",7day_expired,")) {
                dashItems.add(new DashboardItem("4", R.drawable.users, "Expiring (1-3 Days)", expiring1To3Count));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (1-3 Days)", "NA"));
            }
            if (permissions.contains(",7day_expired,")) {
                dashItems.add(new DashboardItem("5", R.drawable.users, "Expiring (4-7 Days)", expiring4To7Count));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (4-7 Days)", "NA"));
            }

            if (permissions.contains(",7day_expired,")) {
                dashItems.add(new DashboardItem("6", R.drawable.users, "Expiring (8-15 Days)", expiring8To15Count));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (8-15 Days)", "NA"));
            }
            //Collections..
            if (permissions.contains(",7day_collection,")) {
                dashItems.add(new DashboardItem("7", R.drawable.dash_totalcollection, "Collection (1-7 Days)", weekCollection));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (1-7 Days)", "NA"));
            }
            if (permissions.contains(",mday_collection,")) {
                dashItems.add(new DashboardItem("8", R.drawable.dash_totalcollection, "Collection (" + getMonthName(currentMonth) + ")", monthCollection));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (" + getMonthName(currentMonth) + ")", "NA"));
            }
            if (permissions.contains(",yday_collection,")) {
                dashItems.add(new DashboardItem("9", R.drawable.dash_totalcollection, "Collection (" + currentYear + ")", yearCollection));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (" + currentYear + ")", "NA"));
            }
            if (permissions.contains(",t_collection,")) {
                dashItems.add(new DashboardItem("10", R.drawable.dash_totalcollection, "Total Collection", totalCollection));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Collection", "NA"));
            }
            if (permissions.contains(",view_exp,")) {
                dashItems.add(new DashboardItem("19", R.drawable.nav_expenses, "Total Expense", totalExpense));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Expense", "NA"));
            }

            if (permissions.contains(",gym_dueamount,")) {
                dashItems.add(new DashboardItem("11", R.drawable.dash_dueamt, "Due Amount", dueAmount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Due Amount", "NA"));
            }

            if (permissions.contains(",tday_reminder,")) {
                dashItems.add(new DashboardItem("12", R.drawable.dash_dueamt, "Due Amount Reminder", dueReminder));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Due Amount Reminder", "NA"));
            }

            if (permissions.contains(",today_event,")) {
                dashItems.add(new DashboardItem("13", R.drawable.dash_birthday, "Birthdays", birthdayCount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Birthdays", "NA"));
            }
            if (permissions.contains(",today_event,")) {
                dashItems.add(new DashboardItem("14", R.drawable.dash_anni, "Anniversary", anniversaryCount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Anniversary", "NA"));
            }

            if (permissions.contains(",manage_enquiry,")) {
                dashItems.add(new DashboardItem("15", R.drawable.dash_followup, "Total Enquiry", totalEnquiry));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Enquiry", "NA"));
            }
            if (permissions.contains(",delayd_followup,")) {
                dashItems.add(new DashboardItem("16", R.drawable.dash_followup, "Today Followup", followupCount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Today Followup", "NA"));
            }

            if (permissions.contains(",tottday_checkin,")) {
                dashItems.add(new DashboardItem("17", R.drawable.dash_checkedin, "Checked In", checkinCount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Checked In", "NA"));
            }

        } else {
            dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "No Access", "00"));
        }
        // Uses the base context, while loadDashboard passes the activity itself.
        dashAdapter = new DashboardAdapter(getBaseContext(), dashItems);
        dashRecycler.setAdapter(dashAdapter);
    }

    /**
     * Lists four themes with ids "0" to "3"; onThemeSelected parses the chosen id into themeIndex.
     */
    private void setupThemeList(RecyclerView recyclerView) {
        // Rebuilt on every picker open, so the list never grows.
        themeItems = new ArrayList<ThemeItem>();
        themeItems.add(new ThemeItem("0", "Default Theme", R.drawable.t_default_1));
        themeItems.add(new ThemeItem("1", "Black Theme", R.drawable.t_black_1));
        themeItems.add(new ThemeItem("2", "Red Theme", R.drawable.t_red_1));
        themeItems.add(new ThemeItem("3", "Green Theme", R.drawable.t_green_1));

        // The adapter gets this activity as its listener and the recycler itself.
        themeAdapter = new ThemeAdapter(this, themeItems, this, recyclerView);
        recyclerView.setAdapter(themeAdapter);
    }

    /**
     * Loads the gym's slider images. The server list is taken to end with four default images, and
     * everything before them belongs to the gym. With 7 entries, limit is 3: entries 0 to 2 are
     * the gym's own and 3 to 6 the defaults. With 4 or fewer entries, limit is 0 and all of them
     * are defaults. sliderType is the mode saved on an earlier run and decides which part is
     * shown. An entry whose "show" is "0" was hidden on the slider screen and is skipped.
     */
    private void loadSliderImages(final String sliderType) {
        // view_slider.php is called with GET for the current gymId.
        String url = baseUrl + "/view_slider.php?gymid=" + gymId;
        // The answer must be a JSON array; anything else goes to the error listener, which shows
        // the bundled slides.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override

            public void onResponse(JSONArray response) {
                // Stays 0 when there are four or fewer entries, which then all count as defaults.
                int limit = 0;

                // All but the last four images belong to the gym's own slider set
                if (response.length() > 4) {
                    // e.g. 7 entries give limit 3, so the gym's own slides are indexes 0 to 2.
                    limit = response.length() - 4;
                }

                // No saved mode, as on a first run or after logout clears "appDash": the mode is
                // chosen from the data and saved.
                if (sliderType.equalsIgnoreCase("")) {
                    // The gym has its own slides, so those are shown and "mng" is saved for later
                    // starts.
                    if (limit > 0) {
                        SharedPreferences appDash = getSharedPreferences("appDash", MODE_PRIVATE);
                        SharedPreferences.Editor myEditor = appDash.edit();
                        // Saved before the loop, so a parse error part way does not change the
                        // chosen mode.
                        myEditor.putString("sliderType", "mng");
                        myEditor.apply();
                        // Only indexes below limit, the gym's own slides.
                        for (int i = 0; i < limit; i++) {

                            try {
                                JSONObject object = response.getJSONObject(i);
                                // optString gives "" for a missing key, so an entry without "show"
                                // is still shown.
                                if (object.optString("show").equals("0")) continue;
                                String title = object.getString("name");
                                // Spaces become %20, e.g. "summer offer.jpg" becomes
                                // "…/upload/slider/summer%20offer.jpg"; other characters are not
                                // escaped.
                                String img = gymUrl + "/upload/slider/" + object.getString("image").replace(" ", "%20");
                                // A fresh one-entry map, so the inner loop adds exactly this
                                // entry's slide.
                                sliderImages = new HashMap<String, String>();

                                sliderImages.put(title, img);
                                // Loops over a single key, adding one slide per server entry.
                                for (String name : sliderImages.keySet()) {
                                    com.daimajia.slider.library.SliderTypes.BaseSliderView defaultSliderView = new SliderImageView(MainActivity.this);
                                    defaultSliderView.image(sliderImages.get(name));
                                    // slider1 is passed as this slide's empty image.
                                    defaultSliderView.empty(R.drawable.slider1);
                                    defaultSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);

                                    defaultSliderView.bundle(new Bundle());
                                    defaultSliderView.getBundle().putString("extra", "");
                                    topSlider.addSlider(defaultSliderView);
                                }

                                // Transition, indicator and duration are set again for each entry,
                                // with the same values each time.
                                topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                                topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                                topSlider.setDuration(6000);
                                // A page-change listener is added on every pass through this loop.
                                topSlider.addOnPageChangeListener(new com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }

                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {
                                        topText.startAnimation(fadeInAnim);
                                        secondText.startAnimation(bounceAnim);
                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        topText.startAnimation(fadeInAnim);
                                        secondText.startAnimation(bounceAnim);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // No gym slides: "def" is saved and every entry is shown, since with limit
                        // 0 all of them are defaults.
                        SharedPreferences appDash = getSharedPreferences("appDash", MODE_PRIVATE);
                        SharedPreferences.Editor myEditor = appDash.edit();
                        myEditor.putString("sliderType", "def");
                        myEditor.apply();
                        // Runs from 0, the same range as from limit when limit is 0.
                        for (int i = 0; i < response.length(); i++) {

                            try {

                                JSONObject object = response.getJSONObject(i);
                                if (object.optString("show").equals("0")) continue;
                                String title = object.getString("name");
                                String img = gymUrl + "/upload/slider/" + object.getString("image").replace(" ", "%20");
                                sliderImages = new HashMap<String, String>();

                                sliderImages.put(title, img);
                                for (String name : sliderImages.keySet()) {
                                    com.daimajia.slider.library.SliderTypes.BaseSliderView defaultSliderView = new SliderImageView(MainActivity.this);
                                    defaultSliderView.image(sliderImages.get(name));
                                    defaultSliderView.empty(R.drawable.slider1);
                                    defaultSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);

                                    defaultSliderView.bundle(new Bundle());
                                    defaultSliderView.getBundle().putString("extra", "");
                                    topSlider.addSlider(defaultSliderView);
                                }

                                topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                                topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                                topSlider.setDuration(6000);
                                topSlider.addOnPageChangeListener(new com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }

                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {
                                        topText.startAnimation(fadeInAnim);
                                        secondText.startAnimation(bounceAnim);
                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        topText.startAnimation(fadeInAnim);
                                        secondText.startAnimation(bounceAnim);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (sliderType.equalsIgnoreCase("def")) {
                    // Saved "def" mode: only the trailing defaults show, e.g. indexes 3 to 6 of 7
                    // entries.
                    for (int i = limit; i < response.length(); i++) {

                        try {
                            JSONObject object = response.getJSONObject(i);
                            if (object.optString("show").equals("0")) continue;
                            String title = object.getString("name");
                            String img = gymUrl + "/upload/slider/" + object.getString("image").replace(" ", "%20");
                            sliderImages = new HashMap<String, String>();

                            sliderImages.put(title, img);

                            for (String name : sliderImages.keySet()) {
                                com.daimajia.slider.library.SliderTypes.BaseSliderView defaultSliderView = new SliderImageView(MainActivity.this);
                                defaultSliderView.image(sliderImages.get(name));
                                defaultSliderView.empty(R.drawable.slider1);
                                defaultSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);

                                defaultSliderView.bundle(new Bundle());
                                defaultSliderView.getBundle().putString("extra", "");
                                topSlider.addSlider(defaultSliderView);
                            }

                            topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                            topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                            topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                            topSlider.setDuration(6000);
                            topSlider.addOnPageChangeListener(new com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener() {
                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }

                                @Override
                                public void onPageScrolled(int i, float v, int i1) {
                                    topText.startAnimation(fadeInAnim);
                                    secondText.startAnimation(bounceAnim);
                                }

                                @Override
                                public void onPageSelected(int i) {
                                    topText.startAnimation(fadeInAnim);
                                    secondText.startAnimation(bounceAnim);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Any other saved mode, such as "mng": the gym's own slides if there still are
                    // some.
                    if (limit > 0) {
                        // The mode is not saved again here; it stays "mng".
                        for (int i = 0; i < limit; i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                if (object.optString("show").equals("0")) continue;
                                String title = object.getString("name");
                                String img = gymUrl + "/upload/slider/" + object.getString("image").replace(" ", "%20");
                                sliderImages = new HashMap<String, String>();

                                sliderImages.put(title, img);
                                for (String name : sliderImages.keySet()) {
                                    com.daimajia.slider.library.SliderTypes.BaseSliderView defaultSliderView = new SliderImageView(MainActivity.this);
                                    defaultSliderView.image(sliderImages.get(name));
                                    defaultSliderView.empty(R.drawable.slider1);
                                    defaultSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);

                                    defaultSliderView.bundle(new Bundle());
                                    defaultSliderView.getBundle().putString("extra", "");
                                    topSlider.addSlider(defaultSliderView);
                                }

                                topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                                topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                                topSlider.setDuration(6000);
                                topSlider.addOnPageChangeListener(new com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }

                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {
                                        topText.startAnimation(fadeInAnim);
                                        secondText.startAnimation(bounceAnim);
                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        topText.startAnimation(fadeInAnim);
                                        secondText.startAnimation(bounceAnim);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The gym slides are gone, so the mode switches to "def" for later starts.
                        SharedPreferences appDash = getSharedPreferences("appDash", MODE_PRIVATE);
                        SharedPreferences.Editor myEditor = appDash.edit();
                        myEditor.putString("sliderType", "def");
                        myEditor.apply();
                        // limit is 0 here, so this covers every entry.
                        for (int i = limit; i < response.length(); i++) {

                            try {
                                JSONObject object = response.getJSONObject(i);
                                if (object.optString("show").equals("0")) continue;
                                String title = object.getString("name");
                                String img = gymUrl + "/upload/slider/" + object.getString("image").replace(" ", "%20");
                                sliderImages = new HashMap<String, String>();

                                sliderImages.put(title, img);

                                for (String name : sliderImages.keySet()) {
                                    com.daimajia.slider.library.SliderTypes.BaseSliderView defaultSliderView = new SliderImageView(MainActivity.this);
                                    defaultSliderView.image(sliderImages.get(name));
                                    defaultSliderView.empty(R.drawable.slider1);
                                    defaultSliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);

                                    defaultSliderView.bundle(new Bundle());
                                    defaultSliderView.getBundle().putString("extra", "");
                                    topSlider.addSlider(defaultSliderView);
                                }

                                topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                                topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                                topSlider.setDuration(6000);
                                topSlider.addOnPageChangeListener(new com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrollStateChanged(int i) {

                                    }

                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {
                                        topText.startAnimation(fadeInAnim);
                                        secondText.startAnimation(bounceAnim);
                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        topText.startAnimation(fadeInAnim);
                                        secondText.startAnimation(bounceAnim);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Runs after onCreate has bound progressBar, since Volley callbacks come later on
                // the main thread.
                progressBar.setVisibility(View.GONE);
                // Only a request error leads here. An answer where every entry is hidden adds no
                // slide and does not fall back to the bundled images.
                setupDefaultSlider();
            }
        });
        // The slider request is queued by onCreate before the dashboard views are bound.
        VolleyQueue.get(this).add(jsonArrayRequest);
    }

    /**
     * A one-button dialog explaining why storage access is asked for; okListener decides what
     * happens on OK.
     */
    private void showStoragePermissionDialog(DialogInterface.OnClickListener okListener) {
        // Not set as non-cancelable, so back dismisses it without calling okListener.
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setMessage("Storage Permission required for this app")
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Opens a dialog that cannot be cancelled, with a horizontal theme carousel; OK saves the
     * chosen index and reloads the theme.
     */
    private void showThemePicker() {
        // Uses the Theme_Dialog style for the picker window.
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_selecttheme_screen);
        // Only the two buttons close it.
        dialog.setCancelable(false);
        RecyclerView themeRecycler = (RecyclerView) dialog.findViewById(R.id.theme_rv);

        // Adds over-scroll bounce to the carousel.
        OverScrollDecoratorHelper.setUpOverScroll(themeRecycler, 1);
        // Horizontal and not reversed; the manager is stored in zoomLayoutManager.
        zoomLayoutManager = new ZoomInLayoutManager(this, RecyclerView.HORIZONTAL, false);
        themeRecycler.setLayoutManager(zoomLayoutManager);
        // Must run after the layout manager is set, since it attaches the adapter.
        setupThemeList(themeRecycler);

        Button noBtn = (Button) dialog.findViewById(R.id.btn_cancle);
        Button yesBtn = (Button) dialog.findViewById(R.id.btn_ok);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Saving happens only on OK; cancel leaves the stored theme unchanged.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme is kept in "appSession", so both logout paths, which clear that file,
                // also drop it.
                SharedPreferences myPrefs = getSharedPreferences("appSession", MODE_PRIVATE);
                SharedPreferences.Editor myEditor = myPrefs.edit();
                // Saved as a string index: "0" to "3".
                myEditor.putString("sTheme", String.valueOf(themeIndex));
                myEditor.apply();
                myEditor.commit();
                // Runs after the value is written so the reload sees the new index.
                ActivityHelper.reloadTheme(MainActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Throws at once if the dialog has no window, before the layout call on the next line.
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks the server for the user's current profile and permissions and stores them in
     * "appSession". It then settles the multi-gym selection and calls applyPermissions, which
     * reloads the dashboard. It may instead log out.
     */
    private void fetchUserPermissions(final String username) {

        // Uri.Builder encodes the query values, so characters such as & in the username cannot
        // split the query.
        Uri.Builder builder = Uri.parse(baseUrl + "/user_permission.php").buildUpon();
        builder.appendQueryParameter("id", username);
        builder.appendQueryParameter("gymid", gymId);
        // The built URL already has its parameters encoded.
        String url = builder.build().toString();
        // Sent as POST (method 1) with an empty body; any space left in the URL is replaced with
        // %20.
        Request<String> stringRequest = new StringRequest(1, url.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The same parser as the dashboard load.
                JsonResponseParser responseParser = new JsonResponseParser(response);
                JSONObject object = responseParser.getJsonObject();

                try {
                    // Anything other than "false", including a missing key that throws, avoids
                    // saving.
                    if (object.getString("error").equals("false")) {


                        String disc_per = "";
                        String disc_amt = "";

                        // Discount values are taken only when both keys are present; otherwise
                        // both are stored as empty strings.
                        if (object.has("disc_per") && object.has("disc_amt")) {
                            disc_per = object.getString("disc_per");
                            disc_amt = object.getString("disc_amt");
                        }


                        // op_type is optional and is stored as "" when absent.
                        String optype = "";
                        if (object.has("op_type")) {
                            optype = object.getString("op_type");
                        }
                        // When the server sends "ukey", a case-insensitive mismatch with the
                        // stored password ends the session before anything is saved.
                        if (object.has("ukey")) {
                            // The stored value comes from "cPassword", read once in onCreate.
                            if (!currentPassword.equalsIgnoreCase(object.getString("ukey"))) {
                                logoutWithMessage("Session Expired, Please login again.");
                                return;
                            }
                        }
                        // Written to the same file applyPermissions reads next.
                        SharedPreferences myPrefs = getSharedPreferences("appSession", MODE_PRIVATE);
                        SharedPreferences.Editor myEditor = myPrefs.edit();


                        // The two parts are joined with nothing between them, so any separator has
                        // to be in one of the server values already.
                        myEditor.putString("userBaseUrl", object.getString("api_url") + object.getString("api_folder"));
                        myEditor.putString("userGymUrl", object.getString("gym_url"));
                        myEditor.putString("userName", object.getString("name"));
                        myEditor.putString("userMobile", object.getString("phone_no"));
                        myEditor.putString("userEmail", object.getString("email"));
                        myEditor.putString("userAType", object.getString("account_type"));
                        // The new permission string is what applyPermissions checks right after
                        // this.
                        myEditor.putString("userPermission", object.getString("permission"));
                        // A new expiry date here changes isExpired once applyPermissions runs.
                        myEditor.putString("gymExpiry", object.getString("end_date"));
                        myEditor.putString("uniqe_username", object.getString("username"));
                        // Stored again, so onCreate takes the multi-gym path on the next start
                        // only if this is "1".
                        myEditor.putString("gymMultiple", object.getString("multi_gym"));
                        myEditor.putString("gymCount", object.getString("org_count"));
                        myEditor.putString("access_gymid", object.getString("gym_id"));
                        myEditor.putString("access_gymName", object.getString("gym_names"));
                        myEditor.putString("user_discPer", disc_per);
                        myEditor.putString("user_discAmt", disc_amt);
                        myEditor.putString("user_opType", optype);

                        // apply() makes the values visible to reads at once, before the background
                        // write finishes.
                        myEditor.apply();
                        // Multiple Gym Check
                        if (object.getString("multi_gym").equalsIgnoreCase("1")) {
                            // Rebuilt from this answer, replacing the list onCreate built.
                            gymIds = new ArrayList<String>();
                            String geyIds = object.getString("gym_id");
                            // e.g. ",12,15," splits into "", "12" and "15"; Java drops trailing
                            // empty parts but keeps the leading one.
                            String[] newStrings = geyIds.split(",");
                            for (int j = 0; j < newStrings.length; j++) {
                                // The empty leading part fails the pattern, so ",12,15," leaves
                                // the ids 12 and 15.
                                if (newStrings[j].matches("-?\\d+(\\.\\d+)?")) {  //match a decimal number
                                    gymIds.add(newStrings[j]);
                                }
                            }
                            // Multi-gym set but no valid id: the session is cleared and login is
                            // shown.
                            if (gymIds.size() == 0) {
                                logoutWithMessage("No organisation assigned, contact to admin");
                                return;
                            } else {
                                // One gym: that gym becomes the selection and the switcher FAB is
                                // hidden.
                                if (gymIds.size() == 1) {
                                    SharedPreferences myPrefs2 = getSharedPreferences("appSession", MODE_PRIVATE);
                                    final SharedPreferences.Editor myEditor2 = myPrefs2.edit();
                                    // The commas are stripped from the names, e.g. "Main Gym,"
                                    // becomes "Main Gym".
                                    myEditor2.putString("gymName", object.getString("gym_names").replaceAll(",", "").trim());
                                    myEditor2.putString("selectedorgId", gymIds.get(0));
                                    myEditor2.putString("isMultipleAccess", "0");
                                    // Hiding the FAB is done after apply(), on the same line.
                                    myEditor2.apply();fabMenu.hide();
                                } else if (gymIds.size() > 1) {
                                    // Several gyms: the current selection is kept if still
                                    // allowed, otherwise it becomes "All Gyms".
                                    SharedPreferences myPrefs2 = getSharedPreferences("appSession", MODE_PRIVATE);
                                    final SharedPreferences.Editor myEditor2 = myPrefs2.edit();

                                    // The search is for ",id,", so a match needs commas on both
                                    // sides of the id inside gym_id. Any all-gyms value, or an id
                                    // that was removed, fails and resets the selection.
                                    if (!object.getString("gym_id").contains("," + selectedOrgId + ",")) {
                                        myEditor2.putString("gymName", "All Gyms");
                                        // With gym_id ",12,15," the stored value is
                                        // "all&org_ids=,12,15,". The contains("all") checks in the
                                        // drawer use this prefix to refuse screens that need one
                                        // gym.
                                        myEditor2.putString("selectedorgId", "all&org_ids=" + object.getString("gym_id"));
                                        myEditor2.putString("position", "0");
                                    }
                                    // Set in both cases, marking the account as having several
                                    // gyms.
                                    myEditor2.putString("isMultipleAccess", "1");
                                    myEditor2.apply();
                                    fabMenu.show();
                                    // The gym item gets its icon here, as onCreate does for
                                    // multi-gym users.
                                    manageGymMenuItem.setActionView(R.layout.menu_icongym);
                                }
                            }

                        } else {
                            // Single-gym accounts: the in-memory multi-gym values are cleared.
                            accessOrgId = "";
                            accessGymId = "";
                            accessGymName = "";
                            selectedOrgId = "";
                        }
                        // The empty argument makes applyPermissions reload the dashboard too.
                        applyPermissions("");

                    } else
                        logoutWithMessage("User not found, contact to admin");

                } catch (JSONException e) {
                    // A missing key stops here without logging out or reloading, so the screen
                    // keeps what it showed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the stored session is applied anyway, and the dashboard load
                // that follows shows the offline layout if there is no connection.
                applyPermissions("");

            }
        }) {

        };
        // A 50000 ms (50 s) timeout, one tenth of the other requests, with no automatic retry.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        VolleyQueue.get(this).add(stringRequest);
    }

    /**
     * Clears both preference files, opens the login screen and closes this one, then shows the
     * message.
     */
    private void logoutWithMessage(String message) {
        SharedPreferences myPrefs = getSharedPreferences("appSession", MODE_PRIVATE);
        SharedPreferences.Editor myEditor = myPrefs.edit();
        // Clearing "appSession" also drops the stored theme, the gym selection and the cached
        // password.
        myEditor.clear();
        myEditor.apply();
        // Clearing "appDash" resets the cached figures, credits and slider mode, so the next login
        // starts from "0" values.
        SharedPreferences myPrefs2 = getSharedPreferences("appDash", MODE_PRIVATE);
        SharedPreferences.Editor myEditor2 = myPrefs2.edit();
        myEditor2.clear();
        myEditor2.apply();
        // The "act" extra is "main" on this path, while the drawer's logout sends "show" instead.
        Intent i = new Intent(MainActivity.this, Login.class);
        // Set before startActivity, which is when the intent is sent.
        i.putExtra("act", "main");
        startActivity(i);
        // finish() keeps back from returning to this screen after logout.
        finish();
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by ThemeAdapter as the carousel selection changes; nothing is saved until OK is
     * pressed.
     */
    @Override
    public void onThemeSelected(String value, String name) {
        // The id is one of "0" to "3" from setupThemeList, so parseInt always gets a digit.
        themeIndex = Integer.parseInt(value);
    }

    /**
     * RestrictedApi is suppressed for the material library's internal navigation menu view used in
     * onCreate.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {


        // Most branches show the contact dialog while expired and otherwise open a screen. A few
        // also refuse while the all-gyms selection is active.
        int id = item.getItemId();
        // The home item refreshes the whole chain: permissions, then the dashboard.
        if (id == R.id.nav_home) {

            // Uses the username read from the session.
            fetchUserPermissions(username);

        } else if (id == R.id.nav_managegym) {
            // gymIds is null for single-gym sessions; the multiGym test comes first, so the size
            // is never read on null.
            if (multiGym.equals("1") && gymIds.size() > 1) {
                Intent i = new Intent(getBaseContext(), ManageGym.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_website) {
            // Only shown when a website URL exists, per applyPermissions.
            if (isExpired) {
                showContactDialog();
            } else {
                // Opens the website dashboard, an area of the app apart from this screen.
                Intent i = new Intent(getBaseContext(), WDashboard.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_role) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageRole.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_subscription) {

            // Subscription needs a single gym selected as well as an active account.
            if (isExpired) {
                showContactDialog();
            } else {
                // contains("all") catches the "all&org_ids=" value that fetchUserPermissions and
                // onCreate store.
                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Pleases select an organisation", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), Subscription.class);
                    startActivity(i);
                }
            }


        } else if (id == R.id.nav_my_myqrcode) {

            // Not gated by expiry; opens the trainer code screen for any account.
            Intent i = new Intent(getBaseContext(), TrainerCodeActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_bookDetails) {

            // Also opens without an expiry check.
            Intent i = new Intent(getBaseContext(), TrainerBooking.class);
            startActivity(i);
        } else if (id == R.id.nav_orgDetails) {
            if (isExpired) {
                showContactDialog();
            } else {
                // Opens the same ManageGym screen as the gym item, but this one checks expiry.
                Intent i = new Intent(getBaseContext(), ManageGym.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_usermgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), UserManagment.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_taxmgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), TaxManagment.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_batchmgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageBatch.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_userlog) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ULogHistory.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_freebies) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageFreebies.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_planmgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManagePlan.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_membermgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                // Opens the member list with no filter.
                Intent i = new Intent(getBaseContext(), MemberManagment.class);
                // The "type" extra "total" asks for the full member list.
                i.putExtra("type", "total");
                startActivity(i);
            }
        } else if (id == R.id.nav_freezreq) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), FreezeRequest.class);
                startActivity(i);
            }
        } else if (id == R.id.manageInventory) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageSaleInvtManagement.class);
                // The same screen serves sale and purchase inventory, told apart by the "aType"
                // extra.
                i.putExtra("aType", "sale");
                startActivity(i);
            }
        } else if (id == R.id.managePCInventory) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageSaleInvtManagement.class);
                // "purchase" selects the purchase view of the shared inventory screen.
                i.putExtra("aType", "purchase");
                startActivity(i);
            }
        } else if (id == R.id.manageProduct) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageProduct.class);
                startActivity(i);
            }
        } else if (id == R.id.manageProductCategory) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageProductCategory.class);
                startActivity(i);
            }
        } else if (id == R.id.manageUnit) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), UnitManage.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_stock_report) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), StockReportActivity.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_sale_report) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), SaleReportActivity.class);
                // The sale and purchase reports also share one screen, chosen by "aType".
                i.putExtra("aType", "sale");
                startActivity(i);
            }
        } else if (id == R.id.nav_purchase_report) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), SaleReportActivity.class);
                // "purchase" selects the purchase report.
                i.putExtra("aType", "purchase");
                startActivity(i);
            }
        } else if (id == R.id.nav_pl_report) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), StockPLReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_enquirymgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageEnquiry.class);
                startActivity(i);
            }
        } else if (id == R.id.addBooking) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), AddMember.class);
                // Add booking reuses the add-member screen with "isBooking" set to "1". Unlike the
                // add-member item, it has no all-gyms check.
                i.putExtra("isBooking", "1");
                startActivity(i);
            }
        } else if (id == R.id.nav_smstemplate) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageSMSTemplate.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_memberadd) {
            if (isExpired) {
                showContactDialog();
            } else {
                // Adding a member needs one gym selected, the same rule as the toolbar's add icon.
                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Pleases select an organisation to add a member", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), AddMember.class);
                    startActivity(i);
                }
            }
        } else if (id == R.id.nav_cust) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageCustCat.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_expense) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ExpenseManager.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_mgmtinv) {
            if (isExpired) {
                showContactDialog();
            } else {

                // Invoices and receipts both refuse while all gyms are selected.
                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Please select a Gym", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), InvoiceManagement.class);
                    startActivity(i);
                }
            }
        } else if (id == R.id.nav_mgmtrecpt) {
            if (isExpired) {
                showContactDialog();
            } else {
                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Please select a Gym", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), ReceiptManagement.class);
                    startActivity(i);
                }
            }
        } else if (id == R.id.nav_execat) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageExerciseCat.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_enqtype) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageEnquiryType.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_dietmgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageDiet.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_assigndiet) {
            if (isExpired) {
                showContactDialog();
            } else {

                // Assigning diets or exercises needs a single gym, while managing them does not.
                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), AssignDiet.class);
                    startActivity(i);
                }
            }
        } else if (id == R.id.nav_excercisemgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageExcersice.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_assignexcersice) {
            if (isExpired) {
                showContactDialog();
            } else {

                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), AssignExcersice.class);
                    startActivity(i);
                }
            }
        } else if (id == R.id.nav_viewAttandance) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), AttandanceHistory.class);
                startActivity(i);
            }
        }else   if(id == R.id.nav_viewSalaryAttendance){
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ViewAttendance.class);
                startActivity(i);
            }
        }
        else   if(id == R.id.nav_addSalaryAttendance){
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), AddAttendanceSal.class);
                startActivity(i);
            }
        }else   if(id == R.id.nav_todaySalaryAttendance){
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), TodayAttendanceSal.class);
                startActivity(i);
            }
        }
        else  if (id == R.id.nav_addAttandance) {
            if (isExpired) {
                showContactDialog();
            } else {

                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), AddAttendance.class);
                    startActivity(i);
                }
            }
        } else  if (id == R.id.nav_sSlabs) {
            // The slab item is not toggled by applyPermissions, but still opens only for active
            // accounts.
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageSalarySlab.class);
                startActivity(i);
            }
        } else  if (id == R.id.nav_sStructure) {
            // The salary structure screen needs a specific gym selected.
            if (isExpired) {
                showContactDialog();
            } else {

                // Same all-gyms guard as the other per-gym screens.
                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), ManageSalaryStructure.class);
                    startActivity(i);
                }
            }
        }
        else  if (id == R.id.nav_sCalculation) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), SalaryCalculation.class);
                startActivity(i);
            }
        }
        else  if (id == R.id.nav_sLogs) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), SalaryLogs.class);
                startActivity(i);
            }
        }
        else if (id == R.id.nav_measurementmgt) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageMeasurement.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_sclass) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ManageClass.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_genQr) {
            if (isExpired) {
                showContactDialog();
            } else {

                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(getBaseContext(), QRCodeActivity.class);
                    startActivity(i);
                }
            }
        } else if (id == R.id.nav_selfAtt) {
            if (isExpired) {
                showContactDialog();
            } else {

                if(selectedOrgId.contains("all")){
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                }else {
                    // The only branch that builds its intent from the activity rather than the
                    // base context.
                    Intent i = new Intent(this, MyAttendance.class);
                    startActivity(i);
                }
            }
        } else if (id == R.id.nav_export_mem_data) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), MemReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_batch_report) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), BatchReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_plan_report) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), PlanReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_pt_trainer) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), TrainerPtReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_pro_event) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), PromotionEvent.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_mem_referred) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), ReferredReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_tax_report) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), TaxReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_jn_member) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), JoinMember.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_graph) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), CollectionReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_tdy_event) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), TodayEvent.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_mem_trans) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), TransactionReport.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_smshistory) {
            if (isExpired) {
                showContactDialog();
            } else {
                Intent i = new Intent(getBaseContext(), SmsHistory.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_chat) {
            if (isExpired) {
                showContactDialog();
            } else {
                startActivity(new Intent(getBaseContext(), ChatHistory.class));
            }
        } else if (id == R.id.nav_vname) {
            // Opens the store listing for this package; the version label leads there.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(browserIntent);
        } else if (id == R.id.nav_aboutus) {

            Intent i = new Intent(getBaseContext(), AboutUs.class);
            startActivity(i);
        } else if (id == R.id.nav_share) {
            // Shares a plain-text message with the store link through the system chooser.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The package name is added to the link, so each build shares its own listing.
            String shareMessage = "\nLet me recommend you this application \n ";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(share, "Share Using"));
        } else if (id == R.id.nav_rateus) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(browserIntent);
        } else if (id == R.id.nav_selecttheme) {
            // Theme changes are blocked while expired.
            if (isExpired) {
                showContactDialog();
            } else {
                showThemePicker();
            }
        } else if (id == R.id.nav_logout) {
            // A confirmation dialog that cannot be dismissed without choosing; Yes logs out
            // without a toast.
            AlertDialog.Builder new_creator = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            new_creator.setTitle("Confirm?");
            new_creator.setMessage("Are you sure you want to logout?");
            // Clears the same two files as logoutWithMessage, but sends the "show" extra with
            // "login" instead.
            new_creator.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {


                    // Every session value goes, so the next launch needs a fresh login.
                    SharedPreferences myPrefs = getSharedPreferences("appSession", MODE_PRIVATE);
                    SharedPreferences.Editor myEditor = myPrefs.edit();
                    myEditor.clear();
                    myEditor.apply();
                    SharedPreferences myPrefs2 = getSharedPreferences("appDash", MODE_PRIVATE);
                    SharedPreferences.Editor myEditor2 = myPrefs2.edit();
                    myEditor2.clear();
                    myEditor2.apply();
                    Intent i = new Intent(MainActivity.this, Login.class);
                    // Login receives "show" set to "login" on this path.
                    i.putExtra("show", "login");
                    startActivity(i);
                    finish();

                }
            });
            // No does nothing beyond the dismissal the dialog does on its own.
            new_creator.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            // Back and outside taps are ignored; a button must be chosen.
            new_creator.setCancelable(false);
            new_creator.show();


        }

        // Runs after every item, so the drawer also closes behind dialogs, toasts and the refresh.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled.
        return true;
    }

    /**
     * Back closes the drawer if it is open; otherwise it asks before leaving the app.
     */
    @Override
    public void onBackPressed() {

        // Looked up again by id instead of using the drawerLayout field; it is the same view.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // An open drawer takes priority over the exit prompt.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The exit dialog cannot be dismissed without choosing Yes or No.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setCancelable(false);
            builder.setMessage("Do you want to Exit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Yes hands the exit to ExitActivity instead of only finishing this screen.
                    ExitActivity.exitApp(MainActivity.this);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Wires all views and listeners from stored state, without waiting for the network. A refresh
     * is started only when the launch extras ask for one.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call comes first, as the platform requires.
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, because views take their styling when the
        // layout is inflated.
        ActivityHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_main);

        // The current time, captured once for this screen's lifetime.
        Date currentTime = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted with the same yyyy-MM-dd pattern isBeforeDate parses, so the expiry check
        // compares like with like.
        today = formatter.format(currentTime);

        // Year and month for the collection tile titles, taken once at creation.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Zero-based, e.g. March is 2, which getMonthName expects.
        currentMonth = calendar.get(Calendar.MONTH);


        // The session written at login and by fetchUserPermissions.
        SharedPreferences myPrefs = getSharedPreferences("appSession", MODE_PRIVATE);
        username = myPrefs.getString("uniqe_username", "");
        String userName = myPrefs.getString("userName", "");
        String userEmail = myPrefs.getString("userEmail", "");
        String userAccountType = myPrefs.getString("userAType", "");
        permissions = myPrefs.getString("userPermission", "");
        baseUrl = myPrefs.getString("userBaseUrl", "");
        gymUrl = myPrefs.getString("userGymUrl", "");
        gymId = myPrefs.getString("gymSubsID", "");
        gymName = myPrefs.getString("gymName", "");
        webBaseUrl = myPrefs.getString("webBaseUrl", "");
        gymExpiry = myPrefs.getString("gymExpiry", "");
        myPrefs.getString("isMultipleAccess", "");
        // Kept for the "ukey" comparison in fetchUserPermissions.
        currentPassword = myPrefs.getString("cPassword", "");

        // "1" marks a multi-gym account; any other value takes the single-gym path below.
        multiGym = myPrefs.getString("gymMultiple", "");

        // Only multi-gym sessions build gymIds; otherwise it stays null.
        if (multiGym.equalsIgnoreCase("1")) {
            myPrefs.getString("gymCount", "");
            accessGymId = myPrefs.getString("access_gymid", "");
            accessGymName = myPrefs.getString("access_gymName", "");

            selectedOrgId = myPrefs.getString("selectedorgId", "");

            // Rebuilt from the stored ids each time the screen is created.
            gymIds = new ArrayList<String>();
            // Unlike fetchUserPermissions, this keeps every non-empty part without checking that
            // it is numeric; ",12,15," still gives 12 and 15.
            String newString[] = accessGymId.split(",");
            for (int j = 0; j < newString.length; j++) {
                if (!newString[j].equals("")) {
                    gymIds.add(newString[j]);
                }
            }

            // One gym: it becomes the stored selection, with the commas removed from its name.
            if (gymIds.size() == 1) {
                SharedPreferences myPrefs2 = getSharedPreferences("appSession", MODE_PRIVATE);
                final SharedPreferences.Editor myEditor2 = myPrefs2.edit();
                myEditor2.putString("gymName", accessGymName.replaceAll(",", "").trim());
                // Only the stored value changes; the selectedOrgId field keeps what was read above
                // until applyPermissions reads it again.
                myEditor2.putString("selectedorgId", gymIds.get(0));
                myEditor2.putString("isMultipleAccess", "0");
                myEditor2.apply();
            } else if (gymIds.size() > 1) {
                // Several gyms: the same rule as fetchUserPermissions, using the stored id list.
                SharedPreferences myPrefs2 = getSharedPreferences("appSession", MODE_PRIVATE);
                final SharedPreferences.Editor myEditor2 = myPrefs2.edit();

                // A stored selection not found as ",id," in the list, including an all-gyms value,
                // resets to "All Gyms".
                if (!accessGymId.contains("," + selectedOrgId + ",")) {
                    myEditor2.putString("gymName", "All Gyms");
                    // The same "all&org_ids=" form that the dashboard URL and the contains("all")
                    // checks rely on.
                    myEditor2.putString("selectedorgId", "all&org_ids=" + accessGymId);
                    myEditor2.putString("position", "0");
                }
                // Marks the account as having several gyms, whichever branch ran above.
                myEditor2.putString("isMultipleAccess", "1");
                myEditor2.apply();

            }

        } else {
            // Single-gym accounts clear the in-memory multi-gym values.
            accessGymId = "";
            accessGymName = "";
            selectedOrgId = "";
        }

        myPrefs.getString("Notified", "");

        // Uses the stored expiry; applyPermissions recomputes it after any refresh.
        isExpired = isBeforeDate(gymExpiry, today);

        // Runtime permissions exist only from API 23, so older devices skip the check.
        if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!checkStoragePermission()) {
                // Called again after a false result, which sends a second request while the first
                // is still pending.
                checkStoragePermission();
            }
        }


        //App Version
        PackageInfo packageInfo = null;

        // Reads this app's own package info for the version label.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        // The offline layout and its retry button.
        noInternetLayout = (LinearLayout) findViewById(R.id.internet_not);
        retryButton = (Button) findViewById(R.id.btn_retry);
        // Retry runs the full chain, so a changed session is picked up too.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchUserPermissions(username);

            }
        });

        // Cached figures from the last successful dashboard load, with "0" when none is stored.
        SharedPreferences myPrefs2 = getSharedPreferences("appDash", MODE_PRIVATE);
        //Dashboard
        liveMemberCount = myPrefs2.getString("dlive_member", "0");
        totalMemberCount = myPrefs2.getString("dtotal_member", "0");
        expiredMemberCount = myPrefs2.getString("dexpired_member", "0");
        expiring1To3Count = myPrefs2.getString("dmem_exp_1_3", "0");
        expiring4To7Count = myPrefs2.getString("dmem_exp_4_7", "0");
        expiring8To15Count = myPrefs2.getString("dmem_exp_8_15", "0");
        totalCollection = myPrefs2.getString("dtotal_collection", "0");
        dueAmount = myPrefs2.getString("ddue_amount", "0");
        dueReminder = myPrefs2.getString("ddue_amount_reminder", "0");
        birthdayCount = myPrefs2.getString("dbirthdays", "0");
        anniversaryCount = myPrefs2.getString("danniversarys", "0");
        followupCount = myPrefs2.getString("dtodayfollowup", "0");
        checkinCount = myPrefs2.getString("dcheckin", "0");
        myPrefs2.getString("dtotal_trainer", "0");
        weekCollection = myPrefs2.getString("d7d_collection", "0");
        monthCollection = myPrefs2.getString("dMt_collection", "0");
        yearCollection = myPrefs2.getString("dYr_collection", "0");
        totalEnquiry = myPrefs2.getString("dtotalenq", "0");
        totalExpense = myPrefs2.getString("dtotalenxpense", "0");


        // A default of "0" hides the credit icons until a dashboard load stores real credits.
        smsCredit = myPrefs2.getString("dcrd_msg", "0");
        smsLeft = myPrefs2.getString("dlft_msg", "0");
        smsUsed = myPrefs2.getString("dusd_msg", "0");

        whatsappCredit = myPrefs2.getString("dcrd_w_msg", "0");
        whatsappLeft = myPrefs2.getString("dlft_w_msg", "0");
        whatsappUsed = myPrefs2.getString("dusd_w_msg", "0");

        // Decides which slider entries loadSliderImages shows on this start.
        sliderType = myPrefs2.getString("sliderType", "");

        CoordinatorLayout cLayoutMain = (CoordinatorLayout) findViewById(R.id.clayoutMain);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Makes the toolbar the action bar; the drawer toggle below needs it.
        setSupportActionBar(toolbar);

        appNameText = (TextView) findViewById(R.id.toolbar_appname);
        appNameText.setText(gymName);
        appNameText.setSelected(true);
        logoutIcon = (ImageView) findViewById(R.id.toolbar_logout);
        addMemberIcon = (ImageView) findViewById(R.id.toolbar_addmember);
        smsCreditLayout = (RelativeLayout) findViewById(R.id.toolbar_smsct);
        whatsappCreditLayout = (RelativeLayout) findViewById(R.id.toolbar_whatsappct);
        smsBadgeText  = (TextView) findViewById(R.id.cart_badgeno);
        whatsappBadgeTextView  = (TextView) findViewById(R.id.whatsapp_badgeno);
        // Both credit icons start hidden; the credit block near the end of this method decides.
        smsCreditLayout.setVisibility(View.GONE);
        whatsappCreditLayout.setVisibility(View.GONE);

        // Loaded once and replayed on every FAB toggle.
        rotateForwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        // The gym-switch FAB starts hidden and shows below only for users with several gyms.
        fabMenu = (FloatingActionButton) findViewById(R.id.fabButton);
        // bringToFront keeps it drawn above the scroll content.
        fabMenu.hide();
        fabMenu.bringToFront();
        // Each tap toggles the switcher.
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu();
            }
        });

        // The member search FAB.
        fabSearch =  findViewById(R.id.fabSearch);
        // Both branches show the button, so it appears for every account type.
        if(userAccountType.equalsIgnoreCase("counseller") || userAccountType.equalsIgnoreCase("admin")){
            fabSearch.show();
        }else {
            fabSearch.show();
        }

        fabSearch.bringToFront();
        // Opens the member search sheet.
        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUniversalSearch();
            }
        });
        // The toolbar's logout asks first, then uses logoutWithMessage, which also shows a toast.
        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder new_creator = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
                new_creator.setTitle("Confirm?");
                new_creator.setMessage("Are you sure you want to logout?");
                new_creator.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The confirmation message passed on as the toast text.
                        logoutWithMessage("Logout successfully!");

                    }
                });
                new_creator.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                new_creator.setCancelable(false);
                new_creator.show();
            }
        });
        // Same rules as the drawer's add-member item: blocked while expired or while all gyms are
        // selected.
        addMemberIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpired) {
                    showContactDialog();
                } else {
                    // Adding a member needs one gym; the all-gyms value is refused with a toast.
                    if(selectedOrgId.contains("all")){
                        Toast.makeText(MainActivity.this, "Pleases select an organisation to add a member", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent i = new Intent(getBaseContext(), AddMember.class);
                        startActivity(i);
                    }
                }
            }
        });

        // Blocked while expired; otherwise it shows the cached SMS figures.
        smsCreditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpired) showContactDialog();
                else showSmsCreditSheet();
            }
        });

        whatsappCreditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpired) showContactDialog();
                else showWhatsappCreditSheet();
            }
        });


//Drawer Layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is added as a drawer listener, but its own indicator is turned off; the
        // toolbar gets its own icon and click handler below.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Turned off so the custom arrow icon set later is not replaced by the toggle's indicator.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();
        // navMenu is taken from this view before the null check below.
        navigationView = findViewById(R.id.navigation_view);
        navMenu = navigationView.getMenu();

        if (navigationView != null) {
            // The first child of NavigationView is the material library's internal menu list; its
            // scrollbar is hidden here.
            NavigationMenuView navMenuView = (NavigationMenuView) navigationView.getChildAt(0);

            if (navMenuView != null) {
                navMenuView.setVerticalScrollBarEnabled(false);
            }
        }

        // Turns off the over-scroll glow on each direct child of the drawer.
        for (int index = 0; index < navigationView.getChildCount(); index++) {
            View nav = navigationView.getChildAt(index);
            nav.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        //Menu Version
        versionMenuItem = navMenu.findItem(R.id.nav_vname);
        // The version label is drawn in gray to set it apart from the action items.
        SpannableString versionString = new SpannableString("GGMS Version (" + appVersion + ")");
        versionString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, versionString.length(), 0);
        versionMenuItem.setTitle(versionString);

        // The subscription item gets an extra view inflated beside its title.
        navMenu.findItem(R.id.nav_subscription).setActionView(R.layout.menu_new_layout);
        // Kept so applyPermissions can refresh its title later.
        manageGymMenuItem = (MenuItem) navMenu.findItem(R.id.nav_managegym);
        manageGymMenuItem.setTitle(gymName);

        // Applies the menu font to every top-level item and to one level of submenu items; deeper
        // levels are not walked.
        for (int i = 0; i < navMenu.size(); i++) {
            MenuItem mi = navMenu.getItem(i);
            SubMenu subMenu = mi.getSubMenu();

            // Items without a submenu skip the inner loop and only get their own title styled.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuFont(subMenuItem);
                }
            }
            applyMenuFont(mi);
        }

        // The multiGym test comes first, so gymIds, null for single-gym sessions, is only read
        // when it was built.
        if (multiGym.equals("1") && gymIds.size() > 1) {
            manageGymMenuItem.setActionView(R.layout.menu_icongym);
            fabMenu.show();
        }


        // The drawer's first header view holds the profile block.
        View navView = navigationView.getHeaderView(0);
        navUserName = (TextView) navView.findViewById(R.id.username_nav);
        navUserEmail = (TextView) navView.findViewById(R.id.useremil_nav);
        navUserImage = (ImageView) navView.findViewById(R.id.userimage_nav);
        navGymIdText = (TextView) navView.findViewById(R.id.tv_gymID_nav);
        navProfileLayout = (RelativeLayout) navView.findViewById(R.id.rluserProfile_nav);
        navUserName.setText(userName);
        navUserEmail.setText(userEmail);
        String idPre = "GYM ID";
        // Shows the gym id in the form "GYM ID (<id>)".
        navGymIdText.setText(idPre + " (" + gymId + ")");

        LinearLayout editProfile_nav = (LinearLayout) navView.findViewById(R.id.ll_editprofile);
        // The edit link opens the profile screen; the drawer stays open behind it.
        editProfile_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(i1);
            }
        });

//Avatar nav
        if (!userName.equals("")) {
            // The avatar shows the user's first letter in upper case, or the gym's first letter
            // when the user name is empty.
            com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(String.valueOf(userName.charAt(0)).toUpperCase(), 0);
            navUserImage.setImageDrawable(drawable);
        } else {
            com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(String.valueOf(gymName.charAt(0)).toUpperCase(), 0);
            navUserImage.setImageDrawable(drawable);
        }
        // Tapping the profile area only closes the drawer.
        navProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // This activity handles the drawer items in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Reads the same menu object as before, so earlier changes to it still apply.
        navMenu = navigationView.getMenu();
        labelText = (TextView) findViewById(R.id.label);
        contentView = findViewById(R.id.content);

        // A drawer-arrow icon replaces the disabled toggle indicator.
        toolbar.setNavigationIcon(new androidx.appcompat.graphics.drawable.DrawerArrowDrawable(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles the drawer: it closes when open and opens when closed.
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else{ drawerLayout.openDrawer(navigationView);

                }
            }
        });

        // A transparent scrim leaves the shrunken content fully visible beside the drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The label shows as soon as the drawer moves at all.
                labelText.setVisibility(slideOffset > 0 ? View.VISIBLE : View.GONE);
                // Shrink the content towards 90% of its size while the drawer opens
                float slide = slideOffset * (1 - 0.9f);
                // At half open, slideOffset 0.5 gives slide 0.05 and a scale of 0.95.
                contentView.setScaleX(1 - slide);
                contentView.setScaleY(1 - slide);
                // With a 300 px drawer and 1000 px content at half open: 300 × 0.5 − (1000 × 0.05)
                // / 2 = 150 − 25 = 125 px. Half the width lost to scaling is taken back so the
                // shrunken content sits against the drawer's edge.
                float translation = (drawerView.getWidth() * slideOffset) - ((contentView.getWidth() * slide) / 2);
                contentView.setTranslationX(translation);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Hides the label once the drawer has fully closed.
                labelText.setVisibility(View.GONE);
            }
        });



//Slider
        topSlider = (SliderLayout) findViewById(R.id.top_slider);
        // The header texts start their animations at once, and the slider listeners replay them.
        topText = (TextView) findViewById(R.id.top_txtview);
        fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        // The header first shows the stored gym name; applyPermissions may change it later.
        topText.startAnimation(fadeInAnim);
        topText.setText(gymName);
        secondText = (TextView) findViewById(R.id.second_txtview);
        bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        secondText.startAnimation(bounceAnim);
        sliderSettingIcon = (ImageView) findViewById(R.id.iv_slidersetting);

        // Queued before the dashboard views are bound; its error path uses progressBar only once
        // the answer comes back, after onCreate has finished.
        loadSliderImages(sliderType);

        sliderSettingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slider management is blocked while expired.
                if (isExpired) showContactDialog();
                else {
                    Intent i = new Intent(getBaseContext(), AManageSlider.class);
                    startActivity(i);
                }
            }
        });
//Dashboard
        dashLayout = (LinearLayout) findViewById(R.id.lldash);
        // Bound before applyPermissions and the tile builders use it.
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        // Hidden until a dashboard load starts.
        progressBar.setVisibility(View.GONE);

        dashRecycler = (RecyclerView) findViewById(R.id.rv_dash);

        // Set here and again in applyPermissions, with the same column rule.
        if (permissions.contains(",home,")) {
            dashRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        } else dashRecycler.setLayoutManager(new GridLayoutManager(this, 1));

        //apply parmission
        applyPermissions("home");

        // Offline starts build no tiles; the offline layout shows instead, further down.
        if (isNetworkConnected()) {
            // No extras: cached tiles are shown without a fetch.
            if (getIntent().getExtras() != null) {
                Intent intent = getIntent();
                String getResponse = intent.getStringExtra("act");
                // A launch whose "act" is "splesh" fetches fresh permissions and figures.
                if (getResponse.equalsIgnoreCase("splesh")) {
                    fetchUserPermissions(username);
                } else if(getResponse.equals("subscription")){
                    // The message shown before the refresh when the launch comes from the
                    // subscription flow.
                    String msg = intent.getStringExtra("msg");

                    // Uses the framework AlertDialog here, not the AndroidX one used elsewhere.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);

                    builder.setCancelable(false);
                    builder.setMessage(msg);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fetchUserPermissions(username);
                        }
                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }else {
                    // Any other "act" value shows the cached tiles only.
                    buildDashboardTiles();
                }

            } else {
                // Launched without extras: cached tiles only.
                buildDashboardTiles();
            }
        }


        // Runs after applyPermissions, so at startup the icon follows the cached credit alone,
        // whether or not the user holds ",sms_master,".
        if (!smsCredit.equals("") && (Double.parseDouble((smsCredit)) != 0)) {
            smsCreditLayout.setVisibility(View.VISIBLE);
            // Here the badge also needs a non-zero remaining count, unlike the check in
            // loadDashboard.
            if (!smsLeft.equals("") && Double.valueOf((smsLeft)) != 0) {
                smsBadgeText.setVisibility(View.VISIBLE);

                // Above 999 the count is shortened by DashboardAdapter.formatCount, matching the
                // dashboard load.
                if (Double.parseDouble((smsLeft)) > 999) {
                    String acLeft = DashboardAdapter.formatCount(Long.parseLong(smsLeft));
                    smsBadgeText.setText(acLeft);
                } else {
                    smsBadgeText.setText(smsLeft);
                }
            }
        } else {
            smsCreditLayout.setVisibility(View.GONE);
            smsBadgeText.setVisibility(View.GONE);
        }

        //Whatsapp Count
        if (!whatsappCredit.equals("") && (Double.parseDouble((whatsappCredit)) != 0)) {
            // The same startup rule for WhatsApp: the cached credit alone decides.
            whatsappCreditLayout.setVisibility(View.VISIBLE);
            if (!whatsappLeft.equals("") && Double.valueOf((whatsappLeft)) != 0) {
                whatsappBadgeTextView.setVisibility(View.VISIBLE);

                if (Double.parseDouble((whatsappLeft)) > 999) {
                    String acLeft = DashboardAdapter.formatCount(Long.parseLong(whatsappLeft));
                    whatsappBadgeTextView.setText(acLeft);
                } else {
                    whatsappBadgeTextView.setText(whatsappLeft);
                }
            }
        } else {
            whatsappCreditLayout.setVisibility(View.GONE);
            whatsappBadgeTextView.setVisibility(View.GONE);
        }


        //Referesh
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        // The spinner uses the theme's accent colour.
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // Each pull starts the full refresh chain.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchUserPermissions(username);
                // The pull spinner stops at once; the dashboard progress bar shows the actual
                // load.
                swipeRefresh.setRefreshing(false);
            }
        });

        // The alarm is only set when a session exists, i.e. the base URL and permission string are
        // non-empty.
        if (!baseUrl.equals("") && !permissions.equals("")) {
            // It needs both ",home," and ",today_event,".
            if (permissions.contains(",home,")&&permissions.contains(",today_event,")) {
                // Set again on every creation; the cancel inside it replaces the earlier alarm.
                scheduleBirthdayAlarm();
            }
        }


        // Offline at startup: the offline layout shows and the gym FAB is hidden even for
        // multi-gym users.
        if (!isNetworkConnected()) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Hidden here even if the multi-gym check above showed it.
            fabMenu.hide();
        } else
            noInternetLayout.setVisibility(View.GONE);

        // The scroll view wrapping the dashboard.
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nested_view);

        // Hides the gym FAB on downward scrolls and shows it on upward ones, but only while
        // scrollCount is above 1.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Nothing in this class changes scrollCount from 0, so this block never runs as
                // written.
                if(scrollCount>1){
                    if (scrollY > oldScrollY) {
                        fabMenu.hide();
                    } else {
                        fabMenu.show();
                    }
                }
            }
        });

    }

    /**
     * Before destruction, AlarmReceiver's component state is set to enabled.
     */
    @Override
    protected void onDestroy() {

        // Names this app's AlarmReceiver component.
        ComponentName receiver = new ComponentName(this, AlarmReceiver.class);
        PackageManager pm = getPackageManager();
        // DONT_KILL_APP changes the component state without stopping the running app process.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The superclass call comes last, after the receiver state is set.
        super.onDestroy();
    }

    /**
     * Handles the answer to the storage request with code 30. It asks again when a rationale may
     * be shown, and opens the app settings when it may not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 30 is handled, the code checkStoragePermission uses.
        if (requestCode == 30) {
            // The permission is first assumed granted, so if the answer leaves it out, nothing
            // further happens.
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with the storage permission
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user
            if (grantResults.length > 0) {
                // An empty answer, as when the request is interrupted, skips every check.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check the storage permission

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // True when the user denied it before without choosing "don't ask again", so a
                    // plain explanation and a new request make sense.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // OK asks again through checkStoragePermission; back closes the dialog
                        // without asking.
                        showStoragePermissionDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                    checkStoragePermission();
                            }
                        });
                    } else {
                        // No rationale allowed: the user is told to enable the permission and the
                        // app's settings page opens.
                        AddMember.showMessage(MainActivity.this, "Enable permissions", "i");
                        // The "package" scheme URI points the settings screen at this app.
                        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        // Opened with code 30, but this class has no handler for its result.
                        startActivityForResult(appSettingsIntent, 30);
                    }
                }
            }
        }
    }

}
