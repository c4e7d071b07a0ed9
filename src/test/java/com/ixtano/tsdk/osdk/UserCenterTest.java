/*
 * Tests of the float ball and the user center after an email login. loginEmail creates the account
 * on the server through EmailAccountTest's helpers and logs in with the email form. openCenter
 * attaches the ball, taps it and finds the center's menu grid by a depth-first search of the
 * dialog. The ball is read by reflection from OFloatMenuManager, and a null parent shows it has
 * been removed from the window. The tests cover the menu's items, logout from the menu, change
 * password (which logs out), logout and switch account.
 */
package com.ixtano.tsdk.osdk;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.dialog.OUserCenterDialog;
import com.ixtano.tsdk.osdk.manager.OFloatMenuManager;
import com.ixtano.tsdk.osdk.model.OUserCenterMenuModel;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The float ball and user center, change password (then logout), logout and switch account. */
public class UserCenterTest extends SdkTestBase {

    private void loginEmail() throws Exception {
        EmailAccountTest.account(server, "c@x.io", "pw1");
        start(true);
        EmailAccountTest.openEmail(this);
        type(str("o_input_email_hint"), "c@x.io");
        type(str("o_input_paw_hint"), "pw1");
        click(str("o_login"));
        await(() -> told.contains("login email"));
    }

    private View ball() {
        return (View) field(OFloatMenuManager.class, OFloatMenuManager.getInstance(), "mBall");
    }

    /** The user center's menu grid, after the ball's tap. */
    private GridView openCenter() {
        osdk.showBallMenu(activity, 0);
        // showBallMenu must put the ball straight onto this activity's decor view.
        assertSame(activity.getWindow().getDecorView(), ball().getParent());
        ball().performClick();
        await(() -> dialogWith(str("o_user_center")) != null);
        return grid(dialogWith(str("o_user_center")).getWindow().getDecorView());
    }

    /**
     * Depth-first, in child order: returns the first GridView found, or null when the tree has
     * none.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    @Test
    public void job12_ballOpensUserCenterWithUidTypeAndMenu_logoutItem() throws Exception {
        loginEmail();
        GridView menu = openCenter();
        assertTrue(dialogWith(str("o_user_center")) instanceof OUserCenterDialog);
        assertNotNull(view(HCUtils.getOpenID()));
        assertNotNull(view(str("o_email")));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            names.add(((OUserCenterMenuModel) menu.getAdapter().getItem(i)).getName());
        }
        // Order matters: position 0 is change password and position 2 is logout, and the other
        // tests click by these positions.
        assertEquals(List.of(str("o_menu_change_paw"), str("o_menu_service"), str("o_menu_logout")), names);
        View ball = ball();
        // Hiding the ball detaches it, but the open center stays usable.
        osdk.hideBallMenu();
        assertNull(ball.getParent());
        menu.performItemClick(null, 2, 0);
        assertEquals(List.of("login email", "logout"), told);
        assertNull(dialogWith(str("o_user_center")));
    }

    @Test
    public void job13_changePasswordThenLoggedOut() throws Exception {
        loginEmail();
        openCenter().performItemClick(null, 0, 0);
        View ball = ball();
        type(str("o_input_new_paw_hint"), "pw2");
        type(str("o_input_new_paw_again_hint"), "pw2");
        // With no old password only a toast shows and nothing is sent; the single request counted
        // below proves that.
        click(str("o_confirm"));
        assertEquals(str("o_input_old_paw_null"), ShadowToast.getTextOfLatestToast());
        type(str("o_input_old_paw_hint"), "pw1");
        click(str("o_confirm"));
        await(() -> told.contains("logout"));
        assertEquals(1, Collections.frequency(server.paths(), "usercenter/modify_password_v2"));
        assertEquals("pw2", server.lastParams("usercenter/modify_password_v2").get("new_password"));
        // The passwords must travel in the form body; no query string may contain "password".
        assertFalse(server.lastQuery("usercenter/modify_password_v2").contains("password"));
        // After the change the SDK is logged out: no user, ball removed, saved password emptied
        // and the form closed.
        assertNull(HCUtils.getUserModel());
        assertNull(ball.getParent());
        assertEquals("", OSDKUtils.getInstance().getPlatformAccount().getPaw());
        assertNull(dialogWith(str("o_input_old_paw_hint")));
    }

    @Test
    public void job14_logoutThenSwitchAccount() throws Exception {
        loginEmail();
        osdk.showBallMenu(activity, 0);
        View ball = ball();
        osdk.logout();
        assertEquals(List.of("login email", "logout"), told);
        assertNull(HCUtils.getUserModel());
        assertNull(ball.getParent());

        // Back in with the kept account, then switch: logged out and asked to choose again.
        EmailAccountTest.openEmail(this);
        // The kept account fills the form, so a single click logs in again (third report).
        click(str("o_login"));
        await(() -> told.size() == 3);
        // Switching reports "logout", clears the user and shows the provider chooser again.
        osdk.switchAccount();
        assertEquals(List.of("login email", "logout", "login email", "logout"), told);
        assertNull(HCUtils.getUserModel());
        assertNotNull(dialogWith(str("o_sign_in_with_google")));
    }
}
