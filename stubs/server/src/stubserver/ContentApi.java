/*
 * Stub server (stubs/server, not part of the app): start, home, content, goods, search, tours and
 * comments endpoints, read from the catalogue.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static stubserver.Req.o;
import static stubserver.State.b;
import static stubserver.State.d;
import static stubserver.State.i;
import static stubserver.State.s;
import static stubserver.StubServer.route;

class ContentApi {

    static void register() {
        route("adImg/list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject a : r.st.list("adImgs")) {
                out.add(o("activityId", i(a, "activityId"), "name", s(a, "name"), "desc", s(a, "desc"),
                        "img", r.st.img(s(a, "img")), "url", s(a, "url")));
            }
            return out;
        });
        route("activity/info", r -> {
            JsonObject a = r.st.byId("activities", r.num("activityId", 0));
            if (a == null) {
                throw Req.fail("no such activity");
            }
            return activity(r.st, a);
        });
        route("activity/shareLog", r -> {
            JsonObject a = r.st.byId("activities", r.num("activityId", 0));
            if (a == null) {
                throw Req.fail("no such activity");
            }
            State.User u = r.userOrNull();
            r.st.shareLogs.add(java.util.Map.of("activityId", r.str("activityId"), "channel", r.str("shareChannel"),
                    "userId", u == null ? "" : String.valueOf(u.id), "date", State.now()));
            a.addProperty("shareNum", i(a, "shareNum") + 1);
            return o("shareNum", i(a, "shareNum"));
        });
        route("home/data_v1.5", ContentApi::home);
        route("home/countdown", r -> countdown(r.st, r.userOrNull()));
        route("user/location", r -> {
            State.User u = r.userOrNull();
            if (u != null) {
                u.location = r.str("location") + " (" + r.str("longitude") + "," + r.str("latitude") + ")";
            }
            return null;
        });
        route("subject/detail", r -> {
            JsonObject sub = r.st.byId("subjects", r.num("id", 0));
            if (sub == null) {
                throw Req.fail("no such subject");
            }
            List<Object> tags = new ArrayList<>();
            for (JsonObject t : list(sub, "tags")) {
                tags.add(o("tag", s(t, "tag"), "data", themes(r.st, State.ints(t, "goods"))));
            }
            String detailImg = s(sub, "detailImg");
            return o("id", i(sub, "id"), "name", s(sub, "name"), "brief", s(sub, "brief"),
                    "detailImg", detailImg.isEmpty() ? "" : r.st.img(detailImg), "tags", tags);
        });
        route("subject/travel", r -> {
            JsonObject t = r.st.byId("travels", r.num("id", 0));
            if (t == null) {
                throw Req.fail("no such subject");
            }
            JsonObject cd = r.st.cat.getAsJsonObject("countdown");
            boolean inTrip = State.ints(t, "status").contains(3);
            List<Object> goods = new ArrayList<>();
            for (int id : State.ints(t, "goods")) {
                goods.add(item(r.st, r.st.goods(id)));
            }
            return o("id", i(t, "id"), "name", s(t, "name"), "brief", s(t, "brief"), "listImg", r.st.img(s(t, "listImg")),
                    "preCountdown", s(cd, inTrip ? "preBackCountdown" : "preBeforeCountdown"),
                    "beforeTravelMsg", s(cd, "beforeTravelMsg"), "goodsList", goods);
        });

        route("goodsCategory/list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject c : r.st.list("categories")) {
                List<Object> subs = new ArrayList<>();
                for (JsonObject sc : list(c, "list")) {
                    subs.add(o("id", i(sc, "id"), "pId", i(c, "id"), "name", s(sc, "name"), "img", r.st.img(s(sc, "img"))));
                }
                out.add(o("id", i(c, "id"), "name", s(c, "name"), "img", r.st.img(s(c, "img")), "childCount", subs.size(), "list", subs));
            }
            return out;
        });
        route("goodsBrand/list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject b : r.st.list("brands")) {
                out.add(o("id", i(b, "id"), "name", s(b, "name"), "img", r.st.img(s(b, "img"))));
            }
            return out;
        });
        route("goods/listByCategoryNew", r -> {
            int id = r.num("categoryId", 0);
            return r.page(items(r.st, g -> i(g, "categoryId") == id || parent(r.st, i(g, "categoryId")) == id), 10);
        });
        route("goods/listByBrand", r -> {
            int id = r.num("brandId", 0);
            return r.page(items(r.st, g -> i(g, "brandId") == id), 10);
        });
        route("solr/goods/query", r -> {
            String q = r.str("q").toLowerCase(Locale.ROOT);
            int category = r.num("goodsCategory", 0);
            List<Object> out = new ArrayList<>();
            for (JsonObject g : r.st.list("goods")) {
                if (i(g, "status") == 1 && (category == 0 || i(g, "category") == category) && matches(r.st, g, q)) {
                    out.add(item(r.st, g));
                }
            }
            return r.page(out, 10);
        });
        route("keywords/getShow", r -> r.st.cat.get("hotKeys"));
        route("solr/keywords/suggest", r -> {
            String q = r.str("q").toLowerCase(Locale.ROOT);
            List<String> out = new ArrayList<>();
            for (com.google.gson.JsonElement k : r.st.cat.getAsJsonArray("hotKeys")) {
                if (!q.isEmpty() && k.getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                    out.add(k.getAsString());
                }
            }
            for (JsonObject g : r.st.list("goods")) {
                if (!q.isEmpty() && i(g, "status") == 1 && s(g, "name").toLowerCase(Locale.ROOT).contains(q) && out.size() < 10) {
                    out.add(s(g, "name"));
                }
            }
            return out;
        });
        route("goods/category_v1.3", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject c : r.st.list("categories")) {
                out.add(o("id", i(c, "id"), "code", String.valueOf(i(c, "id")), "name", s(c, "name"), "img", r.st.img(s(c, "img"))));
            }
            return out;
        });
        route("goods/listByCategory", r -> {
            int id = r.num("category", 0);
            List<Object> out = new ArrayList<>();
            for (JsonObject g : r.st.list("goods")) {
                if (i(g, "category") == 1 && i(g, "status") == 1 && (id == 0 || parent(r.st, i(g, "categoryId")) == id)) {
                    out.add(o("id", i(g, "id"), "name", s(g, "name"), "img", r.st.img("goods_" + i(g, "id") + ".png"),
                            "promotePrice", d(g, "promotePrice"), "activityName", activityName(r.st, g),
                            "saleNum", i(g, "saleNum"), "deliveryMode", deliveryMode(g)));
                }
            }
            return r.page(out, 15);
        });
        route("goods/list", r -> {
            boolean selected = r.num("selected", 0) == 1;
            List<Object> out = new ArrayList<>();
            for (JsonObject g : r.st.list("goods")) {
                if (i(g, "category") == 1 && i(g, "status") == 1 && (!selected || b(g, "selected"))) {
                    out.add(simple(r.st, g));
                }
            }
            return r.page(out, 15);
        });
        route("goods/detail", r -> {
            JsonObject g = r.st.goods(r.num("id", 0));
            if (g == null) {
                throw Req.fail("no such goods");
            }
            return detail(r.st, g, r.userOrNull());
        });
        route("tour/detailProduct_v1.2", r -> {
            JsonObject g = r.st.goods(r.num("id", 0));
            if (g == null || i(g, "category") != 2) {
                throw Req.fail("no such tour");
            }
            return detail(r.st, g, r.userOrNull());
        });
        route("tour/getWifiDetail_v1.2", r -> detail(r.st, r.st.product(4), r.userOrNull()));
        route("related/get", r -> {
            int category = r.num("category", 1);
            JsonObject g = r.st.goods(r.num("relatedId", 0));
            List<Object> out = new ArrayList<>();
            if (category == 5 || category == 6) {
                // the WiFi pickup (5) and return (6) pages: what to do next, as pages of the app, from their lowest price
                for (JsonObject c : r.st.list("tourCategories")) {
                    out.add(o("id", i(c, "id"), "name", s(c, "name"), "img", r.st.img(s(c, "img")),
                            "promotePrice", lowest(r.st, x -> i(x, "tourCategoryId") == i(c, "id")), "relatedPage", 2, "categoryId", i(c, "id")));
                }
                out.add(o("id", 0, "name", "Shop Korean goods", "img", r.st.img("related_shop.png"), "promotePrice", lowest(r.st, x -> i(x, "category") == 1),
                        "relatedPage", category == 5 ? 7 : 6, "categoryId", 0));
                return o("list", out, "title", category == 5 ? "While you are in Korea" : "Before you fly home");
            }
            for (JsonObject x : r.st.list("goods")) {
                boolean sameKind = g == null ? i(x, "category") == category
                        : i(x, "category") == i(g, "category") && (i(x, "categoryId") == i(g, "categoryId") || i(x, "brandId") == i(g, "brandId"));
                if (i(x, "status") == 1 && x != g && sameKind && out.size() < 6) {
                    JsonObject it = item(r.st, x);
                    it.addProperty("relatedPage", 1);
                    it.addProperty("categoryId", i(x, "categoryId"));
                    out.add(it);
                }
            }
            return o("list", out.isEmpty() ? null : out, "title", out.isEmpty() ? null : "You may also like");
        });
        route("comment/listComment", r -> {
            int objectId = r.num("objectId", 0), category = r.num("category", 0);
            List<State.Comment> all = comments(r.st, category, objectId);
            double sum = 0;
            for (State.Comment c : all) {
                sum += c.star;
            }
            StubServer.Paged p = r.page(all, 15);
            List<Object> shown = new ArrayList<>();
            for (Object c : (List<?>) p.list) {
                shown.add(comment((State.Comment) c));
            }
            return new StubServer.Paged(o("commentScore", all.isEmpty() ? 0 : State.round(sum / all.size()), "comments", shown), p.page);
        });
        route("tour/travelTwCategory", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject c : r.st.list("tourCategories")) {
                out.add(o("id", i(c, "id"), "code", s(c, "code"), "name", s(c, "name"), "img", r.st.img(s(c, "img"))));
            }
            return out;
        });
        route("tour/listProduct", r -> {
            int id = r.num("categoryId", 0);
            List<Object> out = new ArrayList<>();
            for (JsonObject g : r.st.list("goods")) {
                if (i(g, "tourCategoryId") == id && i(g, "status") == 1) {
                    out.add(o("id", i(g, "id"), "name", s(g, "name"), "promotePrice", d(g, "promotePrice"),
                            "saleNum", i(g, "saleNum"), "listImg", r.st.img("goods_" + i(g, "id") + ".png")));
                }
            }
            return r.page(out, 5);
        });
        route("goods/favorite", r -> {
            State.User u = r.user();
            JsonObject g = r.st.goods(r.num("goodsId", 0));
            if (g == null) {
                throw Req.fail("no such goods");
            }
            boolean add = !u.favorites.remove(i(g, "id"));
            if (add) {
                u.favorites.add(i(g, "id"));
            }
            g.addProperty("favoriteNum", Math.max(0, i(g, "favoriteNum") + (add ? 1 : -1)));
            r.msg = add ? "added to favourites" : "removed from favourites";
            return o("favorite", add ? 1 : 0);
        });
    }

    // ---------------------------------------------------------------- home and countdown

    private static Object home(Req r) {
        State st = r.st;
        State.User u = r.userOrNull();
        List<Object> banners = new ArrayList<>(), feng = new ArrayList<>(), jie = new ArrayList<>(), goods = new ArrayList<>();
        for (JsonObject a : st.list("activities")) {
            if (b(a, "banner")) {
                banners.add(activity(st, a));
            }
        }
        for (JsonObject sub : st.list("subjects")) {
            JsonObject it = o("id", i(sub, "id"), "name", s(sub, "name"), "listImg", st.img(s(sub, "listImg")));
            ("taiwanfeng".equals(s(sub, "kind")) ? feng : jie).add(it);
        }
        for (JsonObject g : st.list("goods")) {
            if (b(g, "home") && i(g, "status") == 1) {
                goods.add(item(st, g));
            }
        }
        JsonObject travel = countdown(st, u);
        int status = i(travel, "countdownStatus");
        for (JsonObject t : st.list("travels")) {
            if (State.ints(t, "status").contains(status)) {
                travel.addProperty("id", i(t, "id"));
                travel.addProperty("name", s(t, "name"));
                travel.addProperty("description", s(t, "description"));
                travel.add("goodsList", Req.tree(themes(st, State.ints(t, "goods"))));
                break;
            }
        }
        JsonObject ca = st.byId("activities", i(st.cat, "couponsActivity"));
        boolean offer = ca != null && (u == null || !UserApi.gotActivityCoupons(st, u, ca));
        return o("activity", banners, "taiwanfeng", feng, "laojiefang", jie, "xinyihe", goods, "travel", travel,
                "couponsActivity", offer ? activity(st, ca) : null);
    }

    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The trip countdown: status 1 no trip, 2 before departure, 3 in Korea, 4 back home. */
    static JsonObject countdown(State st, State.User u) {
        JsonObject cd = st.cat.getAsJsonObject("countdown");
        String go = u == null ? "" : flightTime(st, u.trip.goDate, u.trip.goFlightno);
        String back = u == null ? "" : flightTime(st, u.trip.backDate, u.trip.backFlightno);
        String now = State.now();
        int status = go.isEmpty() ? 1 : now.compareTo(go) < 0 ? 2 : back.isEmpty() || now.compareTo(back) < 0 ? 3 : 4;
        return o("goDate", go.isEmpty() ? null : go, "backDate", back.isEmpty() ? null : back, "now", now,
                "beforeTravelMsg", s(cd, "beforeTravelMsg"), "inTravelMsg", s(cd, "inTravelMsg"),
                "preBeforeCountdown", s(cd, "preBeforeCountdown"), "preBackCountdown", s(cd, "preBackCountdown"),
                "countdownStatus", status, "travelInMsg", status == 3 ? s(cd, "travelInMsg") : null);
    }

    /** date + the flight's departure time, as yyyy-MM-dd HH:mm:ss, or "" without a date. */
    static String flightTime(State st, String date, String flightNo) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        JsonObject f = flightNo == null || flightNo.isEmpty() ? null : st.flight(flightNo);
        String time = f == null ? "00:00" : s(f, "goTime");
        try {
            return LocalDateTime.parse(date + "T" + time).format(DT);
        } catch (RuntimeException e) {
            return date + " " + time + ":00";
        }
    }

    // ---------------------------------------------------------------- goods JSON

    static JsonObject activity(State st, JsonObject a) {
        return o("id", i(a, "id"), "name", s(a, "name"), "desc", s(a, "desc"), "img", st.img(s(a, "img")), "url", s(a, "url"));
    }

    static String activityName(State st, JsonObject g) {
        JsonObject a = st.byId("activities", i(g, "activityId"));
        return a == null ? null : s(a, "name");
    }

    static String deliveryMode(JsonObject g) {
        return s(g, "deliveryMode").isEmpty() ? null : s(g, "deliveryMode");
    }

    /** A goods list item (GoodsItem). */
    static JsonObject item(State st, JsonObject g) {
        JsonObject cmp = list(g, "comparisons").isEmpty() ? null : list(g, "comparisons").get(0);
        String img = st.img("goods_" + i(g, "id") + ".png");
        return o("id", i(g, "id"), "category", i(g, "category"), "name", s(g, "name"), "img", img, "listImg", img,
                "price", d(g, "promotePrice"), "oldPrice", d(g, "shopPrice"), "promotePrice", d(g, "promotePrice"),
                "activityName", activityName(st, g), "comparisonName", cmp == null ? null : s(cmp, "comparisonName"),
                "comparisonPrice", cmp == null ? null : s(cmp, "comparisonPrice"),
                "comparisonUrl", cmp == null ? null : s(cmp, "comparisonUrl"), "deliveryMode", deliveryMode(g));
    }

    /** The older goods shape (Goods: favourites, need-buy list). */
    static JsonObject simple(State st, JsonObject g) {
        return o("id", i(g, "id"), "name", s(g, "name"), "img", st.img("goods_" + i(g, "id") + ".png"),
                "comment_star", avgStar(st, g), "shop_price", d(g, "shopPrice"), "promote_price", d(g, "promotePrice"),
                "price", d(g, "promotePrice"));
    }

    static List<Object> themes(State st, List<Integer> ids) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) {
            JsonObject g = st.goods(id);
            if (g != null) {
                JsonObject it = item(st, g);
                it.addProperty("brief", s(g, "brief"));
                out.add(it);
            }
        }
        return out;
    }

    /** Goods detail for GoodsDetailActivity and GoodsCombinDetailActivity. */
    static JsonObject detail(State st, JsonObject g, State.User u) {
        int id = i(g, "id");
        List<State.Comment> cs = comments(st, commentCategory(g), id);
        JsonObject a = st.byId("activities", i(g, "activityId"));
        List<Object> cmps = new ArrayList<>(list(g, "comparisons"));
        return o("id", id, "category", i(g, "category"), "name", s(g, "name"), "shareUrl", s(st.cat, "h5") + "#/goods/" + id,
                "smallImg", st.img("goods_" + id + ".png"), "shopPrice", d(g, "shopPrice"), "localPrice", s(g, "localPrice"),
                "promotePrice", d(g, "promotePrice"), "brief", s(g, "brief"), "commentNum", String.valueOf(cs.size()),
                "avgStar", avgStar(st, g), "description", "<p>" + s(g, "brief") + "</p>",
                "attention", s(g, "attention").isEmpty() ? "<p></p>" : s(g, "attention"),
                "saleNum", i(g, "saleNum"), "shareNum", i(g, "shareNum"), "favoriteNum", i(g, "favoriteNum"),
                "goodsNum", i(g, "goodsNum"), "limitNum", i(g, "limitNum") == 0 ? i(g, "goodsNum") : i(g, "limitNum"),
                "favorite", u != null && u.favorites.contains(id) ? 1 : 0, "status", i(g, "status"),
                "aheadOrderTime", s(g, "aheadOrderTime").isEmpty() ? null : s(g, "aheadOrderTime"),
                "serviceTime", s(g, "serviceTime").isEmpty() ? null : s(g, "serviceTime"),
                "activityName", a == null ? null : s(a, "name"), "activityId", a == null ? 0 : i(a, "id"),
                "activityDetail", a == null ? null : List.of(s(a, "desc")),
                "comment", cs.isEmpty() ? null : comment(cs.get(cs.size() - 1)), "deliveryMode", deliveryMode(g),
                "imgs", st.imgs(g), "comparisons", cmps.isEmpty() ? null : cmps);
    }

    /** Comments are kept under category 3 for tours and WiFi, 1 for goods. */
    static int commentCategory(JsonObject g) {
        int c = i(g, "category");
        return c == 2 || c == 4 ? 3 : 1;
    }

    static List<State.Comment> comments(State st, int category, int objectId) {
        List<State.Comment> out = new ArrayList<>();
        for (State.Comment c : st.comments) {
            if (c.objectId == objectId && (category == 0 || c.category == category)) {
                out.add(c);
            }
        }
        return out;
    }

    static JsonObject comment(State.Comment c) {
        return o("nickName", c.nickName, "star", c.star, "content", c.content, "date", c.date);
    }

    static double avgStar(State st, JsonObject g) {
        List<State.Comment> cs = comments(st, commentCategory(g), i(g, "id"));
        double sum = 0;
        for (State.Comment c : cs) {
            sum += c.star;
        }
        return cs.isEmpty() ? 5 : State.round(sum / cs.size());
    }

    private static List<Object> items(State st, Predicate<JsonObject> p) {
        List<Object> out = new ArrayList<>();
        for (JsonObject g : st.list("goods")) {
            if (i(g, "category") == 1 && i(g, "status") == 1 && p.test(g)) {
                out.add(item(st, g));
            }
        }
        return out;
    }

    /** The top category of a subcategory id. */
    static int parent(State st, int sub) {
        for (JsonObject c : st.list("categories")) {
            for (JsonObject sc : list(c, "list")) {
                if (i(sc, "id") == sub) {
                    return i(c, "id");
                }
            }
        }
        return 0;
    }

    private static boolean matches(State st, JsonObject g, String q) {
        if (q.isEmpty()) {
            return true;
        }
        JsonObject brand = st.byId("brands", i(g, "brandId"));
        String text = (s(g, "name") + " " + s(g, "brief") + " " + s(g, "keywords") + " " + s(brand, "name")).toLowerCase(Locale.ROOT);
        for (String w : q.split("\\s+")) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return true;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (com.google.gson.JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The lowest promote price of the goods on sale that pass the test, 0 when none does. */
    private static double lowest(State st, java.util.function.Predicate<JsonObject> test) {
        double min = 0;
        for (JsonObject x : st.list("goods")) {
            if (i(x, "status") == 1 && test.test(x) && (min == 0 || d(x, "promotePrice") < min)) {
                min = d(x, "promotePrice");
            }
        }
        return min;
    }
}
