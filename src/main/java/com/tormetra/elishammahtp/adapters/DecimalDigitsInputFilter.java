package com.tormetra.elishammahtp.adapters;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Refuses an edit when the resulting text would hold more digits before or after the decimal
 * point than allowed, e.g. (12, 2) accepts "150.25" and refuses "150.255".
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBefore, int digitsAfter) {
        mPattern = Pattern.compile("[0-9]{0," + digitsBefore + "}(\\.[0-9]{0," + digitsAfter + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // An empty string drops the edit; null keeps it as typed.
        return mPattern.matcher(result).matches() ? null : "";
    }
}
