/*
 * Shows a monthly salary log. On open it requires a month and year choice in a non-cancelable
 * dialog, then loads the matching salary sheet from the server into a list. The dialog's spinners
 * write selectedMonthName and displayYear. Its Submit button fills the activity's own month and
 * year spinners with those as defaults, and only then attaches the listeners that set
 * selectedMonthId and selectedYear. Once both are non-empty, a spinner change calls
 * fetchSalaryLogs, and pull-to-refresh calls it too; the result goes to SalaryLogAdapter.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.salarylog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talvaza.ggmsmultigym.amodule.application.salary.calculation.CalculationItemList
import com.talvaza.ggmsmultigym.binding.SalaryLogsBinding
import com.talvaza.ggmsmultigym.helper.ApiClient
import com.talvaza.ggmsmultigym.helper.ApiService
import com.talvaza.olympia.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalaryLogs : AppCompatActivity() {
    var binding: SalaryLogsBinding? = null
    /**
     * Read from the appSession preferences in onCreate; a missing key gives an empty string, which
     * is passed to the request unchanged.
     */
    private var baseUrl: String? = null
    private var gymSubsId: String? = null
    private var selectedOrgId: String? = null

    /**
     * Label and year picked in the dialog; they set the default positions of the activity spinners
     * when Submit is pressed.
     */
    var selectedMonthName = ""
    /**
     * Zero-padded month id and year picked in the activity spinners. fetchSalaryLogs joins them
     * into the requested period, and both must be non-empty before a spinner change sends a
     * request.
     */
    var selectedMonthId = ""
    var displayYear = ""
    var selectedYear = ""

    /**
     * Rebuilt by each setup call, so the dialog and the activity spinners read the same fields.
     * Index i of the label list and of the id list describe the same month, which the listeners
     * rely on when they map a position back to a value.
     */
    lateinit var spinnerMonthList : ArrayList<String>
    lateinit var spinnerMonthIDList : ArrayList<String>
    lateinit var spinnerYearList : ArrayList<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<SalaryLogsBinding>(this, R.layout.a_salary_logs)
        supportActionBar?.setTitle("Salary Logs")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        val sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE)
        baseUrl = sharedPreferences.getString("userBaseUrl", "")
        sharedPreferences.getString("userPermission", "")
        gymSubsId = sharedPreferences.getString("gymSubsID", "")
        sharedPreferences.getString("userId", "")
        selectedOrgId = sharedPreferences.getString("selectedorgId", "")

        // The default month is the previous month, except in January, where the current month is
        // kept. This way the default never pairs December with the current year held in
        // displayYear.
        val calendarPrevious = Calendar.getInstance()
        calendarPrevious.add(Calendar.MONTH, -1)
        val dateMonthsBack = calendarPrevious.time
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val sdf = SimpleDateFormat("MMM")
        val monthbackdate = sdf.format(dateMonthsBack).uppercase(Locale.getDefault())
        val ActualMonth = sdf.format(date).uppercase(Locale.getDefault())
        selectedMonthName = ActualMonth
        if (ActualMonth.lowercase(Locale.getDefault()) != "jan") {
            selectedMonthName = monthbackdate
        }

        val c = Calendar.getInstance()
        val year = c.time
        val smf: SimpleDateFormat = SimpleDateFormat("yyyy")
        val YY = smf.format(year)
        displayYear = YY

        // The dialog opens before any spinner listener exists, so no spinner change can trigger a
        // fetch until Submit is pressed.
        binding?.progressBar?.visibility = View.GONE
        showMonthYearDialog()
        binding?.srl?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // After a one-second delay the refresh indicator is cleared and the list is
                // reloaded with whatever selectedYear and selectedMonthId hold at that moment.
                Handler().postDelayed(Runnable {
                    binding?.srl?.isRefreshing = false
                    fetchSalaryLogs();
                }, 1000)
            }
        })

    }

    /**
     * Runs only from the dialog's Submit button. The spinners are filled and given their default
     * positions before the listeners are attached.
     */
    private fun initSpinnerListeners() {
        setupMonthSpinner(binding?.spMonth)
        setupYearSpinner(binding?.spYear)

        binding?.spMonth?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                arg2: Int,
                arg3: Long
            ) {
                // Position arg2 indexes spinnerMonthIDList, so selecting MAR at position 2 sets
                // the id to 03.
                selectedMonthId = spinnerMonthIDList.get(arg2)
                // Until the year listener has also reported, selectedYear is empty and no request
                // goes out; the year listener below applies the same check from its side.
                if(selectedMonthId != "" && selectedYear != "") {
                    fetchSalaryLogs()
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        })

        binding?.spYear?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                arg2: Int,
                arg3: Long
            ) {
                selectedYear = spinnerYearList.get(arg2)
                if(selectedMonthId != "" && selectedYear != "") {
                    fetchSalaryLogs()
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        })
    }
    /**
     * Entries run from 2020 up to and including the current year, oldest first, so the list holds
     * the current year minus 2019 items. The default position comes from displayYear.
     */
    private fun setupYearSpinner(sp_year: Spinner?) {
        spinnerYearList = ArrayList()
        for (year in 2020..Calendar.getInstance().get(Calendar.YEAR)) spinnerYearList.add(year.toString())
        val YearAdapter = ArrayAdapter(this@SalaryLogs, R.layout.spinner_item, spinnerYearList)
        YearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_year?.adapter = YearAdapter

        // Year by default selection
        val positionyear = YearAdapter.getPosition(displayYear)
        sp_year?.setSelection(positionyear)

    }
    /**
     * Builds twelve uppercase English labels with ids 01 to 12 in calendar order, then selects the
     * entry equal to selectedMonthName. ArrayAdapter matches by exact string, so the name must be
     * uppercase to be found.
     */
    private fun setupMonthSpinner(sp_month: Spinner?) {
        // Month Spinner
        spinnerMonthList = ArrayList()
        spinnerMonthIDList = ArrayList()

        spinnerMonthList.add("JAN")
        spinnerMonthIDList.add("01")

        spinnerMonthList.add("FEB")
        spinnerMonthIDList.add("02")

        spinnerMonthList.add("MAR")
        spinnerMonthIDList.add("03")

        spinnerMonthList.add("APR")
        spinnerMonthIDList.add("04")

        spinnerMonthList.add("MAY")
        spinnerMonthIDList.add("05")

        spinnerMonthList.add("JUN")
        spinnerMonthIDList.add("06")

        spinnerMonthList.add("JUL")
        spinnerMonthIDList.add("07")

        spinnerMonthList.add("AUG")
        spinnerMonthIDList.add("08")

        spinnerMonthList.add("SEP")
        spinnerMonthIDList.add("09")

        spinnerMonthList.add("OCT")
        spinnerMonthIDList.add("10")

        spinnerMonthList.add("NOV")
        spinnerMonthIDList.add("11")

        spinnerMonthList.add("DEC")
        spinnerMonthIDList.add("12")

        val monthAdapter = ArrayAdapter(this@SalaryLogs, R.layout.spinner_item, spinnerMonthList)
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        sp_month?.adapter = monthAdapter

        val positionmonth = monthAdapter.getPosition(selectedMonthName)
        sp_month?.setSelection(positionmonth)
    }

    /**
     * Shows the progress bar and hides the list while the call runs. The period sent is
     * selectedYear, a hyphen, then selectedMonthId, together with selectedOrgId and gymSubsId.
     */
    private fun fetchSalaryLogs() {
        binding?.progressBar?.visibility = View.VISIBLE
        binding?.recyclerView?.visibility = View.GONE
        val allcalculationItemList =  ArrayList<CalculationItemList>();

        ApiClient.getClient(baseUrl).create(ApiService::class.java).getSalaryCalculation("salary_sheet","mlog", "$selectedYear-$selectedMonthId", selectedOrgId, gymSubsId).
        enqueue(object : Callback<CalculationItemList?> {
            override fun onResponse(call: Call<CalculationItemList?>, response: Response<CalculationItemList?>) {
                binding?.progressBar?.visibility = View.GONE
                // Only status 200 fills the list. Any other status hides the progress bar and
                // leaves the list hidden, with no message.
                val statusCode = response.code()

                if (statusCode == 200) {

                   val chartListcalculationItemlist : CalculationItemList? = response.body();
                    val totalMembers = chartListcalculationItemlist!!.size
                    // An empty body shows a toast and keeps the list hidden.
                    if (totalMembers > 0) {
                        binding?.recyclerView?.visibility = View.VISIBLE
                        for(i in 0..totalMembers - 1) {
                            allcalculationItemList.add(chartListcalculationItemlist)
                        }
                        // A new adapter, given the selected month id and year along with the
                        // loaded list, replaces the previous one on each successful fetch.
                        val salaryLogsAdapter =  SalaryLogAdapter(allcalculationItemList,selectedMonthId,selectedYear)
                        binding?.recyclerView?.setAdapter(salaryLogsAdapter);

                    } else {
                        Toast.makeText(applicationContext, "No Data Found", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            // Network or response-conversion failures hide both the progress bar and the list, and
            // show the same message as an empty result.
            override fun onFailure(call: Call<CalculationItemList?>, t: Throwable) {
                binding?.progressBar?.visibility = View.GONE
                binding?.recyclerView?.visibility = View.GONE
                Toast.makeText(applicationContext, "No Data Found", Toast.LENGTH_SHORT).show();
            }
        })
    }

    /**
     * Up navigation goes through onBackPressed, which finishes the activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Builds the month and year picker. Its spinner listeners only record selectedMonthName and
     * displayYear; no request is sent from here. The close icon is hidden and the dialog cannot be
     * cancelled, so Submit is the only way out, and Submit is what wires up the activity spinners.
     */
    private fun showMonthYearDialog() {
        val inflate: View = View.inflate(this, R.layout.dialog_select_monthyear, null)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(inflate)
        val tvheader: TextView = dialog.findViewById(R.id.tv_header)
        val monthspinner: Spinner? = dialog.findViewById(R.id.sp_month)
        val yearspinner: Spinner? = dialog.findViewById(R.id.sp_year)
        // The header shows the default choice and is not updated when the dialog spinners change.
        tvheader.setText(selectedMonthName + " " + displayYear)
        // These calls replace the shared spinner lists, which the dialog listeners below read by
        // position.
        setupMonthSpinner(monthspinner)
        setupYearSpinner(yearspinner)
        monthspinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                arg2: Int,
                arg3: Long
            ) {
                // The label is kept rather than the id, because the activity month spinner later
                // looks its default position up by label.
                selectedMonthName = spinnerMonthList.get(arg2)
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        })
        yearspinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                arg2: Int,
                arg3: Long
            ) {
                displayYear = spinnerYearList.get(arg2)
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        })
        val closeDialogImg: ImageView = dialog.findViewById(R.id.closeDialogImg)
        closeDialogImg.visibility = View.GONE
        closeDialogImg.setOnClickListener(DialogDismissListener(dialog))
        dialog.findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Dismissing first, then building the activity spinners, means their initial
                // selections use the month and year last picked here.
                dialog.dismiss()
                initSpinnerListeners()
            }
        })
        val window = dialog.window
        // The dialog is centred and full width with wrap-content height, on a transparent
        // background.
        val wlp = window!!.attributes
        wlp.windowAnimations = R.style.AlertDialogAnimation
        wlp.gravity = Gravity.CENTER
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)
        dialog.window
        dialog.show()
    }

    /**
     * Dismisses the dialog it was built with; here it is attached to the hidden close icon.
     */
    internal class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
