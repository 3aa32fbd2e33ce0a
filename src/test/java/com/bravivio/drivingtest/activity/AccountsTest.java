/*
 * Drives the account screens under Robolectric against the server that HttpClientHolder talks to.
 * Accounts are created straight through the client. Then LActivity, NSUActivity, SUActivity and
 * FActivity are started, their fields filled and buttons clicked through the static helpers.
 * Results are checked on field errors, AlertDialogs, prefs and follow-up client calls. The helpers
 * are static so ExamFlowTest can import them, and every check on a server reply first polls with
 * waitUntil, since replies arrive after the click returns.
 */
package com.bravivio.drivingtest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import model.EmailRequest;
import network.HttpClientHolder;

/** Sign in, sign up and forgot password, as a new user goes through them. */
public class AccountsTest extends AppTest {

    /**
     * Robolectric's application context, which the HTTP client and the string lookups below need.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in through the client with no UI; the returned EmailRequest carries either getError
     * text or the account's stored fields, which the tests read back.
     */
    static EmailRequest login(String email, String password) throws Exception {
        return HttpClientHolder.getInstance().login(app(), email, password);
    }

    /** A new account on the server, name "Ann|Lee", password "secret1"; the device stays signed out. */
    static String account() throws Exception {
        // A new address from newEmail for each account, so sign-up is not sent an address that is
        // already registered.
        String email = newEmail();
        // The full name is stored as two parts joined by '|', which later asserts compare with
        // getUserFullName and getFullName.
        HttpClientHolder.getInstance().signUp(app(), email, "secret1", "Ann|Lee");
        return email;
    }

    /**
     * The cast means the id must name an EditText in the activity's layout, or a
     * ClassCastException is thrown.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick runs the listener at once on the test thread; work it posts elsewhere still
        // has to be waited for or idled.
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        // Null when the field shows no error, so assertNull can check that an earlier error was
        // cleared once the field was fixed.
        CharSequence error = ((TextView) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static String str(int id) {
        // Expected texts come from resources, so the assertions follow the app's own strings.
        return app().getString(id);
    }

    /** Waits for the app's next AlertDialog (a result dialog, not the progress one). */
    static AlertDialog dialog() throws Exception {
        // Both checks are needed: the type check filters out the progress dialog shown while a
        // request runs, and isShowing skips an AlertDialog already dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; its listener runs through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs what the listener posted, such as finishing the activity, before the caller
        // checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        // Reads the standard message view that an AlertDialog built with a message uses.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void waitForText(Activity a, int id) throws Exception {
        // Status views start empty and fill when the reply arrives, so any non-empty text marks
        // the reply.
        waitUntil(() -> text(a, id).length() > 0);
    }

    @Test
    public void signInWithPassword() throws Exception {
        String email = account();
        LActivity login = start(LActivity.class);
        type(login, R.id.field_email, email);
        type(login, R.id.field_password, "secret1");
        // Both fields pass the local checks, so this click sends the sign-in request.
        click(login, R.id.btn_api_login);
        // Waits for the intent LActivity starts once the reply arrives; it must name HActivity.
        Intent next = waitForStart(login);
        assertEquals(HActivity.class.getName(), next.getComponent().getClassName());
        // On success the email and the server's full name are saved into prefs.
        assertEquals(email, prefs().getEmail());
        assertEquals("Ann|Lee", prefs().getUserFullName());
        // the stored session is the server's: it may change the password
        assertNull(HttpClientHolder.getInstance().updatePassword(app(), "secret1", "secret2").getError());
    }

    @Test
    public void signInErrors() throws Exception {
        String email = account();
        LActivity login = start(LActivity.class);
        // With both fields empty a single click sets an error on each field, so validation does
        // not stop at the first failing field.
        click(login, R.id.btn_api_login);
        assertEquals(str(R.string.error_empty_email), error(login, R.id.field_email));
        assertEquals(str(R.string.error_empty_password), error(login, R.id.field_password));
        type(login, R.id.field_email, email);
        click(login, R.id.btn_api_login);
        // Filling the email clears its error, while the password error stays.
        assertNull(error(login, R.id.field_email));
        assertEquals(str(R.string.error_empty_password), error(login, R.id.field_password));
        // 'ann@' fails the email format check even with a password, so no request is sent.
        type(login, R.id.field_email, "ann@");
        type(login, R.id.field_password, "secret1");
        click(login, R.id.btn_api_login);
        assertEquals(str(R.string.error_invalid_email), error(login, R.id.field_email));
        // No request went out, so no dialog of any kind has been created.
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.field_email, email);
        type(login, R.id.field_password, "secret2");
        click(login, R.id.btn_api_login);
        // A wrong password does reach the server, and its error text is shown in an AlertDialog.
        assertEquals("Invalid email or password.", message(dialog()));
        // A rejected sign-in saves no password and starts no screen.
        assertEquals("", prefs().getPsd());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUp() throws Exception {
        LActivity login = start(LActivity.class);
        // The sign-up link starts NSUActivity, built here from the captured intent so any extras
        // carry over.
        click(login, R.id.tv_sign_up);
        NSUActivity check = start(NSUActivity.class, shadowOf(login).getNextStartedActivity());
        String email = newEmail();
        type(check, R.id.field_email, email);
        // The confirm field holds the upper-cased email, so the match check must ignore case for
        // the flow to go on.
        type(check, R.id.field_confirm_email, email.toUpperCase());
        click(check, R.id.btn_verify_email);
        // SUActivity is handed the checked email and shows it in its email field.
        SUActivity form = start(SUActivity.class, shadowOf(check).getNextStartedActivity());
        assertEquals(email, text(form, R.id.email));
        // First and last name go in separately; the password has a space and 11 characters,
        // between the rejected lengths of 5 and 13 checked in signUpErrors.
        type(form, R.id.usernameFeild, "Bo");
        type(form, R.id.passwordInput, "Ray");
        type(form, R.id.password, "pass word12");
        type(form, R.id.confPassInput, "pass word12");
        click(form, R.id.signup_but);
        // Pressing OK on the success dialog finishes SUActivity.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        // Signing in with the new password shows the account exists with the two names joined as
        // "Bo|Ray".
        EmailRequest reply = login(email, "pass word12");
        assertNull(reply.getError());
        assertEquals("Bo|Ray", reply.getFullName());
    }

    @Test
    public void signUpErrors() throws Exception {
        NSUActivity check = start(NSUActivity.class);
        // Both empty fields show the empty-email error.
        click(check, R.id.btn_verify_email);
        assertEquals(str(R.string.error_empty_email), error(check, R.id.field_email));
        assertEquals(str(R.string.error_empty_email), error(check, R.id.field_confirm_email));
        // 'bo@x' fails the format check even when both fields agree.
        type(check, R.id.field_email, "bo@x");
        type(check, R.id.field_confirm_email, "bo@x");
        click(check, R.id.btn_verify_email);
        assertEquals(str(R.string.error_invalid_email), error(check, R.id.field_email));
        // The email is now valid but the confirm field still holds 'bo@x', so only the mismatch
        // error remains.
        type(check, R.id.field_email, "bo@example.com");
        click(check, R.id.btn_verify_email);
        assertNull(error(check, R.id.field_email));
        assertEquals(str(R.string.error_confirm_email_not_match), error(check, R.id.field_confirm_email));
        assertNull(shadowOf(check).getNextStartedActivity());

        // Started with no intent extras, so its email field is empty and is typed into below.
        SUActivity form = start(SUActivity.class);
        // On an empty form four fields show field-required, while the password field shows its own
        // empty-password message.
        click(form, R.id.signup_but);
        for (int id : new int[]{R.id.usernameFeild, R.id.passwordInput, R.id.confPassInput, R.id.email}) {
            assertEquals(str(R.string.error_field_required), error(form, id));
        }
        assertEquals(str(R.string.error_invalid_password_empty), error(form, R.id.password));
        type(form, R.id.usernameFeild, "Bo");
        type(form, R.id.passwordInput, "Ray");
        type(form, R.id.email, "bo@x");
        // Passwords of 5 and 13 characters both fail the length check, and 'bo@x' fails the email
        // check each round.
        for (String bad : new String[]{"12345", "1234567890123"}) {
            type(form, R.id.password, bad);
            type(form, R.id.confPassInput, bad);
            click(form, R.id.signup_but);
            assertEquals(str(R.string.error_invalid_password), error(form, R.id.password));
            assertEquals(str(R.string.error_invalid_email), error(form, R.id.email));
        }
        // A registered email and a 6-character password pass; only the confirm field fails, as it
        // still holds the 13-character value.
        type(form, R.id.email, account());
        type(form, R.id.password, "123456");
        click(form, R.id.signup_but);
        assertNull(error(form, R.id.password));
        assertEquals(str(R.string.error_not_SamePass), error(form, R.id.confPassInput));
        assertNull(ShadowDialog.getLatestDialog());

        // With every check passing the request goes out; the duplicate-email reply appears in
        // statusText, not a dialog, and the form stays open.
        type(form, R.id.confPassInput, "123456");
        click(form, R.id.signup_but);
        waitForText(form, R.id.statusText);
        assertEquals("Email already registered.", text(form, R.id.statusText));
        assertFalse(form.isFinishing());
    }

    @Test
    public void forgotPassword() throws Exception {
        String email = account();
        LActivity login = start(LActivity.class);
        // FActivity is built from the intent the forgot-password link started.
        click(login, R.id.tv_forgot_password);
        FActivity forgot = start(FActivity.class, shadowOf(login).getNextStartedActivity());
        type(forgot, R.id.emailField, email);
        click(forgot, R.id.sendButton);
        // Success comes as an AlertDialog, and pressing OK finishes FActivity.
        AlertDialog done = dialog();
        assertEquals("A new password has been sent to your email.", message(done));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(forgot.isFinishing());
        // The server replaced the password, so the old one no longer signs in.
        assertEquals("Invalid email or password.", login(email, "secret1").getError());
    }

    @Test
    public void forgotPasswordErrors() throws Exception {
        FActivity forgot = start(FActivity.class);
        // An empty email shows field-required here, not the empty-email message the other screens
        // use.
        click(forgot, R.id.sendButton);
        assertEquals(str(R.string.error_field_required), error(forgot, R.id.emailField));
        type(forgot, R.id.emailField, "ann@");
        click(forgot, R.id.sendButton);
        assertEquals(str(R.string.error_invalid_email), error(forgot, R.id.emailField));
        assertNull(ShadowDialog.getLatestDialog());

        // A valid but unregistered address gets the server's not-found text in messageText.
        type(forgot, R.id.emailField, newEmail());
        click(forgot, R.id.sendButton);
        waitForText(forgot, R.id.messageText);
        assertEquals("No account found for this email.", text(forgot, R.id.messageText));
    }
}
