package com.talvaza.ggmsmultigym.homefragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Exercise tab of the member home: lists the workouts assigned to the signed-in member (my_exercise.php): each entry's category, workout and date.
 */
public class ExerciseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.a_manage_list, container, false);
        SharedPreferences gymSession = getActivity().getSharedPreferences("appSession", Context.MODE_PRIVATE);
        SharedPreferences memberSession = getActivity().getSharedPreferences("userappSession", Context.MODE_PRIVATE);
        String url = gymSession.getString("userBaseUrl", "") + "/my_exercise.php?member_id=" + memberSession.getString("userId", "")
                + "&gymid=" + gymSession.getString("gymSubsID", "");

        final ProgressBar progressBar = v.findViewById(R.id.pbar);
        final TextView notFoundText = v.findViewById(R.id.tv_notfound);
        final ListView list = v.findViewById(R.id.lv_list);
        notFoundText.setText("No exercise assigned");
        list.setVisibility(View.VISIBLE);
        v.findViewById(R.id.rv_list).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        Volley.newRequestQueue(getActivity()).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    rows.add(object.optString("category_name") + " (" + object.optString("date") + ")\n" + object.optString("workout"));
                }
                notFoundText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        }));
        return v;
    }
}
