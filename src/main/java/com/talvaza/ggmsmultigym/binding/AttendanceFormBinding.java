/*
 * Abstract binding for an attendance form that holds the submit button, the radio group, the
 * searchable employee spinner and the date text as final fields, which a subclass fills from the
 * views it locates.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.talvaza.ggmsmultigym.helper.CustomSearchableSpinner;

public abstract class AttendanceFormBinding extends ViewDataBinding {
  public final Button btnSubmit;

  public final RadioGroup radioGroup;

  public final CustomSearchableSpinner spEmp;

  public final TextView tvDate;

  /**
   * The five RadioButton arguments are accepted but not stored, so callers reach the choices
   * through radioGroup.
   */
  protected AttendanceFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSubmit, RadioGroup radioGroup, RadioButton rbAbsent, RadioButton rbHD,
      RadioButton rbHoliday, RadioButton rbPL, RadioButton rbPresent,
      CustomSearchableSpinner spEmp, TextView tvDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.radioGroup = radioGroup;
    this.spEmp = spEmp;
    this.tvDate = tvDate;
  }
}
