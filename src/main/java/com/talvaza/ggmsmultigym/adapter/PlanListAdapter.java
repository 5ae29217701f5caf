/*
 * Shows PlanItem records in a RecyclerView, one uitem_myplan row each, and turns taps on a row
 * into activity launches. onCreateViewHolder inflates a row and its holder finds the views once;
 * onBindViewHolder fills the text, sets the visibility of every view it toggles and attaches new
 * click listeners, so a recycled holder keeps nothing from the row it showed before. The shared
 * context field is written by each new holder and read by the listeners when they start an
 * activity.
 */
package com.talvaza.ggmsmultigym.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.umodule.activity.MarkAttandance;
import com.talvaza.ggmsmultigym.umodule.activity.MemAttendenceHistory;
import com.talvaza.ggmsmultigym.umodule.activity.PackAttandance;
import com.talvaza.olympia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.PlanViewHolder> {

    private Context context;
    private List<PlanItem> plans;
    /**
     * Compared case-insensitively with member; any other value hides the pass views on every row.
     */
    String userRole="";

    public class PlanViewHolder extends RecyclerView.ViewHolder {


        public ImageView scanQr;

        public PlanViewHolder(View view) {
            super(view);
            // Overwrites the adapter's context with the view's context, and the click listeners
            // later start their activities from this value.
            context = view.getContext(); // Initialize context from the view
            planName = view.findViewById(R.id.tv_planName);
            startDate = view.findViewById(R.id.tv_startDate);
            planAmount = view.findViewById(R.id.tv_planAmt);
            endDate = view.findViewById(R.id.tv_endDate);
            paidAmount = view.findViewById(R.id.tv_paidAmt);
            taxAmount = view.findViewById(R.id.tv_taxAmt);
            dueAmount = view.findViewById(R.id.tv_dueAmt);
            discountAmount = view.findViewById(R.id.tv_discAmt);
            finalAmount = view.findViewById(R.id.tv_finalAmt);
            taxType = view.findViewById(R.id.tv_taxType);
            // Read before any bind changes the label, so it keeps the layout's own text for
            // restoring when a recycled row's tax type is not 1.
            defaultTaxType = taxType.getText();
            trainerName = view.findViewById(R.id.tv_trainerName);
            leftPass = view.findViewById(R.id.tv_leftPass);
            viewLogs = view.findViewById(R.id.tvViewLogs);
            scanQr = view.findViewById(R.id.scan_qr);
        }

        public TextView planName, startDate, planAmount, endDate, paidAmount,taxAmount,taxType,dueAmount,discountAmount,finalAmount;

        TextView trainerName,leftPass,viewLogs;

        CharSequence defaultTaxType;
    }

        /**
         * The list is kept as given, not copied, so changes to it show only after the caller
         * notifies the adapter.
         */
        public PlanListAdapter(Context context, List<PlanItem> plans,String userRole) {
        this.context = context;
        this.plans = plans;
        this.userRole=userRole;
    }

    /**
     * Turns yyyy-MM-dd text into the MMM dd, yyyy form, taking the month name from the default
     * locale. parse reads from the start and ignores trailing characters, so a value that also has
     * a time part still yields its date; text that does not start with a date makes the method
     * return null.
     */
    public String formatDate(String originalDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");

        String formattedDate = null;
        try {
            Date date = inputFormat.parse(originalDate);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }


    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uitem_myplan, parent, false);
        return new PlanViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        final PlanItem item = plans.get(position);
        // The invoice number follows the name in brackets; for example, name Gold and invoice 12
        // give Gold (12).
        holder.planName.setText(item.getPlanName()+" ("+item.getInvNo()+")");
        holder.startDate.setText(formatDate(item.getStartDate()));
        holder.endDate.setText(formatDate(item.getEndDate()));
        holder.planAmount.setText(item.getPlanAmount());
        holder.paidAmount.setText(item.getPaidAmount());
        holder.taxAmount.setText(item.getTaxAmount()+"/"+item.getTotalAmount());
        holder.dueAmount.setText(item.getDueAmount());
        holder.discountAmount.setText(item.getDiscountAmount());
        holder.finalAmount.setText(item.getFinalAmount());
        // The label changes only when the tax type is "1"; every other value gets the layout's
        // original label back.
        if (item.getTaxType().equalsIgnoreCase("1")){
            holder.taxType.setText("Tax Inc./Enrollment");
        } else {
            holder.taxType.setText(holder.defaultTaxType);
        }

      // Visibility is set in both branches because a recycled holder may still carry the state of
      // a row bound earlier.
      if (item.getTrainerName().isEmpty())  {
          holder.trainerName.setVisibility(View.GONE);
      }
        else  {

          holder.trainerName.setVisibility(View.VISIBLE);
          holder.trainerName.setText("by "+item.getTrainerName());
      }

        if (userRole.equalsIgnoreCase("member")){

            // Three tests in order: the literal text null, then a plain signed number such as 3 or
            // 2.5, then a value above zero. The regex runs before parseDouble, so text like abc is
            // rejected instead of throwing NumberFormatException. For example, 3 shows (3 Pass
            // Left), while 0, -1 or abc hide the QR, pass and log views.
            if (item.getPassesLeft().equals("null") || !item.getPassesLeft().matches("-?\\d+(\\.\\d+)?") ||  Double.parseDouble(item.getPassesLeft())<=0){
                holder.scanQr.setVisibility(View.GONE);
                holder.leftPass.setVisibility(View.GONE);
                holder.viewLogs.setVisibility(View.GONE);
            }else {
                holder.scanQr.setVisibility(View.VISIBLE);
                holder.leftPass.setVisibility(View.VISIBLE);
                holder.viewLogs.setVisibility(View.VISIBLE);
                holder.leftPass.setText("("+item.getPassesLeft()+" Pass Left)");
            }



        }


        else {

            holder.scanQr.setVisibility(View.GONE);
            holder.leftPass.setVisibility(View.GONE);
            holder.viewLogs.setVisibility(View.GONE);



        }


        // The listener captures this bind's item, and each bind replaces the listener left on a
        // reused holder, so a tap acts on the row now shown.
        holder.scanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item.getTrainerId().isEmpty()){
                    Intent s=new Intent(context, MarkAttandance.class);
                    s.putExtra("invNo", item.getInvNo());
                    context.startActivity(s);
                }else {
                    Intent s=new Intent(context, PackAttandance.class);
                    s.putExtra("trainerId", item.getTrainerId());
                    s.putExtra("trainerPlanId", item.getTrainerPlanId());
                    s.putExtra("ptPlanId", item.getPtPlanId());
                    s.putExtra("invNo", item.getInvNo());
                    context.startActivity(s);
                }

            }
        });

        holder.viewLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent s=new Intent(context, MemAttendenceHistory.class);
                s.putExtra("aData","pt");
                s.putExtra("ptInvNo", item.getInvNo());
                context.startActivity(s);

            }
        });





    }




    @Override
    public int getItemCount() {
        return plans.size();
    }

}
