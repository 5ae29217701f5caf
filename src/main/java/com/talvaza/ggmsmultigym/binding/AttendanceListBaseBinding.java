/*
 * Holds typed, public final references to the views of an attendance list screen: a progress bar,
 * a recycler, month and year spinners and a swipe refresh container. A subclass resolves the views
 * and hands them to the protected constructor, which assigns the fields once before any binding
 * pass runs.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AttendanceListBaseBinding extends ViewDataBinding {
    public final android.widget.ProgressBar progressBar;
    public final androidx.recyclerview.widget.RecyclerView rvViewAttendance;
    public final android.widget.Spinner spMonth;
    public final android.widget.Spinner spYear;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

    protected AttendanceListBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout llDate
        , android.widget.ProgressBar progressBar
        , androidx.recyclerview.widget.RecyclerView rvViewAttendance
        , android.widget.Spinner spMonth
        , android.widget.Spinner spYear
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        ) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.rvViewAttendance = rvViewAttendance;
        this.spMonth = spMonth;
        this.spYear = spYear;
        this.swipeRefresh = swipeRefresh;
    }

}
