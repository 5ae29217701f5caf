/*
 * Maps Android layout resource IDs to the data-binding classes that wrap their inflated views. A
 * static SparseIntArray turns each of ten R.layout IDs into a small internal code from 1 to 10.
 * getDataBinder looks the ID up, checks the root view's tag against the expected "layout/<name>_0"
 * string, and builds the matching binding. collectDependencies adds the library's base-adapters
 * mapper so the framework can consult it as well. Layout IDs missing from the table give null, so
 * another mapper can claim them.
 */
package com.talvaza.ggmsmultigym;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talvaza.ggmsmultigym.binding.AttendanceFormBindingImpl;
import com.talvaza.ggmsmultigym.binding.AttendanceListBinding;
import com.talvaza.ggmsmultigym.binding.AttendanceLogBindingImpl;
import com.talvaza.ggmsmultigym.binding.AttendanceTodayBinding;
import com.talvaza.ggmsmultigym.binding.MonthYearSubmitBindingImpl;
import com.talvaza.ggmsmultigym.binding.PayslipBindingImpl;
import com.talvaza.ggmsmultigym.binding.SalaryFormBindingImpl;
import com.talvaza.ggmsmultigym.binding.SalaryLogsBindingImpl;
import com.talvaza.ggmsmultigym.binding.StructureListBindingImpl;
import com.talvaza.ggmsmultigym.binding.UpdatePlanBinding;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Codes start at 1 because SparseIntArray returns 0 for a missing key, and getDataBinder reads 0
   * as "not handled here".
   */
  private static final int LAYOUT_AADDATTENDANCESAL = 1;

  private static final int LAYOUT_AADDSTRUCTURE = 2;

  private static final int LAYOUT_AATTENDANCELOG = 3;

  private static final int LAYOUT_AMANAGESALARYSTRUCTURE = 4;

  private static final int LAYOUT_ASALARYCALCULATION = 5;

  private static final int LAYOUT_ASALARYLOGS = 6;

  private static final int LAYOUT_ASALARYSLIP = 7;

  private static final int LAYOUT_ATODAYATTENDANCESAL = 8;

  private static final int LAYOUT_ATRANSFERMEMBER = 9;

  private static final int LAYOUT_AVIEWATTENDANCE = 10;

  /**
   * The initial capacity of 10 matches the ten entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // Keys are R.layout IDs and values are the codes above. Layout names and binding class names
    // often differ (a_add_structure builds SalaryFormBindingImpl, a_transfer_member builds
    // UpdatePlanBinding), and the switch below is the only place that pairs them.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_add_attendance_sal, LAYOUT_AADDATTENDANCESAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_add_structure, LAYOUT_AADDSTRUCTURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_attendance_log, LAYOUT_AATTENDANCELOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_manage_salary_structure, LAYOUT_AMANAGESALARYSTRUCTURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_salary_calculation, LAYOUT_ASALARYCALCULATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_salary_logs, LAYOUT_ASALARYLOGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_salary_slip, LAYOUT_ASALARYSLIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_today_attendance_sal, LAYOUT_ATODAYATTENDANCESAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_transfer_member, LAYOUT_ATRANSFERMEMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a_view_attendance, LAYOUT_AVIEWATTENDANCE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity is 1 because exactly one dependency mapper is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout from another module is absent, so get returns 0, the check fails, and the method
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to a layout variant, so it
      // fails at once instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AADDATTENDANCESAL: {
          // Each case accepts only the "_0" tag for its layout. Any other tag value throws
          // IllegalArgumentException, and the message includes the tag that was received.
          if ("layout/a_add_attendance_sal_0".equals(tag)) {
            return new AttendanceFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for a_add_attendance_sal is invalid. Received: " + tag);
        }
        case  LAYOUT_AADDSTRUCTURE: {
          if ("layout/a_add_structure_0".equals(tag)) {
            return new SalaryFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for a_add_structure is invalid. Received: " + tag);
        }
        case  LAYOUT_AATTENDANCELOG: {
          if ("layout/a_attendance_log_0".equals(tag)) {
            return new AttendanceLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for a_attendance_log is invalid. Received: " + tag);
        }
        case  LAYOUT_AMANAGESALARYSTRUCTURE: {
          if ("layout/a_manage_salary_structure_0".equals(tag)) {
            return new StructureListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for a_manage_salary_structure is invalid. Received: " + tag);
        }
        case  LAYOUT_ASALARYCALCULATION: {
          if ("layout/a_salary_calculation_0".equals(tag)) {
            return new MonthYearSubmitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for a_salary_calculation is invalid. Received: " + tag);
        }
        case  LAYOUT_ASALARYLOGS: {
          if ("layout/a_salary_logs_0".equals(tag)) {
            return new SalaryLogsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for a_salary_logs is invalid. Received: " + tag);
        }
        case  LAYOUT_ASALARYSLIP: {
          if ("layout/a_salary_slip_0".equals(tag)) {
            return new PayslipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for a_salary_slip is invalid. Received: " + tag);
        }
        case  LAYOUT_ATODAYATTENDANCESAL: {
          if ("layout/a_today_attendance_sal_0".equals(tag)) {
            return new AttendanceTodayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for a_today_attendance_sal is invalid. Received: " + tag);
        }
        case  LAYOUT_ATRANSFERMEMBER: {
          if ("layout/a_transfer_member_0".equals(tag)) {
            return new UpdatePlanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for a_transfer_member is invalid. Received: " + tag);
        }
        case  LAYOUT_AVIEWATTENDANCE: {
          if ("layout/a_view_attendance_0".equals(tag)) {
            return new AttendanceListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for a_view_attendance is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout ID has no entry in the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this checks only that the first view has a tag. No case builds a binding
    // here, so every path that does not throw ends in null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
