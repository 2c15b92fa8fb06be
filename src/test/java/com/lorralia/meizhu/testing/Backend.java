package com.lorralia.meizhu.testing;

import com.lorralia.meizhu.activity.SplashActivity;

import stubs.server.StubServer;

/**
 * The stand-in backend in-process, fresh for each test: its API port stays the same for the whole JVM,
 * because the app copies the gateway's url into MyServer.URL_BASE once.
 */
public final class Backend {
    private static int port;
    private static StubServer server;

    private Backend() {
    }

    /** The API only. */
    public static StubServer start() {
        return start(false);
    }

    /** The API and, over TLS on 443, the gateway and the network probe that SplashActivity reads. */
    public static StubServer startWithGateway() {
        return start(true);
    }

    private static StubServer start(boolean tls) {
        stop();
        server = StubServer.start(port, tls ? 443 : 0, System.getProperty("stub.keystore"), "changeit");
        port = server.httpPort();
        SplashActivity.mUrl = "http://127.0.0.1:" + port + "/";
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
