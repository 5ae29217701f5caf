/*
 * Shows one month of attendance fetched from a server, with the month and year chosen from two
 * spinners. onCreate reads the base URL, org id and subscription id from the "appSession"
 * preferences, works out the current month and year, builds both spinners preselected to them, and
 * attaches selection listeners. Each listener stores its choice and, once both month and year are
 * non-empty, calls fetchAttendance. That method enqueues a Retrofit call and fills the
 * RecyclerView from a successful reply. Swipe-to-refresh and onResume also call fetchAttendance.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.view

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.talvaza.ggmsmultigym.binding.AttendanceListBaseBinding
import com.talvaza.ggmsmultigym.helper.ApiClient
import com.talvaza.ggmsmultigym.helper.ApiService
import com.talvaza.olympia.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewAttendance : AppCompatActivity() {
    lateinit var spinnerMonthList: ArrayList<String>
    /**
     * Kept parallel to spinnerMonthList, so index i maps a label to its two-digit id, e.g. index 0
     * maps "JAN" to "01".
     */
    lateinit var spinnerMonthIDList: ArrayList<String>
    lateinit var spinnerYearList: ArrayList<String>

    var binding: AttendanceListBaseBinding? = null
    private var baseUrl :String? =null
    private var orgId :String? =null
    private var gymSubsId :String? =null
    /**
     * Holds the upper-cased month abbreviation, such as "JUN". It is used only to find the month
     * spinner's starting position.
     */
    private var currentMonth :String=""
    private var currentYear :String=""
     /**
      * Holds a two-digit month id such as "03" and stays empty until the month spinner first
      * reports a selection.
      */
     var selectedMonth :String=""
     var selectedYear :String=""


    /**
     * Up navigation goes through onBackPressed, which finishes the activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Shows the progress bar and hides the list before the request goes out. The request sends
     * "month", the selected month id and year, the org id and the subscription id.
     */
    private fun fetchAttendance() {
        binding?.progressBar?.visibility=View.VISIBLE
        binding?.rvViewAttendance?.visibility=View.GONE
        val call: Call<ViewAttendanceList?> =ApiClient.getClient(baseUrl).create(ApiService::class.java).getAttendanceView("month",selectedMonth,selectedYear,orgId,gymSubsId)
        call.enqueue(object : Callback<ViewAttendanceList?>
        {
            override fun onResponse(
                call: Call<ViewAttendanceList?>,
                response: Response<ViewAttendanceList?>
            ) {
                binding?.progressBar?.visibility=View.GONE
                // For any other status code, only the progress bar is hidden: the list stays
                // hidden and no message appears.
                if(response.code()==200)
                {
                    val attendanceList = response.body()
                    if(attendanceList?.size!!>0)
                    {
                        binding?.rvViewAttendance?.visibility=View.VISIBLE
                        // The adapter gets the whole response once per row
                        val list = ArrayList<ViewAttendanceList>()
                        for (i in 0 until attendanceList.size) {
                            list.add(attendanceList)
                        }
                        // The selected month and year go to the adapter together with the rows.
                        val adapter = AttendanceViewAdapter(list, selectedMonth,selectedYear)
                        binding?.rvViewAttendance?.adapter = adapter
                    }
                    else
                    {
                        Toast.makeText(applicationContext, "No Data Found", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Runs on network or parsing errors and shows the same message as an empty result.
            override fun onFailure(call: Call<ViewAttendanceList?>, t: Throwable) {
                binding?.progressBar?.visibility=View.GONE
                binding?.rvViewAttendance?.visibility=View.GONE
                Toast.makeText(applicationContext, "No Data Found", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Ids and labels are added in the same order, so a spinner position can index
     * spinnerMonthIDList directly in onItemSelected.
     */
    private fun setupMonthSpinner() {
        spinnerMonthList = ArrayList()
        spinnerMonthIDList = ArrayList()
        spinnerMonthIDList.add("01")
        spinnerMonthIDList.add("02")
        spinnerMonthIDList.add("03")
        spinnerMonthIDList.add("04")
        spinnerMonthIDList.add("05")
        spinnerMonthIDList.add("06")
        spinnerMonthIDList.add("07")
        spinnerMonthIDList.add("08")
        spinnerMonthIDList.add("09")
        spinnerMonthIDList.add("10")
        spinnerMonthIDList.add("11")
        spinnerMonthIDList.add("12")
        spinnerMonthList.add("JAN")
        spinnerMonthList.add("FEB")
        spinnerMonthList.add("MAR")
        spinnerMonthList.add("APR")
        spinnerMonthList.add("MAY")
        spinnerMonthList.add("JUN")
        spinnerMonthList.add("JUL")
        spinnerMonthList.add("AUG")
        spinnerMonthList.add("SEP")
        spinnerMonthList.add("OCT")
        spinnerMonthList.add("NOV")
        spinnerMonthList.add("DEC")

        val aa: ArrayAdapter<String> = ArrayAdapter<String>(this, R.layout.spinner_item, spinnerMonthList)
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding?.spMonth?.setAdapter(aa)
        // The match is exact against the labels, so the current month must be upper-cased first;
        // June gives "JUN" and position 5.
        val spinnerPosition=aa.getPosition(currentMonth)
        binding?.spMonth?.setSelection(spinnerPosition)
    }
    private fun setupYearSpinner() {
        spinnerYearList = ArrayList()
        // Lists years from 2020 up to the current year inclusive, e.g. "2020".."2024" when the
        // year is 2024.
        for (year in 2020..Calendar.getInstance().get(Calendar.YEAR)) spinnerYearList.add(year.toString())
        val aa: ArrayAdapter<String> = ArrayAdapter<String>(this, R.layout.spinner_item, spinnerYearList)
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding?.spYear?.setAdapter(aa)
        val spinnerPosition=aa.getPosition(currentYear)
        binding?.spYear?.setSelection(spinnerPosition)
    }

    override fun onBackPressed() {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.a_view_attendance)
        supportActionBar?.title = "View Attendance"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        val Pref: SharedPreferences =this.getSharedPreferences("appSession", Context.MODE_PRIVATE)
        baseUrl = Pref.getString("userBaseUrl", "")
        Pref.getString("userPermission", "")
        gymSubsId = Pref.getString("gymSubsID", "")
        Pref.getString("userId", "")
        orgId = Pref.getString("selectedorgId", "")

        // The "MMM" pattern formats the month name in the default locale.
        val formatter = SimpleDateFormat("MMM")
        val curdate: String = formatter.format(Calendar.getInstance().time)
        // Upper-cased so that a value like "Jun" matches the spinner label "JUN".
        currentMonth=   curdate.uppercase(Locale.getDefault())
        val formatter2 = SimpleDateFormat("yyyy")
        currentYear= formatter2.format(Calendar.getInstance().time)
        setupMonthSpinner()
        setupYearSpinner()
        binding?.spMonth?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Maps the position to its id, e.g. position 2 gives "03".
                selectedMonth=spinnerMonthIDList[position]
                // Skips the fetch until the year spinner has also reported a value, so the first
                // load waits for both listeners.
                if (selectedMonth!="" &&  selectedYear!="")
                {
                    fetchAttendance()
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        binding?.spYear?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The stored year is the label itself, e.g. "2023", and is sent as-is in the
                // request.
                selectedYear=spinnerYearList[position]
                if (selectedMonth!="" &&  selectedYear!="") {  fetchAttendance()  }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // The refresh spinner is cleared after 1000 ms and the fetch then shows its own progress
        // bar instead.
        binding?.swipeRefresh?.setOnRefreshListener {
            Handler().postDelayed({
                binding?.swipeRefresh?.isRefreshing = false
                fetchAttendance()
            }, 1000)

        }

    }
    /**
     * Requests the data again each time the activity comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        fetchAttendance()
    }



}
