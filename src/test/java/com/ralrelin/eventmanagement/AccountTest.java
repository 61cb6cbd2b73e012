/*
 * Robolectric tests that drive the sign-in, registration, OTP and logout screens through their
 * views. They then check toasts, started intents, stored preferences and the records kept by the
 * inherited server field. AppTestCase supplies the helpers that start activities, type, select,
 * click and wait for replies. registerNewDelegate fills the registration form up to the intent for
 * the OTP screen; later tests start that intent themselves, sometimes after changing an extra.
 */
package com.ralrelin.eventmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.ralrelin.eventmanagement.utils.PreferencesHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AccountTest extends AppTestCase {

    /**
     * Signs in once per type and checks the session LoginActivity wrote. The delegate's
     * specialityId comes from the server's event_id. For the sub-admin, the id comes from sub_id,
     * while the type "Admin" and specialityId "0" are fixed by the client.
     */
    @Test
    public void signInOpensEachTypesHomeWithItsSession() throws Exception {
        Activity home = signInDelegate();
        assertEquals(ApplicantHomeActivity.class, home.getClass());
        assertEquals("1", PreferencesHandler.getStringPreference(home, "id"));
        assertEquals("Delegate", PreferencesHandler.getStringPreference(home, "type"));
        assertEquals("Asha", PreferencesHandler.getStringPreference(home, "name"));
        assertEquals("1", PreferencesHandler.getStringPreference(home, "specialityId"));

        // For the speaker, only the home screen's class is checked.
        assertEquals(SpeakerHomeActivity.class, signIn("Speaker", "9000000002", "speaker123").getClass());

        Activity admin = signIn("Admin", "9000000003", "admin123");
        assertEquals(SubAdminActivity.class, admin.getClass());
        assertEquals("1", PreferencesHandler.getStringPreference(admin, "id"));
        assertEquals("Admin", PreferencesHandler.getStringPreference(admin, "type"));
        assertEquals("Rahul Mehta", PreferencesHandler.getStringPreference(admin, "name"));
        assertEquals("0", PreferencesHandler.getStringPreference(admin, "specialityId"));
    }

    /**
     * The first attempt pairs the delegate's number and password with the Speaker type, so a type
     * mismatch must be refused like a wrong password, with the server's message as the toast.
     */
    @Test
    public void wrongPasswordOrTypeShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        select(login, R.id.spinnerUserType, "Speaker");
        type(login, R.id.etLoginNumber, "9000000001");
        type(login, R.id.etLoginPassword, "delegate123");
        click(login, R.id.btnLogin);
        waitForToast("Invalid mobile number or password");

        select(login, R.id.spinnerUserType, "Delegate");
        type(login, R.id.etLoginPassword, "wrong");
        click(login, R.id.btnLogin);
        // Waiting on the toast count rather than its text tells the second reply apart from the
        // first, whose message may be identical.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // A refused sign-in starts no screen and leaves the stored id empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(PreferencesHandler.getStringPreference(login, "id").isEmpty());
    }

    @Test
    public void loginFormChecksEachFieldInOrder() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.btnLogin);
        assertEquals("Select type", ShadowToast.getTextOfLatestToast());
        select(login, R.id.spinnerUserType, "Delegate");
        click(login, R.id.btnLogin);
        assertEquals("Enter number", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etLoginNumber, "900000000");
        click(login, R.id.btnLogin);
        assertEquals("Enter 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etLoginNumber, "9000000001");
        click(login, R.id.btnLogin);
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Preferences written through the first instance persist, so the second start finds a speaker
     * session, finishes in onCreate and starts SpeakerHomeActivity.
     */
    @Test
    public void savedSessionSkipsTheForm() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        PreferencesHandler.setStringPreference(login, "id", "2");
        PreferencesHandler.setStringPreference(login, "type", "Speaker");

        LoginActivity again = start(LoginActivity.class, new Intent());
        assertTrue(again.isFinishing());
        assertEquals(SpeakerHomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fills the registration form as a new delegate would, up to the OTP screen's intent. */
    private Intent registerNewDelegate() throws Exception {
        // Opens registration through the login screen's register link, so the link is exercised
        // too.
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tvRegister);
        Activity registration = start(shadowOf(login).getNextStartedActivity());
        // The state list loads asynchronously, and a count of 3 marks it as loaded; the event
        // spinner is expected to be filled by then. Selecting a state starts the city load, hence
        // the second wait.
        waitFor(() -> ((Spinner) registration.findViewById(R.id.spinnerState)).getCount() == 3);
        assertEquals(3, ((Spinner) registration.findViewById(R.id.eventSpinner)).getCount());
        select(registration, R.id.spinnerState, "Maharashtra");
        waitFor(() -> ((Spinner) registration.findViewById(R.id.spinnerCity)).getCount() == 3);
        select(registration, R.id.spinnerCity, "Pune");
        select(registration, R.id.eventSpinner, "Neurology");
        type(registration, R.id.etName, "Kiran");
        type(registration, R.id.etLName, "Das");
        type(registration, R.id.etNumber, "9000000009");
        type(registration, R.id.etPassword, "secret1");
        type(registration, R.id.etConfirmPassword, "secret1");
        click(registration, R.id.buttonContinue);
        return waitForNextActivity(registration);
    }

    /**
     * The OTP intent must carry the code the server recorded for that number and every form value.
     * The state, city and speciality go as the ids behind the chosen names.
     */
    @Test
    public void registrationSendsTheOtpAndOpensItsScreen() throws Exception {
        Intent otp = registerNewDelegate();
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(server.sentOtps.get("9000000009"), otp.getStringExtra("otp"));
        assertEquals("Delegate", otp.getStringExtra("type"));
        assertEquals("Kiran", otp.getStringExtra("name"));
        assertEquals("Das", otp.getStringExtra("lastname"));
        assertEquals("secret1", otp.getStringExtra("password"));
        assertEquals("2", otp.getStringExtra("specialty_id"));
        assertEquals("1", otp.getStringExtra("state"));
        assertEquals("2", otp.getStringExtra("city"));
    }

    /**
     * Clicks Continue repeatedly: after click i the latest toast must be toasts[i], then fixes[i]
     * repairs just that field. There are 10 toasts and 9 fixes, so the final "Select speciality"
     * click runs no fix. The number and confirm-password fields are each set twice, first to a
     * wrong value ("12345", "secret2"), so that the following check's toast appears.
     */
    @Test
    public void registrationFormChecksEachFieldInOrder() throws Exception {
        Activity registration = start(RegistrationActivity.class, new Intent());
        waitFor(() -> ((Spinner) registration.findViewById(R.id.spinnerState)).getCount() == 3);
        String[] toasts = {"Enter first name", "Enter last name", "Select State", "Select city", "Enter number",
                "Enter 10 digit mobile number", "Enter password", "Enter confirm password",
                "Password and confirm password must be same", "Select speciality"};
        Runnable[] fixes = {
                () -> type(registration, R.id.etName, "Kiran"),
                () -> type(registration, R.id.etLName, "Das"),
                () -> select(registration, R.id.spinnerState, "Karnataka"),
                () -> {
                    try {
                        waitFor(() -> ((Spinner) registration.findViewById(R.id.spinnerCity)).getCount() == 3);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    select(registration, R.id.spinnerCity, "Mysuru");
                },
                () -> type(registration, R.id.etNumber, "12345"),
                () -> type(registration, R.id.etNumber, "9000000009"),
                () -> type(registration, R.id.etPassword, "secret1"),
                () -> type(registration, R.id.etConfirmPassword, "secret2"),
                () -> type(registration, R.id.etConfirmPassword, "secret1"),
        };
        for (int i = 0; i < toasts.length; i++) {
            click(registration, R.id.buttonContinue);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fixes.length) {
                fixes[i].run();
            }
        }
        // A form that never passes validation must not trigger an OTP.
        assertTrue(server.sentOtps.isEmpty());
    }

    /**
     * Types one character into each of the four boxes, then submits; the code must therefore have
     * at least four characters.
     */
    private static void enterOtp(Activity otpScreen, String code) {
        type(otpScreen, R.id.etOneOTP, code.substring(0, 1));
        type(otpScreen, R.id.etTwoOTP, code.substring(1, 2));
        type(otpScreen, R.id.etThreeOTP, code.substring(2, 3));
        type(otpScreen, R.id.etForOTP, code.substring(3, 4));
        click(otpScreen, R.id.btnRegistration);
    }

    /**
     * Entering the code the server sent completes registration. The new user is read at index 3 of
     * the users table, and its regi_id must become the stored session id.
     */
    @Test
    public void matchingOtpRegistersAndSignsIn() throws Exception {
        Intent intent = registerNewDelegate();
        Activity otpScreen = start(intent);
        enterOtp(otpScreen, intent.getStringExtra("otp"));
        Intent home = waitForNextActivity(otpScreen);

        assertEquals(ApplicantHomeActivity.class.getName(), home.getComponent().getClassName());
        Map<String, String> user = server.tables.get("users").get(3);
        assertEquals("9000000009", user.get("mobile_no"));
        assertEquals("Kiran", user.get("name_of_user"));
        assertEquals(user.get("regi_id"), PreferencesHandler.getStringPreference(otpScreen, "id"));
        assertEquals("2", PreferencesHandler.getStringPreference(otpScreen, "specialityId"));
    }

    @Test
    public void wrongOtpIsRefusedAndResendSendsTheCodeThatMatches() throws Exception {
        Intent intent = registerNewDelegate();
        String first = intent.getStringExtra("otp");
        Activity otpScreen = start(intent);
        // Chooses a code that cannot match: "4321" when the real code is "1234", otherwise "1234".
        enterOtp(otpScreen, first.equals("1234") ? "4321" : "1234");
        assertEquals("OTP does not match", ShadowToast.getTextOfLatestToast());

        click(otpScreen, R.id.btn_resendOTP);
        waitForToast("OTP sent to your mobile number");
        String second = server.sentOtps.get("9000000009");
        // A resend may produce the same code, so the old code must be refused only when the new
        // one differs.
        if (!second.equals(first)) {
            enterOtp(otpScreen, first);
            assertEquals("OTP does not match", ShadowToast.getTextOfLatestToast());
        }
        enterOtp(otpScreen, second);
        assertEquals(ApplicantHomeActivity.class.getName(), waitForNextActivity(otpScreen).getComponent().getClassName());
    }

    @Test
    public void registeringATakenNumberIsRefused() throws Exception {
        Intent intent = registerNewDelegate();
        // Replacing the number extra after registration makes the OTP screen submit a number the
        // server already holds, so the server's refusal message must appear.
        intent.putExtra("number", "9000000001");
        Activity otpScreen = start(intent);
        enterOtp(otpScreen, intent.getStringExtra("otp"));
        waitForToast("This mobile number is already registered");
        assertNull(shadowOf(otpScreen).getNextStartedActivity());
    }

    /**
     * Runs the same check on each home's drawer; the sub-admin drawer uses a different logout row
     * id.
     */
    @Test
    public void logoutFromEachDrawerAsksThenClearsTheSession() throws Exception {
        Activity[] homes = {signInDelegate(), signIn("Speaker", "9000000002", "speaker123"), signIn("Admin", "9000000003", "admin123")};
        int[] logoutRows = {R.id.drawerLogout, R.id.drawerLogout, R.id.subAdminLogoutLayout};
        for (int i = 0; i < homes.length; i++) {
            Activity home = homes[i];
            // Setting id to "1" gives the cancel and confirm paths a value to keep or clear.
            PreferencesHandler.setStringPreference(home, "id", "1");
            click(home, logoutRows[i]);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Cancelling the dialog must leave both the screen and the session untouched.
            assertFalse(home.isFinishing());
            assertEquals("1", PreferencesHandler.getStringPreference(home, "id"));

            click(home, logoutRows[i]);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming must open LoginActivity in a new task, finish the home screen and empty
            // the stored id.
            Intent next = waitForNextActivity(home);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertStartsAFreshTask(next);
            assertTrue(home.isFinishing());
            assertTrue(PreferencesHandler.getStringPreference(home, "id").isEmpty());
        }
    }
}
