package com.lt.plugin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A server on this machine's loopback that keeps each request as "PATH BODY" and answers "ok".
 */
public class LocalServer implements AutoCloseable {
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only the path is kept and the query string is dropped: a POST to /app/position?x=1
            // with body latitude=31.23 is stored as "/app/position latitude=31.23".
            requests.add(exchange.getRequestURI().getPath() + " " + body);
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            // The exact length is sent before the body, so the two-byte answer is not chunked.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of zero means open exchanges are not waited for.
        server.stop(0);
    }
}
