/*
 * Loads a loan list with one POST to the base URL plus the endpoint, carrying the invite code and
 * client value, and shows it in a RecyclerView through ApprovedAdapter. The whole answer is parsed
 * into loansArrayList, but only the first 25 rows reach the adapter at first. Later rows are
 * appended 25 at a time when the user pulls up from the bottom, and nextPosition marks the first
 * row not yet shown. The swipe layout serves as both the loading spinner and the paging trigger,
 * and it stays enabled only while rows remain.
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
import com.tormetra.elishammahtp.ui.ApproveLoanActivity;
import com.tormetra.elishammahtp.ui.ViewLoanActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the loan list of the endpoint passed to newInstance: the approved (disbursed) loans, and
 * the pending and good loans too. A tap on a pending loan opens ApproveLoanActivity, any other loan
 * opens ViewLoanActivity.
 */
public class ApprovedFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    private static final String ARG_ENDPOINT = "endpoint";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = ApprovedFragment.class.getSimpleName();
    private ApiRepository apiRepository;
    private SwipyRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ArrayList<Loans> loansArrayList;
    private ApprovedAdapter approvedAdapter;
    private RelativeLayout rl_empty;
    private String base_url;
    private View view;
    /**
     * Index of the first loan not yet handed to the adapter. It stays -1 when the whole list fits
     * in one page, and then refresh is disabled so onRefresh never reads it.
     */
    private int nextPosition = -1;
    private String endpoint;
    private String mParam2;

    public ApprovedFragment() {
        // Required empty public constructor
    }

    public static ApprovedFragment newInstance(String endpoint, String param2) {
        ApprovedFragment fragment = new ApprovedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ENDPOINT, endpoint);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            endpoint = getArguments().getString(ARG_ENDPOINT);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the unpaid screen's layout, which must provide rl_empty, swipeRefreshLayout and
        // recyclerView.
        view = inflater.inflate(R.layout.fragment_unpaid, container, false);
        loansArrayList = new ArrayList<>();
        apiRepository = ApiRepository.getInstance();
        // If no base URL has been stored yet, loadAllData sends nothing and the screen shows no
        // rows and no message.
        base_url = RealmUtils.getBase();
        initViews(view);
        loadAllData();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Pages are handed to the adapter in list order from index 0, so a row's position
                // is also its index in loansArrayList.
                Loans loans = loansArrayList.get(position);
                // The endpoint is compared by equals with the URL constant, so the approval screen
                // opens only when newInstance got exactly PENDING_LOANS_URL.
                Intent intent = new Intent(getContext(), endpoint.equals(API.PENDING_LOANS_URL)
                        ? ApproveLoanActivity.class : ViewLoanActivity.class);
                // The loan travels as an intent extra, so Loans must be Serializable or
                // Parcelable.
                intent.putExtra("model", loans);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        return view;
    }

    /**
     * The swipe layout's spinner doubles as the progress indicator, both for the network load and
     * for paging.
     */
    public void showDialog() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void dismissDialog() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void loadAllData() {
        Map<String, String> map = new HashMap<>();
        // The POST body carries the stored invite code and the fixed client value.
        map.put("InviteCode", RealmUtils.getCode());
        map.put("Client", Fixed.BASE_CLIENT);
        if (base_url != null) {
            completeProcess(map);
        }
    }

    private void completeProcess(Map<String, String> map) {
        showDialog();
        apiRepository.request(map, Request.Method.POST, base_url + endpoint, new ApiListener() {
            @Override
            public void onResponse(String response, String error) {
                // Dismissed first so that the spinner stops on every path, including when the
                // fragment has already gone.
                dismissDialog();
                // After the user has left the screen there is nothing to show the answer on.
                if (getContext() == null) return;
                if (error == null && response != null) {
                    try {
                        String loansJson = new JSONObject(response).getString("Loans");
                        // getString returns the array's JSON text, so an empty array arrives as
                        // "[]" and shows the empty view without parsing.
                        if (loansJson.equalsIgnoreCase("[]")) {
                            rl_empty.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                rl_empty.setVisibility(View.GONE);
                                Type type = new TypeToken<List<Loans>>() {
                                }.getType();
                                loansArrayList = new Gson().fromJson(loansJson, type);
                                // First page of 25; the adapter gets a copy so later pages do not
                                // grow loansArrayList.
                                boolean swipeRefresh = loansArrayList.size() > 25;
                                // Refresh is enabled only in this case. For example, with 60 loans
                                // rows 0 to 24 are shown and nextPosition becomes 25.
                                if (swipeRefresh) {
                                    approvedAdapter = new ApprovedAdapter(getContext(), new ArrayList<>(loansArrayList.subList(0, 25)), Fixed.APPROVED, true);
                                    nextPosition = 25;
                                } else {
                                    // With 25 loans or fewer, the adapter shares loansArrayList
                                    // itself and paging stays off.
                                    approvedAdapter = new ApprovedAdapter(getContext(), loansArrayList, Fixed.APPROVED, true);
                                }
                                // The layout manager and adapter are set again on each successful
                                // load.
                                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setAdapter(approvedAdapter);
                                swipeRefreshLayout.setEnabled(swipeRefresh);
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
                    // Reached on any error, or when the response is null.
                    Toast.makeText(getContext(), "Request failed, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, getActivity());
    }

    private void initViews(View view) {
        rl_empty = view.findViewById(R.id.rl_empty);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Disabled until a load yields more than 25 rows, so pulls do nothing before then.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Each bottom pull appends the next page of at most 25 rows.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM && nextPosition < loansArrayList.size()) {
            showDialog();
            // For example, with 60 loans and nextPosition 25, sub holds 35 rows, more is true,
            // page is rows 25 to 49 and nextPosition becomes 50. The next pull takes the last 10
            // rows, more is false and the layout is switched off.
            List<Loans> sub = loansArrayList.subList(nextPosition, loansArrayList.size());
            final boolean more = sub.size() > 25;
            final List<Loans> page = more ? sub.subList(0, 25) : sub;
            nextPosition = nextPosition + page.size();
            // page is a view onto loansArrayList. It is appended after two seconds, and the
            // spinner shows meanwhile.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    approvedAdapter.addItems(page);
                    // Paging stays enabled only if rows remain beyond this page.
                    swipeRefreshLayout.setEnabled(more);
                    dismissDialog();
                }
            }, 2000);
        }
    }
}
