/*
 * Collects a new loan type's name, limits, interest rate, admin rate and duration, checks them,
 * and posts them through ApiRepository.request to the base URL plus ADD_LOAN_TYPES_URL. The
 * spinner listener keeps duration set to a day count as the user picks an entry. On submit,
 * handleData reads the fields, stops at the first empty or inconsistent one, turns the two
 * percentages into fractions and hands the map to completeProcess. The button is hidden while the
 * request runs and shown again in the callback; a reply whose Code is 200 opens a dialog whose OK
 * button closes the screen.
 */
package com.tormetra.elishammahtp.ui;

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
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLoanActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = AddLoanActivity.class.getSimpleName();
    private Toolbar toolbar;
    private TextInputEditText edt_name, edt_max, edt_min, edt_interest, edt_admin;
    private Spinner spn_duration;
    private MaterialButton materialButton;
    private ApiRepository apiRepository;
    /**
     * Text read from the form in handleData; duration is set by the spinner callbacks instead.
     */
    private String name, max, min, inter, admin, duration, base_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only logged, so the screen can open with initViews skipped
        // and a button that does nothing.
        try {
            setContentView(R.layout.activity_add_loan);
            apiRepository = ApiRepository.getInstance();
            toolbar = findViewById(R.id.toolbar);

            // Read once here; handleData sends nothing while it is null.
            base_url = RealmUtils.getBase();
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");

            initViews();
        }catch (Exception e){
            Log.e(TAG, "onCreate Exception:::: "+e.getMessage() );
        }
    }

    private void initViews() {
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

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves exactly like the Back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_in:
                handleData();
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, giving it the error and
     * the focus. Interest and admin are divided by 100, so 12.5 becomes 0.125 and 3 becomes 0.03,
     * while the two limits are sent as typed.
     */
    private void handleData() {
        name = edt_name.getText().toString();
        max = edt_max.getText().toString();
        min = edt_min.getText().toString();
        inter = edt_interest.getText().toString();
        admin = edt_admin.getText().toString();

        // Only a zero-length value fails this check.
        if (name.equalsIgnoreCase("")){
            edt_name.setError("Enter Loan name");
            edt_name.requestFocus();
            return;
        }
        if (max.equalsIgnoreCase("")){
            edt_max.setError("Enter maximum loan");
            edt_max.requestFocus();
            return;
        }
        if (min.equalsIgnoreCase("")){
            edt_min.setError("Enter minimum loan");
            edt_min.requestFocus();
            return;
        }
        if (inter.equalsIgnoreCase("")){
            edt_interest.setError("Enter interest rate");
            edt_interest.requestFocus();
            return;
        }
        if (admin.equalsIgnoreCase("")){
            edt_admin.setError("Enter admin rate");
            edt_admin.requestFocus();
            return;
        }
        // Empty while the spinner shows "Select" or reports nothing selected.
        if (duration.equalsIgnoreCase("")){
            Toast.makeText(AddLoanActivity.this, "Select Duration", Toast.LENGTH_SHORT).show();
            return;
        }
        double inte = Double.parseDouble(inter);
        double inte_in = inte/100;

        double administration = Double.parseDouble(admin);
        double admin_fee = administration/100;

        //check if minimum is > than maximum
        double max = Double.parseDouble(this.max);
        // These locals hide the text fields of the same names; the text versions are still used
        // for the request below.
        double min = Double.parseDouble(this.min);

        // Equal limits pass; a minimum of 5000 against a maximum of 1000 stops here.
        if (min > max){
            Toast.makeText(AddLoanActivity.this, "Check your Maximum Loan Amount", Toast.LENGTH_SHORT).show();
            return;
        }

        //loan details
        Map<String, String> param = new HashMap<>();
        param.put("LoanName", name);
        param.put("MaxLimit", this.max);
        param.put("MinLimit", this.min);
        param.put("InterestRate", String.valueOf(inte_in));
        param.put("AdminFee", String.valueOf(admin_fee));
        param.put("Duration", duration);
        param.put("Code", RealmUtils.getCode());
        param.put("Status", Fixed.BASE_ACTIVE);
        param.put("LoanCode", "0000");
        param.put("Client", Fixed.BASE_CLIENT);

        // Without a base URL the form is validated but nothing is sent and the button stays
        // visible.
        if (base_url != null){
            // Hiding the button keeps a second tap from sending the same loan type while the first
            // request is pending.
            materialButton.setVisibility(View.GONE);
            completeProcess(param);
        }

    }

    private void completeProcess(Map<String, String> param) {
        // The endpoint is the stored base URL followed by the path constant.
        apiRepository.request(param, Request.Method.POST, base_url + API.ADD_LOAN_TYPES_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
                // Restores the button for every outcome, so the user can retry after a failure.
                materialButton.setVisibility(View.VISIBLE);
                // ApiRepository passes a non-null error string on any failure, so null here means
                // the server answered successfully.
                if (error == null){
                    if (response != null) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws if any of these three keys is missing, which lands
                            // in the generic error toast even when Code itself is present.
                            String success = object.getString("Success");
                            String Code = object.getString("Code");
                            String mess = object.getString("message");

                            // Code is compared as text, so a numeric 200 or the string "200" in
                            // the reply both match.
                            if (Code.equalsIgnoreCase("200")) {
                                // The dialog cannot be cancelled, so the only way out is OK, which
                                // closes this screen.
                                AlertDialog alertDialog = new AlertDialog.Builder(AddLoanActivity.this)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .setMessage("Loan type created successfully")
                                        .setTitle("Success")
                                        .setCancelable(false)
                                        .create();

                                alertDialog.setCanceledOnTouchOutside(false);

                                alertDialog.show();

                                //Dialog must be shown so that you can retrieve and manipulate the
                                //positive button.
                                Button pbutton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                // The button only exists after show(), which is why it is widened
                                // here and not on the builder.
                                ViewGroup.LayoutParams positiveButtonLL = pbutton.getLayoutParams();
                                positiveButtonLL.width = ViewGroup.LayoutParams.MATCH_PARENT;

                            }else {
                                Toast.makeText(AddLoanActivity.this, mess, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddLoanActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddLoanActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The server's error body is not shown; every failure gives the same message.
                    Toast.makeText(AddLoanActivity.this, "Request fialed, try again later", Toast.LENGTH_SHORT).show();
                }

            }
        }, AddLoanActivity.this);
    }

    //select duration
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Maps each label to its length in days, seven per week, so "3 Weeks" gives "21". A label
        // matching none of these leaves duration unchanged.
        if (spn_duration.getSelectedItem().toString().equalsIgnoreCase("Select")){
            duration = "";
        }
        if (spn_duration.getSelectedItem().toString().equalsIgnoreCase("1 Week")){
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

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Clears the choice so handleData asks for a duration again.
        duration = "";
    }
}
