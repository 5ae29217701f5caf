/*
 * Turns DashboardItem tiles into grid cells and maps each tile's string id to an Intent for the
 * screen behind it. On a tap the hosting MainActivity is checked first, and its isExpired flag
 * diverts the tap to its contact dialog. Otherwise targetFor builds the intent, and a null result
 * ends in the permission toast. The same string id drives both the lookup and the no-access case,
 * so ids must match the numbering MainActivity gives the tiles.
 */
package com.talvaza.ggmsmultigym.common.lists.dashboard.tiles;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.attandance.activity.AttandanceToday;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.dueAmt.activity.ManageDueAmt;
import com.talvaza.ggmsmultigym.amodule.application.enquiry.activity.ManageEnquiry;
import com.talvaza.ggmsmultigym.amodule.application.expense.activity.ExpenseManager;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.amodule.application.report.collection.activity.CollectionReport;
import com.talvaza.olympia.R;

import java.util.List;
import java.util.Locale;

/**
 * Dashboard grid: icon, figure and title per tile. A tap opens the screen that lists what the
 * figure counts; a tile without access ("99") only says so. While the gym is unpaid, a tap shows
 * MainActivity's contact dialog instead.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.TileViewHolder> {

    /**
     * Builds the intents, starts them and shows the toast.
     */
    private final Context context;
    /**
     * Held by reference and must be non-null, since getItemCount reads its size directly.
     */
    private final List<DashboardItem> items;

    public DashboardAdapter(Context context, List<DashboardItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Shortens a count for a badge: 999 stays "999", 1500 gives "1.5K", 2300000 gives "2.3M".
     */
    public static String formatCount(long count) {
        // One letter per power of 1000, from thousands up to the largest unit a long can reach.
        String units = "KMGTPE";
        double value = count;
        int unit = -1;
        // Divides by 1000 until the value is below 1000 or the last unit is reached. For example,
        // 2300000 becomes 2300.0 and then 2.3 with unit 1, which is "M". A negative count never
        // enters the loop and comes back unchanged.
        while (value >= 1000 && unit < units.length() - 1) {
            value /= 1000;
            unit++;
        }
        // A unit still at -1 means the count was under 1000, so it is shown whole with no decimal.
        if (unit < 0) {
            return String.valueOf(count);
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.1f%c", value, units.charAt(unit));
    }

    @Override
    public TileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard, parent, false);
        return new TileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TileViewHolder holder, int position) {
        // Final so the click listener below can capture the tile it was bound with.
        final DashboardItem item = items.get(position);
        holder.iconView.setImageResource(item.getIconRes());
        holder.valueText.setText(item.getValue());
        holder.titleText.setText(item.getTitle());
        // Set on every bind, so a recycled cell opens the screen of the tile it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's context is MainActivity; the adapter's may be its base context.
                MainActivity main = (MainActivity) v.getContext();
                if (main.isExpired) {
                    main.showContactDialog();
                    return;
                }
                // A null intent means this id has no screen.
                Intent intent = targetFor(item.getId());
                if (intent == null) {
                    Toast.makeText(context, context.getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
                    return;
                }
                // MainActivity may hand in its base context, which is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /** The screen for a tile id as MainActivity numbers them; null for "99" (no access). */
    private Intent targetFor(String id) {
        // A null id would throw NullPointerException here, as any switch on a null String does.
        switch (id) {
            // Ids 1 to 6 and 12 to 14 all open the member list and differ only in the "type"
            // extra.
            case "1": return memberList("live");
            case "2": return memberList("total");
            case "3": return memberList("expired");
            case "4": return memberList("expired13");
            case "5": return memberList("expired47");
            case "6": return memberList("expired815");
            // Ids 7 to 10 open the collection report with a period key and its range text.
            case "7": return collection("7days", "This Week");
            case "8": return collection("month", "This Month");
            case "9": return collection("year", "This Year");
            case "10": return collection("all", "Total");
            case "11": return new Intent(context, ManageDueAmt.class);
            case "12": return memberList("dAmtReminder");
            case "13": return memberList("birthday");
            case "14": return memberList("anni");
            case "15": return new Intent(context, ManageEnquiry.class);
            case "16": return new Intent(context, ManageEnquiry.class).putExtra("type", "today");
            case "17": return new Intent(context, AttandanceToday.class);
            case "19": return new Intent(context, ExpenseManager.class);
            // Any id not listed, "99" included, gets null and so the permission toast.
            default: return null;
        }
    }

    /**
     * Member list screen with the filter key the tile asked for.
     */
    private Intent memberList(String type) {
        Intent intent = new Intent(context, MemberManagment.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Collection report for one period: type is the key, and range is the text sent with it.
     */
    private Intent collection(String type, String range) {
        Intent intent = new Intent(context, CollectionReport.class);
        intent.putExtra("type", type);
        intent.putExtra("range", range);
        return intent;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views are looked up once when the cell is inflated, so binding only sets values.
     */
    public class TileViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView valueText, titleText;

        public TileViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_dashIcon);
            valueText = itemView.findViewById(R.id.tv_dashValue);
            titleText = itemView.findViewById(R.id.tv_dashTitle);
        }
    }
}
