/*
 * Stub server (stubs/server, not part of the app): one API request's form params, with helpers for
 * reading them, the signed-in user, paging and building JSON replies.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Req {
    final State st;
    final Map<String, String> p;
    /** The "msg" of a successful reply; handlers may set it. */
    String msg = "ok";

    Req(State st, Map<String, String> p) {
        this.st = st;
        this.p = p;
    }

    String str(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** A non-empty param, else code 1 "<what> is required". */
    String need(String k, String what) throws StubServer.Fail {
        String v = str(k);
        if (v.isEmpty()) {
            throw new StubServer.Fail(1, what + " is required");
        }
        return v;
    }

    int num(String k, int def) {
        try {
            return str(k).isEmpty() ? def : (int) Double.parseDouble(str(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double dbl(String k, double def) {
        try {
            return str(k).isEmpty() ? def : Double.parseDouble(str(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A comma list such as "3,7," as ints (blank items dropped). */
    List<Integer> ints(String k) throws StubServer.Fail {
        List<Integer> out = new ArrayList<>();
        for (String s : str(k).split(",")) {
            if (!s.trim().isEmpty()) {
                try {
                    out.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    throw new StubServer.Fail(1, "bad " + k + ": " + str(k));
                }
            }
        }
        return out;
    }

    /** The user of the token param, or null when there is none or it is unknown. */
    State.User userOrNull() {
        Integer id = st.tokens.get(str("token"));
        return id == null ? null : st.users.get(id);
    }

    /** The user of the token param, else -4 (token expired). */
    State.User user() throws StubServer.Fail {
        State.User u = userOrNull();
        if (u == null) {
            throw new StubServer.Fail(-4, "please log in again");
        }
        return u;
    }

    /** Page pageNo/pageSize (default size def) of the list, with the "page" object the app reads. */
    StubServer.Paged page(List<?> all, int def) {
        int size = Math.max(1, num("pageSize", def));
        int no = Math.max(1, num("pageNo", 1));
        int total = all.size();
        int from = Math.min(total, (no - 1) * size);
        List<Object> items = new ArrayList<>(all.subList(from, Math.min(total, from + size)));
        String now = str("now").isEmpty() ? State.now() : str("now");
        JsonObject page = o("now", now, "pageNo", no, "pageSize", size, "totalCount", total,
                "totalPage", (total + size - 1) / size);
        return new StubServer.Paged(items, page);
    }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        return v instanceof JsonElement ? (JsonElement) v : StubServer.GSON.toJsonTree(v);
    }

    static JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            a.add(tree(i));
        }
        return a;
    }

    static StubServer.Fail fail(String msg) {
        return new StubServer.Fail(1, msg);
    }
}
