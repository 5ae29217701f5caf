/*
 * Specializes RenewPlan for upgrades by overriding only its title, endpoint, default start date
 * and extra form parameters; the rest of the flow comes from RenewPlan.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import java.util.Map;

/**
 * Moves a member (extra "memberData") to another plan from the current plan's start date, saved
 * with upgrade_plan.php together with the list type it was opened from (extra "plantype").
 */
public class UpgradePlan extends RenewPlan {

    @Override
    protected String title() { return "Upgrade Plan"; }

    @Override
    protected String endpoint() { return "/upgrade_plan.php"; }

    @Override
    protected String defaultStartDate() {
        return member.getStartDate();
    }

    @Override
    protected void addParams(Map<String, String> params) {
        String planType = getIntent().getStringExtra("plantype");
        // A missing extra is sent as an empty string rather than left out, so plan_type is always
        // among the parameters.
        params.put("plan_type", planType == null ? "" : planType);
    }
}
