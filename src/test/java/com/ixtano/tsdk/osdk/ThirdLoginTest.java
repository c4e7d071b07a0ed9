/*
 * Tests of the Google, Facebook and LINE sign-ins, kept-account auto login, the provider-login
 * retry limit and the share intents. A provider sign-in is played through two helpers: run drives
 * the SignInActivity built from the intent the SDK started, and signIn hands its result back to
 * OSDK.onActivityResult under the original request code, as a game forwards it. Tests then check
 * what the game was told, the params of user/third_login or pay/order on the server, and whether
 * the login chooser came back.
 */
package com.ixtano.tsdk.osdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.SignInActivity;

/** Google, Facebook and LINE login, sharing, and the sendLoginUID retry rule. */
public class ThirdLoginTest extends SdkTestBase {

    /** Runs the sign-in stand-in: signs in as name, or backs out when name is null. */
    static Activity run(Intent i, String name) {
        // The activity is built from the SDK's own intent, so it sees whatever extras the SDK put
        // there.
        Activity s = Robolectric.buildActivity(SignInActivity.class, i).setup().get();
        // The layout is read by position: child 0 of the first content child is the name field and
        // child 1 is the sign-in button.
        ViewGroup g = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        // A null name backs out; the Facebook test then expects the chooser again and nothing
        // told.
        if (name == null) s.onBackPressed();
        else {
            ((EditText) g.getChildAt(0)).setText(name);
            g.getChildAt(1).performClick();
        }
        return s;
    }

    /** The sign-in the SDK started, run, and its result handed back as the game forwards it. */
    static void signIn(Activity game, String name) {
        ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
        ShadowActivity s = shadowOf(run(r.intent, name));
        // The original request code is sent back with the activity's result code and intent, so
        // the SDK can match the answer to the sign-in it started.
        OSDK.getInstance().onActivityResult(r.requestCode, s.getResultCode(), s.getResultIntent());
    }

    private void chooser() {
        await(() -> dialogWith(str("o_select_login")) != null);
    }

    @Test
    public void googleLoginAfterGuestThenAutoLoginWithKeptAccount_payCarriesGoogleAccount() {
        start(true);
        newGuest();
        osdk.logout();
        // Clears the guest's login and logout reports, so the counts below cover only the Google
        // part.
        told.clear();
        osdk.login(activity);
        click(str("o_sign_in_with_google"));
        signIn(activity, "ann");
        await(() -> told.size() == 1);
        assertEquals("[login google]", told.toString());
        assertEquals("google", server.lastParams("user/third_login").get("third_type"));
        String openid = HCUtils.getOpenID();
        // A second login with the kept Google account must log in again by itself: same openid, no
        // chooser and no new sign-in activity.
        osdk.login(activity);
        await(() -> told.size() == 2);
        assertEquals("login google", told.get(1));
        assertEquals(openid, HCUtils.getOpenID());
        assertNull(dialogWith(str("o_select_login")));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The order request must carry the provider type and the provider id sent at third login.
        osdk.pay(activity, new RoleModel(), new HashMap<>(Map.of("product_id", "p1")));
        await(() -> told.size() == 3);
        Map<String, String> order = server.lastParams("pay/order");
        assertEquals("google", order.get("third_type"));
        assertEquals(server.lastParams("user/third_login").get("third_openid"), order.get("third_openid"));
    }

    @Test
    public void facebookLoginNoLineButtonCancelAndNoKeptAccountShowChooser() {
        // The config then answers is_use_line "0", which hides the LINE button.
        server.useLine = false;
        start(true);
        osdk.login(activity);
        chooser();
        assertNull(dialogWith(str("o_sign_in_with_line")));
        click(str("o_sign_in_with_facebook"));
        signIn(activity, null);
        chooser();
        assertTrue(told.isEmpty());
        click(str("o_sign_in_with_facebook"));
        signIn(activity, "bob");
        await(() -> told.size() == 1);
        assertEquals("[login facebook]", told.toString());
        assertEquals("facebook", OSDKUtils.getInstance().getLastTimeLoginAccount());
        // Once the kept Facebook account is signed out, login falls back to the chooser and the
        // game hears nothing more.
        SignInActivity.signOut(activity, "facebook");
        osdk.login(activity);
        chooser();
        assertEquals(1, told.size());
    }

    @Test
    public void lineLoginThenNoKeptLineAccountShowsChooser() {
        start(true);
        osdk.login(activity);
        click(str("o_sign_in_with_line"));
        signIn(activity, "cat");
        await(() -> told.size() == 1);
        assertEquals("[login line]", told.toString());
        assertEquals("line", server.lastParams("user/third_login").get("third_type"));
        SignInActivity.signOut(activity, "line");
        osdk.login(activity);
        chooser();
        assertEquals(1, told.size());
    }

    @Test
    public void refusedProviderLoginIsSentFourTimesThenLoginFailure() {
        start(true);
        osdk.login(activity);
        click(str("o_sign_in_with_google"));
        int code = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // An empty token makes the server refuse each third login with "missing param token". The
        // SDK sends it four times in all, then toasts that message and shows the chooser again.
        osdk.onActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("provider", "google")
                .putExtra("id", "g1").putExtra("token", ""));
        settle();
        assertEquals(4, server.paths().stream().filter("user/third_login"::equals).count());
        assertEquals("missing param token", ShadowToast.getTextOfLatestToast());
        assertTrue(told.isEmpty());
        chooser();
    }

    @Test
    public void shareToSystemFacebookAndLineElseShareFailedToast() {
        start(true);
        // Two paths give a chooser that wraps ACTION_SEND_MULTIPLE with two streams.
        osdk.shareRes(Arrays.asList("/s/a.png", "/s/b.png"), "T", "C");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        osdk.shareFacebook(null, Arrays.asList("/s/v.mp4"), "T", "C", "http://u", "#h");
        Intent fb = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(Intent.ACTION_SEND, fb.getAction());
        assertEquals("video/*", fb.getType());
        // Content, url and hashtag are joined by newlines; the .mp4 file gives the video type.
        assertEquals("C\nhttp://u\n#h", fb.getStringExtra(Intent.EXTRA_TEXT));
        osdk.shareLine("hi", null, "http://u");
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals("jp.naver.line.android", line.getPackage());
        assertEquals("hi\nhttp://u", line.getStringExtra(Intent.EXTRA_TEXT));
        // From here Robolectric makes startActivity throw when no activity resolves the intent, so
        // the LINE share fails and a share_failed toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        osdk.shareLine("hi", null, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(str("share_failed")));
    }
}
