/*
 * Stand-in for the ad config server (https://api.adserver.example) that HttpHandler calls; the
 * app reaches it through the AdSdkConfig setting ad_server_host. It listens on 127.0.0.1 and
 * answers from its data (AdConfigData) by app id and platform id:
 *   POST /v1/commonServer/adSwitch/{app}/{platform}              the positions' ad ids
 *   GET  /v2/commonServer/getAdConfig/{app}/{platform}            the ad configs per server id
 *   POST /v2/commonServer/app-config/get-ad-config/{app}/{platform}
 *        priority and interval configs; the body's signature must be the Base64 HMAC-SHA1 of
 *        app_id + event_time_client keyed by the app's app_key, else 403
 *   POST /v1/commonServer/getConfigData (form appId, platformId)  the platform config
 * An unknown app answers 404.
 */
package com.braletor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AdConfigServer {
    private final HttpServer server;
    private final JsonArray apps;

    private AdConfigServer(HttpServer server) {
        this.server = server;
        apps = JsonParser.parseString(AdConfigData.JSON).getAsJsonObject().getAsJsonArray("apps");
    }

    public static AdConfigServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final AdConfigServer adConfigServer = new AdConfigServer(httpServer);
        httpServer.createContext("/v1/commonServer/adSwitch/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                adConfigServer.adSwitch(exchange);
            }
        });
        httpServer.createContext("/v2/commonServer/getAdConfig/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                adConfigServer.getAdConfig(exchange);
            }
        });
        httpServer.createContext("/v2/commonServer/app-config/get-ad-config/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                adConfigServer.getPriorityConfig(exchange);
            }
        });
        httpServer.createContext("/v1/commonServer/getConfigData", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                adConfigServer.getConfigData(exchange);
            }
        });
        httpServer.start();
        System.out.println("AdConfigServer listening on 127.0.0.1:" + httpServer.getAddress().getPort());
        return adConfigServer;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * {"code":0,"message":"success","data":{position id:{"ad_type":..,"sub_type":..,"channel_ad":..}}}
     */
    private void adSwitch(HttpExchange exchange) throws IOException {
        JsonObject app = appOfPath(exchange);
        if (app == null) {
            answerUnknownApp(exchange);
            return;
        }
        answer(exchange, 200, success(app.get("positions")));
    }

    /**
     * {"code":0,"message":"success","data":[{"server_id":..,"ad_position":"{position id:{..}}",
     * "start_time":..,"end_time":..}]}, ad_position being a JSON object written as a string.
     */
    private void getAdConfig(HttpExchange exchange) throws IOException {
        JsonObject app = appOfPath(exchange);
        if (app == null) {
            answerUnknownApp(exchange);
            return;
        }
        JsonObject positions = app.getAsJsonObject("positions");
        JsonArray data = new JsonArray();
        for (JsonElement element : app.getAsJsonArray("ad_configs")) {
            JsonObject adConfig = element.getAsJsonObject();
            JsonObject adPosition = new JsonObject();
            for (JsonElement positionId : adConfig.getAsJsonArray("positions")) {
                adPosition.add(positionId.getAsString(), positions.get(positionId.getAsString()));
            }
            JsonObject entry = new JsonObject();
            entry.add("server_id", adConfig.get("server_id"));
            entry.addProperty("ad_position", adPosition.toString());
            entry.add("start_time", adConfig.get("start_time"));
            entry.add("end_time", adConfig.get("end_time"));
            data.add(entry);
        }
        answer(exchange, 200, success(data));
    }

    /**
     * Body {"app_id":..,"event_time_client":..,"signature":..,"app_version":..}; answers
     * {"code":0,"message":"success","data":{"priority_configs":[..],"interval_configs":[..]}}.
     */
    private void getPriorityConfig(HttpExchange exchange) throws IOException {
        JsonObject app = appOfPath(exchange);
        if (app == null) {
            answerUnknownApp(exchange);
            return;
        }
        JsonObject body = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
        String message = body.get("app_id").getAsString() + body.get("event_time_client").getAsString();
        String expected = hmacSHA1(app.get("app_key").getAsString(), message);
        if (!expected.equals(body.get("signature").getAsString().trim())) {
            answer(exchange, 403, error(403, "signature error"));
            return;
        }
        JsonObject data = new JsonObject();
        data.add("priority_configs", app.get("priority_configs"));
        data.add("interval_configs", app.get("interval_configs"));
        answer(exchange, 200, success(data));
    }

    /**
     * Form body appId=..&platformId=..; answers the platform config keys at the top level.
     */
    private void getConfigData(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : readBody(exchange).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        JsonObject app = findApp(form.get("appId"), form.get("platformId"));
        if (app == null) {
            answerUnknownApp(exchange);
            return;
        }
        answer(exchange, 200, app.get("platform_config").toString());
    }

    /**
     * The app named by the last two path segments, /{app id}/{platform id}.
     */
    private JsonObject appOfPath(HttpExchange exchange) {
        String[] segments = exchange.getRequestURI().getPath().split("/");
        if (segments.length < 2) {
            return null;
        }
        return findApp(segments[segments.length - 2], segments[segments.length - 1]);
    }

    private JsonObject findApp(String appId, String platformId) {
        for (JsonElement element : apps) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("app_id").getAsString().equals(appId)
                    && app.get("platform_id").getAsString().equals(platformId)) {
                return app;
            }
        }
        return null;
    }

    private static String hmacSHA1(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String success(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("message", "success");
        result.add("data", data);
        return result.toString();
    }

    private static String error(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        return result.toString();
    }

    private static void answerUnknownApp(HttpExchange exchange) throws IOException {
        answer(exchange, 404, error(404, "unknown app"));
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        System.out.println("AdConfigServer " + exchange.getRequestMethod() + " "
                + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

