/*
 * Hosts the main screen: a side drawer, a bottom navigation bar and a container whose fragment
 * openFragment swaps. Choices in the bar and the drawer open fragments or start other activities.
 * Each fragment switch also sets menuToChoose and invalidates the options menu, so
 * onCreateOptionsMenu inflates the matching menu; navigateToRates picks the newloan menu, the
 * other switches the delete menu. loadAccount posts the invite code and client to the dashboard
 * URL on create and again on every resume, and stores the reply's six figures through
 * RealmUtils.updateDashboard. Back closes an open drawer first and otherwise needs two presses
 * within two seconds to act.
 */
package com.tormetra.elishammahtp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.ui.bottom.BottomNavigationBehavior;
import com.tormetra.elishammahtp.ui.frags.BillingFragment;
import com.tormetra.elishammahtp.ui.frags.HomeFragment;
import com.tormetra.elishammahtp.ui.frags.LoanTypesFragment;
import com.tormetra.elishammahtp.ui.frags.LoansFragment;
import com.tormetra.elishammahtp.ui.frags.MembersFragment;
import com.tormetra.elishammahtp.ui.frags.ProfileFragment;
import com.tormetra.elishammahtp.utility.RealmUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";

    private ApiRepository apiRepository;
    private String base_url;

    private DrawerLayout drawer;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private View headerView;
    private AlertDialog alertDialog;
    BottomNavigationView bottomNavigation;

    private TextView name, email, version;
    private CircleImageView profile_image;

    private ActionBarDrawerToggle toggle;

    /**
     * Menu resource that onCreateOptionsMenu inflates; every change is followed by
     * invalidateOptionsMenu, which makes the framework rebuild the menu from it.
     */
    private int menuToChoose = R.menu.delete;

    /**
     * Time in milliseconds of the last back press that reached the exit check; it is static, so it
     * is shared by every instance of this activity.
     */
    private static long back_pressed;

    /**
     * Each switch is added to the back stack without a name, so super.onBackPressed, reached only
     * by a second press within two seconds, pops these screens one at a time before the activity
     * closes.
     */
    public void openFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Bottom bar's layout params, kept so BottomNavigationBehavior can be attached to them.
     */
    CoordinatorLayout.LayoutParams layoutParams;

    /**
     * Returning true marks the tapped item selected; an unknown id returns false and the selection
     * stays.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_sms:

                    // Position 0 is stored in RealmUtils before the loans fragment opens;
                    // navigateToLoans also picks the menu.
                    navigateToLoans("0");
                    return true;
                case R.id.navigation_notifications:
                    openFragment(BillingFragment.newInstance("", ""));

                    menuToChoose = R.menu.delete;
                    MainActivity.this.invalidateOptionsMenu();
                    return true;
                case R.id.navigation_home:

                    openFragment(HomeFragment.newInstance("", ""));


                    menuToChoose = R.menu.delete;
                    MainActivity.this.invalidateOptionsMenu();
                    return true;
                case R.id.navigation_profile:
                    openFragment(ProfileFragment.newInstance("", ""));


                    menuToChoose = R.menu.delete;
                    MainActivity.this.invalidateOptionsMenu();
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        bottomNavigation = findViewById(R.id.bottom_navigation);

        // API Repository
        apiRepository = ApiRepository.getInstance();
        // With a null base url, loadAccount never sends the dashboard request.
        base_url = RealmUtils.getBase();


        bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        // The toggle links the toolbar's drawer icon to the drawer; syncState after registering
        // makes the icon match the drawer's current state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar
                , R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // The cast requires the bottom bar's parent to be a CoordinatorLayout.
        layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
        layoutParams.setBehavior(new BottomNavigationBehavior());

        // The home fragment is the first content, kept off the back stack so a double back leaves;
        // home is the bar's first item, so the bar already shows it selected.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, HomeFragment.newInstance("", "")).commit();

        // The header's views are looked up in the header view, not in the activity layout; the
        // three labels are set to the literal text "code", and profile_image is found but not
        // filled here.
        headerView = navigationView.getHeaderView(0);
        name = headerView.findViewById(R.id.name);
        name.setText("code");
        email = headerView.findViewById(R.id.email);
        email.setText("code");
        profile_image = headerView.findViewById(R.id.profile_image);
        version = headerView.findViewById(R.id.version);
        version.setText("code");


        // onResume also calls loadAccount and runs right after onCreate, so a fresh launch sends
        // two dashboard requests.
        loadAccount();

    }

    private void loadAccount() {

        Map<String, String> params = new HashMap<>();

        params.put("InviteCode", RealmUtils.getCode());
        params.put("Client", Fixed.BASE_CLIENT);

        if( base_url != null) {
            completeProcess(params);
        }

    }

    private void completeProcess(Map<String, String> params) {

        // A non-null error means the request failed and only a toast is shown; nothing stored
        // before is changed.
        apiRepository.request(params, Request.Method.POST, base_url + API.DASHBOARD_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {

                // The six values go to RealmUtils together. A missing key throws before
                // updateDashboard, so nothing is stored and an error toast is shown.
                if (error == null) {
                    if (response != null) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            String pending = obj.getString("PendingLoans");
                            String disbursed = obj.getString("DisbursedLoans");
                            String cleared = obj.getString("PaidLoans");
                            String late = obj.getString("OverdueLoans");
                            String balance = obj.getString("Float");
                            String interest = obj.getString("Interest");

                            RealmUtils.updateDashboard(pending, disbursed, cleared, late, balance, interest);



                        } catch (JSONException e) {
                            e.printStackTrace();

                            Log.e(TAG, "JSONException::::" + e.getMessage());
                            Toast.makeText(MainActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(MainActivity.this, "Request failed, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, this);
    }


    /**
     * back_pressed starts at 0, so the first press only shows the toast; with presses at 0 ms and
     * 1500 ms the second one acts, and with 0 ms and 2500 ms both show the toast. The time is
     * recorded after every press.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            if (back_pressed + 2000 > System.currentTimeMillis())
                super.onBackPressed();
            else
                Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Returning true shows the menu built from menuToChoose.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(menuToChoose, menu);
        return true;
    }

    /**
     * Only the new-loan item is handled here, by starting AddLoanActivity; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();

        if (id == R.id.action_new_loan) {
            Intent intent = new Intent(this, AddLoanActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the dashboard each time the screen returns; an exception is logged so resuming
     * goes on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            loadAccount();
        } catch (Exception e) {
            Log.e(TAG, "onResume Exception:::: " + e.getMessage());
        }


    }

    /**
     * Handles drawer items; the drawer is closed for every item, logout included, while its dialog
     * stays open, and returning true marks the item selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_post) {

            navigateToData();

        } else if (id == R.id.nav_members) {

            navigateToClients();

        } else if (id == R.id.nav_loan_types) {

            navigateToRates();

        }else if (id == R.id.nav_logout) {
            alertDialog = new AlertDialog.Builder(this).create();

            alertDialog.setTitle(getString(R.string.app_name));

            alertDialog.setMessage("Are you sure you want to Logout?");
            // Logout only clears the stored logged-in and welcomed flags and finishes this
            // activity; no request is sent.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    RealmUtils.setLoggedIn(false);
                    RealmUtils.setIsWelcomed(false);

                    finish();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                }
            });
            alertDialog.show();
        }

        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Home is marked selected on the bar before the loan types fragment replaces the content, and
     * the newloan menu is chosen.
     */
    public void navigateToRates() {

        bottomNavigation.setSelectedItemId(R.id.navigation_home);
        openFragment(LoanTypesFragment.newInstance("", ""));
        menuToChoose = R.menu.newloan;
        MainActivity.this.invalidateOptionsMenu();

    }


    public void navigateToWallet() {

        Intent intent = new Intent(this, AddMoneyActivity.class);
        startActivity(intent);

    }

    public void navigateToClients() {
        openFragment(MembersFragment.newInstance("", ""));

        menuToChoose = R.menu.delete;
        MainActivity.this.invalidateOptionsMenu();

    }

    /**
     * Each provider check has its own try, so an exception in one leaves that flag false while the
     * other is still read. DataActivity opens only when GPS or network location is on; otherwise
     * TURN ON opens the system location settings and CANCEL only closes the dialog.
     */
    public void navigateToData() {

        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try{
            gps_enabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "Exception::::" + ex.getMessage());
        }
        try{
            network_enabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "Exception::::" + ex.getMessage());
        }

        if(!gps_enabled && !network_enabled){
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setTitle("Location")
                    .setMessage(getString(R.string.location_permission))
                    .setPositiveButton("TURN ON", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

        }else {
            Intent intent = new Intent(getApplicationContext(), DataActivity.class);
            startActivity(intent);
        }

    }

    /**
     * item must be decimal integer text, such as "0", since it is parsed before being stored as
     * the current position.
     */
    public void navigateToLoans(String item) {

        RealmUtils.setCurrentPos(Integer.parseInt(item));

        openFragment(LoansFragment.newInstance("", ""));
        menuToChoose = R.menu.delete;
        MainActivity.this.invalidateOptionsMenu();

    }

    public void navigateToWithDraw() {
    }

    public void navigateToSMS() {
    }
}
