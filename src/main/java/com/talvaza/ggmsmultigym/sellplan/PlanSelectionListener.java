/*
 * Callback through which the plan list reports a chosen plan's id, name, type, duration and price.
 */
package com.talvaza.ggmsmultigym.sellplan;

public interface PlanSelectionListener {

    void onPlanSelected(String planId, String planName, String planType, String planDur, String planPrice);
}
