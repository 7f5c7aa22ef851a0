/*
 * Inflates the billing screen and reads the stored Account through RealmUtils. It fills two text
 * views with the account's float and interest. A Realm change listener added in onCreateView
 * rewrites those texts whenever that account changes, and onDestroyView removes it again, so one
 * listener is tied to each created view. The top-up button passes navigation to the hosting
 * MainActivity.
 */
package com.tormetra.elishammahtp.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.Account;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import io.realm.RealmChangeListener;

/**
 * Shows the stored float and interest, following changes to the stored account, with a button
 * that opens the top-up screen.
 */
public class BillingFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View view;
    /**
     * The Realm object the listener is registered on; onDestroyView removes the listener through
     * this same reference.
     */
    private Account account;
    private RealmChangeListener<Account> accountListener;
    private TextView tvFloat, tvInterest;
    private MaterialButton btnTopUp;

    public BillingFragment() {
        // Required empty public constructor
    }

    public static BillingFragment newInstance(String param1, String param2) {
        BillingFragment fragment = new BillingFragment();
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
        view = inflater.inflate(R.layout.fragment_billing, container, false);
        tvFloat = view.findViewById(R.id.tvFloat);
        tvInterest = view.findViewById(R.id.tvInterest);
        btnTopUp = view.findViewById(R.id.btnTopUp);
        btnTopUp.setOnClickListener(this);

        // The listener is added only after the views are found, because its callback runs setData,
        // which writes to tvFloat and tvInterest.
        account = RealmUtils.getAccount();
        account.addChangeListener(accountListener = new RealmChangeListener<Account>() {
            @Override
            public void onChange(Account model) {
                account = model;
                setData();
            }
        });
        // Fills the texts once now, since the change listener fires only on later changes.
        setData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds a new listener each time, so this view's one goes with it.
        if (accountListener != null) {
            account.removeChangeListener(accountListener);
        }
    }

    private void setData() {
        // The stored amounts are concatenated as they are, so no currency formatting or rounding
        // happens here.
        tvFloat.setText("Float KES " + account.aFloat);
        tvInterest.setText("Interest KES " + account.interest);
    }

    @Override
    public void onClick(View v) {
        // The cast requires the hosting activity to be MainActivity.
        if (v.getId() == R.id.btnTopUp) {
            ((MainActivity) getActivity()).navigateToWallet();
        }
    }
}
