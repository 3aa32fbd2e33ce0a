/*
 * Stand-in for the app's exam server, used by the tests and for local runs; not part of the app.
 * A plain JDK com.sun.net.httpserver.HttpServer bound to 127.0.0.1 (port 0 picks a free port).
 * It keeps accounts, sessions and uploaded statistics in memory, serves the question bank read
 * from stubs/server/examserver/bank.json (a path relative to the project directory), the app
 * configuration (version, in-app item ids, a maintenance switch), the About screen's link groups
 * and their icons (small PNGs drawn here). A Google or Facebook sign-in token is only checked to
 * be present: there is no provider here to verify it with. A password reset sets a new random
 * password and prints the mail it would send to standard output.
 */
package examserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every request goes through handle, which is synchronized on the server object, so accounts,
 * sessions and the maps inside each Account are changed by one request at a time; statistics()
 * takes the same lock for callers outside HTTP. maintenance and version are volatile because their
 * setters run without that lock. start() must run before any request, because it loads the bank
 * and sets base, which link() puts into every icon URL.
 */
public class ExamServer {

    static final String BANK = "stubs/server/examserver/bank.json";
    static final String API = "/v5/driving-app/";

    /** One user; sets and statistics are kept per exam code "state|testId". */
    static class Account {
        /**
         * Null for an account made by social sign-in; login compares with Objects.equals against a
         * string, so such an account cannot log in by password until a reset gives it one.
         */
        String password;
        String fullName;
        /**
         * Keyed by exam code, e.g. "CA|t1"; the values are question ids inside that test, held in
         * a TreeSet once mark() creates the set.
         */
        final Map<String, Set<Integer>> bookmarks = new HashMap<>();
        final Map<String, Set<Integer>> challenge = new HashMap<>();
        /**
         * Each entry is the JSON text of one uploaded exam_statistics object, appended in upload
         * order.
         */
        final Map<String, List<String>> statistics = new HashMap<>();
        /** The last FAVORITE / CHALLENGE_BANK set served, by its code: {test code, question id} per served id. */
        final Map<String, List<String[]>> served = new HashMap<>();
    }

    /**
     * 0 lets the system choose a free port; start() reports the port actually bound.
     */
    private final int port;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    /**
     * Session token to account; each sign-in adds a token and only logout removes one, so an
     * account can hold several live sessions.
     */
    private final Map<String, Account> sessions = new HashMap<>();
    /**
     * Tests as read by questions(): objects with "id", "state", "type" and a "questions" array
     * whose entries carry an integer "id".
     */
    private JsonArray bank;
    private HttpServer server;
    private String base;
    private volatile boolean maintenance;
    private volatile int version = 1;

    public ExamServer() {
        this(0);
    }

    public ExamServer(int port) {
        this.port = port;
    }

    /** Loads the bank, starts serving and returns the base URL "http://127.0.0.1:port". */
    public String start() throws IOException {
        // Read relative to the working directory; a missing or malformed file throws here, before
        // any socket is bound.
        bank = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BANK)), UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        // Taken from the bound socket, so with port 0 the URL names the port the system picked.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        // Calling stop before start does nothing; a delay of 0 does not wait for exchanges still
        // running.
        if (server != null) {
            server.stop(0);
        }
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** The exam statistics an account uploaded for an exam code, oldest first. */
    public synchronized List<String> statistics(String email, String code) {
        // The email must be an account key as user() stores it, trimmed and lower-cased; for an
        // unknown email accounts.get gives null and the call throws.
        return accounts.get(email).statistics.getOrDefault(code, Collections.emptyList());
    }

    /** Starts on the port given as the first argument (a free one when absent) and blocks. */
    public static void main(String[] args) throws Exception {
        // A non-numeric argument makes parseInt throw before anything starts.
        ExamServer server = new ExamServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Exam server listening at " + server.start());
        // Joining the current thread never returns, which keeps main alive while the HttpServer
        // threads serve.
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            // Icons are answered before parameters or sessions are read, so any path under /icons/
            // gets a picture without a session.
            if (path.startsWith("/icons/")) {
                send(ex, 200, "image/png", icon(path));
                return;
            }
            Map<String, String> p = params(ex);
            // A missing session looks up "", which no token matches because tokens are 32 hex
            // characters, so user stays null.
            Account user = sessions.get(p.getOrDefault("session", ""));
            Object reply;
            switch (path) {
                case API + "user": reply = user(p, user); break;
                case API + "config": reply = config(); break;
                case API + "exams": reply = bank; break;
                case API + "questions": reply = questions(p, user); break;
                case API + "links": reply = links(); break;
                default:
                    send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json; charset=utf-8", gson.toJson(error("Bad request.")).getBytes(UTF_8));
        }
    }

    private Map<String, Object> user(Map<String, String> p, Account user) {
        String email = p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        Account account = accounts.get(email);
        switch (p.getOrDefault("op", "")) {
            case "signup":
                if (email.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return error("Email and password are required.");
                }
                if (account != null) {
                    return error("Email already registered.");
                }
                account = new Account();
                account.password = p.get("password");
                account.fullName = p.getOrDefault("name", "");
                accounts.put(email, account);
                return message("Your account has been created. Please log in.");
            case "login":
                if (account == null || !Objects.equals(account.password, p.getOrDefault("password", ""))) {
                    return error("Invalid email or password.");
                }
                return signIn(account);
            case "social":
                // The token is only checked to be non-empty.
                if (email.isEmpty() || p.getOrDefault("token", "").isEmpty()) {
                    return error("Sign-in failed: no token was given.");
                }
                // The first social sign-in creates the account with a null password; an existing
                // account with that email, including one made by signup, is reused.
                if (account == null) {
                    account = new Account();
                    account.fullName = p.getOrDefault("name", "");
                    accounts.put(email, account);
                }
                return signIn(account);
            case "reset":
                if (account == null) {
                    return error("No account found for this email.");
                }
                // token(4) gives 8 hex characters; the old password stops working at once while
                // sessions already issued stay valid.
                account.password = token(4);
                System.out.println("Mail to " + email + ": your new password is " + account.password);
                return message("A new password has been sent to your email.");
            case "logout":
                // Only the given token is dropped, and no valid session is needed; other sessions
                // of the same account keep working.
                sessions.remove(p.getOrDefault("session", ""));
                return message("Signed out.");
            case "password":
                if (user == null) {
                    return error("Please sign in again.");
                }
                if (!Objects.equals(user.password, p.getOrDefault("current", ""))) {
                    return error("Current password is incorrect.");
                }
                user.password = p.get("new");
                return message("Your password has been changed.");
            case "statistics":
                if (user == null) {
                    return error("Please sign in again.");
                }
                // A missing data parameter parses as "{}" and saves nothing; data that is not a
                // JSON object throws and ends as a 400.
                saveStatistics(user, p.getOrDefault("code", ""), JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject());
                return message("Statistics saved.");
            default:
                return error("Unknown operation.");
        }
    }

    private Map<String, Object> signIn(Account account) {
        // 16 random bytes give a 32-character hex token.
        String session = token(16);
        sessions.put(session, account);
        Map<String, Object> reply = message("Signed in.");
        reply.put("fullName", account.fullName);
        reply.put("session", session);
        return reply;
    }

    /** Ids of a FAVORITE or CHALLENGE_BANK run are positions in the set served; they map back to their tests. */
    private void saveStatistics(Account user, String code, JsonObject data) {
        // Null unless questions() served a FAVORITE or CHALLENGE_BANK set under this same code;
        // with null, uploaded ids are taken as plain question ids of the test named by code.
        List<String[]> served = user.served.get(code);
        if (data.has("bookmarked")) {
            // A comma-separated id list such as "3,7"; this key only adds bookmarks, it never
            // removes them.
            for (String id : data.get("bookmarked").getAsString().split(",")) {
                mark(user.bookmarks, code, served, id, true);
            }
        }
        if (data.has("challenge_bank")) {
            for (String id : data.get("challenge_bank").getAsString().split(",")) {
                // A leading "-" removes instead of adds: "4,-7" adds 4 and removes 7.
                boolean remove = id.trim().startsWith("-");
                mark(user.challenge, code, served, id.trim().substring(remove ? 1 : 0), !remove);
            }
        }
        if (data.has("exam_statistics")) {
            // toString keeps the element's JSON text; each upload appends a new entry.
            user.statistics.computeIfAbsent(code, k -> new ArrayList<>()).add(data.get("exam_statistics").toString());
        }
    }

    private static void mark(Map<String, Set<Integer>> sets, String code, List<String[]> served, String id, boolean add) {
        // Blank pieces, such as the single "" that an empty list splits into, are skipped.
        if (id.trim().isEmpty()) {
            return;
        }
        // A non-numeric id throws and the request ends as a 400, but marks already applied from
        // earlier pieces stay.
        int n = Integer.parseInt(id.trim());
        if (served != null) {
            // Positions outside 1..size are ignored. Example: with three served entries, id 2
            // reads served.get(1), say {"CA|t2", "15"}, and marks question 15 of "CA|t2".
            if (n < 1 || n > served.size()) {
                return;
            }
            code = served.get(n - 1)[0];
            n = Integer.parseInt(served.get(n - 1)[1]);
        }
        // The set is stored under the mapped test code, never under the FAVORITE or CHALLENGE_BANK
        // code.
        Set<Integer> set = sets.computeIfAbsent(code, k -> new TreeSet<>());
        if (add) {
            set.add(n);
        } else {
            set.remove(n);
        }
    }

    private Map<String, Object> config() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("version", version);
        reply.put("items", Collections.singletonList("premium_upgrade"));
        // Only reported here; the other endpoints keep serving while maintenance is on.
        reply.put("status", maintenance ? "SERVER_UNDER_MAINTENANCE" : "SUCCESS");
        return reply;
    }

    /**
     * A test's questions; for FAVORITE and CHALLENGE_BANK the user's marked questions of the
     * state's tests of that vehicle type, renumbered 1..n (the app walks ids 1..size).
     */
    private JsonArray questions(Map<String, String> p, Account user) {
        String state = p.getOrDefault("state", "");
        String type = p.getOrDefault("type", "");
        String test = p.getOrDefault("test", "");
        boolean favorite = test.equals("FAVORITE");
        JsonArray out = new JsonArray();
        // A plain test id is matched across the whole bank and the first match wins, whatever
        // state and type were given; an unknown id gives an empty array rather than a 404.
        if (!favorite && !test.equals("CHALLENGE_BANK")) {
            for (JsonElement t : bank) {
                if (t.getAsJsonObject().get("id").getAsString().equals(test)) {
                    return t.getAsJsonObject().getAsJsonArray("questions");
                }
            }
            return out;
        }
        // Without a valid session the set is empty and nothing is recorded in served.
        if (user == null) {
            return out;
        }
        List<String[]> served = new ArrayList<>();
        for (JsonElement e : bank) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("state").getAsString().equals(state) || !t.get("type").getAsString().equals(type)) {
                continue;
            }
            // The same "state|testId" form that uploads use, so marks and served sets line up.
            String code = state + "|" + t.get("id").getAsString();
            Set<Integer> ids = (favorite ? user.bookmarks : user.challenge).getOrDefault(code, Collections.emptySet());
            for (JsonElement q : t.getAsJsonArray("questions")) {
                int id = q.getAsJsonObject().get("id").getAsInt();
                if (ids.contains(id)) {
                    // The copy keeps the renumbering out of the bank, whose original ids later
                    // requests still need.
                    JsonObject copy = q.getAsJsonObject().deepCopy();
                    // Positions run on across tests: the first matching question found becomes id
                    // 1, and served[0] keeps its test code and original id.
                    copy.addProperty("id", served.size() + 1);
                    out.add(copy);
                    served.add(new String[] {code, String.valueOf(id)});
                }
            }
        }
        // An empty result still replaces the list, so every position uploaded after it is out of
        // range and ignored.
        user.served.put(state + "|" + test, served);
        return out;
    }

    private List<Map<String, Object>> links() {
        return Arrays.asList(
                group("Licensing agencies",
                        link("California DMV", "ca", "https://www.dmv.ca.gov"),
                        link("New York DMV", "ny", "https://dmv.ny.gov"),
                        link("Texas DPS", "tx", "https://www.dps.texas.gov")),
                group("Road safety",
                        link("NHTSA", "nhtsa", "https://www.nhtsa.gov"),
                        link("Motorcycle Safety Foundation", "msf", "https://www.msf-usa.org")));
    }

    @SafeVarargs
    private static Map<String, Object> group(String name, Map<String, Object>... items) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("name", name);
        group.put("items", Arrays.asList(items));
        return group;
    }

    private Map<String, Object> link(String title, String icon, String url) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("imageUrl", base + "/icons/" + icon + ".png");
        item.put("url", url);
        return item;
    }

    /** A 48x48 PNG in a colour taken from the icon's name. */
    private static byte[] icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // hashCode & 0xff lies in 0..255, so the hue lies in 0..1; the same path always gets the
        // same colour.
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        // The query is kept raw and each key and value is decoded after splitting, so an encoded
        // "&" or "=" inside a value survives.
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Map<String, String> p = new HashMap<>();
        // Body pairs come after query pairs, so a key present in both takes the body's value; the
        // empty pieces the join can leave are skipped.
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without "=" maps its key to "".
            String key = eq < 0 ? pair : pair.substring(0, eq);
            // Decoding turns "+" into a space; a malformed percent escape throws
            // IllegalArgumentException, which handle turns into a 400.
            p.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return p;
    }

    private static Map<String, Object> error(String text) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error", text);
        return reply;
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("message", text);
        return reply;
    }

    private String token(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            // Each byte becomes two lowercase hex digits, so the token is 2 * bytes characters
            // long.
            s.append(String.format("%02x", random.nextInt(256)));
        }
        return s.toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would switch HttpServer to chunked mode; every body sent here is
        // non-empty, so Content-Length is always exact.
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        // Closing the body stream completes the exchange.
        out.close();
    }
}
