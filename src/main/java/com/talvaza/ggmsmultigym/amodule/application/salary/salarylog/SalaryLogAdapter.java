/*
 * Shows one row per salary calculation in a RecyclerView and links each row to two detail screens.
 * onCreateViewHolder inflates the row layout, and the view holder looks up its twelve text views
 * once. onBindViewHolder then fills those views from the list entry and sets click listeners on
 * the salary-slip and month-log labels. The month and year passed in at construction are shared by
 * all rows, and every Intent the listeners start carries them along with the employee id.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.salarylog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.salary.attendance.logs.AttendanceLog;
import com.talvaza.ggmsmultigym.amodule.application.salary.calculation.CalculationItemList;
import com.talvaza.olympia.R;

import java.util.List;

public final class SalaryLogAdapter extends RecyclerView.Adapter<SalaryLogAdapter.SalaryLogViewHolder> {
    /**
     * The list is stored as passed, without copying, so changes the caller makes to it appear on
     * the next bind or item count.
     */
    private final List<CalculationItemList> salaryItems;
    /**
     * Month and year apply to the whole list; they are read, through the getters, only when a row
     * is clicked.
     */
    private String selectedMonth;
    private String selectedYear;

    public SalaryLogAdapter(List<CalculationItemList> mList, String selectedMonth, String selectedYear) {
        this.salaryItems = mList;
        this.selectedMonth = selectedMonth;
        this.selectedYear = selectedYear;
    }

    public final String getSelectedMonth() {
        return this.selectedMonth;
    }

    public final String getSelectedYear() {
        return this.selectedYear;
    }

    @Override
    public final void onBindViewHolder(SalaryLogViewHolder holder, int position) {
        SalaryLogViewHolder viewHolder = holder;
        // Each element of salaryItems is itself a CalculationItemList, and every value below is
        // read from its entry at the same position as the row.
        final CalculationItemList calculationItems = this.salaryItems.get(position);
        // Builds "name (id)/role"; for name N, id 7 and role R the label reads "N (7)/R".
        viewHolder.getNameView().setText(calculationItems.get(position).getName() + " (" + calculationItems.get(position).getEmpId() + ")/" + calculationItems.get(position).getRole());
        viewHolder.getBasicView().setText(calculationItems.get(position).getSalary());
        viewHolder.getSalTotalView().setText(calculationItems.get(position).getSalaryTotal());
        viewHolder.getIncentiveView().setText(calculationItems.get(position).getIncentive());
        // Joins the final leave count and the leave amount with a slash, so 2 and 500 show as
        // "2/500"; the ESI/PF cell below uses the same form.
        viewHolder.getLeaveView().setText(calculationItems.get(position).getFinalLeave() + "/" + calculationItems.get(position).getLeaveAmt());
        viewHolder.getTimingView().setText(calculationItems.get(position).getTiming());
        // The total cell gets the fixed text "NA" for every row rather than a value from the
        // entry.
        viewHolder.getTotalView().setText("NA");
        viewHolder.getTdsView().setText(calculationItems.get(position).getTds());
        viewHolder.getEsiPfView().setText(calculationItems.get(position).getEsi() + "/" + calculationItems.get(position).getPf());
        // String.valueOf turns the net amount into text before it is shown.
        viewHolder.getFinalView().setText(String.valueOf(calculationItems.get(position).getNetAmount()));
        // The context comes from the row's own view because the adapter holds none; both listeners
        // start their activities from this same context.
        final Context context = viewHolder.getSalSlipView().getContext();
        // Opens the salary slip of this employee for the selected month
        viewHolder.getSalSlipView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Position and the captured entry are fixed at bind time; because
                // setOnClickListener replaces the previous listener, a recycled holder never keeps
                // the listener of the row it showed before.
                Intent salSlip = new Intent(context, SalarySlip.class);
                // The extras travel under the keys "id", "month" and "year", so the slip screen
                // has to read the same keys.
                salSlip.putExtra("id", calculationItems.get(position).getEmpId());
                // Month and year are fetched through the getters when the click happens, not when
                // the row is bound.
                salSlip.putExtra("month", SalaryLogAdapter.this.getSelectedMonth());
                salSlip.putExtra("year", SalaryLogAdapter.this.getSelectedYear());
                viewHolder.getSalSlipView().getContext().startActivity(salSlip);
            }
        });

        // Opens the attendance log of this employee for the selected month
        viewHolder.getMonthLogView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent monLog = new Intent(context, AttendanceLog.class);
                // Besides id, month and year, the log screen also receives the employee name under
                // "name".
                monLog.putExtra("name", calculationItems.get(position).getName());
                monLog.putExtra("id", calculationItems.get(position).getEmpId());
                monLog.putExtra("month", SalaryLogAdapter.this.getSelectedMonth());
                monLog.putExtra("year", SalaryLogAdapter.this.getSelectedYear());
                context.startActivity(monLog);
            }
        });
    }

    @Override
    public final SalaryLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout parameters and
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salary_log, parent, false);
        return new SalaryLogViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        // The row count is the outer list's size; an empty list shows no rows.
        return this.salaryItems.size();
    }

    /**
     * Holds the row's views so that binding does not search the view tree each time.
     */
    public static final class SalaryLogViewHolder extends RecyclerView.ViewHolder {
        private final TextView basicView;
        private final TextView esiPfView;
        private final TextView finalView;
        private final TextView incentiveView;
        private final TextView leaveView;
        private final TextView monthLogView;
        private final TextView nameView;
        private final TextView salSlipView;
        private final TextView salTotalView;
        private final TextView tdsView;
        private final TextView timingView;
        private final TextView totalView;

        /**
         * Each lookup casts to TextView, so the row layout must provide every one of these ids as
         * a TextView; an absent id leaves its field null, and binding that row then fails.
         */
        public SalaryLogViewHolder(View ItemView) {
            super(ItemView);
            this.nameView = (TextView) this.itemView.findViewById(R.id.tv_name);
            this.basicView = (TextView) this.itemView.findViewById(R.id.tv_basic);
            this.salTotalView = (TextView) this.itemView.findViewById(R.id.tvSalTotal);
            this.incentiveView = (TextView) this.itemView.findViewById(R.id.tvIncentive);
            this.leaveView = (TextView) this.itemView.findViewById(R.id.tv_leave);
            this.timingView = (TextView) this.itemView.findViewById(R.id.tv_timing);
            this.totalView = (TextView) this.itemView.findViewById(R.id.tv_total);
            this.tdsView = (TextView) this.itemView.findViewById(R.id.tv_tds);
            this.esiPfView = (TextView) this.itemView.findViewById(R.id.tvEsiPF);
            this.finalView = (TextView) this.itemView.findViewById(R.id.tvFinal);
            this.salSlipView = (TextView) this.itemView.findViewById(R.id.tvSalSlip);
            this.monthLogView = (TextView) this.itemView.findViewById(R.id.tvMonthLog);
        }

        public final TextView getBasicView() {
            return this.basicView;
        }

        public final TextView getEsiPfView() {
            return this.esiPfView;
        }

        public final TextView getFinalView() {
            return this.finalView;
        }

        public final TextView getIncentiveView() {
            return this.incentiveView;
        }

        public final TextView getLeaveView() {
            return this.leaveView;
        }

        public final TextView getMonthLogView() {
            return this.monthLogView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getSalSlipView() {
            return this.salSlipView;
        }

        public final TextView getSalTotalView() {
            return this.salTotalView;
        }

        public final TextView getTdsView() {
            return this.tdsView;
        }

        public final TextView getTimingView() {
            return this.timingView;
        }

        public final TextView getTotalView() {
            return this.totalView;
        }
    }
}
