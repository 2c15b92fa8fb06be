/*
 * Stand-in for the app's backend: the voice broadcast of payments received (part of the app's backend, see
 * StubServer). Each user has a voice switch and broadcast devices (payment codes), kept in memory from the
 * "voice" key of data.json. When the shared Ledger records a payment to a user whose switch is on and who has
 * a device on, a message is published on the real RabbitMQ broker (exchange device_voice, routing key
 * device_voice_<phone>), the one that the app's VoiceMqttService consumes. The push service's closeQueue
 * drops the messages still waiting in such a queue.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer.Call;
import stubs.server.StubServer.Reply;

class Voice {

    static final String EXCHANGE = "device_voice";
    static final String QUEUE_PREFIX = "device_voice_";

    /** A broadcast device: type "1" or "2" (the app's icon), status "0" on, "1" off. */
    static class Device {
        String deviceId;
        String name;
        String type;
        String status;
    }

    static class Setting {
        int userId;
        /** the voice switch of VoiceActivity */
        boolean on;
        List<Device> devices = new ArrayList<>();
    }

    private final Accounts accounts;
    private final Map<Integer, Setting> settings = new HashMap<>();
    private final ConnectionFactory factory = new ConnectionFactory();

    Voice(StubServer server, JsonObject data) {
        this.accounts = server.accounts;
        if (data.has("voice")) {
            List<Setting> list = StubServer.GSON.fromJson(data.get("voice"), new TypeToken<List<Setting>>() {}.getType());
            for (Setting setting : list) {
                settings.put(setting.userId, setting);
            }
        }
        // The same broker, user and password as the app's VoiceMqttService.
        factory.setHost(System.getProperty("meizhu.rabbitmq.host", "127.0.0.1"));
        factory.setPort(5672);
        factory.setUsername("YOUR_USERNAME");
        factory.setPassword("YOUR_PASSWORD");
        factory.setConnectionTimeout(3000);
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            channel.exchangeDeclare(EXCHANGE, BuiltinExchangeType.DIRECT, true);
        } catch (Exception e) {
            System.out.println("Voice broadcast off: no RabbitMQ broker at " + factory.getHost() + ":5672 (" + e + ")");
        }
        server.ledger.addListener(this::recorded);
        server.route("meizhu-manage/voiceUser/mobile/getStatus", true, this::getStatus);
        server.route("meizhu-manage/voiceUser/mobile/updateStatus", true, this::updateStatus);
        server.route("meizhu-manage/voiceMobile/mobile/getDeviceStatus", true, this::getDeviceStatus);
        server.route("meizhu-manage/voiceMobile/mobile/updateStatusByDeviceId", true, this::updateStatusByDeviceId);
        server.route("meizhu-push/push/closeQueue", true, this::closeQueue);
    }

    private Setting setting(int userId) {
        Setting setting = settings.get(userId);
        if (setting == null) {
            setting = new Setting();
            setting.userId = userId;
            settings.put(userId, setting);
        }
        return setting;
    }

    private static boolean anyDeviceOn(Setting setting) {
        for (Device device : setting.devices) {
            if ("0".equals(device.status)) {
                return true;
            }
        }
        return false;
    }

    /** meizhu-manage/voiceUser/mobile/getStatus {userId}: data true when the switch is on. */
    synchronized Reply getStatus(Call call) {
        return new Reply("200", "查询成功", new JsonPrimitive(setting(call.session.userId).on));
    }

    /**
     * meizhu-manage/voiceUser/mobile/updateStatus {userId, status}: "0" on, "1" off. Turning it on with no
     * device on is refused with the reason in data, as the app expects.
     */
    synchronized Reply updateStatus(Call call) {
        Setting setting = setting(call.session.userId);
        String status = call.param("status");
        if ("1".equals(status)) {
            setting.on = false;
            return Reply.ok("已关闭收款通知");
        }
        if (!"0".equals(status)) {
            return Reply.fail("状态错误");
        }
        if (!anyDeviceOn(setting)) {
            return new Reply("200", "未开启播报设备", new JsonPrimitive("暂无开启播报的收款设备，请先在播报列表中开启"));
        }
        setting.on = true;
        return Reply.ok("已开启收款通知");
    }

    /** meizhu-manage/voiceMobile/mobile/getDeviceStatus {userId}: the devices, encrypted; "[null]" when none. */
    synchronized Reply getDeviceStatus(Call call) {
        JsonArray list = new JsonArray();
        for (Device device : setting(call.session.userId).devices) {
            list.add(StubServer.GSON.toJsonTree(device));
        }
        if (list.size() == 0) {
            list.add(JsonNull.INSTANCE);
        }
        return Reply.okEncrypted("查询成功", list);
    }

    /** meizhu-manage/voiceMobile/mobile/updateStatusByDeviceId {deviceId, userId, type, status}: one of the user's devices. */
    synchronized Reply updateStatusByDeviceId(Call call) {
        String status = call.param("status");
        if (!"0".equals(status) && !"1".equals(status)) {
            return Reply.fail("状态错误");
        }
        for (Device device : setting(call.session.userId).devices) {
            if (device.deviceId.equals(call.param("deviceId"))) {
                device.status = status;
                return Reply.ok("设置成功");
            }
        }
        return Reply.fail("设备不存在");
    }

    /**
     * meizhu-push/push/closeQueue, form queueName: drops the notifications still waiting in the caller's own
     * queue, so that a screen opened again speaks only new payments. The queue itself and its consumer stay:
     * the app calls this while its service may already be binding the queue.
     */
    Reply closeQueue(Call call) {
        String queueName = call.form.get("queueName");
        if (!(QUEUE_PREFIX + accounts.byId(call.session.userId).phone).equals(queueName)) {
            return Reply.fail("队列不存在");
        }
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            channel.queuePurge(queueName);
        } catch (Exception e) {
            // No such queue (its consumer went, so the broker removed it), or no broker: nothing waits.
        }
        return Reply.ok("关闭成功");
    }

    /** A payment received by a user with the switch and a device on is announced to the user's phone. */
    private void recorded(Ledger.Payment payment) {
        if (payment.payeeId == null || payment.payerId == 0 || payment.payerId == payment.payeeId) {
            return;
        }
        synchronized (this) {
            Setting setting = settings.get(payment.payeeId);
            if (setting == null || !setting.on || !anyDeviceOn(setting)) {
                return;
            }
        }
        Accounts.User payee = accounts.byId(payment.payeeId);
        Accounts.User payer = accounts.byId(payment.payerId);
        String money = payment.money.setScale(2, RoundingMode.HALF_UP).toPlainString();
        JsonObject message = new JsonObject();
        message.addProperty("voice", "收款到账" + money + "元");
        message.addProperty("name", payer == null ? "顾客" : !payer.realName.isEmpty() ? payer.realName
                : payer.phone.substring(0, 3) + "****" + payer.phone.substring(7));
        message.addProperty("money", money);
        message.addProperty("createdTime", payment.createTime);
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            channel.basicPublish(EXCHANGE, QUEUE_PREFIX + payee.phone, null,
                    StubServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("Voice broadcast of payment " + payment.id + " not sent: " + e);
        }
    }
}
