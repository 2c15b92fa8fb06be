package com.lorralia.meizhu.testing;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/** The RabbitMQ broker that the app's services consume from, as a test looks at it, with the user that the code gives. */
public final class Broker {

    private Broker() {
    }

    public static Connection connect() throws IOException, TimeoutException {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        factory.setUsername("YOUR_USERNAME");
        factory.setPassword("YOUR_PASSWORD");
        return factory.newConnection();
    }

    /** Consumers on the queue at the broker; 0 when there is no queue. */
    public static int consumers(Connection broker, String queue) {
        try (Channel channel = broker.createChannel()) {
            // A missing queue makes queueDeclarePassive throw and closes the channel; that, or an
            // error on closing, gives 0.
            return channel.queueDeclarePassive(queue).getConsumerCount();
        } catch (Exception e) {
            return 0;
        }
    }
}
