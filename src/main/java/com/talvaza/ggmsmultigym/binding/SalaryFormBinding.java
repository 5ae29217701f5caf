/*
 * Declares a data-binding class for the salary structure form, with a final reference to each
 * view. The amount, leave and hour inputs are EditTexts. The employee is picked in a Spinner, and
 * the joining date and the eight shift times are TextViews. The class is abstract, so a concrete
 * subclass must pass every view to the constructor, which stores each one once.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the salary structure form views: employee, joining date, the seven amounts and the four
 * from/to shift times.
 */
public abstract class SalaryFormBinding extends ViewDataBinding {
  public final Button submitButton;

  public final EditText allowedLeave;

  public final EditText basic;

  public final EditText esi;

  public final EditText hra;

  public final EditText pf;

  public final EditText shiftHours;

  public final EditText special;

  public final LinearLayout dateLayout;

  public final Spinner employeeSpinner;

  public final TextView joiningDate;

  /**
   * The numbered from and to fields pair by number: fromTime1 with toTime1, and so on up to
   * fromTime4 with toTime4.
   */
  public final TextView fromTime1;

  public final TextView fromTime2;

  public final TextView fromTime3;

  public final TextView fromTime4;

  public final TextView toTime1;

  public final TextView toTime2;

  public final TextView toTime3;

  public final TextView toTime4;

  /**
   * Parameters are grouped by view type and matched by position. Two EditTexts or two TextViews
   * swapped here still compile but bind the wrong views, so the order must match the parameter
   * list.
   */
  protected SalaryFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, EditText allowedLeave, EditText basic, EditText esi, EditText hra,
      EditText pf, EditText shiftHours, EditText special, LinearLayout dateLayout,
      Spinner employeeSpinner, TextView joiningDate, TextView fromTime1, TextView fromTime2,
      TextView fromTime3, TextView fromTime4, TextView toTime1, TextView toTime2, TextView toTime3,
      TextView toTime4) {
    // The base ViewDataBinding is set up first, as Java requires; the fields are assigned only
    // after it.
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.allowedLeave = allowedLeave;
    this.basic = basic;
    this.esi = esi;
    this.hra = hra;
    this.pf = pf;
    this.shiftHours = shiftHours;
    this.special = special;
    this.dateLayout = dateLayout;
    this.employeeSpinner = employeeSpinner;
    this.joiningDate = joiningDate;
    this.fromTime1 = fromTime1;
    this.fromTime2 = fromTime2;
    this.fromTime3 = fromTime3;
    this.fromTime4 = fromTime4;
    this.toTime1 = toTime1;
    this.toTime2 = toTime2;
    this.toTime3 = toTime3;
    this.toTime4 = toTime4;
  }
}
