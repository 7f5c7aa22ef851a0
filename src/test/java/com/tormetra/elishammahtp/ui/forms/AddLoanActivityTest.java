/*
 * Drives the add-loan-type form and checks what reaches the backend server. fill signs in and sets
 * every field, and typeNamed reads the created record back from the server's loan type list.
 * Percentages must arrive as fractions and week counts as days, values past the int range must
 * arrive as typed, and an invalid form must send nothing.
 */
package com.tormetra.elishammahtp.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.ui.AddLoanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

public class AddLoanActivityTest extends FormsTestBase {

    /** Fills the form; duration is the spinner position (0 "Select", 3 "3 Weeks"). */
    static AddLoanActivity fill(String name, String max, String min, String interest, String admin, int duration) {
        signIn(GRACE);
        AddLoanActivity a = Robolectric.buildActivity(AddLoanActivity.class).setup().get();
        type(a, R.id.edt_name, name);
        type(a, R.id.edt_max, max);
        type(a, R.id.edt_min, min);
        type(a, R.id.edt_interest, interest);
        type(a, R.id.edt_admin, admin);
        ((Spinner) a.findViewById(R.id.spn_duration)).setSelection(duration);
        waitFor(() -> true);
        return a;
    }

    static Map<String, String> typeNamed(String name) {
        for (Map<String, String> t : BackendServer.loanTypes()) {
            if (name.equals(t.get("LoanName"))) return t;
        }
        // null means no type with that name exists, which the validation test relies on to prove
        // nothing was sent.
        return null;
    }

    @Test
    public void addsTheTypeWithRatesAsFractionsAndWeeksAsDays() {
        AddLoanActivity a = fill("Market Day", "8000", "500", "12.5", "2", 3);
        click(a, R.id.sign_in);
        waitFor(() -> dialogMessage() != null);

        assertEquals("Loan type created successfully", dialogMessage());
        Map<String, String> t = typeNamed("Market Day");
        assertEquals("8000", t.get("MaxLimit"));
        assertEquals("500", t.get("MinLimit"));
        // The rates are expected divided by 100: 12.5 becomes 0.125 and 2 becomes 0.02; spinner
        // position 3, three weeks, is stored as 21 days.
        assertEquals("0.125", t.get("InterestRate"));
        assertEquals("0.02", t.get("AdminFee"));
        assertEquals("21", t.get("Duration"));
        // The new type carries the signed-in officer's code, the same TP1001 that other tests
        // filter on.
        assertEquals("TP1001", t.get("Code"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMaximumPastTheIntegerRangeIsSent() {
        // 3000000000 is above the largest int, 2147483647, and must still be stored exactly as
        // typed.
        AddLoanActivity a = fill("Harvest", "3000000000", "500", "10", "2", 3);
        click(a, R.id.sign_in);
        waitFor(() -> dialogMessage() != null);
        assertEquals("3000000000", typeNamed("Harvest").get("MaxLimit"));
    }

    @Test
    public void checksTheFormInOrderAndSendsNothingUntilItPasses() {
        AddLoanActivity a = fill("", "", "", "", "", 0);
        int[] fields = {R.id.edt_name, R.id.edt_max, R.id.edt_min, R.id.edt_interest, R.id.edt_admin};
        String[] errors = {"Enter Loan name", "Enter maximum loan", "Enter minimum loan", "Enter interest rate", "Enter admin rate"};
        // Maximum 500 and minimum 8000 let every field pass its own check while the minimum
        // exceeds the maximum, which is only caught after the duration check.
        String[] values = {"Market Day", "500", "8000", "10", "2"};
        for (int i = 0; i < fields.length; i++) {
            click(a, R.id.sign_in);
            assertEquals(errors[i], error(a, fields[i]));
            type(a, fields[i], values[i]);
        }
        click(a, R.id.sign_in);
        // Position 0 is the prompt entry, so the duration check fails with a toast rather than a
        // field error.
        assertEquals("Select Duration", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.spn_duration)).setSelection(1);
        waitFor(() -> true);
        click(a, R.id.sign_in);
        assertEquals("Check your Maximum Loan Amount", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // Neither refusal leaves a record under that name on the server.
        assertEquals(null, typeNamed("Market Day"));
    }
}
