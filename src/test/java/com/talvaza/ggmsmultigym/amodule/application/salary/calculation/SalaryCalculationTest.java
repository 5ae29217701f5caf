/*
 * Checks the salary calculation screen for February 2025. After the month is picked, there is one
 * row per employee with a structure. Each row shows the structure total, allowed leaves, TDS, ESI,
 * PF, leaves over the allowance, their amount and the net. Submitting writes salary_generated
 * rows. The second test binds a hand-made view holder to two employees in turn and checks that an
 * edit follows the employee now shown.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.calculation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.salary.SalaryTest;
import com.talvaza.olympia.R;

import org.junit.Test;

import java.time.LocalDate;

public class SalaryCalculationTest extends SalaryTest {

    /**
     * A fixed month keeps the day counts independent of when the test runs.
     */
    static final LocalDate FEB = LocalDate.of(2025, 2, 1);

    /**
     * February 2025 (28 days) at 14000 a month: a day is 500. Three unmarked days and two half days are 4 leaves, 2 over
     * the allowed 2: 1000 off. The 10-20k slab takes 10% TDS (1400); ESI 100, PF 500. Punches of January 31 and March 1
     * are not February's.
     */
    @Test
    public void generatesTheMonthFromStructureSlabAndAttendanceWithAnEditedIncentive() throws Exception {
        String asha = employee("Asha Rao");
        structure(asha, 10000, 3000, 1000, 100, 500, 2);
        // The 14000 salary falls in TDS 2, which runs from 10000 to 20000 and is taken at 10%.
        server.update("INSERT INTO salary_slab (gym_id, name, from_amount, to_amount, tds_percent) VALUES"
                + " (1, 'TDS 1', 0, 9999.99, 0), (1, 'TDS 2', 10000, 20000, 10), (1, 'TDS 3', 20000.01, NULL, 20)");
        for (int day = 1; day <= 28; day++) {
            // Days 10 to 12 get no row and count as leaves; days 20 and 21 are half days.
            if (day < 10 || day > 12) {
                attendance(asha, FEB.withDayOfMonth(day), "09:00:00", day == 20 || day == 21 ? "Half Day" : "Present");
            }
        }
        attendance(asha, FEB.minusDays(1), null, "Absent");
        attendance(asha, FEB.plusMonths(1), null, "Absent");
        SalaryCalculation screen = open(SalaryCalculation.class, R.id.nav_sCalculation);
        pickMonth("FEB", "2025");
        RecyclerView rows = screen.findViewById(R.id.rvCalculation);
        idleUntil(() -> rows.getChildCount() == 1);
        // Net = 14000 − 1400 TDS − 100 ESI − 500 PF − 1000 leave amount = 11000.
        assertEquals("Asha Rao (" + asha + ")/trainer | (14000) Allowed Leaves: 2 | 0 | 0 | 1400 | 100 | 500 | 2 | 0 | 1000 | 11000.0",
                texts(rows.getChildAt(0), R.id.tvName, R.id.tvStructure, R.id.etTiming, R.id.etIncentive, R.id.etTDS, R.id.etESI,
                        R.id.etPF, R.id.tvLD, R.id.etLCF, R.id.etLeaveAmt, R.id.tvNetAmt));

        ((EditText) rows.getChildAt(0).findViewById(R.id.etIncentive)).setText("500");
        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "\"Salary generated for Feb 2025\"".equals(toast()));
        // With a 500 incentive, salary_total is 14000 + 500 = 14500 and net is 11000 + 500 =
        // 11500. TDS stays at 1400, which is 10% of the 14000 structure rather than of 14500.
        assertEquals("14000 500 2 1000 1400 14500 11500", server.value("SELECT CAST(salary AS INT) || ' ' || CAST(incentive AS INT)"
                + " || ' ' || CAST(final_leave AS INT) || ' ' || CAST(leave_amt AS INT) || ' ' || CAST(tds AS INT) || ' '"
                + " || CAST(salary_total AS INT) || ' ' || CAST(net_amount AS INT) FROM salary_generated WHERE emp_id = ? AND mlog = '2025-02'", asha));
        idleUntil(() -> rows.getChildCount() == 1 && "11500.0".equals(text(rows.getChildAt(0).findViewById(R.id.tvNetAmt))));
    }

    /** A row view that RecyclerView recycles for another employee takes the edits of that employee only. */
    @Test
    public void aRecycledRowEditsOnlyTheEmployeeItShowsNow() throws Exception {
        // Twenty-eight allowed leaves cover the whole month and no slab is inserted, so neither a
        // leave amount nor TDS is taken.
        String[] ids = ashaAndBala(28);
        SalaryCalculation screen = open(SalaryCalculation.class, R.id.nav_sCalculation);
        pickMonth("FEB", "2025");
        RecyclerView rows = screen.findViewById(R.id.rvCalculation);
        idleUntil(() -> rows.getChildCount() == 2);
        SalaryCalculationAdapter adapter = (SalaryCalculationAdapter) rows.getAdapter();
        // A holder built by hand is bound to Asha's position and then to Bala's, as RecyclerView
        // does when it reuses a row view.
        SalaryCalculationAdapter.ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        View row = holder.itemView;
        assertEquals("Bala Iyer (" + ids[1] + ")/trainer", text(row.findViewById(R.id.tvName)));
        // The incentive is typed into the holder, which now shows Bala.
        holder.getIncentiveInput().setText("750");
        screen.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> "\"Salary generated for Feb 2025\"".equals(toast()));
        // Asha keeps an incentive of 0, so her net is 14000 − 100 − 500 = 13400. Bala gets 750, so
        // his net is 20000 + 750 − 200 − 1000 = 19550.
        assertEquals("0 100 500 13400", figures(ids[0]));
        assertEquals("750 200 1000 19550", figures(ids[1]));
    }

    /**
     * Returns the generated February row's incentive, ESI, PF and net as whole numbers, joined by
     * spaces.
     */
    private static String figures(String emp) throws Exception {
        return server.value("SELECT CAST(incentive AS INT) || ' ' || CAST(esi AS INT) || ' ' || CAST(pf AS INT) || ' '"
                + " || CAST(net_amount AS INT) FROM salary_generated WHERE emp_id = ? AND mlog = '2025-02'", emp);
    }
}
