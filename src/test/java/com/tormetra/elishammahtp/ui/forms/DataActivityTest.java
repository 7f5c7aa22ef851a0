/*
 * Exercises the client data-collection form reached from the main screen's drawer. pickCollectData
 * sets the location service on or off before choosing the drawer item, and open builds
 * DataActivity from the intent the drawer started. fill and pickLocation complete the form, while
 * takePhoto answers the image picker with a small PNG file. The tests cover the photo slots, a
 * full send and the member record stored, photo removal, a duplicate phone, a failed send that
 * posts an error log, the order of the checks, and the location-off prompt.
 */
package com.tormetra.elishammahtp.ui.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.adapters.PhotosAdapter;
import com.tormetra.elishammahtp.constants.API;
import com.tormetra.elishammahtp.ui.DataActivity;
import com.tormetra.elishammahtp.ui.MainActivity;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;

public class DataActivityTest extends FormsTestBase {

    static final String CLIENT = "254755000001";
    static final String SENT = "The data was successfully submitted. The client has received an SMS";

    /** Signs in and picks "Collect data" in the drawer with the location setting on or off. */
    static MainActivity pickCollectData(boolean locationOn) {
        signIn(GRACE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The location flag and both GPS and network providers are set together, so the drawer
        // sees location as wholly on or wholly off.
        ShadowLocationManager location = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(locationOn);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_post, 0);
        waitFor(() -> true);
        return main;
    }

    /** The form as the drawer opens it, the camera permission granted. */
    static DataActivity open() {
        // The drawer only records the start; the form is then built here from that same intent, so
        // any extras it carries reach the activity.
        Intent next = shadowOf(pickCollectData(true)).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(DataActivity.class, next).setup().get();
    }

    /**
     * FIELDS and VALUES are parallel: VALUES[i] is typed into FIELDS[i], and checksTheFormInOrder
     * reuses indexes 1 to 5.
     */
    static final int[] FIELDS = {R.id.phone, R.id.firstname, R.id.lastname, R.id.idno, R.id.email, R.id.opinion,
            R.id.occupation, R.id.et_g1, R.id.et_g2, R.id.et_g3, R.id.et_c2, R.id.et_c3, R.id.et_c4, R.id.et_c5,
            R.id.edt_description, R.id.loan};
    static final String[] VALUES = {CLIENT, "Jane", "Wambui", "31200001", "jane@example.com", "Steady income",
            "Tailor", "Paul Wambui", "254755000002", "paul@example.com", "Ann Wambui", "254755000003", "Tom Wambui",
            "254755000004", "Blue gate", "10000"};

    /** Fills every field of a client who is not employed, picks "App User" and the location. */
    static void fill(DataActivity a, String phone) {
        for (int i = 0; i < FIELDS.length; i++) type(a, FIELDS[i], VALUES[i]);
        // The phone is retyped after the loop so a caller can send a different number, as the
        // duplicate-phone test does.
        type(a, R.id.phone, phone);
        ((Spinner) a.findViewById(R.id.spn_platform)).setSelection(1);
        // Not employed lets the employment fields stay empty; the server then records Employed 0
        // and CompanyName N/A.
        a.findViewById(R.id.rb_empno).performClick();
        waitFor(() -> true);
        pickLocation(a, "Kawangware");
    }

    /** The location picker's answer, as the host hands it back (the map that opens it never loads here). */
    static void pickLocation(DataActivity a, String address) {
        // The result handler is called directly with latitude, longitude and address extras; the
        // send test expects them stored as -1.28,36.75 and the address.
        a.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("latitude", -1.28)
                .putExtra("longitude", 36.75).putExtra("location_address", address));
    }

    /** Taps the first photo slot and answers the image picker it opens with a picture; returns the slots. */
    static PhotosAdapter takePhoto(DataActivity a) throws Exception {
        RecyclerView rv = a.findViewById(R.id.photos_rv);
        // Slots are counted before the tap because a filled photo adds a new slot, which the final
        // wait detects.
        int slots = ((PhotosAdapter) rv.getAdapter()).photos.size();
        tapRow(rv, 0);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = File.createTempFile("photo", ".png");
        // ImageIO runs on the JVM here, writing an 8 by 8 RGB PNG to a temporary file whose file
        // URI becomes the picker's answer.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        PhotosAdapter photos = (PhotosAdapter) rv.getAdapter();
        waitFor(() -> photos.photos.size() == slots + 1);
        return photos;
    }

    @Test
    public void aPhotoTakenOnAFilledSlotGoesBeforeIt() throws Exception {
        DataActivity a = open();
        RecyclerView rv = a.findViewById(R.id.photos_rv);
        takePhoto(a);
        takePhoto(a);
        for (int i = 0; i < 3; i++) {
            View slot = rv.getLayoutManager().findViewByPosition(i);
            assertEquals(String.valueOf(i + 1), text(slot, R.id.label_text_view));
            // Two photos give three slots labelled 1 to 3: the first two hide their empty-slot
            // layout and the last, still empty, shows it.
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, slot.findViewById(R.id.no_photo_layout).getVisibility());
        }
    }

    @Test
    public void sendsTheClientWithLocationAndPhoto() throws Exception {
        DataActivity a = open();
        fill(a, CLIENT);
        String url = takePhoto(a).photos.get(0);
        // The slot's URL must point at an existing local file.
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
        click(a, R.id.sign_in);
        waitFor(() -> dialogMessage() != null);

        assertEquals(SENT, dialogMessage());
        Map<String, String> m = BackendServer.member(CLIENT);
        assertEquals("TP1001", m.get("InviteCode"));
        assertEquals("Pending", m.get("Status"));
        assertEquals("-1.28,36.75", m.get("Coordinates"));
        assertEquals("Kawangware", m.get("Location"));
        // Photo is expected as a JSON array holding only the taken photo's URL, without the still
        // empty slot.
        assertEquals("[\"" + url + "\"]", m.get("Photo"));
        assertEquals("0", m.get("Platform"));
        assertEquals("0", m.get("Employed"));
        assertEquals("N/A", m.get("CompanyName"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRemovedPhotoIsDeletedAndNoLongerCounts() throws Exception {
        DataActivity a = open();
        fill(a, CLIENT);
        RecyclerView rv = a.findViewById(R.id.photos_rv);
        String url = takePhoto(a).photos.get(0);
        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.remove_photo_button).performClick();
        waitFor(() -> true);

        // Removing a photo deletes its file and blanks the slot to an empty string instead of
        // dropping the slot.
        assertFalse(new File(Uri.parse(url).getPath()).exists());
        assertEquals("", ((PhotosAdapter) rv.getAdapter()).photos.get(0));
        click(a, R.id.sign_in);
        // With only a blank slot the form stops at the photo check, and the server gets no member.
        assertEquals("Click to take  a photo", dialogMessage());
        waitFor(() -> true);
        assertNull(BackendServer.member(CLIENT));
    }

    @Test
    public void aKnownPhoneGetsTheServersMessage() throws Exception {
        DataActivity a = open();
        // 254733000001 is a phone the server already holds, so the server's own refusal text is
        // shown as a toast.
        fill(a, "254733000001");
        takePhoto(a);
        click(a, R.id.sign_in);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A member with this phone number already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSendShowsAToastAndLogsTheError() throws Exception {
        String logs = API.LOGS;
        // API.LOGS is a static field, so it is pointed at the server's errorlog endpoint and
        // restored in finally to keep later tests on the normal address.
        API.LOGS = BackendServer.baseUrl() + "errorlog";
        try {
            DataActivity a = open();
            fill(a, CLIENT);
            takePhoto(a);
            RealmUtils.setAccessToken("", ""); // the stand-in answers 401
            click(a, R.id.sign_in);
            waitFor(() -> BackendServer.lastErrorLog() != null);
            assertEquals("Experienced problems submitting data", ShadowToast.getTextOfLatestToast());
            Map<String, String> log = BackendServer.lastErrorLog();
            // The log must carry the app name and the server's Unauthorized error text.
            assertEquals(a.getString(R.string.app_name), log.get("app"));
            assertTrue(log.get("error").contains("Unauthorized"));
        } finally {
            API.LOGS = logs;
        }
    }

    /** Each check once, in the form's order; employment fields count only for an employed client. */
    @Test
    public void checksTheFormInOrder() {
        DataActivity a = open();
        // 25475500000 has 11 digits against the 12 of CLIENT, so it passes the empty check but
        // fails the validity check that follows.
        check(a, R.id.phone, "Enter Phone Number", "25475500000");
        check(a, R.id.phone, "Enter valid Phone Number", CLIENT);
        for (int i = 1; i < 6; i++) {
            // Index 0 of the message array is a null placeholder so the array lines up with
            // FIELDS, whose entry 0 is the phone already checked.
            check(a, FIELDS[i], new String[]{null, "Enter First Name", "Enter Last Name", "Enter idno", "Enter email", "Enter Brief Opinion"}[i], VALUES[i]);
        }
        click(a, R.id.sign_in);
        // The platform is still at its prompt position, so this check fails with a toast.
        assertEquals("Select Platform", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.spn_platform)).setSelection(2);
        waitFor(() -> true);
        check(a, R.id.occupation, "Enter occupation", "Tailor");
        check(a, R.id.et_g1, "Enter Full Name", "Paul Wambui");
        // 2547550000022 has 13 digits and is refused as invalid, while 254755000002 is accepted.
        check(a, R.id.et_g2, "Enter Phone number", "2547550000022");
        check(a, R.id.et_g2, "Enter valid Phone number (2547)", "254755000002");
        check(a, R.id.et_g3, "Enter Email Address", "paul@example.com");
        check(a, R.id.et_c2, "Enter Full Name", "Ann Wambui");
        check(a, R.id.et_c3, "Enter Phone Number", "254755000003");
        check(a, R.id.et_c4, "Enter Full Name", "Tom Wambui");
        check(a, R.id.et_c5, "Enter Phone Number", "254755000004");
        click(a, R.id.sign_in);
        // With every text field passing, the next stop is the map location dialog, since no
        // location was picked yet.
        assertEquals("Map location", dialogTitle());

        // Choosing employed adds company, year and salary checks ahead of the location check, so
        // the same dialog returns once they pass.
        a.findViewById(R.id.rb_empyes).performClick();
        check(a, R.id.edt_company, "Enter Company", "Hill School");
        check(a, R.id.edt_year, "Enter Employment Year", "2018");
        check(a, R.id.edt_gross, "Enter Gross Salary", "50000");
        check(a, R.id.edt_net, "Enter Net Salary", "40000");
        click(a, R.id.sign_in);
        assertEquals("Map location", dialogTitle());

        // A picked location with an empty address leaves the location field empty, so it fails its
        // own check.
        pickLocation(a, "");
        check(a, R.id.edt_location, "Enter Location", "Kawangware");
        check(a, R.id.edt_description, "Enter Description", "Blue gate");
        check(a, R.id.loan, "Enter Limit", "10000");
        click(a, R.id.sign_in);
        // The last stop before sending is the photos dialog, and no member reaches the server.
        assertEquals("Photos", dialogTitle());
        waitFor(() -> true);
        assertNull(BackendServer.member(CLIENT));
    }

    /** Sends the form and expects the field's error, then types the value. */
    static void check(DataActivity a, int field, String error, String value) {
        click(a, R.id.sign_in);
        assertEquals(error, error(a, field));
        type(a, field, value);
    }

    @Test
    public void withLocationOffTheDrawerAsksToTurnItOn() {
        MainActivity main = pickCollectData(false);
        assertEquals("Location", dialogTitle());
        assertEquals(main.getString(R.string.location_permission), dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
