/*
 * Each test starts the SDK, usually makes a guest with newGuest, and opens the upgrade dialog from
 * the login's bind hint or from the float menu's upgrade cell. It then binds one provider, and
 * bound checks the account type, the bind flag, the stored last-login type and that the kept guest
 * account is gone. The last test binds a Facebook id already owned by another account and checks
 * that the guest is left as it was.
 */
package com.ixtano.tsdk.osdk;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.manager.OFloatMenuManager;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.SignInActivity;

/** A guest binds Google, Facebook, LINE or email from OAccUpgradeDialog. */
public class GuestUpgradeTest extends SdkTestBase {

    /** The guest's next login shows the bind hint; its "Bind now" opens the upgrade dialog. */
    private void bindNow() {
        osdk.login(activity);
        await(() -> dialogWith(str("o_guest_bind")) != null);
        click(str("o_guest_bind"));
    }

    /** Email bind up to the confirm panel, then back from it and from the bind panel. */
    private void confirmThenBackTwice() {
        click(str("o_platform_upgrade"));
        type(str("o_input_email_hint"), "a@b.c");
        type(str("o_input_paw_hint"), "pw123456");
        click(str("o_bind"));
        await(() -> dialogWith(str("o_next")) != null);
        // Each title's first sibling is the back arrow TitleView adds first, so clicking it goes
        // back one panel, the confirm panel first.
        for (String title : new String[]{"o_bind_confirm_email", "o_email_bind"}) {
            ((ViewGroup) view(str(title)).getParent()).getChildAt(0).performClick();
        }
    }

    private void bound(String type) {
        assertEquals(type, HCUtils.getAccountType());
        assertTrue(HCUtils.getUserModel().isBindThirdAccount());
        assertEquals(type, OSDKUtils.getInstance().getLastTimeLoginAccount());
        // The kept guest account must be gone once the bind succeeded.
        assertNull(OSDKUtils.getInstance().getGuestAccount());
    }

    @Test
    public void bindGoogleFromUserCenterAfterSkippedHintKeepsTheAccount() {
        start(true);
        newGuest();
        osdk.login(activity);
        // Skipping the hint still completes the login, which gives the second told entry.
        await(() -> dialogWith(str("o_guest_menu_jump")) != null);
        click(str("o_guest_menu_jump"));
        await(() -> told.size() == 2);
        String openid = HCUtils.getOpenID();
        osdk.showBallMenu(activity, 0);
        ((View) field(OFloatMenuManager.class, OFloatMenuManager.getInstance(), "mBall")).performClick();
        await(() -> dialogWith(str("o_menu_acc_upgrade")) != null);
        View cell = view(str("o_menu_acc_upgrade"));
        View grid = cell;
        while (!(grid instanceof GridView)) grid = (View) grid.getParent();
        ((GridView) grid).performItemClick(cell, ((GridView) grid).getPositionForView(cell), 0);
        click(str("o_google_upgrade"));
        ThirdLoginTest.signIn(activity, "ann");
        await(() -> dialogWith(str("o_google_upgrade")) == null);
        assertEquals("google", server.lastParams("third/bind").get("third_type"));
        assertEquals(str("o_bind_third_acc_success"), ShadowToast.getTextOfLatestToast());
        bound("google");
        settle();
        // Both entries are guest logins; the bind itself adds nothing to told.
        assertEquals("[login guest, login guest]", told.toString());
        osdk.logout();
        osdk.login(activity);
        click(str("o_sign_in_with_google"));
        ThirdLoginTest.signIn(activity, "ann");
        await(() -> told.size() == 4);
        assertEquals("login google", told.get(3));
        // The Google login returns the guest's openid, so the bind kept the same account.
        assertEquals(openid, HCUtils.getOpenID());
    }

    @Test
    public void bindLineFromGuestHintCompletesTheLogin() {
        start(true);
        newGuest();
        bindNow();
        click(str("o_line_upgrade"));
        ThirdLoginTest.signIn(activity, "cat");
        await(() -> told.size() == 2);
        // Binding from the hint finishes the pending login as a LINE login.
        assertEquals("login line", told.get(1));
        assertEquals("line", server.lastParams("third/bind").get("third_type"));
        bound("line");
    }

    @Test
    public void bindEmailSendsBindMailThenBinds() {
        start(true);
        newGuest();
        bindNow();
        // The first trip sends a bind mail and is then abandoned; the second bind reuses the email
        // and password still typed.
        confirmThenBackTwice();
        click(str("o_platform_upgrade"));
        click(str("o_bind"));
        await(() -> dialogWith(str("o_next")) != null);
        // Two bind mails, one for each trip to the confirm panel.
        assertEquals("[bind, bind]", server.mailsTo("a@b.c").toString());
        click(str("o_next"));
        await(() -> told.size() == 2);
        assertEquals("login email", told.get(1));
        assertEquals("a@b.c", server.lastParams("usercenter/bind_email_v2").get("email"));
        for (String ep : new String[]{"usercenter/send_bind_email", "usercenter/bind_email_v2"}) {
            assertFalse(ep, server.lastQuery(ep).contains("password"));
        }
        // The bound email is kept as the platform account.
        assertEquals("a@b.c", OSDKUtils.getInstance().getPlatformAccount().getEmail());
        bound("email");
    }

    @Test
    public void bindingIdOfAnotherAccountFailsAndSignsOutAllProviders() {
        server.useLine = false;
        start(true);
        osdk.login(activity);
        click(str("o_sign_in_with_facebook"));
        // eve logs in with Facebook first, so her Facebook id already belongs to that account when
        // the guest tries to bind it.
        ThirdLoginTest.signIn(activity, "eve");
        await(() -> told.size() == 1);
        osdk.logout();
        newGuest();
        bindNow();
        // Also signs ann into Google outside the SDK, so the checks below show a failed bind signs
        // out Google as well as Facebook.
        ThirdLoginTest.run(SignInActivity.newIntent(activity, "google"), "ann");
        click(str("o_facebook_upgrade"));
        ThirdLoginTest.signIn(activity, "eve");
        settle();
        assertEquals("this facebook account is bound to another account", ShadowToast.getTextOfLatestToast());
        assertNull(SignInActivity.lastAccount(activity, "facebook"));
        assertNull(SignInActivity.lastAccount(activity, "google"));
        assertEquals("guest", HCUtils.getAccountType());
        assertNotNull(OSDKUtils.getInstance().getGuestAccount());
        assertNotNull(dialogWith(str("o_facebook_upgrade")));
        assertEquals(3, told.size());
        confirmThenBackTwice();
        // After going back twice, the upgrade dialog with its provider buttons is still open.
        assertNotNull(dialogWith(str("o_facebook_upgrade")));
    }
}
