/*
 * Home screen that shows the stored account's name, balance and four loan counts, with ten
 * tappable tiles that ask the hosting MainActivity to navigate. onCreateView inflates the layout,
 * binds the views and wires the clicks. It then calls populateData, which reads the account
 * through RealmUtils and registers a Realm change listener so that setData reruns whenever the
 * account changes. onDestroyView removes that listener again. A one-time showcase sequence
 * highlights three of the tiles, and any exception during view creation is only logged.
 */
package com.tormetra.elishammahtp.ui.frags;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.Account;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import io.realm.RealmChangeListener;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * MaterialShowcaseSequence uses this id to remember that the sequence has already been shown,
     * so the walkthrough does not play again on later visits.
     */
    private static final String SHOWCASE_ID = "Home Fragment ShowCase";

    private String mParam1;
    private String mParam2;
    private View view;
    private Account account;
    /**
     * Kept so that onDestroyView can unregister the exact listener instance. It stays null when
     * populateData returns early.
     */
    private RealmChangeListener<Account> accountListener;
    private TextView user_name, user_id;
    /**
     * Captured in onCreateView and cast to MainActivity in onClick, so any other host activity
     * makes a tile tap throw ClassCastException.
     */
    private Context context;
    private RelativeLayout ratesRelativeLayout, walletRelativeLayout,
            withRelativeLayout, smsRelativeLayout,
            membersRelativeLayout, dataRelativeLayout;
    private TextView pendingTextView, disbursedTextView,
            paidTextView, overdueTextView;
    private LinearLayout newLinearLayout, approvedLinearLayout,
            paidLinearLayout, overdueLinearLayout;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            context = getContext();
            user_name = view.findViewById(R.id.user_name);
            user_id = view.findViewById(R.id.user_id);
            pendingTextView = view.findViewById(R.id.pendingTextView);
            disbursedTextView = view.findViewById(R.id.disbursedTextView);
            paidTextView = view.findViewById(R.id.paidTextView);
            overdueTextView = view.findViewById(R.id.overdueTextView);
            ratesRelativeLayout = view.findViewById(R.id.ratesRelativeLayout);
            walletRelativeLayout = view.findViewById(R.id.walletRelativeLayout);
            withRelativeLayout = view.findViewById(R.id.withRelativeLayout);
            smsRelativeLayout = view.findViewById(R.id.smsRelativeLayout);
            membersRelativeLayout = view.findViewById(R.id.membersRelativeLayout);
            dataRelativeLayout = view.findViewById(R.id.dataRelativeLayout);
            newLinearLayout = view.findViewById(R.id.newLinearLayout);
            approvedLinearLayout = view.findViewById(R.id.approvedLinearLayout);
            paidLinearLayout = view.findViewById(R.id.paidLinearLayout);
            overdueLinearLayout = view.findViewById(R.id.overdueLinearLayout);
            // All ten tiles share this fragment as their listener. onClick tells them apart by
            // view id.
            ratesRelativeLayout.setOnClickListener(this);
            walletRelativeLayout.setOnClickListener(this);
            withRelativeLayout.setOnClickListener(this);
            smsRelativeLayout.setOnClickListener(this);
            membersRelativeLayout.setOnClickListener(this);
            dataRelativeLayout.setOnClickListener(this);
            newLinearLayout.setOnClickListener(this);
            approvedLinearLayout.setOnClickListener(this);
            paidLinearLayout.setOnClickListener(this);
            overdueLinearLayout.setOnClickListener(this);
            // populateData runs after every TextView is bound, because setData writes to all of
            // them straight away.
            populateData();
            displayShowCase();
        } catch (Exception e) {
            Log.e(TAG, "onCreateView Exception:::" + e.getMessage());
        }
        return view;
    }

    /**
     * If the account has no first name, the method returns without registering a listener and
     * without calling setData, so the text views keep their layout defaults. Otherwise the direct
     * setData call fills the screen now, because a Realm change listener only fires on changes
     * made after it is registered.
     */
    private void populateData() {
        account = RealmUtils.getAccount();
        if (account.firstname == null) {
            return;
        } else {
            // The assignment inside the call stores the listener in the field, which onDestroyView
            // needs to remove it.
            account.addChangeListener(accountListener = new RealmChangeListener<Account>() {
                @Override
                public void onChange(Account model) {
                    account = model;
                    setData();
                }
            });
        }
        setData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds a new listener each time, so this view's one goes with it.
        if (accountListener != null) {
            account.removeChangeListener(accountListener);
        }
    }

    /**
     * The balance line is the fixed prefix "Balance KES " followed by the string form of aFloat.
     * The four loan counts are written as they are.
     */
    private void setData() {
        user_name.setText(account.firstname);
        user_id.setText("Balance KES " + account.aFloat);
        pendingTextView.setText(account.pendingLoans);
        disbursedTextView.setText(account.disbursedLoans);
        paidTextView.setText(account.paidLoans);
        overdueTextView.setText(account.overdueLoans);
    }

    /**
     * Three items run in order: the new-loans tile, the data tile, then the rates tile. Each item
     * waits for its dismiss button before the next one appears.
     */
    private void displayShowCase() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(0); // no delay between showcase views

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), SHOWCASE_ID);

        sequence.setConfig(config);

        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(getActivity())
                        .setTarget(newLinearLayout)
                        .setDismissText("OK")
                        .setContentText("This is a textview made for the second sequence")
                        .withCircleShape()
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(getActivity())
                        .setTarget(dataRelativeLayout)
                        .setDismissText("OK")
                        .setContentText("This is a textview made for the second sequence")
                        .withCircleShape()
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(getActivity())
                        .setTarget(ratesRelativeLayout)
                        .setDismissText("UNDERSTAND")
                        .setContentText("This is the checkbox made for the third sequence")
                        .withCircleShape()
                        .build()
        );
        sequence.start();
    }

    @Override
    public void onClick(View view) {
        // Each loan tile passes a fixed code string: new "0", approved "1", paid "2" and overdue
        // "6". Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.ratesRelativeLayout:
                ((MainActivity) context).navigateToRates();
                break;
            case R.id.walletRelativeLayout:
                ((MainActivity) context).navigateToWallet();
                break;
            case R.id.withRelativeLayout:
                ((MainActivity) context).navigateToWithDraw();
                break;
            case R.id.smsRelativeLayout:
                ((MainActivity) context).navigateToSMS();
                break;
            case R.id.membersRelativeLayout:
                ((MainActivity) context).navigateToClients();
                break;
            case R.id.dataRelativeLayout:
                ((MainActivity) context).navigateToData();
                break;
            case R.id.approvedLinearLayout:
                ((MainActivity) context).navigateToLoans("1");
                break;
            case R.id.newLinearLayout:
                ((MainActivity) context).navigateToLoans("0");
                break;
            case R.id.paidLinearLayout:
                ((MainActivity) context).navigateToLoans("2");
                break;
            case R.id.overdueLinearLayout:
                ((MainActivity) context).navigateToLoans("6");
                break;
        }
    }
}
