/*
 * Binds a list of gyms to RecyclerView rows in one of three behaviours picked by the mode string
 * given at construction. "radio" shows a single-choice list that reports the picked gym id to the
 * listener. "main" and "manage" show a radio per gym whose choice is saved to the "appSession"
 * preferences and then reopens MainActivity. Any other mode shows a checkbox per gym whose ticked
 * ids are kept in memory and stored as a string set in the "assignedGym" preferences.
 * onCreateViewHolder picks the layout, GymViewHolder finds that layout's views, and
 * onBindViewHolder fills them and wires the clicks, including a permission-gated edit/delete popup
 * on "manage" rows.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.gym.activity.OrganizationDetail;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GymAdapter extends RecyclerView.Adapter<GymAdapter.GymViewHolder> {

    /**
     * Held by reference, so getItemCount and every bind read the caller's list directly.
     */
    private List<GymInfo> gyms;
    private Context context;
    /**
     * Permission string from the "userPermission" preference. It is set in onCreateViewHolder,
     * which runs before any row is bound, so the action-icon click can read it.
     */
    String userPermissions;
    /**
     * The most recent popup; its option handlers dismiss through this field.
     */
    private PopupWindow popupWindow;

    private GymSelectListener listener;
    /**
     * Row whose radio is on in "main"/"manage" modes. It is recomputed from the saved "position"
     * preference on each bind in those modes.
     */
    private int selectedPosition = -1; // Keeps track of the selected item
    /**
     * In "radio" mode, the row the user last clicked. -1 leaves every row unchecked until then,
     * and this value is not persisted.
     */
    private int checkedPosition = -1; // Keeps track of the checked item in radio mode
    String mode = "";
    String assignedGyms = "";
    /**
     * Null until the first checkbox-mode bind builds it from assignedGyms. After that the checkbox
     * listeners edit it.
     */
    List<String> assignedGymIds;

    /**
     * mode and assignedGyms must be non-null: mode is compared on every create and bind, and
     * assignedGyms is split in checkbox mode.
     */
    public GymAdapter(Context context, List<GymInfo> gyms, GymSelectListener listener, String mode, String assignedGyms) {
        this.context = context;
        this.gyms = gyms;
        this.listener = listener;
        this.mode = mode;
        this.assignedGyms = assignedGyms;
    }


    /**
     * Builds a 300 px wide popup with edit and delete entries for one gym. It is shown 100 ms
     * later through a Handler on the calling thread, at the window's top-right and pushed down to
     * the anchor view's bottom edge on screen as measured by getViewRect.
     */
    private void showActionPopup(Context context, View view, int position, GymInfo gym) {

        View popupView = View.inflate(context, R.layout.common_action_popup, null);

        // Create a PopupWindow to display the options
        popupWindow = new PopupWindow(
                popupView,
                300,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        popupWindow.setTouchable(true);
        Rect rect = getViewRect(view);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_pop));
        popupWindow.setOutsideTouchable(false);
        popupView.setY(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.RIGHT, 0, rect.bottom);
            }
        }, 100); // Delay in milliseconds

        RelativeLayout editLayout = (RelativeLayout) popupView.findViewById(R.id.rl_edit);
        RelativeLayout deleteLayout = (RelativeLayout) popupView.findViewById(R.id.rl_delete);

        // Delete removes nothing here; it dismisses the popup and hands the gym's org id, selected
        // name and row index to the listener.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onGymSelected(gym.getOrgId(), gym.getSelectedGymName(), position);
                }
            }
        });

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // NEW_TASK lets the start work from a context that need not be an Activity; the
                // whole GymInfo travels as the "gymDetails" extra.
                Intent intent = new Intent(GymAdapter.this.context, OrganizationDetail.class);
                intent.putExtra("gymDetails", gym);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GymAdapter.this.context.startActivity(intent);

            }
        });
    }

    /**
     * Returns the view's bounds in screen coordinates, or null when the view is null or the
     * location lookup throws. Example: a 100x50 view at screen (40, 200) gives left 40, top 200,
     * right 140, bottom 250.
     */
    private static Rect getViewRect(View v) {
        Rect rect = null;
        if (v == null) {
            return null;
        }
        try {
            int[] location = new int[2];
            v.getLocationOnScreen(location);

            rect = new Rect();
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + v.getWidth();
            rect.bottom = rect.top + v.getHeight();
        } catch (NullPointerException ex) {
            // Location unavailable; rect stays null
        }

        return rect;
    }

    /**
     * Called in two shapes. Radio-mode clicks pass the org id with an empty name and position 0;
     * the popup's delete option passes the org id, the selected gym name and the row position.
     */
    public interface GymSelectListener {
        void onGymSelected(String gymId, String gymName, int position);
    }

    @Override
    public void onBindViewHolder(GymViewHolder holder, @SuppressLint("RecyclerView") int position) {
        GymInfo gym = gyms.get(position);

        // This preference file holds the saved selection that main and manage modes read and
        // rewrite below.
        SharedPreferences sP = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String savedPosition = sP.getString("position", "");
        Integer.parseInt(sP.getString("sTheme", "0"));

        // Radio mode touches only radioButton, the one view GymViewHolder looks up for that
        // layout.
        if (mode.equalsIgnoreCase("radio")) {
            holder.radioButton.setText(gym.getGymName());

            if (position == checkedPosition) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Rebinding every row clears the previously checked button, since
                    // checkedPosition alone decides each row's state.
                    checkedPosition = position;
                    notifyItemRangeChanged(0, gyms.size());
                    if (listener != null) {
                        listener.onGymSelected(gym.getOrgId(), "", 0);
                    }
                }
            });
        } else {
            // A gym with an empty org id shows only its name, with no details or action icon.
            // Other rows show "Name (id)", "Mob: " plus the phone, and the city.
            if (gym.getOrgId().equals("")) {
                holder.gymNameText.setText(gym.getGymName());
                holder.addressText.setVisibility(View.GONE);
                holder.cityText.setVisibility(View.GONE);
                holder.actionIcon.setVisibility(View.GONE);
            } else {
                holder.addressText.setVisibility(View.VISIBLE);
                holder.cityText.setVisibility(View.VISIBLE);
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.gymNameText.setText(gym.getGymName() + " (" + gym.getOrgId() + ")");
                holder.addressText.setText("Mob: " + gym.getMobile());
                holder.cityText.setText(gym.getCity());

            }
            // main hides the detail lines and action icon again, even for gyms with an id; manage
            // keeps them and adds the card background.
            if (mode.equalsIgnoreCase("main") || mode.equalsIgnoreCase("manage")) {
                holder.permissionRadio.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);

                if (mode.equalsIgnoreCase("main")) {
                    holder.addressText.setVisibility(View.GONE);
                    holder.cityText.setVisibility(View.GONE);
                    holder.actionIcon.setVisibility(View.GONE);

                } else {
                    holder.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.cv_bg));
                }
                // With nothing saved yet, or only one gym, the selection falls back to index 0 and
                // the bound row's gym is written as the selection. apply updates the in-memory
                // preferences at once, so later binds read "0" instead of repeating this.
                // Otherwise the saved index is used; for example, "2" checks the third row.
                if (savedPosition.isEmpty() || gyms.size() == 1) {
                    SharedPreferences.Editor editor = sP.edit();
                    editor.putString("position", "0");
                    editor.putString("gymName", gym.getGymName());
                    editor.putString("selectedorgId", gym.getOrgId());
                    editor.putString("selectedGymName", gym.getSelectedGymName());
                    editor.putString("selectedGymImg", gym.getGymImage());
                    editor.putString("selectedGymPhone", gym.getMobile());
                    editor.apply();

                    selectedPosition = 0;
                } else {
                    selectedPosition = Integer.parseInt(savedPosition);
                }

                // Set the state of the radio button based on selected position
                if (position == selectedPosition) {
                    // The checked row rewrites the saved selection with its own details, keeping
                    // name, org id, image and phone in step with the stored index.
                    holder.permissionRadio.setChecked(true);
                    SharedPreferences.Editor editor = sP.edit();
                    editor.putString("position", String.valueOf(position));
                    editor.putString("gymName", gym.getGymName());
                    editor.putString("selectedorgId", gym.getOrgId());
                    editor.putString("selectedGymName", gym.getSelectedGymName());
                    editor.putString("selectedGymImg", gym.getGymImage());
                    editor.putString("selectedGymPhone", gym.getMobile());
                    editor.apply();
                    editor.commit();
                } else {
                    holder.permissionRadio.setChecked(false);
                }
            } else {
                holder.permissionRadio.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);

                holder.addressText.setVisibility(View.GONE);
                holder.cityText.setVisibility(View.GONE);

                holder.actionIcon.setVisibility(View.GONE);

                // Built from the comma list on the first bind and shared by all rows, so a later
                // bind keeps the boxes ticked since. Example: "12,,15," splits into "12", "", "15";
                // Java drops the trailing empty piece and the loop drops the middle one, leaving
                // [12, 15].
                if (assignedGymIds == null) {
                    assignedGymIds = new ArrayList<>();
                    String[] assignedGym = assignedGyms.split(",");
                    for (int i = 0; i < assignedGym.length; i++) {
                        if (!assignedGym[i].equals("")) {
                            assignedGymIds.add(assignedGym[i]);
                        }
                    }
                }

                // A recycled holder may still carry an earlier gym's listener. Clearing it first
                // stops the reset below from adding or removing that gym's id.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(false);
                // The box is ticked when any assigned id equals this gym's org id.
                for (int i = 0; i < assignedGymIds.size(); i++) {
                    if (assignedGymIds.get(i).equals(gym.getOrgId())) {
                        holder.checkBox.setChecked(true);
                    }
                }


                // Each bind saves the whole list as a set, so duplicate ids collapse and "aGyms"
                // matches the in-memory list even before any box is toggled.
                Set<String> set = new HashSet<String>();
                set.addAll(assignedGymIds);
                SharedPreferences sPAtt = context.getSharedPreferences("assignedGym", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed;
                ed = sPAtt.edit();
                ed.putStringSet("aGyms", set);
                ed.apply();
                ed.commit();


            }

            // The permission is matched with commas on both sides, so only the whole
            // "add_org_details" entry counts, not a longer name that contains it.
            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userPermissions.contains(",add_org_details,")) {
                        // Show the action popup for this gym
                        showActionPopup(context, holder.actionIcon, position, gym);
                    } else {
                        Toast.makeText(context, context.getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Set click listener for the radio button
            holder.permissionRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The radio is hidden outside main and manage, so this check only repeats
                    // that. A pick saves the gym as the selection, rebinds all rows to move the
                    // check, and opens MainActivity with "act" set to "splesh".
                    if (mode.equalsIgnoreCase("main") || mode.equalsIgnoreCase("manage")) {
                        selectedPosition = position;
                        notifyItemRangeChanged(0, gyms.size());
                        SharedPreferences.Editor editor = sP.edit();
                        editor.putString("position", String.valueOf(position));
                        editor.putString("gymName", gym.getGymName());
                        editor.putString("selectedorgId", gym.getOrgId());
                        editor.putString("selectedGymName", gym.getSelectedGymName());
                        editor.putString("selectedGymImg", gym.getGymImage());
                        editor.putString("selectedGymPhone", gym.getMobile());
                        editor.apply();
                        Intent intentDemo = new Intent(context, MainActivity.class);
                        intentDemo.putExtra("act", "splesh");
                        context.startActivity(intentDemo);
                    }

                }
            });

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        // remove(Object) drops the first equal id. An id is added only when a box
                        // changes to checked, so checking and then unchecking leaves the list as
                        // it was.
                        assignedGymIds.add(gym.getOrgId());
                    } else {
                        assignedGymIds.remove(gym.getOrgId());
                    }

                    // The saved set is rebuilt from the full list on every toggle rather than
                    // patched.
                    Set<String> set = new HashSet<String>();
                    set.addAll(assignedGymIds);
                    SharedPreferences sPAtt = context.getSharedPreferences("assignedGym", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed;
                    ed = sPAtt.edit();
                    ed.putStringSet("aGyms", set);
                    ed.apply();
                    ed.commit();
                }
            });
        }
    }

    @Override
    public GymViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // userPermissions is refreshed from the session preferences for each new holder, before
        // that holder is bound.
        SharedPreferences sP = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String bUrl = sP.getString("userBaseUrl", "");
        userPermissions = sP.getString("userPermission", "");
        String gymSubsId = sP.getString("gymSubsID", "");
        String userId = sP.getString("userId", "");
        String selectedOrgId = sP.getString("selectedorgId", "");

        View view;
        // The layout must match the branch GymViewHolder takes for the same mode; views that
        // belong only to the other layout stay null.
        if (mode.equalsIgnoreCase("radio")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_managegym_rb, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_managegym, parent, false);
        }

        return new GymViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return gyms.size();
    }

    /**
     * This class is inner, not static, so it can read the adapter's mode to know which view ids
     * exist in the inflated layout. In radio mode only radioButton is set; otherwise all the other
     * view fields are looked up.
     */
    public class GymViewHolder extends RecyclerView.ViewHolder {
        public TextView gymNameText, cityText, addressText;
        public RadioButton permissionRadio;
        public CheckBox checkBox;
        public ImageView actionIcon;
        RadioButton radioButton;
        LinearLayout mainLayout;

        public GymViewHolder(View itemView) {
            super(itemView);
            if (mode.equalsIgnoreCase("radio")) {
                radioButton = itemView.findViewById(R.id.rb_uname);
            } else {
                permissionRadio = itemView.findViewById(R.id.rb_select);
                checkBox = itemView.findViewById(R.id.chk_select);
                actionIcon = itemView.findViewById(R.id.action_address);
                LinearLayout actionll = itemView.findViewById(R.id.actionLinear);

                gymNameText = itemView.findViewById(R.id.tv_gymname);
                addressText = itemView.findViewById(R.id.tv_address);
                cityText = itemView.findViewById(R.id.tv_city);
                mainLayout = itemView.findViewById(R.id.mainll);
            }

        }
    }
}
