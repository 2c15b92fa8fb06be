/*
 * Stand-in for the app's backend: the wallet part (meizhu-pay). Opening a wallet with a pay password,
 * the pay-password check (the balance and the pay-password change are answered by Profile), bank cards (the bank's SMS code, or for a company card the
 * small verification amount, is printed on the console), recharge by card (credited at once) or by
 * WeChat/Alipay through CPCN (done once the pay platform, the CPCN stand-in, reports it paid), withdrawal to a card, the bills computed from the Ledger's
 * payments, the app's own unpaid orders and the apartment's deduction bills paid from the balance. Every
 * recharge, withdrawal and payment of the Ledger is also published on the RabbitMQ broker for the payer's
 * or payee's phone, as the app's ZkMqttService consumes it. Starting data: the "wallet" key of data.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Wallet {

    /** The exchange that ZkMqttService binds its queue (named after the phone) to, with the phone as key. */
    static final String EXCHANGE = "zk_pay";
    /** Ledger types, as the app's Constants: recharge, withdrawal, payment, refund. */
    static final String RECHARGE = "4641";
    static final String WITHDRAW = "4643";
    static final String PAYMENT = "5018";
    static final String REFUND = "5028";
    /** A payment taken with a pay code at a canteen or supermarket (Devices). */
    static final String PAY_CODE = "9000";

    private static class Card {
        String bankNumber;
        int bankTypeId;
        String phone;
    }

    /** A code sent for a card: the SMS code of a person's card, or the amount in cents sent to a company's. */
    private static class Pending {
        final String phone;
        final String value;

        Pending(String phone, String value) {
            this.phone = phone;
            this.value = value;
        }
    }

    private final StubServer server;
    private final JsonObject data;
    private final Map<Integer, JsonObject> banks = new LinkedHashMap<>();
    private final Map<Integer, List<Card>> cards = new HashMap<>();
    /** bank card number -> the code sent for it */
    private final Map<String, Pending> pending = new HashMap<>();
    /** CPCN transactions (recharges and order payments by WeChat/Alipay): txSN -> its state, "20" processing, "30" paid */
    private final Map<String, String> transactions = new HashMap<>();
    /** txSN -> what a processing transaction does once the pay platform reports it paid */
    private final Map<String, Runnable> onPaid = new HashMap<>();
    private final JsonArray orders;
    private final JsonArray deductBills;
    private final SecureRandom random = new SecureRandom();
    /** One publishing thread and broker connection for the whole process, whichever server instance publishes. */
    private static final ExecutorService publisher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "wallet-mq");
        t.setDaemon(true);
        return t;
    });
    private static Connection connection;
    private long nextTx = 1;

    /** files: what a GET of a path answers; each bank's logo (a plain disc of its own colour) is put there. */
    Wallet(StubServer server, JsonObject root, Map<String, byte[]> files) {
        this.server = server;
        this.data = root.getAsJsonObject("wallet");
        for (JsonElement e : data.getAsJsonArray("banks")) {
            JsonObject bank = e.getAsJsonObject();
            banks.put(bank.get("id").getAsInt(), bank);
            files.put("meizhu-pay/" + bank.get("logoPath").getAsString(), logo(bank.get("id").getAsInt()));
        }
        for (JsonElement e : data.getAsJsonArray("wallets")) {
            JsonObject w = e.getAsJsonObject();
            int userId = w.get("userId").getAsInt();
            Ledger.Wallet wallet = server.ledger.open(userId, w.get("payPassword").getAsString());
            wallet.balance = new BigDecimal(w.get("balance").getAsString());
            wallet.status = w.get("status").getAsString();
            List<Card> list = new ArrayList<>();
            for (JsonElement c : w.getAsJsonArray("cards")) {
                list.add(StubServer.GSON.fromJson(c, Card.class));
            }
            cards.put(userId, list);
        }
        orders = data.getAsJsonArray("orders").deepCopy();
        deductBills = data.getAsJsonArray("deductBills").deepCopy();
        server.ledger.addListener(this::publish);

        server.route("meizhu-pay/payment/payPasswordCheck", true, this::payPasswordCheck);
        server.route("meizhu-pay/payment/userCreateWallet", true, this::userCreateWallet);
        server.route("meizhu-pay/bank/whitelist/findAllBankType", false, this::findAllBankType);
        server.route("meizhu-pay/payment/selectBankInfoByUserId", true, this::selectBankInfoByUserId);
        server.route("meizhu-pay/payment/sendBankSms", true, this::sendBankSms);
        server.route("meizhu-pay/payment/bindCard", true, this::bindCard);
        server.route("meizhu-pay/payment/unbindCard", true, this::unbindCard);
        server.route("meizhu-manage/area/whitelist/selectAreaListByPid", false, this::selectAreaListByPid);
        server.route("meizhu-pay/payment/quickRecharge", true, this::quickRecharge);
        server.route("meizhu-pay/payment/appRecharge", true, this::appRecharge);
        server.route("meizhu-pay/capital/mobile/selectFeeSetting", false, this::selectFeeSetting);
        server.route("meizhu-pay/payment/cashToBankCard", true, this::cashToBankCard);
        server.route("meizhu-pay/transactionRecord/whitelist/mobile/getPaymentType", false, this::getPaymentType);
        server.route("meizhu-pay/transactionRecord/mobile/selectTransactionRecordByCondition", true, this::records);
        server.route("meizhu-pay/transactionRecord/mobile/getTotalMoney", true, this::totalMoney);
        server.route("meizhu-pay/transactionRecord/mobile/selectTransactionRecordById", true, this::record);
        server.route("meizhu-pay/order/mobile/selectOrderByNoPayAndNoTimeout", true, this::selectOrders);
        server.route("meizhu-pay/payment/mobile/balancePayByOrderId", true, this::balancePayByOrderId);
        server.route("meizhu-pay/payment/mobile/appPayByOrderId", true, this::appPayByOrderId);
        server.route("meizhu-pay/payment/mobile/getPaymentResults", true, this::getPaymentResults);
        server.route("cpcn/notify", false, this::cpcnNotify);
        server.route("meizhu-manage/apartmentRoomDeductOrder/mobile/page", true, this::deductBills);
        server.route("meizhu-pay/payment/mobile/balancePay", true, this::balancePay);
    }

    /** The code now pending for a bank card: the SMS code, or for a company card the amount in cents. */
    synchronized String pendingCode(String bankCard) {
        Pending p = pending.get(bankCard);
        return p == null ? null : p.value;
    }

    // ---- wallet and pay password ----

    synchronized Reply payPasswordCheck(Call call) {
        if (server.ledger.wallet(call.session.userId) == null) {
            return Reply.fail("未开通钱包");
        }
        return server.ledger.checkPassword(call.session.userId, call.param("password"))
                ? Reply.ok("验证成功") : Reply.fail("支付密码错误");
    }

    /**
     * {password, bankCard, bankTypeId, phone?, smsCode?, branchName?, bankProvince?, bankCity?, userType}: a person
     * ("11") gives the SMS code sent for the card; a company ("12") its branch and region, "13" the reserved phone.
     */
    synchronized Reply userCreateWallet(Call call) {
        int userId = call.session.userId;
        if (server.ledger.wallet(userId) != null) {
            return new Reply("202", "钱包已开通", null);
        }
        String password = call.param("password");
        String bankCard = call.param("bankCard");
        String userType = call.param("userType");
        if (password.isEmpty()) {
            return Reply.fail("请设置支付密码");
        }
        Reply refused = checkCard(userId, bankCard, call.param("bankTypeId"));
        if (refused != null) {
            return refused;
        }
        if ("12".equals(userType)) {
            if (call.param("branchName").isEmpty() || call.param("bankProvince").isEmpty() || call.param("bankCity").isEmpty()) {
                return Reply.fail("请填写开户行及省市");
            }
        } else if ("13".equals(userType)) {
            if (!call.param("phone").matches("1\\d{10}")) {
                return Reply.fail("请输入正确的银行预留手机号");
            }
        } else {
            Pending p = pending.get(bankCard);
            if (p == null || !p.value.equals(call.param("smsCode"))) {
                return Reply.fail("验证码错误");
            }
            pending.remove(bankCard);
        }
        server.ledger.open(userId, password);
        addCard(userId, bankCard, call.param("bankTypeId"), call.param("phone"));
        return Reply.ok("钱包开通成功");
    }

    // ---- banks and cards ----

    /** All banks, encrypted [{id, bankName, bankCode}]. */
    synchronized Reply findAllBankType(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject bank : banks.values()) {
            JsonObject o = new JsonObject();
            o.add("id", bank.get("id"));
            o.add("bankName", bank.get("bankName"));
            o.add("bankCode", bank.get("bankCode"));
            list.add(o);
        }
        return Reply.okEncrypted("查询成功", list);
    }

    /** The user's cards, encrypted [{bankNumber, bankType, logoPath, iconPath}]. */
    synchronized Reply selectBankInfoByUserId(Call call) {
        JsonArray list = new JsonArray();
        for (Card card : cards.getOrDefault(call.session.userId, new ArrayList<>())) {
            JsonObject bank = banks.get(card.bankTypeId);
            JsonObject o = new JsonObject();
            o.addProperty("bankNumber", card.bankNumber);
            o.add("bankType", bank.get("bankName"));
            o.add("logoPath", bank.get("logoPath"));
            o.add("iconPath", bank.get("logoPath"));
            list.add(o);
        }
        return Reply.okEncrypted("查询成功", list);
    }

    /**
     * {bankTypeId, bankCard, phone?, userType?...}: a person's (or a sole trader's, "13") card gets an SMS code on
     * its phone; a company's ("12") gets a small transfer whose amount in cents binds it. Both are printed on the
     * console.
     */
    synchronized Reply sendBankSms(Call call) {
        String bankCard = call.param("bankCard");
        String phone = call.param("phone");
        String userType = call.param("userType");
        Reply refused = checkCard(call.session.userId, bankCard, call.param("bankTypeId"));
        if (refused != null) {
            return refused;
        }
        if ("12".equals(userType)) {
            String cents = String.valueOf(1 + random.nextInt(99));
            pending.put(bankCard, new Pending(phone, cents));
            System.out.println("Bank transfer to card " + bankCard + " for verification: " + cents + " cents");
            return Reply.ok("已向该银行卡打款，请填写收到的金额");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pending.put(bankCard, new Pending(phone, code));
        System.out.println("SMS code for " + phone + " (bank card " + bankCard + "): " + code);
        return Reply.ok("验证码已发送");
    }

    /** {bankCard, bankTypeId, smsCode? | money? (cents, a company card)}: binds a card to the wallet. */
    synchronized Reply bindCard(Call call) {
        int userId = call.session.userId;
        String bankCard = call.param("bankCard");
        if (server.ledger.wallet(userId) == null) {
            return Reply.fail("未开通钱包");
        }
        Reply refused = checkCard(userId, bankCard, call.param("bankTypeId"));
        if (refused != null) {
            return refused;
        }
        Pending p = pending.get(bankCard);
        String given = call.param("money").isEmpty() ? call.param("smsCode") : call.param("money");
        if (p == null || !p.value.equals(given)) {
            return Reply.fail(call.param("money").isEmpty() ? "验证码错误" : "打款金额不正确");
        }
        pending.remove(bankCard);
        addCard(userId, bankCard, call.param("bankTypeId"), p.phone);
        return Reply.ok("绑卡成功");
    }

    /** {password, bankCard} */
    synchronized Reply unbindCard(Call call) {
        int userId = call.session.userId;
        if (!server.ledger.checkPassword(userId, call.param("password"))) {
            return Reply.fail("支付密码错误");
        }
        Card card = card(userId, call.param("bankCard"));
        if (card == null) {
            return Reply.fail("未绑定该银行卡");
        }
        cards.get(userId).remove(card);
        return Reply.ok("解绑成功");
    }

    /** F level, pId: the provinces (level 1) or a province's cities (level 2), as a plain JSON string. */
    synchronized Reply selectAreaListByPid(Call call) {
        String pId = call.form.getOrDefault("pId", "0");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("areas")) {
            JsonObject area = e.getAsJsonObject();
            if (area.get("level").getAsString().equals(call.form.get("level")) && area.get("pId").getAsString().equals(pId)) {
                JsonObject o = new JsonObject();
                o.add("id", area.get("id"));
                o.add("name", area.get("name"));
                o.add("regionCode", area.get("regionCode"));
                list.add(o);
            }
        }
        return new Reply("200", "查询成功", new JsonPrimitive(StubServer.GSON.toJson(list)));
    }

    // ---- recharge and withdrawal ----

    /** {money, bankCard, type "2", password}: credited at once from the bound card. */
    synchronized Reply quickRecharge(Call call) {
        int userId = call.session.userId;
        if (!server.ledger.checkPassword(userId, call.param("password"))) {
            return Reply.fail("支付密码错误");
        }
        if (card(userId, call.param("bankCard")) == null) {
            return Reply.fail("请选择已绑定的银行卡");
        }
        BigDecimal money = amount(call.param("money"));
        if (money == null) {
            return Reply.fail("充值金额必须大于0元");
        }
        server.ledger.credit(userId, money, RECHARGE, "充值", "3");
        return Reply.ok("充值成功");
    }

    /** {money, type "0" WeChat | "1" Alipay}: a CPCN order, credited with its bill once paid. */
    synchronized Reply appRecharge(Call call) {
        int userId = call.session.userId;
        if (server.ledger.wallet(userId) == null) {
            return Reply.fail("未开通钱包");
        }
        BigDecimal money = amount(call.param("money"));
        if (money == null) {
            return Reply.fail("充值金额必须大于0元");
        }
        String type = call.param("type");
        return Reply.okEncrypted("下单成功", cpcnOrder(type, () -> server.ledger.credit(userId, money, RECHARGE, "充值", channel(type))));
    }

    /** Encrypted {merchantType, merchantRate, userType, userRate}: the withdrawal fee. */
    synchronized Reply selectFeeSetting(Call call) {
        return Reply.okEncrypted("查询成功", data.getAsJsonObject("feeSetting"));
    }

    /** {password (a person's), money, bankCard}: refused past the balance or with a wrong pay password. */
    synchronized Reply cashToBankCard(Call call) {
        int userId = call.session.userId;
        Accounts.User user = server.accounts.byId(userId);
        if (server.ledger.wallet(userId) == null) {
            return Reply.fail("未开通钱包");
        }
        if (!"1".equals(user.userType) && !server.ledger.checkPassword(userId, call.param("password"))) {
            return Reply.fail("支付密码错误");
        }
        if (card(userId, call.param("bankCard")) == null) {
            return Reply.fail("请选择到账银行卡");
        }
        BigDecimal money = amount(call.param("money"));
        if (money == null) {
            return Reply.fail("提现金额必须大于0元");
        }
        try {
            server.ledger.debit(userId, money, WITHDRAW, "提现");
        } catch (IllegalStateException e) {
            return Reply.fail(e.getMessage());
        }
        return Reply.ok("提现成功");
    }

    // ---- bills: the Ledger's payments as the user sees them ----

    /** Plain [{code, name}], "全部" first. */
    synchronized Reply getPaymentType(Call call) {
        return new Reply("200", "查询成功", data.getAsJsonArray("paymentTypes"));
    }

    /** F limit, page; {userId, createTime "yyyy-MM", type}: plain {list:[{id, money, createTime, type, typeName, payStatus}]}. */
    synchronized Reply records(Call call) {
        int page = Integer.parseInt(call.form.getOrDefault("page", "1"));
        int limit = Integer.parseInt(call.form.getOrDefault("limit", "10"));
        List<JsonObject> bills = bills(call);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < bills.size() && i < page * limit; i++) {
            list.add(bills.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return new Reply("200", "查询成功", o);
    }

    /** {userId, createTime, type}: plain {totalExpenditure, totalRevenue} of the bills listed. */
    synchronized Reply totalMoney(Call call) {
        BigDecimal out = BigDecimal.ZERO;
        BigDecimal in = BigDecimal.ZERO;
        for (JsonObject bill : bills(call)) {
            BigDecimal m = new BigDecimal(bill.get("money").getAsString());
            if (m.signum() < 0) {
                out = out.add(m.negate());
            } else {
                in = in.add(m);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalExpenditure", money(out));
        o.addProperty("totalRevenue", money(in));
        return new Reply("200", "查询成功", o);
    }

    /** {id}: plain {typeName, merchant, createTime, tradeType, orderNumber, serialNumber} of one of the user's bills. */
    synchronized Reply record(Call call) {
        int userId = call.session.userId;
        Ledger.Payment p;
        try {
            p = server.ledger.payment(Long.parseLong(call.param("id")));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null || (p.payerId != userId && (p.payeeId == null || p.payeeId != userId))) {
            return Reply.fail("账单不存在");
        }
        Accounts.User payee = p.payeeId == null ? null : server.accounts.byId(p.payeeId);
        JsonObject o = new JsonObject();
        o.addProperty("typeName", p.typeName);
        o.addProperty("merchant", payee == null ? "美筑平台" : !payee.merchant.isEmpty() ? payee.merchant : payee.realName);
        o.addProperty("createTime", p.createTime);
        o.addProperty("tradeType", "1".equals(p.channel) ? "微信" : "2".equals(p.channel) ? "支付宝"
                : "3".equals(p.channel) ? "银行卡" : "余额");
        o.addProperty("orderNumber", p.orderNumber);
        o.addProperty("serialNumber", p.serialNumber);
        return new Reply("200", "查询成功", o);
    }

    /** The session user's bills for the month and type code of the call, newest first. */
    private List<JsonObject> bills(Call call) {
        int userId = call.session.userId;
        String month = call.param("createTime");
        String type = call.param("type");
        List<JsonObject> out = new ArrayList<>();
        for (Ledger.Payment p : server.ledger.payments(userId)) {
            boolean income = p.payeeId != null && p.payeeId == userId && p.payerId != userId;
            String code;
            if (income) {
                code = RECHARGE.equals(p.type) ? "0" : REFUND.equals(p.type) ? "9" : "2";
            } else {
                code = WITHDRAW.equals(p.type) ? "3" : "1";
            }
            if (!p.createTime.startsWith(month) || (!type.isEmpty() && !type.equals(code))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("money", (income ? "+" : "-") + money(p.money));
            o.addProperty("createTime", p.createTime);
            o.addProperty("type", code);
            o.addProperty("typeName", p.typeName);
            o.addProperty("payStatus", "1");
            out.add(o);
        }
        return out;
    }

    // ---- the app's own orders and the apartment's deduction bills ----

    /** {id: userId, status?, page, limit}: encrypted {list:[{id, orderNumber, money, createTime, remark, status, payStatus, payUserId}]}. */
    synchronized Reply selectOrders(Call call) {
        String status = call.param("status");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : orders) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("payUserId").getAsInt() == call.session.userId
                    && (status.isEmpty() || status.equals(order.get("status").getAsString()))) {
                JsonObject o = order.deepCopy();
                o.addProperty("payUserId", order.get("payUserId").getAsString());
                o.addProperty("payStatus", order.get("status").getAsString());
                mine.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", page(mine, call));
        return Reply.okEncrypted("查询成功", o);
    }

    /** {orderId, bizType "0", password}: pays one of the user's unpaid orders from the balance. */
    synchronized Reply balancePayByOrderId(Call call) {
        int userId = call.session.userId;
        JsonObject order = order(call.param("orderId"), userId);
        if (order == null || !"0".equals(order.get("status").getAsString())) {
            return Reply.fail("订单不存在或已支付");
        }
        if (!server.ledger.checkPassword(userId, call.param("password"))) {
            return Reply.fail("支付密码错误");
        }
        try {
            payOrder(order, userId, "0");
        } catch (IllegalStateException e) {
            return Reply.fail(e.getMessage());
        }
        return Reply.ok("支付成功");
    }

    /** {orderId, payWay "0" WeChat | "1" Alipay}: a CPCN order {authCode, txSN}; once paid, the order is recorded and marked paid. */
    synchronized Reply appPayByOrderId(Call call) {
        int userId = call.session.userId;
        JsonObject order = order(call.param("orderId"), userId);
        if (order == null || !"0".equals(order.get("status").getAsString())) {
            return Reply.fail("订单不存在或已支付");
        }
        String payWay = call.param("payWay");
        return Reply.okEncrypted("下单成功", cpcnOrder(payWay, () -> {
            if ("0".equals(order.get("status").getAsString())) {
                payOrder(order, userId, channel(payWay));
            }
        }));
    }

    /** {txSN}: data "20" while the CPCN payment is processing, "30" once paid. */
    synchronized Reply getPaymentResults(Call call) {
        String state = transactions.get(call.param("txSN"));
        if (state == null) {
            return Reply.fail("交易不存在");
        }
        return new Reply("200", "30".equals(state) ? "支付成功" : "支付处理中", new JsonPrimitive(state));
    }

    /** Form field txSN: the pay platform's report (the CPCN stand-in's) that a processing transaction is paid. */
    synchronized Reply cpcnNotify(Call call) {
        String txSN = call.form.get("txSN");
        Runnable paid = onPaid.remove(txSN);
        if (paid == null) {
            return Reply.fail("交易不存在或已完成");
        }
        paid.run();
        transactions.put(txSN, "30");
        return Reply.ok("成功");
    }

    /** {payStatus?, page, limit}: encrypted {list:[{orderNo, amount, createTime, roomNumber, reason, payStatus, deductType, operatorUserId}]}. */
    synchronized Reply deductBills(Call call) {
        String payStatus = call.param("payStatus");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : deductBills) {
            JsonObject bill = e.getAsJsonObject();
            if (bill.get("operatorUserId").getAsInt() == call.session.userId
                    && (payStatus.isEmpty() || payStatus.equals(bill.get("payStatus").getAsString()))) {
                mine.add(bill);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", page(mine, call));
        return Reply.okEncrypted("查询成功", o);
    }

    /**
     * {payerUserId, password, bizType, mainOrderNo, money, list}: bizType "2"/"3" pays a deduction bill of the
     * user and marks it paid. A room order (bizType "1") is paid by the rooms part, which answers it first.
     */
    synchronized Reply balancePay(Call call) {
        int userId = call.session.userId;
        String bizType = call.param("bizType");
        String orderNo = call.param("mainOrderNo");
        BigDecimal money;
        JsonObject bill = null;
        if ("2".equals(bizType) || "3".equals(bizType)) {
            for (JsonElement e : deductBills) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("orderNo").getAsString().equals(orderNo) && b.get("operatorUserId").getAsInt() == userId) {
                    bill = b;
                }
            }
            if (bill == null || bill.get("payStatus").getAsInt() != 0) {
                return Reply.fail("账单不存在或已支付");
            }
            money = new BigDecimal(bill.get("amount").getAsString());
        } else {
            return Reply.fail("支付参数错误");
        }
        if (!server.ledger.checkPassword(userId, call.param("password"))) {
            return Reply.fail("支付密码错误");
        }
        try {
            server.ledger.pay(userId, null, money, PAYMENT, bill.get("reason").getAsString(), "0", orderNo);
        } catch (IllegalStateException e) {
            return Reply.fail(e.getMessage());
        }
        bill.addProperty("payStatus", 1);
        return Reply.ok("支付成功");
    }

    // ---- helpers ----

    /** null when the bank is known and the card number plausible and not yet bound to this user, else the refusal. */
    private Reply checkCard(int userId, String bankCard, String bankTypeId) {
        if (!bankCard.matches("\\d{12,19}")) {
            return Reply.fail("请输入正确的银行卡号");
        }
        try {
            if (!banks.containsKey(Integer.parseInt(bankTypeId))) {
                return Reply.fail("请选择银行");
            }
        } catch (NumberFormatException e) {
            return Reply.fail("请选择银行");
        }
        if (card(userId, bankCard) != null) {
            return Reply.fail("该银行卡已绑定");
        }
        return null;
    }

    private void addCard(int userId, String bankCard, String bankTypeId, String phone) {
        Card card = new Card();
        card.bankNumber = bankCard;
        card.bankTypeId = Integer.parseInt(bankTypeId);
        card.phone = phone;
        cards.computeIfAbsent(userId, k -> new ArrayList<>()).add(card);
    }

    private Card card(int userId, String bankCard) {
        for (Card card : cards.getOrDefault(userId, new ArrayList<>())) {
            if (card.bankNumber.equals(bankCard)) {
                return card;
            }
        }
        return null;
    }

    /** Records the payment of one of the app's orders through channel and marks it paid; throws as Ledger.pay does. */
    private void payOrder(JsonObject order, int userId, String channel) {
        server.ledger.pay(userId, null, new BigDecimal(order.get("money").getAsString()), PAYMENT,
                order.get("remark").getAsString(), channel, order.get("orderNumber").getAsString());
        order.addProperty("status", "1");
    }

    /** The Ledger channel of a CPCN pay way: "0" WeChat is "1", Alipay "2". */
    private static String channel(String payWay) {
        return "0".equals(payWay) ? "1" : "2";
    }

    private JsonObject order(String id, int userId) {
        for (JsonElement e : orders) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("id").getAsString().equals(id) && order.get("payUserId").getAsInt() == userId) {
                return order;
            }
        }
        return null;
    }

    /**
     * A CPCN order for WeChat ("0") or Alipay: {authCode, txSN}, recorded as processing until the pay platform
     * reports it paid at the authCode's notifyUrl; then paid runs (null: nothing is done, it stays processing).
     */
    synchronized JsonObject cpcnOrder(String payWay, Runnable paid) {
        String txSN = "TX" + System.currentTimeMillis() + (nextTx++);
        transactions.put(txSN, "20");
        if (paid != null) {
            onPaid.put(txSN, paid);
        }
        JsonObject authCode = new JsonObject();
        authCode.addProperty("institutionId", "CPCN-STAND-IN");
        authCode.addProperty("txsn", txSN);
        authCode.addProperty("sourceTxType", "0".equals(payWay) ? "WECHAT" : "ALIPAY");
        authCode.addProperty("notifyUrl", "http://127.0.0.1:" + server.httpPort() + "/cpcn/notify");
        JsonObject o = new JsonObject();
        o.add("authCode", authCode);
        o.addProperty("txSN", txSN);
        return o;
    }

    /** The page of a list asked for by the call's page and limit (1-based). */
    private static JsonArray page(List<JsonObject> all, Call call) {
        int page = call.parameter.has("page") ? call.parameter.get("page").getAsInt() : 1;
        int limit = call.parameter.has("limit") ? call.parameter.get("limit").getAsInt() : 10;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < all.size() && i < page * limit; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    /** A 64 px PNG disc whose hue follows the bank's id. */
    private static byte[] logo(int bankId) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((bankId * 0.27f) % 1f, 0.7f, 0.85f));
        g.fillOval(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A positive amount of at most two decimals, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal m = new BigDecimal(text);
            return m.signum() > 0 && m.scale() <= 2 ? m : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- the broker ----

    /** A recharge, withdrawal, payment or refund is told to the payer's (or recharged user's) phone; a pay-code payment as a payment. */
    private void publish(Ledger.Payment p) {
        String title = PAY_CODE.equals(p.type) ? PAYMENT : p.type;
        if (!RECHARGE.equals(title) && !WITHDRAW.equals(title) && !PAYMENT.equals(title) && !REFUND.equals(title)) {
            return;
        }
        Integer userId = RECHARGE.equals(p.type) || REFUND.equals(p.type) ? p.payeeId : Integer.valueOf(p.payerId);
        Accounts.User user = userId == null ? null : server.accounts.byId(userId);
        if (user == null) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("title", title);
        message.addProperty("status", "success");
        message.addProperty("content", p.orderNumber);
        byte[] body = StubServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8);
        String phone = user.phone;
        publisher.submit(() -> {
            try {
                if (connection == null || !connection.isOpen()) {
                    ConnectionFactory factory = new ConnectionFactory();
                    factory.setHost(System.getProperty("meizhu.rabbitmq.host", "127.0.0.1"));
                    factory.setUsername("YOUR_USERNAME");
                    factory.setPassword("YOUR_PASSWORD");
                    factory.setConnectionTimeout(2000);
                    connection = factory.newConnection();
                }
                try (Channel channel = connection.createChannel()) {
                    channel.exchangeDeclare(EXCHANGE, "direct", true);
                    channel.basicPublish(EXCHANGE, phone, null, body);
                }
                System.out.println("Published to " + EXCHANGE + "/" + phone + ": " + new String(body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                System.out.println("Broker not reached, message for " + phone + " dropped: " + e);
            }
        });
    }
}
