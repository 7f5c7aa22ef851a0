/*
 * Unlocks the app for a stored account by checking a four-digit PIN against the same login
 * endpoint that LoginActivity uses. onCreate fills the screen from stored data (user name and
 * profile picture) and attaches the PIN listener. Entering the fourth digit calls verifyPIN, which
 * checks connectivity and then calls completeProcess. The phone number comes from storage, so only
 * the PIN is typed. A progress dialog covers the request. An active account gets its tokens and
 * details saved and moves to MainActivity; every other reply shows a toast and leaves an empty PIN
 * for another try.
 */
package com.tormetra.elishammahtp.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.models.Account;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.AppUtils;
import com.tormetra.elishammahtp.utility.RealmUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PinlockActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String TAG = "PinLockActivity";
    String currentTime = "";
    /**
     * Stored account read once in onCreate; only its profileURL is used in this class.
     */
    private Account account;

    private ApiRepository apiRepository;
    /**
     * base_url is read once in onCreate, unlike LoginActivity, which reads it again on each tap;
     * url holds the profile image address.
     */
    private String base_url, url;

    private TextView profile_name_data, profile_forgot_pin;

    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;

    private CircleImageView profile_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call stays
        // ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try{
            setContentView(R.layout.activity_pinlock);
            apiRepository = ApiRepository.getInstance();

            base_url = RealmUtils.getBase();
            AppUtils.hideKeyBoard(this);
            account = RealmUtils.getAccount();

            profile_image = findViewById(R.id.profile_image);

            mPinLockView = findViewById(R.id.pin_lock_view);
            mIndicatorDots = findViewById(R.id.indicator_dots);

            profile_name_data = findViewById(R.id.profile_name_data);
            profile_name_data.setOnClickListener(this);
            profile_name_data.setText(RealmUtils.getUserName());

            // The dots mirror the digits entered; attaching them here lets each key press update
            // them.
            mPinLockView.attachIndicatorDots(mIndicatorDots);
            mPinLockView.setPinLockListener(mPinLockListener);

            // With a length of 4, onComplete receives the whole four-digit string, for example
            // "1234", which verifyPIN then sends.
            mPinLockView.setPinLength(4);
            mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

            mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FILL_WITH_ANIMATION);


            url = account.profileURL;

            // The image is requested only when a URL is stored; otherwise the view keeps its
            // layout default. The placeholder shows while Glide fetches and decodes the bitmap.
            if(url != null){
                try {
                    Glide.with(this)
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .load(url)
                            .placeholder(R.drawable.profile)
                            .into(profile_image);

                }catch (Exception e){
                    Log.e(TAG, "Error:" + e.getMessage());
                }
            }




        }catch (Exception e){
            Log.e(TAG, "onCreate Exception:" + e.getMessage());
        }

    }




    /**
     * A connection is checked first; when offline, AppUtils.noInternet is shown and no request is
     * built.
     */
    private void verifyPIN(String pin){

        if(AppUtils.isOnline(this)){

            Map<String, String> pin_details = new HashMap<>();
            // Phone is the stored number, not user input, so the PIN is checked against the
            // account saved by an earlier login.
            pin_details.put("Phone", RealmUtils.getPhoneNumber());
            pin_details.put("Pin", pin);
            pin_details.put("Client", Fixed.BASE_CLIENT);


            // With no base URL the request is skipped, and no dialog or message appears.
            if(base_url != null){
                completeProcess(pin_details);
            }
        }
        else{
            AppUtils.noInternet(this, "An active internet connection is required to sign up", false);
        }
    }
    
    
    /*
     * Login Function *
     * */

    private void completeProcess(Map<String , String> pin_details){

        // Opened before the request and closed at the start of the callback, so every reply path
        // dismisses it.
        AppUtils.showDialog(PinlockActivity.this);

        apiRepository.request(pin_details, Request.Method.POST, base_url + API.LOGIN_URL, new ApiListener() {
            @Override
            public void onResponse(String resp, String err) {


                // Clears the entered digits first, so the next attempt starts from an empty PIN
                // whatever the outcome.
                mPinLockView.resetPinLockView();

                AppUtils.dismissDialog();

                if(err == null && resp != null){
                    try{
                        // Get the Token
                        JSONObject object = new JSONObject(resp);

                        String success = object.getString("Success");
                        String code = object.getString("Code");

                        if(code.equalsIgnoreCase("200")){

                            String data = object.getString("Data");
                            String accessToken = object.getString("access");
                            String refreshToken = object.getString("refresh");

                            // This local variable hides the account field for the rest of the
                            // callback; it holds the parsed Data object.
                            JSONObject account = new JSONObject(data);

                            // These values come from the server reply, and updateAccount writes
                            // them over the stored details.
                            String mobile = account.getString("Phone");
                            String email = account.getString("EmailAddress");
                            String firstname = account.getString("FirstName");
                            String lastname = account.getString("LastName");
                            String user_type = account.getString("TPtype");
                            String status = account.getString("Status");
                            String workplace = account.getString("Workplace");
                            String userCode = account.getString("Code");

                            // Same rule as the login screen: only an active status stores tokens
                            // and opens MainActivity, and finish() removes the lock screen so Back
                            // does not return to it.
                            if (status.equalsIgnoreCase(Fixed.BASE_ACTIVE)){

                                RealmUtils.setAccessToken(refreshToken, accessToken);

                                RealmUtils.updateAccount(mobile, email, firstname, lastname, user_type, status, workplace, userCode);


                                startActivity(new Intent(PinlockActivity.this, MainActivity.class));
                                finish();

                            }
                            else{

                                Toast.makeText(PinlockActivity.this, "Wait for Account Approval", Toast.LENGTH_SHORT).show();

                            }

                        }
                        else {

                            // Any Code other than 200 shows this message; the cleared PIN view is
                            // ready for a retry.
                            Toast.makeText(PinlockActivity.this, "Invalid Credentials",Toast.LENGTH_SHORT).show();


                        }




                    }catch (JSONException e){
                        e.printStackTrace();

                        Log.e(TAG, "JSONException::::" + e.getMessage());
                        Toast.makeText(PinlockActivity.this, "Error Encountered",Toast.LENGTH_SHORT).show();

                    }
                }
                else{

                    Toast.makeText(PinlockActivity.this, "Request failed, try again later!",Toast.LENGTH_SHORT).show();
                }
            }
        }, PinlockActivity.this);
    }

    /**
     * Created when fields are initialised, before onCreate runs, so it already exists when
     * onCreate registers it.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.e(TAG, "Pin complete");
            verifyPIN(pin);
        }

        @Override
        public void onEmpty() {
            // onEmpty and onPinChange only log; the PIN is acted on only in onComplete.
            Log.e(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.e(TAG, "Pin changed, new length " + pinLength);
        }
    };

    @Override
    public void onClick(View v) {


    }
}
