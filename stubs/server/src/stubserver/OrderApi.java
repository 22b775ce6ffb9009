/*
 * Stub server (stubs/server, not part of the app): orders of every kind (goods 1, tour 2, WiFi 3,
 * luggage keeper 4, airport bus 5, welfare 6), their lists, details, operations, comments and the
 * payment parameters. Status: 1 unpaid, 2 paid, 3 received, 4 cancelled, 5 refunding, 6 refunded,
 * 9 commented. Payment itself arrives from the payment services: tests call State.pay(orderNum).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Req.o;
import static stubserver.State.d;
import static stubserver.State.i;
import static stubserver.State.s;
import static stubserver.StubServer.route;

class OrderApi {

    static void register() {
        route("order/price_v1.5", r -> {
            r.user();
            CartApi.Priced p = CartApi.price(r.st, CartApi.lines(r, false));
            double express = CartApi.express(r.st, p.total());
            return o("activityCount", p.activityCount, "oldTotal", p.oldTotal, "total", State.round(p.total() + express),
                    "totalNum", p.totalNum, "js", State.round(p.js), "weight", p.weight, "expressPrice", express, "goodsList", p.all);
        });
        route("order/addGoodsOrder", r -> {
            State.User u = r.user();
            contact(r);
            JsonObject airport = airport(r, "returnAirportId");
            r.need("returnFlightno", "return flight");
            CartApi.Priced p = CartApi.price(r.st, CartApi.lines(r, false));
            if (!p.errors.isEmpty()) {
                throw Req.fail(String.join("; ", p.errors));
            }
            if (p.totalNum == 0) {
                throw Req.fail("no goods to order");
            }
            State.Order o = order(r, u, 1);
            for (Map.Entry<Integer, State.CartLine> e : CartApi.lines(r, false).entrySet()) {
                line(r.st, o, r.st.goods(e.getKey()), e.getValue().quantity, d(r.st.goods(e.getKey()), "promotePrice"));
            }
            o.oldTotal = p.oldTotal;
            o.js = p.js;
            o.express = CartApi.express(r.st, p.total());
            info(r, o, "contact", "mobile", "returnTime", "returnAirportId", "returnFlightno", "comments", "in");
            o.info.put("returnAirport", s(airport, "name"));
            JsonObject placed = place(r, u, o, p.total() + o.express);
            for (State.Line l : o.lines) {
                u.cart.remove(l.goodsId);
            }
            return placed;
        });
        route("order/addLimitOrder", r -> {
            State.User u = r.user();
            contact(r);
            JsonObject g = r.st.goods(r.num("goodsId", 0));
            if (g == null || i(g, "category") != 6 || i(g, "status") != 1) {
                throw Req.fail("this offer is over");
            }
            int qty = Math.max(1, r.num("quantity", 1)), had = 0;
            for (State.Order x : r.st.orders) {
                if (x.userId == u.id && x.status != 4 && x.lines.get(0).goodsId == i(g, "id")) {
                    had += x.lines.get(0).quantity;
                }
            }
            if (i(g, "limitNum") > 0 && had + qty > i(g, "limitNum")) {
                throw Req.fail("limited to " + i(g, "limitNum") + " per person");
            }
            State.Order o = order(r, u, 6);
            line(r.st, o, g, qty, d(g, "promotePrice"));
            o.delivery = delivery(r, 6);
            info(r, o, "contact", "mobile", "goDate", "goFlightno", "comments", "deliveryId");
            return place(r, u, o, o.oldTotal + o.delivery);
        });
        route("orderTour/add", r -> {
            State.User u = r.user();
            contact(r);
            JsonObject g = r.st.goods(r.num("tourProductId", 0));
            if (g == null || i(g, "category") != 2 || i(g, "status") != 1) {
                throw Req.fail("no such tour");
            }
            LocalDate day = date(r, "tourDate");
            if (day.isBefore(LocalDate.now())) {
                throw Req.fail("the tour date has passed");
            }
            int num = Math.max(1, r.num("num", 1));
            if (i(g, "limitNum") > 0 && num > i(g, "limitNum")) {
                throw Req.fail("at most " + i(g, "limitNum") + " people per order");
            }
            State.Order o = order(r, u, 2);
            line(r.st, o, g, num, d(g, "promotePrice"));
            o.num = num;
            info(r, o, "contact", "mobile", "tourDate", "comments");
            return place(r, u, o, o.oldTotal);
        });
        route("orderBus/add", r -> {
            State.User u = r.user();
            contact(r);
            JsonObject g = r.st.product(8);
            if (date(r, "tourDate").isBefore(LocalDate.now())) {
                throw Req.fail("the date has passed");
            }
            State.Order o = order(r, u, 5);
            o.num = Math.max(1, r.num("num", 1));
            line(r.st, o, g, o.num, d(g, "promotePrice"));
            info(r, o, "contact", "mobile", "tourDate", "comments");
            return place(r, u, o, o.oldTotal);
        });
        route("orderWifi/add", r -> {
            State.User u = r.user();
            contact(r);
            JsonObject arrive = airport(r, "arriveAirportId"), back = airport(r, "returnAirportId");
            LocalDate from = LocalDate.parse(dateOf(r, "arriveTime")), to = LocalDate.parse(dateOf(r, "returnTime"));
            if (to.isBefore(from)) {
                throw Req.fail("the return date is before the arrival date");
            }
            JsonObject g = r.st.product(4);
            State.Order o = order(r, u, 3);
            o.days = (int) ChronoUnit.DAYS.between(from, to) + 1;
            o.num = Math.max(1, r.num("quantity", 1));
            line(r.st, o, g, o.num, d(g, "promotePrice") * o.days);
            o.delivery = delivery(r, 2);
            info(r, o, "contact", "mobile", "arriveTime", "arriveAirportId", "arriveFlightno", "returnTime", "returnAirportId",
                    "returnFlightno", "hotelName", "hotelPhone", "hotelAddress", "deliveryId", "comments");
            o.info.put("arriveAirport", s(arrive, "name"));
            o.info.put("returnAirport", s(back, "name"));
            State.Trip t = u.trip;
            if (t.goDate.isEmpty()) {
                t.goDate = from.toString();
                t.goFlightno = r.str("arriveFlightno");
                t.backDate = to.toString();
                t.backFlightno = r.str("returnFlightno");
            }
            t.contact = t.contact.isEmpty() ? r.str("contact") : t.contact;
            if (t.hotelName.isEmpty()) {
                t.hotelName = r.str("hotelName");
                t.hotelPhone = r.str("hotelPhone");
                t.hotelAddress = r.str("hotelAddress");
            }
            return place(r, u, o, o.oldTotal + o.delivery);
        });
        route("orderAirportsave/add", r -> {
            State.User u = r.user();
            contact(r);
            JsonObject back = airport(r, "returnAirportId");
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(dateOf(r, "returnTime")));
            if (days < 0) {
                throw Req.fail("the return date has passed");
            }
            r.need("shopName", "shop name");
            JsonObject g = r.st.product(7);
            State.Order o = order(r, u, 4);
            o.num = Math.max(1, r.num("quantity", 1));
            o.days = (int) days;
            // kept from today until the flight home: the day price times the days
            line(r.st, o, g, o.num, d(g, "promotePrice") * o.days);
            o.delivery = delivery(r, 5);
            info(r, o, "contact", "mobile", "returnTime", "returnAirportId", "returnFlightno", "shopName", "shopPhone", "comments", "deliveryId");
            o.info.put("returnAirport", s(back, "name"));
            return place(r, u, o, o.oldTotal + o.delivery);
        });

        route("order/listByStatus", r -> {
            State.User u = r.user();
            int st = r.num("status", 0);
            return r.page(goodsOrders(r.st, u, x -> st == 0 || x.status == st || (st == 2 && x.status == 8) || (st == 5 && x.status == 6)), 10);
        });
        route("order/listByCategory", r -> {
            State.User u = r.user();
            int c = r.num("category", 0);
            return r.page(goodsOrders(r.st, u, x -> c == 0 || x.category == c), 10);
        });
        route("order/list_v1.5", r -> {
            State.User u = r.user();
            int c = r.num("category", 0);
            return r.page(goodsOrders(r.st, u, x -> c == 0 || x.category == c || (c == 1 && x.category == 6)), 15);
        });
        route("orderTour/list", r -> travelOrders(r, 2));
        route("orderBus/list", r -> travelOrders(r, 5));
        route("orderWifi/list", r -> serviceOrders(r, 3));
        route("orderAirportsave/list", r -> serviceOrders(r, 4));
        route("order/detail", r -> {
            State.Order o = mine(r, 1, 6);
            JsonObject j = goodsOrder(r.st, o);
            for (Map.Entry<String, String> e : o.info.entrySet()) {
                j.addProperty(e.getKey(), e.getValue());
            }
            j.addProperty("oldTotal", o.oldTotal);
            j.addProperty("js", o.js);
            j.addProperty("expressPrice", o.express);
            j.addProperty("couponPrice", o.coupon);
            j.addProperty("payPrice", o.totalPrice);
            j.addProperty("createTime", o.created);
            j.addProperty("entrydate", o.created);
            j.addProperty("operateTime", o.operateTime);
            if (o.info.containsKey("returnTime")) {
                String[] rt = o.info.get("returnTime").split(" ");
                j.addProperty("returnDate", rt[0]);
                j.addProperty("returnTime", rt.length > 1 ? rt[1] : "");
            }
            return j;
        });
        route("orderTour/detail", r -> travelDetail(r, 2));
        route("orderBus/detail", r -> travelDetail(r, 5));
        route("orderWifi/detail", r -> {
            State.Order o = mine(r, 3);
            State.Line l = o.lines.get(0);
            JsonObject a = r.st.byId("airports", num(o, "arriveAirportId")), b = r.st.byId("airports", num(o, "returnAirportId"));
            String[] at = o.info.get("arriveTime").split(" "), rt = o.info.get("returnTime").split(" ");
            return o("orderId", o.id, "orderNum", o.orderNum, "status", o.status, "name", l.name, "img", l.img,
                    "price", l.price, "num", o.num, "days", o.days, "totalPrice", o.totalPrice, "payPrice", o.totalPrice,
                    "contact", o.info.get("contact"), "mobile", o.info.get("mobile"), "entrydate", o.created, "operateTime", o.operateTime,
                    "pickupAddress", s(a, "address"), "pickupPhone", s(a, "phone"), "pickupTime", s(a, "time"),
                    "givebackAddress", s(b, "address"), "givebackPhone", s(b, "phone"), "givebackTime", s(b, "time"),
                    "arriveAirportMap", r.st.img(s(a, "map")), "returnAirportMap", r.st.img(s(b, "map")),
                    "arriveDate", at[0], "arriveTime", at.length > 1 ? at[1] : "", "arriveFlightno", o.info.get("arriveFlightno"),
                    "arriveAirport", s(a, "name"), "returnDate", rt[0], "returnTime", rt.length > 1 ? rt[1] : "",
                    "returnFlightno", o.info.get("returnFlightno"), "returnAirport", s(b, "name"));
        });
        route("orderAirportsave/detail", r -> {
            State.Order o = mine(r, 4);
            State.Line l = o.lines.get(0);
            JsonObject b = r.st.byId("airports", num(o, "returnAirportId"));
            String[] rt = o.info.get("returnTime").split(" ");
            return o("orderId", o.id, "orderNum", o.orderNum, "status", o.status, "name", l.name, "img", l.img,
                    "price", l.price, "payPrice", o.totalPrice, "num", o.num, "days", o.days, "pickupTime", s(b, "time"),
                    "phone", s(b, "phone"), "pickupAddress", s(b, "address"), "returnDate", rt[0], "returnTime", rt.length > 1 ? rt[1] : "",
                    "returnAirport", s(b, "name"), "returnFlightno", o.info.get("returnFlightno"), "contact", o.info.get("contact"),
                    "mobile", o.info.get("mobile"), "shopName", o.info.get("shopName"), "shopPhone", o.info.get("shopPhone"),
                    "operateTime", o.operateTime, "entrydate", o.created, "airportMap", r.st.img(s(b, "map")));
        });

        route("order/validate", r -> validate(r, 1, 6));
        route("orderTour/validate", r -> validate(r, 2));
        route("orderWifi/validate", r -> validate(r, 3));
        route("orderAirportsave/validate", r -> validate(r, 4));
        route("orderBus/validate", r -> validate(r, 5));
        route("order/cancel", r -> act(r, mine(r), "cancel"));
        route("order/delete", r -> act(r, mine(r), "delete"));
        route("order/refund", r -> act(r, mine(r), "refund"));
        route("order/confirm", r -> {
            State.Order o = mine(r);
            if (o.status != 2 && o.status != 8) {
                throw Req.fail("this order can not be confirmed");
            }
            o.status = 3;
            o.operateTime = State.now();
            return null;
        });
        route("orderWifi/operate", r -> act(r, mine(r, 3), r.str("action")));
        route("orderAirportsave/operate", r -> act(r, mine(r, 4), r.str("action")));
        route("orderTour/operate", r -> act(r, mine(r, 2), r.str("action")));
        route("orderBus/operate", r -> act(r, mine(r, 5), r.str("action")));
        route("orderRefundReason/get", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject x : r.st.list("refundReasons")) {
                out.add(o("id", i(x, "id"), "reason", s(x, "reason")));
            }
            return out;
        });
        route("orderComment/comment", r -> {
            State.Order o = mine(r);
            List<Integer> ids = r.ints("goodsIds");
            if (ids.isEmpty()) {
                for (State.Line l : o.lines) {
                    ids.add(l.goodsId);
                }
            }
            // one star and one comment per goods, in goodsIds order: "5,4" and "good[split][null]"
            List<Integer> stars = r.ints("star");
            List<String> texts = new ArrayList<>();
            for (String t : r.str("comments").split("\\[split\\]", -1)) {
                texts.add(t.equals("[null]") ? "" : t);
            }
            comment(r, o, ids, stars, texts);
            return null;
        });
        route("comment/add", r -> {
            State.User u = r.user();
            State.Order o = null;
            for (State.Order x : r.st.orders) {
                if (x.userId == u.id && x.orderNum.equals(r.str("orderNum"))) {
                    o = x;
                }
            }
            if (o == null) {
                throw Req.fail("no such order");
            }
            if (r.str("content").isEmpty()) {
                throw Req.fail("please write a comment");
            }
            comment(r, o, List.of(r.num("objectId", o.lines.get(0).goodsId)), List.of(r.num("star", 5)), List.of(r.str("content")));
            return null;
        });
        route("order/getAliSign", r -> {
            State.User u = r.user();
            String info = r.need("info", "order info");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(info);
            State.Order o = m.find() ? r.st.order(m.group(1)) : null;
            if (o == null || o.userId != u.id || o.status != 1) {
                throw Req.fail("this order can not be paid");
            }
            return StubServer.md5(info + StubServer.SIGN_KEY);
        });
        route("pay/request", r -> {
            State.Order o = r.st.order(r.need("orderNum", "order number"));
            if (o == null || o.status != 1) {
                throw Req.fail("this order can not be paid");
            }
            Map<String, String> p = new TreeMap<>();
            // The app id and partner id are fixed strings in this stub, and the prepay id below is
            // built from the order number alone, whereas WeChat Pay hands out the prepay id from
            // its unified order call, made under a registered merchant's app and partner ids, so a
            // real WeChat Pay client would not accept these parameters.
            p.put("appid", "wx-stub-app");
            p.put("partnerid", "stub-partner");
            p.put("prepayid", "wx" + o.orderNum);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", StubServer.md5(o.orderNum + State.now()).substring(0, 16));
            p.put("timestamp", String.valueOf(java.time.Instant.now().getEpochSecond()));
            StringBuilder sb = new StringBuilder();
            p.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            JsonObject j = new JsonObject();
            p.forEach(j::addProperty);
            j.addProperty("sign", StubServer.md5(sb + "key=" + StubServer.SIGN_KEY).toUpperCase());
            return j;
        });
    }

    // ---------------------------------------------------------------- placing orders

    private static void contact(Req r) throws StubServer.Fail {
        if (r.need("contact", "contact").length() > 20) {
            throw Req.fail("contact name is too long");
        }
        if (!r.need("mobile", "mobile").matches("\\+?[\\d -]{6,20}")) {
            throw Req.fail("bad mobile number");
        }
    }

    private static JsonObject airport(Req r, String key) throws StubServer.Fail {
        JsonObject a = r.st.byId("airports", r.num(key, 0));
        if (a == null) {
            throw Req.fail("please choose the airport");
        }
        return a;
    }

    private static LocalDate date(Req r, String key) throws StubServer.Fail {
        try {
            return LocalDate.parse(r.need(key, key), java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (java.time.format.DateTimeParseException e) {
            throw Req.fail("bad date: " + r.str(key));
        }
    }

    /** The date part of a "yyyy-MM-dd HH:mm" param. */
    private static String dateOf(Req r, String key) throws StubServer.Fail {
        String d = r.need(key, key).split(" ")[0];
        try {
            return LocalDate.parse(d).toString();
        } catch (java.time.format.DateTimeParseException e) {
            throw Req.fail("bad date: " + r.str(key));
        }
    }

    /** The delivery mode's price; the id must be one of the product type's modes. */
    private static double delivery(Req r, int productType) throws StubServer.Fail {
        int id = r.num("deliveryId", 0);
        for (JsonObject m : r.st.list("deliveryModes")) {
            if (i(m, "id") == id && i(m, "productType") == productType) {
                return d(m, "price");
            }
        }
        throw Req.fail("please choose a delivery mode");
    }

    private static State.Order order(Req r, State.User u, int category) {
        State.Order o = new State.Order();
        o.id = r.st.nextId();
        o.userId = u.id;
        o.category = category;
        o.status = 1;
        o.created = State.now();
        o.orderNum = "KR" + o.created.replaceAll("\\D", "").substring(2, 8) + o.id;
        return o;
    }

    /** Adds a goods line, taking it from stock. */
    private static void line(State st, State.Order o, JsonObject g, int qty, double price) throws StubServer.Fail {
        if (i(g, "goodsNum") < qty) {
            throw Req.fail(s(g, "name") + ": only " + i(g, "goodsNum") + " left");
        }
        State.Line l = new State.Line();
        l.goodsId = i(g, "id");
        l.name = s(g, "name");
        l.img = st.img("goods_" + l.goodsId + ".png");
        l.price = State.round(price);
        l.quantity = qty;
        l.weight = d(g, "weight");
        o.lines.add(l);
        o.oldTotal = State.round(o.oldTotal + l.price * qty);
    }

    private static void info(Req r, State.Order o, String... keys) {
        for (String k : keys) {
            o.info.put(k, r.str(k));
        }
    }

    /** Applies the coupons sent, takes stock, keeps the order: {orderId, orderNum, totalPrice}. */
    private static JsonObject place(Req r, State.User u, State.Order o, double gross) throws StubServer.Fail {
        List<Integer> ids = r.ints("couponsId"), nums = r.ints("couponsNum");
        List<State.Coupon> used = new ArrayList<>();
        for (int k = 0; k < ids.size(); k++) {
            int want = k < nums.size() ? nums.get(k) : 1;
            for (State.Coupon c : u.coupons) {
                if (want > 0 && c.couponId == ids.get(k) && !used.contains(c) && UserApi.usable(c) && UserApi.fits(c, o.category, gross)) {
                    used.add(c);
                    want--;
                }
            }
            if (want > 0) {
                throw Req.fail("a coupon can not be used for this order");
            }
        }
        for (State.Coupon c : used) {
            c.usedBy = o.orderNum;
            o.couponIds.add(c.id);
            o.coupon += c.amount;
        }
        o.coupon = State.round(Math.min(o.coupon, gross));
        o.totalPrice = State.round(gross - o.coupon);
        for (State.Line l : o.lines) {
            JsonObject g = r.st.goods(l.goodsId);
            g.addProperty("goodsNum", i(g, "goodsNum") - l.quantity);
            g.addProperty("saleNum", i(g, "saleNum") + l.quantity);
        }
        r.st.orders.add(o);
        r.st.message(u.id, 2, 3001, o.id, "Order placed", "Order " + o.orderNum + " waits for payment: " + o.totalPrice);
        r.msg = "order placed";
        return o("orderId", o.id, "orderNum", o.orderNum, "totalPrice", o.totalPrice);
    }

    // ---------------------------------------------------------------- lists and details

    /** The user's order of the orderId param, among the categories given (any when none). */
    private static State.Order mine(Req r, int... categories) throws StubServer.Fail {
        State.User u = r.user();
        for (State.Order o : r.st.orders) {
            if (o.id == r.num("orderId", 0) && o.userId == u.id && !o.deleted) {
                for (int c : categories) {
                    if (c == o.category) {
                        return o;
                    }
                }
                if (categories.length == 0) {
                    return o;
                }
            }
        }
        throw Req.fail("no such order");
    }

    private static List<Object> goodsOrders(State st, State.User u, java.util.function.Predicate<State.Order> p) {
        List<Object> out = new ArrayList<>();
        for (int k = st.orders.size() - 1; k >= 0; k--) {
            State.Order o = st.orders.get(k);
            if (o.userId == u.id && !o.deleted && p.test(o)) {
                out.add(goodsOrder(st, o));
            }
        }
        return out;
    }

    static JsonObject goodsOrder(State st, State.Order o) {
        List<Object> lines = new ArrayList<>();
        int n = 0;
        double weight = 0;
        for (State.Line l : o.lines) {
            lines.add(o("goodsId", l.goodsId, "name", l.name, "img", l.img, "buyPrice", l.price, "quantity", l.quantity));
            n += l.quantity;
            weight += l.weight * l.quantity;
        }
        return o("orderId", o.id, "id", o.id, "orderNum", o.orderNum, "category", o.category, "status", o.status,
                "name", o.lines.get(0).name, "goodsNum", n, "weight", State.round(weight), "totalPrice", o.totalPrice, "goodsList", lines);
    }

    private static Object travelOrders(Req r, int category) throws StubServer.Fail {
        State.User u = r.user();
        List<Object> out = new ArrayList<>();
        for (int k = r.st.orders.size() - 1; k >= 0; k--) {
            State.Order o = r.st.orders.get(k);
            if (o.userId == u.id && !o.deleted && o.category == category) {
                out.add(travelOrder(o));
            }
        }
        return r.page(out, 15);
    }

    private static JsonObject travelOrder(State.Order o) {
        State.Line l = o.lines.get(0);
        return o("orderId", o.id, "orderNum", o.orderNum, "status", o.status, "name", l.name, "img", l.img,
                "price", l.price, "num", o.num, "payPrice", o.totalPrice, "tourDate", o.info.get("tourDate"));
    }

    private static Object travelDetail(Req r, int category) throws StubServer.Fail {
        State.Order o = mine(r, category);
        JsonObject j = travelOrder(o);
        j.addProperty("contact", o.info.get("contact"));
        j.addProperty("mobile", o.info.get("mobile"));
        j.addProperty("comments", o.info.get("comments"));
        j.addProperty("totalPrice", o.oldTotal);
        j.addProperty("couponPrice", o.coupon);
        j.addProperty("createTime", o.created);
        j.addProperty("entrydate", o.created);
        j.addProperty("operateTime", o.operateTime);
        return j;
    }

    private static Object serviceOrders(Req r, int category) throws StubServer.Fail {
        State.User u = r.user();
        List<Object> out = new ArrayList<>();
        for (int k = r.st.orders.size() - 1; k >= 0; k--) {
            State.Order o = r.st.orders.get(k);
            if (o.userId == u.id && !o.deleted && o.category == category) {
                State.Line l = o.lines.get(0);
                out.add(o("orderId", o.id, "orderNum", o.orderNum, "status", o.status, "name", l.name, "img", l.img,
                        "price", l.price, "totalPrice", o.totalPrice, "payPrice", o.totalPrice, "num", o.num, "days", o.days));
            }
        }
        return r.page(out, 15);
    }

    private static int num(State.Order o, String key) {
        try {
            return Integer.parseInt(o.info.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- operations

    private static Object validate(Req r, int... categories) throws StubServer.Fail {
        State.Order o = mine(r, categories);
        if (o.status != 1) {
            throw Req.fail("this order can not be paid");
        }
        return null;
    }

    /** cancel (unpaid), delete (closed), refund (paid) an order. */
    private static Object act(Req r, State.Order o, String action) throws StubServer.Fail {
        switch (action) {
            case "cancel":
                if (o.status != 1) {
                    throw Req.fail("only unpaid orders can be cancelled");
                }
                o.status = 4;
                for (State.Line l : o.lines) {
                    JsonObject g = r.st.goods(l.goodsId);
                    g.addProperty("goodsNum", i(g, "goodsNum") + l.quantity);
                    g.addProperty("saleNum", i(g, "saleNum") - l.quantity);
                }
                for (State.Coupon c : r.st.users.get(o.userId).coupons) {
                    if (o.orderNum.equals(c.usedBy)) {
                        c.usedBy = null;
                    }
                }
                break;
            case "delete":
                if (o.status == 1 || o.status == 2 || o.status == 5 || o.status == 8) {
                    throw Req.fail("only closed orders can be deleted");
                }
                o.deleted = true;
                break;
            case "refund":
                if (o.status != 2) {
                    throw Req.fail("only paid orders can be refunded");
                }
                int reason = r.num("reason", 0);
                if (reason != 0 && r.st.byId("refundReasons", reason) == null) {
                    throw Req.fail("please choose a reason");
                }
                o.reason = reason == 0 ? null : reason;
                o.status = 5;
                break;
            default:
                throw Req.fail("unknown action: " + action);
        }
        o.operateTime = State.now();
        return null;
    }

    private static void comment(Req r, State.Order o, List<Integer> goodsIds, List<Integer> stars, List<String> texts) throws StubServer.Fail {
        if (o.status != 3 && o.status != 9) {
            throw Req.fail("only received orders can be commented");
        }
        for (int k = 0; k < goodsIds.size(); k++) {
            int star = k < stars.size() ? stars.get(k) : 5;
            if (star < 1 || star > 5) {
                throw Req.fail("please give 1 to 5 stars");
            }
        }
        for (int id : goodsIds) {
            if (o.lines.stream().noneMatch(l -> l.goodsId == id)) {
                throw Req.fail("goods " + id + " is not in this order");
            }
            if (r.st.comments.stream().anyMatch(c -> o.orderNum.equals(c.orderNum) && c.objectId == id)) {
                throw Req.fail("already commented");
            }
        }
        State.User u = r.st.users.get(o.userId);
        for (int k = 0; k < goodsIds.size(); k++) {
            int id = goodsIds.get(k);
            State.Comment c = new State.Comment();
            c.category = ContentApi.commentCategory(r.st.goods(id));
            c.objectId = id;
            c.userId = u.id;
            c.star = k < stars.size() ? stars.get(k) : 5;
            c.nickName = u.nickname.isEmpty() ? "user" + u.id : u.nickname;
            c.content = k < texts.size() ? texts.get(k) : "";
            c.date = State.now();
            c.orderNum = o.orderNum;
            r.st.comments.add(c);
        }
        o.status = 9;
        o.operateTime = State.now();
    }
}
