/*
 * Sends form-encoded HTTP requests through one shared Volley queue and reports each outcome to an
 * ApiListener, as (body, null) on success or (null, error body) on failure. Callers get the single
 * instance from getInstance and call request(), which adds a bearer Authorization header built
 * from the stored access token, or requestToken(), which sends no such header and waits up to 7.5
 * seconds per attempt. Both methods overwrite the shared stringRequest field, build the queue
 * lazily from the first calling Activity, and clear its cache before each send.
 * cancelPendingRequests works on that same queue once it exists.
 */
package com.tormetra.elishammahtp.repo;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tormetra.elishammahtp.App;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ApiRepository {

    private static final String TAG = ApiRepository.class.getSimpleName();
    /**
     * Holds only the most recently built request; each call to request() or requestToken()
     * replaces it.
     */
    StringRequest stringRequest;
    /**
     * Stays null until the first request() or requestToken() call, so cancelling before then does
     * nothing.
     */
    RequestQueue requestQueue;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ApiRepository apiRepository;
    private static Executor executor;

    private ApiRepository(){}

    /**
     * Builds the instance and its three-thread executor together, once, on the first call.
     */
    public static ApiRepository getInstance(){
        if (apiRepository == null){
            apiRepository = new ApiRepository();

            executor = Executors.newFixedThreadPool(3);
        }
        return apiRepository;
    }

    /**
     * Cancels on the one queue that request() and requestToken() share.
     */
    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Builds a StringRequest whose body comes from param and whose header carries the current
     * access token, then queues it. On failure the listener is called before App.postError, so the
     * caller sees the result first.
     */
    public void request(Map<String, String> param,int method, String url, final ApiListener listener, Activity activity){

        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null error argument is what callers test to tell success from failure.
                listener.onResponse(response, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: volley error is: "+error.getMessage());
                String responsebody= "";
                NetworkResponse networkResponse = error.networkResponse;
                // Failures that bring no response, such as a timeout, leave networkResponse null,
                // so the listener still gets an empty, non-null error string.
                if (networkResponse != null && networkResponse.data != null){
                    responsebody = new String(networkResponse.data);
                    Log.e(TAG, responsebody);
                }

                // The error argument is never null on this path, even when the server sent no
                // body.
                listener.onResponse(null, responsebody);
                App.postError(activity, error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley turns this map into the form-encoded body for methods that carry one,
                // such as POST.
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Headers are read when Volley performs the request, so the token used is the one
                // stored at send time, not at queue time.
                headers.put("Authorization", "Bearer " + RealmUtils.getAccessToken());
                return headers;
            }
        };
        // One queue, built on the first call, serves every later call.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        // Clearing the whole cache and disabling caching on this request keep a stored reply from
        // being returned in place of a fresh one.
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);

        requestQueue.add(stringRequest);
    }

    /**
     * Same flow and callback contract as request(), but without the Authorization header, for
     * calls made before a token is available.
     */
    public void requestToken(Map<String, String> param, int method, String url, final ApiListener listener, Activity activity){

        stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: volley error is: "+error.getMessage());
                String responsebody= "";
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null){
                    responsebody = new String(networkResponse.data);
                    Log.e(TAG, responsebody);
                }

                listener.onResponse(null, responsebody);
                App.postError(activity, error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return param;
            }

        };
        // Shares the queue with request(), so whichever method runs first decides which Activity
        // builds it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        requestQueue.getCache().clear();
        stringRequest.setShouldCache(false);

        //create a timeout for 7.5 seconds and then retry
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(7500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
