/*
 * Shows the salary structures of the session's gym in a list and lets the user edit, add or delete
 * them. onCreate copies the base URL and ids from the appSession preferences into fields, then
 * loadStructures fetches the list with action "view" and hands it to a new StructureAdapter. In
 * each row, the edit icon goes through openForm to AddStructure, and the delete icon goes through
 * confirmDelete and then deleteStructure. After a successful delete, deleteStructure calls
 * loadStructures again, so the list is rebuilt from the server's answer. Both requests are
 * asynchronous, so their callbacks run after the method that queued them has returned.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.structure;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvaza.ggmsmultigym.binding.StructureListBinding;
import com.talvaza.ggmsmultigym.helper.ApiClient;
import com.talvaza.ggmsmultigym.helper.ApiService;
import com.talvaza.olympia.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the salary structures of the selected gym, one row per employee. The edit icon opens the
 * structure in AddStructure, the delete icon removes it after a confirmation, and the menu's add
 * item opens an empty AddStructure.
 */
public class ManageSalaryStructure extends AppCompatActivity {

    /**
     * Set in onCreate before any request is made; loadStructures and both callbacks switch
     * progressBar and recyclerView on and off through it.
     */
    private StructureListBinding binding;
    /**
     * Read once from appSession in onCreate, with a missing key kept as an empty string; every
     * request in this screen reuses these values.
     */
    private String baseUrl, gymSubsId, userId, orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.a_manage_salary_structure);
        getSupportActionBar().setTitle("Salary Structure");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl", "");
        gymSubsId = sharedPreferences.getString("gymSubsID", "");
        userId = sharedPreferences.getString("userId", "");
        orgId = sharedPreferences.getString("selectedorgId", "");
        // Called only after the fields are filled, because the request is built from them.
        loadStructures();
    }

    /**
     * Shows the spinner and hides the list before the request, so a reload after a delete also
     * hides the old rows until the new answer arrives.
     */
    private void loadStructures() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.GONE);
        ApiClient.getClient(baseUrl).create(ApiService.class).getSalaryStructures("view", orgId, gymSubsId)
                .enqueue(new Callback<StructureItemList>() {
                    @Override
                    public void onResponse(Call<StructureItemList> call, Response<StructureItemList> response) {
                        binding.progressBar.setVisibility(View.GONE);
                        StructureItemList structures = response.body();
                        // The list is shown only for HTTP 200 with a non-empty body. A 200 with no
                        // rows, a null body or any other code leaves the list hidden and shows the
                        // same toast as a network failure.
                        if (response.code() == 200 && structures != null && structures.size() > 0) {
                            binding.recyclerView.setVisibility(View.VISIBLE);
                            // A fresh adapter is set on every load, so after a delete the rows
                            // come from the new answer rather than from removing the row locally.
                            binding.recyclerView.setAdapter(new StructureAdapter(structures));
                        } else {
                            Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StructureItemList> call, Throwable t) {
                        binding.progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A null item means add: no dataItem extra is put, so AddStructure starts empty. Otherwise the
     * whole Serializable item travels in the intent.
     */
    private void openForm(StructureItem item) {
        Intent intent = new Intent(this, AddStructure.class);
        if (item != null) {
            intent.putExtra("dataItem", item);
        }
        startActivity(intent);
        // AddStructure opens a fresh list after a save.
        finish();
    }

    /**
     * Nothing is sent until the user picks Yes; the negative button has no listener and only
     * closes the dialog.
     */
    private void confirmDelete(StructureItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Confirm?");
        builder.setMessage("Do you want to delete the salary structure of " + item.getName() + "?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteStructure(item);
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    /**
     * Sends the row's id together with the gym and user ids. A non-200 answer or an empty body
     * shows nothing at all.
     */
    private void deleteStructure(StructureItem item) {
        ApiClient.getClient(baseUrl).create(ApiService.class).deleteSalaryStructure("delete", item.getId(), gymSubsId, userId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject result = response.body();
                        if (response.code() == 200 && result != null) {
                            Toast.makeText(getApplicationContext(), String.valueOf(result.get("msg")), Toast.LENGTH_SHORT).show();
                            // Gson turns the element back into JSON text, so this matches only a
                            // bare JSON false. A quoted "false" keeps its quotes, and an absent
                            // key gives "null"; in both cases the list is not reloaded.
                            if (String.valueOf(result.get("error")).equals("false")) {
                                loadStructures();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Could not delete, try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_addItem) {
            openForm(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** One row per structure: employee, pay parts, leave and shifts, with edit and delete. */
    private class StructureAdapter extends RecyclerView.Adapter<StructureAdapter.StructureViewHolder> {
        /**
         * The list parsed by the callback, held by reference and only read by the adapter.
         */
        private final List<StructureItem> items;

        StructureAdapter(List<StructureItem> items) {
            this.items = items;
        }

        @Override
        public StructureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new StructureViewHolder(LayoutInflater.from(context).inflate(R.layout.item_structure, parent, false));
        }

        @Override
        public void onBindViewHolder(StructureViewHolder holder, int position) {
            StructureItem item = items.get(position);
            // A field missing from the JSON is null, and string concatenation prints it as the
            // text null.
            holder.nameText.setText(item.getName() + " (" + item.getEmpId() + ")  Joined: " + item.getJoining());
            holder.salaryText.setText("Basic: " + item.getBasic() + "  HRA: " + item.getHra() + "  Special: " + item.getSpecial()
                    + "\nESI: " + item.getEsi() + "  PF: " + item.getPf() + "  Allowed Leaves: " + item.getAllowedLeave());
            StringBuilder shifts = new StringBuilder("Shift Hours: " + item.getShiftHours());
            // The four from/to pairs are walked in order, and a pair is printed only when its from
            // time is non-empty; a missing to time prints as blank. For example, from1 09:00 AM
            // and to1 01:00 PM with the rest empty give "Shift Hours: 8" followed by one line
            // "09:00 AM - 01:00 PM".
            String[][] pairs = {{item.getFromTime1(), item.getToTime1()}, {item.getFromTime2(), item.getToTime2()},
                    {item.getFromTime3(), item.getToTime3()}, {item.getFromTime4(), item.getToTime4()}};
            for (String[] pair : pairs) {
                if (pair[0] != null && !pair[0].isEmpty()) {
                    shifts.append("\n").append(pair[0]).append(" - ").append(pair[1] == null ? "" : pair[1]);
                }
            }
            holder.shiftText.setText(shifts.toString());
            // The listeners capture the item of this bind, and rebinding a recycled holder
            // replaces them, so a tap always acts on the row currently shown.
            holder.editButton.setOnClickListener(v -> openForm(item));
            holder.deleteButton.setOnClickListener(v -> confirmDelete(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's views once, when the row is created, so each bind only sets text and
         * listeners.
         */
        class StructureViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText, salaryText, shiftText;
            final ImageView editButton, deleteButton;

            StructureViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                salaryText = itemView.findViewById(R.id.tv_salary);
                shiftText = itemView.findViewById(R.id.tv_shift);
                editButton = itemView.findViewById(R.id.iv_edit);
                deleteButton = itemView.findViewById(R.id.iv_delete);
            }
        }
    }
}
