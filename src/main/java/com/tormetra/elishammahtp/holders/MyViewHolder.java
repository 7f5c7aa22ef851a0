/*
 * Caches the child views of one RecyclerView row, so an adapter can fill in dates, name, loan and
 * status without looking each view up again on every bind.
 */
package com.tormetra.elishammahtp.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.elishammahtp.R;

public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_date_on, tvDate, tvName, tvLoan, tvStatus;
    public LinearLayout llStatus;
    public View mView;

    public MyViewHolder(View v) {

        super(v);
        tv_date_on = v.findViewById(R.id.tv_date_on);
        // tvDate is bound to the approved-on view, not to tv_date_on. Any of these lookups returns
        // null if the row layout lacks that id.
        tvDate = v.findViewById(R.id.tv_approved_on);
        tvName = v.findViewById(R.id.firstname);
        tvLoan = v.findViewById(R.id.loan);
        llStatus = v.findViewById(R.id.llStatus);
        tvStatus = v.findViewById(R.id.tvStatus);
        // Keeps the root row view for code that needs the item as a whole rather than one child.
        mView = v;
    }
}
