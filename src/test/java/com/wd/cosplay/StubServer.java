package com.wd.cosplay;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in (stubs/backend/server.py) on a free port of this machine and points
 * the JVM's HTTP proxy at it, so the app's own URLs reach it. Also idles the main looper until
 * a reply has been handled.
 */
public final class StubServer {
    private static Process process;

    public static synchronized void start() throws IOException {
        stop();
        process = new ProcessBuilder("python3", new File("stubs/backend/server.py").getAbsolutePath(), "--port", "0")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening on ")) {
            throw new IOException("stub server did not start: " + first);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", first.substring("listening on ".length()).trim());
        Thread drain = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = out.readLine()) != null) {
                        System.out.println("[server] " + line);
                    }
                } catch (IOException ignored) {
                }
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        if (!waitFor(condition, 15000)) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is out. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }
}
