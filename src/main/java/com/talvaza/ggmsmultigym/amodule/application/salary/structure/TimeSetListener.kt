/*
 * Turns the time picked in a TimePickerDialog into 12-hour text with an upper-case AM or PM and
 * writes it into the given TextView.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.structure

import android.app.TimePickerDialog
import android.widget.TextView
import android.widget.TimePicker
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class TimeSetListener(
    private var hour: Int,
    private var minute: Int,
    private val view: TextView?
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(
        view: TimePicker?,
        hourOfDay: Int,
        minuteOfHour: Int
    ) {
        hour = hourOfDay
        minute = minuteOfHour
        // The chosen hour 14 and minute 5 give "14:5"; this is parsed as HH:mm and shown as "02:05
        // PM".
        val time = "$hour:$minute"
        var fmt = SimpleDateFormat("HH:mm")
        var date: Date? = null
        try {
            date = fmt.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        fmt = SimpleDateFormat("hh:mm a")
        val formattedTime = fmt.format(date)
        this.view?.text = formattedTime.uppercase(Locale.getDefault())
    }
}
