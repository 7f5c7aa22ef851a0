/*
 * Each row is inflated once, from period_menu for the closed spinner and from period_row for the
 * dropdown, and its holder is stored as the view's tag. A recycled view reuses that tag instead of
 * calling findViewById again. Both paths put the text in place through showData.
 */
package com.tormetra.elishammahtp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.LoansTypes;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each LoansTypes' LoanName. loanTypes is public and filled by callers,
 * who must call notifyDataSetChanged after changing it.
 */
public class RepayPeriodAdapter extends BaseAdapter {

    public ArrayList<LoansTypes> loanTypes = new ArrayList<>();
    public LayoutInflater mInflater;

    public RepayPeriodAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {


        ItemRowHolder itemRowHolder = null;

        // A null convertView means no view is available to recycle. Otherwise the tag set when it
        // was first inflated is cast back to ItemRowHolder, which relies on the view having come
        // from this method and not from getDropDownView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.period_menu, viewGroup, false);

            itemRowHolder = new ItemRowHolder(convertView);

            convertView.setTag(itemRowHolder);
        } else {
            itemRowHolder = (ItemRowHolder) convertView.getTag();
        }

        showData(itemRowHolder.label, position);


        return convertView;

    }

    private class ItemRowHolder {

        TextView label;

        ItemRowHolder(View row) {
            label = row.findViewById(R.id.txtDropDownLabel);
        }
    }


    @Override
    public LoansTypes getItem(int position) {
        return loanTypes.get(position);
    }

    @Override
    public int getCount() {
        return loanTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move with the items whenever the list is reordered
        // or shortened.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup viewGroup) {


        ItemRow itemRow = null;

        // Same recycling pattern as getView, but for period_row views whose tag is an ItemRow.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.period_row, viewGroup, false);

            itemRow = new ItemRow(convertView);

            convertView.setTag(itemRow);
        } else {
            itemRow = (ItemRow) convertView.getTag();
        }

        showData(itemRow.label, position);


        return convertView;

    }

    private class ItemRow {

        TextView label;

        ItemRow(View row) {
            label = row.findViewById(R.id.txtDropDownLabel);
        }
    }


    private void showData(TextView label, int position) {

        // Throws IndexOutOfBoundsException if the list shrank without notifyDataSetChanged. A null
        // LoanName leaves the label empty.
        LoansTypes loanType = loanTypes.get(position);

        label.setText(loanType.LoanName);
    }

}
