/*
 * Stand-in for the remote-assistance sign server, which cannot be had here. It answers the one
 * call that ApiService makes, on 127.0.0.1. See stubs/ in the README.
 */
package signserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET im/userSig?userId=… answers code 100 with a sig for that user, "userId:expireAt:HMAC"
 * signed with a key made at start, or code 202 when the user id is missing or empty.
 */
public class SignServer {
    private static final int SUCCESS = 100;
    private static final int PARAM_ERROR = 202;

    private final HttpServer server;
    private final byte[] key = new byte[32];
    private final long expireSeconds;

    /**
     * @param port          0 for a free port
     * @param expireSeconds how long a sig stays valid; 0 or less makes sigs that are already expired
     */
    public SignServer(int port, long expireSeconds) throws IOException {
        this.expireSeconds = expireSeconds;
        new SecureRandom().nextBytes(key);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/im/userSig", this::handleUserSig);
    }

    public static void main(String[] args) throws IOException {
        SignServer server = new SignServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, 86400);
        server.start();
        System.out.println("Sign server on " + server.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handleUserSig(HttpExchange exchange) throws IOException {
        String userId = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals("userId") && keyValue.length == 2) {
                userId = URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
            }
        }

        Map<String, Object> response = new LinkedHashMap<>();
        if (userId == null || userId.isEmpty()) {
            response.put("code", PARAM_ERROR);
            response.put("msg", "userId is required");
        } else {
            long expireAt = System.currentTimeMillis() / 1000 + expireSeconds;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userSig", userId + ":" + expireAt + ":" + sign(userId + ":" + expireAt));
            response.put("code", SUCCESS);
            response.put("msg", "success");
            response.put("data", data);
        }

        byte[] body = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
