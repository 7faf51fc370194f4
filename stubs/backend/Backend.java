// Stands in for the app's real backend and its payment backend: a plain HTTP server on localhost.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static backend.Store.str;

/**
 * Serves every form-encoded POST of ApiInterface, and the multipart picture upload, under /api/
 * (the JSON envelope {"status":{"code","message"},"responseData":{...}}, "1000" on success,
 * "9999" with a message and responseData.error on bad input), the payment backend's "order" under
 * /payment/, and small placeholder images, PDFs and videos under /files/. Data lives in memory
 * ({@link Store}).
 * Start it alone with main (port 8089 unless given); tests call start() and stop().
 */
public class Backend {

    public static final int DEFAULT_PORT = 8089;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Handler> API = new HashMap<>();

    private static HttpServer server;
    private static Store db;
    private static String base;

    /** One endpoint: reads the request, changes the data, returns responseData. */
    interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** Bad input: answered with status 9999 and the message. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in listening on " + base + "/api/ and " + base + "/payment/");
    }

    public static void start() throws IOException {
        start(DEFAULT_PORT);
    }

    /** Starts the server if it is not running, and (re)seeds its data from seed.json. */
    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", Backend::serve);
            server.start();
        }
        base = "http://localhost:" + server.getAddress().getPort();
        db = new Store(base);
    }

    /** Stops outside the lock: a request being served holds it, and stop waits for that request. */
    public static void stop() {
        HttpServer running;
        synchronized (Backend.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (Backend.class) {
                if (path.startsWith("/api/") && x.getRequestMethod().equals("POST")) {
                    String name = path.substring(5).replaceAll("/+$", "");
                    Handler h = API.get(name);
                    if (h == null) {
                        throw new IllegalArgumentException("no endpoint " + name);
                    }
                    byte[] body = x.getRequestBody().readAllBytes();
                    String sent = x.getRequestHeaders().getFirst("Content-Type");
                    out = call(h, sent != null && sent.startsWith("multipart/form-data") ? multipart(body, sent)
                            : form(new String(body, StandardCharsets.UTF_8)));
                } else if (path.equals("/payment/order") && x.getRequestMethod().equals("POST")) {
                    out = createOrder(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    code = out == null ? 422 : 201;
                    if (out == null) {
                        out = "{\"message\":\"amount, currencyCode and organizationId are required\"}".getBytes(StandardCharsets.UTF_8);
                    }
                } else if (path.startsWith("/payment/order/")) {
                    JsonObject order = db.find("orders", "id", path.substring(15));
                    if (order == null) {
                        throw new IllegalArgumentException("no order");
                    }
                    out = GSON.toJson(order).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/files/")) {
                    String name = path.substring(7);
                    type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/pdf";
                    out = file(name);
                } else if (path.startsWith("/payment/approve") || path.startsWith("/pages/")) {
                    type = "text/html; charset=utf-8";
                    out = page(path, x.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
                } else {
                    throw new IllegalArgumentException("not found");
                }
            }
        } catch (IllegalArgumentException e) {
            code = 404;
            type = "text/plain";
            out = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] call(Handler h, Map<String, String> params) throws Exception {
        JsonObject envelope = new JsonObject();
        JsonObject status = new JsonObject();
        try {
            JsonElement data = h.handle(new Req(params));
            status.addProperty("code", "1000");
            status.addProperty("message", "Success");
            envelope.add("status", status);
            envelope.add("responseData", data);
        } catch (Fail f) {
            status.addProperty("code", "9999");
            status.addProperty("message", f.getMessage());
            envelope.add("status", status);
            envelope.add("responseData", o("error", f.getMessage()));
        }
        return GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    /** Form fields; a key sent twice keeps its first non-empty value. */
    private static Map<String, String> form(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.merge(k, v, (a, b) -> a.isEmpty() ? b : a);
        }
        return p;
    }

    /** Multipart form fields (a picture upload); a file's bytes are kept as ISO-8859-1 text. */
    private static Map<String, String> multipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, String> p = new LinkedHashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head >= 0 && name.find() && name.start() < head) {
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                p.put(name.group(1), part.substring(0, head).contains("filename=") ? value
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** The fields of one request, with lookups that fail as bad input. */
    static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String opt(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String req(String k) {
            String v = opt(k);
            if (v == null) {
                throw new Fail("Missing field: " + k);
            }
            return v;
        }

        int num(String k, int dflt) {
            String v = opt(k);
            try {
                return v == null ? dflt : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail("Invalid number in " + k + ": " + v);
            }
        }

        JsonObject center() {
            String id = req("donationCenterId");
            JsonObject c = db.find("centers", "donationCenterId", id);
            if (c == null) {
                throw new Fail("Unknown donation center: " + id);
            }
            return c;
        }

        String dc() {
            return str(center(), "donationCenterId");
        }

        JsonObject user() {
            String dc = dc();
            String id = req("userId");
            for (JsonObject u : db.of("users", dc)) {
                if (id.equals(str(u, "userId"))) {
                    return u;
                }
            }
            throw new Fail("Unknown user: " + id);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void on(String path, Handler h) {
        API.put(path, h);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                obj.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return obj;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonObject records(String dc, List<? extends JsonElement> rows) {
        return o("donationCenterId", dc, "returnedRecords", arr(rows));
    }

    static JsonObject copy(JsonObject row, String... drop) {
        JsonObject c = row.deepCopy();
        for (String k : drop) {
            c.remove(k);
        }
        return c;
    }

    static JsonObject mine(String table, String key, String id, JsonObject user, String what) {
        JsonObject row = db.find(table, key, id);
        if (row == null || !str(user, "userId").equals(str(row, "userId"))
                || !str(user, "donationCenterId").equals(str(row, "donationCenterId"))) {
            throw new Fail("Unknown " + what + ": " + id);
        }
        return row;
    }

    static List<JsonObject> first(List<JsonObject> rows, int max) {
        return max > 0 && rows.size() > max ? new ArrayList<>(rows.subList(0, max)) : rows;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows, String dateKey) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JsonObject r) -> String.valueOf(str(r, dateKey))).reversed());
        return sorted;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String code6() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    /** A day given as yyyy-MM-dd (a time after it is ignored) or MM/dd/yyyy. */
    static LocalDate day(String s) {
        try {
            return s.contains("/") ? LocalDate.parse(s, DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                    : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid date: " + s);
        }
    }

    /** Rows whose date (yyyy-MM-dd...) lies within the optional bounds. */
    static List<JsonObject> between(List<JsonObject> rows, String dateKey, String start, String end) {
        LocalDate from = start == null ? null : day(start);
        LocalDate to = end == null ? null : day(end);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject r : rows) {
            LocalDate d = day(str(r, dateKey));
            if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
                kept.add(r);
            }
        }
        return kept;
    }

    // ---------------------------------------------------------------- users and sign-in

    static JsonObject userView(JsonObject u) {
        return copy(u, "password", "pin", "passwordResetCode", "androidToken");
    }

    /** LoginUserResponse fields, alongside the User fields (getBasicUserInfo reads the same reply). */
    static JsonObject loginView(JsonObject u) {
        JsonObject v = userView(u);
        v.addProperty("userFirstName", str(u, "firstName"));
        v.addProperty("userLastName", str(u, "lastName"));
        v.addProperty("userEmail", str(u, "email"));
        v.addProperty("userPhoneNumber", str(u, "phoneNumber"));
        v.addProperty("userGender", str(u, "genderCode"));
        v.addProperty("userPIN", str(u, "pin"));
        v.addProperty("userProfilePicLarge", str(u, "largeProfilePicture"));
        return v;
    }

    static JsonObject byEmail(String dc, String email) {
        for (JsonObject u : db.of("users", dc)) {
            if (email.equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        throw new Fail("No account with the email " + email);
    }

    static void checkPassword(JsonObject u, String md5Hex) {
        if (!md5Hex.equalsIgnoreCase(str(u, "password"))) {
            throw new Fail("Invalid password");
        }
    }

    static String phone(String s) {
        String d = digits(s);
        if (d.length() < 7) {
            throw new Fail("Invalid phone number: " + s);
        }
        return d;
    }

    static {
        on("sendPhoneNumberVerificationCode", r -> {
            String phone = phone(r.req("userPhone"));
            String kind = r.opt("verificationType");
            if ("pinreset".equalsIgnoreCase(kind) && db.find("users", "phoneNumber", phone) == null) {
                throw new Fail("Unknown phone number: " + r.req("userPhone"));
            }
            String code = code6();
            db.add("codes", o("userPhone", phone, "verificationType", kind, "code", code, "date", now()));
            return o("appCode", code, "messageToShow", "A verification code was sent to " + phone);
        });
        on("signUpThisUser", r -> {
            String dc = r.dc();
            String phone = phone(r.req("userPhone"));
            String email = r.req("userEmail");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Fail("Invalid email address: " + email);
            }
            for (JsonObject u : db.of("users", dc)) {
                if (phone.equals(str(u, "phoneNumber"))) {
                    throw new Fail("This phone number is already registered here");
                }
            }
            String id = db.newId();
            db.add("users", o("donationCenterId", dc, "userId", id, "phoneNumber", phone,
                    "password", md5(r.req("userPassword")), "pin", r.opt("userPIN"),
                    "firstName", r.req("userFirstName"), "lastName", r.req("userLastName"), "email", email,
                    "userGroups", "0", "largeProfilePicture", base + "/files/user-" + id + ".png",
                    "smallProfilePicture", base + "/files/user-" + id + ".png", "rsvpUniqueUrl", "0",
                    "extendedCheckInUniqueUrl", "0", "spouseUserId", "0", "virtualAudienceOptIn", "0"));
            return o("userId", Integer.valueOf(id), "messageToShow",
                    "Welcome to " + str(r.center(), "orgFullName") + ", " + r.req("userFirstName") + "!");
        });
        on("getThisUserBasicInfoByIdAndPassword", r -> {
            JsonObject u = r.user();
            checkPassword(u, r.req("userPassword"));
            return loginView(u);
        });
        on("getThisUserBasicInfoByEmail", r -> {
            JsonObject u = byEmail(r.dc(), r.req("userEmail"));
            checkPassword(u, r.req("userPassword"));
            return loginView(u);
        });
        on("getThisUserBasicInfoByIdAndPIN", r -> {
            JsonObject u = r.user();
            if (!r.req("userPIN").equals(str(u, "pin"))) {
                throw new Fail("Invalid PIN");
            }
            return loginView(u);
        });
        on("addOrUpdateUser4DigitsPIN", r -> {
            JsonObject u = r.user();
            String pin = r.req("userPIN");
            if (!pin.matches("\\d{4}")) {
                throw new Fail("The PIN must be 4 digits");
            }
            u.addProperty("pin", pin);
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "messageToShow", "Your PIN was saved");
        });
        on("requestPasswordResetCode", r -> {
            JsonObject u = byEmail(r.dc(), r.req("userEmail"));
            String code = code6();
            u.addProperty("passwordResetCode", code);
            // No mail is sent by this stand-in: the code comes back in the reply.
            return o("messageToShow", "Your password reset code is " + code, "passwordResetCode", code);
        });
        on("changeUserPasswordWithResetCode", r -> {
            JsonObject u = byEmail(r.dc(), r.req("userEmail"));
            if (str(u, "passwordResetCode") == null || !str(u, "passwordResetCode").equals(r.req("passwordResetCode"))) {
                throw new Fail("Invalid password reset code");
            }
            u.addProperty("password", md5(r.req("newUserPassword")));
            u.remove("passwordResetCode");
            return o("messageToShow", "Your password was changed");
        });
        on("getAllTheDCentersThisUserRegWith", r -> {
            String phone = phone(r.req("userPhoneNumber"));
            List<JsonObject> centers = new ArrayList<>();
            for (JsonObject u : db.all("users")) {
                if (phone.equals(str(u, "phoneNumber"))) {
                    JsonObject c = copy(db.find("centers", "donationCenterId", str(u, "donationCenterId")));
                    c.addProperty("userId", str(u, "userId"));
                    c.addProperty("userEmail", str(u, "email"));
                    centers.add(c);
                }
            }
            // An unknown phone is a new user: no records at all, as LoginFragment expects.
            return o("userPhoneNumber", r.req("userPhoneNumber"), "returnedRecords", centers.isEmpty() ? null : arr(centers));
        });
        on("searchDonationCentersInfoWithOrgFilter", r -> {
            String q = r.opt("searchString") == null ? "" : r.opt("searchString").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : db.all("centers")) {
                String text = (str(c, "orgFullName") + " " + str(c, "orgShortName") + " " + str(c, "orgCityAndState")).toLowerCase(Locale.ROOT);
                if (text.contains(q)) {
                    found.add(copy(c));
                }
            }
            return o("returnedRecords", arr(first(found, r.num("numberOfRecords", 0))));
        });
        on("getThisDonationCenterInfo", r -> copy(r.center()));
        on("getThisUserAdvancedInfo", r -> userView(r.user()));
        on("updateUserAndroidIOSToken", r -> {
            JsonObject u = r.user();
            u.addProperty("androidToken", r.req("androidToken"));
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "messageToShow", "Token updated");
        });
        on("updateUserProfile", r -> {
            JsonObject u = r.user();
            String[][] fields = {{"userFirstName", "firstName"}, {"userLastName", "lastName"}, {"userEmail", "email"},
                    {"gender", "genderCode"}, {"maritalStatus", "maritalStatus"}, {"salutation", "salutation"},
                    {"suffix", "suffix"}, {"ageGroup", "ageGroup"}, {"birthDate", "birthDate"},
                    {"weddingAnniversaryDate", "weddingDate"}, {"userAddress1", "addressLine1"},
                    {"userAddress2", "addressLine2"}, {"userCity", "city"}, {"userState", "state"},
                    {"userZipOrPostalcode", "zipOrPostalCode"}, {"userCountry", "country"},
                    {"userEmergencyContact1FirstName", "emergencyContact1FirstName"},
                    {"userEmergencyContact1LastName", "emergencyContact1LastName"},
                    {"userEmergencyContact1Email", "emergencyContact1Email"},
                    {"userEmergencyContact1Phone", "emergencyContact1Telephone"},
                    {"userEmergencyContact2FirstName", "emergencyContact2FirstName"},
                    {"userEmergencyContact2LastName", "emergencyContact2LastName"},
                    {"userEmergencyContact2Email", "emergencyContact2Email"},
                    {"userEmergencyContact2Phone", "emergencyContact2Telephone"}, {"userJobTitle", "jobTitle"},
                    {"userEmploymentStatus", "employmentStatus"}, {"userOccupation", "occupation"},
                    {"androidToken", "androidToken"}};
            if (r.p.containsKey("userFirstName") && r.opt("userFirstName") == null
                    || r.p.containsKey("userLastName") && r.opt("userLastName") == null) {
                throw new Fail("First and last name are required");
            }
            if (r.opt("userEmail") != null && !r.opt("userEmail").contains("@")) {
                throw new Fail("Invalid email address: " + r.opt("userEmail"));
            }
            for (String[] f : fields) {
                if (r.p.containsKey(f[0])) {
                    u.addProperty(f[1], r.p.get(f[0]).trim());
                }
            }
            return o("donationCenterId", r.dc(), "messageToShow", "Your profile was updated");
        });
        on("optInOrOptOutVirtualAudience", r -> {
            JsonObject u = r.user();
            String choice = r.req("optInOrOptOutSwitch");
            if (!choice.equals("in") && !choice.equals("out")) {
                throw new Fail("optInOrOptOutSwitch must be in or out");
            }
            if (!"1".equals(str(r.center(), "orgSupportVirtualAudience"))) {
                throw new Fail(str(r.center(), "orgFullName") + " does not offer virtual attendance");
            }
            u.addProperty("virtualAudienceOptIn", choice.equals("in") ? "1" : "0");
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "messageToShow",
                    choice.equals("in") ? "You are now counted in the virtual audience" : "You left the virtual audience");
        });
        on("getUserProfileOptionalParamsForThisDCenter", r -> options(r, null));
        on("getEmploymentStatusOptionsForThisDCenter", r -> options(r, "employmentStatusTypesList"));
        on("getOccupationOptionsForThisDCenter", r -> options(r, "occupationTypesList"));
        on("getSalutationTypesForThisDCenter", r -> options(r, "salutationTypesList"));
        on("getSuffixTypesForThisDCenter", r -> options(r, "suffixTypesList"));
    }

    static JsonObject options(Req r, String only) {
        String dc = r.dc();
        JsonObject all = db.find("profileOptions", "donationCenterId", dc);
        JsonObject v = new JsonObject();
        v.addProperty("donationCenterId", dc);
        for (Map.Entry<String, JsonElement> e : (all == null ? new JsonObject() : all).entrySet()) {
            if (e.getValue().isJsonArray() && (only == null || only.equals(e.getKey()))) {
                v.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return v;
    }

    // ---------------------------------------------------------------- spouse

    static {
        on("searchSpouseForThisUser", r -> {
            JsonObject me = r.user();
            String q = r.req("searchString").toLowerCase(Locale.ROOT);
            if (q.length() < 2) {
                throw new Fail("Type at least 2 letters to search");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : db.of("users", r.dc())) {
                String name = (str(u, "firstName") + " " + str(u, "lastName")).toLowerCase(Locale.ROOT);
                if (u != me && name.contains(q)) {
                    String phone = String.valueOf(str(u, "phoneNumber"));
                    found.add(o("resultUserId", str(u, "userId"), "resultFirstName", str(u, "firstName"),
                            "resultLastName", str(u, "lastName"),
                            "resultPhoneNumberLast4Digits", phone.substring(Math.max(0, phone.length() - 4))));
                }
            }
            return o("UniqueTransactionId", db.newId(), "returnedRecords", arr(found));
        });
        on("setOrUnsetThisUserSpouse", r -> {
            JsonObject me = r.user();
            String spouseId = r.req("spouseUserId");
            JsonObject spouse = null;
            for (JsonObject u : db.of("users", r.dc())) {
                if (spouseId.equals(str(u, "userId")) && u != me) {
                    spouse = u;
                }
            }
            if (spouse == null) {
                throw new Fail("Unknown spouse: " + spouseId);
            }
            String name = str(spouse, "firstName") + " " + str(spouse, "lastName");
            switch (r.req("setOrUnsetSwitch")) {
                case "set":
                    me.addProperty("spouseUserId", spouseId);
                    spouse.addProperty("spouseUserId", str(me, "userId"));
                    return o("UniqueTransactionId", db.newId(), "messageToShow", name + " is set as your spouse");
                case "unset":
                    if (!spouseId.equals(str(me, "spouseUserId"))) {
                        throw new Fail(name + " is not set as your spouse");
                    }
                    me.addProperty("spouseUserId", "0");
                    spouse.addProperty("spouseUserId", "0");
                    return o("UniqueTransactionId", db.newId(), "messageToShow", name + " is no longer set as your spouse");
                default:
                    throw new Fail("setOrUnsetSwitch must be set or unset");
            }
        });
        on("getThisUserSpouseInfo", r -> {
            JsonObject me = r.user();
            JsonObject s = db.find("users", "userId", str(me, "spouseUserId"));
            if (s == null) {
                return new JsonObject();
            }
            return o("spouseUserId", str(s, "userId"), "spouseSalutation", str(s, "salutation"),
                    "spouseFirstName", str(s, "firstName"), "spouseLastName", str(s, "lastName"),
                    "spouseProfilePicLarge", str(s, "largeProfilePicture"), "spouseProfilePicSmall", str(s, "smallProfilePicture"),
                    "spouseProfilePicOriginal", str(s, "largeProfilePicture"));
        });
    }

    // ---------------------------------------------------------------- giving

    /**
     * A saved card or checking account as getExistingCards sends it: autoId|serviceId|card|last4|expiry|first|last|type;
     * a checking account has its routing number where a card has its expiry.
     */
    static String record(JsonObject c) {
        return String.join("|", str(c, "autoId"), str(c, "attachedServiceId"), str(c, "cardOrCheck"), str(c, "last4"),
                str(c, "expiry"), str(c, "firstName"), str(c, "lastName"), str(c, "type"));
    }

    static String decode64(String s, String what) {
        try {
            return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8).replaceAll("[\\s-]", "");
        } catch (IllegalArgumentException e) {
            throw new Fail("Invalid " + what);
        }
    }

    /** Checks a new card (number Base64-encoded, as the app sends it); returns its type and last 4 digits. */
    static String[] card(Req r) {
        String number = decode64(r.req("cardNumber"), "card number");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        if (!number.matches("\\d{12,19}") || sum % 10 != 0) {
            throw new Fail("Invalid card number");
        }
        String expiry = r.req("cardExpirationDate");
        try {
            // The app sends MMyy; saved cards keep MM/yy.
            LocalDate last = LocalDate.parse("01" + expiry.replace("/", ""), DateTimeFormatter.ofPattern("ddMMyy")).plusMonths(1);
            if (!last.isAfter(LocalDate.now())) {
                throw new Fail("This card has expired");
            }
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid expiration date: " + expiry);
        }
        if (!r.req("cardCVV").matches("\\d{3,4}")) {
            throw new Fail("Invalid CVV");
        }
        r.req("cardFirstName");
        r.req("cardLastName");
        char c = number.charAt(0);
        String type = c == '4' ? "visa" : c == '5' || c == '2' ? "mastercard" : c == '3' ? "amex" : c == '6' ? "discover" : "card";
        return new String[]{type, number.substring(number.length() - 4)};
    }

    /** Checks a new checking account (number Base64-encoded); returns its last 4 digits. */
    static String check(Req r) {
        String account = decode64(r.req("accountNumber"), "account number");
        if (!account.matches("\\d{4,17}")) {
            throw new Fail("Invalid account number");
        }
        if (!r.req("routingNumber").matches("\\d{9}")) {
            throw new Fail("The routing number must be 9 digits");
        }
        r.req("checkingFirstName");
        r.req("checkingLastName");
        return account.substring(account.length() - 4);
    }

    static JsonObject save(JsonObject u, String kind, String last4, String expiry, String first, String last, String type) {
        String id = db.newId();
        return db.add("cards", o("autoId", id, "donationCenterId", str(u, "donationCenterId"), "userId", str(u, "userId"),
                "attachedServiceId", "VAULT-" + id, "cardOrCheck", kind, "last4", last4, "expiry", expiry,
                "firstName", first, "lastName", last, "type", type));
    }

    /** contributionParameter1..5, each "amount|code|description|memo", checked against the center's types. */
    static List<JsonObject> lines(Req r, String dc) {
        List<JsonObject> lines = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String p = i == 1 ? r.req("contributionParameter1") : r.opt("contributionParameter" + i);
            if (p == null) {
                continue;
            }
            String[] f = (p + "|||").split("\\|", -1);
            double amount;
            try {
                amount = Double.parseDouble(f[0].replace(",", ""));
            } catch (NumberFormatException e) {
                throw new Fail("Invalid amount: " + f[0]);
            }
            if (amount <= 0) {
                throw new Fail("Invalid amount: " + f[0]);
            }
            JsonObject type = null;
            for (JsonObject t : db.of("contributionTypes", dc)) {
                if (f[1].equalsIgnoreCase(str(t, "contributionTypeCode"))) {
                    type = t;
                }
            }
            if (type == null) {
                throw new Fail("Unknown contribution type: " + f[1]);
            }
            lines.add(o("amount", String.format(Locale.US, "%.2f", amount), "code", str(type, "contributionTypeCode"),
                    "contributionTypeDescription", str(type, "contributionTypeInWord"),
                    "memo", f[3].equals("null") ? "" : f[3]));
        }
        return lines;
    }

    /** Records a gift: one history row per contribution line, under one transaction id. */
    static JsonObject give(Req r, String source, String last4) {
        JsonObject u = r.user();
        String dc = r.dc();
        List<JsonObject> lines = lines(r, dc);
        String currency = r.opt("givingCurrency") == null ? str(r.center(), "defaultCurrency") : r.opt("givingCurrency");
        String transaction = "TXN-" + db.newId();
        double total = 0;
        for (JsonObject line : lines) {
            line.addProperty("recordId", db.newId());
            line.addProperty("donationCenterId", dc);
            line.addProperty("userId", str(u, "userId"));
            line.addProperty("currency", currency);
            line.addProperty("transactionSource", source);
            line.addProperty("last4DigitsCardOrChecking", last4);
            line.addProperty("transactionId", transaction);
            line.addProperty("paymentMode", "App");
            line.addProperty("date", now());
            db.add("gifts", line);
            total += Double.parseDouble(str(line, "amount"));
        }
        return o("donationCenterId", dc, "transactionId", transaction, "messageToShow",
                String.format(Locale.US, "Thank you! Your gift of %.2f %s was received (transaction %s).", total, currency, transaction));
    }

    static JsonObject savedCard(Req r, JsonObject u) {
        String autoId = r.req("cardOrCheckParameters").split("\\|")[0];
        return mine("cards", "autoId", autoId, u, "card or checking account");
    }

    static boolean saveAsked(Req r) {
        return r.num("saveCard", 0) == 1;
    }

    static List<JsonObject> history(Req r) {
        JsonObject u = r.user();
        String kind = r.opt("contributionTypeDescription");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : db.of("gifts", r.dc())) {
            if (str(u, "userId").equals(str(g, "userId")) && (kind == null || kind.equalsIgnoreCase("all")
                    || kind.equalsIgnoreCase(str(g, "contributionTypeDescription")) || kind.equalsIgnoreCase(str(g, "code")))) {
                rows.add(g);
            }
        }
        return newestFirst(rows, "date");
    }

    static {
        on("getThisDonationCenterContributionsTypes", r -> records(r.dc(), db.of("contributionTypes", r.dc())));
        on("getContributionEnginesForThisDonationCenter", r -> records(r.dc(), db.of("engines", r.dc())));
        on("getThisUserCardsOrCheckingOnFile", r -> {
            JsonObject u = r.user();
            List<JsonElement> saved = new ArrayList<>();
            for (JsonObject c : db.of("cards", r.dc())) {
                if (str(u, "userId").equals(str(c, "userId"))) {
                    saved.add(GSON.toJsonTree(record(c)));
                }
            }
            return o("donationCenterId", r.dc(), "userPhone", str(u, "phoneNumber"), "returnedRecords", arr(saved));
        });
        on("deleteThisCardOrChecking", r -> {
            JsonObject c = mine("cards", "autoId", r.req("cardOrCheckId"), r.user(), "card or checking account");
            if (r.opt("last4Digits") != null && !r.opt("last4Digits").equals(str(c, "last4"))) {
                throw new Fail("The last 4 digits do not match this card");
            }
            db.all("cards").remove(c);
            return o("donationCenterId", r.dc(), "messageToShow",
                    ("check".equals(str(c, "cardOrCheck")) ? "Checking account" : "Card") + " ending in " + str(c, "last4") + " was deleted");
        });
        on("giveWithAnExistingCC", r -> {
            JsonObject c = savedCard(r, r.user());
            return give(r, "check".equals(str(c, "cardOrCheck")) ? "Check" : "Card", str(c, "last4"));
        });
        on("giveWithANewCC", r -> {
            String[] card = card(r);
            JsonObject result = give(r, "Card", card[1]);
            if (saveAsked(r)) {
                save(r.user(), "card", card[1], r.req("cardExpirationDate"), r.req("cardFirstName"), r.req("cardLastName"), card[0]);
            }
            return result;
        });
        on("giveWithANewChecking", r -> {
            String last4 = check(r);
            JsonObject result = give(r, "Check", last4);
            if (saveAsked(r)) {
                save(r.user(), "check", last4, r.req("routingNumber"), r.req("checkingFirstName"), r.req("checkingLastName"), "checking");
            }
            return result;
        });
        on("recurringGivingEnrollment", r -> {
            JsonObject u = r.user();
            String dc = r.dc();
            List<JsonObject> lines = lines(r, dc);
            String frequency = r.req("recurringType");
            JsonObject options = db.find("profileOptions", "donationCenterId", dc);
            if (options == null || !options.getAsJsonArray("autoDebitTypesList").contains(GSON.toJsonTree(frequency))) {
                throw new Fail("Unknown frequency: " + frequency);
            }
            LocalDate start = day(r.req("recurringStartDate"));
            if (start.isBefore(LocalDate.now())) {
                throw new Fail("The start date is in the past");
            }
            String source;
            switch (r.req("contributionSource")) {
                case "existingCardOrChecking":
                    source = str(savedCard(r, u), "autoId");
                    break;
                case "newCard":
                    String[] card = card(r);
                    source = saveAsked(r) ? str(save(u, "card", card[1], r.req("cardExpirationDate"), r.req("cardFirstName"),
                            r.req("cardLastName"), card[0]), "autoId") : "card-" + card[1];
                    break;
                case "newCheck":
                    String last4 = check(r);
                    source = saveAsked(r) ? str(save(u, "check", last4, r.req("routingNumber"), r.req("checkingFirstName"),
                            r.req("checkingLastName"), "checking"), "autoId") : "check-" + last4;
                    break;
                default:
                    throw new Fail("Unknown contributionSource: " + r.req("contributionSource"));
            }
            String currency = r.opt("givingCurrency") == null ? str(r.center(), "defaultCurrency") : r.opt("givingCurrency");
            for (JsonObject line : lines) {
                db.add("recurring", o("recurringRecordId", db.newId(), "donationCenterId", dc, "userId", str(u, "userId"),
                        "amount", str(line, "amount"), "currency", currency, "recurringType", frequency,
                        "givingCode", str(line, "code"), "givingDescription", str(line, "contributionTypeDescription"),
                        "nextBillingDate", start.toString(), "source", source));
            }
            return o("donationCenterId", dc, "messageToShow", "Your " + frequency.toLowerCase(Locale.ROOT)
                    + " gift is set up, starting " + start);
        });
        on("getUserExistingRecurringGivingProfiles", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : db.of("recurring", r.dc())) {
                if (str(u, "userId").equals(str(p, "userId"))) {
                    rows.add(p);
                }
            }
            return records(r.dc(), rows);
        });
        on("deleteThisExistingRecurringGiving", r -> {
            JsonObject p = mine("recurring", "recurringRecordId", r.req("recurringRecordId"), r.user(), "recurring gift");
            db.all("recurring").remove(p);
            return o("recurringRecordId", str(p, "recurringRecordId"), "messageToShow", "Your recurring gift was cancelled");
        });
        on("getThisUserMostRecentContributions", r ->
                o("returnedRecords", arr(first(history(r), r.num("maxNumberOfRecordsToReturn", 0)))));
        on("getThisUserContributionsByDateRange", r ->
                o("returnedRecords", arr(between(history(r), "date", r.opt("startDate"), r.opt("endDate")))));
        on("generatePDFStatement4ThisUserContributions", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = between(history(r), "date", r.opt("startDate"), r.opt("endDate"));
            List<String> text = new ArrayList<>(List.of(str(r.center(), "orgFullName") + ": giving statement",
                    str(u, "firstName") + " " + str(u, "lastName") + ", " + (r.opt("startDate") == null ? "start" : r.opt("startDate"))
                            + " to " + (r.opt("endDate") == null ? "today" : r.opt("endDate")), ""));
            double total = 0;
            for (JsonObject g : rows) {
                text.add(str(g, "date") + "  " + str(g, "contributionTypeDescription") + "  " + str(g, "amount") + " "
                        + str(g, "currency") + "  " + str(g, "transactionSource") + " " + str(g, "last4DigitsCardOrChecking"));
                total += Double.parseDouble(str(g, "amount"));
            }
            text.add("");
            text.add(String.format(Locale.US, "Total: %.2f", total));
            String name = "statement-" + db.newId() + ".pdf";
            db.files.put(name, pdf(text));
            return o("returnedRecords", arr(rows), "contributionPDFStatementURL", base + "/files/" + name);
        });
    }

    // ---------------------------------------------------------------- sermons, live stream, media, notes

    /** A sermon, live stream or media record of the center (likes, favourites and views are counted on any of them). */
    static JsonObject sermon(Req r, String key) {
        String dc = r.dc();
        String id = r.req(key);
        for (String table : new String[]{"sermons", "liveStreams", "media"}) {
            JsonObject s = db.find(table, "recordId", id);
            if (s != null && dc.equals(str(s, "donationCenterId"))) {
                return s;
            }
        }
        throw new Fail("Unknown sermon: " + id);
    }

    static boolean has(String table, JsonObject u, String recordId) {
        for (JsonObject row : db.all(table)) {
            if (str(u, "userId").equals(str(row, "userId")) && recordId.equals(str(row, "recordId"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject counters(JsonObject u, JsonObject s, String message) {
        return o("userId", str(u, "userId"), "donationCenterId", str(s, "donationCenterId"), "sermonRecordId", str(s, "recordId"),
                "favoriteCounter", str(s, "favoriteCounter"), "likeCounter", str(s, "likeCounter"),
                "viewCounter", str(s, "viewCounter"), "messageToShow", message);
    }

    static void bump(JsonObject s, String counter, int by) {
        s.addProperty(counter, s.get(counter).getAsInt() + by);
    }

    static List<JsonObject> recent(Req r, List<JsonObject> rows, String typeKey) {
        String type = r.opt(typeKey);
        int max = r.num("maxNumberOfRecordsToReturn", 0);
        if (type != null && type.matches("\\d+")) {
            // getThisUserFavoriteSermons has no limit field: SermonActivity sends its "30" as the second sermonType.
            max = Integer.parseInt(type);
            type = null;
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject s : rows) {
            if (type == null || type.equalsIgnoreCase(str(s, "sermonType")) || type.equalsIgnoreCase(str(s, "documentMediaType"))) {
                kept.add(s);
            }
        }
        kept = between(kept, "date", r.opt("startDate"), r.opt("endDate"));
        return first(newestFirst(kept, "date"), max);
    }

    /** A live stream with its timings worked out from its daily start time: the seconds to go, or left to play. */
    static JsonObject live(JsonObject s) {
        LocalDateTime now = LocalDateTime.now();
        // An empty duration (an open-ended stream) counts as 0: the stream is always still to start.
        String secs = str(s, "liveStreamDurationInSecs");
        long duration = secs.isEmpty() ? 0 : Long.parseLong(secs);
        LocalDateTime start = LocalDate.now().atTime(LocalTime.parse(str(s, "startTime")));
        if (!now.isBefore(start.plusSeconds(duration))) {
            start = start.plusDays(1);
        }
        LocalDateTime stop = start.plusSeconds(duration);
        boolean playing = !now.isBefore(start);
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("yyyy MMM dd HH:mm:ss.SSS z", Locale.US);
        ZoneId zone = ZoneId.systemDefault();
        JsonObject v = copy(s, "startTime");
        String playList = str(s, playing ? "liveStreamOnlinePlayListId" : "liveStreamOfflinePlayListId");
        v.addProperty("isPlayList", !"0".equals(playList));
        v.addProperty("videoId", !"0".equals(playList) ? playList : str(s, playing ? "liveStreamOnlineVideoId" : "liveStreamOfflineVideoId"));
        v.addProperty("sermonUrlToUse", str(s, "sermonUrl"));
        // Whole seconds, rounded up: "0" means none, so a last fraction of a second counts as one.
        v.addProperty("liveStreamToStartTime", playing ? "0" : String.valueOf((Duration.between(now, start).toMillis() + 999) / 1000));
        v.addProperty("liveStreamRemainingPlaytime", playing ? String.valueOf((Duration.between(now, stop).toMillis() + 999) / 1000) : "0");
        v.addProperty("liveStreamDuration", duration / 60 + " minutes");
        v.addProperty("liveStreamDatetimeStart", start.atZone(zone).format(shown));
        v.addProperty("liveStreamDatetimeStop", stop.atZone(zone).format(shown));
        v.addProperty("liveStreamDatetimeStartTimestamp", String.valueOf(start.atZone(zone).toEpochSecond()));
        v.addProperty("liveStreamDatetimeStopTimestamp", String.valueOf(stop.atZone(zone).toEpochSecond()));
        return v;
    }

    static JsonObject note(Req r, JsonObject n) {
        String[] keys = {"noteSubject", "noteMessage", "preacherName", "sermonRecordId", "starredAsImportant", "sendCopyToMyEmail"};
        for (String k : keys) {
            if (r.opt(k) != null) {
                n.addProperty(k, r.opt(k));
            }
        }
        n.addProperty("date", now());
        return n;
    }

    static {
        on("getThisDCenterSermonsRecentOrByDateRange", r ->
                records(r.dc(), recent(r, db.of("sermons", r.dc()), "sermonType")));
        on("getThisUserFavoriteSermons", r -> {
            JsonObject u = r.user();
            List<JsonObject> favourites = new ArrayList<>();
            for (JsonObject s : db.of("sermons", r.dc())) {
                if (has("favorites", u, str(s, "recordId"))) {
                    favourites.add(s);
                }
            }
            return records(r.dc(), recent(r, favourites, "sermonType"));
        });
        on("getThisDCenterMediaRecentOrByDateRange", r -> records(r.dc(), recent(r, db.of("media", r.dc()), "mediaType")));
        on("getThisDCenterLiveStreamInfo", r -> {
            List<JsonObject> streams = new ArrayList<>();
            for (JsonObject s : db.of("liveStreams", r.dc())) {
                streams.add(live(s));
            }
            return records(r.dc(), streams);
        });
        on("LikeThisSermon", r -> {
            JsonObject u = r.user();
            JsonObject s = sermon(r, "sermonRecordId");
            if (has("likes", u, str(s, "recordId"))) {
                throw new Fail("You already liked " + str(s, "title"));
            }
            db.add("likes", o("userId", str(u, "userId"), "recordId", str(s, "recordId")));
            bump(s, "likeCounter", 1);
            return counters(u, s, "You liked " + str(s, "title"));
        });
        on("favoriteOrUnfavoriteThisSermon", r -> {
            JsonObject u = r.user();
            JsonObject s = sermon(r, "sermonRecordId");
            String choice = r.req("favoriteOrUnfavoriteSwitch");
            boolean was = has("favorites", u, str(s, "recordId"));
            if (choice.equals("1") && !was) {
                db.add("favorites", o("userId", str(u, "userId"), "recordId", str(s, "recordId")));
                bump(s, "favoriteCounter", 1);
            } else if (choice.equals("0") && was) {
                db.all("favorites").removeIf(f -> str(u, "userId").equals(str(f, "userId")) && str(s, "recordId").equals(str(f, "recordId")));
                bump(s, "favoriteCounter", -1);
            } else if (!choice.equals("1") && !choice.equals("0")) {
                throw new Fail("favoriteOrUnfavoriteSwitch must be 1 or 0");
            }
            return counters(u, s, choice.equals("1") ? "Added to your favorites" : "Removed from your favorites");
        });
        on("logAViewActionForThisSermon", r -> {
            JsonObject u = r.user();
            JsonObject s = sermon(r, "sermonRecordId");
            bump(s, "viewCounter", 1);
            return counters(u, s, "View logged");
        });
        on("getUserAttachedNoteToThisSermon", r -> {
            JsonObject u = r.user();
            String sermonId = str(sermon(r, "sermonRecordId"), "recordId");
            for (JsonObject n : newestFirst(db.of("notes", r.dc()), "date")) {
                if (str(u, "userId").equals(str(n, "userId")) && sermonId.equals(str(n, "sermonRecordId"))) {
                    return n;
                }
            }
            // No note yet: an empty one, which the app takes as "create".
            return o("noteRecordId", "0", "sermonRecordId", sermonId, "noteSubject", "", "noteMessage", "", "starredAsImportant", "0");
        });
        on("createANote", r -> {
            JsonObject u = r.user();
            r.req("noteSubject");
            r.req("noteMessage");
            if (r.opt("sermonRecordId") != null) {
                sermon(r, "sermonRecordId");
            }
            JsonObject n = db.add("notes", note(r, o("donationCenterId", r.dc(), "userId", str(u, "userId"),
                    "noteRecordId", db.newId(), "starredAsImportant", "0")));
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "noteRecordId", str(n, "noteRecordId"),
                    "messageToShow", "Your note was saved");
        });
        on("editThisNote", r -> {
            JsonObject u = r.user();
            note(r, mine("notes", "noteRecordId", r.req("noteRecordId"), u, "note"));
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "messageToShow", "Your note was updated");
        });
        on("deleteThisNote", r -> {
            JsonObject u = r.user();
            db.all("notes").remove(mine("notes", "noteRecordId", r.req("noteRecordId"), u, "note"));
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "messageToShow", "Your note was deleted");
        });
        on("getThisUserNotesRecentOrByDateRange", r -> {
            JsonObject u = r.user();
            List<JsonObject> notes = new ArrayList<>();
            for (JsonObject n : db.of("notes", r.dc())) {
                if (str(u, "userId").equals(str(n, "userId"))
                        && (!"1".equals(r.opt("starredMessageOnly")) || "1".equals(str(n, "starredAsImportant")))) {
                    notes.add(n);
                }
            }
            notes = between(notes, "date", r.opt("startDate"), r.opt("endDate"));
            return arr(first(newestFirst(notes, "date"), r.num("maxNumberOfRecordsToReturn", 0)));
        });
    }

    // ---------------------------------------------------------------- community: events, directory, prayer, children, notices

    static JsonObject prayerView(JsonObject p, String userId, boolean all) {
        int count = 0;
        boolean mine = false;
        for (JsonObject x : db.all("prayers")) {
            if (str(p, "recordId").equals(str(x, "recordId"))) {
                count++;
                mine |= str(x, "userId").equals(userId);
            }
        }
        JsonObject author = db.find("users", "userId", str(p, "userId"));
        boolean anonymous = "1".equals(str(p, "tagAnonymous"));
        JsonObject v = copy(p);
        v.addProperty("all", all);
        v.addProperty("iPrayed4UorLikedURTestimony", count);
        v.addProperty("likeCounter", count);
        v.addProperty("prayedOrLikedTestimonyCheck", mine ? "1" : "0");
        v.addProperty("prayerRequestOrTestimonyRecordId", str(p, "recordId"));
        v.addProperty("userFullname", anonymous || author == null ? "Anonymous" : str(author, "firstName") + " " + str(author, "lastName"));
        v.addProperty("userPicture", anonymous || author == null ? base + "/files/anonymous.png" : str(author, "smallProfilePicture"));
        return v;
    }

    static JsonObject prayerRecord(Req r) {
        String id = r.req("prayerRequestOrTestimonyRecordId");
        JsonObject p = db.find("prayerRequests", "recordId", id);
        if (p == null || !r.dc().equals(str(p, "donationCenterId")) || !r.req("prayerRequestOrTestimonyType").equalsIgnoreCase(str(p, "type"))) {
            throw new Fail("Unknown prayer request or testimony: " + id);
        }
        return p;
    }

    static JsonObject child(Req r, JsonObject u, JsonObject c) {
        for (String k : new String[]{"firstName", "middleName", "lastName", "gender", "birthDate"}) {
            if (r.p.containsKey(k)) {
                c.addProperty(k, r.p.get(k).trim());
            }
        }
        if (str(c, "firstName").isEmpty() || str(c, "lastName").isEmpty()) {
            throw new Fail("The child's first and last name are required");
        }
        LocalDate born = day(str(c, "birthDate"));
        if (born.isAfter(LocalDate.now())) {
            throw new Fail("The birth date is in the future");
        }
        long age = ChronoUnit.YEARS.between(born, LocalDate.now());
        String room = "Adults";
        int best = Integer.MAX_VALUE;
        for (JsonObject k : db.of("classrooms", str(u, "donationCenterId"))) {
            int max = k.get("maxAge").getAsInt();
            if (age < max && max < best) {
                best = max;
                room = str(k, "name");
            }
        }
        c.addProperty("groupOrClassroomName", room);
        return c;
    }

    static {
        on("getThisDCenterDirectory", r -> records(r.dc(), db.of("directory", r.dc())));
        on("getResourcesListingForThisUser", r -> {
            r.user();
            return o("donationCenterId", r.dc(), "resourcesListing", arr(db.of("resources", r.dc())));
        });
        on("getThisDCenterHomePageBanners", r -> records(r.dc(), db.of("homeBanners", r.dc())));
        on("getPushNotificationsLogForThisUser", r -> {
            JsonObject u = r.user();
            String only = r.opt("messageId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : newestFirst(db.of("notifications", r.dc()), "date")) {
                boolean mine = "0".equals(str(n, "userId")) || str(u, "userId").equals(str(n, "userId"));
                if (mine && (only == null || only.equals("0") || only.equals(str(n, "messageId")))) {
                    rows.add(n);
                }
            }
            if (only != null && !only.equals("0") && rows.isEmpty()) {
                throw new Fail("Unknown message: " + only);
            }
            return o("donationCenterId", r.dc(), "pushNoticationsList", arr(rows));
        });
        on("getThisDCenterAttendAbleEventsForThisUser", r -> {
            JsonObject u = r.user();
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject e : db.of("events", r.dc())) {
                JsonObject v = copy(e);
                boolean going = false;
                for (JsonObject a : db.all("attendance")) {
                    going |= str(e, "eventId").equals(str(a, "eventId")) && str(u, "userId").equals(str(a, "userId"));
                }
                v.addProperty("userAttendanceStatus", going ? "1" : "0");
                events.add(v);
            }
            return records(r.dc(), events);
        });
        on("markOrUnmarkAttendThisEventForThisUser", r -> {
            JsonObject u = r.user();
            JsonObject e = db.find("events", "eventId", r.req("eventId"));
            if (e == null || !r.dc().equals(str(e, "donationCenterId"))) {
                throw new Fail("Unknown event: " + r.req("eventId"));
            }
            String userId = str(u, "userId");
            String eventId = str(e, "eventId");
            db.all("attendance").removeIf(a -> eventId.equals(str(a, "eventId")) && userId.equals(str(a, "userId")));
            int action = r.num("markOrUnmark", 0);
            if (action == 1) {
                db.add("attendance", o("eventId", eventId, "userId", userId, "touchPoint", r.opt("touchPoint"), "date", now()));
            } else if (action != 2) {
                throw new Fail("markOrUnmark must be 1 (mark) or 2 (unmark)");
            }
            return o("userId", userId, "donationCenterId", r.dc(), "eventId", eventId, "messageToShow",
                    (action == 1 ? "You are marked as attending " : "You are no longer marked as attending ") + str(e, "eventName"));
        });
        on("getDCPrayerRequestsOrTestimoniesTypes", r -> records(r.dc(), db.of("prayerTypes", r.dc())));
        on("getThisDCenterMostRecentPRequestsOrTestimonies", r -> {
            String dc = r.dc();
            String type = r.opt("prayerRequestOrTestimonyType");
            String name = r.opt("prayerRequestOrTestimonyName");
            String answered = r.opt("markAnsweredStatus");
            String userId = r.opt("userId") == null ? null : str(r.user(), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : newestFirst(db.of("prayerRequests", dc), "creationDate")) {
                if ("1".equals(str(p, "approveStatus")) && (type == null || type.equalsIgnoreCase(str(p, "type")))
                        && (name == null || name.equalsIgnoreCase("all") || name.equalsIgnoreCase(str(p, "name")))
                        && (answered == null || answered.equals(str(p, "markAnswered")))) {
                    rows.add(prayerView(p, userId, true));
                }
            }
            return o("donationCenterId", dc, "returnedRecords", arr(first(rows, r.num("maxNumberOfRecordsToReturn", 0))));
        });
        on("getThisUserMostRecentPRequestsOrTestimonies", r -> {
            JsonObject u = r.user();
            String type = r.opt("prayerRequestOrTestimonyType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : newestFirst(db.of("prayerRequests", r.dc()), "creationDate")) {
                if (str(u, "userId").equals(str(p, "userId")) && (type == null || type.equalsIgnoreCase(str(p, "type")))) {
                    rows.add(prayerView(p, str(u, "userId"), false));
                }
            }
            return o("donationCenterId", r.dc(), "returnedRecords", arr(first(rows, r.num("maxNumberOfRecordsToReturn", 0))));
        });
        on("submitAPrayerRequestOrTestimony", r -> {
            JsonObject u = r.user();
            String type = r.req("prayerRequestOrTestimonyType").toLowerCase(Locale.ROOT);
            String name = r.req("prayerRequestOrTestimonyName");
            boolean known = false;
            for (JsonObject t : db.of("prayerTypes", r.dc())) {
                known |= type.equals(str(t, "type")) && name.equalsIgnoreCase(str(t, "name"));
            }
            if (!known) {
                throw new Fail("Unknown " + (type.equals("p") ? "prayer request" : "testimony") + " type: " + name);
            }
            String id = db.newId();
            db.add("prayerRequests", o("donationCenterId", r.dc(), "recordId", id, "userId", str(u, "userId"), "type", type,
                    "name", name, "message", r.req("message"), "tagAnonymous", r.opt("tagAnonymous") == null ? "0" : r.opt("tagAnonymous"),
                    "markAnswered", "0", "creationDate", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
                    "approveStatus", "1", "messageType", r.opt("messageType") == null ? "t" : r.opt("messageType"),
                    "audioOrVideoUrl", r.opt("audioOrVideoUrl"), "audioOrVideoDuration", r.opt("audioOrVideoDuration"),
                    "videoOrAudioId", r.opt("videoOrAudioId"), "hls", r.opt("hls") == null ? "" : r.opt("hls"),
                    "thumbnail", r.opt("thumbnail") == null ? "" : r.opt("thumbnail"), "player", r.opt("player")));
            return o("recordId", id, "messageToShow", type.equals("p") ? "Your prayer request was posted" : "Your testimony was posted");
        });
        on("prayForThisRequestOrLikeThisTestimony", r -> {
            JsonObject u = r.user();
            JsonObject p = prayerRecord(r);
            boolean prayer = "p".equals(str(p, "type"));
            if (str(u, "userId").equals(str(p, "userId"))) {
                throw new Fail(prayer ? "This is your own prayer request" : "This is your own testimony");
            }
            if (has("prayers", u, str(p, "recordId"))) {
                throw new Fail(prayer ? "You already prayed for this request" : "You already liked this testimony");
            }
            db.add("prayers", o("recordId", str(p, "recordId"), "userId", str(u, "userId")));
            JsonObject v = prayerView(p, str(u, "userId"), true);
            v.addProperty("messageToShow", prayer ? "Thank you for praying" : "You liked this testimony");
            return v;
        });
        on("deleteThisMyPrayerRequestOrMyTestimony", r -> {
            JsonObject u = r.user();
            JsonObject p = prayerRecord(r);
            if (!str(u, "userId").equals(str(p, "userId"))) {
                throw new Fail("You can only delete your own prayer requests and testimonies");
            }
            db.all("prayerRequests").remove(p);
            db.all("prayers").removeIf(x -> str(p, "recordId").equals(str(x, "recordId")));
            return o("recordId", str(p, "recordId"), "messageToShow", "Deleted");
        });
        on("getChildrenOfThisUser", r -> {
            JsonObject u = r.user();
            List<JsonObject> kids = new ArrayList<>();
            for (JsonObject c : db.of("children", r.dc())) {
                if (str(u, "userId").equals(str(c, "userId"))) {
                    kids.add(c);
                }
            }
            return o("returnedRecords", arr(kids));
        });
        on("getThisChildProfile", r -> mine("children", "childUniqueId", r.req("childUniqueId"), r.user(), "child"));
        on("addAChildProfile", r -> {
            JsonObject u = r.user();
            r.req("birthDate");
            String id = db.newId();
            db.add("children", child(r, u, o("donationCenterId", r.dc(), "userId", str(u, "userId"), "childUniqueId", id,
                    "firstName", "", "lastName", "", "checkInOrOutStatus", "0", "pic1Small", base + "/files/child-" + id + ".png")));
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "childUniqueId", id, "messageToShow",
                    r.req("firstName") + " was added");
        });
        on("editAChildProfile", r -> {
            JsonObject u = r.user();
            JsonObject c = mine("children", "childUniqueId", r.req("childUniqueId"), u, "child");
            JsonObject edited = child(r, u, c.deepCopy());
            db.all("children").set(db.all("children").indexOf(c), edited);
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "childUniqueId", str(c, "childUniqueId"),
                    "messageToShow", str(edited, "firstName") + "'s profile was updated");
        });
        on("deleteThisChildProfile", r -> {
            JsonObject u = r.user();
            JsonObject c = mine("children", "childUniqueId", r.req("childUniqueId"), u, "child");
            db.all("children").remove(c);
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "childUniqueId", str(c, "childUniqueId"),
                    "messageToShow", str(c, "firstName") + " was deleted");
        });
        on("uploadThisUserOrChildPicture", r -> {
            JsonObject u = r.user();
            String kind = r.req("pictureType");
            if (!kind.equals("profile") && !kind.equals("child")) {
                throw new Fail("pictureType must be profile or child");
            }
            JsonObject child = kind.equals("child") ? mine("children", "childUniqueId", r.req("recordId"), u, "child") : null;
            if (r.p.get("picture") == null || r.p.get("picture").isEmpty()) {
                throw new Fail("Missing field: picture");
            }
            String name = kind + "-" + (child == null ? str(u, "userId") : str(child, "childUniqueId")) + "-" + db.newId() + ".png";
            db.files.put(name, r.p.get("picture").getBytes(StandardCharsets.ISO_8859_1));
            String url = base + "/files/" + name;
            if (child == null) {
                u.addProperty("largeProfilePicture", url);
                u.addProperty("smallProfilePicture", url);
            } else {
                child.addProperty("pic1Small", url);
            }
            return o("pictureUrl", url, "messageToShow", "The picture was uploaded");
        });
        on("checkInThisChildOrChildren", r -> {
            JsonObject u = r.user();
            List<JsonObject> kids = new ArrayList<>();
            for (String id : r.req("childrenUniqueIds").split("\\D+")) {
                if (!id.isEmpty()) {
                    kids.add(mine("children", "childUniqueId", id, u, "child"));
                }
            }
            if (kids.isEmpty()) {
                throw new Fail("Missing field: childrenUniqueIds");
            }
            List<String> names = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (JsonObject c : kids) {
                c.addProperty("checkInOrOutStatus", "1");
                c.addProperty("checkInTime", now());
                names.add(str(c, "firstName") + " (" + str(c, "groupOrClassroomName") + ")");
                ids.add(str(c, "childUniqueId"));
            }
            return o("userId", str(u, "userId"), "donationCenterId", r.dc(), "childUniqueId", String.join(",", ids),
                    "messageToShow", "Checked in: " + String.join(", ", names));
        });
    }

    // ---------------------------------------------------------------- payment backend (billing stand-in)

    /** Records a PayPal-style order and returns its links; the order stays CREATED: no payment is ever made here. */
    private static byte[] createOrder(String body) {
        JsonObject in;
        try {
            in = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        if (in.get("amount") == null || in.get("amount").getAsDouble() <= 0 || str(in, "currencyCode") == null
                || str(in, "organizationId") == null || db.find("centers", "donationCenterId", str(in, "organizationId")) == null) {
            return null;
        }
        String id = "ORDER-" + db.newId();
        JsonArray links = new JsonArray();
        links.add(o("rel", "self", "href", base + "/payment/order/" + id, "method", "GET"));
        links.add(o("rel", "approve", "href", base + "/payment/approve?token=" + id, "method", "GET"));
        JsonObject order = o("id", id, "status", "CREATED", "request", in, "links", links);
        db.add("orders", order);
        return GSON.toJson(o("id", id, "status", "CREATED", "links", links)).getBytes(StandardCharsets.UTF_8);
    }

    private static String page(String path, String query) {
        String title = path.startsWith("/payment/approve") ? "Billing stand-in: order " + query
                + " is recorded; no payment is taken and it stays unpaid." : "Page " + path;
        return "<!DOCTYPE html><html><body><h1>" + title.replace("<", "&lt;") + "</h1></body></html>";
    }

    // ---------------------------------------------------------------- placeholder files

    private static byte[] file(String name) throws IOException {
        if (db.files.containsKey(name)) {
            return db.files.get(name);
        }
        String stem = name.replaceAll("\\.[a-z]+$", "");
        if (name.endsWith(".png")) {
            // One solid square, its colour taken from the name so that different things look different.
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((stem.hashCode() & 0xff) / 255f, 0.55f, 0.75f);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        if (name.endsWith(".pdf")) {
            return pdf(List.of("Placeholder document: " + stem, "Served by the backend stand-in."));
        }
        if (name.endsWith(".mp4")) {
            return mp4();
        }
        throw new IllegalArgumentException("no file " + name);
    }

    /** A placeholder video: an MP4 file whose movie lasts one second and has no tracks, so it shows nothing. */
    static byte[] mp4() {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        int[] fields = {0, 0, 0, 1000, 1000, 0x00010000, 0x01000000, 0, 0, 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000,
                0, 0, 0, 0, 0, 0, 1};
        for (int f : fields) {
            mvhd.writeBytes(new byte[]{(byte) (f >>> 24), (byte) (f >>> 16), (byte) (f >>> 8), (byte) f});
        }
        return concat(box("ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1)),
                box("moov", box("mvhd", mvhd.toByteArray())));
    }

    static byte[] box(String type, byte[] body) {
        int size = body.length + 8;
        return concat(new byte[]{(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size},
                type.getBytes(StandardCharsets.ISO_8859_1), body);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    /** A plain PDF with the given lines of text, 45 lines a page. */
    static byte[] pdf(List<String> lines) {
        int pages = Math.max(1, (lines.size() + 44) / 45);
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
            for (String line : lines.subList(45 * i, Math.min(lines.size(), 45 * (i + 1)))) {
                text.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") '\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder doc = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(doc.length());
            doc.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = doc.length();
        doc.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            doc.append(String.format("%010d 00000 n \n", off));
        }
        doc.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return doc.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
