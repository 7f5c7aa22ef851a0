/*
 * Lists loan types fetched from the server and pages them into a RecyclerView 25 rows at a time as
 * the user pulls up from the bottom. getData builds a POST body from the stored code and the fixed
 * client, and completeProcess sends it through ApiRepository. The reply's LoanTypes array is
 * parsed with Gson into loanTypes, which holds the full list while the adapter receives only the
 * first page. Each bottom pull in onRefresh appends the next slice after a two-second delay, using
 * nextPosition to track progress. Tapping a row opens EditLoanActivity with that item.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tormetra.elishammahtp.App;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.adapters.AdapterLoansTypes;
import com.tormetra.elishammahtp.adapters.RecyclerItemClickListener;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.constants.Fixed;
import com.tormetra.elishammahtp.interfaces.ApiListener;
import com.tormetra.elishammahtp.models.LoansTypes;
import com.tormetra.elishammahtp.repo.ApiRepository;
import com.tormetra.elishammahtp.ui.EditLoanActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanTypesFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {
    public static String IS_LOAN = " is loan";
    private static final String TAG = LoanTypesFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private RecyclerView recyclerView;
    private TextView tv_nothing;
    private RelativeLayout rl_empty;
    private LinearLayout ln_titles;
    private View view;
    ArrayList<LoansTypes> loanTypes;
    RequestQueue requestQueue;
    AlertDialog alertDialog;
    Context context;
    private AdapterLoansTypes loanTypesAdapter;
    private ApiRepository apiRepository;
    private String base_url;
    private ProgressBar update;
    private SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Index of the first parsed item not yet given to the adapter. It is -1 until a reply holds
     * more than 25 items.
     */
    private int nextPosition = -1;
    private boolean isLoan;
    private Double lastMonth;

    public LoanTypesFragment() {
        // Required empty public constructor
    }


    public static LoanTypesFragment newInstance(String param1, String param2) {
        LoanTypesFragment fragment = new LoanTypesFragment();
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

    /**
     * getData also runs in onCreateView, which comes before onResume, so a fresh screen sends two
     * requests. Each reply rebuilds the adapter from its first page and resets the paging.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onResume Exception::::" + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_loan_types, container, false);
            loanTypes = new ArrayList<LoansTypes>();
            context = getContext();
            apiRepository = ApiRepository.getInstance();
            base_url = RealmUtils.getBase();
            recyclerView = view.findViewById(R.id.rvHome);
            tv_nothing = view.findViewById(R.id.tv_nothing);
            rl_empty = view.findViewById(R.id.rl_empty);
            // The empty state, progress bar and column titles stay hidden until a reply decides
            // which of them to show.
            rl_empty.setVisibility(View.GONE);

            update = view.findViewById(R.id.update);
            update.setVisibility(View.GONE);
            ln_titles = view.findViewById(R.id.ln_titles);
            ln_titles.setVisibility(View.GONE);

            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(this);
            tv_nothing.setText(getString(R.string.no_loan_rates));
            getData();
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes the full parsed list. Because the adapter appends
                    // batches in order, each visible row matches the same index in loanTypes.
                    LoansTypes loanType = loanTypes.get(position);
                    Intent intent = new Intent(getContext(), EditLoanActivity.class);
                    intent.putExtra("model", loanType);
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

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("Code", RealmUtils.getCode());
        map.put("Client", Fixed.BASE_CLIENT);
        // With no stored base URL no request is sent, so no spinner, empty state or titles ever
        // appear.
        if (base_url != null)
            completeProcess(map);
    }

    private void completeProcess(Map<String, String> param) {
        // The spinner is turned on before the request goes out. Every branch of the callback turns
        // it off again before doing anything else.
        showDialog();
        apiRepository.request(param, Request.Method.POST, base_url + API.LOAN_TYPES_URL, new ApiListener() {
            @Override
            public void onResponse(String result, String error) {
                dismissDialog();
                // After the user has left the screen there is nothing to show the answer on.
                if (getContext() == null) return;
                if (error == null && result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Android's org.json getString turns a non-string value, such as an array,
                        // into its JSON text. A missing key throws JSONException, which lands in
                        // the outer catch and shows the "Error Encountered" toast.
                        String loanTypesJson = jsonObject.getString("LoanTypes");
                        try {

                            // an empty result comes back as "[]"

                            if (loanTypesJson.equalsIgnoreCase("[]")) {
                                rl_empty.setVisibility(View.VISIBLE);
                                ln_titles.setVisibility(View.GONE);
                            } else {
                                rl_empty.setVisibility(View.GONE);
                                ln_titles.setVisibility(View.VISIBLE);
                                Type listType = new TypeToken<List<LoansTypes>>() {
                                }.getType();
                                loanTypes = new Gson().fromJson(loanTypesJson, listType);
                                boolean enable;
                                // Only lists longer than 25 are paged. With 60 items, the adapter
                                // gets items 0 to 24, nextPosition becomes 25 and pull-up is
                                // enabled. With exactly 25 items, the adapter shows everything and
                                // pulling stays off.
                                if (loanTypes.size() > 25) {
                                    // A copy, so the batches appended later do not grow loanTypes.
                                    loanTypesAdapter = new AdapterLoansTypes(getContext(), new ArrayList<>(loanTypes.subList(0, 25)));
                                    nextPosition = 25;
                                    enable = true;
                                } else {
                                    // Here the adapter is given the parsed list itself, because no
                                    // further batches will be appended to it.
                                    loanTypesAdapter = new AdapterLoansTypes(getContext(), loanTypes);
                                    enable = false;
                                }
                                recyclerView.setAdapter(loanTypesAdapter);
                                // While the layout is disabled no refresh gesture reaches
                                // onRefresh, so turning it off ends the paging.
                                if (enable) {
                                    swipeRefreshLayout.setEnabled(true);
                                } else {
                                    swipeRefreshLayout.setEnabled(false);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissDialog();
                            Log.e(TAG, "Exception::::" + e.getMessage());
                            App.showToast(getContext(), "An error has occurred retrieving your Loans.Please try again later.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissDialog();
                        Toast.makeText(getContext(), "Error Encountered", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissDialog();
                    Toast.makeText(getContext(), "Request failed, try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Drives both the pull-to-refresh spinner and the separate progress bar, so the two always
     * appear and disappear together.
     */
    public void showDialog() {
        swipeRefreshLayout.setRefreshing(true);
        update.setVisibility(View.VISIBLE);
    }

    public void dismissDialog() {
        swipeRefreshLayout.setRefreshing(false);
        update.setVisibility(View.GONE);
    }

    /**
     * Only a bottom pull loads more rows. With 60 items and nextPosition 25, the first pull sees
     * 35 remaining, moves nextPosition to 50, adds items 25 to 49 and stays enabled. The next pull
     * sees 10 remaining, adds them all and disables further pulls.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.e(TAG, "onRefresh: Position is " + nextPosition + " loansArrayList size is " + loanTypes.size());
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            showDialog();
            if (nextPosition < loanTypes.size()) {
                List sub = loanTypes.subList(nextPosition, loanTypes.size());
                if (sub.size() > 25) {
                    // nextPosition advances at once, before the delayed append, so the log line
                    // below already prints the new value.
                    nextPosition = nextPosition + 25;
                    // Handler() binds to the calling thread's Looper. Here that is the main thread
                    // delivering the refresh callback, so the adapter is changed on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loanTypesAdapter.addItems(sub.subList(0, 25));
                            swipeRefreshLayout.setEnabled(true);
                            dismissDialog();
                        }
                    }, 2000);
                } else {


                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loanTypesAdapter.addItems(sub);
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
