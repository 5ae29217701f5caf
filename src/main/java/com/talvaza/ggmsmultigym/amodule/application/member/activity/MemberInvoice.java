/*
 * Renders a stored invoice. The static show() fetches one invoice, flattens every reply field into
 * the "mbill" preferences with an m_ prefix and starts this activity. Its onCreate then reads
 * those keys back through get() and fills the invoice layout. The preferences file is the only
 * channel between the two, so the screen shows whatever bill was written there last. join() drops
 * empty pieces so the address, contact and member lines carry no stray separators.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.VolleyQueue;
import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.helper.JsonResponseParser;
import com.talvaza.olympia.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Shows the bill that was last stored in the "mbill" preferences (keys m_*): the gym's header, the
 * member it is billed to, the plan and the amounts. AddMember stores it after an add; show()
 * stores any invoice of view_orderbill.php and opens this screen.
 */
public class MemberInvoice extends AppCompatActivity {

    /**
     * Assigned in onCreate before the first get() call, which depends on it.
     */
    private SharedPreferences bill;

    /**
     * Fetches one invoice, copies every field of the reply into "mbill" as m_<key> and opens the
     * invoice screen. A reply with error other than "false" shows a message instead.
     */
    public static void show(final Context context, String invoiceNo, String orgId) {
        // Base URL and gym come from the session, while the organisation is the caller's argument.
        SharedPreferences session = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        // Stays up until one of the two listeners runs; both paths dismiss it.
        progressDialog.show();
        // Uri.Builder encodes the query values, so invoice numbers with special characters are
        // sent intact.
        Uri.Builder builder = Uri.parse(session.getString("userBaseUrl", "") + "/view_orderbill.php").buildUpon();
        builder.appendQueryParameter("invoice_no", invoiceNo);
        builder.appendQueryParameter("gymid", session.getString("gymSubsID", ""));
        builder.appendQueryParameter("org_id", orgId);
        // Sent as POST but with every parameter in the URL; no form body is added.
        StringRequest request = new StringRequest(Request.Method.POST, builder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject object = new JsonResponseParser(response).getJsonObject();
                // Anything but the string "false", including a reply with no error field, stops
                // here without touching the stored bill.
                if (!"false".equals(object.optString("error"))) {
                    AddMember.showMessage(context, "Something Went Wrong", "e");
                    return;
                }
                SharedPreferences.Editor editor = context.getSharedPreferences("mbill", Context.MODE_PRIVATE).edit();
                // Clearing first removes the keys of the previous bill, so a field absent from
                // this reply shows as empty rather than as an old value.
                editor.clear();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns a JSON null into the text "null", which get() later maps
                    // back to "".
                    editor.putString("m_" + key, object.optString(key));
                }
                // apply() updates the in-memory preferences at once, so the activity started next
                // reads the new values even before the disk write ends.
                editor.apply();
                context.startActivity(new Intent(context, MemberInvoice.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AddMember.showMessage(context, "Something Went Wrong", "e");
            }
        });
        VolleyQueue.get(context).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this, "");
        setContentView(R.layout.a_member_invoice);
        getSupportActionBar().setTitle("Invoice");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bill = getSharedPreferences("mbill", MODE_PRIVATE);

        String logo = get("org_logo");
        // Without a logo the image view keeps the layout's default.
        if (!logo.isEmpty()) {
            String gymUrl = getSharedPreferences("appSession", MODE_PRIVATE).getString("userGymUrl", "");
            // Logos are loaded from the /upload/logo/ folder under "userGymUrl", not under the API
            // base URL.
            Picasso.with(this).load(gymUrl + "/upload/logo/" + logo).into((ImageView) findViewById(R.id.iv_orgLogo));
        }
        ((TextView) findViewById(R.id.tv_orgName)).setText(get("org_name"));
        ((TextView) findViewById(R.id.tv_orgAddress)).setText(join(", ", get("address"), get("address2"), get("city"), get("state"))
                + "\n" + join("  ", get("phone"), get("email"), get("website"))
                + (get("gst_no").isEmpty() ? "" : "\nGSTIN: " + get("gst_no")));
        ((TextView) findViewById(R.id.tv_invoiceInfo)).setText("Invoice No: " + get("invoice_no") + "\nDate: " + get("date"));
        ((TextView) findViewById(R.id.tv_billTo)).setText("Bill To: " + get("member_name") + " (" + get("member_id") + ")"
                + "\n" + join("\n", get("member_address"), get("cell_phone"), get("gmail"))
                + (get("comp_name").isEmpty() ? "" : "\n" + get("comp_name") + " " + get("comp_gst")));
        ((TextView) findViewById(R.id.tv_plan)).setText(get("program_name") + "\n" + get("start_date") + " to " + get("expiry_date")
                + (get("freebies").isEmpty() ? "" : "\nFreebies: " + get("freebies")));
        ((TextView) findViewById(R.id.tv_amounts)).setText("Amount: " + get("amount")
                + "\nEnrollment Fee: " + get("enrollment_fee")
                + "\nDiscount: " + get("discount_amount")
                + "\nTaxable Amount: " + get("taxable_amount")
                + "\nTax" + ("1".equals(get("tax_include")) ? " (included)" : "") + ": " + get("tax_amount")
                + "\nTotal: " + get("final_amount_debit")
                + "\nPaid: " + get("final_amount_credit")
                + "\nDue: " + get("due_amount"));
        // The terms are printed only when the gym has switched them on (tc_view "1").
        ((TextView) findViewById(R.id.tv_terms)).setText("1".equals(get("tc_view")) ? get("terms") : "");
    }

    // A missing value or the text "null" reads as "".
    private String get(String key) {
        // Keys are stored with the m_ prefix by show(), so get("org_name") reads m_org_name.
        String value = bill.getString("m_" + key, "");
        return value.equalsIgnoreCase("null") ? "" : value;
    }

    /**
     * Joins only the non-empty parts and puts the separator between them, never at the ends:
     * join(", ", "A", "", "C") gives "A, C", and all-empty parts give "".
     */
    private static String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                // The separator is skipped while the builder is still empty, that is, before the
                // first kept part.
                text.append(text.length() == 0 ? "" : separator).append(part);
            }
        }
        return text.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled; only Home closes the screen.
        return true;
    }
}
