/*
 * Builds a member-scoped request URL from two shared-preference sessions and the subclass's path,
 * shows the subclass's empty text, then hands the URL to ListLoader. ListLoader's Rows callback
 * turns each element of the JSON array answer into one line through rowText and passes the lines
 * to ListLoader.showTexts. Subclasses fix the path and empty text in the constructor and decide
 * only how a row reads.
 */
package com.talvaza.ggmsmultigym.homefragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvaza.ggmsmultigym.helper.ListLoader;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the member home that lists what was assigned to the signed-in member: one line of
 * text per row of the JSON array that path answers for the member (member_id, gymid).
 */
public abstract class MemberListFragment extends Fragment {

    private final String path;
    private final String emptyText;

    protected MemberListFragment(String path, String emptyText) {
        this.path = path;
        this.emptyText = emptyText;
    }

    /** The line shown for one row of the answer. */
    protected abstract String rowText(JSONObject object);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.a_manage_list, container, false);
        SharedPreferences gymSession = getActivity().getSharedPreferences("appSession", Context.MODE_PRIVATE);
        SharedPreferences memberSession = getActivity().getSharedPreferences("userappSession", Context.MODE_PRIVATE);
        // The base URL and gym id come from "appSession" and the member id from "userappSession",
        // so base B, path p, user 7 and gym 3 give B/p?member_id=7&gymid=3.
        String url = gymSession.getString("userBaseUrl", "") + "/" + path + "?member_id=" + memberSession.getString("userId", "")
                + "&gymid=" + gymSession.getString("gymSubsID", "");
        ((TextView) v.findViewById(R.id.tv_notfound)).setText(emptyText);
        ListLoader.load(getActivity(), v, url, new ListLoader.Rows() {
            @Override
            public int show(JSONArray response) {
                // an answer that comes after the tab was left is dropped
                if (!isAdded()) {
                    return 0;
                }
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // optJSONObject returns null for an element that is not a JSON object, so
                    // rowText must accept null.
                    rows.add(rowText(response.optJSONObject(i)));
                }
                return ListLoader.showTexts(getActivity(), v, rows);
            }
        });
        return v;
    }
}
