/*
 * Shows the signed-in account's full name and user code, read from the Realm account record. A
 * Realm change listener keeps both fields updated while the view exists, and onDestroyView removes
 * it. Tapping "change password" opens a bottom sheet with old, new and confirm fields. These are
 * checked in that order before proceed is called, and proceed only shows a "Coming Soon" toast.
 */
package com.tormetra.elishammahtp.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.Account;
import com.tormetra.elishammahtp.utility.RealmUtils;

import io.realm.RealmChangeListener;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View view;
    /**
     * Realm-managed account whose changes drive setData; it is replaced by the instance passed to
     * each change callback.
     */
    private Account account;
    /**
     * Kept so that onDestroyView can unregister exactly the listener that this view added.
     */
    private RealmChangeListener<Account> accountListener;
    private TextView usernameTextView;
    private TextView emailTextView;
    private TextView changePassTextView;
    private TextInputEditText password;
    private TextInputEditText new_password;
    private TextInputEditText confirm_password;
    /**
     * Text read from the three sheet fields on each "change" tap.
     */
    private String oldPassword, newPassword, confirmPassword;
    private BottomSheetDialog bottomSheetDialog;
    private TextView tvChange;

    public ProfileFragment() {
        // Required empty public constructor
    }

    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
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
        view = inflater.inflate(R.layout.fragment_profile, container, false);

        initViews(view);

        loadData();

        return view;
    }

    /**
     * Reads the account once, shows it, and then follows later edits through the listener.
     */
    private void loadData() {
        account = RealmUtils.getAccount();
        //if we dont have any firstname in our local db, return.
        if (account.firstname == null) return;
        //observe changes on the realm object
        account.addChangeListener(accountListener = new RealmChangeListener<Account>() {
            @Override
            public void onChange(Account realmAccount) {
                // Using the callback's instance keeps setData reading the object Realm just
                // updated.
                account = realmAccount;
                setData();
            }
        });

        //now let set the data
        setData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds a new listener each time, so this view's one goes with it.
        if (accountListener != null) {
            // Without this the listener would outlive the view and call setData on text views that
            // are gone.
            account.removeChangeListener(accountListener);
        }
    }

    private void setData() {

        // Shows first and last name joined by one space; the email view shows the user code, not
        // an email address.
        usernameTextView.setText(account.firstname + " " + account.lastname);
        emailTextView.setText(account.usercode);
    }

    private void initViews(View view) {
        usernameTextView = view.findViewById(R.id.usernameTextView);
        emailTextView = view.findViewById(R.id.emailTextView);
        changePassTextView = view.findViewById(R.id.changePassTextView);

        changePassTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.changePassTextView) {
            // Each tap builds a new sheet and rebinds the field references to that sheet's views.
            bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.SheetDialog);
            bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bottomSheetDialog.setContentView(R.layout.dialog_language);
            password = bottomSheetDialog.findViewById(R.id.password);
            new_password = bottomSheetDialog.findViewById(R.id.new_password);
            confirm_password = bottomSheetDialog.findViewById(R.id.confirm_password);
            tvChange = bottomSheetDialog.findViewById(R.id.tvChange);
            bottomSheetDialog.show();
            tvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     oldPassword = password.getText().toString();
                     newPassword = new_password.getText().toString();
                     confirmPassword = confirm_password.getText().toString();
                    // The first empty field, in the order old, new, confirm, gets the error and
                    // focus, and the other checks are skipped.
                    if (oldPassword.isEmpty()) {
                        password.setError("Enter your Old Password");
                        password.requestFocus();
                    } else if (newPassword.isEmpty()) {
                        new_password.setError("Enter your New Password");
                        new_password.requestFocus();
                    } else if (confirmPassword.isEmpty()) {
                        confirm_password.setError("Confirm your Password");
                        confirm_password.requestFocus();
                    } else if (newPassword.equals(confirmPassword)) {
                        proceed(oldPassword,newPassword);
                    } else {
                        Toast.makeText(getContext(), "Password Does not match!!", Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }
    }

    private void proceed(String oldPassword, String newPassword) {
        // Both arguments are ignored; the only effect is the toast.
        Toast.makeText(getContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
    }


}
