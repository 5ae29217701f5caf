/*
 * Lets staff pick a month and year, fetches each employee's salary figures for that period from
 * the server, shows them in an editable list and sends the edited figures back to generate salary.
 * Start-up reads the server base URL and the organisation, gym and user ids from the appSession
 * preferences, then opens a dialog that cannot be cancelled. The dialog's spinners set
 * selectedMonth and currentYear. Its Submit button sets up the screen's own spinners from those
 * choices, and their listeners turn the picks into selectedMonthId and selectedYear and call
 * loadSalaryData once both are set. Edits in the list replace entries in salaryItems, which
 * generateSalary reads to build its request, and a successful generate reloads the same period.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.calculation

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.talvaza.ggmsmultigym.binding.MonthYearSubmitBinding
import com.talvaza.ggmsmultigym.helper.ApiClient
import com.talvaza.ggmsmultigym.helper.ApiService
import com.talvaza.olympia.R

import com.google.gson.JsonObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalaryCalculation : AppCompatActivity() {

    /**
     * The month list and spinnerMonthIDList run in parallel, so index i holds a month's label and
     * its two-digit number, e.g. index 2 holds "MAR" and "03". Each setupMonthSpinner call
     * rebuilds both lists, and the listeners index into whichever lists were built last, which
     * always hold the same twelve entries.
     */
    lateinit var spinnerMonthList: ArrayList<String>
    lateinit var spinnerMonthIDList: ArrayList<String>
    /**
     * Holds year labels as strings, from 2020 through the current calendar year, and is rebuilt by
     * each setupYearSpinner call.
     */
    lateinit var spinnerYearList: ArrayList<String>
    var binding: MonthYearSubmitBinding? = null
    private var baseUrl:String?=null;
    private var gymId:String?=null;
    private var userId:String?=null;
    private var orgId:String?=null;
    /**
     * selectedMonth and currentYear hold the label and year chosen in the dialog and are only used
     * to preselect spinners. selectedMonthId and selectedYear are set only by the main screen's
     * spinners and make up the "yyyy-MM" period sent to the server. An empty string means not
     * chosen yet.
     */
    var selectedMonth: String = "";
    var currentYear:String="";
    var selectedMonthId:String="";
    var selectedYear:String="";
    /**
     * loadSalaryData fills this with the response list repeated once per employee. Its size
     * therefore equals the employee count, and element 0 is the list that the adapter edits and
     * generateSalary reads.
     */
    var salaryItems=ArrayList<CalculationItemList>()
    /**
     * Each loadSalaryData call increments this counter. A callback whose captured id no longer
     * matches belongs to an older request and is ignored, so a slow earlier response cannot
     * overwrite data for a newer period.
     */
    private var salaryLoadId = 0
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed();
        return true
    }
    override fun onBackPressed() {
        finish();
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.a_salary_calculation)
        supportActionBar?.setTitle("Generate Salary")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
         // Keys that are missing yield an empty string here rather than null.
         val session: SharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE)
          baseUrl = session.getString("userBaseUrl", "")
         session.getString("userPermission", "")
         gymId=session.getString("gymSubsID", "")
         userId=session.getString("userId","")
        orgId=session.getString("selectedorgId","")

        val lastMonthCalendar = Calendar.getInstance()
        lastMonthCalendar.add(Calendar.MONTH, -1)
        val lastMonth = lastMonthCalendar.time

        // This calendar is not shifted, so nextMonthName is the current month's label.
        val nextMonthCalendar = Calendar.getInstance()
        val nextMonth = nextMonthCalendar.time

        // The label comes from the default locale and is uppercased so it can match spinner labels
        // such as "FEB".
        val monthFormat = SimpleDateFormat("MMM") // Use "MMM" for abbreviated month name
        val lastMonthName = monthFormat.format(lastMonth).uppercase(Locale.getDefault())
        val nextMonthName = monthFormat.format(nextMonth).uppercase(Locale.getDefault())
        // In March this ends as "FEB". In January it stays "JAN" instead of the previous "DEC", so
        // that when paired with currentYear the preselected period never points at December of the
        // current year.
        selectedMonth=nextMonthName
        // Outside January the previous month is preselected
        if (nextMonthName.lowercase(Locale.getDefault())!="jan"){
            selectedMonth=lastMonthName
        }

        val currentCalendar = Calendar.getInstance()
        val currentDate = currentCalendar.time

        val yearFormat = SimpleDateFormat("yyyy")
        currentYear = yearFormat.format(currentDate)
        // Both stay hidden until loadSalaryData receives a non-empty list.
        binding?.progressBar?.visibility=View.GONE
        binding?.btnSubmit?.visibility=View.GONE

        // The screen's spinners get no adapter or listener until the dialog's Submit is pressed.
        showMonthYearDialog()

        binding?.btnSubmit?.setOnClickListener {
            // Submitting needs at least one loaded employee. salaryItems is empty before the first
            // load, while any load is running and after an empty response.
            if (salaryItems.size>0){
                generateSalary()
            }else{
                Toast.makeText(applicationContext,"Data is empty",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Fills the month lists, binds them to the given spinner and preselects selectedMonth. It is
     * called for both the dialog's spinner and the screen's spinner.
     */
    private fun setupMonthSpinner(monthSpinner: Spinner?) {
        spinnerMonthList = arrayListOf()
        spinnerMonthIDList = arrayListOf()

        // Populate month spinner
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

        val adapter = ArrayAdapter(this, R.layout.spinner_item, spinnerMonthList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        monthSpinner?.setAdapter(adapter)

        val selectedPosition = adapter.getPosition(selectedMonth)
        monthSpinner?.setSelection(selectedPosition)
    }
    /**
     * Sets up the main screen's spinners using the dialog's choices, then attaches listeners that
     * record the numeric month and the year. Each listener's guard waits until both values are
     * set, so the first load runs only after both spinners have reported a selection. After that,
     * any change to either spinner reloads.
     */
    private fun setupSpinnerListeners( ) {
        setupMonthSpinner(binding?.spMonth)
        setupYearSpinner(binding?.spYear)
        binding?.spMonth?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // Takes the value from the ID list, so the request period uses the two-digit
                // number, e.g. position 0 gives "01".
                selectedMonthId = spinnerMonthIDList[i]
                if(selectedMonthId!="" && selectedYear!=""){loadSalaryData()}

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        })
        binding?.spYear?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                selectedYear = spinnerYearList[i]
                if(selectedMonthId!="" && selectedYear!=""){loadSalaryData()}

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        })
    }
    private fun setupYearSpinner(yearSpinner: Spinner?) {
        spinnerYearList = arrayListOf()
        // Populate year spinner, 2020 up to the current year
        for (year in 2020..Calendar.getInstance().get(Calendar.YEAR)) spinnerYearList.add(year.toString())

        val adapter = ArrayAdapter(this, R.layout.spinner_item, spinnerYearList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        yearSpinner?.setAdapter(adapter)

        // currentYear holds the year chosen in the dialog, so the screen's year spinner opens on
        // that year.
        val selectedPosition = adapter.getPosition(currentYear)
        yearSpinner?.setSelection(selectedPosition)

    }
    /**
     * Sends every employee's editable figures in one URL. Each parameter name is a field name
     * followed by the employee's empId, so values for different employees stay apart. Because
     * loadSalaryData puts the same list into salaryItems once per employee, iterating
     * salaryItems.indices visits each index of salaryItems[0] once. For example, an employee with
     * empId 7 contributes timing7, incentive7, tds7, leave_amt7, esi7, pf7 and leave_cfl7.
     */
    private fun generateSalary( ) {
        val url = Uri.parse(baseUrl + "/salary_gen.php").buildUpon()
        url.appendQueryParameter("type", "generate")
        // Uses the same year-month form that loadSalaryData sends, with the two-digit month id
        // after the dash.
        url.appendQueryParameter("mlog", "${selectedYear}-${selectedMonthId}")
        for (i in salaryItems.indices) {
            url.appendQueryParameter("timing" + salaryItems[0][i].empId,
                salaryItems[0][i].timing)
            url.appendQueryParameter("incentive" + salaryItems[0][i].empId,
                salaryItems[0][i].incentive)
            url.appendQueryParameter("tds" + salaryItems[0][i].empId,
                salaryItems[0][i].tds)
            url.appendQueryParameter("leave_amt" + salaryItems[0][i].empId,
                salaryItems[0][i].leaveAmt)
            url.appendQueryParameter("esi" + salaryItems[0][i].empId,
                salaryItems[0][i].esi)
            url.appendQueryParameter("pf" + salaryItems[0][i].empId,
                salaryItems[0][i].pf)
            url.appendQueryParameter("leave_cfl" + salaryItems[0][i].empId,
                salaryItems[0][i].cfl)
        }
        url.appendQueryParameter("org_id", orgId)
        url.appendQueryParameter("gymid", gymId)
        url.appendQueryParameter("log_by", userId)


        // fetchByUrl receives the fully built URL rather than separate parameters.
        val apiService = ApiClient.getClient(baseUrl).create(ApiService::class.java)
        apiService.fetchByUrl(url.build().toString())
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // Only HTTP 200 is handled; any other status code shows nothing.
                    if (response.code() == 200) {
                        val response = response.body()
                        val error=response?.get("error")
                        val msg=response?.get("msg")
                        Toast.makeText(applicationContext,msg.toString(),Toast.LENGTH_SHORT).show()
                        // Gson's toString returns the element's JSON text, so this matches only a
                        // JSON boolean false, and a missing key gives "null", which skips the
                        // reload. On success the period is fetched again so the list shows the
                        // server's data after generation.
                        if(error.toString()=="false"){
                            loadSalaryData()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                }
            })
    }
    /**
     * Shows the picker that must be completed before anything loads. Its spinners only update
     * selectedMonth and currentYear, and the header text is set once from the preselected values.
     */
    private fun showMonthYearDialog() {
        val subView = View.inflate(this, R.layout.dialog_select_monthyear, null)
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(subView)
        val headerTv = dialog.findViewById<TextView>(R.id.tv_header)
        val monthSpinner = dialog.findViewById<Spinner>(R.id.sp_month)
        val yearSpinner = dialog.findViewById<Spinner>(R.id.sp_year)
        headerTv.setText("$selectedMonth $currentYear")
        // These calls replace the shared month and year lists, which setupSpinnerListeners
        // rebuilds again on Submit.
        setupMonthSpinner(monthSpinner)
        setupYearSpinner(yearSpinner)
        monthSpinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // Stores the label, not the id, because the screen's spinner is later preselected
                // by this label.
                selectedMonth = spinnerMonthList[i]
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {}
        })
        yearSpinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                currentYear = spinnerYearList[i]
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {}
        })
        val dialogCloseIv: ImageView = dialog.findViewById(R.id.closeDialogImg)
        // The close icon is hidden and the dialog cannot be cancelled, so Submit is the only way
        // to leave it.
        dialogCloseIv.visibility=View.GONE
        dialogCloseIv.setOnClickListener(DialogCloseListener(dialog))
        val dialogSubmitButton: Button = dialog.findViewById(R.id.btnSubmit)
        dialogSubmitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                // This must run after the dialog's choices are stored, since the screen's spinners
                // are preselected from selectedMonth and currentYear.
                setupSpinnerListeners()
            }
        })
        // Styles the dialog window: a custom animation, centred placement, a transparent
        // background behind the layout, full width and content height.
        dialog.getWindow()!!.getAttributes().windowAnimations =
            R.style.AlertDialogAnimation
        val window: Window? = dialog.getWindow()
        val wlp: WindowManager.LayoutParams? = window?.getAttributes()
        wlp!!.gravity = Gravity.CENTER
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.getWindow()!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(false)
        dialog.getWindow()
        dialog.show()
    }
    /**
     * Dismisses the dialog it was built with. It is attached to the close icon, which
     * showMonthYearDialog hides.
     */
    private class DialogCloseListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }
    /**
     * Fetches the figures for selectedYear and selectedMonthId and, if any come back, shows them
     * in an editable list and reveals Submit. The list is hidden and salaryItems emptied first, so
     * old rows cannot be edited or submitted while the request runs.
     */
    private fun loadSalaryData() {
        binding?.progressBar?.visibility = View.VISIBLE
        binding?.recyclerView?.visibility=View.GONE
        salaryItems = arrayListOf()
        val loadId = ++salaryLoadId
        val apiService = ApiClient.getClient(baseUrl).create(ApiService::class.java)
        // The period is sent in the same yyyy-MM form that generateSalary uses for mlog, together
        // with orgId and gymId from appSession.
        apiService.getSalaryCalculation("","mlog","${selectedYear}-${selectedMonthId}",orgId,gymId)
            .enqueue(object : Callback<CalculationItemList> {
                override fun onResponse(call: Call<CalculationItemList>, response: Response<CalculationItemList>) {
                    // A newer load has started since this request, so its result is dropped.
                    if (loadId != salaryLoadId) return
                    binding?.progressBar?.visibility = View.GONE
                    if (response.code() == 200) {
                        val response = response.body()
                        // An empty list leaves the recycler hidden and salaryItems empty, so
                        // Submit only shows the "Data is empty" toast.
                        if(response!!.size>0){
                            binding?.recyclerView?.visibility=View.VISIBLE
                            // Adds the same response list once per element, so salaryItems.size
                            // equals the employee count and every entry is that same list;
                            // generateSalary's loop bound depends on this size.
                            for (i in response.indices) {
                                salaryItems.add(response)
                            }

                            val adapter = SalaryCalculationAdapter(salaryItems, object : SalaryCalculationAdapter.FieldChangeListener {
                                // Each edit replaces the row at position in salaryItems[0] with a
                                // new CalculationItem. The new item copies every field and puts
                                // newValue into the one argument chosen by fieldType. Any other
                                // fieldType changes nothing. netAmount and salaryTotal are copied
                                // unchanged, so nothing here recalculates them.
                                override fun onFieldChanged(fieldType: String, newValue: String, position: Int) {
                                    // Handle the field change here
                                    if(fieldType=="timing")salaryItems[0].set(position,CalculationItem(salaryItems[0][position].empId,salaryItems[0][position].allowedLeave,salaryItems[0][position].cfl,salaryItems[0][position].daySalary,salaryItems[0][position].esi,salaryItems[0][position].finalLeave,salaryItems[0][position].incentive,salaryItems[0][position].leaveAmt,salaryItems[0][position].name,salaryItems[0][position].netAmount,salaryItems[0][position].pf,salaryItems[0][position].role,salaryItems[0][position].salary,salaryItems[0][position].tds,newValue,salaryItems[0][position].salaryTotal))
                                    if(fieldType=="incentive")salaryItems[0].set(position,CalculationItem(salaryItems[0][position].empId,salaryItems[0][position].allowedLeave,salaryItems[0][position].cfl,salaryItems[0][position].daySalary,salaryItems[0][position].esi,salaryItems[0][position].finalLeave,newValue,salaryItems[0][position].leaveAmt,salaryItems[0][position].name,salaryItems[0][position].netAmount,salaryItems[0][position].pf,salaryItems[0][position].role,salaryItems[0][position].salary,salaryItems[0][position].tds,salaryItems[0][position].timing,salaryItems[0][position].salaryTotal))
                                    if(fieldType=="tds")salaryItems[0].set(position,CalculationItem(salaryItems[0][position].empId,salaryItems[0][position].allowedLeave,salaryItems[0][position].cfl,salaryItems[0][position].daySalary,salaryItems[0][position].esi,salaryItems[0][position].finalLeave,salaryItems[0][position].incentive,salaryItems[0][position].leaveAmt,salaryItems[0][position].name,salaryItems[0][position].netAmount,salaryItems[0][position].pf,salaryItems[0][position].role,salaryItems[0][position].salary,newValue,salaryItems[0][position].timing,salaryItems[0][position].salaryTotal))
                                    if(fieldType=="esi")salaryItems[0].set(position,CalculationItem(salaryItems[0][position].empId,salaryItems[0][position].allowedLeave,salaryItems[0][position].cfl,salaryItems[0][position].daySalary,newValue,salaryItems[0][position].finalLeave,salaryItems[0][position].incentive,salaryItems[0][position].leaveAmt,salaryItems[0][position].name,salaryItems[0][position].netAmount,salaryItems[0][position].pf,salaryItems[0][position].role,salaryItems[0][position].salary,salaryItems[0][position].tds,salaryItems[0][position].timing,salaryItems[0][position].salaryTotal))
                                    if(fieldType=="pf")salaryItems[0].set(position,CalculationItem(salaryItems[0][position].empId,salaryItems[0][position].allowedLeave,salaryItems[0][position].cfl,salaryItems[0][position].daySalary,salaryItems[0][position].esi,salaryItems[0][position].finalLeave,salaryItems[0][position].incentive,salaryItems[0][position].leaveAmt,salaryItems[0][position].name,salaryItems[0][position].netAmount,newValue,salaryItems[0][position].role,salaryItems[0][position].salary,salaryItems[0][position].tds,salaryItems[0][position].timing,salaryItems[0][position].salaryTotal))
                                    // "lcf" writes the third constructor argument, cfl, which
                                    // generateSalary sends as leave_cfl.
                                    if(fieldType=="lcf")salaryItems[0].set(position,CalculationItem(salaryItems[0][position].empId,salaryItems[0][position].allowedLeave,newValue,salaryItems[0][position].daySalary,salaryItems[0][position].esi,salaryItems[0][position].finalLeave,salaryItems[0][position].incentive,salaryItems[0][position].leaveAmt,salaryItems[0][position].name,salaryItems[0][position].netAmount,salaryItems[0][position].pf,salaryItems[0][position].role,salaryItems[0][position].salary,salaryItems[0][position].tds,salaryItems[0][position].timing,salaryItems[0][position].salaryTotal))
                                    if(fieldType=="leaveAmt")salaryItems[0].set(position,CalculationItem(salaryItems[0][position].empId,salaryItems[0][position].allowedLeave,salaryItems[0][position].cfl,salaryItems[0][position].daySalary,salaryItems[0][position].esi,salaryItems[0][position].finalLeave,salaryItems[0][position].incentive,newValue,salaryItems[0][position].name,salaryItems[0][position].netAmount,salaryItems[0][position].pf,salaryItems[0][position].role,salaryItems[0][position].salary,salaryItems[0][position].tds,salaryItems[0][position].timing,salaryItems[0][position].salaryTotal))
                                }
                            })

                            binding?.recyclerView?.adapter = adapter
                            // Submit stays visible through later loads, and the emptied
                            // salaryItems is what blocks generating while a new load runs or after
                            // it returns nothing.
                            binding?.btnSubmit?.visibility = View.VISIBLE
                        }

                    }
                }

                override fun onFailure(call: Call<CalculationItemList>, t: Throwable) {
                    // A failure from an older request is ignored in the same way as an old
                    // response. A current failure hides the progress bar and the list and leaves
                    // salaryItems empty.
                    if (loadId != salaryLoadId) return
                    binding?.progressBar?.visibility = View.GONE
                    binding?.recyclerView?.visibility=View.GONE
                }
            })
    }
}
