/*
 * Drives the event screens end to end against the tables of the BackendServer that AppTestCase
 * creates before each test, so any edit a test makes to server.tables lasts only for that test. A
 * test signs in through the login screen, waits for lists to load, opens an event's details,
 * schedule, registration or payment screen, then checks both the views shown and the rows the
 * server stored. The private helpers build on AppTestCase's start, waitFor and row. details
 * follows a row's link, registrationForm and filled wait until the profile has filled the form,
 * and galleryEntry and pick play the media provider and photo chooser.
 */
package com.ralrelin.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralrelin.eventmanagement.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class EventTest extends AppTestCase {

    /** Opens the details of a home list's row, as its "more details" link does. */
    private static Activity details(Activity list, int listId, int position) throws Exception {
        // The link is tapped with performClick rather than click(), so nothing idles. The started
        // intent is read at once from the shadow, which means the link must start its screen
        // during the tap; a null intent would fail inside start.
        row(list, listId, position).findViewById(R.id.tvEventMoreDesc).performClick();
        return start(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Checks that participation and payment belong to the signed-in user. The delegate has not
     * joined the first event, so its payment line is GONE, and has joined the workshop without
     * paying. The speaker sees the same workshop as not joined.
     */
    @Test
    public void homeListsShowParticipationAndPayment() throws Exception {
        Activity home = signInDelegate();
        View summit = row(home, R.id.recyclerEvents, 0);
        assertEquals("Cardiology Summit", text(summit, R.id.tvTitleEvents));
        assertEquals("Two days of talks on heart care.", text(summit, R.id.tvDescriptionEvents));
        assertEquals("10:00 AM", text(summit, R.id.tvEventTime));
        assertEquals("Not participated", text(summit, R.id.tvIsParticipated));
        assertEquals(View.GONE, summit.findViewById(R.id.lvIsPayment).getVisibility());
        View workshop = row(home, R.id.recyclerEvents, 1);
        assertEquals("Participated", text(workshop, R.id.tvIsParticipated));
        assertEquals("Unpaid", text(workshop, R.id.tvIsPayment));

        // signIn clears the stored preferences first, so this home is loaded for the speaker alone
        // and not for the delegate signed in above.
        Activity speakerHome = signIn("Speaker", "9000000002", "speaker123");
        assertEquals("Heart Care Workshop", text(row(speakerHome, R.id.recyclerEventsSpeaker, 1), R.id.tvTitleEvents));
        assertEquals("Not participated", text(row(speakerHome, R.id.recyclerEventsSpeaker, 1), R.id.tvIsParticipated));
    }

    @Test
    public void aCardScrolledIntoViewForAnEventNotJoinedShowsNoPayment() throws Exception {
        // Adds six copies of event 1, with ids 6 to 11. The list then becomes long enough that a
        // short viewport must recycle its cards.
        for (int id = 6; id <= 11; id++) {
            // A copy, so that changing event_id leaves the seeded row with id 1 as it was.
            Map<String, String> event = new HashMap<>(record("events", "event_id", "1"));
            event.put("event_id", String.valueOf(id));
            server.tables.get("events").add(event);
        }
        // A second registration row, evn_reg_id 3 with user_id 2, copied from registration 1 and
        // so for the same event. Both lists then hold joined and unjoined cards, and a recycled
        // card can move from one state to the other.
        Map<String, String> speakers = new HashMap<>(record("registrations", "evn_reg_id", "1"));
        speakers.put("evn_reg_id", "3");
        speakers.put("user_id", "2");
        server.tables.get("registrations").add(speakers);
        Activity[] homes = {signInDelegate(), signIn("Speaker", "9000000002", "speaker123")};
        int[] lists = {R.id.recyclerEvents, R.id.recyclerEventsSpeaker};
        for (int i = 0; i < homes.length; i++) {
            RecyclerView list = homes[i].findViewById(lists[i]);
            // Waits for the exact count, so the six added events must all be in the list before
            // scrolling starts.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
            // row() lays lists out 8000 pixels high so that every row is bound. A 300-pixel height
            // here keeps only a few children, so cards are rebound as the list scrolls.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            // Forty 60-pixel steps ask for up to 2400 pixels of scrolling, which RecyclerView
            // stops at the list's end. After each step, every visible unjoined card must hide its
            // payment line, even if its view last showed a joined event.
            for (int step = 0; step < 40; step++) {
                list.scrollBy(0, 60);
                for (int c = 0; c < list.getChildCount(); c++) {
                    View card = list.getChildAt(c);
                    if (text(card, R.id.tvIsParticipated).equals("Not participated")) {
                        assertEquals(View.GONE, card.findViewById(R.id.lvIsPayment).getVisibility());
                    }
                }
            }
        }
    }

    @Test
    public void homeListShowsTheServersMessageWhenThereIsNoEvent() throws Exception {
        // With no events stored, the server returns an empty list. The home shows the server's
        // message in layoutErrorMsg and hides the list.
        server.tables.get("events").clear();
        Activity home = signInDelegate();
        waitFor(() -> shown(home, R.id.layoutErrorMsg));
        assertEquals("No upcoming events", text(home, R.id.tvErrorMsg));
        assertFalse(shown(home, R.id.recyclerEvents));
    }

    @Test
    public void eventDetailsShowTheEventItsRegistrantsAndMedia() throws Exception {
        // The summit is not joined: its action reads "Registration", the participant list stays
        // hidden, and all three media lists have rows.
        Activity summit = details(signInDelegate(), R.id.recyclerEvents, 0);
        assertEquals("Cardiology Summit", text(summit, R.id.tvTitleEventsDetails));
        assertEquals("Two days of talks on heart care.", text(summit, R.id.tvDescriptionEventsDetails));
        assertTrue(text(summit, R.id.tvEventDateDetails).endsWith(" , 10:00 AM"));
        assertEquals("Convention Centre, Mumbai", text(summit, R.id.tvEventVanue));
        assertEquals("Rahul Mehta", text(summit, R.id.eventOrgName));
        assertEquals("9000000003", text(summit, R.id.eventNumber));
        assertEquals("Registration", text(summit, R.id.tvEventPayment));
        // Waits on the PDF list because media arrives after the event's own fields, which are
        // asserted above without waiting.
        waitFor(() -> shown(summit, R.id.rvEventPDF));
        assertFalse(shown(summit, R.id.rvEventParticipatedUsers));
        assertEquals("Download", text(row(summit, R.id.rvEventGallery, 0), R.id.btn_download));
        assertEquals("Download", text(row(summit, R.id.rvEventVideo, 0), R.id.btn_download));
        assertEquals("programme", text(row(summit, R.id.rvEventPDF, 0), R.id.text_pdf_name));

        // The joined workshop offers "Payment", lists its registrants (Meera at position 1) and
        // has no video list.
        Activity workshop = details(signInDelegate(), R.id.recyclerEvents, 1);
        assertEquals("Payment", text(workshop, R.id.tvEventPayment));
        assertEquals("Meera", text(row(workshop, R.id.rvEventParticipatedUsers, 1), R.id.tvUserName));
        assertFalse(shown(workshop, R.id.rvEventVideo));
    }

    @Test
    public void mediaButtonDownloadsThenOpensThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity summit = details(signInDelegate(), R.id.recyclerEvents, 0);
        View gallery = row(summit, R.id.rvEventGallery, 0);
        // The first tap happens without storage permission, so it shows an explaining dialog. Its
        // positive button then asks for WRITE_EXTERNAL_STORAGE.
        gallery.findViewById(R.id.btn_download).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission needed", shadowOf(ask).getTitle() == null ? "Permission needed" : shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(summit).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android keeps legacy external storage for apps that target API 28, as this one does.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // With the permission granted, a second tap queues exactly one DownloadManager request,
        // from MEDIA_URL plus the gallery path to a Pictures destination.
        gallery.findViewById(R.id.btn_download).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Constants.MEDIA_URL + "gallery/stage.png", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Pictures/stage.png"));

        // The download manager's part: the file arrives where the app looks for it.
        File saved = new File(Environment.getExternalStorageDirectory(), Constants.IMAGE_FOLDER_NAME + "/stage.png");
        // Creates the file under IMAGE_FOLDER_NAME before the broadcast. The row's button then
        // reads "Open", so its label follows the saved file.
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        waitForToast("Download completed!");
        assertEquals("Open", text(row(summit, R.id.rvEventGallery, 0), R.id.btn_download));
        row(summit, R.id.rvEventGallery, 0).findViewById(R.id.btn_download).performClick();
        // Open starts ACTION_VIEW with a URI from the app's provider authority and an image MIME
        // type, not a raw file path.
        Intent open = shadowOf(summit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.ralrelin.eventmanagement.provider", open.getData().getAuthority());
        assertEquals("image/*", open.getType());

        // The completion receiver is registered while the details screen lives and is gone once
        // the controller from screens destroys it.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        screens.get(summit).destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void scheduleListsTheEventsSessions() throws Exception {
        Activity summit = details(signInDelegate(), R.id.recyclerEvents, 0);
        // tvViewSchedule is clicked through click(), which idles, so the schedule intent is
        // already recorded when it is read.
        click(summit, R.id.tvViewSchedule);
        Activity schedule = start(shadowOf(summit).getNextStartedActivity());
        assertEquals("Cardiology Summit", text(schedule, R.id.tvTitleScheduleSelected));
        assertEquals("Opening keynote", text(row(schedule, R.id.rvViewSchedule, 0), R.id.tvTitleSchedule));
        assertEquals("Panel of four cardiologists.", text(row(schedule, R.id.rvViewSchedule, 1), R.id.tvDescriptionSchedule));
    }

    /** Opens the registration form of the first event and waits for the profile to fill it. */
    private static Activity registrationForm() throws Exception {
        Activity summit = details(signInDelegate(), R.id.recyclerEvents, 0);
        // On the unjoined summit, the action labelled "Registration" opens the registration form.
        click(summit, R.id.tvEventPayment);
        return filled(start(shadowOf(summit).getNextStartedActivity()));
    }

    private static Activity filled(Activity form) throws Exception {
        final Spinner city = form.findViewById(R.id.spinnerCityEvent);
        // Both conditions are needed because the city list and the profile's city arrive
        // separately. Position 1 is only chosen once the three cities are loaded, and checks made
        // earlier would read the spinner's defaults.
        waitFor(() -> city.getSelectedItemPosition() == 1 && city.getAdapter().getCount() == 3);
        return form;
    }

    /** Chooses the gallery in the photo picker, and answers with that picture, as the gallery does. */
    private static Dialog pick(Activity form, Uri picture) {
        // Both permissions are granted first, so the chooser goes straight to its options instead
        // of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, R.id.ivAddPhotos);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the dialog's list must be the gallery choice, as the ACTION_PICK assertion
        // below checks.
        shadowOf(choices).performItemClick(1);
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Delivers RESULT_OK with the picture's URI, as the gallery would. The dialog returned
        // afterwards is whatever the form shows while it handles the picture.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        return ShadowDialog.getLatestDialog();
    }

    /** A gallery entry, as the media provider files it, and the file it names. */
    private static File galleryEntry(Activity form, Uri[] entry) {
        // Inserts a row into the media provider and asks the form's own getPathFromURI where that
        // row lives. The file is made at that path, so the form reads back exactly what the test
        // writes. Its contents are left to the caller.
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        entry[0] = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        File file = new File(((EventRegistartionActivity) form).getPathFromURI(entry[0]));
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Native graphics makes Bitmap.compress write real JPEG bytes, so file sizes can be compared.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void eventRegistrationSendsTheFormWithACompressedPhoto() throws Exception {
        Activity form = registrationForm();
        assertEquals("Asha", text(form, R.id.etNameEventReg));
        assertEquals("Rao", text(form, R.id.etLNameEventReg));
        assertEquals("Maharashtra", ((Spinner) form.findViewById(R.id.spinnerStateEvent)).getSelectedItem());
        assertEquals("Mumbai", ((Spinner) form.findViewById(R.id.spinnerCityEvent)).getSelectedItem());
        assertEquals("9000000001", text(form, R.id.etEventRegNumber));
        // The mobile number comes from the profile and cannot be edited.
        assertFalse(form.findViewById(R.id.etEventRegNumber).isEnabled());

        Uri[] picked = new Uri[1];
        File photo = galleryEntry(form, picked);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1600 by 1200 source at quality 90. The file the form sends must come out smaller
            // than this one.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(form, picked[0]);
        // The form's compressed photo is kept in a static field, which is set once the pick has
        // been processed.
        waitFor(() -> EventRegistartionActivity.imageFileGallery != null);
        assertTrue(EventRegistartionActivity.imageFileGallery.length() < photo.length());
        assertNotNull(((ImageView) form.findViewById(R.id.ivAddPhotos)).getDrawable());

        type(form, R.id.etEventRegAutoNumber, "MH-2001");
        click(form, R.id.btnEventReg);
        Intent home = waitForNextActivity(form);
        assertEquals(ApplicantHomeActivity.class.getName(), home.getComponent().getClassName());
        assertStartsAFreshTask(home);
        // The new row is evn_reg_id 3, after the two seeded registrations. It records event 1, the
        // typed number and the profile's city id 1.
        Map<String, String> registration = record("registrations", "evn_reg_id", "3");
        assertEquals("1", registration.get("event_id"));
        assertEquals("MH-2001", registration.get("reg_no"));
        assertEquals("1", registration.get("city_id"));

        // The home started from the returned intent loads again from the server, so the summit now
        // shows as joined and unpaid.
        View summit = row(start(home), R.id.recyclerEvents, 0);
        assertEquals("Participated", text(summit, R.id.tvIsParticipated));
        assertEquals("Unpaid", text(summit, R.id.tvIsPayment));

        // The next form asks for its own photo.
        Activity next = filled(start(EventRegistartionActivity.class, intent(EventRegistartionActivity.class).putExtra("eventID", "4").putExtra("sub_id", "2")));
        type(next, R.id.etEventRegAutoNumber, "MH-2002");
        click(next, R.id.btnEventReg);
        assertEquals("select photo", ShadowToast.getTextOfLatestToast());
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void aPickThatGivesNoPictureClosesTheProgressAndLeavesThePhotoToChoose() throws Exception {
        // Each of two picks yields no usable photo: a URI for a media row that does not exist, and
        // a real entry whose file holds text.
        Activity form = registrationForm();
        // Typed first, so that every field before the photo passes and submitting reaches the
        // photo check.
        type(form, R.id.etEventRegAutoNumber, "MH-2001");
        Uri[] notAPicture = new Uri[1];
        try (FileOutputStream out = new FileOutputStream(galleryEntry(form, notAPicture))) {
            out.write("plain text".getBytes());
        }
        Uri noFile = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999");
        for (Uri picked : new Uri[]{noFile, notAPicture[0]}) {
            Dialog progress = pick(form, picked);
            // Whatever the pick fails on, its progress dialog must close, and the form must still
            // ask for a photo.
            waitFor(() -> !progress.isShowing());
            click(form, R.id.btnEventReg);
            assertEquals("select photo", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void eventRegistrationChecksEachFieldInOrder() throws Exception {
        Activity form = registrationForm();
        type(form, R.id.etNameEventReg, "");
        type(form, R.id.etLNameEventReg, "");
        // Each submission shows the first failing field's toast. The matching fix is applied
        // before the next submission, so the order of the toasts is the order of the checks. The
        // photo has no fix and stays last in this sequence.
        String[] toasts = {"Enter first name", "Enter last name", "Enter 10 digit mobile number", "Enter registration number", "select photo"};
        Runnable[] fixes = {
                () -> type(form, R.id.etNameEventReg, "Asha"),
                () -> type(form, R.id.etLNameEventReg, "Rao"),
                () -> type(form, R.id.etEventRegNumber, "9000000001"),
                () -> type(form, R.id.etEventRegAutoNumber, "MH-2001"),
        };
        // Five digits fail the ten-digit check, so the third submission stops at the mobile number
        // even though the field is disabled.
        type(form, R.id.etEventRegNumber, "90000");
        for (int i = 0; i < toasts.length; i++) {
            click(form, R.id.btnEventReg);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fixes.length) {
                fixes[i].run();
            }
        }
        // The photo is still missing, yet this submission toasts "Select City", so the city check
        // comes before the photo check.
        select(form, R.id.spinnerCityEvent, "Select City");
        click(form, R.id.btnEventReg);
        assertEquals("Select City", ShadowToast.getTextOfLatestToast());
        // No submission got through: the table still holds only its two seeded rows.
        assertEquals(2, server.tables.get("registrations").size());
    }

    @Test
    public void paymentRecordsTheChosenFeesAndTheHomeShowsPaidOnceBillingSaysSo() throws Exception {
        Activity workshop = details(signInDelegate(), R.id.recyclerEvents, 1);
        click(workshop, R.id.tvEventPayment);
        Activity payment = start(shadowOf(workshop).getNextStartedActivity());
        // Waits for the two fee types to arrive before choosing one, since the fees shown depend
        // on the type.
        waitFor(() -> ((Spinner) payment.findViewById(R.id.typeSpinner)).getCount() == 2);
        select(payment, R.id.typeSpinner, "Doctor");
        assertTrue(text(payment, R.id.tvFromDate).startsWith("From :- "));
        assertEquals("₹ 4000", text(payment, R.id.tvWithAcco));
        assertEquals("₹ 1500", text(payment, R.id.tvWithSpouce));

        click(payment, R.id.buttonSubmitPayment);
        assertEquals("Select any price", ShadowToast.getTextOfLatestToast());
        ((CheckBox) payment.findViewById(R.id.checkbox1)).setChecked(true);
        ((CheckBox) payment.findViewById(R.id.checkbox3)).setChecked(true);
        // Checking boxes 1 and 3 updates the total at once, without a click: 4000 + 1500 = 5500.
        assertEquals("Total amount to be paid is ₹ 5500", text(payment, R.id.tvTotalAmount));
        ((CheckBox) payment.findViewById(R.id.checkbox1)).setChecked(false);
        ((CheckBox) payment.findViewById(R.id.checkbox2)).setChecked(true);
        // Swapping box 1 for box 2 gives 2500 + 1500 = 4000, so box 2 holds the 2500 fee without
        // accommodation.
        assertEquals("Total amount to be paid is ₹ 4000", text(payment, R.id.tvTotalAmount));

        click(payment, R.id.buttonSubmitPayment);
        Intent home = waitForNextActivity(payment);
        assertEquals(ApplicantHomeActivity.class.getName(), home.getComponent().getClassName());
        assertStartsAFreshTask(home);
        // The existing row is updated, not a new one added. The unchecked fee is stored as an
        // empty string, and payment_status stays 0 until it is changed here.
        Map<String, String> registration = record("registrations", "evn_reg_id", "1");
        assertEquals("", registration.get("with_acco"));
        assertEquals("2500", registration.get("without_acco"));
        assertEquals("1500", registration.get("with_spouse"));
        assertEquals("0", registration.get("payment_status"));

        // Test code alone plays the billing service's answer.
        registration.put("payment_status", "1");
        // A fresh home reads the edited status: the workshop shows "Paid", and its details hide
        // the payment action.
        Activity paidHome = start(home);
        assertEquals("Paid", text(row(paidHome, R.id.recyclerEvents, 1), R.id.tvIsPayment));
        assertFalse(shown(details(paidHome, R.id.recyclerEvents, 1), R.id.tvEventPayment));
    }

    @Test
    public void participatedEventsShowFeesTotalsAndOrganiser() throws Exception {
        // A second delegate whose workshop is already paid.
        Activity home = signIn("Delegate", "9000000004", "delegate456");
        click(home, R.id.drawerParticipatedEvents);
        Activity list = start(shadowOf(home).getNextStartedActivity());
        View workshop = row(list, R.id.rvParticipatedEvents, 0);
        assertEquals("Heart Care Workshop", text(workshop, R.id.tvTitleEvents));
        // For a participated event, the paid state is shown in tvIsParticipated.
        assertEquals("Paid", text(workshop, R.id.tvIsParticipated));

        workshop.findViewById(R.id.tvEventMoreDesc).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The organiser's image name travels in the intent as the "image" extra.
        assertEquals("meera.png", intent.getStringExtra("image"));
        Activity details = start(intent);
        assertEquals("₹ 4000", text(details, R.id.tvParticipatedWithAccomodation));
        assertEquals("N/A", text(details, R.id.tvParticipatedWithoutAccomodation));
        assertEquals("₹ 1500.6", text(details, R.id.tvWithSpouse));
        // The total is shown as a whole number: 4000 + 1500.6 = 5500.6 appears as 5501. The fee
        // that is not set appears as "N/A".
        assertEquals("Total fees is ₹ 5501", text(details, R.id.tvParticipatedTotalFees));
        assertEquals("Rahul Mehta", text(details, R.id.eventOrgNameParticipated));
        assertEquals("Meera Iyer", text(details, R.id.tvParticipatedNames));
    }

    @Test
    public void participatedEventsShowTheServersMessageWhenThereIsNone() throws Exception {
        // The speaker has no registration rows, so the list shows the server's message instead.
        Activity home = signIn("Speaker", "9000000002", "speaker123");
        click(home, R.id.drawerParticipatedEvents);
        Activity list = start(shadowOf(home).getNextStartedActivity());
        waitFor(() -> shown(list, R.id.layoutErrorMsg));
        assertEquals("You have not registered for any event", text(list, R.id.tvErrorMsg));
    }

    @Test
    public void pastEventsOpenDetailsWithoutRegistrationOrPayment() throws Exception {
        Activity home = signInDelegate();
        click(home, R.id.drawerPastEvents);
        Activity past = start(shadowOf(home).getNextStartedActivity());
        assertEquals("Cardiology Review", text(row(past, R.id.recyclerPastEvents, 0), R.id.tvTitleEvents));
        Activity review = details(past, R.id.recyclerPastEvents, 0);
        assertEquals("Cardiology Review", text(review, R.id.tvTitleEventsDetails));
        // Details opened from a past event offer no registration or payment action.
        assertFalse(shown(review, R.id.tvEventPayment));
    }
}
