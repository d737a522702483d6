package com.gardetro.fcamera.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the app's shop server, not the real service: an in-memory HTTP server on 127.0.0.1
 * with the products of products.json, users made at their first login, and orders. It never pays
 * by itself: only markPaid, a test's own call (as WeChat or Alipay would tell the server), pays an
 * order and extends its user's VIP end time by the product's months.
 * <p>
 * GET products, POST user/login {openId, channel, imei, androidId, oaid, version}, GET
 * user/info?id=N, POST order/create {payType, productId, userId}, POST order/result {orderId,
 * success} (status true only if that order is paid).
 */
public final class ShopServerStub {
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** An order as kept here; its id is the wxpay prepayid and the alipay out_trade_no. */
    public static final class Order {
        public final String id;
        public final String payType;
        public final int productId;
        public final int userId;
        public volatile boolean paid;

        Order(String id, String payType, int productId, int userId) {
            this.id = id;
            this.payType = payType;
            this.productId = productId;
            this.userId = userId;
        }
    }

    /** Field names as the app's User and Product read them. */
    private static final class UserRecord {
        int id;
        String openId;
        String userName;
        boolean isVip;
        String vipEndTime;
        String createTime;
    }

    private static final class ProductRecord {
        int id;
        String productName;
        float originalPrice;
        float discountPrice;
        int quantity;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ProductRecord[] products;
    private final Map<String, UserRecord> usersByOpenId = new HashMap<>();
    private final Map<Integer, UserRecord> users = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private Order lastOrder;
    private Map<String, String> lastLogin;
    private int nextId = 1000;

    private ShopServerStub() throws IOException {
        try (Reader in = new InputStreamReader(ShopServerStub.class.getResourceAsStream(
                "/products.json"), StandardCharsets.UTF_8)) {
            products = gson.fromJson(in, ProductRecord[].class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static ShopServerStub start() throws IOException {
        ShopServerStub stub = new ShopServerStub();
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Order lastOrder() {
        return lastOrder;
    }

    /** The fields of the last login request, or null before any login. */
    public synchronized Map<String, String> lastLogin() {
        return lastLogin;
    }

    /**
     * Marks the order paid, as WeChat or Alipay would tell the server, and extends its user's VIP
     * end time by the product's months from the later of now and the current end.
     */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (order.paid) {
            return;
        }
        order.paid = true;
        UserRecord user = users.get(order.userId);
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC).withNano(0);
        LocalDateTime end = user.vipEndTime == null ? now
                : LocalDateTime.parse(user.vipEndTime, TIME);
        user.vipEndTime = (end.isAfter(now) ? end : now)
                .plusMonths(product(order.productId).quantity).format(TIME);
    }

    private synchronized Object answer(String path, String query, String body) {
        switch (path) {
            case "/products":
                return reply(true, "products", products);
            case "/user/login": {
                lastLogin = gson.fromJson(body, new TypeToken<Map<String, String>>() { }.getType());
                String openId = lastLogin.get("openId");
                if (openId == null || openId.isEmpty()) {
                    return reply(false, "msg", "openId required");
                }
                UserRecord user = usersByOpenId.get(openId);
                if (user == null) {
                    user = new UserRecord();
                    user.id = ++nextId;
                    user.openId = openId;
                    user.userName = "user" + user.id;
                    user.createTime = LocalDateTime.now(ZoneOffset.UTC).format(TIME);
                    usersByOpenId.put(openId, user);
                    users.put(user.id, user);
                }
                return reply(true, "user", withVip(user));
            }
            case "/user/info": {
                UserRecord user = query != null && query.startsWith("id=")
                        ? users.get(Integer.parseInt(query.substring(3))) : null;
                return user == null ? reply(false, "msg", "no such user")
                        : reply(true, "data", withVip(user));
            }
            case "/order/create": {
                JsonObject request = gson.fromJson(body, JsonObject.class);
                String payType = request.get("payType").getAsString();
                int productId = request.get("productId").getAsInt();
                int userId = request.get("userId").getAsInt();
                ProductRecord product = product(productId);
                if (product == null || !users.containsKey(userId)
                        || !(payType.equals("wxpay") || payType.equals("alipay"))) {
                    return reply(false, "msg", "bad order");
                }
                Order order = new Order("FC" + ++nextId, payType, productId, userId);
                orders.put(order.id, order);
                lastOrder = order;
                float price = product.discountPrice > 0
                        ? product.discountPrice : product.originalPrice;
                if (payType.equals("alipay")) {
                    return reply(true, "data", "out_trade_no=" + order.id + "&total_amount="
                            + String.format(Locale.US, "%.2f", price));
                }
                Map<String, String> prepay = new LinkedHashMap<>();
                prepay.put("appid", "YOUR_WECHAT_APP_ID");
                prepay.put("noncestr", "stub" + order.id);
                prepay.put("package", "Sign=WXPay");
                prepay.put("partnerid", "stub-partner");
                prepay.put("prepayid", order.id);
                prepay.put("sign", "stub-sign");
                prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return reply(true, "data", gson.toJson(prepay));
            }
            case "/order/result": {
                JsonObject request = gson.fromJson(body, JsonObject.class);
                Order order = request.has("orderId") && !request.get("orderId").isJsonNull()
                        ? orders.get(request.get("orderId").getAsString()) : null;
                return reply(order != null && order.paid, "msg",
                        order == null ? "no such order" : order.paid ? "paid" : "not paid");
            }
            default:
                return null;
        }
    }

    private ProductRecord product(int id) {
        for (ProductRecord product : products) {
            if (product.id == id) {
                return product;
            }
        }
        return null;
    }

    private static UserRecord withVip(UserRecord user) {
        user.isVip = user.vipEndTime != null
                && LocalDateTime.parse(user.vipEndTime, TIME)
                .isAfter(LocalDateTime.now(ZoneOffset.UTC));
        return user;
    }

    private static Map<String, Object> reply(boolean status, String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put(key, value);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object reply;
        try {
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            reply = answer(exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getQuery(), body);
            if (reply == null) {
                code = 404;
                reply = reply(false, "msg", "not found");
            }
        } catch (RuntimeException e) {
            code = 500;
            reply = reply(false, "msg", e.toString());
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
