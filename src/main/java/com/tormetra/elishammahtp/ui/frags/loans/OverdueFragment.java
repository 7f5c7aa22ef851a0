/*
 * Lists one set of the user's loans fetched from the server. When the view is built, it posts the
 * stored invite code and client value to the overdue-loans endpoint under the stored base URL. It
 * then parses the "Loans" array with Gson and shows it through an ApprovedAdapter. The
 * pull-to-refresh gesture is reused as a "show more" control: 15 loans show at first, and each
 * pull appends the next 15, or the rest, from the already parsed list after a 2-second delay.
 * nextPosition and loansArrayList hold that paging state, and the swipe spinner doubles as the
 * loading indicator. Tapping a row opens ViewLoanActivity with the matching loan.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class OverdueFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = ApprovedFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String response;
    private View view;
    private String base_url;
    /**
     * Index in loansArrayList of the first loan not yet handed to the adapter; it stays -1 unless
     * a response holds more than 15 loans, when it starts at 15.
     */
    private int nextPosition = -1;
    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    private ApiRepository apiRepository;
    /**
     * Full list from the last response; row clicks index into it and onRefresh pages through it.
     */
    private ArrayList<Loans> loansArrayList;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout rl_empty;
    private ApprovedAdapter approvedAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public OverdueFragment() {
        // Required empty public constructor

    }

    /**
     * Both strings travel in the argument Bundle, which the framework keeps across re-creation;
     * onCreate reads them back.
     */
    public static OverdueFragment newInstance(String param1, String param2) {
        OverdueFragment fragment = new OverdueFragment();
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
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_overdue, container, false);
        loansArrayList = new ArrayList<>();
        apiRepository = ApiRepository.getInstance();
        base_url = RealmUtils.getBase();
        // initViews has to run before loadAllData, because the request begins with showDialog,
        // which needs swipeRefreshLayout.
        initViews(view);
        loadAllData();
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The row position is used directly as an index into the full list; rows
                        // reach the adapter in list order from index 0, so row 20 opens
                        // loansArrayList.get(20).
                        Loans loans = loansArrayList.get(position);
                        Intent intent = new Intent(getContext(), ViewLoanActivity.class);
                        // Loans must be Serializable or Parcelable for this extra to compile.
                        intent.putExtra("model",loans);
                        startActivity(intent);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
        return view;
    }

    /**
     * No dialog is opened; the swipe spinner's refreshing state serves as the progress indicator.
     */
    public void showDialog(){
        swipeRefreshLayout.setRefreshing(true);
    }

    public void dismissDialog(){
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * With no stored base URL, no request is sent and the spinner never starts.
     */
    private void loadAllData() {
        Map<String, String> postData = new HashMap<>();
        postData.put("InviteCode", RealmUtils.getCode());
        postData.put("Client",Fixed.BASE_CLIENT);
        if(base_url !=null){
            completeProcess(postData);
        }
    }
    private void completeProcess(Map<String, String> postData) {
        showDialog();
        apiRepository.request(postData, Request.Method.POST, base_url + API.OVERDUE_LOANS_URL, new ApiListener() {
            // This callback is the only place the list, adapter and paging state are set, once per
            // built view.
            @Override
            public void onResponse(String response, String error) {
                // Stopped before any other check, so the spinner clears on every outcome.
                dismissDialog();
                // After the user has left the screen there is nothing to show the answer on.
                if (getContext() == null) return;
                if (error == null && response != null){
                    try{
                        boolean isPaged = false;
                        JSONObject jsonObject = new JSONObject(response);
                        String loansString = jsonObject.getString("Loans");
                        // The field is compared as raw text, so only an exactly empty array shows
                        // the empty view. A missing "Loans" key throws JSONException, which
                        // shows an error toast.
                        if (loansString.equalsIgnoreCase("[]")) {
                            rl_empty.setVisibility(View.VISIBLE);
                        } else {
                            try{
                                loansArrayList.clear();
                                rl_empty.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Loans>>(){}.getType();
                                // This assigns a new list object instead of filling the old one,
                                // so the clear above only empties the previous instance. A JSON
                                // null here arrives as the text "null", Gson returns null, and the
                                // size check throws into the catch below.
                                loansArrayList = gson.fromJson(loansString, listType);
                                // For 40 loans: rows 0-14 go to the adapter, nextPosition becomes
                                // 15, and the pull gesture is enabled.
                                if(loansArrayList.size() > 15){
                                    isPaged = true;
                                    // The first 15 are copied into a new ArrayList, so the
                                    // adapter's list is not a view backed by loansArrayList.
                                    approvedAdapter = new ApprovedAdapter(getContext(), new ArrayList<>(loansArrayList.subList(0,15)),Fixed.APPROVED,true);
                                    nextPosition = 15;
                                }else{
                                    // With 15 or fewer loans, the adapter gets loansArrayList
                                    // itself. The gesture stays disabled from initViews, so
                                    // onRefresh is never reached.
                                    approvedAdapter = new ApprovedAdapter(getContext(), loansArrayList,Fixed.APPROVED,true);
                                }
                                linearLayoutManager = new LinearLayoutManager(getContext());
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setAdapter(approvedAdapter);
                                if(isPaged){
                                    swipeRefreshLayout.setEnabled(true);
                                }
                            }catch (Exception e){
                                // The empty view was already hidden, so a parse failure leaves
                                // neither rows nor the empty view, only the toast.
                                e.printStackTrace();
                                Log.e(TAG, "Exception::::" + e.getMessage());
                                App.showToast(getContext(),"An error has occurred retrieving your Loans.Please try again later.");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Error Encountered", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getContext(),"Request failed, try again later",Toast.LENGTH_SHORT).show();
                }
            }
        }, getActivity());
    }

    private void initViews(View view) {
        rl_empty = view.findViewById(R.id.rl_empty);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Starts disabled and is turned on only when a response holds more than 15 loans, so a
        // pull never happens while nextPosition is -1.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Pages through loansArrayList as "load more" without sending a new request.
     */
    @Override
    public void onRefresh() {
        Log.e(TAG, "onRefresh: Position is "+nextPosition+" loansArrayList size is "+loansArrayList.size());
        showDialog();
        // Equal means every loan has already been handed to the adapter, so nothing is scheduled.
        if(nextPosition == loansArrayList.size()){
        }else{
            // subList returns a view backed by loansArrayList, not a copy; the delayed tasks read
            // it 2 seconds later.
            final List<Loans> finalLoansList = loansArrayList.subList(nextPosition,loansArrayList.size());
            // Continuing the 40-loan case: the first pull sees 25 left, moves nextPosition to 30
            // and adds loans 15-29. The second pull sees 10 left, adds 30-39 and disables the
            // gesture.
            if(finalLoansList.size() > 15){
                nextPosition = nextPosition + 15;
                // new Handler() binds to the calling thread's looper; pull callbacks run on the
                // main thread, so the rows are added there after 2000 ms while the spinner shows.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        approvedAdapter.addItems(finalLoansList.subList(0,15));
                        swipeRefreshLayout.setEnabled(true);
                        dismissDialog();
                    }
                }, 2000);
            }else{
                // On the last page nextPosition is not advanced. The gesture is disabled when
                // these rows are added, so no later pull reads it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        approvedAdapter.addItems(finalLoansList);
                        swipeRefreshLayout.setEnabled(false);
                        dismissDialog();
                    }
                }, 2000);
            }
            Log.e(TAG, "new position is "+nextPosition);
        }
    }
}
