/*
 * Robolectric tests of the SDK's entry calls: init and start, the update dialog, first-start
 * activation, the ad guards, language switching, the exit dialog, the splash and the activity
 * lifecycle hooks. Each test drives the OSDK singleton on the base class's activity. It lets the
 * main looper and the server's replies run through await or settle, then checks dialogs found by
 * their text, the request log and params the server kept, and the strings collected in told.
 * Server flags such as latestVersion and forceUpdate must be set before the SDK asks for them,
 * because the server reads them only when the config or upgrade request arrives.
 */
package com.ixtano.tsdk.osdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.manager.GoogleManager;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The start, its update dialog, activation, ads, language, exit, splash, lifecycle. */
public class StartTest extends SdkTestBase {

    /**
     * Initialises the SDK with app id 1001 but calls no onCreate, so the config stays null until
     * the test itself calls onCreate; the ads and update tests depend on that gap.
     */
    private void initOnly() {
        HCUtils.isUseThirdSDK = true;
        AppModel app = new AppModel();
        app.setAppId("1001");
        osdk = OSDK.getInstance();
        osdk.init(activity, app);
    }

    /**
     * Counts exact matches in the server's request log, with duplicates kept, so a repeated call
     * to one endpoint shows up as 2.
     */
    private int count(String path) {
        return Collections.frequency(server.paths(), path);
    }

    @Test
    public void start_fetchesConfig_checksUpdate_loadsSavedUsers_readiesProviders() {
        // The saved user list is written into the preferences before start, so the last assertion
        // can only pass if start reads it back (openid o1 comes first).
        activity.getSharedPreferences("hc_sdk", 0).edit().putString("osdk_user_list", "[{\"openid\":\"o1\"}]").commit();
        start(true);
        assertEquals(server.serviceUrl, HCUtils.getConfigModel().getService_url());
        // With the default latestVersion 0 and version_code 1, the server answers has_update "0",
        // which is why no update dialog is expected at the end.
        assertEquals("1", server.lastParams("upgrade").get("version_code"));
        assertEquals("16", server.lastParams("config").get("sdk_module_code"));
        assertEquals("o1", HCUtils.getUserModelList().get(0).getOpenid());
        // The billing client is read by reflection; a non-null value means start already set up
        // the Google provider.
        assertNotNull(field(GoogleManager.class, GoogleManager.getInstance(), "mBillingClient"));
        assertNull(dialogWith(str("hc_update_title")));
    }

    @Test
    public void update_forcedHasNoLater_notForcedLaterGoesOnToLogin() {
        // Version 2 is greater than the app's version 1, so upgrade answers has_update "1"
        // together with force "1".
        server.latestVersion = 2;
        server.forceUpdate = true;
        initOnly();
        osdk.onCreate(activity, null);
        osdk.login(activity);
        // Waits for both the dialog and the config, because each comes from its own request.
        await(() -> dialogWith(str("hc_update_now")) != null && HCUtils.getConfigModel() != null);
        assertNull(dialogWith(str("hc_update_later")));
        // "Update now" starts an activity for the download url that came back in the upgrade
        // answer.
        click(str("hc_update_now"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url() + "/download/game.apk", open.getDataString());
        assertNotNull("forced: stays", dialogWith(str("hc_update_now")));
        // The login asked for above stays blocked while the forced dialog is up.
        assertNull(dialogWith(str("o_select_login")));

        // The same login then goes on through a second onCreate: without force the dialog offers
        // Later, and choosing it leads on to the login chooser.
        server.forceUpdate = false;
        osdk.onCreate(activity, null);
        await(() -> dialogWith(str("hc_update_later")) != null);
        click(str("hc_update_later"));
        assertNotNull(dialogWith(str("o_select_login")));
    }

    @Test
    public void activate_reportsFirstStartOnce() {
        initOnly();
        osdk.activate(activity);
        // Only the first activate sends a request; the second is given time to settle and must add
        // none. Each analytics tag must also log exactly one "activate" event.
        await(() -> count("activate") == 1);
        osdk.activate(activity);
        settle();
        assertEquals(1, count("activate"));
        assertEquals(Collections.singletonList("activate"), events("FirebaseAnalytics"));
        assertEquals(Collections.singletonList("activate"), events("AppsFlyer"));
    }

    @Test
    public void ads_toastConfigIsNullOnlyWithoutConfig() {
        initOnly();
        osdk.showRewardedAd(activity, null);
        // With no config every ad call only toasts, so four calls give four toasts. Once onCreate
        // has loaded a config, the count stays at 4.
        assertEquals("config is null", ShadowToast.getTextOfLatestToast());
        osdk.showFBRewardedAd(activity, null);
        osdk.showInterstitialAd(activity, null);
        osdk.showBannerAd(activity, null, null);
        assertEquals(4, ShadowToast.shownToastCount());
        osdk.onCreate(activity, null);
        await(() -> HCUtils.getConfigModel() != null);
        osdk.showRewardedAd(activity, null);
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void updateLanguage_setsSdkLocale_stringsFallBackToDefault() {
        osdk = OSDK.getInstance();
        // The locale is built from language and country. French has no strings of its own and
        // falls back to the default English text, "ja" with an empty country gives a language-only
        // locale, and zh-TW uses its own translation.
        osdk.updateLanguage("fr", "FR");
        assertEquals(Locale.FRANCE, field(SOCommonUtil.class, null, "sLocale"));
        assertEquals("Confirm", str("o_confirm"));
        osdk.updateLanguage("ja", "");
        assertEquals(new Locale("ja"), field(SOCommonUtil.class, null, "sLocale"));
        osdk.updateLanguage("zh", "TW");
        assertEquals("確認", str("o_confirm"));
        osdk.updateLanguage("en", "");
        assertEquals("Confirm", str("o_confirm"));
    }

    @Test
    public void exit_cancelKeepsGame_confirmTellsGameAndFinishes() {
        start(true);
        // Cancel must neither report to the game nor finish the activity; only Confirm reports
        // "exit" and finishes.
        osdk.exit(activity);
        click(str("o_cancel"));
        assertTrue(told.isEmpty());
        assertFalse(activity.isFinishing());
        osdk.exit(activity);
        assertNotNull(dialogWith(str("hc_exit_message")));
        click(str("o_confirm"));
        assertEquals(Collections.singletonList("exit"), told);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splash_shownThenGoneAfter1500ms() {
        osdk = OSDK.getInstance();
        osdk.splash(activity);
        Dialog splash = ShadowDialog.getLatestDialog();
        // At 1400 ms the splash is still up; another 100 ms, 1500 in total, and it is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNotNull(dialogWith("OSDK"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(splash.isShowing());
    }

    @Test
    public void lifecycle_resumeHidesUi_resultReachesLogin_destroyDismisses() {
        start(true);
        osdk.onResume(activity);
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Only the fullscreen and hide-navigation bits are masked out and compared, so other UI
        // flags may be set or not.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                ui & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

        // Request code 9001 with the provider extras is forwarded as a third login: the server
        // gets third_openid g42 and the game is told "login google".
        osdk.onActivityResult(9001, Activity.RESULT_OK,
                new Intent().putExtra("provider", "google").putExtra("id", "g42").putExtra("token", "t"));
        await(() -> !told.isEmpty());
        assertEquals("login google", told.get(0));
        assertEquals("g42", server.lastParams("user/third_login").get("third_openid"));

        osdk.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertNotNull("cancelled sign-in → login dialog", dialogWith(str("o_select_login")));
        osdk.exit(activity);
        // onDestroy must dismiss every SDK dialog, both the chooser and the exit dialog opened
        // just before.
        osdk.onDestroy(activity);
        assertNull(dialogWith(str("o_select_login")));
        assertNull(dialogWith(str("hc_exit_message")));
    }

    @Test
    public void newActivityAfterDestroy_startsTheSdkAgainOnIt() {
        // Products and the paid answer live in static billing state, so they still hold for the
        // client created on the new activity.
        BillingClient.setProducts(Arrays.asList(new SkuDetails("p1", "$4.99", 4990000, "USD", "Gems", "100 gems")));
        BillingClient.setPaidAnswer(true);
        start(true);
        osdk.login(activity);
        await(() -> dialogWith(str("o_select_login")) != null);
        osdk.onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(true);
        osdk.login(activity);
        // The chooser's base context must be the new activity, not the destroyed one.
        assertSame(activity, ((ContextWrapper) dialogWith(str("o_select_login")).getContext()).getBaseContext());
        click(str("o_sign_in_with_google"));
        ThirdLoginTest.signIn(activity, "ann");
        await(() -> told.size() == 1);
        // Pay for p1 on the new activity must also reach the game, as "pay p1" after the login.
        osdk.pay(activity, new RoleModel(), new HashMap<>(Map.of("product_id", "p1", "amount", "499")));
        await(() -> told.size() == 2);
        assertEquals("[login google, pay p1]", told.toString());
    }
}
