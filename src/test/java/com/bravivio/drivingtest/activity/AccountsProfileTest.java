package com.bravivio.drivingtest.activity;

import static com.bravivio.drivingtest.activity.AccountsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravivio.drivingtest.AppTest;
import com.bravivio.drivingtest.R;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import network.HttpClientHolder;

/** Profile and logout, change password, Google and Facebook sign-in. */
public class AccountsProfileTest extends AppTest {

    /**
     * Robolectric removes the Intent from the started-activity queue as it returns it. With no
     * started activity the call returns null and this line throws NullPointerException.
     */
    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileAndLogout() throws Exception {
        String email = signIn();
        HActivity home = start(HActivity.class);
        View header = home.navigationView.getHeaderView(0);
        // The stored "Ann|Lee" is shown with the bar turned into a space.
        assertEquals("Ann Lee", ((TextView) header.findViewById(R.id.txt_name)).getText().toString());
        header.findViewById(R.id.header_layout).performClick();
        // The Intent the header click started is used to launch the profile screen, so that screen
        // receives the same extras.
        PActivity profile = start(PActivity.class, shadowOf(home).getNextStartedActivity());
        // The given and family names fill the fields with these ids, split at the bar.
        assertEquals("Ann", text(profile, R.id.usernameFeild));
        assertEquals("Lee", text(profile, R.id.passwordInput));
        assertEquals(email, text(profile, R.id.email));
        click(profile, R.id.change_password_button);
        assertEquals(CActivity.class.getName(), started(profile));

        // The session is kept to show that cancelling leaves it unchanged, and later to show that
        // the server no longer accepts it.
        String session = prefs().getPsd();
        click(profile, R.id.logout);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(session, prefs().getPsd());
        click(profile, R.id.logout);
        AlertDialog ask = dialog();
        assertEquals("You are about to logout. Do you want to continue?", message(ask));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LActivity.class.getName(), waitForStart(profile).getComponent().getClassName());
        assertTrue(profile.isFinishing());
        // A null value would add the text "null", so an empty concatenation shows that all three
        // values are empty.
        assertEquals("", prefs().getPsd() + prefs().getEmail() + prefs().getUserFullName());
        // the server dropped the session too
        prefs().setPsd(session);
        // The old session is put back on the device; the server replies with an error instead of
        // making the change.
        assertEquals("Please sign in again.",
                HttpClientHolder.getInstance().updatePassword(app(), "secret1", "secret2").getError());
    }

    @Test
    public void changePassword() throws Exception {
        String email = signIn();
        CActivity change = start(CActivity.class);
        type(change, R.id.change_password_current_password_field, "secret1");
        type(change, R.id.change_password_new_password_field, "newpass1");
        type(change, R.id.change_password_confirm_password_field, "newpass1");
        click(change, R.id.change_password_save_button);
        AlertDialog done = dialog();
        assertEquals("Your password has been changed.", message(done));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(change.isFinishing());
        // The old password is now refused and the new one signs in, since a null error means
        // success.
        assertEquals("Invalid email or password.", login(email, "secret1").getError());
        assertNull(login(email, "newpass1").getError());
    }

    @Test
    public void changePasswordErrors() throws Exception {
        signIn();
        CActivity change = start(CActivity.class);
        int current = R.id.change_password_current_password_field, fresh = R.id.change_password_new_password_field,
                confirm = R.id.change_password_confirm_password_field, status = R.id.change_password_status_message;
        click(change, R.id.change_password_save_button);
        assertEquals(str(R.string.error_field_required), error(change, current));
        assertEquals(str(R.string.error_field_required), error(change, fresh));
        // An empty confirm field has its own message, unlike the other two fields.
        assertEquals(str(R.string.entered_password_empty_label), error(change, confirm));
        // A 5-character and a 13-character password are both rejected, while the accepted
        // passwords in these tests have 7 or 8 characters.
        for (String bad : new String[]{"12345", "1234567890123"}) {
            type(change, current, bad);
            type(change, fresh, bad);
            type(change, confirm, bad);
            click(change, R.id.change_password_save_button);
            assertEquals(str(R.string.enter_valid_password_error), error(change, current));
            assertEquals(str(R.string.enter_valid_password_error), error(change, fresh));
            // The confirm field's earlier error is cleared when the length check fails on the
            // other two fields.
            assertNull(error(change, confirm));
        }
        type(change, current, "secret1");
        type(change, fresh, "secret1");
        type(change, confirm, "secret2");
        click(change, R.id.change_password_save_button);
        assertEquals(str(R.string.new_and_confirm_password_does_not_match_label), error(change, confirm));
        type(change, confirm, "secret1");
        click(change, R.id.change_password_save_button);
        // A new password equal to the current one is refused on the screen's status line, and no
        // dialog appears.
        assertEquals(str(R.string.current_new_password_required_label), text(change, status));
        assertNull(ShadowDialog.getLatestDialog());

        type(change, current, "wrong12");
        type(change, fresh, "newpass1");
        type(change, confirm, "newpass1");
        click(change, R.id.change_password_save_button);
        // A wrong current password is caught only by the server, so the test waits for the status
        // text to arrive.
        waitForText(change, status);
        assertEquals("Current password is incorrect.", text(change, status));
        assertFalse(change.isFinishing());
    }

    /** Answers the sign-in stand-in's screen that the login screen started, as its user would. */
    static void answer(LActivity login, int button, int requestCode, String email) {
        click(login, button);
        // The click must start a screen for a result with the expected request code. Clearing the
        // queue afterwards leaves waitForStart to see only the screen opened after sign-in.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(login).clearNextStartedActivities();
        Intent data = new Intent().putExtra("email", email).putExtra("token", "tok-" + email)
                .putExtra("givenName", "Gus").putExtra("familyName", "Hart");
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void googleSignInCreatesAccount() throws Exception {
        String email = newEmail();
        LActivity login = start(LActivity.class);
        answer(login, R.id.google_sign_in, 1289, email);
        assertEquals(HActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(prefs().isGoogleUser());
        assertEquals(email, prefs().getEmail());
        // A new social account stores its name in the "given|family" form from the result's
        // extras.
        assertEquals("Gus|Hart", prefs().getUserFullName());
        PActivity profile = start(PActivity.class);
        assertEquals("Gus", text(profile, R.id.usernameFeild));
        assertEquals(View.GONE, profile.findViewById(R.id.change_password_button).getVisibility());
    }

    @Test
    public void facebookSignInOfKnownAccount() throws Exception {
        String email = account();
        LActivity login = start(LActivity.class);
        answer(login, R.id.sign_in_button, FacebookSdk.LOGIN_REQUEST_CODE, email);
        assertEquals(HActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertTrue(prefs().isFbUser());
        // The known account keeps its own name rather than the result's Gus Hart, and a non-empty
        // session shows that the sign-in was stored.
        assertEquals("Ann|Lee", prefs().getUserFullName());
        assertFalse(prefs().getPsd().isEmpty());
        PActivity profile = start(PActivity.class);
        assertEquals(View.GONE, profile.findViewById(R.id.change_password_button).getVisibility());
        // after logout, the next email user of the device may change the password
        click(profile, R.id.logout);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitForStart(profile);
        signIn();
        profile = start(PActivity.class);
        // Logging out clears the social-user state, so the email user who signs in next gets the
        // change-password button again.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.change_password_button).getVisibility());
        click(profile, R.id.change_password_button);
        assertEquals(CActivity.class.getName(), started(profile));
    }
}
