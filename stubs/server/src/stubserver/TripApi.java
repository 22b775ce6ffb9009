/*
 * Stub server (stubs/server, not part of the app): flights, the user's itinerary (flights, contact,
 * hotel), airport services, delivery modes, the default address and WiFi scan logs.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Req.o;
import static stubserver.State.d;
import static stubserver.State.i;
import static stubserver.State.s;
import static stubserver.StubServer.route;

class TripApi {

    static void register() {
        route("flight/query", r -> {
            JsonObject f = flight(r, "flightNo", "date");
            boolean back = isBack(r.str("type"));
            JsonObject a = korea(r, f, back);
            return o("flightNo", s(f, "flightNo"), "date", r.str("date"), "arrTime", s(f, back ? "goTime" : "arrTime"),
                    "airportId", i(a, "id"), "airport", s(a, "name"));
        });
        route("flight/goAndBack", r -> {
            JsonObject go = flight(r, "goFlightno", "goDate"), back = flight(r, "backFlightno", "backDate");
            if (r.str("backDate").compareTo(r.str("goDate")) < 0) {
                throw Req.fail("the return flight is before the outbound flight");
            }
            JsonObject a = korea(r, go, false), b = korea(r, back, true);
            return o("arriveAirport", s(a, "name"), "arriveAirportId", i(a, "id"), "arriveTime", s(go, "arrTime"),
                    "returnAirport", s(b, "name"), "returnAirportId", i(b, "id"), "returnTime", s(back, "goTime"));
        });
        route("flight/back", r -> {
            JsonObject back = flight(r, "backFlightno", "backDate");
            JsonObject b = korea(r, back, true);
            return o("returnAirport", s(b, "name"), "returnAirportId", i(b, "id"), "returnTime", s(back, "goTime"));
        });
        route("itinerary/getFlightDetail", r -> {
            State.User u = r.user();
            boolean back = isBack(r.str("type"));
            String no = back ? u.trip.backFlightno : u.trip.goFlightno, date = back ? u.trip.backDate : u.trip.goDate;
            JsonObject f = no.isEmpty() ? null : r.st.flight(no);
            if (f == null) {
                throw Req.fail("no flight in your itinerary");
            }
            int same = 0;
            for (State.User x : r.st.users.values()) {
                boolean match = back ? no.equalsIgnoreCase(x.trip.backFlightno) && date.equals(x.trip.backDate)
                        : no.equalsIgnoreCase(x.trip.goFlightno) && date.equals(x.trip.goDate);
                same += match && x != u ? 1 : 0;
            }
            return o("flightCount", same, "flight", o("flightNo", s(f, "flightNo"), "flightType", back ? "回程航班" : "去程航班",
                    "goCity", s(f, "goCity"), "arrCity", s(f, "arrCity"), "goTime", s(f, "goTime"), "arrTime", s(f, "arrTime"),
                    "goAirport", s(f, "goAirport"), "arrAirport", s(f, "arrAirport"), "date", date));
        });
        route("itinerary/updateFlightInfo", r -> {
            State.User u = r.user();
            JsonObject f = flight(r, "flightNo", "date");
            boolean back = isBack(r.str("type"));
            korea(r, f, back);
            String other = back ? u.trip.goDate : u.trip.backDate;
            if (!other.isEmpty() && (back ? r.str("date").compareTo(other) < 0 : r.str("date").compareTo(other) > 0)) {
                throw Req.fail("the return flight is before the outbound flight");
            }
            if (back) {
                u.trip.backFlightno = s(f, "flightNo");
                u.trip.backDate = r.str("date");
            } else {
                u.trip.goFlightno = s(f, "flightNo");
                u.trip.goDate = r.str("date");
            }
            if (!r.str("hotelName").isEmpty()) {
                hotel(r, u);
            }
            r.msg = "flight saved";
            return null;
        });
        route("itinerary/updateHotel", r -> {
            State.User u = r.user();
            r.need("hotelName", "hotel name");
            hotel(r, u);
            r.msg = "hotel saved";
            return null;
        });
        route("itinerary/updateUserInfo", r -> {
            State.User u = r.user();
            String c = r.need("contact", "contact");
            if (c.length() < 2 || c.length() > 20) {
                throw Req.fail("contact must have 2 to 20 characters");
            }
            u.trip.contact = c;
            return null;
        });
        route("wifi/getUserFlight", r -> {
            State.User u = r.user();
            return u.trip.goFlightno.isEmpty() && u.trip.backFlightno.isEmpty() ? null : flightModel(r.st, u);
        });
        route("wifi/updateUserFlight", r -> {
            State.User u = r.user();
            String contact = r.need("contact", "contact");
            JsonObject go = flight(r, "goFlightno", "goDate"), back = flight(r, "backFlightno", "backDate");
            korea(r, go, false);
            korea(r, back, true);
            if (r.str("backDate").compareTo(r.str("goDate")) < 0) {
                throw Req.fail("the return flight is before the outbound flight");
            }
            u.trip.contact = contact;
            u.trip.goFlightno = s(go, "flightNo");
            u.trip.goDate = r.str("goDate");
            u.trip.backFlightno = s(back, "flightNo");
            u.trip.backDate = r.str("backDate");
            r.msg = "itinerary saved";
            return flightModel(r.st, u);
        });
        route("itinerary/list_v1.5", r -> {
            // {itinerary: FlightModel (flights, hotel, contact), wifiOrder: the latest WiFi order not cancelled or deleted}
            State.User u = r.user();
            JsonObject wifi = null;
            for (State.Order o : r.st.orders) {
                if (o.userId == u.id && !o.deleted && o.category == 3 && o.status != 4) {
                    State.Line l = o.lines.get(0);
                    wifi = o("orderId", o.id, "orderNum", o.orderNum, "status", o.status, "name", l.name, "img", l.img,
                            "price", l.price, "totalPrice", o.totalPrice, "payPrice", o.totalPrice, "num", o.num, "days", o.days);
                }
            }
            return o("itinerary", flightModel(r.st, u), "wifiOrder", wifi);
        });
        route("itinerary/getServiceDetail_v1.5", r -> {
            State.User u = r.user();
            int type = r.num("type", 1);
            boolean wifi = false, goods = false, luggage = false;
            int wifiNum = 0, airportId = 0;
            for (State.Order o : r.st.orders) {
                if (o.userId == u.id && !o.deleted && (o.status == 2 || o.status == 8)) {
                    wifi |= o.category == 3;
                    goods |= o.category == 1 || o.category == 6;
                    luggage |= o.category == 4;
                    wifiNum += o.category == 3 ? o.num : 0;
                    String key = type == 1 ? "arriveAirportId" : "returnAirportId";
                    if (airportId == 0 && o.info.containsKey(key) && (type != 1 || o.category == 3)) {
                        airportId = Integer.parseInt(o.info.get(key));
                    }
                }
            }
            if (airportId == 0) {
                JsonObject f = r.st.flight(type == 1 ? u.trip.goFlightno : u.trip.backFlightno);
                airportId = i(f, type == 1 ? "arrAirportId" : "goAirportId");
            }
            JsonObject a = r.st.byId("airports", airportId), svc = r.st.cat.getAsJsonObject("services").getAsJsonObject(String.valueOf(type));
            return o("hasWifi", wifi, "hasGoods", goods, "hasXinli", luggage, "wifiNum", type == 1 || type == 3 ? wifiNum : 0,
                    "address", a == null ? "" : s(a, "name") + ", " + s(a, "address"), "time", s(a, "time"), "phone", s(a, "phone"),
                    "prompt", s(svc, "prompt"), "img", svc == null ? "" : r.st.img(s(svc, "img")));
        });
        route("deliveryMode/get", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject m : r.st.list("deliveryModes")) {
                if (i(m, "productType") == r.num("productType", 0)) {
                    out.add(o("id", i(m, "id"), "name", s(m, "name"), "price", d(m, "price")));
                }
            }
            return out;
        });
        route("address/default", r -> {
            State.User u = r.user();
            Map<String, String> last = Map.of();
            for (State.Order o : r.st.orders) {
                if (o.userId == u.id && o.info.containsKey("contact")) {
                    last = o.info;
                }
            }
            JsonObject go = r.st.flight(u.trip.goFlightno), back = r.st.flight(u.trip.backFlightno);
            JsonObject a = r.st.byId("airports", i(go, "arrAirportId")), b = r.st.byId("airports", i(back, "goAirportId"));
            String[] rt = last.getOrDefault("returnTime", "").split(" ");
            boolean tripBack = b != null;
            return o("contact", u.trip.contact.isEmpty() ? last.getOrDefault("contact", u.realname) : u.trip.contact,
                    "mobile", last.getOrDefault("mobile", u.mobile), "flightNo", u.trip.goFlightno,
                    "arriveDate", u.trip.goDate, "arriveTime", s(go, "arrTime"), "arriveFlightno", u.trip.goFlightno,
                    "arriveAirport", s(a, "name"), "arriveAirportId", i(a, "id"),
                    "returnDate", tripBack ? u.trip.backDate : rt[0], "returnTime", tripBack ? s(back, "goTime") : rt.length > 1 ? rt[1] : "",
                    "returnFlightno", tripBack ? u.trip.backFlightno : last.getOrDefault("returnFlightno", ""),
                    "returnAirport", tripBack ? s(b, "name") : last.getOrDefault("returnAirport", ""),
                    "returnAirportId", tripBack ? i(b, "id") : last.getOrDefault("returnAirportId", "").matches("\\d+") ? Integer.parseInt(last.get("returnAirportId")) : 0,
                    "comments", "");
        });
        route("wifi/list", r -> {
            JsonObject g = r.st.product(4);
            return List.of(o("id", i(g, "id"), "name", s(g, "name"), "brief", s(g, "brief"), "img", r.st.img("goods_" + i(g, "id") + ".png"),
                    "price", d(g, "shopPrice"), "promotePrice", d(g, "promotePrice"), "goodsNum", i(g, "goodsNum")));
        });
        route("airportSave/info", r -> {
            JsonObject g = r.st.product(7);
            List<Object> airports = new ArrayList<>();
            for (JsonObject a : r.st.list("airports")) {
                airports.add(o("id", i(a, "id"), "name", s(a, "name")));
            }
            return o("id", i(g, "id"), "name", s(g, "name"), "brief", s(g, "brief"), "img", r.st.img("goods_" + i(g, "id") + ".png"),
                    "price", d(g, "shopPrice"), "promotePrice", d(g, "promotePrice"), "airports", airports);
        });
        route("wifi/addScanLog", r -> {
            State.User u = r.userOrNull();
            r.st.scanLogs.add(Map.of("deviceId", r.str("deviceId"), "ssid", r.need("ssid", "network name"),
                    "userId", u == null ? "" : String.valueOf(u.id), "date", State.now()));
            return null;
        });
    }

    /** type 2 / "back" is the flight home, else the flight to Korea. */
    private static boolean isBack(String type) {
        return "2".equals(type) || "back".equalsIgnoreCase(type) || type.toUpperCase().endsWith("BACK");
    }

    /** The catalogue flight of the param, flying on a valid date param. */
    private static JsonObject flight(Req r, String noKey, String dateKey) throws StubServer.Fail {
        JsonObject f = r.st.flight(r.need(noKey, "flight number"));
        if (f == null) {
            throw Req.fail("no such flight: " + r.str(noKey));
        }
        try {
            LocalDate.parse(r.need(dateKey, "flight date"));
        } catch (java.time.format.DateTimeParseException e) {
            throw Req.fail("bad date: " + r.str(dateKey));
        }
        return f;
    }

    /** The Korean airport of the flight: arrival for the flight to Korea, departure for the flight home. */
    private static JsonObject korea(Req r, JsonObject f, boolean back) throws StubServer.Fail {
        JsonObject a = r.st.byId("airports", i(f, back ? "goAirportId" : "arrAirportId"));
        if (a == null) {
            throw Req.fail(s(f, "flightNo") + (back ? " does not leave from Korea" : " does not fly to Korea"));
        }
        return a;
    }

    private static void hotel(Req r, State.User u) {
        u.trip.hotelName = r.str("hotelName");
        u.trip.hotelPhone = r.str("hotelPhone");
        u.trip.hotelAddress = r.str("hotelAddress");
    }

    /** The itinerary as FlightModel. */
    private static JsonObject flightModel(State st, State.User u) {
        JsonObject go = st.flight(u.trip.goFlightno), back = st.flight(u.trip.backFlightno);
        return o("id", String.valueOf(u.id), "userId", String.valueOf(u.id), "groupId", "", "contact", u.trip.contact, "mobile", u.mobile,
                "entrydate", u.trip.goDate, "goFlightno", u.trip.goFlightno, "goDate", u.trip.goDate,
                "goDptAirport", s(go, "goAirport"), "goDptTerminal", "", "goDptTime", s(go, "goTime"),
                "goArrAirport", s(go, "arrAirport"), "goArrTerminal", "", "goArrTime", s(go, "arrTime"),
                "backFlightno", u.trip.backFlightno, "backDate", u.trip.backDate,
                "backDptAirport", s(back, "goAirport"), "backDptTerminal", "", "backDptTime", s(back, "goTime"),
                "backArrAirport", s(back, "arrAirport"), "backArrTerminal", "", "backArrTime", s(back, "arrTime"),
                "hotelName", u.trip.hotelName, "hotelPhone", u.trip.hotelPhone, "hotelAddress", u.trip.hotelAddress);
    }
}
