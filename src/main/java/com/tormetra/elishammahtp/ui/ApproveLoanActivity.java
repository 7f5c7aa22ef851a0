/*
 * Shows a loan's details, which arrive as a Parcelable under the intent extra "model", and posts
 * an approval for it after the user confirms. onCreate binds the views, reads the loan and fills
 * the text views. The approve button opens a confirmation bottom sheet, and its Approve action
 * calls handleApprove, which builds the request parameters and hands them to completeProcess. The
 * response callback shows a toast for a transport error, an unparsable body or any code other than
 * "200"; a "200" code shows nothing and the screen stays open.
 */
package com.tormetra.elishammahtp.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.button.MaterialButton;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.models.Loans;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.utility.RealmUtils;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.BottomSheetMaterialDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveLoanActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ApproveLoanActivity.class.getSimpleName();
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_principle;
    private TextView tv_interest;
    private TextView tv_admin;
    private TextView tv_total;
    private MaterialButton materialButton;
    private MaterialButton materialButtonApprove;
    /**
     * Set from the intent extra in onCreate; setData and handleApprove both read its fields.
     */
    private Loans loans;
    private Toolbar toolbar;
    private ApiRepository apiRepository;
    /**
     * Read once in onCreate; handleApprove sends nothing when it is null.
     */
    private String base_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_loan);
        apiRepository = ApiRepository.getInstance();
        base_url = RealmUtils.getBase();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Views must be bound before setData writes to them, and the loan must be read before
        // setData uses it.
        initViews();
        loans = getIntent().getExtras().getParcelable("model");
        // A null loan is only logged; setData then reads its fields anyway.
        if (loans == null) {
            Log.e(TAG, "No data item received!");
        }
        setData();
    }

    private void setData() {
        tv_phone.setText(loans.PhoneNumber);
        tv_name.setText(loans.Name);
        tv_principle.setText(loans.Principle);
        tv_interest.setText(loans.Interest);
        tv_admin.setText(loans.AdminFee);
        tv_total.setText(loans.LoanAmount);
    }

    private void initViews() {
        tv_phone = findViewById(R.id.tv_phone);
        tv_name = findViewById(R.id.tv_name);
        tv_principle = findViewById(R.id.tv_principle);
        tv_interest = findViewById(R.id.tv_interest);
        tv_admin = findViewById(R.id.tv_admin);
        tv_total = findViewById(R.id.tv_total);
        materialButton = findViewById(R.id.materialButton);
        // This button is routed to onClick, but the switch there has no case for its id, so
        // pressing it does nothing.
        materialButton.setOnClickListener(this);
        materialButtonApprove = findViewById(R.id.materialButtonApprove);
        materialButtonApprove.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.materialButtonApprove:
                // setCancelable(false) means only the two buttons close the sheet. Approve
                // dismisses the sheet before starting the request.
                BottomSheetMaterialDialog mBottomSheetDialog = new BottomSheetMaterialDialog.Builder(ApproveLoanActivity.this)
                        .setTitle("Loan Approval")
                        .setMessage("Are you sure want to approve this Loan?")
                        .setCancelable(false)
                        .setAnimation("delete_anim.json")
                        .setPositiveButton("Approve", R.drawable.check, new AbstractDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                handleApprove();
                            }
                        })
                        .setNegativeButton("Cancel", R.drawable.ic_close, new AbstractDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Cancel only dismisses the sheet and shows a short toast; nothing
                                // is sent.
                                Toast.makeText(getApplicationContext(), "Cancelled!", Toast.LENGTH_SHORT).show();
                                dialogInterface.dismiss();
                            }
                        })
                        .build();

                // Show Dialog
                mBottomSheetDialog.show();
                break;
        }
    }

    private void handleApprove() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ApprovedBy",                RealmUtils.getCode());
        params.put("PhoneNumber",             loans.PhoneNumber);
        // The principal, not the total shown in tv_total, is sent as LoanAmount.
        params.put("LoanAmount",              loans.Principle);
        params.put("LoanRef",              loans.LoanRef);
        params.put("Client", Fixed.BASE_CLIENT);
        // When no base URL is stored, confirming sends nothing and gives no feedback.
        if (base_url != null) {
            completeProcess(params);
        }
    }

    /**
     * Posts the approval; the callback only reports failures and does not change any view or close
     * the screen.
     */
    private void completeProcess(Map<String, String> params) {
        apiRepository.request(params, Request.Method.POST,
                base_url + API.APPROVE_LOAN_URL, new ApiListener() {
                    @Override
                    public void onResponse(String response, String error) {
                        if (error == null) {
                            if (response != null) {
                                try {
                                    // getString throws if Success or Code is missing, which leads
                                    // to the JSONException toast.
                                    JSONObject json = new JSONObject(response);
                                    String success = json.getString("Success");
                                    String code = json.getString("Code");
                                    // Only Code is checked: "200", compared ignoring case, gives
                                    // no message, and any other value shows a generic error toast.
                                    if (!code.equalsIgnoreCase("200")) {
                                        Toast.makeText(ApproveLoanActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "JSONException::::" + e.getMessage());
                                    Toast.makeText(ApproveLoanActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(ApproveLoanActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-null error string means the request failed, so the body is not
                            // read.
                            Toast.makeText(ApproveLoanActivity.this, "Request failed, try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, this);
    }
}
