/*
 * Checks the wallet top-up screen against the backend server. open lets MainActivity store the
 * officer's float first, because the wallet reads it from the stored account. The tests check the
 * displayed balances, that preset buttons add to the typed amount, and the float the server holds
 * after sending or refusing.
 */
package com.tormetra.elishammahtp.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.ui.AddMoneyActivity;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

public class AddMoneyActivityTest extends FormsTestBase {

    static final String SENT = "Please enter your pin to complete transaction";

    /** Signs in, lets the main screen store the Dashboard's float and interest, then opens the wallet. */
    static AddMoneyActivity open() {
        signIn(GRACE);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> RealmUtils.getAccount().aFloat != null);
        return Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
    }

    @Test
    public void showsTheFloatAndAddsThePresetAmountsToIt() {
        AddMoneyActivity a = open();
        assertEquals("Float KES 50000", text(a, R.id.tvWallet));
        assertEquals("Interest KES 875", text(a, R.id.tvFloat));

        type(a, R.id.etAddMoney, "150");
        click(a, R.id.tv200);
        click(a, R.id.tv2000);
        // 150 + 200 + 2000 = 2350, and the server's float then rises from 50000 to 52350.
        assertEquals("2350", text(a, R.id.etAddMoney));
        click(a, R.id.cbAdd);
        waitFor(() -> SENT.equals(dialogMessage()));

        assertEquals("52350", BackendServer.officer(GRACE).get("Float"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPresetAddsToAnAmountWithCents() {
        AddMoneyActivity a = open();
        type(a, R.id.etAddMoney, "12.5");
        click(a, R.id.tv50);
        // 12.5 + 50 = 62.5: presets keep the decimal part of the typed amount.
        assertEquals("62.5", text(a, R.id.etAddMoney));
    }

    @Test
    public void anEmptyAmountIsNotSent() {
        AddMoneyActivity a = open();
        click(a, R.id.cbAdd);
        assertEquals("Enter Amount to Add", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // The float stays at its seeded 50000, so nothing was sent.
        assertEquals("50000", BackendServer.officer(GRACE).get("Float"));
    }
}
