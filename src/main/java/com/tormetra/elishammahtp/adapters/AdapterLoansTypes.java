/*
 * Binds a list of LoansTypes into RecyclerView rows inflated from loan_types_row, showing the loan
 * name, interest rate, duration and status, with cards striped by row position. The adapter keeps
 * the constructor's list by reference, and addItems appends to it and announces only the new
 * range.
 */
package com.tormetra.elishammahtp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.LoansTypes;

import java.util.List;

public class AdapterLoansTypes extends RecyclerView.Adapter<AdapterLoansTypes.MyViewHolder> {
    Context context;
    private List<LoansTypes> loanTypes;

    /**
     * Mutates the list passed to the constructor, so that list must be modifiable. The insert
     * starts at the old size: with 4 types plus 2 new ones, positions 4 and 5 are announced.
     */
    public void addItems(List<LoansTypes> newLoanTypes) {
        int start = loanTypes.size();
        loanTypes.addAll(newLoanTypes);
        notifyItemRangeInserted(start, newLoanTypes.size());
    }


    /**
     * Any non-null element is a LoansTypes and yields type 1, and a null element yields the
     * default type. The single layout in onCreateViewHolder makes the type irrelevant to
     * inflation.
     */
    public int getItemViewType(int position) {
        Object item = loanTypes.get(position);

        if (item instanceof LoansTypes) {
            return 1;
        }

        return super.getItemViewType(position);
    }


    public AdapterLoansTypes(Context mcontext, List<LoansTypes> loanTypeList) {
        context = mcontext;
        loanTypes = loanTypeList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_types_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final LoansTypes loanType = loanTypes.get(position);
        try {

            // The values go to setText unformatted, so InterestRate and Duration appear exactly as
            // the model holds them.
            String LoanName = loanType.LoanName;
            String InterestRate = loanType.InterestRate;
            String Duration = loanType.Duration;
            String Status = loanType.Status;
            holder.date.setText(LoanName);
            holder.principal.setText(InterestRate);
            holder.transaction.setText(Duration);
            holder.reference.setText(Status);

            // Even positions get rounddim and odd ones get roundwhite. Setting a background in
            // both cases overwrites the one a recycled holder carried.
            if (position % 2 == 0) {
                holder.cardView.setBackgroundResource(R.drawable.rounddim);
            } else {
                holder.cardView.setBackgroundResource(R.drawable.roundwhite);
            }


        } catch (Exception e) {
            // An exception here is only logged, so the row can keep the previous item's text.
            Log.e("TAG", "onBindViewHolder Error:" + e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return loanTypes.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * date shows LoanName, principal shows InterestRate, transaction shows Duration and
         * reference shows Status.
         */
        TextView date, principal, transaction, reference;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            principal = view.findViewById(R.id.principal);
            transaction = view.findViewById(R.id.transaction);
            reference = view.findViewById(R.id.reference);
            cardView = view.findViewById(R.id.cardView);
        }
    }

}
