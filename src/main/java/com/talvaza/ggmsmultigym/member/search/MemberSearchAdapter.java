/*
 * Binds member search results to rows of five text views: a combined name line, phone, plan name,
 * start date and expiry date, each taken as a string from MemberRecord. The list is used as passed
 * in, and context is filled in by each view holder rather than by the constructor.
 */
package com.talvaza.ggmsmultigym.member.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

public class MemberSearchAdapter extends RecyclerView.Adapter<MemberSearchAdapter.MemberViewHolder> {

    private List<MemberRecord> members;
    private Context context;

    public MemberSearchAdapter(Context context, List<MemberRecord> members) {
        this.members = members;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        MemberRecord member = members.get(position);
        // Joins name, a space and the prefix and id in parentheses with no separator between
        // prefix and id; name "A", prefix "G" and id "42" give "A (G42)", and a null part appears
        // as the text "null".
        holder.name.setText(member.getName() + " (" + member.getGymPrefix() + member.getMemberId() + ")");
        holder.mobile.setText(member.getPhone());
        holder.plan.setText(member.getPlanName());
        holder.startDate.setText(member.getStartDate());
        holder.expiryDate.setText(member.getExpiryDate());
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_universal_search, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        TextView name, mobile, plan, startDate, expiryDate;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            name = itemView.findViewById(R.id.tvNameId);
            mobile = itemView.findViewById(R.id.tvMobile);
            plan = itemView.findViewById(R.id.tvPlan);
            startDate = itemView.findViewById(R.id.tvStartDate);
            expiryDate = itemView.findViewById(R.id.tvExpiryDate);
        }
    }
}
