/*
 * Shows one customer's details, loads the available loan types into a spinner, and submits an
 * approval with a chosen loan type and an entered loan limit. onCreate reads the customer passed
 * under the intent extra "model", fills the text views through setData and then calls
 * loadTypesProcess. That request's callback fills the spinner adapter and installs the listener
 * that sets selectedLoanTypeId. Pressing the button checks the limit field, hides the button and
 * posts the approval through completeProcess. Its callback shows the button again, then either
 * opens a dialog whose OK closes the screen or shows the server's message. If the button is
 * pressed before any spinner selection has been reported, LoanType is sent as an empty string.
 */
package com.tormetra.elishammahtp.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormetra.elishammahtp.App;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.adapters.RepayPeriodAdapter;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.models.Customers;
import com.tormetra.elishammahtp.models.LoansTypes;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveCustomerActivity extends AppCompatActivity
        implements View.OnClickListener {

    private static final String TAG = ApproveCustomerActivity.class.getSimpleName();
    private MaterialButton sign_in;
    private TextInputEditText edt_limit;
    private Toolbar toolbar;
    /**
     * Read once in onCreate; each request URL is this base followed by an API path constant.
     */
    private String base_url;
    private TextView tv_phone, tv_location, tv_occupation, tv_id_number, tv_email, tv_status, tv_loan_limit, tv_name;
    /**
     * Set from the intent extra; setData, the full name and the approval request's Phone parameter
     * all read it.
     */
    private Customers customers;
    private String name;
    private Spinner spn_loan_type;
    private ApiRepository apiRepository;
    /**
     * Replaced as a whole by each parsed response; the adapter keeps its own list, which is filled
     * from this one with addAll.
     */
    ArrayList<LoansTypes> loanTypes;
    private RepayPeriodAdapter loanTypeAdapter;
    /**
     * Stays empty until the spinner listener reports a selection; it is sent as the LoanType
     * parameter.
     */
    private String selectedLoanTypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only logged, and the remaining steps are skipped,
        // including the loan types request. Examples are a missing extras bundle or a null
        // customer being dereferenced at the name line.
        try {
            setContentView(R.layout.activity_approve_customer);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            base_url = RealmUtils.getBase();
            apiRepository = ApiRepository.getInstance();
            customers = getIntent().getExtras().getParcelable("model");
            // A null customer is only logged here; execution continues into the steps that read
            // its fields.
            if (customers == null) {
                Log.e(TAG, "No data item received!");
            }
            loanTypes = new ArrayList<>();
            edt_limit = findViewById(R.id.edt_limit);
            spn_loan_type = findViewById(R.id.spn_loan_type);
            tv_phone = findViewById(R.id.tv_battery_type);
            tv_name = findViewById(R.id.tv_power_source);
            tv_email = findViewById(R.id.tv_battery_principle);
            tv_id_number = findViewById(R.id.tv_battery_temperature);
            tv_occupation = findViewById(R.id.tv_battery_balance);
            tv_location = findViewById(R.id.tv_battery_voltage);
            tv_status = findViewById(R.id.tv_battery_borrow);
            tv_loan_limit = findViewById(R.id.tv_battery_loan);
            sign_in = findViewById(R.id.sign_in);
            sign_in.setOnClickListener(this);
            // Must be built before setData, which shows it in tv_name; the two names are joined
            // with one space.
            name = customers.FirstName + " " + customers.LastName;
            // The adapter is attached while still empty, so the later response only has to refill
            // it and notify it.
            loanTypeAdapter = new RepayPeriodAdapter(this);
            spn_loan_type.setAdapter(loanTypeAdapter);
            setData();
            loadTypesProcess();
        } catch (Exception e) {
            Log.e(TAG, "Exception::::" + e.getMessage());
        }

    }

    /**
     * Posts the stored code and the client constant. The response must be a JSON object with a
     * LoanTypes entry, which getString returns as the array's JSON text.
     */
    private void loadTypesProcess() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Code", RealmUtils.getCode());
        params.put("Client", Fixed.BASE_CLIENT);
        apiRepository.request(params, Request.Method.POST,
                base_url+ API.LOAN_TYPES_URL, new ApiListener() {
                    @Override
                    public void onResponse(String response, String error) {
                        // The button is shown again whatever the outcome, including errors.
                        sign_in.setVisibility(View.VISIBLE);
                        if (error == null) {
                            if (response != null) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String type = json.getString("LoanTypes");
                                    // An empty array comes back as the text "[]", so this string
                                    // comparison detects that no loan types exist.
                                    if (type.equalsIgnoreCase("[]")) {
                                        // Choosing CANCEL closes the screen. The APPROVE button
                                        // has an empty handler, so it only dismisses the dialog
                                        // and leaves the screen open with an empty spinner.
                                        new MaterialAlertDialogBuilder(ApproveCustomerActivity.this, R.style.AlertDialogTheme)
                                                .setTitle("Missing Loan Types")
                                                .setMessage("You need to first create loan type in order to approve a member. Please create and try again")
                                                .setPositiveButton("APPROVE", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                    }
                                                }).setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        finish();
                                                    }
                                                }).show();
                                    } else {
                                        try {
                                            // The anonymous TypeToken subclass keeps the generic
                                            // element type, so Gson builds LoansTypes objects
                                            // instead of generic maps.
                                            Type listType = new TypeToken<ArrayList<LoansTypes>>() {
                                            }.getType();
                                            loanTypes = new Gson().fromJson(type, listType);
                                            // Clearing before adding means a repeated load
                                            // replaces the list instead of appending duplicates.
                                            loanTypeAdapter.loanTypes.clear();
                                            loanTypeAdapter.loanTypes.addAll(loanTypes);
                                            loanTypeAdapter.notifyDataSetChanged();
                                            // The listener is set only after the list is filled,
                                            // so position indexes into the current loan types. A
                                            // Spinner also reports its first selection without a
                                            // tap, so selectedLoanTypeId normally takes the first
                                            // type's id.
                                            spn_loan_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    LoansTypes loanType = loanTypeAdapter.loanTypes.get(position);
                                                    selectedLoanTypeId = loanType.id;
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {

                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e(TAG, "Exception::::" + e.getMessage());
                                            App.showToast(ApproveCustomerActivity.this, "An error has occurred retrieving your Loans.Please try again later.");

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ApproveCustomerActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ApproveCustomerActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ApproveCustomerActivity.this, "Request failed, try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, this);
    }

    /**
     * The view ids do not match the fields they show. For example, the view tv_battery_type holds
     * the phone and tv_power_source holds the full name.
     */
    private void setData() {
        tv_phone.setText(customers.Phone);
        tv_name.setText(name);
        tv_email.setText(customers.EmailAddress);
        tv_id_number.setText(customers.IdNumber);
        tv_occupation.setText(customers.Occupation);
        tv_location.setText(customers.Location);
        tv_status.setText(customers.Status);
        tv_loan_limit.setText(customers.LoanLimit);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed through the back handling, so both leave the screen the same
        // way.
        onBackPressed();

        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        // Only the sign_in button is registered with this listener, so it is the only case
        // handled.
        switch (view.getId()) {
            case R.id.sign_in:
                // Only emptiness is checked; any non-empty text is sent unchanged as LoanLimit.
                if (edt_limit.getText().toString().isEmpty()) {
                    edt_limit.setError("Enter loan limit");
                    edt_limit.requestFocus();
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Phone", customers.Phone);
                    params.put("LoanLimit", edt_limit.getText().toString());
                    params.put("Client", Fixed.BASE_CLIENT);
                    // This is empty if the spinner has not yet reported a selection.
                    params.put("LoanType", selectedLoanTypeId);
                    params.put("InviteCode", RealmUtils.getCode());
                    // The button stays hidden until the approval callback shows it again, so it
                    // cannot be pressed a second time while a request is pending.
                    sign_in.setVisibility(View.GONE);
                    completeProcess(params);
                }
                break;

        }
    }

    /**
     * The animationSource style is applied as the dialog window's animation. Its OK button ends
     * the activity, so a successful approval always closes the screen.
     */
    private void buildDialog(int animationSource, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Approval");
        builder.setMessage(message);


        builder.setNegativeButton("OK", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ApproveCustomerActivity.this.finish();
            }
        });


        AlertDialog dialog = builder.create();
        // The window exists only after create, and the animation has to be set before show for it
        // to take effect.
        dialog.getWindow().getAttributes().windowAnimations = animationSource;
        dialog.show();
    }

    /**
     * Posts the approval parameters built in onClick; the callback runs after the response and
     * first makes the button visible again.
     */
    private void completeProcess(Map<String, String> params) {
        apiRepository.request(params, Request.Method.POST,
                base_url + API.APPROVE_MEMBER_URL, new ApiListener() {
                    @Override
                    public void onResponse(String response, String error) {
                        sign_in.setVisibility(View.VISIBLE);
                        if (error == null) {
                            if (response != null) {
                                try {
                                    // getString throws if any of Success, Code or message is
                                    // missing, which sends the flow to the generic error toast.
                                    JSONObject json = new JSONObject(response);
                                    String success = json.getString("Success");
                                    String code = json.getString("Code");
                                    String message = json.getString("message");
                                    // Only Code decides the outcome: "200", compared ignoring
                                    // case, opens the success dialog, and any other value shows
                                    // the server's message text.
                                    if (code.equalsIgnoreCase("200")) {
                                        buildDialog(R.style.DialogAnimation_2, "Member Approval Successful!");
                                    } else {
                                        Toast.makeText(ApproveCustomerActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ApproveCustomerActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(ApproveCustomerActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ApproveCustomerActivity.this, "Request failed, try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, this);
    }

}
