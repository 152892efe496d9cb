/*
 * Tests HttpGetTask's callbacks: fetch() clears the recorded events, runs the task and waits until
 * both onStarted and onResult have arrived. The asserts cover a real body from the backend, a body
 * for an endpoint the backend does not serve, an unresolvable host that gives an "Error: "
 * message, and a reply with no body that gives an empty result.
 */
package com.priviren.merotv.tasks;

import com.priviren.merotv.TestBackend;
import com.priviren.merotv.listeners.ResultListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpGetTaskTest {

    private final List<String> events = new ArrayList<>();

    private void fetch(String url) throws Exception {
        // Cleared on every call, so each fetch's two events are always at indexes 0 and 1.
        events.clear();
        new HttpGetTask(new ResultListener() {
            @Override
            public void onResult(String message) {
                events.add(message);
            }

            @Override
            public void onStarted() {
                events.add("started");
            }
        }).execute(url);
        // The task reports from another thread, so the test waits for exactly two events.
        TestBackend.waitFor(() -> events.size() == 2);
    }

    @Test
    public void reportsStartThenTheBodyOrAnError() throws Exception {
        TestBackend.start();
        fetch("https://api.tv-service.example/apiV2/getPages");
        assertEquals("started", events.get(0));
        assertTrue(events.get(1).startsWith("[{\"category\":\"Services\""));

        fetch("https://api.tv-service.example/apiV2/noSuchThing");
        // The backend's text for an unknown endpoint must reach onResult.
        assertTrue(events.get(1), events.get(1).contains("Unknown endpoint"));

        // The .invalid top-level domain is reserved and never resolves, so the connection fails.
        fetch("http://unknown-host.invalid/x");
        assertTrue(events.get(1), events.get(1).startsWith("Error: "));
    }

    @Test
    public void aReplyWithoutBodyGivesAnEmptyResult() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Status 204 with length -1 sends headers and no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/empty");
            assertEquals("", events.get(1));
        } finally {
            // Stopped in finally so the port is freed even if the asserts fail.
            server.stop(0);
        }
    }
}
