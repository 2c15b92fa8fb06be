/*
 * Keeps one RabbitMQ consumer per service instance. startZkMqttService passes the phone number in
 * the intent, and onStartCommand builds a connection factory. subscribe then opens the connection,
 * declares the exchange and queue, and consumes on a single worker thread. Each delivery is parsed
 * by Gson and handed to dealPayCashMessage, which picks a title, may broadcast, and posts a
 * notification. closeConnect, run from onDestroy, queues the teardown on that same thread, so it
 * always runs after subscribe's setup. A non-null mExecutorService marks a consumer as started.
 */
package com.lorralia.meizhu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.lorralia.meizhu.BuildConfig;
import com.lorralia.meizhu.R;
import com.lorralia.meizhu.utils.Constants;
import com.lorralia.meizhu.utils.ServiceUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Foreground service that consumes the wallet messages of one phone number (recharge, withdrawal,
 * payment, refund: {@link MqApprovedBean}) from RabbitMQ while a wallet screen is shown. A payment
 * is broadcast inside the app as action.refreshFriend so that the screen reloads its balance; each
 * message also shows a notification. The broker's host is the system property
 * meizhu.rabbitmq.host, by default BuildConfig.BASE_RABBITMQ.
 */
public class ZkMqttService extends Service {
    private static final String TAG = "ZkMqttService";
    private static final String KEY_PHONE_NUMBER = "phonenumber";
    private static final String EXCHANGES_NAME = "zk_pay";

    private ConnectionFactory mFactory;
    private ExecutorService mExecutorService;
    /**
     * connection and mChannel are written by subscribe's task and cleared by closeConnect's task,
     * and both run on the one worker thread.
     */
    private Connection connection = null;
    private Channel mChannel = null;
    /**
     * Queue name and routing key. It is set from the start intent and keeps its old value when a
     * later intent has no extras.
     */
    private String mPhoneNumber;

    /**
     * 启动服务的入口
     */
    public static void startZkMqttService(Context context, String number) {
        // The number is the queue name and routing key, so nothing starts without one.
        if (!TextUtils.isEmpty(number)) {
            Intent i = new Intent(context, ZkMqttService.class);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PHONE_NUMBER, number);
            i.putExtras(bundle);
            // From Android 8, a service started this way must call startForeground soon after.
            // onStartCommand calls ServiceUtils.startForeground before anything else, on every
            // start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
        }
    }

    /**
     * stopService leads to onDestroy, which calls closeConnect.
     */
    public static void stopZkMqttService(Context context) {
        context.stopService(new Intent(context, ZkMqttService.class));
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs before the consumer check, so it happens even when no new consumer is set up.
        ServiceUtils.startForeground(this);
        if (intent != null && intent.getExtras() != null) {
            mPhoneNumber = intent.getExtras().getString(KEY_PHONE_NUMBER);
        }
        // A second start for the same number keeps the consumer already running.
        if (mExecutorService == null && !TextUtils.isEmpty(mPhoneNumber)) {
            mFactory = new ConnectionFactory();
            // A system property, if set, overrides the broker host built into the app. The port is
            // the standard AMQP port.
            mFactory.setHost(System.getProperty("meizhu.rabbitmq.host", BuildConfig.BASE_RABBITMQ));
            mFactory.setPort(ConnectionFactory.DEFAULT_AMQP_PORT);
            mFactory.setUsername("YOUR_USERNAME");
            mFactory.setPassword("YOUR_PASSWORD");
            // After a network failure the client reconnects and re-creates the channel, exchange,
            // queue, binding and consumer it declared.
            mFactory.setAutomaticRecoveryEnabled(true);
            subscribe();
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void subscribe() {
        // A single thread keeps the blocking network setup off the main thread, and runs
        // closeConnect's later task strictly after it.
        mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    connection = mFactory.newConnection();
                    mChannel = connection.createChannel();
                    // At most one unacknowledged message is delivered at a time, so messages are
                    // handled one by one.
                    mChannel.basicQos(1);
                    // Durable direct exchange: a message reaches the queue only when its routing
                    // key equals the phone number bound below.
                    mChannel.exchangeDeclare(EXCHANGES_NAME, "direct", true);
                    // The queue is named by the phone number. It is durable and not exclusive, and
                    // the broker deletes it once its last consumer is gone.
                    AMQP.Queue.DeclareOk declareOk = mChannel.queueDeclare(mPhoneNumber, true, false, true, null);
                    mChannel.queueBind(declareOk.getQueue(), EXCHANGES_NAME, mPhoneNumber);
                    Consumer consumer = new DefaultConsumer(mChannel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                            // An empty body is skipped but still acknowledged below.
                            if (body.length > 0) {
                                // Gson fills the bean by field name. Keys missing from the JSON
                                // leave nulls: a null title falls to the unknown branch, and a
                                // null status gives the failure text.
                                MqApprovedBean bean = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), MqApprovedBean.class);
                                dealPayCashMessage(bean);
                            }
                            // The ack is manual because basicConsume below turns autoAck off. With
                            // basicQos(1), the next message arrives only after this ack.
                            mChannel.basicAck(envelope.getDeliveryTag(), false);
                        }
                    };
                    mChannel.basicConsume(declareOk.getQueue(), false, consumer);
                } catch (Exception e) {
                    // A broker that can't be reached leaves the screen without live updates.
                    Log.d(TAG, "subscribe: " + e);
                }
            }
        });
    }

    /**
     * 处理充值、提现、付款、退款消息
     */
    private void dealPayCashMessage(MqApprovedBean bean) {
        // Any status other than exactly "success", null included, gives the failure text.
        boolean success = "success".equals(bean.getStatus());
        String title;
        if (Constants.CHONEZHI.equals(bean.getTitle())) {
            title = success ? "充值成功" : "充值失败";
        } else if (Constants.TIXIAN.equals(bean.getTitle())) {
            title = success ? "提现成功" : "提现失败";
        } else if (Constants.ZHIFU_1.equals(bean.getTitle())) {
            // Only a payment broadcasts, and it does so whether it succeeded or failed.
            Intent intent = new Intent();
            intent.setAction("action.refreshFriend");
            // setPackage limits the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            title = success ? "支付成功" : "支付失败";
        } else if (Constants.TUIKUAN.equals(bean.getTitle())) {
            title = success ? "退款成功" : "退款失败";
        } else {
            // Unknown kinds post no notification; the caller still acknowledges the message.
            return;
        }
        // For example, content "A123" gives the text "订单号：A123".
        notification(title, "订单号：" + bean.getContent());
    }

    private void notification(String title, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves it in place. Doing this on every
            // message only makes sure the channel exists on Android 8+.
            manager.createNotificationChannel(new NotificationChannel("美筑宝", "美筑宝", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "美筑宝");
        } else {
            builder = new Notification.Builder(this);
        }
        // Every message uses one fixed id, so each notification replaces the previous one.
        manager.notify(124, builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
                .setContentText(message).setAutoCancel(true).build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeConnect();
    }

    /**
     * Closes the consumer's channel and connection off the main thread.
     */
    public void closeConnect() {
        if (mExecutorService != null) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    // The fields are taken and cleared before closing, so they read null from then
                    // on.
                    final Channel channel = mChannel;
                    final Connection conn = connection;
                    mChannel = null;
                    connection = null;
                    try {
                        // The channel is closed before its connection. Both are null when
                        // subscribe could not connect, and isOpen skips ones already closed.
                        if (channel != null && channel.isOpen()) {
                            channel.close();
                        }
                        if (conn != null && conn.isOpen()) {
                            conn.close();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "closeConnect: " + e);
                    }
                }
            });
            // shutdown still runs the queued close task but accepts no new ones. Clearing the
            // field lets the next onStartCommand subscribe afresh.
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }
}
