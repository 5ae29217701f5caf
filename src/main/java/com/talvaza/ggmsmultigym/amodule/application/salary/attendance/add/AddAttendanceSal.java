/*
 * Screen for marking one employee's attendance. onCreate reads connection and organisation IDs
 * from the "appSession" preferences, shows today's date, and starts an asynchronous fetch that
 * fills the employee spinner. A radio group, the date field and a submit button are then wired up.
 * The spinner and radio listeners store the chosen employee and status in fields, and
 * markAttendance later reads them. Submitting posts the employee ID, the shown date, the current
 * clock time, the session IDs, the source "Application" and the status, then shows a confirmation
 * dialog when the server reports no error.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.add;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.talvaza.ggmsmultigym.amodule.application.salary.structure.UserManagementItemList;
import com.talvaza.ggmsmultigym.binding.AttendanceFormBinding;
import com.talvaza.ggmsmultigym.helper.ApiClient;
import com.talvaza.ggmsmultigym.helper.ApiService;
import com.talvaza.olympia.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AddAttendanceSal extends AppCompatActivity
{
    /**
     * Set from the session preferences in onCreate, falling back to empty strings; both network
     * calls read these values.
     */
    private String baseUrl;
    private String gymSubsId;
    private String userId;
    private String orgId;
    /**
     * Written by the spinner listener and checked by the submit button, so it stays null until a
     * spinner selection has fired.
     */
    private String selectedEmployeeId;
    private String selectedEmployeeName;
    private String attendanceStatus = "Present";
    private ProgressDialog progressDialog;
    private ArrayList<String> employeeNames;
    private ArrayList<String> employeeIds;
    private AttendanceFormBinding binding;

    private final void loadEmployees()
    {
        if (binding != null && binding.spEmp != null)
        {
            binding.spEmp.setTitle("Employees");
        }
        // Both lists are rebuilt together and indexed by spinner position, so every add must go to
        // both to keep names and IDs aligned.
        employeeNames = new ArrayList<>();
        employeeIds = new ArrayList<>();
        // Index 0 is a placeholder with an empty ID, so leaving it selected makes the submit
        // handler refuse to send.
        employeeNames.add("Select Employee Name");
        employeeIds.add("");
        ApiClient.getClient(baseUrl)
                .create(ApiService.class)
                .getGymUsers(gymSubsId, orgId)
                .enqueue(new Callback<UserManagementItemList>()
                {
                    @Override
                    public void onResponse(Call<UserManagementItemList> call, Response<UserManagementItemList> response)
                    {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(response, "response");
                        // Only status 200 fills the spinner; any other status leaves it without an
                        // adapter.
                        if (response.code() == 200)
                        {
                            UserManagementItemList userManagementResponse = response.body();
                            if (userManagementResponse.size() > 0)
                            {
                                for (int i = 0; i < userManagementResponse.size(); i++)
                                {
                                    // Each label shows the name followed by the ID in parentheses,
                                    // so two employees with the same name can still be told apart.
                                    employeeNames.add(userManagementResponse.get(i).getName() + " (" + userManagementResponse.get(i).getId() + ")");
                                    employeeIds.add(userManagementResponse.get(i).getId());
                                }
                            }
                            // The adapter is attached only once the response arrives, so the
                            // spinner has nothing to show until then.
                            ArrayAdapter<String> adapter = new ArrayAdapter(AddAttendanceSal.this, R.layout.spinner_item, employeeNames);
                            adapter.setDropDownViewResource(R.layout.spinner_item);
                            if (binding != null && binding.spEmp != null)
                            {
                                binding.spEmp.setAdapter(adapter);
                                binding.spEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                                    {
                                        Intrinsics.checkNotNullParameter(parent, "parent");
                                        // The spinner position indexes both parallel lists,
                                        // yielding the ID to send and the name used as the
                                        // confirmation dialog's title.
                                        AddAttendanceSal.this.setSelectedEmployeeId(employeeIds.get(position));
                                        AddAttendanceSal.this.setSelectedEmployeeName(employeeNames.get(position));
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent)
                                    {
                                        Intrinsics.checkNotNullParameter(parent, "parent");
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserManagementItemList> call, Throwable t)
                    {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(t, "t");
                        // On failure no adapter is set here, and this listener records only the
                        // ID, not the name.
                        if (binding != null && binding.spEmp != null)
                        {
                            binding.spEmp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                            {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                                {
                                    Intrinsics.checkNotNullParameter(parent, "parent");
                                    Intrinsics.checkNotNullParameter(view, "view");
                                    AddAttendanceSal.this.setSelectedEmployeeId(employeeIds.get(position));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent)
                                {
                                    Intrinsics.checkNotNullParameter(parent, "parent");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Static entry points that forward to the private methods; the click lambdas in onCreate call
     * these.
     */
    public static final void submitAttendance(AddAttendanceSal activity)
    {
        activity.markAttendance();
    }

    public static final void openDatePickerFor(AddAttendanceSal activity)
    {
        activity.openDatePicker();
    }

    private final void markAttendance()
    {
        // A new dialog is created for each submission and kept in the field so the callbacks can
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Marking attendance...");
        progressDialog.show();
        Calendar c = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(c, "Calendar.getInstance()");
        Date currentTime = c.getTime();
        // Time is the device clock at submit time in 24-hour form, for example 14:05:09; the date
        // comes separately from the date field.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        // The date sent is whatever the date field shows, trimmed: today's date from onCreate or
        // the picker's choice, both in yyyy-MM-dd.
        String empAttnDate = String.valueOf(binding != null && binding.tvDate != null && binding.tvDate.getText() != null ? StringsKt.trim(binding.tvDate.getText()) : null);
        String empAttnTime = df.format(currentTime);
        ApiClient.getClient(baseUrl)
                .create(ApiService.class)
                .addAttendance(selectedEmployeeId, empAttnDate, empAttnTime, gymSubsId, orgId, userId, "Application", attendanceStatus)
                .enqueue(new Callback<JsonObject>()
                {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                    {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(response, "response");
                        // Dismissed before the status check so the progress dialog closes for
                        // every HTTP status; a non-200 reply shows nothing else.
                        progressDialog.dismiss();
                        if (response.code() == 200)
                        {
                            JsonObject attendanceAddResponse = response.body();
                            JsonElement error = attendanceAddResponse != null ? attendanceAddResponse.get("error") : null;
                            JsonElement msg = attendanceAddResponse != null ? attendanceAddResponse.get("msg") : null;
                            // String.valueOf on a Gson element gives its JSON text, so a string
                            // message appears with its surrounding quotes.
                            Toast.makeText(getApplicationContext(), String.valueOf(msg), Toast.LENGTH_SHORT).show();
                            // Success is decided by the JSON text of "error": a boolean false
                            // prints as false and matches, while a missing field gives "null" and
                            // skips the dialog.
                            if (Intrinsics.areEqual(String.valueOf(error), "false"))
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddAttendanceSal.this);
                                builder.setTitle(selectedEmployeeName);
                                builder.setMessage("Attendance Marked at " + empAttnTime);
                                builder.setIcon(android.R.drawable.checkbox_on_background);
                                // The shared listener does nothing on click; the button press
                                // itself closes the dialog.
                                builder.setPositiveButton("OKAY", OkListener.INSTANCE);
                                AlertDialog dialog = builder.create();
                                Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
                                // Not cancelable, so back or an outside tap cannot close it; only
                                // OKAY closes it, and the activity stays open for another entry.
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t)
                    {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(t, "t");
                        progressDialog.dismiss();
                    }
                });
    }

    private final void openDatePicker()
    {
        Calendar cal = Calendar.getInstance();
        // MONTH is zero-based, matching what DatePickerDialog expects.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public final void onDateSet(DatePicker view, int year, int month, int day)
            {
                SimpleDateFormat format;
                Date date;
                // Builds an unpadded day-month-year string; for example, day 5 with month index 2
                // becomes "5-3-" followed by the year, which the dd-MM-yyyy parse accepts.
                String date_selected = String.valueOf(day) + "-" + (month + 1) + "-" + year;
                String dateSelected = null;
                try
                {
                    format = new SimpleDateFormat("dd-MM-yyyy");
                    date = format.parse(date_selected);
                }
                catch (ParseException exception)
                {
                    date = null;
                    exception.printStackTrace();
                }
                // Reformatting pads and reorders the date to year-month-day, so the example
                // becomes "-03-05" after the year, matching the format onCreate writes.
                format = new SimpleDateFormat("yyyy-MM-dd");
                dateSelected = format.format(date);
                if (binding != null && binding.tvDate != null)
                {
                    binding.tvDate.setText(dateSelected);
                }
            }
        }, year, month, day);
        datePickerDialog.show();
        DatePicker datePicker = datePickerDialog.getDatePicker();
        Intrinsics.checkNotNullExpressionValue(datePicker, "datePickerDialog.datePicker");
        // The limit is one second before now, so days after today cannot be picked while today
        // stays selectable.
        datePicker.setMaxDate(System.currentTimeMillis() - 1000);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up navigation goes through the same path as back, which just finishes this activity.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The binding is stored before anything else because every later step reaches views
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.a_add_attendance_sal);

        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setTitle("Add Attendance");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);



        SharedPreferences appSession = getSharedPreferences("appSession", Context.MODE_PRIVATE); //Retrieve the values
        // These IDs must be read before loadEmployees below, since its request uses baseUrl,
        // gymSubsId and orgId.
        baseUrl = appSession.getString("userBaseUrl", "");
        appSession.getString("userPermission", "");
        gymSubsId = appSession.getString("gymSubsID", "");
        userId = appSession.getString("userId", "");
        orgId = appSession.getString("selectedorgId", "");

        String date_selected;
        Calendar c = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(c, "Calendar.getInstance()");
        Date currentDate = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date is shown as the default in the same yyyy-MM-dd format the picker writes.
        date_selected = df.format(currentDate);

        if(binding!=null && binding.tvDate!=null) {
            binding.tvDate.setText(date_selected);

        }

            loadEmployees();

        
        if(binding!=null && binding.radioGroup!=null) {

            // Each button ID maps to the exact status string sent to the server; an unmatched ID
            // leaves the previous status unchanged.
            binding.radioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {

                if (checkedId == R.id.rbPresent) {
                    setAttendanceStatus("Present");
                }
                if (checkedId == R.id.rbAbsent) {
                    setAttendanceStatus("Absent");
                }
                if (checkedId == R.id.rbHoliday) {
                    setAttendanceStatus("Holiday");
                }
                if (checkedId == R.id.rbHD) {
                    setAttendanceStatus("Half Day");
                }
                if (checkedId == R.id.rbPL) {
                    setAttendanceStatus("Paid Leave");
                }
            });
        }
        if(binding!=null && binding.tvDate!=null) {

            binding.tvDate.setOnClickListener((View it) -> {
                openDatePickerFor(AddAttendanceSal.this);
            });
        }
        if(binding!=null && binding.btnSubmit!=null) {

            binding.btnSubmit.setOnClickListener((View it) -> {
                // Blocks submission while nothing or only the placeholder is chosen, since the
                // placeholder's ID is the empty string.
                if (selectedEmployeeId == null || Intrinsics.areEqual(selectedEmployeeId, "")) {
                    Toast.makeText(getApplicationContext(), "Select Employee Name", Toast.LENGTH_SHORT).show();
                } else {
                    submitAttendance(AddAttendanceSal.this);
                }
            });
        }
    }

    public final AttendanceFormBinding getBinding() {
        return binding;
    }

    public final ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Both lists stay null until loadEmployees has run in onCreate.
     */
    public final ArrayList<String> getEmployeeIds() {
        return employeeIds;
    }

    public final ArrayList<String> getEmployeeNames() {
        return employeeNames;
    }

    // The selected status is stored and sent with the attendance; "Present" until another is picked
    public final void setAttendanceStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.attendanceStatus = status;
    }

    public final String getSelectedEmployeeId() {
        return this.selectedEmployeeId;
    }

    /**
     * Holds the full spinner label, including the ID in parentheses, and titles the success
     * dialog.
     */
    public final String getSelectedEmployeeName() {
        return this.selectedEmployeeName;
    }

    public final void setSelectedEmployeeId(String selectedEmployeeId) {
        this.selectedEmployeeId = selectedEmployeeId;
    }

    public final void setSelectedEmployeeName(String selectedEmployeeName) {
        this.selectedEmployeeName = selectedEmployeeName;
    }
}
