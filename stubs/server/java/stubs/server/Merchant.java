/*
 * Stand-in for the app's backend: the merchant part. A merchant (a shop) belongs to a user with the
 * business role; every payment that the Ledger records to a merchant is split: the split account's
 * share (the merchant's rate of the order) and the merchant's share (the rest). From these it answers
 * the merchant's orders and splits, a user's capital list (money received) with its totals, and the
 * deposits held by a user. The merchants, capital types, deposits and the first payments start from
 * the "merchant" key of stubs/server/data.json; the payments are recorded through the Ledger.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Merchant {

    /** Capital types of the rows of the capital list. */
    static final int MERCHANT_INCOME = 1;
    static final int SPLIT_INCOME = 2;
    static final int RECEIVED = 3;

    private static class Shop {
        int id;
        String name;
        int ownerId;
        int splitUserId;
        BigDecimal splitRate;
    }

    private static class Deposit {
        int holderId;
        int payerId;
        /** "card" (room card) or "room" */
        String kind;
        BigDecimal money;
        /** "0" not handled, "1" paid, "2" returned */
        String status;
        String createTime;
    }

    /** One row of money received, from the user's point of view. */
    private static class Row {
        long paymentId;
        int type;
        String payee;
        String drawee;
        String createTime;
        BigDecimal orderMoney;
        BigDecimal money;
        String merchantName;
        int merchantId;
    }

    private final Accounts accounts;
    private final Ledger ledger;
    private final List<Shop> shops;
    private final JsonArray capitalTypes;
    private final List<Deposit> deposits;

    Merchant(StubServer server, JsonObject data) {
        this.accounts = server.accounts;
        this.ledger = server.ledger;
        JsonObject part = data.getAsJsonObject("merchant");
        shops = Arrays.asList(StubServer.GSON.fromJson(part.get("merchants"), Shop[].class));
        capitalTypes = part.getAsJsonArray("capitalTypes");
        deposits = Arrays.asList(StubServer.GSON.fromJson(part.get("deposits"), Deposit[].class));
        for (JsonElement e : part.getAsJsonArray("payments")) {
            JsonObject p = e.getAsJsonObject();
            Ledger.Payment payment = ledger.pay(p.get("payerId").getAsInt(), p.get("payeeId").getAsInt(),
                    p.get("money").getAsBigDecimal(), "5018", "支付", "1", null);
            // A payment of days ago: the data file's history, dated back once recorded.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -p.get("daysAgo").getAsInt());
            payment.createTime = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())
                    + payment.createTime.substring(10);
        }

        server.route("meizhu-manage/merchant/whitelist/selectMerchantList", false, this::selectMerchantList);
        server.route("meizhu-pay/transactionOrder/mobile/selectTransactionOrderByCondition", true, this::transactionOrders);
        server.route("meizhu-pay/capital/whitelist/mobile/getCapitalType", false, this::getCapitalType);
        server.route("meizhu-pay/capital/mobile/getCapital", true, this::getCapital);
        server.route("meizhu-pay/capital/mobile/getTotalRevenue", true, this::getTotalRevenue);
        server.route("meizhu-pay/capital/mobile/getTotalExpenditure", true, this::getTotalExpenditure);
        server.route("meizhu-pay/capital/mobile/getDeposit", true, this::getDeposit);
        server.route("meizhu-pay/capital/mobile/getDepositList", true, this::getDepositList);
    }

    /** The merchants of the user (form field userId), plain: {key: name, value: id}. */
    private Reply selectMerchantList(Call call) {
        JsonArray list = new JsonArray();
        for (Shop shop : shops) {
            if (String.valueOf(shop.ownerId).equals(call.form.get("userId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("key", shop.name);
                item.addProperty("value", shop.id);
                list.add(item);
            }
        }
        return new Reply("200", "成功", list);
    }

    /** The orders paid to the user's merchants (or those of merchantIds) in the time range, a page of them and the merchant's total. */
    private Reply transactionOrders(Call call) {
        int userId = Integer.parseInt(call.param("userId"));
        List<String> ids = call.param("merchantIds").isEmpty() ? null : Arrays.asList(call.param("merchantIds").split(","));
        List<Row> rows = new ArrayList<>();
        for (Row row : rows(userId)) {
            if (row.type == MERCHANT_INCOME && (ids == null || ids.contains(String.valueOf(row.merchantId)))
                    && inRange(row, call.param("startTime"), call.param("endTime"))) {
                rows.add(row);
            }
        }
        JsonArray list = new JsonArray();
        for (Row row : page(rows, call.form.get("page"), call.form.get("limit"))) {
            JsonObject item = new JsonObject();
            item.addProperty("merchantName", row.merchantName);
            item.addProperty("payMoney", money(row.orderMoney));
            item.addProperty("money", money(row.money));
            item.addProperty("createTime", row.createTime);
            list.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.add("list", list);
        JsonObject data = new JsonObject();
        data.addProperty("moneyAll", money(sum(rows)));
        data.add("pageInfo", pageInfo);
        return Reply.okEncrypted("成功", data);
    }

    private Reply getCapitalType(Call call) {
        return new Reply("200", "成功", capitalTypes);
    }

    /**
     * The money the user (parameter id) received in the time range, of the types given (comma-joined codes,
     * none = all): a page of rows and their total, as both the merchant tab and the account screen read them.
     */
    private Reply getCapital(Call call) {
        List<String> types = call.param("type").isEmpty() ? null : Arrays.asList(call.param("type").split(","));
        List<Row> rows = new ArrayList<>();
        for (Row row : rows(Integer.parseInt(call.param("id")))) {
            if ((types == null || types.contains(String.valueOf(row.type)))
                    && inRange(row, call.param("startTime"), call.param("endTime"))) {
                rows.add(row);
            }
        }
        String page = call.param("page");
        String limit = call.param("limit");
        JsonArray list = new JsonArray();
        for (Row row : page(rows, page, limit)) {
            JsonObject item = new JsonObject();
            item.addProperty("type", row.type);
            item.addProperty("payee", row.payee);
            item.addProperty("drawee", row.drawee);
            item.addProperty("createTime", row.createTime);
            item.addProperty("orderMoney", money(row.orderMoney));
            item.addProperty("money", money(row.money));
            item.addProperty("imageUrl", "capital/type" + row.type + ".png");
            list.add(item);
        }
        JsonObject dataList = new JsonObject();
        dataList.add("list", list);
        JsonObject data = new JsonObject();
        data.addProperty("totalMoney", money(sum(rows)));
        data.addProperty("hasNextPage", rows.size() > Integer.parseInt(page) * Integer.parseInt(limit));
        data.add("list", list);
        data.add("dataList", dataList);
        return Reply.okEncrypted("成功", data);
    }

    private Reply getTotalRevenue(Call call) {
        List<Row> rows = new ArrayList<>();
        for (Row row : rows(Integer.parseInt(call.param("id")))) {
            if (inRange(row, call.param("startTime"), call.param("endTime"))) {
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", money(sum(rows)));
        return Reply.okEncrypted("成功", data);
    }

    /** What the user paid out (payments, withdrawals) in the time range. */
    private Reply getTotalExpenditure(Call call) {
        int userId = Integer.parseInt(call.param("id"));
        BigDecimal total = BigDecimal.ZERO;
        for (Ledger.Payment p : ledger.payments(userId)) {
            if (p.payerId == userId && inRange(p.createTime, call.param("startTime"), call.param("endTime"))) {
                total = total.add(p.money);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", money(total));
        return Reply.okEncrypted("成功", data);
    }

    /** The deposits that the user holds (paid and not returned): room card, room and their sum. */
    private Reply getDeposit(Call call) {
        BigDecimal card = BigDecimal.ZERO;
        BigDecimal room = BigDecimal.ZERO;
        for (Deposit d : deposits) {
            if (String.valueOf(d.holderId).equals(call.param("userId")) && "1".equals(d.status)) {
                if ("card".equals(d.kind)) {
                    card = card.add(d.money);
                } else {
                    room = room.add(d.money);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("allMoney", money(card.add(room)));
        data.addProperty("cardMoney", money(card));
        data.addProperty("roomMoney", money(room));
        return Reply.okEncrypted("成功", data);
    }

    private Reply getDepositList(Call call) {
        JsonArray list = new JsonArray();
        for (Deposit d : deposits) {
            if (String.valueOf(d.holderId).equals(call.param("userId")) && d.status.equals(call.param("status"))) {
                JsonObject item = new JsonObject();
                item.addProperty("kind", d.kind);
                item.addProperty("money", money(d.money));
                item.addProperty("status", d.status);
                item.addProperty("payer", name(d.payerId));
                item.addProperty("createTime", d.createTime);
                list.add(item);
            }
        }
        return Reply.okEncrypted("成功", list);
    }

    /** Every row of money the user received, newest first: merchant shares, split shares, payments from other users. */
    private List<Row> rows(int userId) {
        List<Row> rows = new ArrayList<>();
        for (Shop shop : shops) {
            if (shop.ownerId != userId && shop.splitUserId != userId) {
                continue;
            }
            for (Ledger.Payment p : ledger.payments(shop.id)) {
                if (p.payeeId == null || p.payeeId != shop.id) {
                    continue;
                }
                BigDecimal split = p.money.multiply(shop.splitRate).setScale(2, RoundingMode.HALF_UP);
                if (shop.ownerId == userId) {
                    rows.add(row(MERCHANT_INCOME, shop, p, name(p.payerId), p.money.subtract(split)));
                }
                if (shop.splitUserId == userId) {
                    rows.add(row(SPLIT_INCOME, shop, p, shop.name, split));
                }
            }
        }
        for (Ledger.Payment p : ledger.payments(userId)) {
            // payer 0 is money from outside (a recharge of the user's own wallet), not money received
            if (p.payeeId != null && p.payeeId == userId && p.payerId != 0) {
                Row row = row(RECEIVED, null, p, name(p.payerId), p.money);
                row.payee = name(userId);
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                int byTime = b.createTime.compareTo(a.createTime);
                return byTime != 0 ? byTime : Long.compare(b.paymentId, a.paymentId);
            }
        });
        return rows;
    }

    private static Row row(int type, Shop shop, Ledger.Payment p, String drawee, BigDecimal money) {
        Row row = new Row();
        row.paymentId = p.id;
        row.type = type;
        if (shop != null) {
            row.payee = shop.name;
            row.merchantName = shop.name;
            row.merchantId = shop.id;
        }
        row.drawee = drawee;
        row.createTime = p.createTime;
        row.orderMoney = p.money;
        row.money = money;
        return row;
    }

    private String name(int userId) {
        Accounts.User user = accounts.byId(userId);
        return user == null || user.realName.isEmpty() ? null : user.realName;
    }

    private static boolean inRange(Row row, String start, String end) {
        return inRange(row.createTime, start, end);
    }

    /** start and end are "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; an empty one leaves that side open. */
    private static boolean inRange(String time, String start, String end) {
        if (!start.isEmpty() && time.compareTo(start.length() == 10 ? start + " 00:00:00" : start) < 0) {
            return false;
        }
        return end.isEmpty() || time.compareTo(end.length() == 10 ? end + " 23:59:59" : end) <= 0;
    }

    private static List<Row> page(List<Row> rows, String page, String limit) {
        int size = Integer.parseInt(limit);
        int from = Math.min(rows.size(), (Integer.parseInt(page) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static BigDecimal sum(List<Row> rows) {
        BigDecimal total = BigDecimal.ZERO;
        for (Row row : rows) {
            total = total.add(row.money);
        }
        return total;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
