/*
 * Lets the user build an amount to add to their float, either by typing or by tapping quick-add
 * chips that sum onto the current value, and shows the account's float and interest from Realm.
 * The account is watched through a Realm change listener set in loadFloatData and removed in
 * onDestroy, so the two labels follow changes while the screen is open. Tapping add sends Code,
 * Float and Client through ApiRepository.request to the base URL plus DEPOSIT_URL, with a blocking
 * progress dialog shown before the call and dismissed in its callback. The activity also starts
 * its own Volley queue in onCreate, cancelled by TAG in onStop and stopped in onDestroy; the
 * deposit goes through ApiRepository's shared queue, so neither call affects it.
 */
package com.tormetra.elishammahtp.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.adapters.DecimalDigitsInputFilter;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.models.Account;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.utility.RealmUtils;

import io.realm.RealmChangeListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    Button cbAdd;

    TextView tvWallet, tvFloat, name_loan, name_loan_admin, name_loan_period, loan_interest;

    TextView tvYes, tvNo, tv50, tv100, tv200, tv500, tv1000, tv2000 ;

    ImageView ivBack;
    EditText etAddMoney;
    private Context mContext;
    private String TAG = AddMoneyActivity.class.getSimpleName();

    private Dialog dialog;
    Dialog dialog_new_rate;
    String admin;
    /**
     * The last chip amount tapped, in whole units.
     */
    int rs = 0;
    /**
     * The field's value just before a chip is applied, zero when the field is empty.
     */
    BigDecimal rs1 = BigDecimal.ZERO;
    /**
     * The field's value plus the chip amount, written back into the field.
     */
    BigDecimal final_rs = BigDecimal.ZERO;
    String base_url;
    String period, interest, name;
    Cache cache;
    Network network;
    StringRequest stringRequest;
    RequestQueue requestQueue;
    Context context;
    private HashMap<String, String> parmas = new HashMap<String, String>();
    private String amt = "";
    private String currency = "";
    ProgressDialog pDialog;

    private ApiRepository apiRepository;
    private Account account;
    private RealmChangeListener<Account> accountListener;



    /**
     * Relies on pDialog, which is only built in onCreate.
     */
    public void showDialog(){
        pDialog.show();
    }

    public void dismissDialog(){
        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    /**
     * Cancels only requests tagged with TAG on this activity's own queue.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null){
            requestQueue.cancelAll(TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue started in onCreate and the account listener end with the screen.
        requestQueue.stop();
        // The listener is attached only when the account had a first name, so there may be nothing
        // to remove.
        if (accountListener != null) {
            account.removeChangeListener(accountListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        apiRepository = ApiRepository.getInstance();
        mContext = AddMoneyActivity.this;
        base_url = RealmUtils.getBase();
        //initialize cache and network
        cache = new DiskBasedCache(getCacheDir(), 1024 * 1024);
        network = new BasicNetwork(new HurlStack());
        requestQueue = new RequestQueue(cache, network);
        requestQueue.start();

        // The user cannot dismiss this dialog; only dismissDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);

        // setUiAction wires the views found here, so this order is required.
        initViews();
        setUiAction();
    }

    private void initViews() {
        tv50 = findViewById(R.id.tv50);
        tv100 = findViewById(R.id.tv100);
        tv200 = findViewById(R.id.tv200);
        tv500 = findViewById(R.id.tv500);
        tv1000 = findViewById(R.id.tv1000);
        tv2000 = findViewById(R.id.tv2000);

        etAddMoney = findViewById(R.id.etAddMoney);
        cbAdd = findViewById(R.id.cbAdd);
        tvWallet = findViewById(R.id.tvWallet);
        tvFloat = findViewById(R.id.tvFloat);
        ivBack = findViewById(R.id.ivBack);

        loadFloatData();
    }

    private void loadFloatData(){
        account = RealmUtils.getAccount();
        // An account without a first name counts as not loaded: no listener is attached and both
        // labels keep their layout text.
        if (account.firstname == null){
            return;
        }
        // The listener is stored as it is attached so onDestroy can detach the same object.
        account.addChangeListener(accountListener = new RealmChangeListener<Account>() {
            @Override
            public void onChange(Account account) {
                // Replaces the field with the object Realm delivers before refreshing the labels.
                AddMoneyActivity.this.account = account;
                setData();
            }
        });
        setData();
    }

    private void setData(){
        tvWallet.setText("Float KES "+account.aFloat);
        tvFloat.setText("Interest KES "+account.interest);
    }

    public void setUiAction() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cbAdd.setOnClickListener(this);
        // Puts the cursor after any existing text.
        etAddMoney.setSelection(etAddMoney.getText().length());


        //setting buttons
        tv50.setOnClickListener(this);
        tv100.setOnClickListener(this);
        tv200.setOnClickListener(this);
        tv500.setOnClickListener(this);
        tv1000.setOnClickListener(this);
        tv2000.setOnClickListener(this);

        //Edit text to have at most two decimal places
        etAddMoney.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(12,2)});

        //clear a leading 0
        etAddMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone leading zero is wiped at once, so typing 0 then 5 leaves 5.
                if (editable.toString().length() == 1 && editable.toString().startsWith("0")){
                    editable.clear();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Reads the field before the switch so each chip adds to what is already there: 150 plus
        // the 100 chip gives 250.
        int id = v.getId();

        // An empty field counts as zero.
        if (etAddMoney.getText().toString().trim().equalsIgnoreCase("")){
            rs1 = BigDecimal.ZERO;
        } else {
            // BigDecimal keeps the typed scale, so 12.50 plus the 50 chip shows 62.50.
            rs1 = new BigDecimal(etAddMoney.getText().toString().trim());
        }

        switch (id) {

            case R.id.tv50:
                rs = 50;
                // BigDecimal.valueOf of an int has scale zero, so the sum keeps the field's
                // decimal places.
                final_rs = rs1.add(BigDecimal.valueOf(rs));
                etAddMoney.setText(final_rs+"");
                etAddMoney.setSelection(etAddMoney.getText().length());
                break;

            case R.id.tv100:
                rs = 100;
                final_rs = rs1.add(BigDecimal.valueOf(rs));
                etAddMoney.setText(final_rs+"");
                etAddMoney.setSelection(etAddMoney.getText().length());
                break;
            case R.id.tv200:
                rs = 200;
                final_rs = rs1.add(BigDecimal.valueOf(rs));
                etAddMoney.setText(final_rs+"");
                etAddMoney.setSelection(etAddMoney.getText().length());
                break;

            case R.id.tv500:
                rs = 500;
                final_rs = rs1.add(BigDecimal.valueOf(rs));
                etAddMoney.setText(final_rs+"");
                etAddMoney.setSelection(etAddMoney.getText().length());
                break;

            case R.id.tv1000:
                rs = 1000;
                final_rs = rs1.add(BigDecimal.valueOf(rs));
                etAddMoney.setText(final_rs+"");
                etAddMoney.setSelection(etAddMoney.getText().length());
                break;

            case R.id.tv2000:
                rs = 2000;
                final_rs = rs1.add(BigDecimal.valueOf(rs));
                etAddMoney.setText(final_rs+"");
                etAddMoney.setSelection(etAddMoney.getText().length());
                break;

            case R.id.cbAdd:
                // The length check runs first, so parsing only happens on non-empty text; a value
                // such as 0.00 fails the second test and shows the toast.
                if (etAddMoney.getText().toString().length() > 0 &&
                        Float.parseFloat(etAddMoney.getText().toString().trim()) > 0 ) {
                    Map<String, String> para = new HashMap<>();
                    para.put("Code", RealmUtils.getCode());
                    // The amount is sent as the field's text, not as a value parsed from it.
                    para.put("Float", etAddMoney.getText().toString());
                    para.put("Client", Fixed.BASE_CLIENT);

                    // With no base URL nothing is sent and no message appears.
                    if (base_url != null){
                        completeProcess(para);
                    }
                } else {
                    Toast.makeText(AddMoneyActivity.this, "Enter Amount to Add", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private void completeProcess(Map<String, String> param) {

        // Shown before the request and dismissed first thing in the callback, for success and
        // failure alike.
        showDialog();
        apiRepository.request(param, Request.Method.POST, base_url + API.DEPOSIT_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
                dismissDialog();
                if (error == null){
                    if (response != null) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("Success");
                            String Code = object.getString("Code");
                            String mess = object.getString("message");

                            // Code is compared as text, so a numeric or string 200 both count as
                            // success.
                            if (Code.equalsIgnoreCase("200")) {
                                // Okay closes this screen; Cancel only closes the dialog and
                                // leaves the amount in place.
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AddMoneyActivity.this, R.style.AlertDialogTheme);
                                builder.setTitle("Success");
                                builder.setMessage("Please enter your pin to complete transaction");
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();

                            } else {
                                Toast.makeText(AddMoneyActivity.this, mess, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "JSONException::::"+e.getMessage());
                            Toast.makeText(AddMoneyActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddMoneyActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The server's error body is ignored and every failure gives this one message.
                    Toast.makeText(AddMoneyActivity.this, "Request failed, try again later", Toast.LENGTH_SHORT).show();
                }

            }
        }, AddMoneyActivity.this);
    }
}
