package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST server (BaseRestServices.getBaseUrl(), system property
 * dana.api.url), on the JDK's HTTP server. It serves every route of the app's Retrofit interfaces
 * over the data of stubs/server/seed.json, kept in memory, and hosts the files the app fetches
 * (pictures, contents, subtitles, certificates, the bank page). Payments always end unpaid; only
 * {@link #markBought} makes a course bought.
 *
 * Start in a test: {@code DanaServer s = new DanaServer(); String url = s.start();} ... {@code s.stop()}.
 * Start as a program: {@code main [port] [seed file]}.
 */
public class DanaServer {

    /** Where the bank page sends the app back; anything but the app's success link counts as failed. */
    public static final String PAYMENT_FAILED_LINK = "dana://payment/failed";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().create();

    /** One route: answers the request with a value sent as JSON (or a {@link Reply}). */
    interface Route {
        Object answer(Request request) throws Exception;
    }

    /** A non-2xx answer. */
    static class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** A body that is not JSON. */
    static class Reply {
        final String type;
        final byte[] bytes;

        Reply(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Path seedFile;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();
    final Map<String, Data.User> tokens = new HashMap<>();
    final Map<String, Data.User> refreshTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    Data data;
    private HttpServer server;
    private String baseUrl;
    private Consumer<String> sms = text -> System.out.println("[stand-in SMS] " + text);

    public DanaServer() {
        this(Paths.get(System.getProperty("dana.seed", "stubs/server/seed.json")));
    }

    public DanaServer(Path seedFile) {
        this.seedFile = seedFile;
        CatalogRoutes catalog = new CatalogRoutes(this);
        catalog.register();
        new AccountRoutes(this).register();
        new StudyRoutes(this, catalog).register();
        new QaRoutes(this).register();
        new PurchaseRoutes(this).register();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        DanaServer server = args.length > 1 ? new DanaServer(Paths.get(args[1])) : new DanaServer();
        String url = server.start(InetAddress.getLoopbackAddress(), port);
        System.out.println("Stand-in server for the app's API at " + url + " (run the app with -Ddana.api.url=" + url + ")");
    }

    /** Starts on 127.0.0.1 at a free port and returns the base URL, ending in "/". */
    public String start() throws IOException {
        return start(InetAddress.getLoopbackAddress(), 0);
    }

    public synchronized String start(InetAddress address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        baseUrl = "http://" + address.getHostAddress() + ":" + server.getAddress().getPort() + "/";
        data = Data.load(seedFile);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public String baseUrl() {
        return baseUrl;
    }

    // -- for tests and for whoever stands at the console

    /** The last code texted to a phone (sign-up activation, password reset or mobile change). */
    public synchronized String lastCode(String phone) {
        Data.User user = data.userByPhone(phone);
        if (user != null && user.code != null) return user.code;
        for (Data.User u : data.users) if (phone.equals(u.newPhone)) return u.code;
        return null;
    }

    /** The push token the app last sent for a user's device (api/User/UpdateToken). */
    public synchronized String deviceToken(String phone) {
        return data.userByPhone(phone).deviceToken;
    }

    /** Replaces where texts go (the console by default). */
    public void onSms(Consumer<String> sms) {
        this.sms = sms;
    }

    /** Records a paid purchase of a course for a user and registers him in it, as a completed bank payment would. */
    public synchronized void markBought(String phone, int courseId) {
        Data.User user = data.userByPhone(phone);
        Data.Course course = data.course(courseId);
        user.bought.add(courseId);
        data.join(user, course, 0);
        Data.Purchase p = new Data.Purchase();
        p.id = data.newId();
        p.course = courseId;
        p.price = course.price;
        p.name = course.name;
        p.type = "درگاه بانکی";
        p.date = Data.today();
        user.purchases.add(p);
    }

    /** Records a paid purchase of a package for a user and registers him in all its courses. */
    public synchronized void markPackageBought(String phone, int packageId) {
        Data.User user = data.userByPhone(phone);
        Data.Package pack = data.pack(packageId);
        user.boughtPackages.add(packageId);
        user.bought.addAll(pack.courses);
        for (int id : pack.courses) data.join(user, data.course(id), packageId);
        Data.Purchase p = new Data.Purchase();
        p.id = data.newId();
        p.pack = packageId;
        p.price = data.price(pack);
        p.name = pack.name;
        p.type = "درگاه بانکی";
        p.date = Data.today();
        user.purchases.add(p);
    }

    /** Records a day of the daily subscription to a group, as the operator would after the user's SMS "1"; the group's daily courses may then be entered, but it registers in none. */
    public synchronized void markSubscribed(String phone, int groupId) {
        Data.Subscription sub = new Data.Subscription();
        sub.group = groupId;
        sub.name = "اشتراک روزانه " + data.groupName(groupId);
        sub.description = "دسترسی به دوره‌های دسته " + data.groupName(groupId);
        sub.start = Data.today();
        java.time.LocalDate end = java.time.LocalDate.now().plusDays(1);
        sub.end = Data.jalali(end.getYear(), end.getMonthValue(), end.getDayOfMonth());
        sub.price = data.dailySubscriptionPrice;
        data.userByPhone(phone).subscriptions.add(sub);
    }

    /** Records contents as studied by a user registered in their course: passed, with full marks (an exam as if all answered right). */
    public synchronized void markPassed(String phone, int... contentIds) {
        Data.User user = data.userByPhone(phone);
        for (int id : contentIds) {
            Data.Enrol e = data.enrol(user, data.courseOfContent(id).id);
            e.passed.add(id);
            e.scores.put(id, 100);
        }
    }

    /** The survey answer ids a user sent for a course. */
    public synchronized List<Integer> surveyAnswers(String phone, int courseId) {
        return new ArrayList<>(data.enrol(data.userByPhone(phone), courseId).surveyAnswers);
    }

    /** The contact-us messages received so far, oldest first (keys Email, UserName, Message). */
    public synchronized List<Map<String, Object>> contactMessages() {
        return new ArrayList<>(data.contactMessages);
    }

    /** Whether a user has read a message (the app reports it when the message is opened). */
    public synchronized boolean isRead(String phone, int messageId) {
        return data.userByPhone(phone).read.contains(messageId);
    }

    /** Makes every access token invalid, so the next call of a logged-in app gets 401 and refreshes. */
    public synchronized void expireAccessTokens() {
        tokens.clear();
    }

    /** Publishes a newer version code of the app, so the app's start offers the update. */
    public synchronized void publishVersion(int versionCode) {
        data.appVersion.versionCode = versionCode;
    }

    void sendSms(String phone, String text) {
        sms.accept(phone + ": " + text);
    }

    // -- routing

    /** Registers a route; paths are matched without case, as the app writes some in two cases. */
    void route(String method, String path, Route route) {
        routes.put(method + " " + path.toLowerCase(), route);
    }

    /** Registers a route for a path that ends in one variable segment. */
    void routePrefix(String method, String prefix, Route route) {
        prefixRoutes.put(method + " " + prefix.toLowerCase(), route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = new Request(this, exchange);
            Route route = routes.get(exchange.getRequestMethod() + " " + request.path.toLowerCase());
            String rest = null;
            if (route == null) {
                String key = exchange.getRequestMethod() + " " + request.path.toLowerCase();
                int slash = key.lastIndexOf('/');
                route = slash < 0 ? null : prefixRoutes.get(key.substring(0, slash + 1));
                rest = slash < 0 ? null : request.path.substring(request.path.lastIndexOf('/') + 1);
                if (route == null && request.path.startsWith("files/")) {
                    route = r -> file(r.path.substring("files/".length()));
                }
            }
            if (route == null) throw new Fail(404, error("No route for " + request.path));
            request.rest = rest;
            synchronized (this) {
                answer = route.answer(request);
            }
        } catch (Fail f) {
            status = f.status;
            answer = f.body;
        } catch (Exception | Error e) {
            e.printStackTrace();
            status = 500;
            answer = error(e.toString());
        }
        byte[] bytes;
        String type;
        if (answer instanceof Reply) {
            bytes = ((Reply) answer).bytes;
            type = ((Reply) answer).type;
        } else {
            bytes = answer == null ? new byte[0] : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // -- helpers shared by the route classes

    /** An absolute URL for a path the server hosts (seed paths are relative to the base URL). */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return baseUrl + path;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject result(boolean success, String message) {
        return model(com.talsatra.dana.data.model.MainResultModel.class, "Success", success, "Message", message);
    }

    /**
     * Builds a JSON object from key/value pairs and passes it through the app's model class, so
     * only the keys the app reads go out; a key the model lacks is a mistake here and throws.
     */
    static JsonObject model(Class<?> type, Object... keysAndValues) {
        JsonObject in = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            in.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        JsonObject out = GSON_NULLS.toJsonTree(GSON.fromJson(in, type)).getAsJsonObject();
        for (String key : in.keySet()) {
            if (!out.has(key)) throw new IllegalStateException(type.getSimpleName() + " has no key " + key);
        }
        return out;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /**
     * Reads a request body through the app's model class; the keys of the answer are the model's,
     * and asking for one it lacks throws.
     */
    static Body body(Class<?> type, String json) {
        JsonElement tree = GSON_NULLS.toJsonTree(GSON.fromJson(json.isEmpty() ? "{}" : json, type));
        return new Body(tree.getAsJsonObject());
    }

    static class Body {
        final JsonObject o;

        Body(JsonObject o) {
            this.o = o;
        }

        JsonElement get(String key) {
            if (!o.has(key)) throw new IllegalStateException("request model has no key " + key);
            return o.get(key);
        }

        String str(String key) {
            JsonElement e = get(key);
            return e.isJsonNull() ? null : e.getAsString();
        }

        int num(String key) {
            JsonElement e = get(key);
            return e.isJsonNull() ? 0 : e.getAsInt();
        }

        Integer opt(String key) {
            JsonElement e = get(key);
            return e.isJsonNull() ? null : e.getAsInt();
        }

        boolean bool(String key) {
            JsonElement e = get(key);
            return !e.isJsonNull() && e.getAsBoolean();
        }

        List<Integer> ints(String key) {
            List<Integer> list = new ArrayList<>();
            JsonElement e = get(key);
            if (!e.isJsonNull()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsInt());
            return list;
        }

        List<Body> list(String key) {
            List<Body> list = new ArrayList<>();
            JsonElement e = get(key);
            if (!e.isJsonNull()) for (JsonElement x : e.getAsJsonArray()) list.add(new Body(x.getAsJsonObject()));
            return list;
        }
    }

    // -- tokens

    /** New access and refresh tokens for the user, as the token route answers them. */
    JsonObject issueTokens(Data.User user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, user);
        refreshTokens.put(refresh, user);
        return model(com.talsatra.dana.data.model.user.LoginResultModel.class,
                "access_token", access, "refresh_token", refresh, "userName", user.phone,
                "name", user.firstName, "lastName", user.lastName, "mobile", user.phone, "email", user.email,
                "userId", String.valueOf(user.id), "roles", "User", "IsMtnUser", false, "isTalsatra", user.staff);
    }

    // -- hosted files

    private Object file(String name) throws IOException {
        Path local = seedFile.toAbsolutePath().getParent().resolve("files").resolve(name).normalize();
        if (!name.contains("..") && Files.isRegularFile(local)) {
            return new Reply(type(name), Files.readAllBytes(local));
        }
        if (uploads.containsKey(name)) return new Reply("image/jpeg", uploads.get(name));
        if (name.endsWith(".png") || name.endsWith(".jpg")) return new Reply("image/png", picture(name));
        if (name.endsWith(".srt")) {
            String text = "1\n00:00:00,000 --> 00:00:05,000\n" + name + "\n\n2\n00:00:05,000 --> 00:00:10,000\n"
                    + (name.contains(".fa.") ? "زیرنویس فارسی" : "English subtitle") + "\n";
            return new Reply("application/x-subrip", text.getBytes(StandardCharsets.UTF_8));
        }
        // a content file: its title and course, for the player or the download to fetch
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("content/(\\d+)\\..*").matcher(name);
        Data.Course course = m.matches() ? data.courseOfContent(Integer.parseInt(m.group(1))) : null;
        if (course != null) {
            String html = "<html><body><h1>" + data.content(course, Integer.parseInt(m.group(1))).title + "</h1><p>"
                    + course.name + "</p></body></html>";
            return new Reply(type(name), html.getBytes(StandardCharsets.UTF_8));
        }
        throw new Fail(404, error("file not found"));
    }

    private static String type(String name) {
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "text/html; charset=utf-8";
    }

    /** A plain picture: one solid colour picked from the name, with a lighter band. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.8f);
        for (int y = 0; y < 180; y++) {
            int rgb = (y > 120 ? color.brighter() : color).getRGB();
            for (int x = 0; x < 320; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One HTTP request: path without the leading slash, query, form and body. */
    static class Request {
        final DanaServer server;
        final String method, path, body;
        final Map<String, List<String>> query = new HashMap<>();
        final String authorization;
        String rest;

        Request(DanaServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(1);
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            body = read(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery(), query);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, query);
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static void parse(String raw, Map<String, List<String>> into) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        /** A query or form value, matched without case; null when absent. */
        String param(String name) {
            for (Map.Entry<String, List<String>> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
            }
            return null;
        }

        List<String> params(String name) {
            List<String> all = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) all.addAll(e.getValue());
            }
            return all;
        }

        int intParam(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) throw new Fail(400, error("Missing parameter " + name));
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new Fail(400, error("Bad parameter " + name));
            }
        }

        <T> Body body(Class<T> type) {
            try {
                return DanaServer.body(type, body);
            } catch (JsonParseException e) {
                throw new Fail(400, error("Bad request body"));
            }
        }

        JsonElement json() {
            try {
                return JsonParser.parseString(body);
            } catch (JsonParseException e) {
                throw new Fail(400, error("Bad request body"));
            }
        }

        /** The bearer token, or "" when none was sent. */
        private String token() {
            if (authorization == null) return "";
            String value = authorization.trim();
            if (value.regionMatches(true, 0, "bearer", 0, 6)) value = value.substring(6).trim();
            return value;
        }

        /** The logged-in user; 401 without a valid token. */
        Data.User user() {
            Data.User user = server.tokens.get(token());
            if (user == null) throw new Fail(401, error("Authorization has been denied for this request."));
            return user;
        }

        /** The logged-in user, or null for a guest (no token); 401 for a token that is not valid. */
        Data.User userOrGuest() {
            return token().isEmpty() ? null : user();
        }
    }
}
