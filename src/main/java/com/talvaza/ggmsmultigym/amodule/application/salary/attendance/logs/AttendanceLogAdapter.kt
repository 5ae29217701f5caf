/*
 * Shows one row per attendance entry, with its date, in and out times and a colour-coded status,
 * and gives each row two pop-ups. Tapping the logs text opens a bottom sheet that lists that
 * entry's raw log times. The sheet is kept in bottomSheet so its close button can dismiss it.
 * Tapping the edit icon opens a centred dialog whose radio group writes the shared status field.
 * Confirming that dialog passes the employee id, the date converted from dd-MM-yyyy to yyyy-MM-dd,
 * and status to the OnAttendanceEditListener given at construction.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs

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

import com.talvaza.ggmsmultigym.helper.Utils
import com.talvaza.olympia.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.Locale

class AttendanceLogAdapter(
    mList: List<AttendanceLogList>,
    val itemClickListener: OnAttendanceEditListener
) : RecyclerView.Adapter<AttendanceLogAdapter.AttendanceLogViewHolder>() {

    private val items: List<AttendanceLogList> = mList
    /**
     * Holds only the most recently opened logs sheet, because each showLogsSheet call replaces it.
     */
    var bottomSheet: BottomSheetDialog? = null
        private set

    /**
     * Builds a new dialog on every edit tap. The date must be in dd-MM-yyyy: the header shows it
     * as MMM dd, yyyy, and the callback gets it as yyyy-MM-dd.
     */
    private fun showUpdateDialog(context: Context, date: String, empID: String) {
        val mView: View = View.inflate(context, R.layout.dialog_update_attendance, null)
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(mView)
        dialog.findViewById<TextView>(R.id.tvHeader).text =
            Utils.changeDateFormat(date, "dd-MM-yyyy", "MMM dd, yyyy")
        val closeDialogImg = dialog.findViewById<ImageView>(R.id.closeDialogImg)

        closeDialogImg.setOnClickListener(DismissOnClickListener(dialog))
        // Each dialog starts from "Present"; only these four buttons change status.
        status = "Present"
        // Maps each of the four radio ids to a status word; a check on any other id leaves status
        // as it was.
        dialog.findViewById<RadioGroup>(R.id.radioGroup)?.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbPresent) {
                status = "Present"
            }
            if (checkedId == R.id.rbAbsent) {
                status = "Absent"
            }
            if (checkedId == R.id.rbHoliday) {
                status = "Holiday"
            }
            if (checkedId == R.id.rbHD) {
                status = "Half Day"
            }
        }

        // Dismisses first and then reports, so the dialog is gone before the listener starts its
        // work; the value sent is whatever status holds at the moment of the tap.
        dialog.findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            dialog.dismiss()
            itemClickListener.onUpdateRequested(
                empID,
                Utils.changeDateFormat(date, "dd-MM-yyyy", "yyyy-MM-dd"),
                status
            )
        }
        // These attributes are set before show, so the animation, centring and transparent
        // background apply from the first display.
        dialog.window!!.attributes.windowAnimations = R.style.AlertDialogAnimation
        dialog.window!!.attributes.gravity = Gravity.CENTER
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Inflates the sheet layout with no parent and lists the given log times through
     * AttendanceLogAdapter2. It then stores the new sheet in bottomSheet before showing it.
     */
    private fun showLogsSheet(list: List<LogDateTime>, context: Context) {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.bottomsheet_today_attendance_logs, null)
        val rvLogs = view.findViewById<RecyclerView>(R.id.rvLogs)
        rvLogs.adapter = AttendanceLogAdapter2(list)
        val closeDialogImg = view.findViewById<ImageView>(R.id.closeDialogImg)
        // The close button reads the field, not a local, so it dismisses whichever sheet was
        // opened last.
        closeDialogImg.setOnClickListener {
            bottomSheet?.dismiss()

        }
        bottomSheet = BottomSheetDialog(context)
        bottomSheet?.setContentView(view)
        bottomSheet?.show()

    }

    /**
     * Set to "Present" each time an update dialog opens, so a dialog confirmed without touching the
     * radio group sends "Present".
     */
    var status="Present"


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendanceLogViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_attendance_log, parent, false)
        return AttendanceLogViewHolder(v)
    }

    /**
     * Every branch below sets visibility and background explicitly because holders are recycled;
     * otherwise a row hidden by an empty status would stay hidden when reused.
     */
    override fun onBindViewHolder(holder: AttendanceLogViewHolder, position: Int) {
        // each row reads the entry at its own position from the list it is given
        val k = items[position]
        holder.dateTimeText.text =
            Utils.changeDateFormat(
                k[position].date,
                "dd-MM-yyyy",
                "MMM dd, yyyy"
            ) + " " + k[position].day

        holder.inTimeText.text = k[position].inTime
        holder.outTimeText.text = k[position].outTime
        // A missing status is shown as Absent with a red background, the same look as an explicit
        // absent value.
        if (k[position].status == null) {
            holder.statusText.text = "Absent"
            holder.statusText.visibility = View.VISIBLE
            holder.statusText.setBackgroundResource(R.drawable.red_bg)
        } else {
            holder.statusText.text = k[position].status
            // Matching ignores case, but the text shown keeps the server's casing. For example,
            // PRESENT is shown as PRESENT on green, and an unmatched value such as Half Day gets
            // the bg_btn_done background.
            when (k[position].status!!.lowercase(Locale.getDefault())) {
                "" -> holder.statusText.visibility = View.GONE
                "holiday" -> {
                    holder.statusText.visibility = View.VISIBLE
                    holder.statusText.setBackgroundResource(R.drawable.red_bg)
                }

                "present" -> {
                    holder.statusText.visibility = View.VISIBLE
                    holder.statusText.setBackgroundResource(R.drawable.green_bg)
                }

                "absent" -> {
                    holder.statusText.visibility = View.VISIBLE
                    holder.statusText.setBackgroundResource(R.drawable.red_bg)
                }

                else -> {
                    holder.statusText.visibility = View.VISIBLE
                    holder.statusText.setBackgroundResource(R.drawable.bg_btn_done)
                }
            }
        }
        // A null allLogs gives a toast, while a non-null but empty list still opens the sheet.
        holder.logsText.setOnClickListener {
            if (k[position].allLogs == null) {
                Toast.makeText(holder.dateTimeText.context, "No Logs Found", Toast.LENGTH_SHORT)
                    .show()
            } else
                showLogsSheet(k[position].allLogs!!, holder.dateTimeText.context)
        }
        // position is captured at bind time, so the dialog uses the entry this row was bound to.
        holder.editIcon.setOnClickListener {
            showUpdateDialog(holder.editIcon.context, k[position].date, k[position].empId)

        }
    }

    /**
     * Receives the date already converted to yyyy-MM-dd, not the dd-MM-yyyy form held by the
     * entries.
     */
    interface OnAttendanceEditListener {
        fun onUpdateRequested(empId: String, date: String, status: String)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up its six views once at creation, so binding only assigns values.
     */
    class AttendanceLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateTimeText: TextView = itemView.findViewById(R.id.tvDateTime)
        val inTimeText: TextView = itemView.findViewById(R.id.tvInTime)
        val outTimeText: TextView = itemView.findViewById(R.id.tvOutTime)
        val statusText: TextView = itemView.findViewById(R.id.tvStatus)
        val logsText: TextView = itemView.findViewById(R.id.tvLogs)
        val editIcon: ImageView = itemView.findViewById(R.id.ivEdit)

    }

}
