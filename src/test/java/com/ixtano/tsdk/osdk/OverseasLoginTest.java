/*
 * Drives the overseas login flows under Robolectric against the local API server that SdkTestBase
 * starts: the login chooser, automatic login by the saved last account type, new and returning
 * guests, the hidden developer page and the more-login dialog. Most tests call start, then
 * osdk.login, then check the shown dialogs, the paths the server received and the told list of
 * callback messages. The helpers count user/login requests and wait until told grows past a known
 * size, so assertions run only after the asynchronous login has answered.
 */
package com.ixtano.tsdk.osdk;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.dialog.OLoginDialog;
import com.ixtano.tsdk.osdk.dialog.OMoreLoginDialog;
import com.ixtano.tsdk.osdk.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The overseas chooser, auto-login by last account type, guest, developer page, more-login dialog. */
public class OverseasLoginTest extends SdkTestBase {

    private boolean chooser() {
        // True while a shown dialog holds the localized o_select_login text; dialogWith skips
        // dialogs no longer showing, so a dismissed chooser counts as absent.
        return dialogWith(str("o_select_login")) != null;
    }

    private int logins() {
        // Counts plain user/login requests only; user/login/email and user/register are other
        // paths, which is why the email test counts its path separately.
        return Collections.frequency(server.paths(), "user/login");
    }

    /**
     * Callers pass told.size() from before the call; await pumps the main looper until at least
     * one new callback arrives and fails after 10 s.
     */
    private void login(int toldBefore) {
        osdk.login(activity);
        await(() -> told.size() > toldBefore);
    }

    @Test
    public void job4_5_guestNewReturning_bindHintOncePerDay_chooserOnceAfterLogout() {
        start(true);
        osdk.login(activity);
        assertTrue(chooser());
        click(str("o_more_login"));
        click(str("o_new_guest_login"));
        click(str("o_confirm"));
        await(() -> !told.isEmpty());
        assertEquals("[login guest]", told.toString());
        assertTrue(server.paths().containsAll(Arrays.asList("user/random", "user/register")));
        assertFalse(server.lastQuery("user/register").contains("password"));
        String openid = HCUtils.getOpenID();
        assertEquals(openid, OSDKUtils.getInstance().getGuestAccount().getOpenid());

        // After logout, login shows the chooser again instead of logging the guest in, and sends
        // no user/login request.
        osdk.logout();
        osdk.login(activity);
        assertTrue(chooser());
        assertEquals(0, logins());
        click(str("o_more_login"));
        click(str("o_new_guest_login"));
        // told now holds login guest, logout and this login, so size 3; the returning guest costs
        // exactly one user/login.
        await(() -> told.size() == 3);
        assertEquals(1, logins());

        // This login skips the chooser and shows the guest hint dialog; the game hears nothing
        // until the jump button is clicked.
        osdk.login(activity);
        await(() -> dialogWith(str("o_guest_menu_jump")) != null);
        assertEquals(3, told.size());
        assertFalse(chooser());
        click(str("o_guest_menu_jump"));
        await(() -> told.size() == 4);

        // Another login logs the guest straight in with no hint, bringing told to five entries and
        // user/login to three.
        login(4);
        assertNull(dialogWith(str("o_guest_menu_jump")));
        assertFalse(chooser());
        assertEquals(3, logins());
        assertFalse(server.lastQuery("user/login").contains("password"));
        assertEquals("[login guest, logout, login guest, login guest, login guest]", told.toString());
        // The openid is still the first guest's and only one user is saved, so returning logins
        // reuse the stored account.
        assertEquals(openid, HCUtils.getOpenID());
        assertEquals(1, HCUtils.getUserModelList().size());
    }

    @Test
    public void job4_emailAutoLogin_andFallbacksToChooser() throws Exception {
        // Activates and registers an email account on the server before the SDK starts, so the
        // saved credentials below match a real account.
        PlatformLoginTest.api(server.url(), "user/activate/email?email=a@x.io");
        PlatformLoginTest.api(server.url(), "user/register/email?email=a@x.io&password=pw");
        start(true);
        OSDKUtils u = OSDKUtils.getInstance();
        OPlatformKeepAccModel acc = new OPlatformKeepAccModel();
        acc.setEmail("a@x.io");
        acc.setPaw("pw");
        u.setPlatformAccount(acc);
        // Email as the last login type makes login try the saved email account without showing the
        // chooser.
        u.setLastTimeLoginAccount("email");
        login(0);
        assertEquals("[login email]", told.toString());
        assertFalse(chooser());
        assertEquals("a@x.io", server.lastParams("user/login/email").get("email"));

        // A wrong saved password fails on the server, and the chooser appears only after that
        // answer, hence await.
        acc.setPaw("bad");
        u.setPlatformAccount(acc);
        osdk.login(activity);
        await(this::chooser);
        dialogWith(str("o_select_login")).dismiss();

        // An empty saved password shows the chooser at once without any request, so no wait is
        // needed.
        acc.setPaw("");
        u.setPlatformAccount(acc);
        osdk.login(activity);
        assertTrue(chooser());
        dialogWith(str("o_select_login")).dismiss();

        u.setLastTimeLoginAccount("guest");
        osdk.login(activity);
        assertTrue(chooser());
        dialogWith(str("o_select_login")).dismiss();
        // A saved guest unknown to the server sends one user/login that fails before the chooser
        // appears.
        UserModel gone = new UserModel();
        gone.setUsername("nobody");
        gone.setPassword("x");
        u.setGuestAccount(gone);
        osdk.login(activity);
        await(this::chooser);
        // Totals: one user/login from the unknown guest, two email logins (good and wrong
        // password), and only the first success reached the game.
        assertEquals(1, logins());
        assertEquals(2, Collections.frequency(server.paths(), "user/login/email"));
        assertEquals(1, told.size());
    }

    @Test
    public void job26_developerPage_needsTwoTapsOnEachCorner() {
        start(true);
        osdk.login(activity);
        // Reads OSDK's static login dialog (target null) and its rootLayout by reflection to tap
        // the corner children directly.
        OLoginDialog d = (OLoginDialog) field(OSDK.class, null, "mOLoginDialog");
        ViewGroup root = (ViewGroup) field(OLoginDialog.class, d, "rootLayout");
        String page = "app_id: 1001";
        // Child 0 gets eight taps, then 1, 1, 2, 2 and a single 3; the page stays hidden until the
        // second tap on child 3.
        for (int i = 0; i < 8; i++) root.getChildAt(0).performClick();
        for (int c : new int[]{1, 1, 2, 2, 3}) root.getChildAt(c).performClick();
        assertNull(dialogWith(page));
        root.getChildAt(3).performClick();
        assertNotNull(dialogWith(page));
    }

    @Test
    public void job27_moreLoginDialog_guestAndClose() {
        List<View> guest = new ArrayList<>();
        // Built directly with a listener that records each view it reports; this test never calls
        // start.
        OMoreLoginDialog d = new OMoreLoginDialog(activity, guest::add);
        d.show();
        assertNotNull(dialogWith(str("o_choose_login_type")));
        click(str("o_new_guest_login"));
        assertEquals(1, guest.size());
        // Choosing new guest reports once to the listener but leaves the dialog showing; the close
        // view dismisses it.
        assertTrue(d.isShowing());
        d.findViewById(SOCommonUtil.getRes4Id(activity, "o_more_login_close")).performClick();
        assertFalse(d.isShowing());
    }
}
