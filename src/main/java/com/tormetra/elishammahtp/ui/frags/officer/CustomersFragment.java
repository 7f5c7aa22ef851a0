/*
 * Fetches the officer's member list with a POST that carries the stored code and client, then
 * shows it in a RecyclerView. Tapping a row opens ApproveCustomerActivity with the chosen
 * Customers object. onCreateView finds the views, registers this fragment for pulls and starts the
 * request, all inside a try that logs any exception and still returns the view. The response
 * callback parses the Customers array, hands the adapter at most its first 25 entries and enables
 * pulling only when more exist. A pull loads nothing; onRefresh only stops the spinner.
 */
package com.tormetra.elishammahtp.ui.frags.officer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.tormetra.elishammahtp.ui.frags.LoanTypesFragment;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = LoanTypesFragment.class.getSimpleName();
    public static String IS_LOAN = " is loan";
    /**
     * The list that the click handler indexes; each successful parse replaces it.
     */
    ArrayList<Customers> customers;
    RequestQueue requestQueue;
    Context context;
    private View view;
    AlertDialog alertDialog;
    private RecyclerView recyclerView;
    private RelativeLayout rl_empty;
    private String mParam1;
    private String mParam2;
    private AdapterCustomers customersAdapter;
    private ApiRepository apiRepository;
    private String base_url;
    private boolean isLoan;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Double lastMonth;


    public CustomersFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the fragment's arguments so they survive recreation; onCreate copies
     * them back into mParam1 and mParam2.
     */
    public static CustomersFragment newInstance(String param1, String param2) {
        CustomersFragment fragment = new CustomersFragment();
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
        // Any exception during setup is only logged, and view is returned as far as setup got. It
        // is null if inflation itself threw.
        try {
            view = inflater.inflate(R.layout.fragment_customers, container, false);
            customers = new ArrayList<>();
            context = getContext();
            base_url = RealmUtils.getBase();
            rl_empty = view.findViewById(R.id.rl_empty);
            apiRepository = ApiRepository.getInstance();
            recyclerView = view.findViewById(R.id.rvHome);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            // swipeRefreshLayout must be found before getData, because completeProcess calls
            // showDialog on it at once.
            swipeRefreshLayout.setOnRefreshListener(this);

            getData();
            // position indexes customers. This matches the adapter rows because the adapter is given
            // a leading slice of that same list.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Customers customer = customers.get(position);
                    Intent intent = new Intent(getContext(), ApproveCustomerActivity.class);
                    intent.putExtra("model", customer);
                    startActivity(intent);
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onCreateView Exception::::" + e.getMessage());
        }

        return view;
    }

    /**
     * Sends nothing when no base URL is stored, so the list stays empty and no spinner is shown.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("Code", RealmUtils.getCode());
        map.put("Client", Fixed.BASE_CLIENT);
        if (base_url != null) {
            completeProcess(map);

        }
    }

    /**
     * Shows the spinner, posts the map to the members endpoint and handles the answer in the
     * callback, which stops the spinner first whatever the outcome.
     */
    private void completeProcess(Map<String, String> map) {
        showDialog();
        apiRepository.request(map, Request.Method.POST, base_url + API.MEMBERS_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
                dismissDialog();
                // After the user has left the screen there is nothing to show the answer on.
                if (getContext() == null) return;
                try {
                    if (error == null && response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing Customers key throws JSONException, which the outer catch
                        // handles with an Error Encountered toast.
                        String customersJson = jsonObject.getString("Customers");
                        try {
                            // Only the literal text [] (in any case) counts as empty. Any other
                            // value goes to Gson, and parse failures land in the inner catch
                            // below.
                            if (!customersJson.equalsIgnoreCase("[]")) {
                                Type type = new TypeToken<List<Customers>>() {
                                }.getType();
                                // customers is replaced by the parsed list, so click lookups use the
                                // latest response.
                                customers = new Gson().fromJson(customersJson, type);
                                boolean readyToRefresh = false;
                                // Example: 40 customers gives an adapter over entries 0-24 and
                                // enables pulling, while 25 or fewer are all shown with pulling
                                // disabled. subList returns a view backed by customers, not a
                                // copy.
                                if (customers.size() > 25) {
                                    customersAdapter = new AdapterCustomers(getContext(), customers.subList(0, 25));
                                    readyToRefresh = true;
                                } else {
                                    customersAdapter = new AdapterCustomers(getContext(), customers);
                                }
                                recyclerView.setAdapter(customersAdapter);
                                if (readyToRefresh) {
                                    swipeRefreshLayout.setEnabled(true);
                                } else {
                                    swipeRefreshLayout.setEnabled(false);
                                }

                            } else {
                                //no customers
                                showEmpty();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissDialog();
                            Log.e(TAG, "Exception::::" + e.getMessage());
                            App.showToast(getContext(), "An error has occurred retrieving your Members." +
                                    "Please try again later.");
                        }
                    } else {
                        dismissDialog();
                        Toast.makeText(getContext(), "Request failed, try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                    Toast.makeText(getContext(), "Error Encountered", Toast.LENGTH_SHORT).show();
                }
            }
        }, getActivity());
    }

    /**
     * Shows the empty-state panel; nothing in this file hides it again.
     */
    private void showEmpty() {
        rl_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The pull layout's spinner serves as the loading indicator for the members request.
     */
    public void showDialog() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void dismissDialog() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // No more rows are fetched here, so the pull's spinner stops at once.
        dismissDialog();
    }
}
