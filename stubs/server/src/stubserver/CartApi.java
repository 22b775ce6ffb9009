/*
 * Stub server (stubs/server, not part of the app): the cart endpoints and the goods pricing that
 * carts and goods orders share (activity discounts "full X minus Y", express fee, weight).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Req.o;
import static stubserver.State.d;
import static stubserver.State.i;
import static stubserver.State.s;
import static stubserver.StubServer.route;

class CartApi {

    /** Goods lines priced: CartGoods JSON per line, grouped by activity, and the totals of the checked valid lines. */
    static class Priced {
        final List<Object> normal = new ArrayList<>();
        final Map<Integer, List<Object>> groups = new LinkedHashMap<>();
        final List<Object> all = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        double oldTotal, js, weight;
        int totalNum, activityCount;

        double total() {
            return State.round(oldTotal - js);
        }
    }

    static void register() {
        route("cart/add", r -> {
            State.User u = r.user();
            int id = r.num("goodsId", 0), qty = Math.max(1, r.num("quantity", 1));
            JsonObject g = r.st.goods(id);
            if (g == null || i(g, "status") != 1) {
                throw Req.fail("this goods is no longer sold");
            }
            State.CartLine line = u.cart.get(id);
            int want = (line == null ? 0 : line.quantity) + qty;
            if (want > i(g, "goodsNum")) {
                throw Req.fail(i(g, "goodsNum") == 0 ? "sold out" : "only " + i(g, "goodsNum") + " left");
            }
            if (line == null) {
                u.cart.put(id, new State.CartLine(want, 1));
            } else {
                line.quantity = want;
            }
            return quantity(u);
        });
        route("cart/delete", r -> {
            State.User u = r.user();
            for (int id : r.ints("goodsId")) {
                u.cart.remove(id);
            }
            return quantity(u);
        });
        route("cart/status", r -> {
            State.User u = r.user();
            if ("all".equalsIgnoreCase(r.str("goodsId"))) {
                for (State.CartLine l : u.cart.values()) {
                    l.checked = r.num("checked", 1) == 1 ? 1 : 0;
                }
            } else {
                List<Integer> ids = r.ints("goodsId"), checked = r.ints("checked");
                for (int k = 0; k < ids.size() && k < checked.size(); k++) {
                    State.CartLine l = u.cart.get(ids.get(k));
                    if (l != null) {
                        l.checked = checked.get(k) == 1 ? 1 : 0;
                    }
                }
            }
            return null;
        });
        route("cart/update", r -> {
            State.User u = r.user();
            List<Integer> ids = r.ints("goodsId"), qty = r.ints("quantity");
            for (int k = 0; k < ids.size() && k < qty.size(); k++) {
                JsonObject g = r.st.goods(ids.get(k));
                if (g != null && qty.get(k) > i(g, "goodsNum") && qty.get(k) > quantityOf(u, ids.get(k))) {
                    throw Req.fail(s(g, "name") + ": only " + i(g, "goodsNum") + " left");
                }
            }
            for (int k = 0; k < ids.size() && k < qty.size(); k++) {
                State.CartLine l = u.cart.get(ids.get(k));
                if (qty.get(k) <= 0) {
                    u.cart.remove(ids.get(k));
                } else if (l != null) {
                    l.quantity = qty.get(k);
                } else {
                    u.cart.put(ids.get(k), new State.CartLine(qty.get(k), 1));
                }
            }
            return null;
        });
        route("cart/list_v1.4", r -> cart(r.st, price(r.st, r.user().cart)));
        route("cart/local_v1.4", r -> cart(r.st, price(r.st, lines(r, true))));
        route("cart/price_v1.4", r -> {
            Priced p = price(r.st, lines(r, false));
            return o("total", p.total(), "oldTotal", State.round(p.oldTotal), "js", State.round(p.js));
        });
        route("cart/sync_v1.4", r -> {
            State.User u = r.user();
            for (Map.Entry<Integer, State.CartLine> e : lines(r, true).entrySet()) {
                State.CartLine mine = u.cart.get(e.getKey());
                if (mine == null) {
                    u.cart.put(e.getKey(), e.getValue());
                } else {
                    mine.quantity = Math.max(mine.quantity, e.getValue().quantity);
                    mine.checked = e.getValue().checked;
                }
            }
            return price(r.st, u.cart).all;
        });
    }

    static int quantity(State.User u) {
        int n = 0;
        for (State.CartLine l : u.cart.values()) {
            n += l.quantity;
        }
        return n;
    }

    private static int quantityOf(State.User u, int id) {
        State.CartLine l = u.cart.get(id);
        return l == null ? 0 : l.quantity;
    }

    /** Lines from the goodsId, quantity (and checked) comma lists; without checked, all are checked. */
    static Map<Integer, State.CartLine> lines(Req r, boolean withChecked) throws StubServer.Fail {
        List<Integer> ids = r.ints("goodsId"), qty = r.ints("quantity"), checked = withChecked ? r.ints("checked") : List.of();
        if (ids.size() != qty.size()) {
            throw Req.fail("goodsId and quantity do not match");
        }
        Map<Integer, State.CartLine> out = new LinkedHashMap<>();
        for (int k = 0; k < ids.size(); k++) {
            int c = k < checked.size() ? checked.get(k) : 1;
            State.CartLine l = out.get(ids.get(k));
            if (l == null) {
                out.put(ids.get(k), new State.CartLine(Math.max(1, qty.get(k)), c == 1 ? 1 : 0));
            } else {
                l.quantity += Math.max(1, qty.get(k));
            }
        }
        return out;
    }

    /** Prices the lines; the totals cover checked lines without an error. */
    static Priced price(State st, Map<Integer, State.CartLine> lines) {
        Priced p = new Priced();
        Map<Integer, Double> groupTotal = new LinkedHashMap<>();
        for (Map.Entry<Integer, State.CartLine> e : lines.entrySet()) {
            JsonObject g = st.goods(e.getKey());
            State.CartLine l = e.getValue();
            String error = g == null || i(g, "status") != 1 ? "no longer sold"
                    : i(g, "goodsNum") == 0 ? "sold out"
                    : l.quantity > i(g, "goodsNum") ? "only " + i(g, "goodsNum") + " left" : null;
            double price = d(g, "promotePrice");
            JsonObject json = o("id", e.getKey(), "name", s(g, "name"), "img", st.img("goods_" + e.getKey() + ".png"),
                    "price", price, "quantity", l.quantity, "checked", l.checked, "error", error);
            int act = st.byId("activities", i(g, "activityId")) == null ? 0 : i(g, "activityId");
            (act == 0 ? p.normal : p.groups.computeIfAbsent(act, k -> new ArrayList<>())).add(json);
            p.all.add(json);
            if (error != null) {
                p.errors.add(s(g, "name").isEmpty() ? "goods " + e.getKey() + ": " + error : s(g, "name") + ": " + error);
            } else if (l.checked == 1) {
                p.oldTotal += price * l.quantity;
                p.weight += d(g, "weight") * l.quantity;
                p.totalNum += l.quantity;
                groupTotal.merge(act, price * l.quantity, Double::sum);
            }
        }
        for (Map.Entry<Integer, Double> e : groupTotal.entrySet()) {
            JsonObject a = st.byId("activities", e.getKey());
            if (a != null && d(a, "full") > 0 && e.getValue() >= d(a, "full")) {
                p.js += d(a, "minus");
                p.activityCount++;
            }
        }
        p.oldTotal = State.round(p.oldTotal);
        p.weight = State.round(p.weight);
        return p;
    }

    /** The cart shape the app parses: totals, "normal" goods, and the activity groups under another key. */
    static JsonObject cart(State st, Priced p) {
        List<Object> acts = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> e : p.groups.entrySet()) {
            JsonObject a = st.byId("activities", e.getKey());
            acts.add(o("id", e.getKey(), "name", s(a, "name"), "desc", s(a, "desc"), "goods", e.getValue()));
        }
        return o("total", p.total(), "oldTotal", p.oldTotal, "js", State.round(p.js), "normal", p.normal, "activity", acts);
    }

    /** The express fee for a goods total after discounts. */
    static double express(State st, double amount) {
        JsonObject e = st.cat.getAsJsonObject("express");
        return amount <= 0 || amount >= d(e, "freeOver") ? 0 : d(e, "fee");
    }
}
