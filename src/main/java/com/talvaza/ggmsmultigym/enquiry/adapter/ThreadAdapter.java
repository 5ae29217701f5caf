/*
 * Feeds a list of FollowupThread entries to RowAdapter and fills only the row texts.
 */
package com.talvaza.ggmsmultigym.enquiry.adapter;

import android.content.Context;
import android.view.View;

import com.talvaza.ggmsmultigym.helper.RowAdapter;

import java.util.List;

/**
 * Lists an enquiry's follow-up history: each entry's text and the follow-up date it set.
 */
public class ThreadAdapter extends RowAdapter<FollowupThread> {

    public ThreadAdapter(Context context, List<FollowupThread> threads) {
        super(threads);
    }

    @Override
    protected void bindRow(View v, FollowupThread thread) {
        // The middle text is always empty, and a null follow-up date reads "null" through string
        // concatenation.
        setRow(v, thread.getThread(), "", "Next follow-up: " + thread.getFollowupDate());
    }
}
