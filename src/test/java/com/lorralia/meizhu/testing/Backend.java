package com.lorralia.meizhu.testing;

import com.lorralia.meizhu.activity.SplashActivity;

import stubs.server.StubServer;

/**
 * The stand-in backend in-process, fresh for each test: its API port stays the same for the whole JVM,
 * because the app copies the gateway's url into MyServer.URL_BASE once. TLS (gateway and probe) is on 443.
 */
public final class Backend {
    private static int port;
    private static StubServer server;

    private Backend() {
    }

    public static StubServer start() {
        stop();
        server = StubServer.start(port, 443, System.getProperty("stub.keystore"), "changeit");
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
