/*
 * Loads and shows one employee's payslip. onCreate reads the session preferences and the intent
 * extras, shows the month and year at once, wires the share button, and asks
 * ApiService.getSalaryLogs for the "slip" of that year and month through Retrofit. A 200 response
 * with a body is passed to showSlip, which fills the bound views. shareSlip builds its text from
 * whatever those views show when it is pressed.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.salarylog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;
import com.talvaza.ggmsmultigym.binding.PayslipBinding;
import com.talvaza.ggmsmultigym.helper.ApiClient;
import com.talvaza.ggmsmultigym.helper.ApiService;
import com.talvaza.olympia.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One employee's salary slip for a month. Started with the String extras "id" (employee id),
 * "month" (MM) and "year" (yyyy); the share button sends the slip as text.
 */
public class SalarySlip extends AppCompatActivity {

    /**
     * Set in onCreate. Both showSlip and shareSlip go through it to reach the slip's views.
     */
    private PayslipBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.a_salary_slip);
        getSupportActionBar().setTitle("Salary Slip");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        String baseUrl = sharedPreferences.getString("userBaseUrl", "");
        String gymSubsId = sharedPreferences.getString("gymSubsID", "");
        String orgId = sharedPreferences.getString("selectedorgId", "");
        String empId = getIntent().getStringExtra("id");
        String month = getIntent().getStringExtra("month");
        String year = getIntent().getStringExtra("year");
        // Month and year are shown straight away, so they appear even if the slip fails to load.
        binding.tvMonth.setText(month);
        binding.tvYear.setText(year);
        // Sharing works at any time; before the slip loads, it sends only what the views already
        // show.
        binding.btnShare.setOnClickListener(v -> shareSlip());

        // The period is the year and month joined by a hyphen, which gives yyyy-MM when the extras
        // are as described.
        ApiClient.getClient(baseUrl).create(ApiService.class).getSalaryLogs("slip", year + "-" + month, orgId, gymSubsId, empId)
                .enqueue(new Callback<SalarySlipItem>() {
                    @Override
                    public void onResponse(Call<SalarySlipItem> call, Response<SalarySlipItem> response) {
                        SalarySlipItem slip = response.body();
                        // Needs both a 200 code and a parsed body; any other code, or an empty
                        // body, shows the toast instead.
                        if (response.code() == 200 && slip != null) {
                            showSlip(slip);
                        } else {
                            Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SalarySlipItem> call, Throwable t) {
                        // Network or conversion failures show the same message as an empty result.
                        Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showSlip(SalarySlipItem slip) {
        binding.tvOrgName.setText(slip.getOrgName());
        StringBuilder address = new StringBuilder();
        // Address parts that are null or empty are skipped. For example, with only address and
        // city set, the line reads "address, city".
        for (String part : new String[]{slip.getAddress(), slip.getAddress2(), slip.getCity(), slip.getState()}) {
            if (part != null && !part.isEmpty()) {
                // The comma goes only before the second and later parts, so the line never starts
                // with a separator.
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }
        binding.tvOrgAddress.setText(address.toString());
        binding.tvName.setText(slip.getName());
        binding.tvEmpId.setText(slip.getEmpId());
        binding.tvDesignation.setText(slip.getRole());
        binding.tvBasic.setText(slip.getBasicPay());
        binding.tvHra.setText(slip.getHra());
        binding.tvOther.setText(slip.getSpecial());
        // Fields read through String.valueOf have non-String getters, while the others are set as
        // the strings received.
        binding.tvIncentive.setText(String.valueOf(slip.getIncentive()));
        binding.tvGrossPay.setText(String.valueOf(slip.getGtotal()));
        binding.tvTds.setText(slip.getTds());
        binding.tvEsi.setText(String.valueOf(slip.getEsi()));
        binding.tvPf.setText(String.valueOf(slip.getPf()));
        binding.tvLeaves.setText(String.valueOf(slip.getLeave()));
        binding.tvTiming.setText(slip.getTiming());
        binding.tvTotalDeduction.setText(String.valueOf(slip.getDeDuct()));
        binding.tvNetPay.setText(String.valueOf(slip.getNetPay()));
        // The logo is requested only when a logo value is present; Picasso loads it into logoImg
        // in the background.
        if (slip.getLogo() != null && !slip.getLogo().isEmpty()) {
            Picasso.with(this).load(slip.getLogo()).into(binding.logoImg);
        }
    }

    private void shareSlip() {
        // Reads back what the views show, so the shared text matches the screen field for field.
        String text = "Salary Slip " + binding.tvMonth.getText() + "-" + binding.tvYear.getText() + "\n"
                + binding.tvOrgName.getText() + "\n"
                + "Employee: " + binding.tvName.getText() + " (" + binding.tvEmpId.getText() + ") " + binding.tvDesignation.getText() + "\n"
                + "Basic: " + binding.tvBasic.getText() + ", HRA: " + binding.tvHra.getText() + ", Special: " + binding.tvOther.getText()
                + ", Incentive: " + binding.tvIncentive.getText() + "\n"
                + "Gross Pay: " + binding.tvGrossPay.getText() + "\n"
                + "TDS: " + binding.tvTds.getText() + ", ESI: " + binding.tvEsi.getText() + ", PF: " + binding.tvPf.getText()
                + ", Leaves: " + binding.tvLeaves.getText() + ", Timing: " + binding.tvTiming.getText() + "\n"
                + "Total Deduction: " + binding.tvTotalDeduction.getText() + "\n"
                + "Net Pay: " + binding.tvNetPay.getText();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "Share Salary Slip"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back through the normal back handling rather than calling finish directly.
        onBackPressed();
        return true;
    }
}
