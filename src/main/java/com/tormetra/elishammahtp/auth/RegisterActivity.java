/*
 * Gathers nine registration fields, checks that each is filled, and posts them to the registration
 * endpoint under the stored base URL, along with fixed type, status and client values. onClick
 * either closes the screen or runs the checks and calls completeProcess, whose callback reports
 * the server's result. A successful reply ends the activity and returns to the screen that opened
 * it; a failure keeps the form so the user can correct it. The sign-in button is hidden while the
 * request is waiting, and onStop asks the repository to cancel pending requests under this class's
 * tag.
 */
package com.tormetra.elishammahtp.auth;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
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

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = RegisterActivity.class.getSimpleName();

    private ApiRepository apiRepository;

    /**
     * Nine inputs, each paired with a txt_ string that is refilled on every submit tap.
     */
    private TextInputEditText firstname, lastname, phone, idno, workplace, town, invite, email, password;
    /**
     * Its checked state decides whether the request is sent; when unchecked, only a toast is
     * shown.
     */
    private MaterialCheckBox remember;
    private MaterialButton sign_in;

    private TextView already;

    private String txt_firstname, txt_lastname, txt_phone, txt_idno, txt_workplace, txt_town, txt_invite, txt_email, txt_password;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{

            setContentView(R.layout.activity_register);
            apiRepository = ApiRepository.getInstance();

            firstname = findViewById(R.id.firstname);

            lastname = findViewById(R.id.lastname);

            phone = findViewById(R.id.phone);

            idno = findViewById(R.id.idno);

            workplace = findViewById(R.id.workplace);

            town = findViewById(R.id.town);

            invite = findViewById(R.id.invite);

            email = findViewById(R.id.email);

            password = findViewById(R.id.password);

            remember = findViewById(R.id.remember);


            sign_in = findViewById(R.id.sign_in);
            sign_in.setOnClickListener(this);


            already = findViewById(R.id.already);
            already.setOnClickListener(this);


        }catch (Exception e){
            Log.e(TAG, "" + e.getMessage());
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the screen stops being visible, not only when it finishes, so leaving
        // the app also asks for pending requests under TAG to be cancelled.
        apiRepository.cancelPendingRequests(TAG);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.already:
                // LoginActivity opens this screen without finishing itself, so finishing here
                // returns to the login form.
                finish();
                break;
            case R.id.sign_in:

                // Raw text with no trimming; input that holds only whitespace counts as filled.
                txt_firstname = firstname.getText().toString();
                txt_lastname = lastname.getText().toString();
                txt_phone = phone.getText().toString();
                txt_idno = idno.getText().toString();
                txt_workplace = workplace.getText().toString();
                txt_town = town.getText().toString();
                txt_invite = invite.getText().toString();
                txt_email = email.getText().toString();
                txt_password = password.getText().toString();

                // Checked in the order first name, last name, phone, ID, workplace, town, invite,
                // email, password; only the first empty field gets the error and focus on each
                // tap. For example, if only email is empty, every earlier check passes and email
                // is flagged.
                if(txt_firstname.isEmpty()){
                    firstname.setError("Enter First Name");
                    firstname.requestFocus();
                    return;
                }

                if(txt_lastname.isEmpty()){
                    lastname.setError("Enter Last Name");
                    lastname.requestFocus();
                    return;
                }
                if(txt_phone.isEmpty()){
                    phone.setError("Enter Phone Number");
                    phone.requestFocus();
                    return;
                }
                if(txt_idno.isEmpty()){
                    idno.setError("Enter ID Number");
                    idno.requestFocus();
                    return;
                }
                if(txt_workplace.isEmpty()){
                    workplace.setError("Enter Work Place");
                    workplace.requestFocus();
                    return;
                }

                if(txt_town.isEmpty()){
                    town.setError("Enter your Town");
                    town.requestFocus();
                    return;
                }
                if(txt_invite.isEmpty()){
                    invite.setError("Enter Invite Code");
                    invite.requestFocus();
                    return;
                }
                if(txt_email.isEmpty()){
                    email.setError("Enter Email Address");
                    email.requestFocus();
                    return;
                }
                if(txt_password.isEmpty()){
                    password.setError("Enter Secret Password");
                    password.requestFocus();
                    return;
                }

                if(remember.isChecked()){

                    // Keys use the server's field names; Pin carries the password field's text,
                    // and TPtype, Status and Client are fixed constants rather than user input.
                    Map<String, String> registrationDetails = new HashMap<>();
                    registrationDetails.put("EmailAddress", txt_email);
                    registrationDetails.put("FirstName", txt_firstname);
                    registrationDetails.put("LastName", txt_lastname);
                    registrationDetails.put("Phone", txt_phone);
                    registrationDetails.put("IdNumber", txt_idno);
                    registrationDetails.put("InviteCode", txt_invite);
                    registrationDetails.put("Workplace", txt_workplace);
                    registrationDetails.put("Town", txt_town);
                    registrationDetails.put("Pin", txt_password);
                    registrationDetails.put("TPtype", Fixed.BASE_FT);
                    registrationDetails.put("Status", Fixed.BASE_ACTIVE);
                    registrationDetails.put("Client", Fixed.BASE_CLIENT);

                    // Hidden until the callback runs, so the form cannot be submitted twice while
                    // waiting.
                    sign_in.setVisibility(View.GONE);
                    completeProcess(registrationDetails);

                }
                else {

                    Toast.makeText(this, "You need to agree to our terms and privacy policy", Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }


    /*
     * Registration Function *
     * */

    private void completeProcess(Map<String, String> mapData){


        // Prefixed with the stored base URL, as the login requests are.
        apiRepository.request(mapData, Request.Method.POST, RealmUtils.getBase() + API.REGISTER_URL, new ApiListener() {
            @Override
            public void onResponse(String resp, String err) {

                // Shown again first, so every reply, including one that fails to parse, leaves the
                // button usable.
                sign_in.setVisibility(View.VISIBLE);

                if(err == null && resp != null){
                    try{
                        JSONObject object = new JSONObject(resp);

                        // message is read before Code is checked; getString throws when a key is
                        // absent, so a reply without message goes to the catch even when Code is
                        // 200.
                        String success = object.getString("Success");
                        String code = object.getString("Code");
                        String message = object.getString("message");

                        // On 200 a success toast appears and the screen closes; signing in is
                        // still a separate step on the login screen.
                        if(code.equalsIgnoreCase("200")){

                            Toast.makeText(RegisterActivity.this, getString(R.string.successfull_registration),Toast.LENGTH_SHORT).show();
                            finish();


                        }
                        else {

                            // Any other code shows the server's own message text.
                            Toast.makeText(RegisterActivity.this, message,Toast.LENGTH_SHORT).show();


                        }




                    }catch (JSONException e){
                        // A parse failure only prints the stack trace; no toast appears, but the
                        // button is already visible again.
                        e.printStackTrace();

                    }
                }
                else{

                    // Covers both a reported error and a missing response body.
                    Toast.makeText(RegisterActivity.this, "Error Encountered",Toast.LENGTH_SHORT).show();
                }
            }
        }, RegisterActivity.this);
    }
}
