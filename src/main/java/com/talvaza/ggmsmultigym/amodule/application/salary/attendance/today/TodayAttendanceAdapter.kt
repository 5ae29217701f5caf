/*
 * Shows one row per staff attendance record for a chosen date, with name, id, contact, in and out
 * times and a colour-coded status badge. A row's logs link opens a bottom sheet that lists its
 * logs through TodayAttendanceAdapter2. Its edit icon opens a dialog of status choices. The picked
 * status stays in the shared status field until Done, which hands the employee id, selectedDate
 * and status to the AttendanceUpdateListener. selectedDate is read for the header when a dialog
 * opens and read again when Done is pressed.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.today

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talvaza.ggmsmultigym.helper.ActivityHelper
import com.talvaza.olympia.R
import java.util.Locale

/**
 * selectedDate is a var, so a new value shows in later dialog headers and is sent by later Done
 * presses without rebuilding the adapter.
 */
class TodayAttendanceAdapter(
    private val mList: List<TodayAttendanceSalItemList>,
    var selectedDate: String,
    var itemClickListener: AttendanceUpdateListener
) : RecyclerView.Adapter<TodayAttendanceAdapter.AttendanceViewHolder>() {
    /**
     * Holds the most recent logs sheet; the close icon dismisses whatever this field holds at the
     * moment of the click.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set again each time a dialog opens, from the button it shows checked, or "Present" if none is
     * checked; Done sends the status picked in that dialog.
     */
    var status: String = "Present"


    /**
     * Gets the employee id, the adapter's selectedDate and one of Present, Absent, Holiday or Half
     * Day; the date is never null when sent from this adapter.
     */
    interface AttendanceUpdateListener {
        fun update(empId: String, date: String?, status: String)
    }


    @SuppressLint("InflateParams")
    private fun showUpdateDialog(context: Context, name: String, empId: String) {
        val dialogView = View.inflate(context, R.layout.dialog_update_attendance, null)
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)

        val header = dialog.findViewById<TextView>(R.id.tvHeader)
        // The header shows the selected date converted from yyyy-MM-dd to MMM dd, yyyy, followed
        // by the employee name in parentheses.
        header.text = ActivityHelper.convertDateFormat(selectedDate, "yyyy-MM-dd", "MMM dd, yyyy") + " (" + name + ")"

        val cancel: ImageView = dialog.findViewById(R.id.closeDialogImg)
        cancel.setOnClickListener(DismissDialogListener(dialog))

        val radioGroup = dialog.findViewById<RadioGroup?>(R.id.radioGroup)
        // Maps each radio id to the status text sent on Done; an id that matches none of the four
        // leaves status as it was.
        val checkedListener = RadioGroup.OnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.rbPresent) status = "Present"
            if (checkId == R.id.rbAbsent) status = "Absent"
            if (checkId == R.id.rbHoliday) status = "Holiday"
            if (checkId == R.id.rbHD) status = "Half Day"
        }
        radioGroup?.setOnCheckedChangeListener(checkedListener)
        status = "Present"
        // Setting a listener does not fire for a button already checked in the layout, so it is
        // run once by hand to bring status in line with that default.
        radioGroup?.let { checkedListener.onCheckedChanged(it, it.checkedRadioButtonId) }

        val btnDone = dialog.findViewById<Button>(R.id.btnUpdate)
        btnDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // status is read at click time, so it holds the last button picked in this dialog.
                dialog.dismiss()
                itemClickListener.update(empId, selectedDate, status)
            }
        })

        val window = dialog.window
        val wlp = window!!.attributes
        // Centers the dialog with its own animation; the transparent background lets the layout's
        // own shape show in place of the default frame.
        wlp.windowAnimations = R.style.AlertDialogAnimation
        wlp.gravity = Gravity.CENTER
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window
        dialog.show()
    }

    private fun showLogsSheet(list: List<AllLog>, context: Context) {
        val bottomLay =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.bottomsheet_today_attendance_logs,
                null
            )
        val logsRecycler = bottomLay.findViewById<View>(R.id.rvLogs) as RecyclerView

        // The sheet shows the row's logs through a separate adapter; an empty list still opens an
        // empty sheet.
        val logsAdapter = TodayAttendanceAdapter2(list)
        logsRecycler.adapter = logsAdapter

        val clsDialogImg = bottomLay.findViewById<View>(R.id.closeDialogImg) as ImageView
        clsDialogImg.setOnClickListener {
            bottomSheetDialog?.dismiss()
        }

        // A new sheet replaces the reference each time, so the field points at the last sheet
        // shown.
        bottomSheetDialog = BottomSheetDialog(context)
        bottomSheetDialog!!.setContentView(bottomLay)
        bottomSheetDialog!!.show()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendanceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_today_attendance_sal, parent, false)
        return AttendanceViewHolder(view)
    }

    override fun onBindViewHolder(holder: AttendanceViewHolder, position: Int) {
        val salItemList = mList[position]

        // Every field comes from the entry at index position inside the element at index position
        // of mList.
        holder.nameView.text = "${salItemList[position].name} (${salItemList[position].role})"
        holder.idView.text = salItemList[position].empId
        holder.mobileView.text = salItemList[position].contact
        holder.inTimeView.text = salItemList[position].inTime
        holder.outTimeView.text = salItemList[position].outTime

        // A null status is shown as a red Absent badge.
        if (salItemList[position].status == null) {
            holder.statusView.text = "  Absent  "
            holder.statusView.visibility = View.VISIBLE
            holder.statusView.setBackgroundResource(R.drawable.red_bg)
        } else {
            holder.statusView.text = "  ${salItemList[position].status}  "

            // Matching ignores case: for example, Half Day becomes half day, falls to else and
            // gets the bg_btn_done background. Every branch sets visibility because rows are
            // recycled, and a badge hidden for an empty status must be shown again on rebind.
            when (salItemList[position].status!!.lowercase(Locale.getDefault())) {
                "" -> {
                    holder.statusView.visibility = View.GONE
                }

                "present" -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setBackgroundResource(R.drawable.green_bg)
                }

                "absent" -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setBackgroundResource(R.drawable.red_bg)
                }

                "holiday" -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setBackgroundResource(R.drawable.red_bg)
                }

                else -> {
                    holder.statusView.visibility = View.VISIBLE
                    holder.statusView.setBackgroundResource(R.drawable.bg_btn_done)
                }
            }
        }

        holder.logsView.setOnClickListener {
            // Logs are fetched on click, not at bind; null shows a toast in place of a sheet.
            val logs = salItemList[position].allLogs
            if (logs == null) {
                Toast.makeText(holder.nameView.context, "No Logs Found", Toast.LENGTH_SHORT).show()
            } else {
                showLogsSheet(logs, holder.nameView.context)
            }
        }

        holder.editView.setOnClickListener {
            // The dialog reports back with this row's empId; the date comes from the adapter's
            // selectedDate, not from the row.
            showUpdateDialog(holder.editView.context,salItemList[position].name,salItemList[position].empId)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class AttendanceViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        /**
         * Each row's views are looked up once here and reused on every rebind.
         */
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val idView: TextView = itemView.findViewById(R.id.tvId)
        val mobileView: TextView = itemView.findViewById(R.id.tvMob)
        val inTimeView: TextView = itemView.findViewById(R.id.tvIntime)
        val outTimeView: TextView = itemView.findViewById(R.id.tvOuttime)
        val statusView: TextView = itemView.findViewById(R.id.tvStatus)
        val logsView: TextView = itemView.findViewById(R.id.tvLogs)
        val editView: ImageView = itemView.findViewById(R.id.ivEdit)
    }
}
