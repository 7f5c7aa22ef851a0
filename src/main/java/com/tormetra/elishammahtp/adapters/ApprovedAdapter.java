/*
 * Fills item_loan rows from a list of Loans through the shared holders.MyViewHolder. Each row gets
 * a borrow date cut from createdAt, an optional due date, a phone and name label, a requested
 * amount prefixed by a string resource, and a status badge. The badge's text and background colour
 * are chosen from LoanStatus. The adapter keeps the constructor's list by reference, and addItems
 * appends to it while announcing only the inserted range.
 */
package com.tormetra.elishammahtp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.holders.MyViewHolder;
import com.tormetra.elishammahtp.models.Loans;

import java.util.List;

public class ApprovedAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private static final String TAG = "ApprovedAdapter";

    private Context mcontext;
    private List<Loans> loans_arraylist;
    private boolean displaySummary = false;
    private String loanType = null;

    public ApprovedAdapter(Context mcontext, List<Loans> loans_arraylist, String loanType, boolean displaySummary) {
        this.mcontext = mcontext;
        this.loans_arraylist = loans_arraylist;
        this.loanType = loanType;
        this.displaySummary = displaySummary;
    }

    /**
     * Returns the default type, so every row uses the single item_loan layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate the item layout
        View view = LayoutInflater.from(mcontext).inflate(R.layout.item_loan, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // set the data in items
        Loans loans = loans_arraylist.get(position);

        try {
            // Throws if createdAt is null or shorter than 10 characters. The catch below then
            // skips the rest of this row's binding, including the status, name and amount.
            String DateStart = loans.createdAt.substring(0, 10);
            String borrowDate = null;

            String dueDate = null;
            // The due date appears only when RepaymentDate has at least 10 characters. Otherwise
            // dueDate stays null, and setText(null) leaves tv_date_on empty.
            if (loans.RepaymentDate != null) {
                if(loans.RepaymentDate.length() >= 10) {
                    dueDate = "Due date: " + loans.RepaymentDate.substring(0, 10);
                }
            }
            borrowDate = "Borrow date: " + DateStart;
            String Status = loans.LoanStatus;

            // When LoanStatus is null the badge is not touched, so a recycled holder keeps the
            // previous loan's status text and colour.
            if (Status != null) {
                Log.e("TAG", "Payment Status::::  " + Status);
                // Matching ignores case. "Pending" and "Disbursed" both get the green rectangle,
                // "2" means paid partially (yellow) and "3" means rollover (red). Any other value,
                // such as "Overdue", falls through to unpaid (red).
                if (Status.equalsIgnoreCase("Pending")) {
                    holder.tvStatus.setText(mcontext.getResources().getString(R.string.pending));
                    holder.llStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.rectangle_green));
                } else {
                    if (Status.equalsIgnoreCase("Disbursed")) {
                        holder.tvStatus.setText(mcontext.getResources().getString(R.string.disbursed));
                        holder.llStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.rectangle_green));
                    } else {
                        if (Status.equalsIgnoreCase("2")) {
                            holder.tvStatus.setText(mcontext.getResources().getString(R.string.paid_partially));
                            holder.llStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.rectangle_yellow));
                        } else if (Status.equalsIgnoreCase("3")) {
                            holder.tvStatus.setText(mcontext.getResources().getString(R.string.rollover));
                            holder.llStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.rectangle_red));
                        } else {
                            holder.tvStatus.setText(mcontext.getResources().getString(R.string.unpaid));
                            holder.llStatus.setBackground(mcontext.getResources().getDrawable(R.drawable.rectangle_red));
                        }
                    }
                }
            }



            holder.tvDate.setText(borrowDate);
            holder.tv_date_on.setText(dueDate);
            // A null PhoneNumber or Name appears as "null" in this label, for example "null-Jane".
            holder.tvName.setText(loans.PhoneNumber + "-" + loans.Name);
            String principal = loans.Principle;
            // The requested amount is the localized label, a space, then Principle exactly as
            // stored. A null Principle shows as "null".
            String label = mcontext.getString(R.string.requested_amount) ;
            String requestedAmount = label + " "  + principal ;

            holder.tvLoan.setText(requestedAmount);

        } catch (Exception e) {
            // Failures are printed and logged, not rethrown, so a bad row stays partly bound
            // instead of crashing the list.
            e.printStackTrace();
            Log.e(TAG, "onBindViewHolder Exception::::" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return loans_arraylist.size();
    }

    /**
     * Appends to the caller's list and announces positions from the old size onward. With 10 loans
     * and 5 new ones, positions 10 to 14 are inserted.
     */
    public void addItems(List<Loans> newLoans) {
        int start = loans_arraylist.size();
        loans_arraylist.addAll(newLoans);
        notifyItemRangeInserted(start, newLoans.size());
    }

}
