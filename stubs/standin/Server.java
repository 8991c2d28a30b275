// Stands in for the SDK platform server (api.gamesdk.example) and the ad servers (ads.example,
// api.adnetwork.example, tracker.example). It listens on 127.0.0.1:443 (TLS, stubs/server.jks) and
// 127.0.0.1:80 with the same handlers; stubs/hosts points those names here. It answers from what it
// is sent (app key, login proofs, session token, purchase records) and logs every request.
//
// Purchase rules (the billing stand-ins must match them); both need a logged-in session
// (caldaza-token header), and an order id / payment id is accepted once:
//  - Play billing, POST /plf/payments/googleRetrieveReceipt.json, form purchase_data (JSON with
//    productId, orderId, purchaseToken) and signature: accepted when signature is the lowercase hex
//    SHA-1 of (purchase_data + "sandbox"), UTF-8. Price: 99 (hundredths) per product.
//  - PayPal, POST /plf/payments/paypalRetrieveReceipt.json, form payment_id, amount, currency:
//    accepted when payment_id starts with "PAY-". Price: amount in hundredths.
//  Accepted: the order JSON {status:1, order_id, order_product, ...}; refused: {status:0, message}.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    public static final String APP_KEY = "open-demo-key";
    private static final String PLF = "https://api.gamesdk.example/plf";

    // Knobs for tests; reset() restores these defaults.
    public static volatile int typeHello = 1;          // userDaily.type_hello
    public static volatile int showAds = 0;            // show_ads
    public static final List<Integer> ntf = new CopyOnWriteArrayList<Integer>(); // ntf ids, noti true
    public static volatile boolean failNextReceipt;    // the next receipt check is refused
    public static volatile boolean bundled;            // get_interstitial: two banners instead of one
    public static volatile boolean wrongChecksum;      // banner checksums do not match the images
    public static volatile boolean emptyOfferWall;     // get_offer_wall: no featured, no games
    public static volatile boolean adsError;           // ad requests answer 500 {status:0, error}
    public static volatile boolean gifBanner;          // get_interstitial: the single banner is an animated GIF
    public static volatile boolean chunked;            // replies go chunked, without a content-length
    public static volatile String offerWallJson;       // get_offer_wall answers this, when set

    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, User> users = new HashMap<String, User>();    // "guest:<mac>", "fb:<token>", ...
    private static final Map<String, User> sessions = new HashMap<String, User>(); // token -> user
    private static final Set<String> usedOrders = new HashSet<String>();
    private static final Map<String, LocalDate> hidden = new HashMap<String, LocalDate>(); // hide_ads: advertising id -> day
    private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
    private static int nextId = 1001;
    private static boolean started;

    static class User {
        String id, name, state = "";
        final Map<String, String> kept = new TreeMap<String, String>(); // saveCharacter/saveGCM
    }

    static class Reply {
        int code;
        String type, cookie;
        byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream("stubs/server.jks")) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            final HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            for (HttpServer s : new HttpServer[] {https, http}) {
                s.createContext("/", Server::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // The servers' dispatcher threads take the daemon flag of the thread that starts them.
            Thread t = new Thread(() -> {
                https.start();
                http.start();
            });
            t.setDaemon(true);
            t.start();
            t.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start (ports 80/443 busy? working dir not the project?)", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("standin.Server listening on 127.0.0.1:443 and :80");
        Thread.currentThread().join();
    }

    /** One line per request so far: "METHOD host path?query {caldaza-*, mars-*, cookie headers} body". */
    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<String>(LOG);
        }
    }

    /** Forgets users, sessions, orders, hidden devices and the log, and restores the knobs. */
    public static synchronized void reset() {
        typeHello = 1;
        showAds = 0;
        ntf.clear();
        failNextReceipt = bundled = wrongChecksum = emptyOfferWall = adsError = gifBanner = chunked = false;
        offerWallJson = null;
        users.clear();
        sessions.clear();
        usedOrders.clear();
        hidden.clear();
        LOG.clear();
    }

    /** {command, param} that the element with this id in a page passes to mobAppSDK.mobAppSDKexecute, or null. */
    public static String[] call(String html, String id) {
        Matcher m = Pattern.compile("id=\"" + Pattern.quote(id) + "\" data-command=\"([^\"]*)\" data-param='([^']*)'")
                .matcher(html);
        return m.find() ? new String[] {m.group(1), m.group(2)} : null;
    }

    private static void handle(HttpExchange ex) {
        try {
            Headers h = ex.getRequestHeaders();
            String host = String.valueOf(h.getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> seen = new TreeMap<String, String>();
            for (Map.Entry<String, List<String>> e : h.entrySet()) {
                String k = e.getKey().toLowerCase();
                String v = String.join(",", e.getValue());
                if ((k.startsWith("caldaza-") || k.startsWith("mars-") || k.equals("cookie")) && !v.isEmpty()) {
                    seen.put(k, v);
                }
            }
            String line = ex.getRequestMethod() + " " + host + " " + path + (query == null ? "" : "?" + query) + " " + seen
                    + " " + body;
            LOG.add(line);
            System.out.println("standin: " + line);
            String base = (ex instanceof HttpsExchange ? "https://" : "http://") + host;
            Reply r;
            synchronized (Server.class) {
                r = host.equals("api.gamesdk.example") ? platform(path, form(query), form(body), h)
                        : host.matches("ads\\.example|api\\.adnetwork\\.example|tracker\\.example") 
                                ? ads(base, path, h.getFirst("mars-advertising-id"))
                        : null;
            }
            if (r == null) {
                r = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (r.cookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.cookie);
            }
            ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : chunked ? 0 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Reply platform(String path, Map<String, String> q, Map<String, String> f, Headers h) {
        User u = session(h);
        switch (path.replaceAll("/$", "")) {
        case "/plf/Oauthv2/getInfoBeforeAuthenv2.json":
            return APP_KEY.equals(h.getFirst("caldaza-appkey")) ? json(gameInfo()) : new Reply(403, "text/plain", new byte[0]);
        case "/plf/Oauthv2/getInfoAfterAuthenv2.json":
            return json(infoAfter(sessions.get(String.valueOf(h.getFirst("caldaza-token")))));
        case "/plf/users":
            return html(page("Sign in", button("guest", "Play as guest", "mobLoginGuest", "{}")
                    + button("facebook", "Facebook", "mobLoginStartFb", "{}")
                    + button("googleplay", "Google Play", "mobLoginGooglePlay", "{}")
                    + button("google", "Google account", "mobLoginStartGg", "{}")));
        case "/plf/users/reveiceMacAddress": {
            String mac = f.get("mac_address");
            return mac == null || mac.isEmpty() || !sha1(mac + "abc").equals(f.get("key")) ? refused("Invalid device key", false)
                    : login("guest:" + mac, "Guest", false);
        }
        case "/plf/users/reveiceAccessTokenV2":
            return ok(f.get("access_token")) ? login("fb:" + f.get("access_token"), "Facebook", false)
                    : refused("Facebook token refused", false);
        case "/plf/users/login_googlePlay":
            return ok(f.get("emailGP")) ? login("gp:" + f.get("emailGP"), "Play", false) : refused("Google Play account refused", false);
        case "/plf/users/login_google":
            return ok(f.get("id_token")) ? login("gg:" + f.get("id_token"), "Google", false) : refused("Google token refused", false);
        case "/plf/users/updateFromFacebookV2": {
            boolean nat = "true".equals(f.get("native"));
            if (!ok(f.get("token"))) {
                return refused("Facebook token refused", nat);
            }
            if (u != null) {
                users.put("fb:" + f.get("token"), u); // links Facebook to the signed-in account
            }
            return login("fb:" + f.get("token"), "Facebook", nat);
        }
        case "/plf/users/profile":
            return html(page("Profile", u == null ? "<p id=\"user\">Not signed in</p>"
                    : "<p id=\"user\">" + u.name + " (" + account(u) + ")</p>"
                            + button("copy", "Copy account id", "mobCopyToClipboard", "{\"text\":\"" + account(u) + "\"}")
                            + button("upgrade", "Link Facebook", "mobFacebookForUpdate", "{}")));
        case "/plf/news":
            return html(page("News", "<p>Season 2 is here.</p>" + button("offerwall", "Free games", "mobOpenOfferWall", "{}")
                    + button("browser", "Website", "mobOpenBrowser", "{\"url\":\"http://game.example/news\"}")));
        case "/plf/payments/pay":
            if (u != null) {
                u.state = q.containsKey("state") ? q.get("state") : "";
            }
            return html(page("Top up", button("iap100", "100 gems", "mobPaymentStartIAP", "{\"product_id\":\"gem_100\"}")
                    + button("iap500", "500 gems", "mobPaymentStartIAP", "{\"product_id\":\"gem_500\"}")
                    + button("paypal", "PayPal 1.99 USD", "mobPaymentStartPayPal", "{\"amount\":\"1.99\",\"currency\":\"USD\"}")
                    + button("web", "Paid on the web", "mobPaymentSuccess", order("WEB-" + (nextId++), "gem_100", "99", u))));
        case "/plf/Oauthv2/saveCharacter.json":
        case "/plf/Oauthv2/saveGCM.json":
            if (u == null) {
                return json("{\"status\":0,\"message\":\"not logged in\"}");
            }
            for (Map.Entry<String, List<String>> e : h.entrySet()) {
                if (e.getKey().toLowerCase().matches("caldaza-(role|area)-.*")) {
                    u.kept.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
            }
            u.kept.putAll(f);
            return json("{\"status\":1}");
        case "/plf/payments/googleRetrieveReceipt.json":
        case "/plf/payments/paypalRetrieveReceipt.json":
            return json(receipt(path.contains("google"), f, u));
        default:
            return null;
        }
    }

    private static String gameInfo() {
        return "{\"app_gaid\":\"UA-000000-1\",\"fb_appid\":\"100000000000001\","
                + "\"google\":{\"client_id\":\"demo-client.apps.googleusercontent.example\"},\"ads\":{\"api_key\":\"demo-ads-key\"},"
                + "\"paypal\":" + q("{\"client_id\":\"demo-paypal-client\",\"environment\":\"sandbox\",\"currency\":\"USD\"}")
                + ",\"google_iab\":" + q("{\"public_key\":\"sandbox\"}")
                + ",\"appsflyer\":" + q("{\"appsflyer_dev_key\":\"demo-af-key\",\"currency\":\"USD\",\"is_use_http\":\"0\"}")
                + ",\"adwords\":" + q("{\"conversion_id\":\"000000001\",\"conversion_status\":false}")
                + ",\"language_default\":\"eng\"}";
    }

    private static String infoAfter(User u) {
        if (u == null) {
            return "{\"saveLogin\":\"0\"}";
        }
        String daily = "{\"type_hello\":" + typeHello + ",\"coin\":5,\"title\":\"Daily login\",\"bonus_facebook\":50,"
                + "\"bonus_email\":30,\"bonus_info\":20,\"update_info\":{\"url\":\"" + PLF + "/users/profile\",\"type_open\":1},"
                + "\"upgrade_email\":{\"url\":\"" + PLF + "/users/profile\",\"type_open\":1},"
                + "\"title_notice\":\"Link your account to keep your progress\"}";
        String menu = "[{\"id\":1,\"title\":\"Account\",\"items\":[{\"title\":\"Profile\",\"action\":\"" + PLF + "/users/profile\"},"
                + "{\"title\":\"Top up\",\"action\":\"" + PLF + "/payments/pay\"}]},"
                + "{\"id\":2,\"title\":\"News\",\"items\":[{\"title\":\"News\",\"action\":\"" + PLF + "/news\"}]},"
                + "{\"id\":3,\"title\":\"Offers\",\"items\":[{\"title\":\"Free games\",\"action\":"
                + q("{\"command\":\"mobOpenOfferWall\",\"param\":{}}") + "}]}]";
        StringBuilder n = new StringBuilder("[");
        for (int id : ntf) {
            n.append(n.length() > 1 ? "," : "").append("{\"id\":").append(id).append(",\"noti\":true}");
        }
        return "{\"saveLogin\":\"1\",\"userInfo\":" + q("{\"user\":" + userJson(u) + ",\"userDaily\":" + daily + "}")
                + ",\"menu\":" + q(menu) + ",\"enable_dashboard\":true,\"ntf\":" + q(n + "]") + ",\"show_ads\":" + showAds + "}";
    }

    /** Finds or creates the user under key, opens a session and answers the login page (or JSON when nat). */
    private static Reply login(String key, String kind, boolean nat) {
        User u = users.get(key);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextId++);
            u.name = kind + " " + u.id;
            users.put(key, u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        String expire = String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400);
        String js = "{\"User\":" + userJson(u) + ",\"maccess_token\":\"" + token + "\",\"token_expire\":\"" + expire + "\"}";
        Reply r = nat ? json("{\"error\":0," + js.substring(1)) : html(page("Welcome", "<p id=\"user\">" + u.name + "</p>"
                + "<script id=\"cmd\" data-command=\"mobLoginSuccess\" data-param='" + js + "'>"
                + "mobAppSDK.mobAppSDKexecute('mobLoginSuccess', '" + js + "')</script>"));
        r.cookie = "CALDAZA=" + token + "; Domain=.gamesdk.example; Path=/";
        return r;
    }

    private static Reply refused(String message, boolean nat) {
        return nat ? json("{\"error\":1,\"message\":" + q(message) + "}") : new Reply(403, "text/html; charset=utf-8",
                page("Sign-in failed", "<p id=\"error\">" + message + "</p><a href=\"/plf/users\">Back</a>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static String receipt(boolean play, Map<String, String> f, User u) {
        String id, product, cents;
        if (u == null) {
            return fail("not logged in");
        }
        if (failNextReceipt) {
            failNextReceipt = false;
            return fail("receipt refused");
        }
        if (play) {
            String data = String.valueOf(f.get("purchase_data"));
            Matcher o = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]+)\"").matcher(data);
            Matcher p = Pattern.compile("\"productId\"\\s*:\\s*\"([^\"]+)\"").matcher(data);
            // A Play purchase passes here when its signature is a hex SHA-1. Google Play signs
            // purchase data with RSA (SHA1withRSA) and sends the signature Base64-encoded, to be
            // checked with the app's public key, so signatures from Google Play do not pass here.
            if (!sha1(data + "sandbox").equals(f.get("signature")) || !o.find() || !p.find()) {
                return fail("invalid purchase");
            }
            id = o.group(1);
            product = p.group(1);
            cents = "99";
        } else {
            id = String.valueOf(f.get("payment_id"));
            // Any id starting with "PAY-" with a plain decimal amount is accepted without asking
            // PayPal, whose REST API looks a payment up by its id.
            if (!id.startsWith("PAY-") || !String.valueOf(f.get("amount")).matches("\\d+(\\.\\d{1,2})?")) {
                return fail("payment not found");
            }
            product = f.get("amount") + " " + f.get("currency");
            cents = new BigDecimal(f.get("amount")).movePointRight(2).toBigInteger().toString();
        }
        return usedOrders.add(id) ? order(id, product, cents, u) : fail("order already used");
    }

    private static String order(String id, String product, String cents, User u) {
        return "{\"status\":1,\"order_id\":" + q(id) + ",\"order_product\":" + q(product) + ",\"order_info\":" + q(product + " x1")
                + ",\"order_time\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\""
                + ",\"platform_price\":\"" + cents + "\",\"game_price\":\"" + cents + "\",\"state\":" + q(u == null ? "" : u.state)
                + ",\"game_role_id\":" + q(u == null ? "" : u.kept.getOrDefault("caldaza-role-id", ""))
                + ",\"game_area_id\":" + q(u == null ? "" : u.kept.getOrDefault("caldaza-area-id", ""))
                + ",\"is_sandbox\":\"1\",\"user_id\":" + q(u == null ? "" : u.id) + "}";
    }

    private static String fail(String message) {
        return "{\"status\":0,\"message\":" + q(message) + "}";
    }

    private static Reply ads(String base, String path, String device) {
        if (path.startsWith("/img/")) {
            byte[] png = image(path.substring(5).replace(".png", ""));
            return png == null ? null : new Reply(200, "image/png", png);
        }
        if (path.equals("/api/hide_ads")) {
            hidden.put(device, LocalDate.now());
        }
        if (path.matches("/api/(postback/.*|track_action/.*|save_imp|hide_ads)")) {
            return json("{\"status\":1}");
        }
        if (!path.matches("/api/get_(interstitial|offer_wall)")) {
            return null;
        }
        if (adsError) {
            return new Reply(500, "application/json; charset=utf-8",
                    "{\"status\":0,\"error\":\"Internal server error\"}".getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith("interstitial") && LocalDate.now().equals(hidden.get(device))) {
            return json("{\"status\":0,\"error\":\"Ads are hidden on this device today\"}");
        }
        if (path.endsWith("interstitial")) {
            String common = "{\"status\":1,\"hide_ads_url\":\"" + base + "/api/hide_ads\",\"save_imp_url\":\"" + base
                    + "/api/save_imp\",\"is_auto_slide\":true,\"auto_slide_time\":3,";
            return json(common + (bundled
                    ? "\"is_bundled\":\"true\",\"banners\":[{\"hide_id\":\"1\"," + banner(base, "banner1")
                            + ",\"open_url\":\"http://game.example/promo\"},{\"hide_id\":\"2\"," + banner(base, "banner2")
                            + ",\"package_name\":\"com.example.skyraiders\"}]}"
                    : "\"is_bundled\":\"false\"," + banner(base, gifBanner ? "anim" : "banner1") + ",\"open_url\":\"http://game.example/promo\"}"));
        }
        if (offerWallJson != null) {
            return json(offerWallJson);
        }
        if (emptyOfferWall) {
            return json("{\"status\":1,\"normal\":[]}");
        }
        return json("{\"status\":1,\"featured\":{" + banner(base, "featured") + ",\"name\":\"Sky Raiders\","
                + "\"package_name\":\"com.example.skyraiders\",\"downloaded\":\"12000\"},\"normal\":["
                + game(base, "icon1", "Castle Run", "com.example.castlerun", "5400") + ","
                + game(base, "icon2", "Minevik Open", "com.minevik.open", "999") + ","
                + game(base, "icon3", "Puzzle Sea", "com.example.puzzlesea", "870") + "]}");
    }

    private static String banner(String base, String name) {
        return "\"banner_url\":\"" + base + "/img/" + name + ".png\",\"banner_checksum\":\""
                + hex("MD5", wrongChecksum ? new byte[] {1} : image(name)) + "\",\"postback_url\":\"" + base + "/api/postback/" + name + "\"";
    }

    private static String game(String base, String icon, String name, String pkg, String downloaded) {
        return "{\"app_icon\":\"" + base + "/img/" + icon + ".png\",\"name\":\"" + name + "\",\"downloaded\":\"" + downloaded
                + "\",\"package_name\":\"" + pkg + "\",\"postback_url\":\"" + base + "/api/postback/" + pkg + "\"}";
    }

    /** Solid-colour PNGs: banners 300x400, the featured banner 480x160, icons 64x64. */
    private static byte[] image(String name) {
        if (name.equals("anim")) {
            return gif(120, 90, new int[] {0, 1}); // a red frame, then a blue one
        }
        String[] spec = {"banner1:e53935:300:400", "banner2:43a047:300:400", "featured:fb8c00:480:160",
                "icon1:1e88e5:64:64", "icon2:8e24aa:64:64", "icon3:00acc1:64:64"};
        for (String s : spec) {
            String[] p = s.split(":");
            if (p[0].equals(name)) {
                if (!images.containsKey(name)) {
                    images.put(name, png(Integer.parseInt(p[1], 16), Integer.parseInt(p[2]), Integer.parseInt(p[3])));
                }
                return images.get(name);
            }
        }
        return null;
    }

    private static byte[] png(int rgb, int w, int h) {
        try {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                for (int y = 0; y < h; y++) {
                    d.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An animated GIF of solid frames (palette red, blue, white, black), 500 ms each, looping. */
    private static byte[] gif(int w, int h, int[] frames) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes("GIF89a".getBytes(StandardCharsets.US_ASCII));
        o.writeBytes(new byte[] {(byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), (byte) 0xF1, 0, 0});
        o.writeBytes(new byte[] {(byte) 0xe5, 0x39, 0x35, 0x1e, (byte) 0x88, (byte) 0xe5, -1, -1, -1, 0, 0, 0});
        o.writeBytes(new byte[] {0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0});
        for (int colour : frames) {
            o.writeBytes(new byte[] {0x21, (byte) 0xF9, 4, 0, 50, 0, 0, 0, 0x2C, 0, 0, 0, 0});
            o.writeBytes(new byte[] {(byte) w, (byte) (w >> 8), (byte) h, (byte) (h >> 8), 0, 2});
            // 3-bit LZW codes, a clear code before every pixel so the code size never grows, then end.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            long bits = 0;
            int n = 0;
            for (int i = 0; i <= 2 * w * h; i++) {
                bits |= (long) (i == 2 * w * h ? 5 : i % 2 == 0 ? 4 : colour) << n;
                for (n += 3; n >= 8; n -= 8, bits >>= 8) {
                    data.write((int) bits);
                }
            }
            data.write((int) bits);
            byte[] d = data.toByteArray();
            for (int i = 0; i < d.length; i += 255) {
                o.write(Math.min(255, d.length - i));
                o.write(d, i, Math.min(255, d.length - i));
            }
            o.write(0);
        }
        o.write(0x3B);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static User session(Headers h) {
        String token = h.getFirst("caldaza-token");
        if (token == null || token.isEmpty()) {
            Matcher m = Pattern.compile("CALDAZA=([^;\\s]+)").matcher(String.valueOf(h.getFirst("Cookie")));
            token = m.find() ? m.group(1) : "";
        }
        return sessions.get(token);
    }

    private static String account(User u) {
        return "A" + u.id;
    }

    private static String userJson(User u) {
        return "{\"user_id\":\"" + u.id + "\",\"account_id\":\"" + account(u) + "\",\"user_name\":\"" + u.name
                + "\",\"username\":\"" + u.name + "\"}";
    }

    private static boolean ok(String token) {
        return token != null && !token.isEmpty() && !token.startsWith("bad");
    }

    private static String button(String id, String label, String command, String param) {
        return "<p><button id=\"" + id + "\" data-command=\"" + command + "\" data-param='" + param
                + "' onclick=\"mobAppSDK.mobAppSDKexecute(this.dataset.command, this.dataset.param)\">" + label + "</button></p>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    private static Reply json(String s) {
        return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String s) {
        return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** s as a JSON string literal. */
    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s != null && !s.startsWith("{")) {
            for (String kv : s.split("&")) {
                String[] p = kv.split("=", 2);
                if (!p[0].isEmpty()) {
                    m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                            p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return m;
    }

    private static String sha1(String s) {
        return hex("SHA-1", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
