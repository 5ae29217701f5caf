/*
 * Handles the first report page by parsing each JSON row into a ReportEntry with its per-tax
 * amounts and their sum. It then replaces the activity's entries and adapter and attaches a
 * LoadMoreCallback. The callback reaches the activity and this listener's date filters through it,
 * so RemoveFooterTask can request later pages with the same query.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.taxReport.activity;

import android.view.View;

import com.talvaza.ggmsmultigym.common.feature.report.tax.list.ReportAdapter;
import com.talvaza.ggmsmultigym.common.feature.report.tax.list.ReportEntry;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportListener implements Response.Listener<JSONArray> {
    final TaxReport taxReport;
    final String date;
    final String fromDate;
    final String toDate;

    ReportListener(TaxReport report, String date, String fromDate, String toDate) {
        taxReport = report;
        this.date = date;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public void onResponse(JSONArray response) {
        // A fresh list, so a first page always replaces any earlier rows.
        taxReport.entries = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            ReportEntry resultModel = new ReportEntry();

            try {
                JSONObject jsonObject = response.getJSONObject(i);
                //Entry date, member and invoice
                resultModel.setEntryDate(jsonObject.getString("entry_date"));
                resultModel.setMemId(jsonObject.getString("mem_id"));
                resultModel.setMemPrefix(jsonObject.getString("m_prefix"));
                resultModel.setInvoiceNo(jsonObject.getString("invoice_no"));
                // taxItems and totalTax are activity fields, restarted for every row before its
                // taxDet array is summed.
                taxReport.taxItems = new ArrayList<>();
                taxReport.totalTax =0;

                //get tax Det
                JSONArray taxArray = jsonObject.getJSONArray("taxDet");
                for (int j = 0; j < taxArray.length(); j++) {
                    JSONObject jsonObjectTax = taxArray.getJSONObject(j);
                    try {
                        ReportEntry reportEntry1 = new ReportEntry();
                        // A null or empty tax_amt shows "-" and adds nothing; otherwise the value
                        // is summed, e.g. "12.5" and "7.5" give a row total of 20.0. A tax_amt
                        // that doesn't parse throws NumberFormatException, and that tax item is
                        // left out of the list.
                        if (jsonObjectTax.isNull("tax_amt") || jsonObjectTax.getString("tax_amt").isEmpty()) {
                            taxReport.totalTax +=0;
                            reportEntry1.setTaxAmount("-");
                        } else {
                            taxReport.totalTax += Double.parseDouble(jsonObjectTax.getString("tax_amt"));
                            reportEntry1.setTaxAmount(jsonObjectTax.getString("tax_amt"));
                        }
                        taxReport.taxItems.add(reportEntry1);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // String.valueOf(double) gives forms such as "20.0".
                resultModel.setTotalTax(String.valueOf(taxReport.totalTax));
                resultModel.setTaxList(taxReport.taxItems);

                taxReport.entries.add(resultModel);
            } catch (JSONException e) {
                // A row missing any required key, including taxDet, is dropped whole.
                e.printStackTrace();
            }
        }

        // The adapter is rebuilt around the entries list filled above. The load-more listener must
        // be attached to this new adapter, since the one created in loadFirstPage is discarded.
        taxReport.adapter = new ReportAdapter(taxReport, taxReport.reportList,taxReport.entries);
        taxReport.reportList.setAdapter(taxReport.adapter);
        taxReport.progressBar.setVisibility(View.GONE);

        //load more
        taxReport.adapter.setOnLoadMoreListener(new LoadMoreCallback(ReportListener.this));
    }
}
