/*
 * Collects a phone number and PIN, posts them with a fixed client value to the login endpoint
 * under the stored base URL, and acts on the JSON reply. onCreate wires both buttons to onClick.
 * onClick either opens registration or checks the fields and calls completeProcess, which sends
 * the request and handles every reply in one callback. The sign-in button is hidden while a
 * request is waiting and shown again as the callback's first step, so it cannot be tapped again
 * until a reply arrives. Tokens and account details are saved through RealmUtils before
 * MainActivity opens.
 */
package com.tormetra.elishammahtp.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with phone number and PIN. Only a "200" code with an Active account stores the tokens
 * and account and opens MainActivity; every other outcome keeps the user on this screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Log tag taken from the class's simple name, so it follows the class if renamed.
     */
    private final static String TAG = LoginActivity.class.getSimpleName();

    /**
     * Shared instance from ApiRepository.getInstance(), set in onCreate; completeProcess relies on
     * it being set.
     */
    private ApiRepository apiRepository;

    private MaterialButton create_account, sign_in;
    private TextInputEditText phone, password;

    /**
     * base_url is refreshed on each sign-in tap and read again by completeProcess to build the
     * request URL; the txt_ fields hold the input from the last tap.
     */
    private String base_url, txt_phone, txt_password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while inflating the layout or binding views is logged and swallowed
        // instead of closing the activity.
        try{


            setContentView(R.layout.activity_login);

            apiRepository = ApiRepository.getInstance();


            phone = findViewById(R.id.phone);
            password = findViewById(R.id.password);



            create_account = findViewById(R.id.create_account);
            create_account.setOnClickListener(this);

            sign_in = findViewById(R.id.sign_in);
            sign_in.setOnClickListener(this);

        }catch (Exception e){
            Log.e(TAG, "onCreate Exception:::: " + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        // Both buttons reach this one method through setOnClickListener(this), so the view id
        // decides the action.
        switch(v.getId()){
            case R.id.create_account:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));

                break;

            case R.id.sign_in:

                // Text is taken exactly as typed with no trimming, so a field holding only spaces
                // passes the emptiness checks below.
                txt_phone = phone.getText().toString();
                txt_password = password.getText().toString();




                // Fields are checked in order and only the first empty one gets the error and
                // focus; with both empty, only the phone field is flagged.
                if(txt_phone.isEmpty()){
                    phone.setError("Enter Phone Number");
                    phone.requestFocus();
                    return;
                }

                if(txt_password.isEmpty()){
                    password.setError("Enter Secret Pin");
                    password.requestFocus();
                    return;
                }

                // Form parameters for the login endpoint; PinlockActivity sends the same three
                // keys.
                Map<String, String> login = new HashMap<>();
                login.put("Phone", txt_phone);
                login.put("Pin", txt_password);
                login.put("Client", Fixed.BASE_CLIENT);

                // Read at each tap: on a first start the config answer may be stored after this
                // screen opens.
                base_url = RealmUtils.getBase();
                // With no stored base URL the tap ends here: no request is sent and no message is
                // shown.
                if(base_url != null){
                    // Hidden before the call so a second tap cannot start another request while
                    // this one is waiting.
                    sign_in.setVisibility(View.GONE);

                    completeProcess(login);
                }

                break;
        }
    }


    /*
     * Login Function *
     * */

    private void completeProcess(Map<String, String> loginDetails){


        // The callback treats a non-null err or a null resp as a failed request; only a body that
        // arrives with no error is parsed.
        apiRepository.request(loginDetails, Request.Method.POST, base_url + API.LOGIN_URL, new ApiListener() {
            @Override
            public void onResponse(String resp, String err) {

                // Restored before any parsing, so the button comes back on every outcome,
                // including a JSON error.
                sign_in.setVisibility(View.VISIBLE);

                if(err == null && resp != null){
                    try{
                        // Get the Token
                        JSONObject object = new JSONObject(resp);

                        // getString throws JSONException when a key is absent, so a reply missing
                        // Success, Code, Data, access, refresh or any account field lands in the
                        // catch below.
                        String success = object.getString("Success");
                        String code = object.getString("Code");

                        // Code is compared as text, ignoring case; getString also turns a numeric
                        // 200 into "200", so both forms match.
                        if(code.equalsIgnoreCase("200")){
                            String data = object.getString("Data");
                            String accessToken = object.getString("access");
                            String refreshToken = object.getString("refresh");

                            // Data holds the account as nested JSON text, so it is parsed a second
                            // time here.
                            JSONObject account = new JSONObject(data);

                            String phone = account.getString("Phone");
                            String email = account.getString("EmailAddress");
                            String firstname = account.getString("FirstName");
                            String lastname = account.getString("LastName");
                            String user_type = account.getString("TPtype");
                            String status = account.getString("Status");
                            String workplace = account.getString("Workplace");
                            String userCode = account.getString("Code");

                            // Only a status equal to Fixed.BASE_ACTIVE, ignoring case, leads to
                            // tokens and details being stored; any other status stores nothing.
                            if (status.equalsIgnoreCase(Fixed.BASE_ACTIVE)){
                                // Argument order is refresh token first, access token second.
                                RealmUtils.setAccessToken(refreshToken, accessToken);

                                RealmUtils.updateAccount(phone, email, firstname, lastname, user_type, status, workplace, userCode);


                                startActivity(new Intent(LoginActivity.this, MainActivity.class));

                                // Removes the login screen, so Back from MainActivity does
                                // not return here.
                                finish();

                            }
                            else{

                                Toast.makeText(LoginActivity.this, "Wait for Account Approval", Toast.LENGTH_SHORT).show();

                            }

                        }
                        else {

                            // Every Code other than 200 gets this same message, whatever reason
                            // the server gave.
                            Toast.makeText(LoginActivity.this, "Invalid Credentials",Toast.LENGTH_SHORT).show();


                        }




                    }catch (JSONException e){
                        e.printStackTrace();

                        Log.e(TAG, "JSONException::::" + e.getMessage());
                        Toast.makeText(LoginActivity.this, "Error Encountered",Toast.LENGTH_SHORT).show();

                    }
                }
                else{

                    // Covers both a reported error and a missing response body.
                    Toast.makeText(LoginActivity.this, "Request failed, try again later!",Toast.LENGTH_SHORT).show();
                }
            }
        }, LoginActivity.this);
    }
}
