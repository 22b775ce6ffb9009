/*
 * Stub server (stubs/server, not part of the app): its in-memory state. Plain public fields so that
 * tests can inspect what the server holds: StubServer.state().users, .tokens, .orders, ...
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class State {

    public static class User {
        public int id;
        public String mobile = "", password = "", nickname = "", realname = "", avatar = "", birthday = "";
        public int gender;
        /** Third-party sign-in: source + openid, else null. */
        public String openid, source;
        public String location = "";
        /** goodsId -> line, in the order added. */
        public final Map<Integer, CartLine> cart = new LinkedHashMap<>();
        public final Set<Integer> favorites = new LinkedHashSet<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final Set<String> exchangedCodes = new HashSet<>();
        public final Trip trip = new Trip();
    }

    public static class CartLine {
        public int quantity;
        public int checked = 1;

        public CartLine(int quantity, int checked) {
            this.quantity = quantity;
            this.checked = checked;
        }
    }

    /** The user's itinerary: flights, contact and hotel. */
    public static class Trip {
        public String contact = "", goFlightno = "", goDate = "", backFlightno = "", backDate = "";
        public String hotelName = "", hotelPhone = "", hotelAddress = "";
    }

    public static class Coupon {
        public int id, couponId, type, category;
        public String typeDesc, startTime, endTime;
        public double amount, full;
        /** Order number it paid for, or null while unused. */
        public String usedBy;
    }

    public static class Line {
        public int goodsId, quantity;
        public String name, img;
        public double price, weight;
    }

    public static class Order {
        public int id, userId, category, status, days, num;
        public String orderNum, created, operateTime = "";
        public final List<Line> lines = new ArrayList<>();
        /** goods total, activity discount, express, delivery, coupon discount, amount to pay. */
        public double oldTotal, js, express, delivery, coupon, totalPrice;
        /** contact, mobile, flights, hotel, shop, comments... as sent. */
        public final Map<String, String> info = new LinkedHashMap<>();
        public final List<Integer> couponIds = new ArrayList<>();
        public Integer reason;
        public boolean deleted;
    }

    public static class Message {
        public int id, userId, category, msgType, detailId, readFlag;
        public String title, content, url = "", date;
    }

    public static class Comment {
        public int category, objectId, userId, star;
        public String nickName, content, date, orderNum;
    }

    public final JsonObject cat;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** mobile|type -> code last sent. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** mobile -> last code sent, any type. */
    public final Map<String, String> lastSms = new HashMap<>();
    /** mobile|type pairs whose code was checked. */
    public final Set<String> verified = new HashSet<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> scanLogs = new ArrayList<>();
    public final List<Map<String, String>> shareLogs = new ArrayList<>();
    private int seq = 1000;
    private final Random random = new Random();

    State(JsonObject cat) {
        this.cat = cat;
        for (JsonObject c : list("comments")) {
            Comment m = new Comment();
            m.category = i(c, "category");
            m.objectId = i(c, "objectId");
            m.star = i(c, "star");
            m.nickName = s(c, "nickName");
            m.content = s(c, "content");
            m.date = s(c, "date");
            comments.add(m);
        }
    }

    // ---------------------------------------------------------------- for tests

    public String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** A registered user (made as user/register makes one, where the mobile is new); returns a token it is logged in with. */
    public synchronized String signUp(String mobile, String password) {
        User u = userByMobile(mobile);
        if (u == null) {
            u = UserApi.newUser(this);
            u.mobile = mobile;
            u.password = password;
            u.nickname = "user" + mobile.substring(mobile.length() - 4);
        }
        return UserApi.login(this, u);
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public Order order(String orderNum) {
        for (Order o : orders) {
            if (o.orderNum.equals(orderNum)) {
                return o;
            }
        }
        return null;
    }

    /** What the payment services' notice does on the real server: the unpaid order becomes paid. */
    public synchronized boolean pay(String orderNum) {
        Order o = order(orderNum);
        if (o == null || o.status != 1) {
            return false;
        }
        o.status = 2;
        o.operateTime = now();
        message(o.userId, 2, 3002, o.id, "Order paid", "Order " + o.orderNum + " is paid.");
        return true;
    }

    // ---------------------------------------------------------------- helpers

    int nextId() {
        return ++seq;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String smsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    void message(int userId, int category, int msgType, int detailId, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.userId = userId;
        m.category = category;
        m.msgType = msgType;
        m.detailId = detailId;
        m.title = title;
        m.content = content;
        m.date = now();
        messages.add(m);
    }

    /** A coupon of the catalogue's template, given to the user. */
    Coupon giveCoupon(User u, JsonObject t) {
        Coupon c = new Coupon();
        c.id = nextId();
        c.couponId = i(t, "id");
        c.type = i(t, "type");
        c.category = i(t, "category");
        c.typeDesc = s(t, "typeDesc");
        c.amount = d(t, "amount");
        c.full = d(t, "full");
        c.startTime = today();
        c.endTime = LocalDate.now().plusDays(i(t, "days")).toString();
        u.coupons.add(c);
        return c;
    }

    // ---------------------------------------------------------------- catalogue

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = cat.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) {
                out.add(i.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject byId(String key, int id) {
        for (JsonObject o : list(key)) {
            if (i(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    JsonObject goods(int id) {
        return byId("goods", id);
    }

    /** The first goods of an internal category (4 WiFi, 7 luggage keeper, 8 airport bus). */
    JsonObject product(int category) {
        for (JsonObject g : list("goods")) {
            if (i(g, "category") == category) {
                return g;
            }
        }
        return null;
    }

    JsonObject flight(String no) {
        for (JsonObject f : list("flights")) {
            if (s(f, "flightNo").equalsIgnoreCase(no.trim())) {
                return f;
            }
        }
        return null;
    }

    String img(String file) {
        return file == null || file.isEmpty() || file.startsWith("http") ? (file == null ? "" : file) : s(cat, "img") + file;
    }

    List<String> imgs(JsonObject g) {
        List<String> out = new ArrayList<>();
        out.add(img("goods_" + i(g, "id") + ".png"));
        out.add(img("goods_" + i(g, "id") + "_2.png"));
        return out;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : (JsonArray) e) {
                out.add(i.getAsInt());
            }
        }
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
