/*
 * Plays one game session end to end: start, a new guest login through the chooser, then a pay call
 * for a role with product and amount params. It prints told and the server's path log at each step
 * instead of asserting.
 */
package com.ixtano.tsdk.osdk;

import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;

import org.junit.Test;

import java.util.HashMap;

/**
 * The example: plays a game's part against the server stand-in and prints what the SDK told it.
 * Run: mvn -q test -Dtest=GameExample
 */
public class GameExample extends SdkTestBase {

    @Test
    public void play() {
        start(true);
        System.out.println("started: config " + HCUtils.getConfigModel().getService_url());

        osdk.login(activity);
        click(str("o_more_login"));
        click(str("o_new_guest_login"));
        click(str("o_confirm"));
        await(() -> !told.isEmpty());
        System.out.println("login: " + told + ", openid " + HCUtils.getOpenID());

        RoleModel role = new RoleModel();
        role.setRoleid("r1");
        role.setServerid("s1");
        role.setRolelevel("1");
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", "gem_100");
        params.put("amount", "499");
        osdk.pay(activity, role, params);
        // The pay result is the second told entry, after the login.
        await(() -> told.size() > 1);
        System.out.println("pay: " + told.get(1) + " (the Play Billing stand-in answers unpaid)");
        System.out.println("server saw: " + server.paths());
    }
}
