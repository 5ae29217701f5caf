/*
 * Declares a data-binding class for the salary slip layout, with a final reference to each view
 * the slip screen fills. These cover the organisation name, address and logo, the employee
 * details, month and year, and the earnings lines (basic, HRA, incentive, other). They also cover
 * the deductions (PF, ESI, TDS), the leaves and timing, the gross, deduction and net totals, and a
 * share button. The class is abstract, so a concrete subclass must pass every view to the
 * constructor, which stores each one once.
 */
package com.talvaza.ggmsmultigym.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the salary slip views: the organisation header, the employee, the month and every pay and
 * deduction line. payslipLayout is the layout root.
 */
public abstract class PayslipBinding extends ViewDataBinding {
  public final Button btnShare;

  public final ImageView logoImg;

  public final LinearLayout payslipLayout;

  public final TextView tvBasic;

  public final TextView tvDesignation;

  public final TextView tvEmpId;

  public final TextView tvEsi;

  public final TextView tvGrossPay;

  public final TextView tvHra;

  public final TextView tvIncentive;

  public final TextView tvLeaves;

  public final TextView tvMonth;

  public final TextView tvName;

  public final TextView tvNetPay;

  public final TextView tvOrgAddress;

  public final TextView tvOrgName;

  public final TextView tvOther;

  public final TextView tvPf;

  public final TextView tvTds;

  public final TextView tvTiming;

  public final TextView tvTotalDeduction;

  public final TextView tvYear;

  /**
   * Arguments are matched by position, and most are TextViews. Swapping two of them still compiles
   * but puts each value in the other's place, so the order must follow the field list.
   */
  protected PayslipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnShare, ImageView logoImg, LinearLayout payslipLayout, TextView tvBasic,
      TextView tvDesignation, TextView tvEmpId, TextView tvEsi, TextView tvGrossPay,
      TextView tvHra, TextView tvIncentive, TextView tvLeaves, TextView tvMonth, TextView tvName,
      TextView tvNetPay, TextView tvOrgAddress, TextView tvOrgName, TextView tvOther,
      TextView tvPf, TextView tvTds, TextView tvTiming, TextView tvTotalDeduction,
      TextView tvYear) {
    // The base ViewDataBinding gets the root and binding component first, as Java requires of a
    // subclass constructor; the views are stored only after that call.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShare = btnShare;
    this.logoImg = logoImg;
    this.payslipLayout = payslipLayout;
    this.tvBasic = tvBasic;
    this.tvDesignation = tvDesignation;
    this.tvEmpId = tvEmpId;
    this.tvEsi = tvEsi;
    this.tvGrossPay = tvGrossPay;
    this.tvHra = tvHra;
    this.tvIncentive = tvIncentive;
    this.tvLeaves = tvLeaves;
    this.tvMonth = tvMonth;
    this.tvName = tvName;
    this.tvNetPay = tvNetPay;
    this.tvOrgAddress = tvOrgAddress;
    this.tvOrgName = tvOrgName;
    this.tvOther = tvOther;
    this.tvPf = tvPf;
    this.tvTds = tvTds;
    this.tvTiming = tvTiming;
    this.tvTotalDeduction = tvTotalDeduction;
    this.tvYear = tvYear;
  }
}
