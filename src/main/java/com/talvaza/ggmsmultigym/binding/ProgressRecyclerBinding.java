/*
 * Abstract binding shared by layouts that show a progress bar with a RecyclerView, keeping both as
 * final fields; AttendanceLogBindingImpl is one subclass and fills them from its mapped views.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ProgressRecyclerBinding extends ViewDataBinding {
  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  protected ProgressRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }
}
