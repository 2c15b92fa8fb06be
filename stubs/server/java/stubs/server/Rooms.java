/*
 * Stand-in backend: apartments, rooms and room orders (part of the app's backend, see StubServer).
 * Apartments, room types, rooms, camp rooms and the starting orders come from the "rooms" key of data.json.
 * A booking becomes an unpaid order; paying it from the wallet (through the Ledger) makes it due for check-in,
 * and from its check-in day on the guest is checked in; an unpaid order can be cancelled, a paid one checked
 * out. A paid room is listed in the guest's rooms with its door password, which the guest can fetch and change.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Rooms {

    static class Region {
        int id;
        String name;
        String province;
        String city;
        String area;
        double longitude;
        double latitude;
    }

    static class RoomType {
        int id;
        int regionId;
        String name;
        BigDecimal price;
        /** comma-separated facilities */
        String remark;
    }

    static class Room {
        int id;
        int regionId;
        int roomTypeId;
        String number;
        BigDecimal margin;
        String images = "";
        /** the door password, "" until the guest fetches one */
        String password = "";
    }

    /** A camp dormitory room that a user lives in (the "1" kind of my rooms). */
    static class CampRoom {
        int userId;
        int id;
        String name;
        int bedNumber;
        String campName;
        String checkInSex;
        String createTime;
        int emptyBedCount;
        int occupancy;
        String orangizationIds;
        String status;
        String userList;
    }

    static class Order {
        int id;
        String orderNo;
        int roomId;
        int operatorId;
        String userPhone;
        String realName;
        String checkInTime;
        String checkOutTime;
        /** "0" unpaid, "10" paid, "20" checked in, "30" check-out applied, "50" cancelled (utils/Constants) */
        String status;
        String createTime;
        int days;
        BigDecimal amount;
        BigDecimal margin;
    }

    /** A wallet that a user of the room jobs starts with. */
    static class StartWallet {
        int userId;
        String payPassword;
        BigDecimal balance;
    }

    static final String ORDER_PAY = "meizhu-pay/payment/mobile/balancePay";
    /** Ledger type of a payment, Constants.ZHIFU_1 */
    private static final String PAYMENT = "5018";

    private final Accounts accounts;
    private final Ledger ledger;
    private final List<Region> regions;
    private final List<RoomType> types;
    private final List<Room> rooms;
    private final List<CampRoom> campRooms;
    private final List<Order> orders;
    private final SecureRandom random = new SecureRandom();
    private int nextOrderId = 1;

    Rooms(StubServer server, JsonObject data) {
        this.accounts = server.accounts;
        this.ledger = server.ledger;
        JsonObject part = data.getAsJsonObject("rooms");
        regions = StubServer.GSON.fromJson(part.get("regions"), new TypeToken<List<Region>>() {}.getType());
        types = StubServer.GSON.fromJson(part.get("roomTypes"), new TypeToken<List<RoomType>>() {}.getType());
        rooms = StubServer.GSON.fromJson(part.get("rooms"), new TypeToken<List<Room>>() {}.getType());
        campRooms = StubServer.GSON.fromJson(part.get("campRooms"), new TypeToken<List<CampRoom>>() {}.getType());
        orders = StubServer.GSON.fromJson(part.get("orders"), new TypeToken<List<Order>>() {}.getType());
        for (Order order : orders) {
            price(order);
            nextOrderId = Math.max(nextOrderId, order.id + 1);
        }
        List<StartWallet> wallets = StubServer.GSON.fromJson(part.get("wallets"), new TypeToken<List<StartWallet>>() {}.getType());
        for (StartWallet w : wallets) {
            ledger.open(w.userId, w.payPassword).balance = w.balance;
        }
        // A wallet payment that names an unpaid order pays it, whichever endpoint made it.
        ledger.addListener(this::recorded);

        server.route("meizhu-manage/apartmentRegion/mobile/location", true, this::location);
        server.route("meizhu-manage/apartmentRegion/mobile/locationByCondition", true, this::locationByCondition);
        server.route("meizhu-manage/apartmentRoomType/mobile/list", true, this::typeList);
        server.route("meizhu-manage/apartmentRoom/mobile/page", true, this::roomPage);
        server.route("meizhu-manage/apartmentRoom/mobile/detail", true, this::detail);
        server.route("meizhu-manage/apartmentRoomOrder/mobile/createPre", true, this::createPre);
        server.route("meizhu-manage/apartmentRoomOrder/mobile/create", true, this::create);
        server.route("meizhu-manage/apartmentRoomOrder/mobile/page", true, this::orderPage);
        server.route("meizhu-manage/apartmentRoomOrder/mobile/cancel", true, this::cancel);
        server.route("meizhu-manage/apartmentRoomOrder/mobile/applyCheckout", true, this::applyCheckout);
        server.route("meizhu-manage/room/mobile/getRoomListByUserId", true, this::myRooms);
        server.route("meizhu-manage/apartmentRoom/mobile/resetRoomPasswordPre", true, this::passwordPre);
        server.route("meizhu-manage/apartmentRoom/mobile/resetRoomPassword", true, this::resetPassword);
        // A room order (bizType "1") is paid here, for its price and deposit; other payments stay with the
        // wallet part, which registered the endpoint first.
        StubServer.Endpoint other = server.endpoint(ORDER_PAY);
        server.route(ORDER_PAY, true, call -> "1".equals(call.param("bizType")) || other == null
                ? balancePay(call) : other.answer(call));
    }

    // ---- apartments and rooms ----

    /** The apartments within 50 km of the point, nearest first. */
    synchronized Reply location(Call call) {
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(call.param("longitude"));
            lat = Double.parseDouble(call.param("latitude"));
        } catch (NumberFormatException e) {
            return Reply.fail("位置无效");
        }
        List<Region> near = new ArrayList<>();
        for (Region r : regions) {
            if (km(lon, lat, r) <= 50) {
                near.add(r);
            }
        }
        near.sort((a, b) -> Double.compare(km(lon, lat, a), km(lon, lat, b)));
        return Reply.okEncrypted("查询成功", regionList(near));
    }

    /** The apartments of a province, city and area; an empty area means the whole city. */
    synchronized Reply locationByCondition(Call call) {
        List<Region> found = new ArrayList<>();
        for (Region r : regions) {
            if (r.province.equals(call.param("province")) && r.city.equals(call.param("city"))
                    && (call.param("area").isEmpty() || r.area.equals(call.param("area")))) {
                found.add(r);
            }
        }
        return Reply.okEncrypted("查询成功", regionList(found));
    }

    /** The room types of an apartment, or of all when no region is given. */
    synchronized Reply typeList(Call call) {
        JsonArray list = new JsonArray();
        for (RoomType t : types) {
            if (call.param("regionId").isEmpty() || String.valueOf(t.regionId).equals(call.param("regionId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("name", t.name);
                o.addProperty("regionId", t.regionId);
                list.add(o);
            }
        }
        return Reply.okEncrypted("查询成功", list);
    }

    /**
     * A page of rooms of an apartment and type whose nightly price lies in [startPrice, endPrice]; status 0
     * asks for the rooms free now (held by no unpaid, paid or occupied order).
     */
    synchronized Reply roomPage(Call call) {
        BigDecimal low = call.param("startPrice").isEmpty() ? null : new BigDecimal(call.param("startPrice"));
        BigDecimal high = call.param("endPrice").isEmpty() ? null : new BigDecimal(call.param("endPrice"));
        List<JsonObject> found = new ArrayList<>();
        for (Room room : rooms) {
            RoomType type = type(room.roomTypeId);
            if ((!call.param("regionId").isEmpty() && !String.valueOf(room.regionId).equals(call.param("regionId")))
                    || (!call.param("roomTypeId").isEmpty() && !String.valueOf(room.roomTypeId).equals(call.param("roomTypeId")))
                    || (low != null && type.price.compareTo(low) < 0) || (high != null && type.price.compareTo(high) > 0)
                    || ("0".equals(call.param("status")) && holder(room.id) != null)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", room.id);
            o.addProperty("number", room.number);
            o.addProperty("images", room.images);
            JsonObject vo = new JsonObject();
            vo.addProperty("name", type.name);
            vo.addProperty("price", type.price);
            o.add("apartmentRoomTypeVO", vo);
            found.add(o);
        }
        return Reply.okEncrypted("查询成功", page(found, call));
    }

    synchronized Reply detail(Call call) {
        Room room = room(call.param("id"));
        if (room == null) {
            return Reply.fail("房间不存在");
        }
        RoomType type = type(room.roomTypeId);
        JsonObject o = new JsonObject();
        o.addProperty("id", room.id);
        o.addProperty("images", room.images);
        JsonObject vo = new JsonObject();
        vo.addProperty("price", type.price);
        vo.addProperty("remark", type.remark);
        o.add("apartmentRoomTypeVO", vo);
        return Reply.okEncrypted("查询成功", o);
    }

    // ---- orders ----

    /** What booking the room for the stay would cost; refused for a past or empty stay or a room held. */
    synchronized Reply createPre(Call call) {
        Room room = room(call.param("roomId"));
        String refusal = refuseBooking(room, call.param("checkInTime"), call.param("checkOutTime"));
        if (refusal != null) {
            return Reply.fail(refusal);
        }
        RoomType type = type(room.roomTypeId);
        int days = days(call.param("checkInTime"), call.param("checkOutTime"));
        JsonObject o = new JsonObject();
        o.addProperty("roomId", room.id);
        o.addProperty("roomNumber", room.number);
        o.addProperty("roomPrice", type.price);
        o.addProperty("roomMargin", room.margin);
        o.addProperty("checkInDays", days);
        o.addProperty("totalAmount", type.price.multiply(new BigDecimal(days)));
        return Reply.okEncrypted("查询成功", o);
    }

    /** Books the room: an unpaid order of the session user that holds the room. */
    synchronized Reply create(Call call) {
        Room room = room(call.param("roomId"));
        String refusal = refuseBooking(room, call.param("checkInTime"), call.param("checkOutTime"));
        if (refusal != null) {
            return Reply.fail(refusal);
        }
        if (!call.param("userPhone").matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        Accounts.User user = accounts.byId(call.session.userId);
        Order order = new Order();
        order.id = nextOrderId++;
        order.orderNo = "RO" + System.currentTimeMillis() + order.id;
        order.roomId = room.id;
        order.operatorId = user.id;
        order.userPhone = call.param("userPhone");
        order.realName = user.realName;
        order.checkInTime = call.param("checkInTime");
        order.checkOutTime = call.param("checkOutTime");
        order.status = "0";
        order.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        price(order);
        orders.add(order);
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", order.orderNo);
        o.addProperty("orderMoney", order.amount);
        o.addProperty("orderMargin", order.margin);
        return Reply.okEncrypted("下单成功", o);
    }

    /** The session user's orders, newest first, of the given statuses (a comma list) or all. */
    synchronized Reply orderPage(Call call) {
        List<String> statuses = call.param("status").isEmpty() ? null : Arrays.asList(call.param("status").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.operatorId != call.session.userId || (statuses != null && !statuses.contains(status(order)))) {
                continue;
            }
            Room room = room(String.valueOf(order.roomId));
            RoomType type = type(room.roomTypeId);
            JsonObject o = new JsonObject();
            o.addProperty("id", order.id);
            o.addProperty("orderNo", order.orderNo);
            o.addProperty("status", status(order));
            o.addProperty("createTime", order.createTime);
            o.addProperty("checkInTime", order.checkInTime + " 14:00:00");
            o.addProperty("checkOutTime", order.checkOutTime + " 12:00:00");
            o.addProperty("roomId", String.valueOf(room.id));
            o.addProperty("roomNumber", room.number);
            o.addProperty("roomTypeName", type.name);
            o.addProperty("roomImg", room.images);
            o.addProperty("realName", order.realName);
            o.addProperty("userPhone", order.userPhone);
            o.addProperty("operatorId", order.operatorId);
            o.addProperty("roomPrice", type.price);
            o.addProperty("margin", order.margin);
            o.addProperty("days", order.days);
            o.addProperty("amount", order.amount);
            o.addProperty("extDeductAmount", BigDecimal.ZERO);
            o.addProperty("extDeductRemark", "");
            found.add(o);
        }
        return Reply.okEncrypted("查询成功", page(found, call));
    }

    /** Cancels an unpaid order of the session user; the room is free again. */
    synchronized Reply cancel(Call call) {
        Order order = order(call);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!"0".equals(order.status)) {
            return Reply.fail("该订单不能取消");
        }
        order.status = "50";
        return Reply.ok("订单已取消");
    }

    /** Applies to check out of a paid or occupied room: the order goes to after-sale and the room leaves my rooms. */
    synchronized Reply applyCheckout(Call call) {
        Order order = order(call);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!"10".equals(order.status)) {
            return Reply.fail("该订单不能退房");
        }
        order.status = "30";
        return Reply.ok("退房申请已提交");
    }

    /**
     * Pays a room order (bizType "1") from the wallet: the order's price and deposit, with the pay password.
     * Only an unpaid order of the session user can be paid.
     */
    synchronized Reply balancePay(Call call) {
        Order order = null;
        for (Order o : orders) {
            if (o.orderNo.equals(call.param("mainOrderNo")) && o.operatorId == call.session.userId) {
                order = o;
            }
        }
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!"0".equals(order.status)) {
            return Reply.fail("该订单不是待付款订单");
        }
        if (!ledger.checkPassword(call.session.userId, call.param("password"))) {
            return Reply.fail(ledger.wallet(call.session.userId) == null ? "未开通钱包" : "支付密码错误");
        }
        try {
            ledger.pay(call.session.userId, null, order.amount.add(order.margin), PAYMENT, "房间预订", "0", order.orderNo);
        } catch (IllegalStateException e) {
            return Reply.fail(e.getMessage());
        }
        return Reply.ok("支付成功");
    }

    /** A payment that names an unpaid order pays it. */
    private synchronized void recorded(Ledger.Payment payment) {
        for (Order order : orders) {
            if (order.orderNo.equals(payment.orderNumber) && "0".equals(order.status)) {
                order.status = "10";
            }
        }
    }

    // ---- my rooms and the door password ----

    /** The session user's camp rooms (key "1") and the rooms of their paid orders not checked out (key "2"). */
    synchronized Reply myRooms(Call call) {
        int userId = call.session.userId;
        List<JsonObject> found = new ArrayList<>();
        for (CampRoom camp : campRooms) {
            if (camp.userId == userId) {
                JsonObject o = new JsonObject();
                o.add("1", StubServer.GSON.toJsonTree(camp));
                o.getAsJsonObject("1").remove("userId");
                found.add(o);
            }
        }
        for (Order order : orders) {
            if (order.operatorId == userId && ("10".equals(order.status))) {
                Room room = room(String.valueOf(order.roomId));
                JsonObject r = new JsonObject();
                r.addProperty("id", room.id);
                r.addProperty("number", room.number);
                r.addProperty("roomTypeName", type(room.roomTypeId).name);
                r.addProperty("images", room.images);
                r.addProperty("password", room.password);
                JsonObject o = new JsonObject();
                o.add("2", r);
                found.add(o);
            }
        }
        return Reply.okEncrypted("查询成功", page(found, call));
    }

    /** The door password of a room the session user has booked. */
    synchronized Reply passwordPre(Call call) {
        Room room = guestRoom(call);
        if (room == null) {
            return Reply.fail("您没有预订该房间");
        }
        return new Reply("200", "查询成功", new JsonPrimitive(StubServer.encrypt(room.password)));
    }

    /** Gives the room a new six-digit door password. */
    synchronized Reply resetPassword(Call call) {
        Room room = guestRoom(call);
        if (room == null) {
            return Reply.fail("您没有预订该房间");
        }
        String password;
        do {
            password = String.format("%06d", random.nextInt(1000000));
        } while (password.equals(room.password));
        room.password = password;
        return Reply.ok("密码已更新");
    }

    // ---- helpers ----

    private Room guestRoom(Call call) {
        for (Order order : orders) {
            if (order.operatorId == call.session.userId && "10".equals(order.status)
                    && String.valueOf(order.roomId).equals(call.param("id"))) {
                return room(call.param("id"));
            }
        }
        return null;
    }

    /** The order's status as the app sees it: a paid order is checked in from its check-in day on. */
    private String status(Order order) {
        if ("10".equals(order.status) && !today().before(date(order.checkInTime))) {
            return "20";
        }
        return order.status;
    }

    private String refuseBooking(Room room, String checkIn, String checkOut) {
        if (room == null) {
            return "房间不存在";
        }
        Date in = date(checkIn);
        Date out = date(checkOut);
        if (in == null || out == null) {
            return "请选择入住和离店日期";
        }
        if (in.before(today()) || !out.after(in)) {
            return "入住日期无效";
        }
        if (holder(room.id) != null) {
            return "该房间已被预订";
        }
        return null;
    }

    /** The order that holds the room now: unpaid, paid or occupied. */
    private Order holder(int roomId) {
        for (Order order : orders) {
            if (order.roomId == roomId && ("0".equals(order.status) || "10".equals(order.status))) {
                return order;
            }
        }
        return null;
    }

    private void price(Order order) {
        Room room = room(String.valueOf(order.roomId));
        order.days = days(order.checkInTime, order.checkOutTime);
        order.amount = type(room.roomTypeId).price.multiply(new BigDecimal(order.days));
        order.margin = room.margin;
    }

    private Order order(Call call) {
        for (Order order : orders) {
            if (String.valueOf(order.id).equals(call.param("id")) && order.operatorId == call.session.userId) {
                return order;
            }
        }
        return null;
    }

    private Room room(String id) {
        for (Room room : rooms) {
            if (String.valueOf(room.id).equals(id)) {
                return room;
            }
        }
        return null;
    }

    private RoomType type(int id) {
        for (RoomType type : types) {
            if (type.id == id) {
                return type;
            }
        }
        throw new IllegalStateException("no room type " + id);
    }

    private static JsonArray regionList(List<Region> list) {
        JsonArray out = new JsonArray();
        for (Region r : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("name", r.name);
            out.add(o);
        }
        return out;
    }

    /** {list, hasNextPage} of the page asked for (page from 1, limit per page). */
    private static JsonObject page(List<JsonObject> all, Call call) {
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        int limit = call.param("limit").isEmpty() ? 10 : Integer.parseInt(call.param("limit"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("hasNextPage", page * limit < all.size());
        return o;
    }

    private static double km(double lon, double lat, Region r) {
        double dLat = Math.toRadians(r.latitude - lat);
        double dLon = Math.toRadians(r.longitude - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(r.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static int days(String checkIn, String checkOut) {
        return (int) TimeUnit.MILLISECONDS.toDays(date(checkOut).getTime() - date(checkIn).getTime() + TimeUnit.HOURS.toMillis(12));
    }

    private static Date date(String day) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return day == null || day.isEmpty() ? null : format.parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date today() {
        return date(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }
}
