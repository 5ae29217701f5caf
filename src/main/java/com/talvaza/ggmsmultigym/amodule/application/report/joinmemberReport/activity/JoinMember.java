/*
 * Shows the members who joined within a date range by building a reports.php URL and handing it to
 * MemReport.showMembers, which fills the rv_list of the shared a_manage_list layout. onCreate
 * starts the range at the first of the current month and ends it today, then loads once. Each
 * DateClick opens a picker on its field's date, writes the picked date back in yyyy-MM-dd and
 * reloads. The text of the two date views is the only place the range is kept, so loadMembers
 * reads them each time it runs.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.joinmemberReport.activity;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.amodule.application.report.memberReport.activity.MemReport;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Joined-members report: the members who joined between two dates (reports.php, type
 * join_member, dd1..dd2), from the first of this month to today unless other dates are picked.
 */
public class JoinMember extends AppCompatActivity {

    /**
     * Read once from the appSession preferences in onCreate and reused for every reload.
     */
    String baseUrl, gymId, orgId;
    TextView fromView, toView;
    /**
     * A fixed US locale keeps the digits plain whatever the device language is, so the text this
     * writes can be parsed back by the same formatter in DateClick.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_list);
        getSupportActionBar().setTitle("Joined Members");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = pref.getString("userBaseUrl", "");
        gymId = pref.getString("gymSubsID", "");
        orgId = pref.getString("selectedorgId", "");

        findViewById(R.id.llFilter).setVisibility(View.VISIBLE);
        fromView = findViewById(R.id.tv_from);
        toView = findViewById(R.id.tv_to);
        fromView.setVisibility(View.VISIBLE);
        toView.setVisibility(View.VISIBLE);
        // For example, if today is the 17th, "to" shows the 17th and "from" shows the 1st of the
        // same month and year.
        Calendar today = Calendar.getInstance();
        toView.setText(dateFormat.format(today.getTime()));
        // This moves the same Calendar back to the 1st, so "to" must be formatted before this
        // line.
        today.set(Calendar.DAY_OF_MONTH, 1);
        fromView.setText(dateFormat.format(today.getTime()));
        fromView.setOnClickListener(new DateClick(fromView));
        toView.setOnClickListener(new DateClick(toView));
        // Runs only after both fields hold text, because the URL is built from their current text.
        loadMembers();
    }

    /** Opens a date picker on the field's date; picking a date writes it there and reloads. */
    private class DateClick implements View.OnClickListener {
        /**
         * The field this listener reads its start date from and writes the picked date into.
         */
        private final TextView field;

        DateClick(TextView field) {
            this.field = field;
        }

        @Override
        public void onClick(View v) {
            // Starts at the current time, so the picker opens on today if the field's text cannot
            // be parsed.
            Calendar date = Calendar.getInstance();
            try {
                // Opening on the shown date lets the user adjust the current range rather than
                // start from today.
                date.setTime(dateFormat.parse(field.getText().toString()));
            } catch (java.text.ParseException e) {
                // keeps today
            }
            new DatePickerDialog(JoinMember.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Calendar picked = Calendar.getInstance();
                    // DatePicker gives a zero-based month, as Calendar expects, so it is passed
                    // through unchanged; the time of day left from getInstance is dropped by the
                    // date-only format.
                    picked.set(year, month, day);
                    field.setText(dateFormat.format(picked.getTime()));
                    // Reloads at once, using both fields as they read now, so changing either end
                    // refreshes the list.
                    loadMembers();
                }
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private void loadMembers() {
        // Both dates go into the query exactly as shown, in yyyy-MM-dd.
        MemReport.showMembers(this, baseUrl + "/reports.php?gymid=" + gymId + "&type=join_member&dd1=" + fromView.getText()
                + "&dd2=" + toView.getText() + "&org_id=" + orgId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
