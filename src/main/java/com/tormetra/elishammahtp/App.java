/*
 * Starts the application: it turns on crash reporting, sets the default Realm database, stores the
 * app name and sends a GET request whose JSON reply gives the base URL passed to
 * RealmUtils.setupApp. Static helpers then record Volley errors in Crashlytics, show long toasts
 * with larger text, and POST error messages to the logs endpoint. The request queue, current
 * request and form params are static fields shared by launchApp and sendResponse. sendResponse
 * needs the queue that launchApp creates, so it only works after onCreate has run.
 */
package com.tormetra.elishammahtp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.utility.RealmUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
    private static String TAG = "App";

    private Context context;

    /**
     * Created once in launchApp and reused by sendResponse; stringRequest and params hold only the
     * most recently built request and its form fields.
     */
    private static RequestQueue requestQueue;
    private static StringRequest stringRequest;
    private static Map<String, String> params;

    /**
     * Stays null until onCreate runs, and both postError overloads dereference it.
     */
    static FirebaseCrashlytics firebaseCrashlytics;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        firebaseCrashlytics = FirebaseCrashlytics.getInstance();

        // Realm.init must run before the configuration is built and set as the default. With
        // deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of migrating
        // it.
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("com.tormetra.zawaditp")
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);

        // Must come before launchApp, which reads the name back through RealmUtils.getAppName for
        // the "app" param.
        RealmUtils.setAppName(getString(R.string.app_name));

        launchApp();

    }

    public static void postError(Activity activity, VolleyError error){
        // Records the error as a non-fatal event in Crashlytics.
        firebaseCrashlytics.recordException(error);

    }
    public static void postError(VolleyError error){
        firebaseCrashlytics.recordException(error);
    }

    private void launchApp() {
        params = new HashMap<>();
        params.put("app", RealmUtils.getAppName());

        String link = getString(R.string.tp_sacco);
        String sacco = getString(R.string.sacco_tp);
        // The URL and the bearer token both come from string resources.
        stringRequest = new StringRequest(Request.Method.GET, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the response contains the rest url
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String api_link = jsonObject.getString("tp_live_url");

                        RealmUtils.setupApp(api_link + "ThirdParty/");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // networkResponse is null when no HTTP reply arrived, for example on a timeout or
                // with no connection. In that case only the stack trace is printed.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String err = new String(networkResponse.data);
                    Log.e(TAG, err);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers are built fresh on each call.
                Map<String,String> headers = new HashMap<>();
                headers.put("Accept","application/vnd.heroku+json; version=3");

                headers.put("Authorization","Bearer "+sacco);
                return headers;
            }
        };
        // Clearing the cache and turning caching off make each launch fetch the URL from the
        // network.
        requestQueue = Volley.newRequestQueue (context);
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        requestQueue.add (stringRequest);
    }

    public static String getGreeting() {
        return "Good Morning";
    }

    public static void showToast(Context context, String msg){
        Toast toastErr = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        ViewGroup toastLayout = (ViewGroup) toastErr.getView();

        // Text toasts have no view for apps targeting Android 11 or newer; they keep the
        // system's size.
        if (toastLayout != null) {
            // Assumes the legacy toast layout's first child is its TextView. setTextSize(float) is
            // in scaled pixels.
            TextView textView = (TextView) toastLayout.getChildAt(0);
            textView.setTextSize(16);
        }

        toastErr.show();
    }

    public static void showToast(Activity activity, int msg){
        // Same as the String overload, but the message is a string resource id resolved through
        // the activity.
        Toast toastErr = Toast.makeText(activity, activity.getString(msg), Toast.LENGTH_LONG);
        ViewGroup toastLayout = (ViewGroup) toastErr.getView();

        if (toastLayout != null) {
            TextView textView = (TextView) toastLayout.getChildAt(0);
            textView.setTextSize(16);
        }

        toastErr.show();
    }

    public static void sendResponse(Activity activity, String msg){
        // Sends msg as the "error" form field together with the app name. The server's reply is
        // only logged.
        params = new HashMap<>();
        params.put("app", RealmUtils.getAppName());
        params.put("error", msg);

        stringRequest = new StringRequest(Request.Method.POST, API.LOGS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "onResponse: "+response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: volley error is: "+error.getMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Reuses the queue that launchApp started when the app did.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);
        requestQueue.add (stringRequest);
    }
}
