/*
 * Checks role reporting, the game's own analytics events and identity verification. Role calls
 * reach the local server with the logged-in guest's access token and then log events under the
 * FirebaseAnalytics and AppsFlyer tags; level 6 gives achieve_level_6 while 13 gives no event. The
 * identity test covers the empty-field toast, a verified save, the toast on a second call and the
 * H5 flag on HCUtils' static app model.
 */
package com.ixtano.tsdk.osdk;

import static org.junit.Assert.*;

import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.utils.AnalyticsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Role events, the game's own analytics events, identity. A guest logs in first. */
public class RoleTest extends SdkTestBase {

    private void guestLogin() {
        start(true);
        newGuest();
    }

    /**
     * Role r1 on server s1, with the level given as a string.
     */
    private static RoleModel role(String level) {
        RoleModel r = new RoleModel();
        r.setRoleid("r1");
        r.setServerid("s1");
        r.setRolelevel(level);
        return r;
    }

    @Test
    public void roles_reachServerThenEvents_levelOutsideListSendsNone() {
        guestLogin();
        osdk.createRole(activity, role("1"));
        await(() -> events("AppsFlyer").contains("createRole"));
        // role/create carries the role id and the same accesstoken that HCUtils holds after login.
        assertEquals("r1", server.lastParams("role/create").get("role_id"));
        assertEquals(HCUtils.getAccesstoken(), server.lastParams("role/create").get("accesstoken"));
        osdk.loginRole(activity, role("1"));
        await(() -> events("AppsFlyer").contains("loginRole"));
        // Both upgrades reach role/upgrade, counted once requests settle, but only level 6
        // produces an event.
        osdk.upgradeRole(activity, role("13"));
        osdk.upgradeRole(activity, role("6"));
        await(() -> events("AppsFlyer").contains("achieve_level_6"));
        settle();
        assertEquals(2, Collections.frequency(server.paths(), "role/upgrade"));
        for (String tag : new String[]{"FirebaseAnalytics", "AppsFlyer"}) {
            List<String> ev = events(tag);
            assertTrue(tag, ev.containsAll(Arrays.asList("createRole", "loginRole", "achieve_level_6")));
            assertFalse(tag, ev.contains("achieve_level_13"));
        }
    }

    @Test
    public void gameEvents_guideSocialAndOnlyVip3And6() {
        // Only start is needed here; no player logs in.
        start(true);
        AnalyticsUtils a = AnalyticsUtils.getInstance();
        a.reportGARoleGuideEvent(activity, "r1", "s1", AnalyticsUtils.GA_ROLE_GUIDE_COMPLETE_EVENT);
        a.reportGARoleSocialEvent(activity, "r1", "s1", AnalyticsUtils.GA_ROLE_FIRST_CP_EVENT);
        // Of VIP levels 1, 3, 4, 6 and 7, only 3 and 6 log events, and the FirebaseAnalytics names
        // come in call order.
        for (String vip : new String[]{"1", "3", "4", "6", "7"}) a.reportGARoleVipLevelEvent(activity, "r1", "s1", vip);
        assertEquals(Arrays.asList("tutorial_complete", "social_cp", "complete_vip3", "complete_vip6"), events("FirebaseAnalytics"));
    }

    @Test
    public void identity_dialogThenVerifiedToast_h5OpensBindDialogDirectly() {
        guestLogin();
        osdk.identity(activity);
        // With both fields empty, confirm only shows the hc_identity_empty toast; the dialog stays
        // for the typing below.
        click(str("o_confirm"));
        assertEquals(str("hc_identity_empty"), ShadowToast.getTextOfLatestToast());
        type(str("hc_identity_name_hint"), "Jo");
        type(str("hc_identity_id_hint"), "123");
        click(str("o_confirm"));
        // Waits for HCUtils' identity status to become 1 after user/identity answers; the dialog
        // is then gone.
        await(() -> "1".equals(HCUtils.getIdentityStatus()));
        assertEquals("Jo", server.lastParams("user/identity").get("real_name"));
        assertNull(dialogWith(str("hc_identity_title")));

        // Once verified, identity only shows a toast and no dialog.
        osdk.identity(activity);
        assertEquals(str("hc_identity_verified"), ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(str("hc_identity_title")));

        ((AppModel) field(HCUtils.class, null, "sAppModel")).setH5(true);
        // With H5 set on the static app model, identity shows the dialog even though the status is
        // verified.
        osdk.identity(activity);
        assertNotNull(dialogWith(str("hc_identity_title")));
    }
}
