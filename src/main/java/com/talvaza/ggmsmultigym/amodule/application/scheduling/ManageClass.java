/*
 * Reads the server base URL, gym id and organisation id from the "appSession" preferences and then
 * requests the class list from scheduling.php. It turns each JSON object into a ClassItem and
 * shows them in the recycler. The options menu can pass the loaded list to CalenderAct inside a
 * bundle. Back always opens MainActivity and closes this screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.scheduling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.module.scheduling.classes.ClassAdapter;
import com.talvaza.ggmsmultigym.module.scheduling.classes.ClassItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageClass extends AppCompatActivity implements ClassAdapter.ClassItemListener{

	RecyclerView classRecycler;
	ClassAdapter classAdapter;
	/**
	 * Replaced with an empty list at the start of each load and filled only by a successful
	 * response. This makes the calendar menu show "No Classes Found" until the data arrives.
	 */
	List<ClassItem> classes;
	String baseUrl;
	String gymId;
	String organizationId;
	ProgressDialog progressDialog;

	@Override
	public void onClassItemAction(ClassItem item, String type) {

	}

	@Override
	public void onBackPressed() {
		// Starts MainActivity and finishes this screen, instead of returning to whatever was below
		// it on the stack.
		startActivity(new Intent(ManageClass.this, MainActivity.class));
		finish();
	}

	private void loadClasses() {
		// Dismissed in both the success and error listeners.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("please wait...");
		progressDialog.show();

		classRecycler.setVisibility(View.GONE);

		classes = new ArrayList<>();

		// Preference values are appended as stored, so a missing preference gives an empty query
		// parameter.
		String url = baseUrl + "/scheduling.php?type=view" + "&gymid=" + gymId + "&org_id=" + organizationId;

		// A GET request whose listeners Volley calls on the main thread, so they can touch views
		// directly.
		JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				progressDialog.dismiss();
				classRecycler.setVisibility(View.VISIBLE);
				for (int i = 0; i < response.length(); i++) {
					ClassItem item = new ClassItem();

					// A missing key makes getString throw. Fields set before that key keep their
					// values, later ones stay unset, and the item is still added below.
					try {
						JSONObject jsonObject = response.getJSONObject(i);
						item.setId(jsonObject.getString("id"));
						item.setTitle(jsonObject.getString("title"));
						item.setCategoryName(jsonObject.getString("cat_name"));
						// This is the date text that CalenderAct splits on "~" or parses as
						// yyyy-MM-dd.
						item.setDate(jsonObject.getString("date_r"));
						item.setTime(jsonObject.getString("time_r"));
						item.setLeftLimit(jsonObject.getString("left_limit"));
						item.setUsedLimit(jsonObject.getString("used_limit"));
						item.setSubsLimit(jsonObject.getString("subs_limit"));
						item.setAmount(jsonObject.getString("amt"));
						item.setAction(jsonObject.getString("action"));
						item.setTrainerName(jsonObject.getString("trainer_name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					classes.add(item);
				}

				// The adapter is built only after every element has been parsed.
				classAdapter = new ClassAdapter(ManageClass.this, classes, ManageClass.this, "");

				classRecycler.setAdapter(classAdapter);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				// On error the list stays hidden and classes remains empty.
				classRecycler.setVisibility(View.GONE);
			}
		});

		VolleyQueue.get(ManageClass.this).add(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so any theme it applies affects the inflated layout.
		ActivityHelper.applyTheme(this,"");

		setContentView(R.layout.a_manage_class_m);
		getSupportActionBar().setTitle("Manage Class");
		LinearLayout llMember = (LinearLayout) findViewById(R.id.mainll);

		SharedPreferences preferences = getSharedPreferences("appSession",
				Context.MODE_PRIVATE);
		baseUrl = preferences.getString("userBaseUrl", "");
		preferences.getString("userPermission", "");
		gymId = preferences.getString("gymSubsID", "");
		preferences.getString("userId", "");
		organizationId = preferences.getString("selectedorgId", "");

		classRecycler = findViewById(R.id.rv_class);
		classRecycler.setNestedScrollingEnabled(false);
		LinearLayoutManager membersLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
		classRecycler.setLayoutManager(membersLayoutManager);



		loadClasses();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// The calendar menu entry is added only when the package name contains "examplegym". The
		// method still returns true either way.
		if (getPackageName().contains("examplegym")) {
			menuInflater.inflate(R.menu.menu_calender, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// NavUtils goes to the parent activity declared for this activity in the manifest.
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.menu_calView:
				if (classes.size() > 0) {
					Intent intent = new Intent(this, CalenderAct.class);
					Bundle bundle = new Bundle();
					// The cast works because classes is an ArrayList. Every ClassItem must also be
					// serializable for the bundle to be written.
					bundle.putSerializable("ARRAYLIST", (Serializable) classes);
					intent.putExtra("BUNDLE", bundle);
					startActivity(intent);
				}else {
					Toast.makeText(ManageClass.this, "No Classes Found", Toast.LENGTH_SHORT).show();
				}
				return true;
		}
		// Any other menu item is reported as handled without doing anything.
		return true;
	}
}
