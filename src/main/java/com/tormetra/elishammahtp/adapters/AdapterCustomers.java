/*
 * Binds a list of Customers into RecyclerView rows inflated from clients_row, putting the full
 * name, phone, occupation and status into four text views and striping the cards by row position.
 * The adapter keeps the list given to the constructor by reference rather than copying it.
 * addItems appends to that same list and announces only the new range, so existing rows are not
 * rebound.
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
import com.tormetra.elishammahtp.models.Customers;

import java.util.List;

public class AdapterCustomers extends RecyclerView.Adapter<AdapterCustomers.MyViewHolder> {
    Context context;
    private List<Customers> customers;

    /**
     * Appends to the caller's list, which must be modifiable. The start index is the size before
     * appending: with 5 rows and 3 new customers, positions 5 to 7 are announced as inserted.
     */
    public void addItems(List<Customers> newCustomers) {
        int start = customers.size();
        customers.addAll(newCustomers);
        notifyItemRangeInserted(start, newCustomers.size());
    }


    /**
     * Every non-null element of a List<Customers> passes the instanceof check and gets type 1,
     * while a null element falls back to the default type. onCreateViewHolder ignores viewType, so
     * every row uses the same layout.
     */
    public int getItemViewType(int position) {
        Object item = customers.get(position);

        if (item instanceof Customers) {
            return 1;
        }

        return super.getItemViewType(position);
    }


    public AdapterCustomers(Context mcontext, List<Customers> customerList) {
        context = mcontext;
        customers = customerList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clients_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final Customers customer = customers.get(position);
        try {

            // A null FirstName or LastName appears as the literal text "null" in the joined name.
            String fullname = customer.FirstName + " " + customer.LastName;
            String phone = customer.Phone;
            String occupationStr = customer.Occupation;
            String statusStr = customer.Status;
            holder.date.setText(fullname);
            holder.principal.setText(phone);
            holder.transaction.setText(occupationStr);
            holder.reference.setText(statusStr);

            // Even positions (0, 2, 4...) get rounddim and odd ones get roundwhite. Both branches
            // must set a background because a recycled holder keeps whatever background it last
            // had.
            if (position % 2 == 0) {
                holder.cardView.setBackgroundResource(R.drawable.rounddim);
            } else {
                holder.cardView.setBackgroundResource(R.drawable.roundwhite);
            }


        } catch (Exception e) {
            // A binding failure is only logged, so the row may keep text left over from the
            // previous item bound to this holder.
            Log.e("TAG", "onBindViewHolder Error:" + e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These view names do not describe their contents: date shows the full name, principal the
         * phone, transaction the occupation and reference the status.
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
