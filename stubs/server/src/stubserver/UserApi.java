/*
 * Stub server (stubs/server, not part of the app): accounts, SMS codes, profile, favourites,
 * messages, coupons, feedback and FAQ endpoints.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Req.o;
import static stubserver.State.i;
import static stubserver.State.s;
import static stubserver.StubServer.route;

class UserApi {

    static void register() {
        route("sms/getVerifyCode", r -> {
            String mobile = mobile(r);
            int type = r.num("type", 1);
            State.User u = r.st.userByMobile(mobile);
            if (type == 1 && u != null) {
                throw Req.fail("this mobile is already registered");
            }
            if (type == 2 && u == null) {
                throw Req.fail("this mobile is not registered");
            }
            String code = r.st.smsCode();
            r.st.smsCodes.put(mobile + "|" + type, code);
            r.st.lastSms.put(mobile, code);
            StubServer.log("SMS to " + mobile + " (type " + type + "): your code is " + code);
            r.msg = "code sent";
            return null;
        });
        route("sms/checkVerifyCode", r -> {
            String mobile = mobile(r);
            checkCode(r, mobile, r.num("type", 1), false);
            r.st.verified.add(mobile + "|" + r.num("type", 1));
            return null;
        });
        route("user/register", r -> {
            String mobile = mobile(r);
            String password = password(r, "password");
            if (r.st.userByMobile(mobile) != null) {
                throw Req.fail("this mobile is already registered");
            }
            checkCode(r, mobile, 1, true);
            State.User u = newUser(r.st);
            u.mobile = mobile;
            u.password = password;
            u.nickname = "user" + mobile.substring(Math.max(0, mobile.length() - 4));
            String token = login(r.st, u);
            r.st.message(u.id, 1, 19, 0, "Welcome", "Welcome to the shop, " + u.nickname + "!");
            r.msg = "registered";
            return o("token", token, "userId", u.id, "mobile", u.mobile);
        });
        route("user/login", r -> {
            String account = r.need("account", "account");
            State.User u = r.st.userByMobile(account);
            if (u == null) {
                throw Req.fail("no such account");
            }
            if (!u.password.equals(r.str("password"))) {
                throw Req.fail("wrong password");
            }
            return o("token", login(r.st, u), "mobile", u.mobile, "userId", u.id);
        });
        route("user/password", r -> {
            String mobile = mobile(r);
            String password = password(r, "password");
            State.User u = r.st.userByMobile(mobile);
            if (u == null) {
                throw Req.fail("this mobile is not registered");
            }
            checkCode(r, mobile, 2, true);
            u.password = password;
            r.msg = "password reset";
            return null;
        });
        route("user/thirdLogin", r -> {
            String openid = r.need("openid", "openid"), source = r.str("source");
            State.User u = null;
            for (State.User x : r.st.users.values()) {
                if (openid.equals(x.openid) && source.equals(x.source)) {
                    u = x;
                }
            }
            if (u == null) {
                u = newUser(r.st);
                u.openid = openid;
                u.source = source;
                u.nickname = r.str("nickname");
                u.avatar = r.str("avatar");
                u.gender = r.num("gender", 0);
                u.location = r.str("loginCity");
            }
            return o("token", login(r.st, u), "mobile", u.mobile, "userId", u.id);
        });
        route("user/bind", r -> {
            // a third-party account keeps the mobile it gives, unverified (the app sends no code here)
            State.User u = r.user();
            String mobile = mobile(r);
            State.User owner = r.st.userByMobile(mobile);
            if (owner != null && owner != u) {
                throw Req.fail("this mobile is bound to another account");
            }
            u.mobile = mobile;
            r.msg = "bound";
            return null;
        });
        route("user/bindMobile", r -> {
            State.User u = r.user();
            String mobile = mobile(r);
            State.User owner = r.st.userByMobile(mobile);
            if (owner != null && owner != u) {
                throw Req.fail("this mobile is bound to another account");
            }
            checkCode(r, mobile, 3, true);
            u.mobile = mobile;
            r.msg = "bound";
            return null;
        });
        route("user/updateNickname", r -> {
            String v = r.need("nickname", "nickname");
            if (v.length() > 20) {
                throw Req.fail("nickname is too long");
            }
            r.user().nickname = v;
            return null;
        });
        route("user/updateRealname", r -> {
            String v = r.need("realname", "real name");
            if (v.length() < 2 || v.length() > 20) {
                throw Req.fail("real name must have 2 to 20 characters");
            }
            r.user().realname = v;
            return null;
        });
        route("user/updateGender", r -> {
            int g = r.num("gender", -1);
            if (g < 0 || g > 2) {
                throw Req.fail("bad gender");
            }
            r.user().gender = g;
            return null;
        });
        route("user/updateBirthday", r -> {
            State.User u = r.user();
            try {
                if (LocalDate.parse(r.str("birthday")).isAfter(LocalDate.now())) {
                    throw Req.fail("birthday is in the future");
                }
            } catch (java.time.format.DateTimeParseException e) {
                throw Req.fail("bad birthday");
            }
            u.birthday = r.str("birthday");
            return null;
        });
        route("user/updatePassword", r -> {
            State.User u = r.user();
            if (!u.password.equals(r.str("oldPassword"))) {
                throw Req.fail("the current password is wrong");
            }
            u.password = password(r, "newPassword");
            return null;
        });
        route("user/updateAvatar", r -> {
            State.User u = r.user();
            u.avatar = r.st.img("avatar_" + u.id + "_" + r.st.nextId() + ".png");
            return o("img", u.avatar);
        });
        route("mine/index", r -> {
            State.User u = r.user();
            int[] n = new int[10];
            for (State.Order o : r.st.orders) {
                if (o.userId == u.id && !o.deleted) {
                    n[0]++;
                    n[Math.min(9, o.status)]++;
                }
            }
            return o("nickname", u.nickname, "avatar", u.avatar, "realname", u.realname, "birthday", u.birthday,
                    "mobile", u.mobile, "gender", u.gender, "unreadMessageNum", unread(r.st, u),
                    "favoriteNum", u.favorites.size(), "uncommentNum", n[3], "orderNotPayNum", n[1], "orderPayNum", n[2] + n[8],
                    "orderConfirmedNum", n[3], "orderCommentedNum", n[9], "orderNum", n[0],
                    "category", u.openid == null ? 0 : 1, "bind", u.mobile.isEmpty() ? 0 : 1);
        });
        route("mine/listFavorite", r -> {
            State.User u = r.user();
            List<Object> out = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(u.favorites);
            Collections.reverse(ids);
            for (int id : ids) {
                JsonObject g = r.st.goods(id);
                if (g != null) {
                    out.add(ContentApi.simple(r.st, g));
                }
            }
            return r.page(out, 15);
        });
        route("mine/deleteFavorite", r -> {
            State.User u = r.user();
            List<Integer> ids = r.ints("goodsId");
            if (ids.isEmpty()) {
                throw Req.fail("nothing to delete");
            }
            for (int id : ids) {
                if (u.favorites.remove(id)) {
                    JsonObject g = r.st.goods(id);
                    g.addProperty("favoriteNum", Math.max(0, i(g, "favoriteNum") - 1));
                }
            }
            return null;
        });
        route("message/list", r -> {
            State.User u = r.user();
            int category = r.num("category", 1);
            List<Object> out = new ArrayList<>();
            for (int k = r.st.messages.size() - 1; k >= 0; k--) {
                State.Message m = r.st.messages.get(k);
                if (m.userId == u.id && m.category == category) {
                    out.add(o("id", m.id, "detailId", m.detailId, "readFlag", m.readFlag, "msgType", m.msgType,
                            "title", m.title, "content", m.content, "url", m.url, "createTime", m.date));
                }
            }
            return r.page(out, 15);
        });
        route("message/read", r -> {
            State.User u = r.user();
            for (State.Message m : r.st.messages) {
                if (m.id == r.num("id", 0) && m.userId == u.id) {
                    m.readFlag = 1;
                    return null;
                }
            }
            throw Req.fail("no such message");
        });
        route("message/unreadMessageNum", r -> unread(r.st, r.user()));
        route("code/exchange", r -> {
            State.User u = r.user();
            String code = r.need("code", "exchange code").toUpperCase();
            for (JsonObject t : r.st.list("couponTemplates")) {
                if (code.equalsIgnoreCase(s(t, "code"))) {
                    if (!u.exchangedCodes.add(code)) {
                        throw Req.fail("this code was already used");
                    }
                    r.st.giveCoupon(u, t);
                    r.st.message(u.id, 1, 1001, 0, "Coupon received", "You got a coupon: " + s(t, "typeDesc"));
                    r.msg = "exchanged";
                    return null;
                }
            }
            throw Req.fail("no such exchange code");
        });
        route("coupons/mine", r -> {
            State.User u = r.user();
            List<Object> used = new ArrayList<>(), unused = new ArrayList<>();
            for (State.Coupon c : u.coupons) {
                (usable(c) ? unused : used).add(coupon(c, null));
            }
            return o("usedList", used, "unUseList", unused);
        });
        route("coupons/select", r -> {
            State.User u = r.user();
            int category = r.num("category", 1);
            double price = r.dbl("price", 0);
            List<Object> can = new ArrayList<>(), cannot = new ArrayList<>();
            for (State.Coupon c : u.coupons) {
                if (usable(c)) {
                    if (fits(c, category, price)) {
                        can.add(coupon(c, String.valueOf(can.size())));
                    } else {
                        cannot.add(coupon(c, null));
                    }
                }
            }
            return o("canUseList", can, "unUseList", cannot);
        });
        route("user/getCoupons", r -> {
            State.User u = r.user();
            JsonObject a = r.st.byId("activities", i(r.st.cat, "couponsActivity"));
            if (a == null) {
                throw Req.fail("no coupon activity now");
            }
            if (gotActivityCoupons(r.st, u, a)) {
                throw Req.fail("you already received these coupons");
            }
            for (int id : State.ints(a, "coupons")) {
                r.st.giveCoupon(u, r.st.byId("couponTemplates", id));
            }
            r.st.message(u.id, 1, 1001, 0, "Coupons received", "Your coupons from " + s(a, "name") + " are ready.");
            r.msg = "coupons received";
            return null;
        });
        route("user/checkCoupons", r -> {
            State.User u = r.user();
            JsonObject a = r.st.byId("activities", i(r.st.cat, "couponsActivity"));
            if (a == null || !gotActivityCoupons(r.st, u, a)) {
                throw Req.fail("you have not received the coupons yet");
            }
            r.msg = "you received the coupons";
            return null;
        });
        route("mine/feedback", r -> {
            String content = r.str("content").isEmpty() ? r.str("feedback") : r.str("content");
            if (content.isEmpty()) {
                throw Req.fail("please write your feedback");
            }
            State.User u = r.userOrNull();
            r.st.feedback.add(Map.of("userId", u == null ? "" : String.valueOf(u.id), "content", content,
                    "contact", r.str("contact"), "date", State.now()));
            r.msg = "thanks for your feedback";
            return null;
        });
        route("question/category", r -> {
            int type = r.num("type", 0);
            List<Object> out = new ArrayList<>();
            for (JsonObject q : r.st.list("questions")) {
                if (type == 0 || i(q, "type") == type) {
                    out.add(o("id", i(q, "id"), "type", i(q, "type"), "question", s(q, "question"), "answer", s(q, "answer")));
                }
            }
            return out;
        });
    }

    static State.User newUser(State st) {
        State.User u = new State.User();
        u.id = st.nextId();
        st.users.put(u.id, u);
        return u;
    }

    /** A new token for the user (earlier ones stay valid, as on other devices). */
    static String login(State st, State.User u) {
        String token = st.newToken();
        st.tokens.put(token, u.id);
        return token;
    }

    private static String mobile(Req r) throws StubServer.Fail {
        String m = r.need("mobile", "mobile");
        if (!m.matches("\\+?\\d{6,15}")) {
            throw Req.fail("bad mobile number");
        }
        return m;
    }

    private static String password(Req r, String key) throws StubServer.Fail {
        String p = r.need(key, "password");
        if (!p.matches("\\S{6,16}")) {
            throw Req.fail("password must have 6 to 16 characters and no spaces");
        }
        return p;
    }

    /** The code param must be the last code sent to the mobile for this type; use consumes it. */
    private static void checkCode(Req r, String mobile, int type, boolean use) throws StubServer.Fail {
        String sent = r.st.smsCodes.get(mobile + "|" + type);
        if (sent == null || !sent.equals(r.str("code"))) {
            throw Req.fail("wrong verification code");
        }
        if (use) {
            r.st.smsCodes.remove(mobile + "|" + type);
            r.st.verified.remove(mobile + "|" + type);
        }
    }

    static int unread(State st, State.User u) {
        int n = 0;
        for (State.Message m : st.messages) {
            if (m.userId == u.id && m.readFlag == 0) {
                n++;
            }
        }
        return n;
    }

    static boolean gotActivityCoupons(State st, State.User u, JsonObject activity) {
        List<Integer> ids = State.ints(activity, "coupons");
        for (State.Coupon c : u.coupons) {
            if (ids.contains(c.couponId)) {
                return true;
            }
        }
        return false;
    }

    static boolean usable(State.Coupon c) {
        return c.usedBy == null && c.endTime.compareTo(State.today()) >= 0;
    }

    /** A coupon fits an order of the category (0 = any) whose price reaches its threshold. */
    static boolean fits(State.Coupon c, int category, double price) {
        return (c.category == 0 || c.category == category) && price >= c.full && price > 0;
    }

    static JsonObject coupon(State.Coupon c, String pos) {
        return o("id", c.id, "couponId", c.couponId, "type", c.type, "typeDesc", c.typeDesc, "amount", c.amount,
                "full", c.full, "startTime", c.startTime, "endTime", c.endTime, "pos", pos);
    }
}
