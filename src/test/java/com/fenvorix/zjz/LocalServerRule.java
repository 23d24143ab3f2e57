/*
 * Starts the stub LocalServer before each test and points the zjz.server system property at its
 * base URL. After the test, it clears the property and stops the server. baseUrl works only
 * between before() and stop(). stop() may be called early, and after() then finds no server left
 * to stop.
 */
package com.fenvorix.zjz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvorix.zjz.stub.LocalServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/** Test support: the local stub server for each test, with zjz.server pointed at it, and a wait on the main looper. */
public class LocalServerRule extends ExternalResource {
    private LocalServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system choose a free port.
        server = LocalServer.start(0);
        System.setProperty("zjz.server", server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("zjz.server");
        stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** Stops the server now; zjz.server still names its closed port. */
    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Idles the main looper until the condition holds; fails the test after about 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // This runs 750 rounds of 20 ms, about 15 s. The condition is tested before each sleep, so
        // one that already holds returns without sleeping.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
