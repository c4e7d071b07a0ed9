/*
 * Drives the email dialogs by the text of their string resources. It checks the toasts, the
 * entries in told, the server's request log and the mails it sent. Each step is first tried with a
 * field missing, so the matching toast shows the input checks run before any request; sentOnce
 * then confirms each endpoint got exactly one request. job9 covers sign-up, automatic login and
 * the keep-password choice across logouts; job10 covers the reset flow and that only the new
 * password logs in.
 */
package com.ixtano.tsdk.osdk;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/** Email sign-up and login (keep-password) and forgot password, with their checks. */
public class EmailAccountTest extends SdkTestBase {

    /** An email account made on the server directly (activation mail, then register). */
    static void account(standin.ApiServer server, String email, String paw) throws Exception {
        // Activation is sent before register, straight to the server, so the account exists before
        // the SDK starts.
        for (String ep : new String[]{"user/activate/email", "user/register/email"}) {
            new URL(server.url() + "/v1/" + ep + "?app_id=1&device_id=d&kid=k&ads_id=a&sdk_module_code=1&email="
                    + email + "&password=" + paw).openStream().close();
        }
    }

    /** The login chooser, then "Sign in with email". */
    static void openEmail(SdkTestBase t) {
        t.osdk.login(t.activity);
        // The chooser appears asynchronously, so the test waits for it before clicking.
        t.await(() -> t.dialogWith(t.str("o_more_login")) != null);
        t.click(t.str("o_more_login"));
        t.click(t.str("o_platform_login"));
    }

    private void toast(String name) {
        // Only the latest toast is compared, so each call checks what the click just before it
        // raised.
        assertEquals(str(name), ShadowToast.getTextOfLatestToast());
    }

    private String text(String hintName) {
        // Fields are found by their hint text, so this reads the field whose hint is the named
        // string.
        return ((TextView) view(str(hintName))).getText().toString();
    }

    /** Only the accepted attempt reached the server, with no password in its URL. */
    private void sentOnce(String... endpoints) {
        for (String ep : endpoints) {
            // Exactly one request per endpoint means the refused attempts before it sent nothing.
            assertEquals(ep, 1, Collections.frequency(server.paths(), ep));
            // No password key may appear in the query string of the last request to this endpoint.
            assertFalse(ep, server.lastQuery(ep).contains("password"));
        }
    }

    @Test
    public void job9_signUpThenEmailLoginKeepsPasswordOrNot() {
        start(true);
        openEmail(this);
        click(str("o_login"));
        toast("o_input_email_null");
        // With the email now typed, the same click is refused for the empty password instead.
        type(str("o_input_email_hint"), "a@x.io");
        click(str("o_login"));
        toast("o_input_paw_null");

        click(str("o_sign_up"));
        type(str("o_input_email_hint"), "a@x.io");
        click(str("o_next"));
        toast("o_input_paw_null");
        type(str("o_input_paw_hint"), "pw1");
        click(str("o_next"));
        // The privacy check comes after the password check, so agreeing is the last step before
        // the request.
        toast("o_is_check_privacy_null");
        click(str("o_agree_privacy"));
        click(str("o_next"));
        await(() -> dialogWith(str("o_register_confirm_email_hint")) != null);
        // Exactly one mail, the activation, went to this address.
        assertEquals(List.of("activate"), server.mailsTo("a@x.io"));
        click(str("o_confirm"));
        // Confirming finishes the sign-up and logs in, adding "login email", and the dialog
        // closes.
        await(() -> told.contains("login email"));
        assertNull(dialogWith(str("o_register_confirm_email_hint")));

        // Next time the kept account fills the form; logging in without keep-password forgets it.
        osdk.logout();
        openEmail(this);
        assertEquals("a@x.io", text("o_input_email_hint"));
        assertEquals("pw1", text("o_input_paw_hint"));
        // Unticks keep-password, so this login should forget the password but keep the email.
        click(str("o_keep_paw"));
        click(str("o_login"));
        await(() -> told.size() == 3);
        // The three entries are the first login, the logout and the second login.
        assertEquals(List.of("login email", "logout", "login email"), told);
        osdk.logout();
        openEmail(this);
        assertEquals("a@x.io", text("o_input_email_hint"));
        assertEquals("", text("o_input_paw_hint"));
        assertFalse(((CheckBox) view(str("o_keep_paw"))).isChecked());
        sentOnce("user/activate/email", "user/register/email", "user/login/email");
    }

    @Test
    public void job10_forgotPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        // The account exists with password old1 before the SDK starts.
        account(server, "b@x.io", "old1");
        start(true);
        openEmail(this);
        click(str("o_forgot_paw"));
        click(str("o_send_reset_email"));
        toast("o_input_email_null");
        type(str("o_input_email_hint"), "b@x.io");
        // 1111 is a wrong code; the right one is displayed next to the field.
        type(str("o_input_auth_hint"), "1111");
        click(str("o_send_reset_email"));
        toast("o_input_auth_no_equals_auth");
        // The displayed code is the second child of the field's grandparent; it is typed in
        // lowercase, so the check ignores case.
        TextView code = (TextView) ((ViewGroup) view(str("o_input_auth_hint")).getParent().getParent()).getChildAt(1);
        type(str("o_input_auth_hint"), code.getText().toString().toLowerCase());
        click(str("o_send_reset_email"));
        await(() -> dialogWith(str("o_reset_link_opened")) != null);
        // The activation mail comes from account(), then the reset mail follows it.
        assertEquals(List.of("activate", "reset"), server.mailsTo("b@x.io"));
        click(str("o_reset_link_opened"));
        await(() -> dialogWith(str("o_input_new_paw_hint")) != null);
        type(str("o_input_new_paw_hint"), "new1");
        type(str("o_input_new_paw_again_hint"), "new2");
        click(str("o_confirm"));
        // A mismatched repeat is refused with a toast before any request.
        toast("o_input_new_paw_no_equals_again");
        type(str("o_input_new_paw_again_hint"), "new1");
        click(str("o_confirm"));

        // Back to email login, the email kept; a wrong password is refused where it was typed.
        await(() -> dialogWith(str("o_keep_paw")) != null);
        assertEquals("b@x.io", text("o_input_email_hint"));
        type(str("o_input_paw_hint"), "old1");
        click(str("o_login"));
        // The server's own message becomes the toast; settle lets pending work finish before
        // checking that no login was reported.
        await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(told.isEmpty());
        // The email login dialog stays open after the refusal.
        assertNotNull(dialogWith(str("o_keep_paw")));
        type(str("o_input_paw_hint"), "new1");
        click(str("o_login"));
        await(() -> told.contains("login email"));
        sentOnce("usercenter/send_reset_email", "usercenter/check_reset_link", "usercenter/reset_password_byemail");
    }
}
