/*
 * Drives the sub-admin side of the app against the local server. It covers adding vendors through
 * the form, listing vendors, listing an event's registrants with a city filter, showing one
 * registrant's fees, and opening Contact Us from each role's drawer. Most tests start from
 * signInSubAdmin, which waits for the states list so that later spinner selections find their
 * items. Assertions read both the screen and the server's tables, so each test checks what was
 * sent as well as what is shown.
 */
package com.ralrelin.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SubAdminTest extends AppTestCase {

    private static Activity signInSubAdmin() throws Exception {
        Activity home = signIn("Admin", "9000000003", "admin123");
        // The states arrive asynchronously. Waiting until the spinner holds its three items keeps
        // the form's first state selection from racing that request.
        waitFor(() -> ((Spinner) home.findViewById(R.id.spinnerStateAdmin)).getCount() == 3);
        return home;
    }

    private static void fillVendorForm(Activity form, String mobile) throws Exception {
        select(form, R.id.typeSpinner, "Vendor");
        type(form, R.id.etVendorName, "Stage Builders");
        type(form, R.id.etVendorEmail, "stage@example.com");
        type(form, R.id.etVendorAddress, "3 Fort Road");
        select(form, R.id.spinnerStateAdmin, "Karnataka");
        // Choosing a state fetches that state's cities, so the city spinner fills only after
        // another round trip.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spinnerCityAdmin)).getCount() == 3);
        select(form, R.id.spinnerCityAdmin, "Bengaluru");
        type(form, R.id.etNumber, mobile);
        type(form, R.id.etPassword, "vendor789");
        type(form, R.id.etVendorConfirmPassword, "vendor789");
    }

    @Test
    public void aValidVendorIsAddedAndTheFormClears() throws Exception {
        Activity form = signInSubAdmin();
        fillVendorForm(form, "9100000009");
        click(form, R.id.btnAddVendor);
        waitForToast("Vendor added successfully");
        // A successful add empties the form; the next test checks that a failed add keeps the
        // entries.
        assertEquals("", text(form, R.id.etVendorName));
        assertEquals("", text(form, R.id.etNumber));
        // Index 2 is the third row, the one just added after the two already stored. Spinner
        // choices are stored as ids: Karnataka as state 2 and Bengaluru as city 3. subadmin_id is
        // the id of the signed-in sub-admin.
        Map<String, String> vendor = server.tables.get("vendors").get(2);
        assertEquals("Vendor", vendor.get("vender_type"));
        assertEquals("3", vendor.get("vendor_city"));
        assertEquals("2", vendor.get("vendor_state"));
        assertEquals("1", vendor.get("subadmin_id"));
    }

    @Test
    public void aMobileNumberAlreadyUsedShowsTheServersMessage() throws Exception {
        Activity form = signInSubAdmin();
        fillVendorForm(form, "9100000001");
        click(form, R.id.btnAddVendor);
        // The toast carries the message from the server's reply, because 9100000001 already
        // belongs to a stored vendor.
        waitForToast("This mobile number is already used by a vendor");
        assertEquals("Stage Builders", text(form, R.id.etVendorName));
        assertEquals(2, server.tables.get("vendors").size());
    }

    @Test
    public void vendorFormChecksEachFieldInOrder() throws Exception {
        Activity form = signInSubAdmin();
        // Each click should fail on the first check not yet met. The loop checks toast i, then fix
        // i makes that check pass.
        String[] toasts = {"Select type.", "Enter name.", "Enter email.", "Enter valid email.", "Enter address.", "Select State",
                "Select city", "Enter mobile number.", "Enter 10 digit mobile number.", "Enter password.",
                "Enter confirm password.", "Password and confirm password must be same."};
        // Some fixes set up the next failure. Fix 2 types an email with no @ so the next click
        // shows "Enter valid email.". Fix 7 types five digits to reach the ten-digit rule. Fix 10
        // types a confirm password one digit off. There are eleven fixes for twelve toasts, so the
        // final mismatch is left in place.
        Runnable[] fixes = {
                () -> select(form, R.id.typeSpinner, "Other"),
                () -> type(form, R.id.etVendorName, "Stage Builders"),
                () -> type(form, R.id.etVendorEmail, "stage.example.com"),
                () -> type(form, R.id.etVendorEmail, "stage@example.com"),
                () -> type(form, R.id.etVendorAddress, "3 Fort Road"),
                () -> select(form, R.id.spinnerStateAdmin, "Maharashtra"),
                () -> {
                    // Runnable.run cannot throw a checked exception, so waitFor's exception is
                    // rethrown as an AssertionError, which fails the test.
                    try {
                        waitFor(() -> ((Spinner) form.findViewById(R.id.spinnerCityAdmin)).getCount() == 3);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    select(form, R.id.spinnerCityAdmin, "Pune");
                },
                () -> type(form, R.id.etNumber, "91000"),
                () -> type(form, R.id.etNumber, "9100000009"),
                () -> type(form, R.id.etPassword, "vendor789"),
                () -> type(form, R.id.etVendorConfirmPassword, "vendor780"),
        };
        for (int i = 0; i < toasts.length; i++) {
            click(form, R.id.btnAddVendor);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fixes.length) {
                fixes[i].run();
            }
        }
        // No click passed every check, so no vendor was stored.
        assertEquals(2, server.tables.get("vendors").size());
    }

    @Test
    public void vendorListsShowTheSubAdminsVendorsOrEveryVendor() throws Exception {
        Activity subAdmin = signInSubAdmin();
        // The sub-admin's own list is filtered to vendors carrying that sub-admin's id, which
        // gives one row here.
        click(subAdmin, R.id.subAdminViewVendor);
        Activity own = start(shadowOf(subAdmin).getNextStartedActivity());
        View vendor = row(own, R.id.rvVendorInfo, 0);
        assertEquals("Sound and Light Co", text(vendor, R.id.tvVendorName));
        assertEquals("Vendor", text(vendor, R.id.tvVendorType));
        assertEquals("Mumbai", text(vendor, R.id.tvVendorCity));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) own.findViewById(R.id.rvVendorInfo)).getAdapter().getItemCount());

        // A speaker's drawer opens the full vendor list. Each row shows the city as a name, not
        // the stored city id.
        Activity speaker = signIn("Speaker", "9000000002", "speaker123");
        click(speaker, R.id.drawerVendors);
        Activity all = start(shadowOf(speaker).getNextStartedActivity());
        View other = row(all, R.id.rvVendorInfo, 1);
        assertEquals("City Caterers", text(other, R.id.tvVendorName));
        assertEquals("Other user", text(other, R.id.tvVendorType));
        assertEquals("Bengaluru", text(other, R.id.tvVendorCity));
    }

    private static Activity myEvents() throws Exception {
        Activity subAdmin = signInSubAdmin();
        click(subAdmin, R.id.subAdminViewMyEvents);
        Activity events = start(shadowOf(subAdmin).getNextStartedActivity());
        // Four items in the event spinner means the sub-admin's events have loaded.
        waitFor(() -> ((Spinner) events.findViewById(R.id.typeSpinner)).getCount() == 4);
        return events;
    }

    @Test
    public void myEventsListRegistrantsAndFilterThemByCity() throws Exception {
        Activity events = myEvents();
        select(events, R.id.typeSpinner, "Cardiology Summit");
        // An event with no registrants shows the server's empty message in place of the list.
        waitFor(() -> shown(events, R.id.layoutErrorMsg));
        assertEquals("No user has registered for this event", text(events, R.id.tvErrorMsg));
        assertFalse(shown(events, R.id.rvMyEvents));

        select(events, R.id.typeSpinner, "Heart Care Workshop");
        assertEquals("Asha Rao", text(row(events, R.id.rvMyEvents, 0), R.id.tvMyEvents));
        assertEquals("Meera Iyer", text(row(events, R.id.rvMyEvents, 1), R.id.tvMyEvents));
        // Picking a city refetches the registrants for that city only: of the two registrants,
        // only Meera Iyer is from Pune.
        waitFor(() -> shown(events, R.id.layoutCitySubAdmin));
        select(events, R.id.spinnerCitySubAdmin, "Pune");
        waitFor(() -> shown(events, R.id.tvUserCount));
        assertEquals("Participated user count:- 1", text(events, R.id.tvUserCount));
        assertEquals("Meera Iyer", text(row(events, R.id.rvMyEvents, 0), R.id.tvMyEvents));

        // The server drops out: the old list gives way to the error.
        server.stop();
        select(events, R.id.spinnerCitySubAdmin, "Mumbai");
        // Waiting for the failed request to finish before checking the screen. The Pune list must
        // not stay visible after the error.
        waitFor(() -> !shown(events, R.id.progressBarLayout));
        assertTrue(shown(events, R.id.layoutErrorMsg));
        assertFalse(shown(events, R.id.rvMyEvents));
    }

    @Test
    public void registrantDetailsShowFeesAndTheRoundedTotal() throws Exception {
        Activity events = myEvents();
        select(events, R.id.typeSpinner, "Heart Care Workshop");
        // Row 1 is Meera Iyer; tapping her arrow opens her details screen.
        row(events, R.id.rvMyEvents, 1).findViewById(R.id.ivNextEvents).performClick();
        Activity details = start(shadowOf(events).getNextStartedActivity());
        assertEquals("Meera Iyer", text(details, R.id.tvMyNames));
        assertEquals("MS", text(details, R.id.tvMyQualification));
        assertEquals("Maharashtra", text(details, R.id.tvState));
        assertEquals("Pune", text(details, R.id.tvCity));
        assertEquals("9000000004", text(details, R.id.tvMyMobiles));
        assertEquals("4000", text(details, R.id.tvMyWithAccomodation));
        assertEquals("N/A", text(details, R.id.tvMyWithoutAccomodation));
        assertEquals("1500.6", text(details, R.id.tvMyWithSpouse));
        // The total adds the shown fees and rounds: 4000 + 1500.6 = 5500.6, shown as 5501.
        assertEquals("Total fees is ₹ 5501", text(details, R.id.tvMyTotalFees));
    }

    @Test
    public void contactUsOpensFromEachDrawer() throws Exception {
        // Each role has its own drawer, and the sub-admin's Contact Us row has a different id from
        // the other two.
        Activity[] homes = {signInDelegate(), signIn("Speaker", "9000000002", "speaker123"), signInSubAdmin()};
        int[] rows = {R.id.drawerContactUs, R.id.drawerContactUs, R.id.subAdminContactUs};
        for (int i = 0; i < homes.length; i++) {
            click(homes[i], rows[i]);
            Intent intent = shadowOf(homes[i]).getNextStartedActivity();
            assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());
            Activity contact = start(intent);
            assertEquals("Contact Us", ((android.support.v7.widget.Toolbar) contact.findViewById(R.id.toolBar)).getTitle());
        }
    }
}
