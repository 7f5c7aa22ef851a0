/*
 * Tests the approval of a pending loan on ApproveLoanActivity. approveSheet() takes the first
 * pending loan for invite code TP1001 from BackendServer and opens the screen with the intent that
 * tapping that loan starts. It checks the fields shown and taps Approve to get the confirmation
 * dialog. Each test then presses a dialog button and reads the kept loan map to see whether its
 * status changed.
 */
package com.tormetra.elishammahtp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.tormetra.elishammahtp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

public class ApproveLoanActivityTest extends SignedInTest {

    /**
     * This is the BackendServer map of the loan under test. Tests wait for its LoanStatus to
     * change, so it has to be the map the server updates.
     */
    Map<String, String> loan;

    /** The approval screen of the first pending loan, as a tap on it opens it; Approve tapped. */
    Dialog approveSheet() {
        // The loan is taken before the screen opens so its fields can be compared with the screen.
        // tapLoan with tab 0 taps row 0 of the pending list, which is this same loan.
        loan = BackendServer.loans("PendingLoan", "TP1001").get(0);
        ApproveLoanActivity a = Robolectric.buildActivity(ApproveLoanActivity.class, tapLoan(main(GRACE), 0)).setup().get();
        assertEquals(loan.get("PhoneNumber"), text(a, R.id.tv_phone));
        assertEquals(loan.get("Name"), text(a, R.id.tv_name));
        assertEquals(loan.get("Principle"), text(a, R.id.tv_principle));
        assertEquals(loan.get("LoanAmount"), text(a, R.id.tv_total));
        click(a, R.id.materialButtonApprove);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to approve this Loan?", text(sheet.getWindow().getDecorView(), R.id.textView_message));
        return sheet;
    }

    @Test
    public void approveDisbursesTheLoanFromTheFloat() {
        Dialog sheet = approveSheet();
        sheet.findViewById(R.id.button_positive).performClick();
        waitFor(() -> "Disbursed".equals(loan.get("LoanStatus")));
        assertFalse(sheet.isShowing());
        assertEquals("TP1001", loan.get("ApprovedBy"));
        // Disbursing draws the loan from the officer's float, leaving 45000.
        assertEquals("45000", BackendServer.officer(GRACE).get("Float"));
    }

    @Test
    public void cancelLeavesTheLoanPending() {
        Dialog sheet = approveSheet();
        sheet.findViewById(R.id.button_negative).performClick();
        waitFor(() -> true);
        assertEquals("Cancelled!", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        assertEquals("Pending", loan.get("LoanStatus"));
    }

    @Test
    public void refusalShowsErrorEncountered() {
        Dialog sheet = approveSheet();
        // The float is set to 0 after the sheet is open, so the server refuses the disbursement
        // and the loan stays pending.
        BackendServer.officer(GRACE).put("Float", "0");
        sheet.findViewById(R.id.button_positive).performClick();
        waitFor(() -> "Error Encountered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pending", loan.get("LoanStatus"));
    }
}
