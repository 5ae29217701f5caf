/*
 * Reuses the RenewPlan form with add-on settings: it supplies the title, the add_addon.php
 * endpoint, the page type addon and a start date of today, formatted with the parent's dateFormat.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import java.util.Calendar;

/**
 * Adds an add-on plan (PT, Group X, ...) to a member (extras "mName", "mId", "mOrg") from today,
 * saved with add_addon.php; the member list's add-on delete undoes it.
 */
public class AddOn extends RenewPlan {

    @Override
    protected String title() { return "Add On"; }

    @Override
    protected String endpoint() { return "/add_addon.php"; }

    @Override
    protected String pageType() { return "addon"; }

    @Override
    protected String defaultStartDate() {
        return dateFormat.format(Calendar.getInstance().getTime());
    }
}
