/*
 * Builds a ViewPager on a FragmentStatePagerAdapter over the child fragment manager and links it
 * to a TabLayout whose titles come from TITLES. Each page is created fresh in getItem. Positions
 * 0, 1 and 3 reuse ApprovedFragment with different endpoint URLs, and the other positions use
 * their own list fragments. After the tabs are linked, the pager moves to the position read from
 * RealmUtils.
 */
package com.tormetra.elishammahtp.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.ui.frags.loans.ApprovedFragment;
import com.tormetra.elishammahtp.ui.frags.loans.OverdueFragment;
import com.tormetra.elishammahtp.ui.frags.loans.PaidFragment;
import com.tormetra.elishammahtp.ui.frags.loans.TodayFragment;
import com.tormetra.elishammahtp.ui.frags.loans.UnpaidFragment;
import com.tormetra.elishammahtp.utility.RealmUtils;

/**
 * Tabs over the seven loan lists, opened at the tab stored by MainActivity.navigateToLoans. The
 * tab order matches the home tiles: 0 pending, 1 approved, 2 paid, 6 overdue.
 */
public class LoansFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The number of titles sets the page count. A new tab therefore needs a title here and a case
     * in getItem at the same index.
     */
    private static final String[] TITLES = {"Pending", "Approved", "Paid", "Good", "Unpaid", "Due Today", "Overdue"};
    private String mParam1;
    private String mParam2;
    private View view;
    private TabLayout tabs;
    private ViewPager viewPager;

    public LoansFragment() {
        // Required empty public constructor
    }

    public static LoansFragment newInstance(String param1, String param2) {
        LoansFragment fragment = new LoansFragment();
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
        view = inflater.inflate(R.layout.fragment_loans, container, false);
        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen pages stay below RESUMED and only
        // the visible list is resumed. The state adapter also drops pages far from the current one
        // and keeps only their saved state.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return ApprovedFragment.newInstance(API.PENDING_LOANS_URL, "");
                    case 1:
                        return ApprovedFragment.newInstance(API.DISBURSED_LOANS_URL, "");
                    case 2:
                        return PaidFragment.newInstance("", "");
                    case 3:
                        return ApprovedFragment.newInstance(API.GOOD_LOANS_URL, "");
                    case 4:
                        return UnpaidFragment.newInstance("", "");
                    case 5:
                        return TodayFragment.newInstance("", "");
                    // The default covers position 6, Overdue, which is the last index getCount
                    // allows.
                    default:
                        return OverdueFragment.newInstance("", "");
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // setupWithViewPager builds the tabs from the adapter's titles, so the adapter has to be
        // set first.
        tabs.setupWithViewPager(viewPager);
        // This runs after the tabs are linked, so the selected tab follows the pager. For example,
        // a stored 6 opens Due Today's neighbour, Overdue.
        viewPager.setCurrentItem(RealmUtils.getCurrentPos());
        return view;
    }
}
