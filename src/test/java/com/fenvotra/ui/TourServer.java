/*
 * Copies the files under stubs/tour-server into a fresh temporary directory and serves that copy
 * over HTTP on a loopback port the OS picks, so tests can edit the files without touching the
 * checked-in tree. The constructor must finish the copy before the server starts, so the first
 * request already finds every file. url and local build addresses from the port that was actually
 * bound. handle maps each request path onto the copy. waitFor separately pumps Robolectric's main
 * looper while polling a condition.
 */
package com.fenvotra.ui;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** The stand-in tour server's files (stubs/tour-server), served on a loopback port for tests. */
class TourServer implements AutoCloseable {
    final Path root;
    final HttpServer server;

    /** Serves a copy of the stand-in's files, so a test may change them. */
    TourServer() throws IOException {
        root = Files.createTempDirectory("tour-server");
        Path stub = Paths.get("stubs/tour-server");
        try (Stream<Path> files = Files.walk(stub)) {
            // The cast lets a for-each loop walk the stream, so an IOException from Files.copy
            // propagates out of the constructor. Files.walk yields each directory before its
            // contents, so parents are created before the files in them.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The walk's first entry is stub itself, which relativizes to an empty path and
                // resolves to root; createDirectories accepts root because it already exists.
                Path target = root.resolve(stub.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
            }
        }
        // Port 0 asks the OS for any free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** A link of the start page, pointed from the stand-in's address (stubs/serve.sh) at this server. */
    String local(String link) {
        return link.replace("127.0.0.1:8000", "127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The request path keeps its leading slash, and File joins it under the copy's root.
        File file = new File(root.toFile(), exchange.getRequestURI().getPath());
        // A request for "/" or any other directory is answered with that directory's index.html.
        if (file.isDirectory()) file = new File(file, "index.html");
        String name = file.getName();
        // Like the stand-in's python server: one request per connection.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".ics") ? "text/calendar"
                : name.endsWith(".html") ? "text/html" : "application/octet-stream");
        if (!file.isFile()) {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(404, -1);
        } else if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        // Closing here ends the exchange on the 404 and HEAD branches, where no body stream was
        // opened.
        exchange.close();
    }

    /** Runs the main looper until the condition holds, as the app's background tasks finish. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Allows up to 500 rounds of 20 ms each, about ten seconds plus looper time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The condition is checked once more so that success in the last round is not reported as
        // a timeout.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
