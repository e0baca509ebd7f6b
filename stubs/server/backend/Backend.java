/*
 * Stand-in for the app's backend (api.carapp.example, api.carnews.example, api.car-config.example,
 * api.pushservice.example), which can't be had here: one small HTTP and HTTPS server that answers
 * each request of the app from seed data and keeps what the requests change in memory; an empty page
 * of a list is answered with "data": null, which the app's null checks expect. The SMS
 * gateway is not rebuilt: a verification code is "sent" by writing it to the log, and recognising a
 * car in a photo, which no served package can do, is worked out from the photo's bytes.
 *
 * Settings (system properties): backend.seed (the seed data, default stubs/server/seed.json),
 * backend.log (the log, default target/backend.log), backend.http.port (80), backend.https.port
 * (443), backend.apk (the package file that the download url serves, default target/resources.ap_).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final int ERR_SESSION = 9995;
    static final int ERR_REQUEST = 1;
    private static final String[] HOSTS = {"api.carapp.example", "api.carnews.example",
            "api.car-config.example", "api.pushservice.example"};
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static Backend instance;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private String seedPath;
    private JsonObject seed;
    private final File logFile = new File(System.getProperty("backend.log", "target/backend.log"));
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();

    private static class Account {
        String password;
        String appId;
        String nickName;
        String introduction;
        List<Integer> collections = new ArrayList<>();
        Set<LocalDate> signDays = new HashSet<>();
    }

    public static synchronized void start() throws Exception {
        if (instance == null) {
            instance = new Backend();
            instance.listen();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    private Backend() throws IOException {
        for (JsonElement e : seed().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = createAccount(a.get("phone").getAsString(), a.get("password").getAsString());
            account.nickName = a.get("nickName").getAsString();
            account.introduction = a.get("introduction").getAsString();
        }
        logFile.getParentFile().mkdirs();
    }

    /**
     * The seed data, read again when the backend.seed setting names another file.
     */
    private JsonObject seed() throws IOException {
        String path = System.getProperty("backend.seed", "stubs/server/seed.json");
        if (!path.equals(seedPath)) {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            seedPath = path;
        }
        return seed;
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("backend.http.port", 80)), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("backend.https.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        log("listening on " + http.getAddress() + " and " + https.getAddress());
    }

    /**
     * A self-signed certificate for the hosts this server stands in for, made with the JDK's keytool.
     */
    private static SSLContext sslContext() throws Exception {
        File keystore = File.createTempFile("backend", ".p12");
        keystore.delete();
        keystore.deleteOnExit();
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : HOSTS) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", "backend", "-keypass", "backend")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, "backend".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "backend".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.startsWith("/download/")) {
                File apk = new File(System.getProperty("backend.apk", "target/resources.ap_"));
                send(exchange, apk.isFile() ? 200 : 404, "application/vnd.android.package-archive",
                        apk.isFile() ? Files.readAllBytes(apk.toPath()) : new byte[0]);
            } else {
                Map<String, Object> params = params(exchange);
                JsonObject answer = answer(path, params, exchange.getRequestHeaders().getFirst("token"));
                log(exchange.getRequestMethod() + " " + (exchange instanceof HttpsExchange ? "https://" : "http://")
                        + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI() + " -> errCode " + answer.get("errCode"));
                send(exchange, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log(path + " failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject answer(String path, Map<String, Object> params, String token) throws Exception {
        switch (path) {
            case "/car/car/sms/sendSms":
                return sendSms(text(params, "phone"));
            case "/car/car/account/reg":
                return register(text(params, "phone"), text(params, "password"), text(params, "verificationCode"));
            case "/car/car/account/login":
                return login(text(params, "phone"), text(params, "password"));
            case "/car/message/push/list":
                return pushList(number(params, "lastUid", 0), number(params, "limit", 10));
            case "/car/common/config/client/getConfigs/V2":
                return configs(text(params, "paramCodes"));
            case "/car/ai/distinguish/carModel":
                return carModel((byte[]) params.get("file"));
            case "/car/ai/distinguish/carDamage":
                return carDamage((byte[]) params.get("file"));
            case "/car/appVersion/selectAppVersion":
                return ok(newestVersion());
            case "/car/car/account/updateUser":
            case "/car/collect/list":
            case "/car//signIn/list":
            case "/car//signIn/add":
                Account account = token == null ? null : sessions.get(token);
                if (account == null) {
                    return error(ERR_SESSION, "登录已失效，请重新登录");
                }
                return withAccount(path, account, params);
            default:
                return error(404, "没有这个接口: " + path);
        }
    }

    private JsonObject withAccount(String path, Account account, Map<String, Object> params) throws IOException {
        switch (path) {
            case "/car/car/account/updateUser":
                return updateUser(account, text(params, "nickName"), text(params, "introduction"));
            case "/car/collect/list":
                return collectList(account, number(params, "current", 1), number(params, "size", 10));
            case "/car//signIn/list":
                return signList(account);
            default:
                return signIn(account);
        }
    }

    private JsonObject sendSms(String phone) {
        if (phone.isEmpty()) {
            return error(ERR_REQUEST, "请输入手机号");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": verification code " + code);
        return ok(null);
    }

    private JsonObject register(String phone, String password, String code) throws IOException {
        if (phone.isEmpty() || password.isEmpty()) {
            return error(ERR_REQUEST, "请输入手机号和密码");
        }
        if (!code.equals(smsCodes.get(phone))) {
            return error(ERR_REQUEST, "验证码错误");
        }
        if (accounts.containsKey(phone)) {
            return error(ERR_REQUEST, "该手机号已注册");
        }
        smsCodes.remove(phone);
        createAccount(phone, password);
        return ok(null);
    }

    private Account createAccount(String phone, String password) throws IOException {
        Account account = new Account();
        account.password = password;
        account.appId = "car" + phone;
        account.nickName = phone;
        account.introduction = "";
        for (JsonElement id : seed().getAsJsonArray("collections")) {
            account.collections.add(id.getAsInt());
        }
        accounts.put(phone, account);
        return account;
    }

    private JsonObject login(String phone, String password) {
        Account account = accounts.get(phone);
        if (account == null || !account.password.equals(password)) {
            return error(ERR_REQUEST, "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("appId", account.appId);
        data.addProperty("nickName", account.nickName);
        data.addProperty("invitation", account.introduction);
        return ok(data);
    }

    private JsonObject updateUser(Account account, String nickName, String introduction) {
        if (nickName.isEmpty() || introduction.isEmpty()) {
            return error(ERR_REQUEST, "请输入昵称和介绍");
        }
        account.nickName = nickName;
        account.introduction = introduction;
        return ok(null);
    }

    private JsonObject collectList(Account account, int current, int size) throws IOException {
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i >= 0 && i < account.collections.size() && records.size() < size; i++) {
            JsonObject article = find(seed().getAsJsonArray("articles"), account.collections.get(i)).deepCopy();
            article.addProperty("coverImages", gson.toJson(article.get("coverImages")));
            JsonObject record = new JsonObject();
            record.add("articles", article);
            records.add(record);
        }
        JsonObject data = new JsonObject();
        data.addProperty("current", current);
        data.addProperty("size", records.size());
        data.addProperty("total", account.collections.size());
        data.add("records", records);
        return ok(records.size() > 0 ? data : JsonNull.INSTANCE);
    }

    /**
     * The messages that follow the one with id lastUid (all of them when lastUid is 0), at most limit.
     */
    private JsonObject pushList(int lastUid, int limit) throws IOException {
        JsonArray page = new JsonArray();
        boolean after = lastUid == 0;
        for (JsonElement message : seed().getAsJsonArray("messages")) {
            if (after && page.size() < limit) {
                page.add(message);
            }
            after |= message.getAsJsonObject().get("id").getAsInt() == lastUid;
        }
        return ok(page.size() > 0 ? page : JsonNull.INSTANCE);
    }

    private JsonObject configs(String paramCodes) throws IOException {
        if (paramCodes.isEmpty()) {
            return error(ERR_REQUEST, "缺少paramCodes");
        }
        JsonObject data = new JsonObject();
        JsonObject configs = seed().getAsJsonObject("configs");
        for (String code : paramCodes.split(",")) {
            if (!configs.has(code.trim())) {
                return error(ERR_REQUEST, "没有这个配置: " + code.trim());
            }
            data.add(code.trim(), configs.get(code.trim()));
        }
        return ok(data);
    }

    /**
     * Ranks the seed's car models by scores drawn from the photo's digest, best first, top three.
     */
    private JsonObject carModel(byte[] photo) throws Exception {
        if (photo == null || photo.length == 0) {
            return error(ERR_REQUEST, "请上传图片");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(photo);
        List<JsonObject> results = new ArrayList<>();
        JsonArray models = seed().getAsJsonArray("carModels");
        for (int i = 0; i < models.size(); i++) {
            JsonObject model = models.get(i).getAsJsonObject();
            JsonObject baike = new JsonObject();
            baike.add("description", model.get("description"));
            baike.add("image_url", model.get("image_url"));
            JsonObject result = new JsonObject();
            result.add("name", model.get("name"));
            result.addProperty("score", Math.round((digest[i % digest.length] & 0xff) / 256.0 * 10000) / 10000.0);
            result.add("baike_info", baike);
            results.add(result);
        }
        results.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        JsonObject inner = new JsonObject();
        inner.add("result", gson.toJsonTree(results.subList(0, Math.min(3, results.size()))));
        JsonObject data = new JsonObject();
        data.add("data", inner);
        return ok(data);
    }

    /**
     * Marks each of the seed's car parts damaged or not by a bit of the photo's digest.
     */
    private JsonObject carDamage(byte[] photo) throws Exception {
        if (photo == null || photo.length == 0) {
            return error(ERR_REQUEST, "请上传图片");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(photo);
        JsonArray damage = new JsonArray();
        JsonArray parts = seed().getAsJsonArray("damageParts");
        for (int i = 0; i < parts.size(); i++) {
            if ((digest[i % digest.length] & 1) == 1) {
                JsonObject part = new JsonObject();
                part.add("part", parts.get(i));
                part.addProperty("probability", (digest[(i + 1) % digest.length] & 0xff) / 256.0);
                damage.add(part);
            }
        }
        JsonObject data = new JsonObject();
        data.add("damage", damage);
        return ok(data);
    }

    private JsonObject newestVersion() throws IOException {
        JsonObject newest = null;
        for (JsonElement e : seed().getAsJsonArray("versions")) {
            JsonObject version = e.getAsJsonObject();
            if (newest == null || compareVersions(version.get("versionName").getAsString(),
                    newest.get("versionName").getAsString()) > 0) {
                newest = version;
            }
        }
        return newest;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * This week's sign-in days, Monday first, each with its reward and whether it was signed.
     */
    private JsonObject signList(Account account) throws IOException {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        JsonArray days = new JsonArray();
        JsonArray rewards = seed().getAsJsonArray("signRewards");
        for (int i = 0; i < rewards.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("day", i + 1);
            day.add("attachValue", rewards.get(i));
            day.addProperty("isObtain", account.signDays.contains(monday.plusDays(i)));
            days.add(day);
        }
        return ok(days);
    }

    private JsonObject signIn(Account account) {
        if (!account.signDays.add(LocalDate.now())) {
            return error(ERR_REQUEST, "今天已经签到过了");
        }
        return ok(null);
    }

    private static JsonObject find(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new IllegalStateException("seed has no item " + id);
    }

    /**
     * A plain image in a colour of its own for each image path.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The query's parameters with those of the body: JSON, a form, or multipart parts (files as bytes).
     */
    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            }
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void form(String query, Map<String, Object> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, Object> params) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (next < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, next - 2);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                params.put(name.group(1), headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(Map<String, Object> params, String name) {
        Object value = params.get(name);
        return value instanceof String ? ((String) value).trim() : "";
    }

    private static int number(Map<String, Object> params, String name, int fallback) {
        String value = text(params, name);
        return value.isEmpty() ? fallback : (int) Double.parseDouble(value);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = error(0, "成功");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", code);
        answer.addProperty("errMsg", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized void log(String line) {
        System.out.println("[backend] " + line);
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, StandardCharsets.UTF_8, true))) {
            out.println(line);
        } catch (IOException e) {
            System.out.println("[backend] can't write " + logFile + ": " + e);
        }
    }
}
