/*
 * Serves both routes on a loopback port picked at creation, so url() is only meaningful once
 * start() has run; addUser files each Account under its code and its token, and handle decodes the
 * query before answer picks the reply by path.
 */
package com.gardetro.fcamera.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat's sign-in API, not the real service: an HTTP server on 127.0.0.1 where a
 * code registered with addUser gives a token and an openid (GET sns/oauth2/access_token?code=...),
 * and that token gives the user's nickname and avatar URL (GET sns/userinfo?access_token=...).
 * An unknown code or token answers {"errcode":40029,"errmsg":"invalid code"}.
 */
public final class WechatApiStub {

    private static final class Account {
        final String openId;
        final String token;
        final String nickname;
        final String avatarUrl;

        Account(String openId, String token, String nickname, String avatarUrl) {
            this.openId = openId;
            this.token = token;
            this.nickname = nickname;
            this.avatarUrl = avatarUrl;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Account> byCode = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();

    private WechatApiStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static WechatApiStub start() throws IOException {
        WechatApiStub stub = new WechatApiStub();
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Registers a user that signs in with code.
     *
     * @return the user's openid
     */
    public synchronized String addUser(String code, String nickname, String avatarUrl) {
        int n = byToken.size() + 1;
        Account account = new Account("openid-" + n, "token-" + n, nickname, avatarUrl);
        byCode.put(code, account);
        byToken.put(account.token, account);
        return account.openId;
    }

    private Map<String, Object> answer(String path, Map<String, String> query) {
        Map<String, Object> reply = new LinkedHashMap<>();
        Account account;
        // Only code and access_token are read: the real access_token endpoint also requires appid,
        // secret and grant_type, and the real sns/userinfo also takes openid, but this stub
        // ignores those parameters and finds users by code or token alone.
        if (path.equals("/sns/oauth2/access_token")
                && (account = byCode.get(String.valueOf(query.get("code")))) != null) {
            reply.put("access_token", account.token);
            reply.put("expires_in", 7200);
            reply.put("refresh_token", "refresh-" + account.token);
            reply.put("openid", account.openId);
            reply.put("scope", "snsapi_userinfo");
        } else if (path.equals("/sns/userinfo")
                && (account = byToken.get(String.valueOf(query.get("access_token")))) != null) {
            reply.put("openid", account.openId);
            reply.put("nickname", account.nickname);
            reply.put("sex", 0);
            reply.put("province", "");
            reply.put("city", "");
            reply.put("country", "");
            reply.put("headimgurl", account.avatarUrl);
            reply.put("privilege", Collections.emptyList());
        } else {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
        }
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        byte[] bytes = gson.toJson(answer(exchange.getRequestURI().getPath(), query))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
