/*
 * Abstract binding for a screen with month and year spinners above a swipe-to-refresh list,
 * holding the progress bar, RecyclerView, both spinners and the SwipeRefreshLayout as final
 * fields.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SalaryLogsBinding extends ViewDataBinding {
  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final Spinner spMonth;

  public final Spinner spYear;

  public final SwipeRefreshLayout srl;

  /**
   * llDate is accepted as the first view argument but not kept in a field.
   */
  protected SalaryLogsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llDate, ProgressBar progressBar, RecyclerView recyclerView, Spinner spMonth,
      Spinner spYear, SwipeRefreshLayout srl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.spMonth = spMonth;
    this.spYear = spYear;
    this.srl = srl;
  }
}
