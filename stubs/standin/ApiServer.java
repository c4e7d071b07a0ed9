/*
 * Stand-in for the SDK's own account and pay server at https://api.example/v1/ (user, user center,
 * third-party, role, pay, config and update endpoints). It runs in-process on the JDK's HTTP server
 * at 127.0.0.1 on a free port and keeps accounts, tokens, mails sent, roles and orders in memory;
 * passwords and access tokens are checked for real. Point the SDK at it with
 *     ApiServer server = ApiServer.start();
 *     System.setProperty("api.host", server.url());
 * and SOHttpConnection sends every https://api.example/... request here. Params are read from the
 * URL query and from a form body. server.stop() ends it.
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Every request is recorded and answered inside synchronized(this), and the public readers are
 * synchronized and return copies, so tests never see a half-handled request.
 */
public class ApiServer {
    /**
     * Volatile because tests set these flags on their own thread while the server's handler
     * threads read them.
     */
    public volatile boolean useLine = true;
    /**
     * Compared with the client's version_code; at 0 no positive version is ever offered an update.
     */
    public volatile int latestVersion = 0;
    public volatile boolean forceUpdate = false;
    public volatile String serviceUrl;

    /**
     * A request that lacks any of these keys gets code 1000 before its endpoint is looked at, so
     * even an unknown endpoint answers 1000 rather than 404. An empty value still passes.
     */
    private static final String[] COMMON = {"app_id", "device_id", "kid", "ads_id", "sdk_module_code"};
    private final HttpServer server;
    private final Random random = new Random();
    /**
     * Every endpoint in arrival order, duplicates kept; the tests count calls from it.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Only the latest request's params per endpoint; each new request replaces them.
     */
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, String> lastQuery = new HashMap<>();
    /**
     * Kinds of mail sent per address: "activate", "reset" or "bind".
     */
    private final Map<String, List<String>> mails = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    /**
     * Maps an access token to its account. An account can hold several tokens, one per login.
     */
    private final Map<String, Account> tokens = new HashMap<>();
    /**
     * Emails waiting for a registration or a password reset; each is consumed by the matching
     * step.
     */
    private final Set<String> pendingActivate = new HashSet<>(), pendingReset = new HashSet<>();
    /**
     * Maps an email to the logged-in account that asked to bind it; only that account may finish
     * the bind.
     */
    private final Map<String, Account> pendingBind = new HashMap<>();
    /**
     * Maps "openid/server_id/role_id" to the latest role_level reported.
     */
    private final Map<String, String> roles = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int seq;

    /**
     * identity stays "0" until user/identity; firstLogin drives is_newuser; thirds maps a provider
     * type to that provider's user id.
     */
    private static class Account {
        String openid, username, email, password, type, identity = "0";
        boolean firstLogin = true;
        final Map<String, String> thirds = new HashMap<>();
    }

    /**
     * isFirstTrade stays null until the first payment notice for the order.
     */
    private static class Order {
        String outTradeNo, openid, product, amount, isFirstTrade;
        boolean paid;
    }

    /**
     * An app-level refusal, sent as HTTP 200 with this code and message.
     */
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer() throws IOException {
        // Port 0 lets the system pick a free port; one context serves every path under /v1/.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::handle);
        // Built here because it needs the port, which is known only once the server is bound.
        serviceUrl = url() + "/service?lang=en";
    }

    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scheme, loopback host and the bound port, with no /v1/ and no trailing slash.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    /**
     * An endpoint never called gives an empty map, not null.
     */
    public synchronized Map<String, String> lastParams(String endpoint) {
        Map<String, String> p = lastParams.get(endpoint);
        return p == null ? Collections.<String, String>emptyMap() : new HashMap<>(p);
    }

    /** The raw URL query of the last request to endpoint; "" when it had none. */
    public synchronized String lastQuery(String endpoint) {
        String q = lastQuery.get(endpoint);
        return q == null ? "" : q;
    }

    public synchronized List<String> mailsTo(String email) {
        List<String> m = mails.get(email);
        return m == null ? Collections.<String>emptyList() : new ArrayList<>(m);
    }

    private void handle(HttpExchange ex) throws IOException {
        // The path after /v1/, so a request to /v1/user/login is recorded as "user/login".
        String endpoint = ex.getRequestURI().getPath().substring("/v1/".length());
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        // The body is read for every method; a GET simply gives an empty form.
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The query is parsed first and then the form, so a key in both keeps the form's value.
        for (String raw : new String[]{query, form}) {
            if (raw == null || raw.isEmpty()) continue;
            for (String pair : raw.split("&")) {
                // Splitting at most once keeps any '=' inside the value; a key with no '=' maps to
                // "". URLDecoder also turns '+' into a space.
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        int status = 200;
        JSONObject body = new JSONObject();
        // The request is logged before any check, so refused requests still appear in paths and
        // lastParams.
        synchronized (this) {
            paths.add(endpoint);
            lastParams.put(endpoint, p);
            lastQuery.put(endpoint, query == null ? "" : query);
            try {
                for (String key : COMMON) {
                    if (!p.containsKey(key)) throw new Fail(1000, "missing common param " + key);
                }
                JSONObject data = answer(endpoint, p);
                // An unknown endpoint gets 404 with no body at all.
                if (data == null) {
                    status = 404;
                } else {
                    body.fluentPut("code", 0).fluentPut("msg", "success").fluentPut("data", data);
                }
            } catch (Fail f) {
                body.fluentPut("code", f.code).fluentPut("msg", f.getMessage());
            } catch (RuntimeException e) {
                // Other runtime errors, such as a non-numeric version_code, become code 1001 with
                // the exception's message.
                body.fluentPut("code", 1001).fluentPut("msg", "bad request: " + e.getMessage());
            }
        }
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A length of -1 tells the JDK server that no body follows, which matches the 404 case.
        ex.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            if (status == 200) out.write(bytes);
        }
    }

    /** The data of a successful answer; null for an unknown endpoint. */
    private JSONObject answer(String endpoint, Map<String, String> p) throws Fail {
        JSONObject ok = new JSONObject();
        Account a;
        switch (endpoint) {
            case "config":
                return ok.fluentPut("service_url", serviceUrl).fluentPut("is_use_line", useLine ? "1" : "0");
            case "upgrade":
                int version = Integer.parseInt(need(p, "version_code"));
                // has_update is "1" only when latestVersion is greater: client 1 against latest 2
                // gives "1". force is sent whatever has_update is.
                return ok.fluentPut("has_update", latestVersion > version ? "1" : "0").fluentPut("force", forceUpdate ? "1" : "0")
                        .fluentPut("url", url() + "/download/game.apk").fluentPut("version_code", String.valueOf(latestVersion));
            case "user/random":
                String name;
                do {
                    // Names run from guest100000 to guest999999 and are drawn again while one is
                    // taken; the password is eight characters of a UUID.
                    name = "guest" + (100000 + random.nextInt(900000));
                } while (byName(name) != null);
                return ok.fluentPut("username", name).fluentPut("password", UUID.randomUUID().toString().substring(0, 8));
            case "user/register":
                // Registration refuses a taken name; the new account has type "guest" and is
                // logged in at once.
                if (byName(need(p, "username")) != null) throw new Fail(1001, "the account name is taken");
                a = newAccount("guest");
                a.username = p.get("username");
                a.password = need(p, "password");
                return login(a, p);
            case "user/login":
                // An unknown name and a wrong password give the same 1001 answer.
                return login(checkPassword(byName(need(p, "username")), need(p, "password")), p);
            case "user/third_login":
                String type = need(p, "third_type"), id = need(p, "third_openid");
                // The token must be non-empty, but its value is never checked.
                need(p, "token");
                // Finds the account by this provider's id, or creates one named type_id.
                a = byThird(type, id);
                if (a == null) {
                    a = newAccount(type);
                    a.username = type + "_" + id;
                    a.thirds.put(type, id);
                }
                JSONObject answer = login(a, p);
                // account_type in the answer is always the provider used here, even when the
                // account's own type differs.
                answer.getJSONObject("userentity").put("account_type", type);
                return answer;
            case "third/bind":
                a = account(p);
                type = need(p, "third_type");
                id = need(p, "third_openid");
                need(p, "token");
                Account owner = byThird(type, id);
                // Binding an id already held by this same account is allowed; only another owner
                // is refused.
                if (owner != null && owner != a) throw new Fail(1001, "this " + type + " account is bound to another account");
                a.thirds.put(type, id);
                a.type = type;
                return ok;
            case "usercenter/modify_password_v2":
                // Checks the old password first. Then every token of the account is dropped, so
                // the SDK's token gets 1002 from then on.
                final Account changed = checkPassword(account(p), need(p, "old_password"));
                changed.password = need(p, "new_password");
                tokens.values().removeIf(t -> t == changed);
                return ok;
            case "user/activate/email":
                if (byEmail(need(p, "email")) != null) throw new Fail(1001, "the email is registered");
                mail(p.get("email"), "activate");
                pendingActivate.add(p.get("email"));
                return ok;
            case "user/register/email":
                String email = need(p, "email");
                if (byEmail(email) != null) throw new Fail(1001, "the email is registered");
                // The email's registration check comes before this, so a refused registration
                // leaves the activation pending. A successful register consumes it, and a second
                // one needs a new activation.
                if (!pendingActivate.remove(email)) throw new Fail(1001, "the email is not activated");
                a = newAccount("email");
                a.username = a.email = email;
                a.password = need(p, "password");
                return login(a, p);
            case "user/login/email":
                return login(checkPassword(byEmail(need(p, "email")), need(p, "password")), p);
            case "usercenter/send_reset_email":
                if (byEmail(need(p, "email")) == null) throw new Fail(1001, "no account has this email");
                mail(p.get("email"), "reset");
                pendingReset.add(p.get("email"));
                return ok;
            case "usercenter/check_reset_link":
                // Only checks; unlike the reset itself it does not consume the pending reset.
                if (!pendingReset.contains(need(p, "email"))) throw new Fail(1001, "no reset mail was sent");
                return ok;
            case "usercenter/reset_password_byemail":
                email = need(p, "email");
                String password = need(p, "new_password");
                // new_password is checked before the pending reset is removed, so a request
                // without it leaves the reset usable.
                if (!pendingReset.remove(email)) throw new Fail(1001, "no reset mail was sent");
                byEmail(email).password = password;
                return ok;
            case "usercenter/send_bind_email":
                a = account(p);
                // new_password is required here but stored only by bind_email_v2.
                need(p, "new_password");
                if (byEmail(need(p, "email")) != null) throw new Fail(1001, "the email is registered");
                mail(p.get("email"), "bind");
                pendingBind.put(p.get("email"), a);
                return ok;
            case "usercenter/bind_email_v2":
                a = account(p);
                email = need(p, "email");
                password = need(p, "new_password");
                // Only the account that asked may finish, and the email is checked again in case
                // it was registered in between.
                if (pendingBind.get(email) != a) throw new Fail(1001, "no bind mail was sent");
                if (byEmail(email) != null) throw new Fail(1001, "the email is registered");
                pendingBind.remove(email);
                a.email = email;
                a.password = password;
                a.type = "email";
                return ok;
            case "activate":
                return ok;
            case "role/create":
            case "role/login":
            case "role/upgrade":
                a = account(p);
                // All three role endpoints store the same way; a missing role_level is stored as
                // null.
                roles.put(a.openid + "/" + need(p, "server_id") + "/" + need(p, "role_id"), p.get("role_level"));
                return ok;
            case "pay/order":
                a = account(p);
                Order o = new Order();
                // The time plus a counter keeps numbers unique even within one millisecond.
                o.outTradeNo = "OT" + System.currentTimeMillis() + (++seq);
                o.openid = a.openid;
                o.product = need(p, "product_id");
                o.amount = p.get("amount");
                orders.put(o.outTradeNo, o);
                return ok.fluentPut("out_trade_no", o.outTradeNo);
            case "third/googleNotify":
                // The order must exist and match the product, and a purchase token must be given.
                // The access token is optional, but when given it must be valid.
                final Order paid = orders.get(need(p, "out_trade_no"));
                if (paid == null) throw new Fail(1001, "unknown order");
                if (!paid.product.equals(need(p, "product_id"))) throw new Fail(1001, "the product does not match the order");
                need(p, "purchase_token");
                if (p.containsKey("accesstoken") && !p.get("accesstoken").isEmpty()) account(p);
                // Only the first notice marks the order paid; repeats keep its isFirstTrade. The
                // check runs before paid is set, so the order does not count against itself.
                if (!paid.paid) {
                    boolean first = orders.values().stream().noneMatch(x -> x.paid && x.openid.equals(paid.openid));
                    paid.isFirstTrade = first ? "1" : "0";
                    paid.paid = true;
                }
                // amount times rate, rounded: "499" at rate "0.5" is 249.5, which becomes 250; no
                // rate gives 499 and no amount gives 0.
                String rate = p.get("exchange_rate");
                // in hundredths of the report currency, as the SDK's analytics read it ("499" is 4.99)
                long amount = paid.amount == null || paid.amount.isEmpty() ? 0 : Math.round(Double.parseDouble(paid.amount)
                        * (rate == null || rate.isEmpty() ? 1 : Double.parseDouble(rate)));
                return ok.fluentPut("product_id", paid.product).fluentPut("outTradeNO", paid.outTradeNo)
                        .fluentPut("appfly_report_amount", String.valueOf(amount))
                        .fluentPut("is_first_trade", paid.isFirstTrade);
            case "user/identity":
                a = account(p);
                need(p, "real_name");
                need(p, "id_number");
                // Later logins report identity_status "1" for this account.
                a.identity = "1";
                return ok.fluentPut("identity_status", "1");
            default:
                // null makes handle answer 404.
                return null;
        }
    }

    private static String need(Map<String, String> p, String key) throws Fail {
        String v = p.get(key);
        // null and empty both count as missing, with code 1001; the third-login test sees this
        // message as a toast.
        if (v == null || v.isEmpty()) throw new Fail(1001, "missing param " + key);
        return v;
    }

    private Account account(Map<String, String> p) throws Fail {
        // A request with no accesstoken looks up null and gets 1002 as well.
        Account a = tokens.get(p.get("accesstoken"));
        if (a == null) throw new Fail(1002, "the access token is invalid, please log in again");
        return a;
    }

    private static Account checkPassword(Account a, String password) throws Fail {
        if (a == null || !password.equals(a.password)) throw new Fail(1001, "wrong account or password");
        return a;
    }

    private Account newAccount(String type) {
        Account a = new Account();
        // Accounts are never removed, so openids stay unique: the first account is 10000001.
        a.openid = String.valueOf(10000000 + accounts.size() + 1);
        a.type = type;
        accounts.add(a);
        return a;
    }

    private Account byName(String name) {
        // Each lookup returns the first match in creation order.
        return accounts.stream().filter(a -> name.equals(a.username)).findFirst().orElse(null);
    }

    private Account byEmail(String email) {
        return accounts.stream().filter(a -> email.equals(a.email)).findFirst().orElse(null);
    }

    private Account byThird(String type, String id) {
        return accounts.stream().filter(a -> id.equals(a.thirds.get(type))).findFirst().orElse(null);
    }

    private void mail(String email, String kind) {
        mails.computeIfAbsent(email, k -> new ArrayList<>()).add(kind);
    }

    private JSONObject login(Account a, Map<String, String> p) {
        // Each login makes a new 32-hex token, and earlier tokens stay valid.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        JSONObject user = new JSONObject().fluentPut("openid", a.openid).fluentPut("accesstoken", token)
                .fluentPut("username", a.username).fluentPut("account_type", a.type)
                .fluentPut("is_newuser", a.firstLogin ? "1" : "0").fluentPut("is_next_retain", "0");
        // is_newuser is "1" only on an account's first login; for user/register that first login
        // is the registration itself.
        a.firstLogin = false;
        String device = p.get("device_id");
        // device_id is always present thanks to the common check but may be empty; then a random
        // "dev" id is sent back.
        return new JSONObject().fluentPut("userentity", user).fluentPut("identity_status", a.identity)
                .fluentPut("device_id", device.isEmpty() ? "dev" + UUID.randomUUID().toString().substring(0, 8) : device);
    }
}
