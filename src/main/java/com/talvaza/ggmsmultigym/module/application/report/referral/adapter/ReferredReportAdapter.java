/*
 * Supplies only bindRow to PagingAdapter, building three texts per referred member for setRow.
 */
package com.talvaza.ggmsmultigym.module.application.report.referral.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.PagingAdapter;

import java.util.List;

/**
 * Lists referred members with their referrer. A null entry is the loading row. Scrolling to the
 * end asks the load-more listener once, until setLoaded is called.
 */
public class ReferredReportAdapter extends PagingAdapter<ReferredMemberItem> {

    public interface OnLoadMoreListener extends LoadMoreListener {
    }

    public ReferredReportAdapter(RecyclerView view, List<ReferredMemberItem> members) {
        super(view, members);
    }

    @Override
    protected void bindRow(View v, ReferredMemberItem item) {
        // Name B, prefix GM and id 7, with referrer C and address X, give "B (GM7)", then the
        // phone, then "Referred by: C" with X on the next line.
        setRow(v, item.getMemberName() + " (" + item.getPrefix() + item.getMemberId() + ")", item.getCellPhone(),
                "Referred by: " + item.getReferrerName() + "\n" + item.getAddress());
    }
}
