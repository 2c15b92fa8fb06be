/*
 * Stand-in backend: the washing machines and the canteen/supermarket pay code (part of the app's backend,
 * see StubServer). Devices, their modes and prices start from data.json's "washing" key. A wash paid from
 * the wallet takes its price through the Ledger and starts the device, which reads as busy until the wash
 * ends; one paid by WeChat or Alipay is only an order for the pay SDK, kept (processing, unpaid) by the
 * wallet part, whose getPaymentResults answers for it. A pay code is a token that a merchant's till redeems
 * once for a payment from the wallet to the merchant.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Devices {

    /** One washing machine: its modes are the entries of "services" (title, content, price, value = minutes, status "0" usable). */
    private static class Device {
        final JsonObject info;
        /** The wash running ends at this time (ms); idle once past. */
        long busyUntil;

        Device(JsonObject info) {
            this.info = info;
        }

        boolean busy() {
            return System.currentTimeMillis() < busyUntil;
        }

        long minutesLeft() {
            return (busyUntil - System.currentTimeMillis() + 59999) / 60000;
        }

        void run(int minutes) {
            busyUntil = System.currentTimeMillis() + minutes * 60000L;
        }
    }

    private final StubServer server;
    private final Ledger ledger;
    private final Map<Integer, Device> devices = new HashMap<>();
    /** Live pay codes and the user whose wallet each pays from; a user's new code replaces the old. */
    private final Map<String, Integer> payCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Devices(StubServer server, JsonObject data) {
        this.server = server;
        this.ledger = server.ledger;
        JsonObject washing = data.getAsJsonObject("washing");
        for (JsonElement e : washing.getAsJsonArray("devices")) {
            devices.put(e.getAsJsonObject().get("id").getAsInt(), new Device(e.getAsJsonObject()));
        }
        for (JsonElement e : washing.getAsJsonArray("wallets")) {
            JsonObject w = e.getAsJsonObject();
            ledger.open(w.get("userId").getAsInt(), w.get("payPassword").getAsString()).balance =
                    new BigDecimal(w.get("balance").getAsString());
        }
        server.route("meizhu-manage/device/mobile/getDeviceInfo", true, this::getDeviceInfo);
        server.route("meizhu-pay/payment/whitelist/mobile/payOfDevice", false, this::payOfDevice);
        server.route("meizhu-manage/device/mobile/appStartDevice", true, this::appStartDevice);
        server.route("meizhu-pay/payment/payQRCode", true, this::payQRCode);
        server.route("meizhu-pay/payment/whitelist/payByQRCode", false, this::payByQRCode);
    }

    private Device device(String deviceId) {
        try {
            return devices.get(Integer.parseInt(deviceId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** getDeviceInfo {deviceId}: the device's name, place and modes (custom, a JSON string); refused when busy. */
    synchronized Reply getDeviceInfo(Call call) {
        Device device = device(call.param("deviceId"));
        if (device == null) {
            return Reply.fail("设备不存在");
        }
        if (device.busy()) {
            return Reply.fail("设备正在使用中，约" + device.minutesLeft() + "分钟后可用");
        }
        JsonObject out = new JsonObject();
        out.add("name", device.info.get("name"));
        out.add("orangization", device.info.get("orangization"));
        out.addProperty("custom", StubServer.GSON.toJson(device.info.get("services")));
        return new Reply("200", "成功", out);
    }

    /**
     * payOfDevice {userId, password (md5), bizType, time, money, deviceId, payType}: payType "0" pays from the
     * wallet and starts the device; "1" WeChat and "2" Alipay answer an order (authCode, txSN) for the pay SDK.
     */
    synchronized Reply payOfDevice(Call call) {
        Device device = device(call.param("deviceId"));
        if (device == null) {
            return Reply.fail("设备不存在");
        }
        if (device.busy()) {
            return Reply.fail("设备正在使用中");
        }
        JsonObject service = null;
        for (JsonElement e : device.info.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("value").getAsString().equals(call.param("time")) && "0".equals(s.get("status").getAsString())) {
                service = s;
            }
        }
        if (service == null) {
            return Reply.fail("请选择设备模式");
        }
        BigDecimal price = new BigDecimal(service.get("price").getAsString());
        if (call.param("money").isEmpty() || price.compareTo(new BigDecimal(call.param("money"))) != 0) {
            return Reply.fail("支付金额有误");
        }
        int userId = Integer.parseInt(call.param("userId"));
        String payType = call.param("payType");
        if ("0".equals(payType)) {
            if (!ledger.checkPassword(userId, call.param("password"))) {
                return Reply.fail("支付密码错误");
            }
            try {
                ledger.pay(userId, null, price, "5018", "洗衣机", "0", null);
            } catch (IllegalStateException e) {
                return Reply.fail(e.getMessage());
            }
            device.run(Integer.parseInt(service.get("value").getAsString()));
            return Reply.ok("支付成功");
        }
        // WeChat and Alipay: an order for the pay SDK, kept by the wallet part as processing. The app hands the
        // SDK only its own fields of authCode, without the notifyUrl, so no report of a payment reaches it.
        JsonObject order = server.wallet.cpcnOrder("1".equals(payType) ? "0" : "1", null);
        Reply reply = Reply.ok("下单成功");
        reply.extra.add("authCode", order.get("authCode"));
        reply.extra.add("txSN", order.get("txSN"));
        return reply;
    }

    /** appStartDevice {deviceId, userId}: staff start an idle device for a test run of its shortest mode. */
    synchronized Reply appStartDevice(Call call) {
        Device device = device(call.param("deviceId"));
        if (device == null) {
            return Reply.fail("设备不存在");
        }
        if (device.busy()) {
            return Reply.fail("设备正在运行，剩余" + device.minutesLeft() + "分钟");
        }
        int minutes = Integer.MAX_VALUE;
        for (JsonElement e : device.info.getAsJsonArray("services")) {
            minutes = Math.min(minutes, e.getAsJsonObject().get("value").getAsInt());
        }
        device.run(minutes);
        return Reply.ok(device.info.get("name").getAsString() + "已启动，运行" + minutes + "分钟");
    }

    /** payQRCode: a new pay code for the caller's wallet (data: its text, encrypted). */
    synchronized Reply payQRCode(Call call) {
        int userId = call.session.userId;
        if (ledger.wallet(userId) == null) {
            return Reply.fail("未开通钱包");
        }
        payCodes.values().remove(userId);
        StringBuilder code = new StringBuilder("MZ");
        for (int i = 0; i < 18; i++) {
            code.append(random.nextInt(10));
        }
        payCodes.put(code.toString(), userId);
        return new Reply("200", "成功", new JsonPrimitive(StubServer.encrypt(code.toString())));
    }

    /** payByQRCode {code, merchantId, money}: a merchant's till redeems a pay code, once. */
    synchronized Reply payByQRCode(Call call) {
        Integer userId = payCodes.get(call.param("code"));
        if (userId == null) {
            return Reply.fail("付款码无效");
        }
        try {
            ledger.pay(userId, Integer.parseInt(call.param("merchantId")), new BigDecimal(call.param("money")),
                    Wallet.PAY_CODE, "食堂/超市", "0", null);
        } catch (IllegalStateException e) {
            return Reply.fail(e.getMessage());
        }
        payCodes.remove(call.param("code"));
        return Reply.ok("支付成功");
    }
}
