// Stand-in for the gift-list ad server, which is not rebuilt: serves stubs/giftserver over HTTP on loopback.
package com.obsadex.appwall.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A STAND-IN for the gift-list ad server, which can't be had here: it serves the files of a
 * directory (stubs/giftserver: gifts.xml and its placeholder images) over HTTP on loopback.
 * GET /gifts.xml gives dir/gifts.xml; a missing file gives 404.
 */
public class GiftServer {

    /** The port that src/main/assets/AppWallConfigure.properties points at. */
    public static final int PORT = 18734;

    private final HttpServer server;

    private GiftServer(HttpServer server) {
        this.server = server;
    }

    public static GiftServer start(int port, final File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dir, exchange.getRequestURI().getPath());
                boolean found = file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
                String name = file.getName();
                exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
                        : name.endsWith(".xml") ? "text/xml; charset=utf-8"
                        : name.endsWith(".png") ? "image/png" : "application/octet-stream");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        return new GiftServer(server);
    }

    public void stop() {
        server.stop(0);
    }
}
