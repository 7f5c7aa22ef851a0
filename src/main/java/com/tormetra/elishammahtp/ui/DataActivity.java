/*
 * Collects a client's details for submission: personal, employment, guarantor and next-of-kin
 * fields, a platform chosen from a spinner, a location picked on a full-screen picker opened from
 * a map tap, and photos taken through a crop screen and uploaded to storage. Tapping a photo slot
 * starts the crop flow, and each cropped image is compressed and uploaded. The URL that comes back
 * is kept both in a list and in the tapped slot of the adapter. onActivityResult receives both the
 * crop result and the picker result and tells them apart by request code. The submit button runs a
 * chain of checks that stops at the first empty or invalid field, then builds a flat string map,
 * with nested groups and photo URLs turned into JSON by Gson, and posts it to the base URL plus a
 * fixed path. The embedded MapView gets the activity lifecycle calls through the overrides at the
 * end.
 */
package com.tormetra.elishammahtp.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.tormetra.elishammahtp.App;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.adapters.PhotosAdapter;
import com.tormetra.elishammahtp.adapters.RecyclerItemClickListener;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.interfaces.UploadListener;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.utility.RealmUtils;
import com.tormetra.elishammahtp.utility.StorageController;
import com.schibstedspain.leku.LocationPickerActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener three times over: for the submit button, for the map-ready
 * callback of the embedded map and for item changes on the platform spinner.
 */
public class DataActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback, AdapterView.OnItemSelectedListener {
    /**
     * Most of these are looked up in initViews, but opinion, et_g1 to et_g3 and the location
     * fields are found in onCreate. As the keys built on submit show, the g fields hold one
     * guarantor and the c fields hold the names and phones of two next-of-kin.
     */
    private EditText phone, limit, lastname, idno, email, occupation, opinion, edt_year, edt_gross, edt_net, et_c2, et_c3, et_c4, et_c5;
    private EditText firstname, edt_company, edt_location, edt_description, et_g1, et_g2, et_g3;
    /**
     * Employment group: hidden at start and shown or hidden by the two radio buttons. Its fields
     * are only checked when the yes button is checked.
     */
    private LinearLayout employLinearLayout;
    private RadioButton radioButtonYes, radioButtonNo;
    private Toolbar toolbar;
    private ApiRepository apiRepository;
    private String base_url;
    private ProgressDialog pDialog;
    private static final String TAG = "DataActivity";
    /**
     * Rebuilt on every submit that passes validation. guarantor and nextkin are not sent directly
     * but as JSON strings inside params.
     */
    private Map<String, String> params, guarantor, nextkin;
    /**
     * Written on submit: either the four field texts with isemployed set to 1, or N/A for each
     * with isemployed set to 0.
     */
    private String isemployed = "0", company, year, gross, netsalary;
    /**
     * Holds the last server reply, parsed in the response callback of completeProcess.
     */
    private JSONObject result = null;
    private MaterialButton sign_in;
    private GoogleMap mMap;
    /**
     * Built on submit as latitude and longitude joined by a comma, for example
     * -1.2244007,36.8788373 for the default point.
     */
    String coordinates;
    /**
     * Stays null until the location picker returns a point, and submission is refused while it is
     * null.
     */
    private LatLng latLng;
    private Intent intent;
    private Marker marker;
    private MapView mMapView;
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * Default map centre, marker and picker starting point. It is public, static and not final, so
     * any code can reassign it.
     */
    public static LatLng NAIROBI = new LatLng(-1.2244007, 36.8788373);
    private RecyclerView recyclerView;

    private PhotosAdapter photosAdapter;
    /**
     * Download URLs of uploaded photos, in upload order. They are sent as one JSON array string on
     * submit.
     */
    private ArrayList<String> photosArrayList;
    /**
     * PERM_CAMERA tags the camera permission request. MAP_REQUEST_CODE is how onActivityResult
     * recognises the picker result.
     */
    private static final int PERM_CAMERA = 101, MAP_REQUEST_CODE = 100;

    private LocationManager locationManager;
    private Criteria criteria;
    private String provider;
    private Spinner spn_platform;
    /**
     * Platform code taken from the spinner. An empty value means nothing was chosen, and it blocks
     * submission.
     */
    private String platform = "";
    /**
     * Index of the photo slot tapped last. It is kept because the crop and upload results arrive
     * later through callbacks, and the success callback reads it to know which slot to fill.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup sits in one try block. If any step throws, the error is only logged and the
        // later steps are skipped, including the map and listener setup, which leaves fields that
        // other callbacks use as null.
        try {
            setContentView(R.layout.activity_data);
            apiRepository = ApiRepository.getInstance();
            base_url = RealmUtils.getBase();
            // initViews must run before the lines below, because sign_in and employLinearLayout,
            // used just after, are assigned there.
            initViews();
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            sign_in.setOnClickListener(this);
            photosArrayList = new ArrayList<>();
            employLinearLayout.setVisibility(View.GONE);
            radioButtonYes = findViewById(R.id.rb_empyes);
            radioButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    employLinearLayout.setVisibility(View.VISIBLE);
                }
            });
            radioButtonNo = findViewById(R.id.rb_empno);
            radioButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    employLinearLayout.setVisibility(View.GONE);
                }
            });
            // The MapView keeps its own state in a nested bundle under MAPVIEW_BUNDLE_KEY. On
            // first creation there is none and null is passed on.
            Bundle mapViewBundle = null;
            if (savedInstanceState != null) {
                mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
            }
            et_g1 = findViewById(R.id.et_g1);
            et_g2 = findViewById(R.id.et_g2);
            et_g3 = findViewById(R.id.et_g3);
            spn_platform = findViewById(R.id.spn_platform);
            opinion = findViewById(R.id.opinion);
            edt_location = findViewById(R.id.edt_location);
            edt_description = findViewById(R.id.edt_description);
            mMapView = findViewById(R.id.map);
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            // MapView needs onCreate before getMapAsync. The map arrives later in onMapReady, and
            // mMap stays null until then.
            mMapView.onCreate(mapViewBundle);
            mMapView.getMapAsync(this);
            String name = RealmUtils.getUserName();
            // The adapter is built with the stored user name. Its slots are what setImage fills
            // after an upload.
            photosAdapter = new PhotosAdapter(this, name);
            recyclerView = findViewById(R.id.photos_rv);
            recyclerView.setAdapter(photosAdapter);
            spn_platform.setOnItemSelectedListener(this);
            // A short tap on any photo slot starts a capture for that slot. A long tap does
            // nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.e(TAG, "onItemClick::::" + position);
                    // Asks for camera permission with PERM_CAMERA when it has not been granted
                    // yet.
                    if (ContextCompat.checkSelfPermission(DataActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DataActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                PERM_CAMERA);
                    }
                    // The slot index is passed both as a string and as an int, and only the int is
                    // stored.
                    uploadImage(position + "", position);
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            Log.e(TAG, "Exception:::: " + e.getMessage());
        }

    }

    /**
     * Stores the slot index, then opens the cropping library's screen with guidelines shown. The
     * cropped image comes back to onActivityResult under the library's crop request code.
     */
    private void uploadImage(String ids, int pos) {
        position = pos;
        try {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(DataActivity.this);
        } catch (Exception e) {
            Log.e(TAG, "Exception::::" + e.getMessage());
        }
    }

    public void showDialog() {
        pDialog.show();
    }

    /**
     * Only dismisses a dialog that exists and is still showing, so after the first call, later
     * calls from the upload callbacks do nothing.
     */
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Handles the results of both child screens. The two checks are independent: a crop result is
     * handled in the first block and then also reaches the second, which only acts when the
     * request code is MAP_REQUEST_CODE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop library reads its result, including the cropped file's Uri or the error,
            // out of the returned intent.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.e(TAG, "onActivityResult::::");
                try {
                    // Loads the cropped file as a Bitmap and encodes it again as JPEG at quality
                    // 25 out of 100 to shrink the upload. The byte array, not the file, is what
                    // gets stored.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 25, bytes);
                    byte[] byteArray = bytes.toByteArray();
                    // The progress dialog cannot be cancelled, so it stays until one of the
                    // callbacks below dismisses it.
                    showDialog();
                    // Uploads the bytes under the stored phone number. A failure only shows a
                    // toast, and nothing is added to the list or the slot.
                    StorageController.storeImage(byteArray, new UploadListener() {
                        @Override
                        public void failed() {
                            dismissDialog();
                            Toast.makeText(DataActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void success(Uri uri) {
                            dismissDialog();
                            // The URL goes into the submit list and into the slot saved in
                            // position. The list then scrolls to the adapter's last item, not to
                            // the slot that was filled.
                            photosArrayList.add(uri.toString());
                            photosAdapter.setImage(position, uri.toString());
                            recyclerView.smoothScrollToPosition(photosAdapter.photos.size() - 1);
                        }

                        // All three callbacks dismiss the dialog, so it closes whichever of them
                        // runs.
                        @Override
                        public void completed(Task<Uri> task) {
                            dismissDialog();
                        }
                    }, RealmUtils.getPhoneNumber());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Image Exception=>" + ex.getMessage());
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(TAG, "Exception::::" + error.getMessage());
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // A null intent carries no extras, so there is nothing to read.
            if (data == null) {
                return;
            }
            Log.e("MAP RESULT****", "OK");
            if (requestCode == MAP_REQUEST_CODE) {
                try {
                    // Missing coordinates default to 0, so a picker result without them would
                    // place the point at 0,0.
                    double lat = data.getDoubleExtra("latitude", 0);
                    double longit = data.getDoubleExtra("longitude", 0);
                    String address = data.getStringExtra("location_address");
                    getAddress(lat, longit, address);

                } catch (Exception e) {
                    Log.e(TAG, "Error:" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Takes the address already returned by the picker and does no lookup of its own. latLng and
     * the location text are set before the map calls, so both are kept if those calls throw, for
     * example while mMap is still null before onMapReady.
     */
    private void getAddress(double Latitude, double Longitude, String address) {
        Log.e(TAG, "Longitudes:" + Latitude + "\nLatitude:" + Longitude);
        try {
            latLng = new LatLng(Latitude, Longitude);
            edt_location.setText(address);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(address);
            marker = mMap.addMarker(markerOptions);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
            mMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            Log.e("tag", "tag:" + e.getMessage());
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // MapView state must be saved into its own nested bundle. An existing bundle under the key
        // is reused; otherwise a new one is created and attached before the MapView writes into
        // it.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        mMapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Treats the toolbar up arrow the same as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Wires the toolbar and most form fields. getSupportActionBar is not null here because
     * setSupportActionBar has just been called with the toolbar.
     */
    private void initViews() {
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        et_c2 = findViewById(R.id.et_c2);
        et_c3 = findViewById(R.id.et_c3);
        et_c4 = findViewById(R.id.et_c4);
        et_c5 = findViewById(R.id.et_c5);
        employLinearLayout = findViewById(R.id.employLinearLayout);
        sign_in =  findViewById(R.id.sign_in);
        phone =  findViewById(R.id.phone);
        limit =  findViewById(R.id.loan);
        firstname = findViewById(R.id.firstname);
        lastname =  findViewById(R.id.lastname);
        idno =  findViewById(R.id.idno);
        email =  findViewById(R.id.email);
        occupation =  findViewById(R.id.occupation);
        edt_company =  findViewById(R.id.edt_company);
        edt_year =  findViewById(R.id.edt_year);
        edt_gross =  findViewById(R.id.edt_gross);
        edt_net =  findViewById(R.id.edt_net);
    }


    @Override
    public void onClick(View v) {
        // Submit handler. The checks run in a fixed order and stop at the first failure, which
        // gets an inline error and focus, or a toast or dialog. No request is sent until every
        // check passes.
        switch (v.getId()) {
            case R.id.sign_in:
                // Photos removed from the slots are deleted from storage, so they are not sent.
                photosArrayList.retainAll(photosAdapter.photos);
                // Length is counted in characters, so only an entry of exactly 12 characters
                // passes; an 11- or 13-character entry is rejected here.
                if (phone.getText().toString().isEmpty()) {
                    phone.setError("Enter Phone Number");
                    phone.requestFocus();
                } else if (phone.getText().toString().length() != 12) {
                    phone.setError("Enter valid Phone Number");
                    phone.requestFocus();
                } else if (firstname.getText().toString().isEmpty()) {
                    firstname.setError("Enter First Name");
                    firstname.requestFocus();
                } else if (lastname.getText().toString().isEmpty()) {
                    lastname.setError("Enter Last Name");
                    lastname.requestFocus();
                } else if (idno.getText().toString().isEmpty()) {
                    idno.setError("Enter idno");
                    idno.requestFocus();
                } else if (email.getText().toString().isEmpty()) {
                    email.setError("Enter email");
                    email.requestFocus();
                } else if (opinion.getText().toString().isEmpty()) {
                    opinion.setError("Enter Brief Opinion");
                    opinion.requestFocus();
                } else if (platform.equalsIgnoreCase("")) {
                    Toast.makeText(DataActivity.this, "Select Platform", Toast.LENGTH_SHORT).show();
                } else if (occupation.getText().toString().isEmpty()) {
                    occupation.setError("Enter occupation");
                    occupation.requestFocus();
                } else if (et_g1.getText().toString().isEmpty()) {
                    et_g1.setError("Enter Full Name");
                    et_g1.requestFocus();
                } else if (et_g2.getText().toString().isEmpty()) {
                    et_g2.setError("Enter Phone number");
                    et_g2.requestFocus();
                } else if (et_g2.getText().toString().length() != 12) {
                    et_g2.setError("Enter valid Phone number (2547)");
                    et_g2.requestFocus();
                } else if (et_g3.getText().toString().isEmpty()) {
                    et_g3.setError("Enter Email Address");
                    et_g3.requestFocus();
                } else if (et_c2.getText().toString().isEmpty()) {
                    et_c2.setError("Enter Full Name");
                    et_c2.requestFocus();
                } else if (et_c3.getText().toString().isEmpty()) {
                    et_c3.setError("Enter Phone Number");
                    et_c3.requestFocus();
                } else if (et_c4.getText().toString().isEmpty()) {
                    et_c4.setError("Enter Full Name");
                    et_c4.requestFocus();
                } else if (et_c5.getText().toString().isEmpty()) {
                    et_c5.setError("Enter Phone Number");
                    et_c5.requestFocus();
                } else {
                    // The employment fields are read and checked only when yes is checked.
                    // isemployed and the four values are assigned before these checks, so they are
                    // already changed even when a check fails.
                    if (radioButtonYes.isChecked()) {
                        isemployed = "1";
                        company = edt_company.getText().toString();
                        year = edt_year.getText().toString();
                        gross = edt_gross.getText().toString();
                        netsalary = edt_net.getText().toString();
                        if (company.isEmpty()) {
                            edt_company.setError("Enter Company");
                            edt_company.requestFocus();
                            return;
                        }
                        if (year.isEmpty()) {
                            edt_year.setError("Enter Employment Year");
                            edt_year.requestFocus();
                            return;
                        }
                        if (gross.isEmpty()) {
                            edt_gross.setError("Enter Gross Salary");
                            edt_gross.requestFocus();
                            return;
                        }
                        if (netsalary.isEmpty()) {
                            edt_net.setError("Enter Net Salary");
                            edt_net.requestFocus();
                            return;
                        }
                    } else {
                        // When yes is not checked, whether no is checked or neither button is, all
                        // four values become the placeholder N/A.
                        isemployed = "0";
                        company = "N/A";
                        year = "N/A";
                        gross = "N/A";
                        netsalary = "N/A";
                    }

                    // A location must come back from the picker before the remaining checks run.
                    // The dialog only prompts; the user then taps the map to open the picker.
                    if(latLng == null){
                        AlertDialog  alertDialog = new AlertDialog.Builder(this).setTitle("Map location").setMessage("Click on the map to select the precise location.").setPositiveButton("OK", null).create();
                        alertDialog.show();

                        // getButton only returns the button once the dialog has been shown, so the
                        // width change must come after show. It stretches the OK button across the
                        // dialog.
                        Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        ViewGroup.LayoutParams Params = btnOk.getLayoutParams();
                        Params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        btnOk.setLayoutParams(Params);

                        return;
                    }

                    // Runs only once latLng is set, so the Coordinates value is never built from a
                    // null point.
                    coordinates = latLng.latitude + "," + latLng.longitude;
                    if (edt_location.getText().toString().isEmpty()) {
                        edt_location.setError("Enter Location");
                        edt_location.requestFocus();
                    } else if (edt_description.getText().toString().isEmpty()) {
                        edt_description.setError("Enter Description");
                        edt_description.requestFocus();
                    } else if (limit.getText().toString().isEmpty()) {
                        limit.setError("Enter Limit");
                        limit.requestFocus();
                    } else if (photosArrayList.size() <= 0) {

                        AlertDialog  alertDialog = new AlertDialog.Builder(this).setTitle("Photos").setMessage("Click to take  a photo").setPositiveButton("OK", null).create();
                        alertDialog.show();

                        Button btnOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        ViewGroup.LayoutParams Params = btnOk.getLayoutParams();
                        Params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        btnOk.setLayoutParams(Params);

                    } else {
                        // Each nested map is flattened into one string value: Gson turns it into a
                        // JSON object string, so Guarantors carries all three guarantor keys and
                        // NextOfKin all four next-of-kin keys.
                        guarantor = new HashMap<>();
                        guarantor.put("guarantorname", et_g1.getText().toString());
                        guarantor.put("guarantorphone", et_g2.getText().toString());
                        guarantor.put("guarantoremail", et_g3.getText().toString());
                        nextkin = new HashMap<>();
                        nextkin.put("nextofkinonename", et_c2.getText().toString());
                        nextkin.put("nextofkinonephone", et_c3.getText().toString());
                        nextkin.put("nextofkintwoname", et_c4.getText().toString());
                        nextkin.put("nextofkintwophone", et_c5.getText().toString());
                        params = new HashMap<>();
                        params.put("EmailAddress", email.getText().toString());
                        params.put("Phone", phone.getText().toString());
                        params.put("FirstName", firstname.getText().toString());
                        params.put("LastName", lastname.getText().toString());
                        params.put("IdNumber", idno.getText().toString());
                        params.put("InviteCode", RealmUtils.getCode());
                        params.put("Platform", platform);
                        params.put("Occupation", occupation.getText().toString());
                        params.put("Employed", isemployed);
                        params.put("CompanyName", company);
                        params.put("EmpYear", year);
                        params.put("Coordinates", coordinates);
                        params.put("GrossSalary", gross);
                        params.put("NetSalary", netsalary);
                        // Photo carries the URL list as a JSON array string, so two uploads give a
                        // two-element array of their URL strings.
                        params.put("Photo", new Gson().toJson(photosArrayList));
                        params.put("Comment", opinion.getText().toString());
                        params.put("Location", edt_location.getText().toString());
                        params.put("LocationDescription", edt_description.getText().toString());
                        params.put("LoanLimit", limit.getText().toString());
                        // Every new record is sent with status Pending and the fixed client value
                        // from Fixed.
                        params.put("Status", "Pending");
                        params.put("Client", Fixed.BASE_CLIENT);
                        params.put("Assist", "19");
                        params.put("Guarantors", new Gson().toJson(guarantor));
                        params.put("NextOfKin", new Gson().toJson(nextkin));
                        // With no base URL, nothing is sent and no message is shown. Otherwise the
                        // button is hidden before the request so it cannot be pressed again while
                        // the request is waiting.
                        if (base_url != null) {
                            sign_in.setVisibility(View.GONE);
                            completeProcess(params);
                        }

                    }
                }
                break;
        }
    }

    /**
     * Sends the map as a POST to base_url plus API.DATA_URL through the repository singleton,
     * passing the activity as the last argument. The listener gets a response body, an error
     * string, or both. The button hidden during the request comes back on any response.
     */
    private void completeProcess(Map<String, String> params) {
        sign_in.setVisibility(View.GONE);
        apiRepository.request(params, Request.Method.POST, base_url + API.DATA_URL, new ApiListener() {
            @Override
            public void onResponse(String result, String err) {
                sign_in.setVisibility(View.VISIBLE);
                // Counts as a success only when there is a body and no error. The reply must hold
                // Success, Code and message as keys. getString throws JSONException when one is
                // missing, which leads to the generic toast; Success is read only for that check.
                if (err == null && result != null) {
                    try {
                        DataActivity.this.result = new JSONObject(result);
                        DataActivity.this.result.getString("Success");
                        String Code = DataActivity.this.result.getString("Code");
                        String message = DataActivity.this.result.getString("message");
                        // Only the code 200 counts as success. Any other code shows the server's
                        // message as a toast and leaves the form open, so it can be sent again.
                        if (Code.equalsIgnoreCase("200")) {
                            // The success dialog cannot be closed with back or a tap outside, so
                            // OK, which finishes the activity, is the only way out.
                            AlertDialog alertDialog = new AlertDialog.Builder(DataActivity.this).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setMessage("The data was successfully submitted. The client has received an SMS").setTitle("Success").setCancelable(false).create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                            // The width is changed on the layout params after show, when the
                            // button exists.
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            Toast.makeText(DataActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(DataActivity.this, "Error Encountered", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A network or server error, or an empty body, shows a toast and passes the
                    // error text to App.sendResponse.
                    Toast.makeText(DataActivity.this, "Experienced problems submitting data", Toast.LENGTH_SHORT).show();
                    App.sendResponse(DataActivity.this, err);
                }
            }
        }, this);
    }

    /**
     * Each lifecycle override from here forwards the call to the MapView, which needs it to run
     * its map. onPause and onDestroy forward before calling super; the others forward after.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();

    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();

    }

    /**
     * Runs once the map is ready. It puts a marker on the default point, keeps the map in mMap for
     * getAddress and centres the view there. moveCamera after animateCamera sets the position at
     * once.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        //        setup type of map: NORMAL, SATELLITE, TERRAIN, HYBRID, NONE
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        MarkerOptions markerOptions = new MarkerOptions().position(NAIROBI).title("Nairobi");
        marker = googleMap.addMarker(markerOptions);
        mMap = googleMap;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(NAIROBI);
        mMap.animateCamera(cameraUpdate);
        mMap.moveCamera(cameraUpdate);
        // A tap anywhere opens the picker. The tapped point itself is not used; the picker's
        // result is.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                goToMap();
            }
        });
    }

    /**
     * Builds the picker screen starting at the default point, using the maps key string resource
     * for geolocation. Street, city, zip, satellite view and voice search are hidden.
     * shouldReturnOkOnBackPressed makes back also return RESULT_OK, so onActivityResult reads
     * whatever point is chosen at that moment.
     */
    private void goToMap() {
        LocationPickerActivity.Builder builder = new LocationPickerActivity.Builder()
                // Opens the location picker at this initial location (Nairobi)
                .withLocation(NAIROBI)
                .withGeolocApiKey(getString(R.string.google_maps_key))
                .withDefaultLocaleSearchZone()
                .shouldReturnOkOnBackPressed()
                .withStreetHidden()
                .withCityHidden()
                .withZipCodeHidden()
                .withSatelliteViewHidden()
                .withGoogleTimeZoneEnabled()
                .withVoiceSearchHidden();
        intent = builder.build(this);
        startActivityForResult(intent, MAP_REQUEST_CODE);
    }

    /**
     * Maps the selected label to the code sent as Platform, ignoring case: Select gives empty, App
     * User gives 0 and USSD gives 1. Any other label leaves the previous value. The label is read
     * from the spinner rather than from the position argument, which hides the slot field of the
     * same name.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(spn_platform.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            platform = "";
        }
        if(spn_platform.getSelectedItem().toString().equalsIgnoreCase("App User")) {
            platform = "0";
        }
        if(spn_platform.getSelectedItem().toString().equalsIgnoreCase("USSD")) {
            platform = "1";
        }
    }

    /**
     * No selection is treated as no platform, which blocks submission.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        platform = "";
    }

}
