// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner (the searchablespinnerlibrary
// artifact), which no registry reachable here serves. Written from the app's calls: the (Context,
// AttributeSet) constructor, onTouch (overridden by the app's CustomSearchableSpinner) and setTitle(String),
// besides the Spinner members. A tap opens a dialog that lists the adapter's items under a search box; typing
// keeps the items whose text contains the query (ignoring case), and picking one selects it in the spinner.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Replaces the spinner's drop-down with a dialog on each tap or click. showSearchDialog copies the
 * adapter's items as text and lists them under a search box. Each change of the query runs filter,
 * which rebuilds the shown rows and shownPositions, so a tapped row maps back to its place in the
 * adapter for setSelection. Nothing opens while no adapter is set.
 */
public class SearchableSpinner extends Spinner implements View.OnTouchListener {
    private String title = "Select Item";

    public SearchableSpinner(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showSearchDialog();
        }
        return true;
    }

    /** A click (what a tap amounts to, also when given by code) opens the same dialog. */
    @Override
    public boolean performClick() {
        showSearchDialog();
        return true;
    }

    public void setTitle(String strTitle) {
        title = strTitle;
    }

    private void showSearchDialog() {
        SpinnerAdapter source = getAdapter();
        if (source == null) {
            return;
        }
        Context context = getContext();
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < source.getCount(); i++) {
            texts.add(String.valueOf(source.getItem(i)));
        }
        final List<Integer> shownPositions = new ArrayList<>();
        final ArrayAdapter<String> shown = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);
        EditText search = new EditText(context);
        search.setHint("Search");
        search.setSingleLine(true);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        content.addView(search, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(context);
        list.setAdapter(shown);
        content.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton("CLOSE", null)
                .create();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString(), texts, shownPositions, shown);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shownPositions.get(position));
                dialog.dismiss();
            }
        });
        filter("", texts, shownPositions, shown);
        dialog.show();
    }

    private static void filter(String query, List<String> texts, List<Integer> shownPositions,
                               ArrayAdapter<String> shown) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        shownPositions.clear();
        List<String> matches = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).toLowerCase(Locale.ROOT).contains(q)) {
                shownPositions.add(i);
                matches.add(texts.get(i));
            }
        }
        shown.setNotifyOnChange(false);
        shown.clear();
        shown.addAll(matches);
        shown.notifyDataSetChanged();
    }
}
