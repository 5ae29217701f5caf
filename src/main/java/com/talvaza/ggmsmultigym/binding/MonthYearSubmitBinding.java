/*
 * Abstract binding for a screen with month and year spinners, a submit button, a progress bar and
 * a result list, keeping those five views as final fields.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MonthYearSubmitBinding extends ViewDataBinding {
  public final Button btnSubmit;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final Spinner spMonth;

  public final Spinner spYear;

  /**
   * llDate is accepted but not kept in a field.
   */
  protected MonthYearSubmitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSubmit, LinearLayout llDate, ProgressBar progressBar, RecyclerView recyclerView,
      Spinner spMonth, Spinner spYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.spMonth = spMonth;
    this.spYear = spYear;
  }
}
