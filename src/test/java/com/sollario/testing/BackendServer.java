package com.sollario.testing;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in (stubs/server/server.py) on the port the app's res values name, unless one
 * already answers there; its log of requests and answers goes to target/backend-server.log.
 */
public class BackendServer extends ExternalResource {
    public static final int PORT = 8471;
    private Process process;

    @Override
    protected void before() throws Exception {
        // A successful connection means something already listens on PORT, so no process is
        // started and process stays null, which keeps after() from stopping a server it does not
        // own.
        try (Socket ignored = new Socket("localhost", PORT)) {
            return;
        } catch (Exception notRunning) {
            // start one
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(PORT)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line = out.readLine(); line != null; line = out.readLine()) {
            if (line.startsWith("listening on")) {
                // The log is opened in append mode with autoflush, so runs accumulate and each
                // line is written as it arrives.
                PrintWriter log = new PrintWriter(new FileWriter("target/backend-server.log", true), true);
                // The rest of the output must keep being read or the child's pipe could fill and
                // block it; a daemon thread does this without holding the JVM open.
                Thread drain = new Thread(() -> out.lines().forEach(log::println));
                drain.setDaemon(true);
                drain.start();
                return;
            }
        }
        // Reached when the output ends before any line starts with "listening on", i.e. the child
        // exited or closed its output.
        throw new IllegalStateException("the backend stand-in did not start");
    }

    @Override
    protected void after() {
        if (process != null) {
            process.destroy();
        }
    }
}
