/*
 * Shows one loan, received as the parcelable "model" extra, in read-only text views. onCreate sets
 * up the toolbar, binds the views in initViews and then fills them in setData, so the views exist
 * before any text is set. An exception anywhere in this setup is logged instead of ending the
 * activity, and the up arrow acts as back.
 */
package com.tormetra.elishammahtp.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.Loans;
import com.tormetra.elishammahtp.repo.ApiRepository;

public class ViewLoanActivity extends AppCompatActivity {

    private static final String TAG = ApproveLoanActivity.class.getSimpleName();


    private ApiRepository apiRepository;

    private Toolbar toolbar;
    private TextView tv_interest, tv_principle, tv_admin, tv_total, tv_borrow, tv_due, tv_balance,
    tv_name, tv_phone;

    private MaterialButton materialButton, materialButtonApprove;

    private Loans loans;


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_view_loan);

            // API Repository
            apiRepository = ApiRepository.getInstance();

            toolbar = findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");

            initViews();

            // The extra is read after the views are bound; setData is called even when it is null.
            loans = getIntent().getExtras().getParcelable("model");
            if( loans == null) {
                Log.e(TAG, "No data item received!");
            }


            setData();

        } catch (Exception e) {
            Log.e(TAG, "onCreate Exception::" + e.getMessage());
        }

    }

    /**
     * The disbursement and repayment dates show only their first 10 characters. A null model, or a
     * date shorter than 10 characters, throws; the catch logs it, and fields set before the
     * failure keep their text.
     */
    @SuppressLint("SetTextI18n")
    private void setData() {

        try {
            tv_phone.setText(loans.PhoneNumber);
            tv_name.setText(loans.Name);
            tv_principle.setText(loans.Principle);
            tv_interest.setText(loans.Interest);
            tv_admin.setText(loans.AdminFee);
            tv_total.setText(loans.LoanAmount);
            tv_borrow.setText(loans.DisbursmentDate.substring(0, 10));
            tv_balance.setText(loans.LoanBalance);
            tv_due.setText(loans.RepaymentDate.substring(0, 10));

        } catch (Exception e) {
            Log.e(TAG, "setData Exception:::: "  + e.getMessage());

        }

    }

    private void initViews() {

        tv_phone = findViewById(R.id.tv_phone);
        tv_name = findViewById(R.id.tv_name);
        tv_principle = findViewById(R.id.tv_principle);
        tv_interest = findViewById(R.id.tv_interest);
        tv_admin = findViewById(R.id.tv_admin);
        tv_total = findViewById(R.id.tv_total);
        tv_borrow = findViewById(R.id.tv_borrow);
        tv_balance = findViewById(R.id.tv_balance);
        tv_due = findViewById(R.id.tv_due_date);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it leaves the screen like the back
     * key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
