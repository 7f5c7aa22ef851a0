/*
 * Shows an existing loan type, received as a parcelable "model" extra, in an editable form and
 * sends the edited values back to the server. onCreate reads the model and turns its fractional
 * interest and admin rates into percent strings, and setData puts them in the fields. The save
 * button runs handleData, which validates the fields and the duration picked in the spinner, turns
 * the percents back into fractions and passes a parameter map to completeProcess. completeProcess
 * POSTs the map through the shared ApiRepository to the edit URL ending in the loan type's id, and
 * closes the screen through a success dialog when the reply's Code is "200".
 */
package com.tormetra.elishammahtp.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.models.LoansTypes;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the save button and for the duration spinner, so both
 * events arrive at methods of this class.
 */
public class EditLoanActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "EditLoanActivity";

    private ApiRepository apiRepository;
    /**
     * Server root read once in onCreate; when it is null, handleData still validates the form but
     * never sends the request.
     */
    private String base_url;

    private Toolbar toolbar;
    private Spinner spn_duration;
    private TextInputEditText edt_name, edt_max, edt_min;
    private TextInputEditText edt_interest, edt_admin;

    private MaterialButton materialButton;

    /**
     * Loan type being edited; its id is appended to the edit URL in completeProcess.
     */
    LoansTypes loansTypes;
    /**
     * Texts read from the fields in handleData; duration is instead the day count set by
     * onItemSelected.
     */
    private String name, max, min, inter, admin, duration;
    /**
     * Percent strings shown in the interest and admin fields; each stays "0" when its conversion
     * in onCreate does not complete.
     */
    private String interest = "0", adminfee = "0";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_loan);

        // API Repository
        apiRepository = ApiRepository.getInstance();
        base_url = RealmUtils.getBase();

        toolbar = findViewById(R.id.toolbar);

        // The launching intent must carry the loan type under the key "model"; a null result is
        // only logged here.
        loansTypes = getIntent().getExtras().getParcelable("model");
        if( loansTypes == null) {
            Log.e(TAG, "No data item received!");
        }

        // The toolbar becomes the action bar first, because getSupportActionBar returns the bar
        // set by setSupportActionBar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        initViews();

        // A rate that BigDecimal cannot parse is logged and leaves the default "0"; if the
        // interest rate fails, the admin fee line is skipped too and also stays "0".
        try {

            // Fraction to percent, exactly: "0.29" shows 29 (a double product gives 28.999...),
            // and "0.125" shows 12.5.
            // Keep this in step with the /100.0 conversion in handleData.
            interest = new BigDecimal(loansTypes.InterestRate).movePointRight(2).stripTrailingZeros().toPlainString();

            adminfee = new BigDecimal(loansTypes.AdminFee).movePointRight(2).stripTrailingZeros().toPlainString();


        } catch (Exception e) {
            Log.e(TAG, "Loan Rates Exception::::  " + e.getMessage());
        }


        // Runs after initViews and after the conversion, since it needs both the bound views and
        // the percent strings.
        setData();
    }

    /**
     * Copies the name and limits unchanged and the converted percents into the fields; the
     * duration spinner is not set from the model here.
     */
    @SuppressLint("SetTextI18n")
    private void setData() {


        edt_name.setText(loansTypes.LoanName);
        edt_max.setText(loansTypes.MaxLimit);
        edt_min.setText(loansTypes.MinLimit);
        edt_interest.setText(interest);
        edt_admin.setText(adminfee);


    }

    /**
     * Binds the form views; the save button has the id sign_in, which onClick checks.
     */
    private void initViews() {

        // TextInputEditText
        edt_name = findViewById(R.id.edt_name);
        edt_max = findViewById(R.id.edt_max);
        edt_min = findViewById(R.id.edt_min);


        edt_interest = findViewById(R.id.edt_interest);

        edt_admin = findViewById(R.id.edt_admin);

        spn_duration = findViewById(R.id.spn_duration);

        materialButton = findViewById(R.id.sign_in);
        materialButton.setOnClickListener(this);

        spn_duration.setOnItemSelectedListener(this);


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it leaves the screen the same way as
     * the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_in) {
            // Handle button sign in
            handleData();
        }
    }

    private void handleData() {

        name = edt_name.getText().toString();
        max = edt_max.getText().toString();
        min = edt_min.getText().toString();
        inter = edt_interest.getText().toString();
        admin = edt_admin.getText().toString();

        // Checks run in form order and return at the first empty text, so only one error shows per
        // press; text made only of spaces is not empty and passes.
        if (name.equalsIgnoreCase("")) {
            edt_name.setError("Enter Loan name");
            edt_name.requestFocus();
            return;
        }
        if (max.equalsIgnoreCase("")) {
            edt_max.setError("Enter maximum loan");
            edt_max.requestFocus();
            return;
        }

        if (min.equalsIgnoreCase("")) {
            edt_min.setError("Enter minimum loan");
            edt_min.requestFocus();
            return;
        }

        if (inter.equalsIgnoreCase("")) {
            edt_interest.setError("Enter interest rate");
            edt_interest.requestFocus();
            return;
        }

        if (admin.equalsIgnoreCase("")) {
            edt_admin.setError("Enter admin rate");
            edt_admin.requestFocus();
            return;
        }

        // duration is "" while the spinner shows "Select" or when nothing is selected.
        if (duration.equalsIgnoreCase("")) {
            Toast.makeText(EditLoanActivity.this, "Select Duration", Toast.LENGTH_SHORT).show();
            return;
        }

        // calculate interest
        double interestRate = Double.parseDouble(inter) / 100.0;

        double adminFeeRate = Double.parseDouble(admin) / 100.0;

        // The limits are parsed only for this comparison, and the map sends them as typed; a min
        // of "5000" with a max of "1000" stops here with a toast.
        double max_amount = Double.parseDouble(max);
        double min_amount = Double.parseDouble(min);

        if (min_amount > max_amount) {
            Toast.makeText(EditLoanActivity.this, "Check your Maximum Loan Amount", Toast.LENGTH_SHORT).show();
            return;
        }

        // Request body: rates go as fractions, limits and duration as strings, and status, client
        // and code come from constants and stored settings.
        Map<String, String> params = new HashMap<>();
        params.put("LoanName", name);
        params.put("MaxLimit", max);
        params.put("MinLimit", min);
        params.put("InterestRate", String.valueOf(interestRate));
        params.put("AdminFee", String.valueOf(adminFeeRate));
        params.put("Duration", duration);
        params.put("Code", RealmUtils.getCode());
        params.put("Status", Fixed.BASE_ACTIVE);
        params.put("LoanCode", "0000");
        params.put("Client", Fixed.BASE_CLIENT);


        // The button is hidden while the request runs, so it can't be pressed again;
        // completeProcess shows it as soon as any reply arrives.
        if( base_url != null) {
            materialButton.setVisibility(View.GONE);
            completeProcess(params);
        }

    }

    private void completeProcess(Map<String, String> params) {

        apiRepository.request(params, Request.Method.POST, base_url + API.EDIT_LOAN_TYPES_URL + loansTypes.id, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {

                // Shown again before the reply is examined, so every outcome, a failed request
                // included, lets the user retry.
                materialButton.setVisibility(View.VISIBLE);

                if (error == null) {
                    if (response != null) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            // A missing key makes getString throw, which leads to the "Error
                            // Encountered" toast; Success is read, but only Code decides the
                            // outcome.
                            String success = obj.getString("Success");
                            String code = obj.getString("Code");
                            String message = obj.getString("message");


                            if (code.equalsIgnoreCase("200")) {

                                // The dialog can't be dismissed by back or an outside touch, so
                                // OK, which finishes the activity, is the only way out.
                                final AlertDialog dialog = new AlertDialog.Builder(EditLoanActivity.this)
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                        finish();
                                                    }
                                                }).setMessage("Loan type updated successfully")
                                        .setTitle("Success").setCancelable(false)
                                        .create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();

                                // The positive button is stretched to the dialog's full width
                                // after show().
                                final Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                b.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                            } else {
                                Toast.makeText(EditLoanActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(EditLoanActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EditLoanActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(EditLoanActivity.this, "Request failed, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, this);
    }

    /**
     * Maps the selected label to days: "1 Week" gives "7" up to "5 Weeks" giving "35", and
     * "Select" gives "". A label outside this list leaves duration at its previous value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (spn_duration.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            duration = "";
        }

        if (spn_duration.getSelectedItem().toString().equalsIgnoreCase("1 Week")) {
            duration = "7";
        }

        if (spn_duration.getSelectedItem().toString().equalsIgnoreCase("2 Weeks")) {
            duration = "14";
        }

        if (spn_duration.getSelectedItem().toString().equalsIgnoreCase("3 Weeks")) {
            duration = "21";
        }

        if (spn_duration.getSelectedItem().toString().equalsIgnoreCase("4 Weeks")) {
            duration = "28";
        }

        if (spn_duration.getSelectedItem().toString().equalsIgnoreCase("5 Weeks")) {
            duration = "35";
        }

    }

    /**
     * Clearing duration makes handleData ask for a selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

        duration = "";

    }
}
