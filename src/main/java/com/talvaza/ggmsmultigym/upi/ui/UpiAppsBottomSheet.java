/*
 * Shows the payment apps in a bottom sheet that the user cannot dismiss by the back key or by
 * tapping outside it. onCreateView inflates the layout, finds the list and wires the cancel button
 * to the listener given to the constructor. onActivityCreated runs after it and gives the list a
 * layout manager and a UpiAppAdapter over the stored apps and Intent. The adapter receives the
 * host activity, so the chosen app's result goes to that activity rather than to this fragment.
 */
package com.talvaza.ggmsmultigym.upi.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.upi.core.UpiAppAdapter;
import com.talvaza.olympia.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * Suppresses the lint rule against fragments with non-default constructors. All state comes from
 * the constructor arguments; a sheet that the system recreates has none and closes itself.
 */
@SuppressLint("ValidFragment")
public class UpiAppsBottomSheet extends BottomSheetDialogFragment {
    private UpiAppAdapter adapter;
    private RecyclerView recyclerView;
    private List<ResolveInfo> resolveInfos;
    private Intent intent;
    /**
     * Null in a recreated sheet; setting a null listener leaves the cancel button without a click
     * handler.
     */
    private final View.OnClickListener cancelListener;

    public UpiAppsBottomSheet(List<ResolveInfo> resolveInfos, Intent intent, View.OnClickListener cancelListener) {
        this.resolveInfos = resolveInfos;
        this.intent = intent;
        this.cancelListener = cancelListener;
    }

    /**
     * Used by the system when it recreates the sheet after a rotation or a restore.
     */
    public UpiAppsBottomSheet() {
        this(null, null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recyclerView was assigned in onCreateView, which runs before this method, so it is set
        // by the time it is used below.
        if (resolveInfos == null) {
            dismiss();
            return;
        }
        // The default orientation is vertical, so the apps stack one per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UpiAppAdapter(getActivity(), resolveInfos, intent);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.apps_bottomsheet, container, false);
        // Set on each view creation; with cancelable false, neither the back key nor a tap outside
        // closes the dialog.
        setCancelable(false);
        recyclerView = v.findViewById(R.id.recycler_view);
        v.findViewById(R.id.cancelPaymentButton).setOnClickListener(cancelListener);
        return v;
    }

    @Override
    public int getTheme() {
        // Overriding getTheme applies this style to the dialog that BottomSheetDialogFragment
        // creates.
        return R.style.BottomSheetDialogTheme;
    }
}
