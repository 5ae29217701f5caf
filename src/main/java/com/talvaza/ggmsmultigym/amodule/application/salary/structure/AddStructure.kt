/*
 * Shows a form for creating or editing an employee's salary structure and sends it to the server.
 * onCreate reads session values from the appSession preferences and picks add or update mode from
 * whether a dataItem extra is present. It then fills the form and starts loading employees into a
 * spinner. Date and time fields open pickers that write formatted text back into their views. The
 * submit handler checks the fields in a fixed order and only then calls saveStructure, which sends
 * an add or an edit request; a successful reply opens ManageSalaryStructure and closes this
 * screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.structure

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.talvaza.ggmsmultigym.binding.SalaryFormBinding
import com.talvaza.ggmsmultigym.helper.ApiClient
import com.talvaza.ggmsmultigym.helper.ApiService
import com.talvaza.olympia.R
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AddStructure : AppCompatActivity() {
    lateinit var binding: SalaryFormBinding
    /**
     * Set only in update mode, so code that reads it, such as populateFields and the edit branch
     * of saveStructure, must run only when mode is "update".
     */
    private lateinit var editingItem: StructureItem
    private var baseUrl: String? = null
    private var gymSubsId: String? = null
    private var userId: String? = null
    private var orgId: String? = null
    /**
     * employeeLabels and employeeIds are parallel lists: the spinner shows the labels, and a
     * spinner position is used as an index into employeeIds to get the id.
     */
    lateinit var employeeLabels: ArrayList<String>
    lateinit var employeeIds: ArrayList<String>
    /**
     * Holds the id of the employee picked in the spinner and is set only by the spinner's
     * selection listener; the placeholder entry sets it to an empty string, which the submit check
     * rejects.
     */
    var selectedEmployee: String? = null
    /**
     * Either "add" or "update"; it chooses how loadEmployees sets up the spinner and which request
     * saveStructure sends.
     */
    var mode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.a_add_structure)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Session values are read with an empty-string default, so missing keys reach the API
        // calls as empty strings rather than null.
        val sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE)

        baseUrl = sharedPreferences.getString("userBaseUrl", "")
        sharedPreferences.getString("userPermission", "")
        gymSubsId = sharedPreferences.getString("gymSubsID", "")
        userId = sharedPreferences.getString("userId", "")
        orgId = sharedPreferences.getString("selectedorgId", "")



        // A dataItem extra means an existing structure is being edited; without one the form
        // starts empty.
        if(intent.getSerializableExtra("dataItem")!=null) {
            supportActionBar!!.title = "Edit Salary Structure"
            mode = "update"
            editingItem = intent.getSerializableExtra("dataItem") as StructureItem
            populateFields()
            // The employee id is passed so that the matching spinner entry can be preselected once
            // the list arrives.
            loadEmployees(editingItem.empId)
            binding.joiningDate.setText(editingItem.joining)
        }else{
            mode = "add"
            supportActionBar?.title = "Add Salary Structure"
            loadEmployees("")
            val current = Calendar.getInstance().time
            // Today is written in yyyy-MM-dd, the same format that showDatePicker writes, so the
            // joining date field always holds one format.
            val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd")
            val currentDate = simpleDateFormat1.format(current)
            binding.joiningDate.setText(currentDate)
        }

        binding.dateLayout.setOnClickListener {
            showDatePicker()
        }

        binding.fromTime1.setOnClickListener {
            showTimePicker(binding.fromTime1)
        }
        binding.fromTime2.setOnClickListener {
            showTimePicker(binding.fromTime2)
        }
        binding.fromTime3.setOnClickListener {
            showTimePicker(binding.fromTime3)
        }
        binding.fromTime4.setOnClickListener {
            showTimePicker(binding.fromTime4)
        }

        binding.toTime1.setOnClickListener {
            showTimePicker(binding.toTime1)
        }
        binding.toTime2.setOnClickListener {
            showTimePicker(binding.toTime2)
        }
        binding.toTime3.setOnClickListener {
            showTimePicker(binding.toTime3)
        }
        binding.toTime4.setOnClickListener {
            showTimePicker(binding.toTime4)
        }
        // The checks run in order, and the first one that fails shows its message and stops the
        // submit.
        binding.submitButton.setOnClickListener {
            if(selectedEmployee.isNullOrEmpty()){
                Toast.makeText(applicationContext, "Select Employee Name", Toast.LENGTH_SHORT).show()

            }else if(binding.basic.text.trim().toString() == ""){
                Toast.makeText(applicationContext, "Basic Salary is empty", Toast.LENGTH_SHORT).show()

            }else if(binding.hra.text.trim().toString() == ""){
                Toast.makeText(applicationContext, "HRA is empty", Toast.LENGTH_SHORT).show()

            }else if(binding.special.text.trim().toString() == ""){
                Toast.makeText(applicationContext, "Special allowance is empty", Toast.LENGTH_SHORT).show()

            }else if(binding.allowedLeave.text.trim().toString() == ""){
                Toast.makeText(applicationContext, "Allowed leave is empty", Toast.LENGTH_SHORT).show()

            }else if(binding.esi.text.trim().toString() == ""){
                Toast.makeText(applicationContext, "ESI is empty", Toast.LENGTH_SHORT).show()

            }else if(binding.pf.text.trim().toString() == ""){
                Toast.makeText(applicationContext, "PF is empty", Toast.LENGTH_SHORT).show()

            }else if(binding.shiftHours.text.trim().toString() == ""){
                Toast.makeText(applicationContext, "Shift Hours is empty", Toast.LENGTH_SHORT).show()

            }else {
                val fromTime1    = binding.fromTime1.text.toString()
                val fromTime2    = binding.fromTime2.text.toString()
                val fromTime3    = binding.fromTime3.text.toString()
                val fromTime4    = binding.fromTime4.text.toString()

                val toTime1      = binding.toTime1.text.toString()
                val toTime2      = binding.toTime2.text.toString()
                val toTime3      = binding.toTime3.text.toString()
                val toTime4      = binding.toTime4.text.toString()
                // These checks look at the four slots together, not pair by pair: submit needs at
                // least one from time and at least one to time, in any slot.
                if(fromTime1 == "" && toTime1 == "" && fromTime2 == "" && toTime2 == "" && fromTime3 == "" && toTime3 == "" && fromTime4 == "" && toTime4 == "") {
                    Toast.makeText(applicationContext, "Please add at least a shift", Toast.LENGTH_SHORT).show()
                }else if(fromTime1 == "" && fromTime2 == "" && fromTime3 == "" && fromTime4 == "") {
                    Toast.makeText(applicationContext, "Please add from time of the shift", Toast.LENGTH_SHORT).show()
                }else if(toTime1 == "" && toTime2 == "" && toTime3 == "" && toTime4 == "") {
                    Toast.makeText(applicationContext, "Please add to time of the shift", Toast.LENGTH_SHORT).show()
                } else {
                    saveStructure()
                }
            }
        }

    }

    private fun loadEmployees(empId: String?) {

        // The spinner stays disabled until a 200 response has filled it; after a non-200 response
        // or a failure it is never enabled.
        binding.employeeSpinner.isEnabled = false
        employeeLabels = ArrayList()
        employeeIds = ArrayList()
        // Index 0 is a placeholder with an empty id, so choosing it leaves nothing valid selected.
        employeeLabels.add("Select Employee Name")
        employeeIds.add("")
        var selectedValue = ""
        ApiClient.getClient(baseUrl).create(ApiService::class.java)
            .getGymUsers( gymSubsId,orgId)
            .enqueue(object : Callback<UserManagementItemList> {
                override fun onResponse(call: Call<UserManagementItemList>, response: Response<UserManagementItemList>) {
                    if (response.code()==200){
                        val resList = response.body()!!
                        if (resList.size>0){
                            for(i in 0 until resList.size){
                                // The label built here uses the same "name (id)" form as the
                                // spinner entries, so adapter.getPosition can find it later.
                                if (empId == resList[i].id){
                                    selectedValue = "${resList[i].name} (${resList[i].id})"
                                }
                                employeeLabels.add("${resList[i].name} (${resList[i].id})")
                                employeeIds.add(resList[i].id)
                            }
                        }

                        val adapter = ArrayAdapter(this@AddStructure, R.layout.spinner_item, employeeLabels)
                        adapter.setDropDownViewResource(R.layout.spinner_item)
                        binding.employeeSpinner.adapter = adapter

                        // In update mode the employee is preselected and the spinner is locked
                        // when a match was found; if there was no match, it stays enabled so a
                        // user can choose one.
                        if(mode.contains("update")){
                            val spinnerPosition = adapter.getPosition(selectedValue)
                            binding.employeeSpinner.setSelection(spinnerPosition)
                            binding.employeeSpinner.isEnabled = (selectedValue == "")
                        }else{
                            binding.employeeSpinner.isEnabled = true
                        }

                        binding.employeeSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
                            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                                selectedEmployee = employeeIds[position]
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {

                            }

                        }
                    }

                }

                override fun onFailure(call: Call<UserManagementItemList>, t: Throwable) {

                    // No adapter is set on failure, so this listener is only attached to a spinner
                    // that has no entries.
                    binding.employeeSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                            selectedEmployee = employeeIds[position]
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }

                    }
                }
            })
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it closes the screen the same way the
     * back key does.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    override fun onBackPressed() {
        finish()
    }

    private fun saveStructure() {

        // Values are trimmed before sending, while the submit check tests the time fields without
        // trimming.
        val basic       = binding.basic.text.trim().toString()
        val hra         = binding.hra.text.trim().toString()
        val special     = binding.special.text.trim().toString()
        val esi         = binding.esi.text.trim().toString()
        val pf          = binding.pf.text.trim().toString()
        val joiningDate = binding.joiningDate.text.trim().toString()
        val allowedLeave= binding.allowedLeave.text.trim().toString()
        val shiftHours  = binding.shiftHours.text.trim().toString()
        val fromTime1   = binding.fromTime1.text.trim().toString()
        val fromTime2   = binding.fromTime2.text.trim().toString()
        val fromTime3   = binding.fromTime3.text.trim().toString()
        val fromTime4   = binding.fromTime4.text.trim().toString()

        val toTime1     = binding.toTime1.text.trim().toString()
        val toTime2     = binding.toTime2.text.trim().toString()
        val toTime3     = binding.toTime3.text.trim().toString()
        val toTime4     = binding.toTime4.text.trim().toString()

        val apiService = ApiClient.getClient(baseUrl).create(ApiService::class.java)
        lateinit var request: Call<JsonObject>
        // Add mode sends the mode string as the action. Edit mode sends "edit" together with the
        // id of the structure being edited.
        if(mode.equals("add")) {
            request = apiService.updateSalaryStructure(
                mode, selectedEmployee, basic, hra, special, esi, pf, joiningDate, allowedLeave, shiftHours, fromTime1, toTime1, fromTime2, toTime2, fromTime3,
                toTime3, fromTime4, toTime4, orgId, gymSubsId, userId
            )
        }else{
            request = apiService.updateSalaryStructureById("edit",
                editingItem.id, selectedEmployee, basic, hra, special, esi, pf, joiningDate, allowedLeave, shiftHours, fromTime1, toTime1, fromTime2, toTime2, fromTime3,
                toTime3, fromTime4, toTime4, orgId, gymSubsId, userId
            )
        }
        request.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // Responses with a code other than 200, and network failures, show nothing and
                    // leave the form open for another try.
                    if (response.code() == 200) {
                        val res = response.body()
                        val error = res?.get("error")
                        val msg = res?.get("msg")
                        Toast.makeText(applicationContext, msg.toString(), Toast.LENGTH_SHORT).show()
                        // The error field is compared through its JSON text, so only a literal
                        // false counts as success and leads to the management screen.
                        if (error.toString() == "false") {
                            val it = Intent(baseContext, ManageSalaryStructure::class.java)
                            startActivity(it)
                            finish()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                }
            })
    }

    private fun showDatePicker() {
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val date = c[Calendar.DAY_OF_MONTH]
        var strDate = ""
        val datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                var date: Date? = null
                // monthOfYear is zero-based, so 1 is added. For example, day 5 of the third month
                // gives "5-3-…", which is parsed and then rewritten with two-digit "03" and "05"
                // in yyyy-MM-dd order.
                strDate = "$dayOfMonth-${monthOfYear + 1}-$year"
                val formatter = SimpleDateFormat("dd-MM-yyyy")
                try {
                    date = formatter.parse(strDate)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val currentDate = simpleDateFormat.format(date)
                binding.joiningDate.setText(currentDate)
            },
            year,
            month,
            date
        )
        datePickerDialog.show()

        // The latest date that can be picked is one second before now, so the joining date cannot
        // be in the future.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
    }

    private fun showTimePicker(v: TextView) {
        val c = Calendar.getInstance()
        val hourOfDay = c[Calendar.HOUR_OF_DAY]
        val minute = c[Calendar.MINUTE]
        // The dialog opens at the current time in 12-hour mode, and its listener writes the result
        // into the view that was tapped.
        val dpd = TimePickerDialog(this, TimeSetListener(hourOfDay, minute, v), hourOfDay, minute, false)
        dpd.show()
    }

    /**
     * Copies the edited item into the salary and shift fields; the joining date and the employee
     * are set separately in onCreate and loadEmployees.
     */
    private fun populateFields() {
        binding.basic.setText(editingItem.basic)
        binding.hra.setText(editingItem.hra)
        binding.special.setText(editingItem.special)
        binding.esi.setText(editingItem.esi)
        binding.allowedLeave.setText(editingItem.allowedLeave)
        binding.pf.setText(editingItem.pf)
        binding.shiftHours.setText(editingItem.shiftHours)
        binding.fromTime1.setText(editingItem.fromTime1)
        binding.fromTime2.setText(editingItem.fromTime2)
        binding.fromTime3.setText(editingItem.fromTime3)
        binding.fromTime4.setText(editingItem.fromTime4)

        binding.toTime1.setText(editingItem.toTime1)
        binding.toTime2.setText(editingItem.toTime2)
        binding.toTime3.setText(editingItem.toTime3)
        binding.toTime4.setText(editingItem.toTime4)
    }


}
