/*
 * Stand-in for Xiaomi's login-validate service (https://mis.migc.xiaomi.com/api/biz/service/
 * loginvalidate) that RealNameVerifyUtils calls; the app reaches it through the PlatformConfig
 * setting xiaomi_login_validate_url. It listens on 127.0.0.1:
 *   POST /api/biz/service/loginvalidate, form appId, session, uid, signature
 * The signature must be the lowercase hex HMAC-SHA1, keyed by the app's secret, of
 * "appId=..&session=..&uid=.." (raw values). It answers JSON {"errcode":200,"errMsg":"success",
 * "adult":..,"age":..} from what it holds for the uid: adult 407 (adult) or 408 (minor) with the
 * age. A uid it holds nothing for is a real-named account born on DEFAULT_BIRTHDAY. errcode 400 (missing field), 403 (bad signature) or 404 (unknown app)
 * otherwise.
 * Test hooks: setAnswer(uid, adult, age) (a null leaves that field out), clearAnswers().
 */
package com.braletor.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LoginValidateServer {
    /**
     * The apps registered with this service: app id → app secret.
     */
    private static final Map<String, String> APP_SECRETS = Map.of("2882303761500000000", "local-app-secret");
    /**
     * The birthday of the accounts it holds nothing for.
     */
    private static final LocalDate DEFAULT_BIRTHDAY = LocalDate.of(1995, 6, 1);
    private static final int ADULT = 407;
    private static final int MINOR = 408;
    /**
     * uid → {adult, age}.
     */
    private static final Map<String, Integer[]> ANSWERS = new ConcurrentHashMap<>();

    private final HttpServer server;

    private LoginValidateServer(HttpServer server) {
        this.server = server;
    }

    public static LoginValidateServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/api/biz/service/loginvalidate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                loginValidate(exchange);
            }
        });
        httpServer.start();
        System.out.println("LoginValidateServer listening on 127.0.0.1:" + httpServer.getAddress().getPort());
        return new LoginValidateServer(httpServer);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Test hook: what the service answers for uid; a null adult or age leaves that field out.
     */
    public static void setAnswer(String uid, Integer adult, Integer age) {
        ANSWERS.put(uid, new Integer[]{adult, age});
    }

    /**
     * Test hook: forget every answer set.
     */
    public static void clearAnswers() {
        ANSWERS.clear();
    }

    private static void loginValidate(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : readBody(exchange).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        String appId = form.get("appId");
        String session = form.get("session");
        String uid = form.get("uid");
        String signature = form.get("signature");
        JsonObject result = new JsonObject();
        if (appId == null || session == null || uid == null || signature == null) {
            result.addProperty("errcode", 400);
            result.addProperty("errMsg", "missing field");
        } else if (!APP_SECRETS.containsKey(appId)) {
            result.addProperty("errcode", 404);
            result.addProperty("errMsg", "unknown app");
        } else if (!hmacSHA1Hex(APP_SECRETS.get(appId), "appId=" + appId + "&session=" + session + "&uid=" + uid).equals(signature)) {
            result.addProperty("errcode", 403);
            result.addProperty("errMsg", "signature error");
        } else {
            result.addProperty("errcode", 200);
            result.addProperty("errMsg", "success");
            Integer[] answer = ANSWERS.get(uid);
            if (answer == null) {
                int age = Period.between(DEFAULT_BIRTHDAY, LocalDate.now()).getYears();
                answer = new Integer[]{age >= 18 ? ADULT : MINOR, age};
            }
            if (answer[0] != null) {
                result.addProperty("adult", answer[0]);
            }
            if (answer[1] != null) {
                result.addProperty("age", answer[1]);
            }
        }
        answer(exchange, uid, result.toString());
    }

    private static String hmacSHA1Hex(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String uid, String json) throws IOException {
        System.out.println("LoginValidateServer uid " + uid + " -> " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
