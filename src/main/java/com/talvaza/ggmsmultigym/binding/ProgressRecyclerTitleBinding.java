/*
 * Abstract binding for a layout with a progress bar, a RecyclerView and a title TextView, each
 * kept as a final field set once in the constructor; subclasses must supply the views in that
 * argument order.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ProgressRecyclerTitleBinding extends ViewDataBinding {
  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final TextView titleText;

  protected ProgressRecyclerTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, RecyclerView recyclerView, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }
}
