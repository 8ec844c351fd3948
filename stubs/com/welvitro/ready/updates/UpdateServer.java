// Stand-in for the update server: answers the latest version on this machine, so that Check for Updates gets an answer.
package com.welvitro.ready.updates;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves the latest version as a text whose first line is the version, at {@link #getUrl()} on localhost;
 * the setting VersionUpdate@update_source_url points Check for Updates at it.
 */
public class UpdateServer {
    public static final String PATH = "/readyapi/latest-version.txt";
    private final HttpServer server;

    /**
     * @param port the port to answer on, 0 for any free one
     */
    public UpdateServer(int port, String latestVersion) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = (latestVersion + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Usage: UpdateServer PORT LATEST_VERSION
     */
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Answering " + args[1] + " at " + server.getUrl());
    }
}
