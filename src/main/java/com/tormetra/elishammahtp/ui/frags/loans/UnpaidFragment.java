/*
 * Fetches the user's unpaid loans with a POST that carries the stored invite code and client, then
 * lists them 25 at a time. onCreateView wires the views, starts the request and makes a tapped row
 * open ViewLoanActivity with that Loans object. The response callback replaces loansArrayList,
 * builds an ApprovedAdapter over its first 25 entries and enables the bottom pull when more loans
 * remain. Each bottom pull in onRefresh hands the adapter the next slice after a two-second delay,
 * and nextPosition records where the shown rows end. The swipe layout's spinner serves as the
 * loading indicator.
 */
package com.tormetra.elishammahtp.ui.frags.loans;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tormetra.elishammahtp.App;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.adapters.ApprovedAdapter;
import com.tormetra.elishammahtp.adapters.RecyclerItemClickListener;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.models.Loans;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.ui.ViewLoanActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpaidFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = ApprovedFragment.class.getSimpleName();
    private ApiRepository apiRepository;
    private SwipyRefreshLayout swipeRefreshLayout;
    private String response;
    private RecyclerView recyclerView;
    /**
     * The full parsed response. The adapter holds only a leading part of it, and row positions
     * index into it.
     */
    private ArrayList<Loans> loansArrayList;
    private LinearLayoutManager linearLayoutManager;
    private ApprovedAdapter approvedAdapter;
    private RelativeLayout rl_empty;
    private String base_url;
    private View view;
    /**
     * Index in loansArrayList of the first loan not yet passed to the adapter. It stays -1 until a
     * response has more than 25 loans, and the bottom pull stays disabled until then.
     */
    private int nextPosition = -1;
    private String mParam1;
    private String mParam2;

    public UnpaidFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the fragment's arguments so they survive recreation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static UnpaidFragment newInstance(String param1, String param2) {
        UnpaidFragment fragment = new UnpaidFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_unpaid, container, false);
        loansArrayList = new ArrayList<>();
        apiRepository = ApiRepository.getInstance();
        base_url = RealmUtils.getBase();
        // initViews must run before loadAllData, because completeProcess calls showDialog on
        // swipeRefreshLayout straight away.
        initViews(view);
        loadAllData();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used as an index into the full list. This lines up with the adapter
                // rows because the adapter starts with the list's first entries, and later pulls
                // pass it the following slices in list order.
                Loans loans = loansArrayList.get(position);
                Intent intent=new Intent(getContext(), ViewLoanActivity.class);
                intent.putExtra("model",loans);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        return view;
    }

    /**
     * Reuses the pull layout's refresh spinner as a busy indicator for the request and for delayed
     * page loads.
     */
    public void showDialog() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void dismissDialog() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Sends the request only when a base URL is stored; with none, the screen stays empty and no
     * spinner appears.
     */
    private void loadAllData() {
        Map<String, String> map = new HashMap<>();
        map.put("InviteCode", RealmUtils.getCode());
        map.put("Client", Fixed.BASE_CLIENT);
        if (base_url != null) {
            completeProcess(map);
        }
    }

    private void completeProcess(Map<String, String> map) {
        showDialog();
        apiRepository.request(map, Request.Method.POST, base_url + API.UNPAID_LOANS_URL, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
                dismissDialog();
                // After the user has left the screen there is nothing to show the answer on.
                if (getContext() == null) return;
                if (error == null && response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "Loans" key throws JSONException, which shows an error toast
                        // below.
                        String loansJson = jsonObject.getString("Loans");
                        // The Loans value is compared as raw text, so only a literal empty array
                        // shows the empty view. That branch leaves the list and the adapter as
                        // they were.
                        if (loansJson.equalsIgnoreCase("[]")) {
                            rl_empty.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                loansArrayList.clear();
                                rl_empty.setVisibility(View.GONE);
                                Type type = new TypeToken<List<Loans>>() {
                                }.getType();
                                // loansArrayList now points at the new list from Gson, so row taps
                                // and later pulls read this response.
                                loansArrayList = new Gson().fromJson(loansJson, type);
                                boolean swipeRefresh=false;
                                // Example: 60 loans gives an adapter over a copy of entries 0-24,
                                // sets nextPosition to 25 and enables the bottom pull. Exactly 25
                                // loans takes the else branch, shows all of them and keeps pulling
                                // off.
                                if (loansArrayList.size()>25){
                                    approvedAdapter = new ApprovedAdapter(getContext(), new ArrayList<>(loansArrayList.subList(0,25)),Fixed.APPROVED,true);
                                    nextPosition=25;
                                    swipeRefresh=true;
                                }else{
                                    approvedAdapter = new ApprovedAdapter(getContext(), loansArrayList,Fixed.APPROVED,true);
                                }
                                linearLayoutManager = new LinearLayoutManager(getContext());
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setAdapter(approvedAdapter);
                                if (swipeRefresh){
                                    swipeRefreshLayout.setEnabled(true);
                                }else{
                                    swipeRefreshLayout.setEnabled(false);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "Exception::::" + e.getMessage());
                                App.showToast(getContext(), "An error has occurred retrieving your Loans.Please try again later.");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Error Encountered", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), "Request failed, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, getActivity());
    }

    /**
     * Looks up the three views and leaves the bottom pull disabled until a response with more than
     * 25 loans turns it on.
     */
    private void initViews(View view) {
        rl_empty = view.findViewById(R.id.rl_empty);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.e(TAG, "onRefresh: Position is " + nextPosition + " loansArrayList size is " + loansArrayList.size());
        if (direction== SwipyRefreshLayoutDirection.BOTTOM){
            showDialog();
            //refresh it here
            if (nextPosition<loansArrayList.size()){
                // sub is a view backed by loansArrayList, and the delayed runnables read it later.
                List<Loans> sub=loansArrayList.subList(nextPosition,loansArrayList.size());
                if (sub.size() > 25) {
                    // nextPosition advances now, before the delayed add runs, so the log line
                    // below already shows the new value.
                    nextPosition=nextPosition+25;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            approvedAdapter.addItems(sub.subList(0,25));
                            swipeRefreshLayout.setEnabled(true);
                            dismissDialog();
                        }
                    }, 2000);
                }else{
                    // The last slice of 25 or fewer loans is added whole and pulling is turned
                    // off, since nothing is left to load.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            approvedAdapter.addItems(sub);
                            swipeRefreshLayout.setEnabled(false);
                            dismissDialog();
                        }
                    }, 2000);
                }
                Log.e(TAG, "new position is " + nextPosition);
            }
        }
    }
}
