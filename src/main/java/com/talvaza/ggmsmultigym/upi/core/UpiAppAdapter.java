/*
 * Shows each app that resolved a payment Intent as a row with its label and icon. Tapping a row
 * points the shared Intent at that app's package and starts it with request code 4400 from the
 * context. That context must therefore be an Activity, and the app's result comes back to that
 * activity's onActivityResult.
 */
package com.talvaza.ggmsmultigym.upi.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

public class UpiAppAdapter extends RecyclerView.Adapter<UpiAppAdapter.AppViewHolder> {
    /**
     * The list is kept as given; its size is the item count, and positions index into it.
     */
    private List<ResolveInfo> resolveInfos;
    private Context context;
    /**
     * One Intent serves every row and each tap changes it, so after a tap it stays bound to the
     * package chosen last.
     */
    private Intent intent;
    public UpiAppAdapter(Context context, List<ResolveInfo> resolveInfos, Intent intent) {
        this.context = context;
        this.resolveInfos = resolveInfos;
        this.intent = intent;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        // The label and icon are loaded from the PackageManager on every bind rather than cached.
        ResolveInfo resolveInfo = resolveInfos.get(position);
        holder.bind(String.valueOf(resolveInfo.loadLabel(context.getPackageManager())), resolveInfo.loadIcon(context.getPackageManager()));
        // Each bind creates a fresh listener that captures the ResolveInfo for this position, so a
        // recycled row launches the app it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast throws ClassCastException if the adapter was built with a context that
                // is not an Activity; the caller's onActivityResult must match request code 4400
                // to pick up the reply.
                intent.setPackage(resolveInfo.activityInfo.packageName);
                ((Activity) context).startActivityForResult(intent, 4400);
            }
        });

    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds it to the parent
        // itself.
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.upi_app_menu, parent, false));
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        AppViewHolder(View v) {
            super(v);
            // Both views come from the upi_app_menu row layout, and bind assumes they are found
            // there.
            iconView = v.findViewById(R.id.appIconView);
            nameView = v.findViewById(R.id.appNameView);
        }

        void bind(String name, Drawable drawable) {
            nameView.setText(name);
            iconView.setImageDrawable(drawable);
        }
    }
}
