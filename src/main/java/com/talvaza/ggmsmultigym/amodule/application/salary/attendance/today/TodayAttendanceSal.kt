/*
 * Shows every employee's attendance for one day and lets the user pick another past day or change
 * a status. onCreate reads the server base URL and ids from the appSession preferences, sets
 * selectedDate to today in yyyy-MM-dd and loads the list. The date picker resets selectedDate and
 * reloads. loadTodayAttendance fetches the day's records and builds a TodayAttendanceAdapter whose
 * update callback calls sendAttendanceUpdate, which posts the change and, on a success reply,
 * reloads the list. selectedDate is state shared by all these methods: it is both the query
 * parameter and the date shown in the title.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.talvaza.ggmsmultigym.binding.ProgressRecyclerTitleBinding
import com.talvaza.ggmsmultigym.helper.ApiClient
import com.talvaza.ggmsmultigym.helper.ApiService
import com.talvaza.ggmsmultigym.helper.Utils
import com.talvaza.olympia.R
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TodayAttendanceSal : AppCompatActivity() {
    private var baseUrl: String? = null
    private var userId: String? = null
    private var orgId: String? = null
    private var gymSubsId: String? = null
    var binding: ProgressRecyclerTitleBinding? = null
        private set
    var selectedDate: String? = null

    /**
     * The toolbar up arrow goes through onBackPressed, which just finishes the activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.a_today_attendance_sal)
        supportActionBar?.title = "Today Attendance"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Missing preference keys come back as empty strings, and those are passed as they are
        // into every API call.
        val sharedPreferences =
            getSharedPreferences("appSession", MODE_PRIVATE)
        baseUrl = sharedPreferences.getString("userBaseUrl", "")
        sharedPreferences.getString("userPermission", "")
        gymSubsId = sharedPreferences.getString("gymSubsID", "")
        userId = sharedPreferences.getString("userId", "")
        orgId = sharedPreferences.getString("selectedorgId", "")
        // selectedDate must be set before loadTodayAttendance runs, because the request sends it
        // as the day to fetch.
        val date = Calendar.getInstance().time.let {
            SimpleDateFormat("yyyy-MM-dd").format(it)
        }
        selectedDate = date.uppercase(Locale.getDefault())
        binding?.titleText?.text =
            Utils.changeDateFormat(selectedDate, "yyyy-MM-dd", "MMM dd, yyyy")
        binding?.titleText?.setOnClickListener { showDatePicker() }
        loadTodayAttendance()

    }

    /**
     * Reads only an HTTP 200 reply: its msg is shown as a toast, and on success the list is
     * reloaded to show the saved status.
     */
    private fun sendAttendanceUpdate(empId: String, date: String?, status: String) {
        val _api: Call<JsonObject?>? = ApiClient.getClient(baseUrl)
            .create(ApiService::class.java)
            .markAttendance("update", empId, date, status, orgId, gymSubsId, userId)
        _api?.enqueue(object : Callback<JsonObject?> {

            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                if (response.code() == 200) {
                    val result: JsonObject? = response.body()
                    val error = (result?.get("error"))
                    val msg = (result?.get("msg"))
                    Toast.makeText(getApplicationContext(), msg.toString(), Toast.LENGTH_SHORT)
                        .show()
                    // Matches only a JSON boolean false, because a string value would serialise
                    // with quotes and not compare equal.
                    if (error.toString() == "false") {
                        loadTodayAttendance()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
            }
        })
    }

    /**
     * Opens on today's date. The chosen day becomes selectedDate in yyyy-MM-dd and triggers a
     * reload.
     */
    private fun showDatePicker() {
        val dialog: DatePickerDialog = DatePickerDialog(
            this,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
                    // DatePicker months start at zero, so day 5 of the third month arrives as
                    // month 2 and becomes 5-3-year. Numeric parsing accepts single-digit fields
                    // for dd and MM.
                    val dateFormat = "$day-${month + 1}-$year"

                    var date: Date? = null
                    date = try {
                        SimpleDateFormat("dd-MM-yyyy").parse(dateFormat)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        null
                    }
                    selectedDate = SimpleDateFormat("yyyy-MM-dd").format(date)
                    binding?.titleText?.text =
                        Utils.changeDateFormat(selectedDate, "yyyy-MM-dd", "MMM dd, yyyy")
                    loadTodayAttendance()


                }
            },
            Calendar.getInstance().get(Calendar.YEAR),
            Calendar.getInstance().get(Calendar.MONTH),
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        )
        dialog.show()
        val datePicker: DatePicker = dialog.datePicker
        // Capping the picker one second before now keeps today selectable while blocking every
        // later day.
        datePicker.maxDate = System.currentTimeMillis() - 1000
    }

    /**
     * Hides the list and shows the progress bar until a reply arrives. After a failure or a
     * non-200 reply the list stays hidden.
     */
    private fun loadTodayAttendance() {
        binding?.progressBar?.visibility = View.VISIBLE
        binding?.recyclerView?.visibility = View.GONE
        val _api: Call<TodayAttendanceSalItemList?>? = ApiClient.getClient(baseUrl)
            .create(ApiService::class.java)
            .getTodayAttendance("today", selectedDate, orgId, gymSubsId)
        _api?.enqueue(object : Callback<TodayAttendanceSalItemList?> {

            override fun onResponse(
                call: Call<TodayAttendanceSalItemList?>,
                response: Response<TodayAttendanceSalItemList?>
            ) {
                binding?.progressBar?.visibility = View.GONE
                if (response.code() == 200) {
                    val result: TodayAttendanceSalItemList? = response.body()

                    // With zero records the list stays hidden, so no rows from an earlier date
                    // remain visible.
                    if (result!!.size > 0) {
                        binding?.recyclerView?.visibility = View.VISIBLE
                        // one copy of the response per row; the adapter reads row i from copy i
                        val items: MutableList<TodayAttendanceSalItemList> =
                            ArrayList<TodayAttendanceSalItemList>()
                        for (i in 0..<result.size) {
                            items.add(result)
                        }
                        // Builds a new adapter on every load. It carries selectedDate for the rows
                        // and sends each row update to sendAttendanceUpdate.
                        val adapter: TodayAttendanceAdapter = TodayAttendanceAdapter(items, selectedDate.toString(),
                            object : TodayAttendanceAdapter.AttendanceUpdateListener {
                                override fun update(
                                    empId: String,
                                    stDate: String?,
                                    stStatus: String
                                ) {
                                    sendAttendanceUpdate(empId, stDate, stStatus)
                                }

                            })
                        binding?.recyclerView?.adapter = adapter
                    }
                }
            }

            override fun onFailure(call: Call<TodayAttendanceSalItemList?>, t: Throwable) {
                binding?.progressBar?.visibility = View.GONE
                binding?.recyclerView?.visibility = View.GONE
            }
        })
    }

}
