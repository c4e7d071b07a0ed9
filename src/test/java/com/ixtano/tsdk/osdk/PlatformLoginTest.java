/*
 * Checks login with platform accounts, with HCUtils.isUseThirdSDK false, by filling the login
 * dialog's username and password fields, found through their hints. Accounts are created on the
 * local server first through api. logIn types both fields, clicks o_login and waits for a
 * callback; these logins reach the game with account_type guest, and the saved user list holds one
 * entry per openid.
 */
package com.ixtano.tsdk.osdk;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

/** Platform account login (isUseThirdSDK false) through OXiPuLoginDialog; saved users merge by openid. */
public class PlatformLoginTest extends SdkTestBase {

    /** Creates an account on the server stand-in, as an earlier session would have. */
    static void api(String base, String call) throws Exception {
        // The fixed app and device parameters are appended with '&', so call must already contain
        // '?'; opening and closing the stream is enough to send the request.
        new URL(base + "/v1/" + call + "&app_id=1001&device_id=d&kid=k1&ads_id=&sdk_module_code=16").openStream().close();
    }

    /**
     * Waits for a new callback, so it only suits logins that succeed; a failing one would time out
     * after 10 s.
     */
    private void logIn(String account, String paw) {
        type(str("hc_hint_username"), account);
        type(str("hc_hint_password"), paw);
        int n = told.size();
        click(str("o_login"));
        await(() -> told.size() > n);
    }

    /**
     * Current text of the EditText found by its hint, used to check refilled credentials.
     */
    private String field(String hint) {
        return ((TextView) view(str(hint))).getText().toString();
    }

    @Test
    public void job3_platformLogin_savedAccountRefills_usersMergeByOpenid() throws Exception {
        api(server.url(), "user/register?username=u1&password=p1");
        api(server.url(), "user/register?username=u2&password=p2");
        start(false);
        osdk.login(activity);
        logIn("u1", "p1");
        assertEquals("[login guest]", told.toString());
        assertEquals("u1", server.lastParams("user/login").get("username"));
        assertNull(dialogWith(str("o_login")));
        String u1 = HCUtils.getOpenID();

        osdk.logout();
        osdk.login(activity);
        // After logout, the dialog refills the last account's username and password.
        assertEquals("u1", field("hc_hint_username"));
        assertEquals("p1", field("hc_hint_password"));
        logIn("u2", "p2");
        osdk.logout();
        osdk.login(activity);
        assertEquals("u2", field("hc_hint_username"));
        logIn("u1", "p1");

        // Logging u1 in again adds no third entry; u1 now sits at index 1, after u2.
        List<UserModel> saved = HCUtils.getUserModelList();
        assertEquals(2, saved.size());
        assertEquals(u1, saved.get(1).getOpenid());
        assertEquals("[login guest, logout, login guest, logout, login guest]", told.toString());
    }

    @Test
    public void job3_platformLogin_emptyOrWrongPasswordTellsGameNothing() throws Exception {
        api(server.url(), "user/register?username=u1&password=p1");
        start(false);
        osdk.login(activity);
        // An empty username, then an empty password, are each rejected with a toast showing that
        // field's hint, before any user/login request.
        click(str("o_login"));
        assertEquals(str("hc_hint_username"), ShadowToast.getTextOfLatestToast());
        type(str("hc_hint_username"), "u1");
        click(str("o_login"));
        assertEquals(str("hc_hint_password"), ShadowToast.getTextOfLatestToast());
        assertFalse(server.paths().contains("user/login"));

        type(str("hc_hint_password"), "bad");
        click(str("o_login"));
        // The server's error text shows as a toast; settle then confirms nothing was told, no user
        // is saved and the dialog stays open.
        await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(told.isEmpty());
        assertNull(HCUtils.getUserModel());
        assertNotNull(dialogWith(str("o_login")));
    }
}
