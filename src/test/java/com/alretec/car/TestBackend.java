package com.alretec.car;

import com.alretec.car.model.UserInfo;
import com.alretec.car.util.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

/**
 * What the tests ask of the backend stand-in besides the app's own requests.
 */
final class TestBackend {
    static final String DEMO_PHONE = "13800000000";
    static final String DEMO_PASSWORD = "demo1234";
    private static final Random RANDOM = new Random();

    private TestBackend() {
    }

    static String newPhone() {
        // "139" plus eight zero-padded digits, e.g. 4217 gives "13900004217". Two calls can
        // collide, with a chance of 1 in 100,000,000.
        return "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
    }

    /**
     * namesAndValues must come in name, value pairs. An odd count throws
     * ArrayIndexOutOfBoundsException at the last name.
     */
    private static String post(String path, String... namesAndValues) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.carapp.example/car/car/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            body.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so a rejected helper call
        // fails the test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Logs in over HTTP and saves the user as LoginActivity does.
     */
    static UserInfo login(String phone, String password) throws IOException {
        UserInfo info = new Gson().fromJson(post("account/login", "phone", phone, "password", password), UserInfo.class);
        SpUtils.setUserInfo(info);
        return info;
    }

    /**
     * Registers a new account over HTTP, with the demo password, and returns its phone.
     */
    static String newAccount() throws IOException {
        String phone = newPhone();
        post("sms/sendSms", "phone", phone, "smsType", "1");
        // The code is read after sendSms has returned, so the backend has logged it by then.
        post("account/reg", "phone", phone, "password", DEMO_PASSWORD, "verificationCode", smsCode(phone));
        return phone;
    }

    static UserInfo loginNewAccount() throws IOException {
        return login(newAccount(), DEMO_PASSWORD);
    }

    /**
     * The verification code that the backend last "sent" to the phone, read from its log.
     */
    static String smsCode(String phone) throws IOException {
        String code = null;
        for (String line : log()) {
            if (line.startsWith("SMS to " + phone + ": verification code ")) {
                // The code is the text after the last space. Later lines overwrite earlier ones,
                // so a resend yields the newest code.
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        // Null when no code was logged for this phone.
        return code;
    }

    static List<String> log() throws IOException {
        // The path is relative to the working directory, so tests must run from the project root.
        return Files.readAllLines(new File("target/backend.log").toPath(), StandardCharsets.UTF_8);
    }

    /**
     * The log's line for the latest request whose url holds the text: method, url and errCode.
     */
    static String lastRequest(String text) throws IOException {
        List<String> lines = log();
        // Scans from the end so the newest matching line wins. Returns null when no line matches.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(text)) {
                return lines.get(i);
            }
        }
        return null;
    }

    /**
     * Points the backend at a changed copy of its seed data until resetSeed().
     */
    static void useSeed(Consumer<JsonObject> change) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        // The edit goes to a temporary copy, so stubs/server/seed.json itself never changes. The
        // copy is deleted when the JVM exits.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property is JVM-wide and outlives the test unless resetSeed() clears it.
        // WelcomeActivityTest does this in @After.
        System.setProperty("backend.seed", file.getPath());
    }

    static void resetSeed() {
        System.clearProperty("backend.seed");
    }
}
