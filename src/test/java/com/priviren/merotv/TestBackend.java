/*
 * Launches a backend program as a separate JVM process the first time a test needs it and keeps it
 * for the rest of the run. It also gives tests a polling helper to wait for results produced off
 * the main thread. start decides whether to launch by probing a TCP connection to port 443 on
 * loopback, so a server that is already listening is reused. waitFor advances the Robolectric main
 * looper so that posted callbacks run before its condition is checked.
 */
package com.priviren.merotv;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend (stubs/backend) once per JVM as its own process, and lets tests wait
 * on the main looper for work that runs on background threads.
 */
public final class TestBackend {

    /**
     * Set only when this JVM launched the server; it stays null when a reachable server was found
     * first.
     */
    private static Process process;

    public static synchronized void start() throws Exception {
        if (reachable()) return;
        String dir = System.getProperty("backend.dir");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the source file with the same JDK that runs the tests, passing the data folder and
        // the keystore path from system properties; output and errors go to one log file.
        process = new ProcessBuilder(java, dir + "/Backend.java", dir + "/data", System.getProperty("backend.keystore"))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/backend/backend.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
        // Polls every 200 ms for up to 60 s and gives up early if the process has exited, since a
        // dead process will never open the port.
        long end = System.currentTimeMillis() + 60000;
        while (!reachable()) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new IllegalStateException("backend did not start, see target/backend/backend.log");
            }
            Thread.sleep(200);
        }
    }

    private static boolean reachable() {
        try (Socket socket = new Socket()) {
            // The 300 ms connect timeout keeps each probe short; any failure, including a refused
            // connection, counts as not reachable.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, its clock following real time, until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advancing the looper by 50 ms before each check lets callbacks posted by background
            // work run. The 50 ms real sleep below keeps the looper clock roughly in step with
            // wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            Thread.sleep(50);
        }
    }
}
