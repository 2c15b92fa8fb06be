/*
 * Keeps one StubServer at a time in a static field, on a port picked once per JVM and written into
 * SplashActivity.mUrl. start stops any previous server and sets the address again. stop and
 * AppDriver.logIn call quiet, which lets calls still in flight finish before the server is stopped
 * or a new session stored.
 */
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
        useOwnAddress();
        // The API always uses the JVM's fixed port; 443 is passed only when the gateway is asked
        // for.
        server = StubServer.start(port, tls ? 443 : 0, System.getProperty("stub.keystore"), "changeit");
        return server;
    }

    /**
     * Gives the app this backend's address before anything reads MyServer.URL_BASE, which keeps the first
     * value it sees: a test that runs first without a backend would otherwise leave the API unreachable.
     */
    public static void useOwnAddress() {
        if (port == 0) {
            // Port 0 lets the system pick a free port; the socket is closed at once and only the
            // number is kept.
            try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                port = free.getLocalPort();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Written on every call, so each new AppDriver sets the address again even when the port
        // is known.
        SplashActivity.mUrl = "http://127.0.0.1:" + port + "/";
    }

    /**
     * Lets the screens of the test that ends finish the calls they have in flight (a reply may start the
     * next call) before the server goes: a call that reached the next test's server with this test's token
     * would get 401 and end that test's session.
     */
    public static void stop() {
        if (server != null) {
            quiet();
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the server has had no call for 300 ms (5 s at most). */
    public static void quiet() {
        if (server == null) {
            return;
        }
        long start = System.currentTimeMillis();
        long end = start + 5000;
        // Runs while under 300 ms have passed since the later of the start and the last call, e.g.
        // a call at start+100 keeps it going to start+400; it always runs at least 300 ms, unless
        // interrupted.
        while (System.currentTimeMillis() < end
                && System.currentTimeMillis() - Math.max(start, server.lastCall()) < 300) {
            // idle runs what is due now without advancing the simulated clock.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}
