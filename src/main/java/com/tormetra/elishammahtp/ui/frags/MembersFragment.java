/*
 * Lists the customers ("members") fetched from the server and lets the user open any one of them
 * for approval. onCreateView sets up the views and calls getData, which posts the stored code and
 * the fixed client value to the members endpoint through ApiRepository. The answer is parsed into
 * the members list, and the adapter starts with at most 25 of those rows. The swipe-to-refresh
 * gesture is then reused as "load more": each pull appends the next batch of up to 25 rows from
 * members. A row tap opens ApproveCustomerActivity with the matching Customers object.
 */
package com.tormetra.elishammahtp.ui.frags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormetra.elishammahtp.App;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.adapters.AdapterCustomers;
import com.tormetra.elishammahtp.adapters.RecyclerItemClickListener;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.models.Customers;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.ui.ApproveCustomerActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MembersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = LoanTypesFragment.class.getSimpleName();
    public static String IS_LOAN = " is loan";
    Context context;
    AlertDialog alertDialog;
    RequestQueue requestQueue;
    /**
     * Starts as an empty list and is replaced by the parsed server list; it is the full result
     * that paging and row taps both index into.
     */
    ArrayList<Customers> members;
    private boolean isLoan;
    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    private ApiRepository apiRepository;
    private AdapterCustomers membersAdapter;
    private String base_url;
    private Double lastMonth;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index in members of the first row not yet shown; it stays -1 when the whole list fits in the
     * first page.
     */
    private int nextPosition = -1;
    private View view;
    private RelativeLayout rl_empty;

    public MembersFragment() {
    }

    public static MembersFragment newInstance(String param1, String param2) {
        MembersFragment fragment = new MembersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception during setup is only logged, and whatever view was inflated by then is
        // returned, possibly null.
        try {
            view = inflater.inflate(R.layout.fragment_members, container, false);
            members = new ArrayList<>();
            context = getContext();
            base_url = RealmUtils.getBase();
            rl_empty = view.findViewById(R.id.rl_empty);
            apiRepository = ApiRepository.getInstance();
            recyclerView = view.findViewById(R.id.rvHome);

            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(this);
            // Runs before the click listener is attached, but the result arrives later through a
            // callback, so taps can only happen once rows exist.
            getData();


            recyclerView.addOnItemTouchListener(
                    new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The position indexes the full members list. This works because the
                            // adapter rows are always a prefix of members, in the same order.
                            Customers model = members.get(position);
                            Intent intent = new Intent(getContext(), ApproveCustomerActivity.class);
                            intent.putExtra("model", model);
                            startActivity(intent);
                        }

                        @Override
                        public void onLongItemClick(View view, int position) {
                        }
                    })
            );


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onCreateView Exception::::" + e.getMessage());
        }


        return view;
    }

    /**
     * Builds the POST form parameters: the user's code read from Realm and the fixed client
     * identifier.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("Code", RealmUtils.getCode());
        params.put("Client", Fixed.BASE_CLIENT);

        // With no stored base URL no request is sent, so neither the spinner nor the empty view
        // ever appears.
        if (base_url != null) {
            completeProcess(params);
        }
    }

    private void completeProcess(Map<String, String> params) {
        // The refresh spinner serves as the progress indicator while the request runs.
        showDialog();
        apiRepository.request(params, Request.Method.POST, base_url + API.MEMBERS_URL, new ApiListener() {

            @Override
            public void onResponse(String response, String apiError) {
                // The spinner is stopped first so that every outcome below ends with it hidden.
                dismissDialog();
                // After the user has left the screen there is nothing to show the answer on.
                if (getContext() == null) return;
                if (apiError == null && response != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // The "Customers" field holds a JSON array, read here as raw text so that
                        // Gson can parse it; if the key is missing this throws JSONException,
                        // which is handled by the outer catch.
                        String membersJson = jsonObject.getString("Customers");
                        try {
                            // An empty array is detected by its text alone and shows the
                            // empty-state view instead of an adapter.
                            if (!membersJson.equalsIgnoreCase("[]")) {
                                Type listType = new TypeToken<List<Customers>>() {
                                }.getType();
                                members = new Gson().fromJson(membersJson, listType);
                                boolean hasNext = false;
                                // Example: with 60 members the adapter gets rows 0 to 24,
                                // nextPosition becomes 25 and pulling is enabled; with exactly 25
                                // the else branch shows all of them and pulling is disabled.
                                if (members.size() > 25) {
                                    //not all will be shown initially
                                    hasNext = true;
                                    // The adapter gets a copy of the first 25, so rows added later
                                    // go into that copy and members itself is not changed.
                                    membersAdapter = new AdapterCustomers(getContext(), new ArrayList<>(members.subList(0, 25)));
                                    nextPosition = 25;
                                } else {
                                    //all will be shown initially
                                    membersAdapter = new AdapterCustomers(getContext(), members);
                                }
                                recyclerView.setAdapter(membersAdapter);
                                if (hasNext) {
                                    //enable pulling to load more.
                                    swipeRefreshLayout.setEnabled(true);
                                } else {
                                    //nothing more to load.
                                    swipeRefreshLayout.setEnabled(false);
                                }
                            } else {
                                // Nothing in this class hides the empty view again once it is
                                // shown.
                                showEmpty();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissDialog();
                            Log.e(TAG, "Exception::::" + e.getMessage());
                            App.showToast(getContext(), "An error has occurred retrieving your Members.Please try again later.");
                        }


                    } catch (JSONException e) {
                        // Reached when the response is not valid JSON or has no "Customers" key;
                        // Gson parse errors are caught by the inner catch instead.
                        e.printStackTrace();
                        dismissDialog();
                        Toast.makeText(getContext(), "Error Encountered", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Covers both a reported API error and a null response body.
                    dismissDialog();
                    Toast.makeText(getContext(), "Request failed, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, getActivity());

    }


    private void showEmpty() {
        rl_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Despite the name no dialog is involved; only the swipe layout's spinner is toggled.
     */
    public void showDialog() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void dismissDialog() {
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Only active while rows remain, and swiping is only enabled in that case. Trace with 60
     * members: the first pull sees 35 remaining, moves nextPosition to 50 and appends rows 25 to
     * 49; the second pull sees 10 remaining, appends them and disables swiping.
     */
    @Override
    public void onRefresh() {
        if (nextPosition < members.size()) {
            swipeRefreshLayout.setRefreshing(true);
            // A view over the unshown tail of members, taken now but read inside the delayed
            // runnable.
            List<Customers> sub = members.subList(nextPosition, members.size());
            //load the next batch of 25, or the rest if fewer remain
            if (sub.size() > 25) {
                // Advanced right away, before the delayed append, so the log below already prints
                // the new value.
                nextPosition += 25;
                // The append is delayed by 2000 ms on the current thread's looper, keeping the
                // spinner visible meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        membersAdapter.addItems(sub.subList(0, 25));
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

            } else {
                //this will be the final loop
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        membersAdapter.addItems(sub);
                        swipeRefreshLayout.setRefreshing(false);
                        // nextPosition is not advanced in this branch; turning off the gesture is
                        // what keeps onRefresh from being called by a further pull.
                        swipeRefreshLayout.setEnabled(false);
                    }
                }, 2000);
            }

            Log.e(TAG, "new position is " + nextPosition);
        }
    }
}
