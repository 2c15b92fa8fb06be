/*
 * A foreground service that listens on a RabbitMQ queue named after the phone number given at
 * start, and rebroadcasts each message within the app. onStartCommand reads the number, builds a
 * ConnectionFactory and gives the blocking connect, declare, bind and consume steps to a
 * single-thread executor. The consumer's handleDelivery turns each non-empty body into an
 * action.refreshFriend broadcast that carries the text as mqVoice, and then acknowledges the
 * delivery. connection, mChannel, mFuture and mExecutorService are shared between that worker and
 * closeConnect, which onDestroy calls to cancel pending work and close the connection on the same
 * executor.
 */
package com.lorralia.meizhu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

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
import com.lorralia.meizhu.utils.NotificationHelper;
import com.lorralia.meizhu.utils.ServiceUtils;
import com.lorralia.meizhu.utils.ZkUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VoiceMqttService extends Service {
    private static final String TAG = "VoiceMqttService";
    /**
     * The extras key that startVoiceMqttService writes and onStartCommand reads for the phone
     * number.
     */
    private static final String KEY_PHONE_NUMBER = "phonenumber";
    private static final String EXCHANGES_NAME = "device_voice";

    /**
     * onStartCommand overwrites this with mPhoneNumber before each subscribe, so the initial
     * literal is never declared as a queue.
     */
    private String mQueueName = "ROUTINGKEY";
    private ConnectionFactory mFactory;
    private ExecutorService mExecutorService;
    /**
     * Holds the most recent task submitted, either the subscribe job or the close job;
     * closeConnect cancels it with interruption.
     */
    private Future mFuture;
    /**
     * Written on the executor thread by subscribe and read there by the close task, which queues
     * behind it when they share an executor.
     */
    private Connection connection = null;
    private Channel mChannel = null;
    private String mPhoneNumber;
    @Override
    public void onCreate() {
        super.onCreate();
        // On O and later, startVoiceMqttService uses startForegroundService, and the platform then
        // expects the service to call startForeground soon after it starts.
        ServiceUtils.startForeground(this);
    }

    /**
     * 启动服务的入口
     */
    public static void startVoiceMqttService(Context context, String number) {
        // Does nothing if a service named VoiceMqttService is reported running or if the number is
        // null or empty, so a second call with a different number does not switch queues.
        if (!ZkUtil.isRunService(context, "VoiceMqttService") && !TextUtils.isEmpty(number)) {
            Intent i = new Intent();
            i.setClass(context, VoiceMqttService.class);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PHONE_NUMBER, number);
            i.putExtras(bundle);
            // startForegroundService exists only from API 26; older versions fall back to
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(i);
            } else {
                context.startService(i);
            }
        }
    }

    public static void stopVoiceMqttService(Context context) {
        Intent i = new Intent();
        i.setClass(context, VoiceMqttService.class);
        // Stopping the started service leads to onDestroy, which closes the broker connection.
        context.stopService(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started and stopped.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "[Ciel_Debug] #onStartCommand()#: ");
        ServiceUtils.startForeground(this);

        // With a null intent or no extras, mPhoneNumber keeps the value from an earlier start,
        // which is null on the first start.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mPhoneNumber = bundle.getString(KEY_PHONE_NUMBER);
            }
        }
        mQueueName = mPhoneNumber;
        // Each start command builds a new factory and queues another subscribe task, and the
        // connection and channel fields then point at the newest connection.
        initConnectionFactory();
        subscribe();
        // Not sticky: the system does not restart the service with a null intent; VoiceActivity
        // starts it again, with the number, when it resumes.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the broker connection is network I/O, so it runs on the executor, after a
        // connect that is still under way.
        closeConnect();
    }

    public void initConnectionFactory() {
        mFactory = new ConnectionFactory();
        // The broker host can be set with the system property meizhu.rabbitmq.host; the default is BuildConfig.BASE_RABBITMQ.
        mFactory.setHost(System.getProperty("meizhu.rabbitmq.host", BuildConfig.BASE_RABBITMQ));
        // The standard AMQP port, 5672, without TLS.
        mFactory.setPort(ConnectionFactory.DEFAULT_AMQP_PORT);
        mFactory.setUsername("YOUR_USERNAME");
        mFactory.setPassword("YOUR_PASSWORD");

        // Automatic recovery makes the client reconnect after a connection that was open is lost,
        // and it restores the channel, queue, binding and consumer.
        mFactory.setAutomaticRecoveryEnabled(true);
    }

    private void subscribe() {
        // The executor is created lazily and kept across start commands; closeConnect shuts it
        // down and sets it to null, so a later subscribe creates a new one.
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mFuture = mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connecting, declaring and consuming all block on network I/O, so they run
                    // here on the executor thread and not on the main thread.
                    connection = mFactory.newConnection();
                    // The prefetch of one set next works with basicConsume's manual
                    // acknowledgement: the broker delivers the next message only after
                    // handleDelivery has acknowledged the current one.
                    mChannel = connection.createChannel();
                    // 控制每次从队列获取的消息数量
                    mChannel.basicQos(1);
                    // The queue is durable, not exclusive and auto-deleted once its last consumer
                    // leaves; declaring it again with the same arguments does nothing new.
                    AMQP.Queue.DeclareOk declareOk = mChannel.queueDeclare(mQueueName,
                            true,
                            false,
                            true,
                            null);
                    // Binds with the phone number as routing key. The device_voice exchange is not
                    // declared here, so it must already exist on the broker or the bind fails.
                    mChannel.queueBind(declareOk.getQueue(), EXCHANGES_NAME, mPhoneNumber);
                    Log.d(TAG, "[Ciel_Debug] #run()#: queue: " + declareOk.getQueue());
                    Log.d(TAG, "[Ciel_Debug] #run()#: exchange: " + EXCHANGES_NAME);
                    Log.d(TAG, "[Ciel_Debug] #run()#: routingKey: " + mPhoneNumber);
                    // 创建消费者
                    Consumer consumer = new DefaultConsumer(mChannel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                            super.handleDelivery(consumerTag, envelope, properties, body);
                            // Empty bodies are acknowledged and return here, before the broadcast.
                            if (body.length == 0) {
                                mChannel.basicAck(envelope.getDeliveryTag(), false);
                                return;
                            }

                            String mqMessage = new String(body, StandardCharsets.UTF_8);
                            Log.d(TAG, "[Ciel_Debug] #handleDelivery()#: mqMessage: " + mqMessage);

                            // 将消息内容广播出去
                            Intent intent = new Intent();
                            intent.setAction("action.refreshFriend");
                            // Setting the package limits delivery of the broadcast to receivers
                            // inside this app.
                            intent.setPackage(getPackageName());
                            intent.putExtra("mqVoice", mqMessage);
                            sendBroadcast(intent);

                            // multiple=true acknowledges this delivery together with any earlier
                            // unacknowledged ones on the channel; with a prefetch of one, only
                            // this delivery is outstanding.
                            mChannel.basicAck(envelope.getDeliveryTag(), true);
                        }
                    };
                    // 绑定消费者与Channel
                    mChannel.basicConsume(declareOk.getQueue(), false, consumer);

                } catch (Exception e) {
                    // Any failure in connecting, declaring, binding or consuming is only logged,
                    // and this task does not retry.
                    e.printStackTrace();
                    Log.d(TAG, "[Ciel_Debug] #run()#: " + e);
                }
            }
        });
    }

    /**
     * 处理充值付款流程
     */
    private void dealPayCashMessage(MqApprovedBean bean) {
        if (bean.getTitle().equals(Constants.CHONEZHI)) {
            if (bean.getStatus().equals("success")) {
                NotificationHelper.show(this, "充值成功", "订单号：" + bean.getContent());
            } else {
                NotificationHelper.show(this, "充值失败", "订单号：" + bean.getContent());
            }

        } else if (bean.getTitle().equals(Constants.TIXIAN)) {
            if (bean.getStatus().equals("success")) {
                NotificationHelper.show(this, "提现成功", "订单号：" + bean.getContent());
            } else {
                NotificationHelper.show(this, "提现失败", "订单号：" + bean.getContent());
            }

        } else if (bean.getTitle().equals(Constants.ZHIFU_1)) {
            Intent intent = new Intent();
            intent.setAction("action.refreshFriend");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            if (bean.getStatus().equals("success")) {
                NotificationHelper.show(this, "支付成功", "订单号：" + bean.getContent());
            } else {
                NotificationHelper.show(this, "支付失败", "订单号：" + bean.getContent());
            }

        }else if(bean.getTitle().equals(Constants.TUIKUAN)){
            if(bean.getStatus().equals("success")){
                NotificationHelper.show(this, "退款成功","订单号：" + bean.getContent());
            }else{
                NotificationHelper.show(this, "退款失败","订单号：" + bean.getContent());
            }

        }
    }

    public void closeConnect() {
        // Cancelling with interruption stops a subscribe task that is still running, and a task
        // still waiting in the queue never runs.
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
        // If no executor exists, a new one is created just to run the close task.
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mFuture = mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Closing the connection also closes its channels, so the channel check that
                    // follows usually finds the channel already closed.
                    if (connection != null && connection.isOpen()) {
                        connection.close();
                    }
                    if (mChannel != null && mChannel.isOpen()) {
                        mChannel.abort();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (mExecutorService != null) {
            // shutdown lets the close task already submitted finish but takes no new tasks;
            // setting the field to null makes a later subscribe build a fresh executor.
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }

    private void notification(String title, String notifyMessage) {
        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(context)
                    .setChannelId("美筑宝")
                    .setSmallIcon(R.mipmap.ic_langcher)
                    .setContentTitle(title)
                    .setContentText(notifyMessage)
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("美筑宝",
                    "美筑宝", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.notify(123, notification);
        } else {
            Notification notification = new Notification.Builder(this)
                    .setContentTitle("美筑宝")
                    .setContentText(notifyMessage)
                    .setSmallIcon(R.mipmap.ic_langcher)
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0))
                    .setAutoCancel(true)
                    .build();

            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
            ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(123, notification);
        }
    }
}
