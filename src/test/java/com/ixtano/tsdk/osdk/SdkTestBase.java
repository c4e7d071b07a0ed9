package com.ixtano.tsdk.osdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.i.BSDK;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.manager.FacebookManager;
import com.ixtano.tsdk.osdk.manager.GoogleManager;
import com.ixtano.tsdk.osdk.manager.LineManager;
import com.ixtano.tsdk.osdk.manager.OFloatMenuManager;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * A game's Activity, the server stand-in behind api.host, and what the game was told. The SDK
 * keeps its state in statics, so each test starts from them cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected ApiServer server;
    protected Activity activity;
    protected OSDK osdk;
    /** What the game's HCCallback was told, e.g. "login guest", "pay p1", "payFailure msg". */
    protected final List<String> told = new ArrayList<>();

    @Before
    public void setUpGame() throws Exception {
        for (Class<?> c : new Class<?>[]{OSDK.class, HCUtils.class, OSDKUtils.class, GoogleManager.class,
                FacebookManager.class, LineManager.class, OFloatMenuManager.class, SOCommonUtil.class, BillingClient.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object v = f.get(null);
                if (v instanceof Map) ((Map<?, ?>) v).clear();
                else if (v instanceof Collection) ((Collection<?>) v).clear();
                else if (Modifier.isFinal(f.getModifiers())) continue;
                else if (f.getType() == boolean.class) f.set(null, false);
                else if (!f.getType().isPrimitive()) f.set(null, null);
            }
        }
        OSDK.isResetLoginView = true;
        server = ApiServer.start();
        System.setProperty("api.host", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.host");
    }

    /** init and onCreate as a game calls them, then waits for the config and the update check. */
    protected void start(boolean useThirdSDK) {
        HCUtils.isUseThirdSDK = useThirdSDK;
        AppModel app = new AppModel();
        app.setAppId("1001");
        app.setKid("k1");
        osdk = OSDK.getInstance();
        osdk.setCallback(new HCCallback() {
            public void onLoginSuccess(HashMap<String, Object> loginMap) { told.add("login " + loginMap.get("account_type")); }
            public void onLogout() { told.add("logout"); }
            public void onPaySuccess(PayReportModel m) { told.add("pay " + m.getProduct_id()); }
            public void onPayFailure(String message) { told.add("payFailure " + message); }
            public void onPayCancel() { told.add("payCancel"); }
            public void onExit() { told.add("exit"); }
        });
        osdk.init(activity, app);
        osdk.onCreate(activity, null);
        await(() -> HCUtils.getConfigModel() != null && (boolean) field(BSDK.class, osdk, "isCheckUpdate"));
    }

    /** A new guest through the login chooser, as a player takes it, until the game hears the login. */
    protected void newGuest() {
        int n = told.size();
        osdk.login(activity);
        await(() -> dialogWith(str("o_more_login")) != null);
        click(str("o_more_login"));
        click(str("o_new_guest_login"));
        click(str("o_confirm"));
        await(() -> told.size() > n);
    }

    /** Runs the main looper, 200 ms of its clock a turn, until cond holds (10 s at most). */
    protected void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until no request has reached the server for 300 ms. */
    protected void settle() {
        int[] seen = {-1};
        long[] since = {0};
        await(() -> {
            int n = server.paths().size();
            if (n != seen[0]) {
                seen[0] = n;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 300;
        });
    }

    protected String str(String name) {
        return SOCommonUtil.getRes4LocaleStr(activity, name);
    }

    /** The shown dialog, latest first, holding a TextView with this text. */
    protected Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    protected View view(String text) {
        Dialog d = dialogWith(text);
        if (d == null) fail("no shown dialog with \"" + text + "\"");
        return find(d.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing this text, or its nearest clickable parent. */
    protected void click(String text) {
        View v = view(text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field whose hint is this text. */
    protected void type(String hint, String value) {
        ((EditText) view(hint)).setText(value);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown()) {
            TextView t = (TextView) v;
            if (text.equals(String.valueOf(t.getText()).trim()) || (t instanceof EditText && text.equals(String.valueOf(t.getHint())))) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Names of the events an analytics stand-in logged ("FirebaseAnalytics" or "AppsFlyer"). */
    protected static List<String> events(String tag) {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) names.add(item.msg.split(" ")[1]);
        return names;
    }

    protected static Object field(Class<?> c, Object target, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
