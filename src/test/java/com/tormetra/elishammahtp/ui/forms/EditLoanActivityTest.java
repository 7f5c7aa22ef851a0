/*
 * Checks the edit-loan-type screen, opened with a server loan type record passed as a LoansTypes
 * parcel. Stored fractional rates must appear as percentages, an edit must be saved back as
 * fractions with weeks as days, invalid input must leave the record unchanged, and rates entered
 * through AddLoanActivity must read back exactly as typed.
 */
package com.tormetra.elishammahtp.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.models.LoansTypes;
import com.tormetra.elishammahtp.ui.AddLoanActivity;
import com.tormetra.elishammahtp.ui.EditLoanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

public class EditLoanActivityTest extends FormsTestBase {

    /** Opens the edit screen for a stand-in loan type, passed as LoanTypesFragment passes a row of Types. */
    static EditLoanActivity open(Map<String, String> type) {
        signIn(GRACE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLoanActivity.class).putExtra("model", model(type, LoansTypes.class));
        return Robolectric.buildActivity(EditLoanActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTypeInPercentAndSavesTheEdit() {
        EditLoanActivity a = open(BackendServer.loanType("1"));
        assertEquals("Salary Advance", text(a, R.id.edt_name));
        assertEquals("20000", text(a, R.id.edt_max));
        assertEquals("1000", text(a, R.id.edt_min));
        assertEquals("10", text(a, R.id.edt_interest));
        assertEquals("2", text(a, R.id.edt_admin));

        type(a, R.id.edt_name, "Salary Advance Plus");
        type(a, R.id.edt_interest, "15");
        ((Spinner) a.findViewById(R.id.spn_duration)).setSelection(4);
        waitFor(() -> true);
        click(a, R.id.sign_in);
        waitFor(() -> dialogMessage() != null);

        assertEquals("Loan type updated successfully", dialogMessage());
        Map<String, String> t = BackendServer.loanType("1");
        assertEquals("Salary Advance Plus", t.get("LoanName"));
        // The 15 typed is saved as 0.15, and the untouched admin rate shown as 2 is kept as 0.02.
        assertEquals("0.15", t.get("InterestRate"));
        assertEquals("0.02", t.get("AdminFee"));
        // Spinner position 4 is saved as 28 days, four weeks.
        assertEquals("28", t.get("Duration"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void checksTheFormInOrder() {
        EditLoanActivity a = open(BackendServer.loanType("2"));
        type(a, R.id.edt_name, "");
        click(a, R.id.sign_in);
        assertEquals("Enter Loan name", error(a, R.id.edt_name));
        type(a, R.id.edt_name, "Weekly Boost");
        click(a, R.id.sign_in);
        // The screen opens with the duration at its prompt, so once the name passes, the duration
        // check fails.
        assertEquals("Select Duration", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.spn_duration)).setSelection(1);
        waitFor(() -> true);
        type(a, R.id.edt_min, "6000");
        click(a, R.id.sign_in);
        // A minimum of 6000 triggers the maximum-amount refusal, and MinLimit stays at its stored
        // 500.
        assertEquals("Check your Maximum Loan Amount", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals("500", BackendServer.loanType("2").get("MinLimit"));
    }

    /** A percentage added on AddLoanActivity, whole or not, comes back unchanged on the edit screen. */
    @Test
    public void aRateAddedInPercentReadsBackTheSame() {
        // 29 and 12.5 are stored as fractions and must convert back to the same text, with no
        // stray digits from the division.
        AddLoanActivity add = AddLoanActivityTest.fill("Harvest", "9000", "900", "29", "12.5", 2);
        click(add, R.id.sign_in);
        // The wait ends once the server holds the new type, whose record is then passed to the
        // edit screen.
        waitFor(() -> AddLoanActivityTest.typeNamed("Harvest") != null);
        EditLoanActivity a = open(AddLoanActivityTest.typeNamed("Harvest"));
        assertEquals("29", text(a, R.id.edt_interest));
        assertEquals("12.5", text(a, R.id.edt_admin));
    }
}
