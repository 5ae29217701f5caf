/*
 * Checks the salary log. A generated February row is inserted and January shows no data, while
 * February lists the row. The row's slip button opens a slip with the organisation's name and
 * address. Its month-log button starts AttendanceLog for that employee and month. A second test
 * opens a slip for a month with no generated row.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.salarylog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.salary.SalaryTest;
import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs.AttendanceLog;
import com.talvaza.olympia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SalaryLogsTest extends SalaryTest {

    @Test
    public void listsTheGeneratedSalariesAndOpensASlipAndTheMonthLog() throws Exception {
        String asha = ashaAndBala(2)[0];
        // Gross pay is 14000 + 500 incentive = 14500. Deductions are 1400 TDS + 100 ESI + 500 PF +
        // 1000 leave + 50 timing = 3050. Net is 14500 − 3050 = 11450.
        server.update("INSERT INTO salary_generated (gym_id, org_id, emp_id, mlog, basic, hra, special, salary, day_salary, allowed_leave,"
                + " final_leave, leave_amt, cfl, incentive, timing, tds, esi, pf, salary_total, net_amount) VALUES"
                + " (1, 1, ?, '2025-02', 10000, 3000, 1000, 14000, 500, 2, 2, 1000, 0, 500, 50, 1400, 100, 500, 14500, 11450)", asha);
        SalaryLogs screen = open(SalaryLogs.class, R.id.nav_sLogs);
        pickMonth("JAN", "2025");
        // January has no generated row, so the screen only shows a toast.
        idleUntil(() -> "No Data Found".equals(toast()));
        // Changing the month spinner reloads the list without the month dialog.
        pick(screen.findViewById(R.id.sp_month), "FEB");
        RecyclerView rows = screen.findViewById(R.id.rvSalaryLogs);
        idleUntil(() -> rows.getChildCount() == 1);
        // Leaves show as final_leave/leave_amt and ESI and PF as one pair, while tv_total reads
        // NA.
        assertEquals("Asha Rao (" + asha + ")/trainer | 14000 | 14500 | 500 | 2/1000 | 50 | NA | 1400 | 100/500 | 11450.0",
                texts(rows.getChildAt(0), R.id.tv_name, R.id.tv_basic, R.id.tvSalTotal, R.id.tvIncentive, R.id.tv_leave, R.id.tv_timing,
                        R.id.tv_total, R.id.tv_tds, R.id.tvEsiPF, R.id.tvFinal));

        rows.getChildAt(0).findViewById(R.id.tvSalSlip).performClick();
        Intent slipIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SalarySlip slip = start(SalarySlip.class, slipIntent);
        // Waits until the slip has filled in its net pay.
        idleUntil(() -> !text(slip.findViewById(R.id.tvNetPay)).isEmpty());
        // The organisation's name and address are not inserted here; the month shows as the
        // two-digit "02".
        assertEquals("Olympia Main | 1 Main Road, Pune, Maharashtra | Asha Rao | " + asha + " | trainer | 02 | 2025 | 10000 | 3000 | 1000"
                + " | 500 | 14500 | 1400 | 100 | 500 | 1000 | 50 | 3050 | 11450", texts(slip.findViewById(android.R.id.content), R.id.tvOrgName,
                R.id.tvOrgAddress, R.id.tvName, R.id.tvEmpId, R.id.tvDesignation, R.id.tvMonth, R.id.tvYear, R.id.tvBasic, R.id.tvHra,
                R.id.tvOther, R.id.tvIncentive, R.id.tvGrossPay, R.id.tvTds, R.id.tvEsi, R.id.tvPf, R.id.tvLeaves, R.id.tvTiming,
                R.id.tvTotalDeduction, R.id.tvNetPay));

        rows.getChildAt(0).findViewById(R.id.tvMonthLog).performClick();
        Intent log = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The month log goes to AttendanceLog with the same extras that the attendance view sends.
        assertEquals(AttendanceLog.class.getName() + " Asha Rao " + asha + " 02 2025", log.getComponent().getClassName() + " "
                + log.getStringExtra("name") + " " + log.getStringExtra("id") + " " + log.getStringExtra("month") + " " + log.getStringExtra("year"));
    }

    /** A slip of a month not generated says so. */
    @Test
    public void aSlipOfAMonthNotGeneratedShowsNoData() throws Exception {
        String asha = employee("Asha Rao");
        structure(asha, 10000, 3000, 1000, 100, 500, 2);
        // March is asked for, and no salary_generated row exists for this employee at all.
        start(SalarySlip.class, new Intent(RuntimeEnvironment.getApplication(), SalarySlip.class)
                .putExtra("id", asha).putExtra("month", "03").putExtra("year", "2025"));
        idleUntil(() -> "No Data Found".equals(toast()));
    }
}
