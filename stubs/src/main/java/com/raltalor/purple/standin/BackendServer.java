/*
 * Stand-in for the app's own backends (app status, kiosk feed, content package files, promo, resources,
 * search (SearchHandler), Purple Manager API (ManagerApiHandler), the entitlement server's HTTP side
 * (EntitlementServerStandIn)):
 * a small HTTP server on this machine that answers from a data folder (stubs/data by default).
 * A GET of a path answers the file at that path; a file "<path>.code" beside it sets the status code
 * (e.g. 403, 426, 402), and its body is then the file itself if present. Files are sent with HTTP Range
 * support (206 Partial Content), so that downloads can resume.
 */
package com.raltalor.purple.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer implements Closeable {

    /**
     * Only the open-ended form bytes=N- is recognised; closed ranges such as bytes=0-99, suffix
     * ranges and lists don't match and get the whole file with 200, which HTTP allows a server
     * that ignores Range.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final HttpServer server;
    private final File dataDir;

    public BackendServer(final File dataDir, final int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/search", new SearchHandler(dataDir));
        server.createContext("/manager/", new ManagerApiHandler(new File(dataDir, "manager")));
        server.createContext("/entitlement/", new EntitlementServerStandIn());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serveFile(final HttpExchange exchange) throws IOException {
        try {
            final File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
            final File codeFile = new File(file.getPath() + ".code");
            if (!file.getPath().startsWith(dataDir.getCanonicalPath())) {
                send(exchange, 403, new byte[0]);
            } else if (codeFile.isFile()) {
                final int code = Integer.parseInt(read(codeFile).trim());
                send(exchange, code, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (!file.isFile()) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                sendRange(exchange, file);
            }
        } finally {
            exchange.close();
        }
    }

    private static void sendRange(final HttpExchange exchange, final File file) throws IOException {
        final long length = file.length();
        final String range = exchange.getRequestHeaders().getFirst("Range");
        final Matcher matcher = range == null ? null : RANGE.matcher(range);
        final boolean ranged = matcher != null && matcher.matches();
        long start = 0;
        if (ranged) {
            start = Long.parseLong(matcher.group(1));
            if (start >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(ranged ? 206 : 200, length - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void send(final HttpExchange exchange, final int code, final byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String read(final File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
