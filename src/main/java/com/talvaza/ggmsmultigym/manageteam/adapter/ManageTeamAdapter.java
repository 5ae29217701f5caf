/*
 * RecyclerView adapter that shows one row per TeamData in the given list, with name, content,
 * status and a remote image, plus edit, hide, show and delete icons. Binding a row uses the status
 * text to pick which of the hide and show icons is visible, and loads the image through Picasso
 * without caching. It also wires the icons: edit starts AddTeamActivity with the row's TeamData,
 * and the others report the row id and an action word to the ActionListener. The adapter keeps the
 * caller's list without copying, so changes to that list appear once the adapter is notified.
 */
package com.talvaza.ggmsmultigym.manageteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.website.team.activity.AddTeamActivity;
import com.talvaza.olympia.R;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ManageTeamAdapter extends RecyclerView.Adapter<ManageTeamAdapter.TeamViewHolder> {

   private Context context;
   private List<TeamData> teamList;
   private ManageTeamAdapter.ActionListener actionListener;

   /**
    * Receives a team id and one of the strings "hide", "show" or "delete", and the listener must
    * compare against these exact words.
    */
   public interface ActionListener {
       void onAction(String teamId, String action);
   }

   public ManageTeamAdapter(Context context, List<TeamData> teamList,         ManageTeamAdapter.ActionListener actionListener) {
       this.context = context;
       this.teamList = teamList;
       this.actionListener = actionListener;
   }


    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.witem_manage_team, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        TeamData item = teamList.get(position);

        holder.nameText.setText(item.getName());
        holder.contentText.setText(item.getContent());
        holder.statusText.setText(item.getStatus());

        // A status of exactly "Showing" (case-sensitive) shows only the hide icon, and any other
        // value shows only the show icon, so each row offers just the opposite of its current
        // state.
        if (holder.statusText.getText().toString().equals("Showing"))
        {
            holder.showIcon.setVisibility(View.GONE);
            holder.hideIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.showIcon.setVisibility(View.VISIBLE);
            holder.hideIcon.setVisibility(View.GONE);
        }

        RequestCreator creator = Picasso.with(context)
                .load(item.getImageUrl().trim());
        // Both caches are bypassed, so each bind fetches the image again and a changed image at
        // the same URL appears; naimage is shown while it loads.
        creator.memoryPolicy(MemoryPolicy.NO_CACHE);
        creator.networkPolicy(NetworkPolicy.NO_CACHE);
        creator.placeholder(R.drawable.naimage);
        creator.into(holder.profileImage);


        holder.editIcon.setOnClickListener(v -> {

            Intent i = new Intent(context, AddTeamActivity.class);
            i.putExtra("teamdata",item);
            // Starting an activity from a Context that may not be an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        });


        holder.hideIcon.setOnClickListener(v -> {
            // With no listener, the hide, show and delete taps do nothing.
            if (actionListener != null) {
                actionListener.onAction(item.getId(), "hide");
            }
        });

        holder.showIcon.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onAction(item.getId(), "show");
            }
        });

        holder.deleteIcon.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onAction(item.getId(), "delete");
            }
        });
    }


    @Override
    public int getItemCount() {
        return teamList.size();
    }

    public class TeamViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public TextView nameText, contentText, statusText;
        public ImageView editIcon, hideIcon, showIcon, deleteIcon;

        public TeamViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profile_img);
            nameText = itemView.findViewById(R.id.tv_name);
            contentText = itemView.findViewById(R.id.tv_content);
            statusText = itemView.findViewById(R.id.tv_status);
            editIcon = itemView.findViewById(R.id.iv_edit);
            hideIcon = itemView.findViewById(R.id.iv_hide);
            showIcon = itemView.findViewById(R.id.iv_show);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }
}
