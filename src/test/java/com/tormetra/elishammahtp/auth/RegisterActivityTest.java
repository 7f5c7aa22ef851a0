/*
 * Tests RegisterActivity's sign-up form. FIELDS, VALUES and ERRORS are parallel arrays in form
 * order: index i gives a field id, a valid value for it, and the error expected when it is empty.
 * submit() fills every field, replaces the phone, ticks the terms box and clicks sign in. Results
 * are read from the toast, from whether the activity is finishing, and from the officer record
 * BackendServer holds for the phone.
 */
package com.tormetra.elishammahtp.auth;

import static com.tormetra.elishammahtp.auth.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import backend.BackendServer;

/** Sign up. */
public class RegisterActivityTest extends AppTestBase {

    /**
     * The order must match the order in which the form checks its fields, because
     * checksRunInFormOrderThenTerms walks these arrays by index. Index 2 is the phone field.
     */
    static final int[] FIELDS = {R.id.firstname, R.id.lastname, R.id.phone, R.id.idno, R.id.workplace,
            R.id.town, R.id.invite, R.id.email, R.id.password};
    static final String[] VALUES = {"Alice", "Njeri", "254744000009", "29000009", "Thika Road",
            "Thika", "TP1001", "alice.njeri@example.com", "5678"};
    static final String[] ERRORS = {"Enter First Name", "Enter Last Name", "Enter Phone Number", "Enter ID Number",
            "Enter Work Place", "Enter your Town", "Enter Invite Code", "Enter Email Address", "Enter Secret Password"};

    private RegisterActivity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private EditText field(int i) {
        return a.findViewById(FIELDS[i]);
    }

    private void submit(String phone) {
        for (int i = 0; i < FIELDS.length; i++) field(i).setText(VALUES[i]);
        // The phone is set after the loop so one helper can submit either the new number or an
        // existing one.
        field(2).setText(phone);
        ((CompoundButton) a.findViewById(R.id.remember)).setChecked(true);
        a.findViewById(R.id.sign_in).performClick();
    }

    @Test
    public void newOfficerIsCreatedAndFormCloses() {
        submit("254744000009");
        assertEquals(a.getString(R.string.successfull_registration), toast());
        assertTrue(a.isFinishing());
        Map<String, String> o = BackendServer.officer("254744000009");
        assertEquals("Alice", o.get("FirstName"));
        assertEquals("5678", o.get("Pin"));
        assertEquals("TP1001", o.get("InviteCode"));
        assertEquals("alice.njeri@example.com", o.get("EmailAddress"));
    }

    @Test
    public void duplicatePhoneShowsServerMessage() {
        // This is the number the login tests sign in with, so an account for it already exists and
        // the server's refusal message is shown.
        submit("254711000001");
        assertEquals("An account with this phone number already exists", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void checksRunInFormOrderThenTerms() {
        // On pass i, fields 0 to i-1 are filled and field i is empty, so only field i gets an
        // error. For example, at i=0 only the first name field is marked and the last name field
        // is not.
        for (int i = 0; i < FIELDS.length; i++) {
            a.findViewById(R.id.sign_in).performClick();
            assertEquals(ERRORS[i], field(i).getError().toString());
            if (i + 1 < FIELDS.length) assertNull(field(i + 1).getError());
            field(i).setText(VALUES[i]);
        }
        // All nine fields are now filled but the terms box is unticked. The terms toast shows and
        // no officer record is created.
        a.findViewById(R.id.sign_in).performClick();
        assertEquals("You need to agree to our terms and privacy policy", toast());
        assertNull(BackendServer.officer("254744000009"));
    }

    @Test
    public void alreadyGoesBack() {
        a.findViewById(R.id.already).performClick();
        assertTrue(a.isFinishing());
    }
}
