/*
 * Purple Manager API of the stand-in server (the app's own Manager backend, PurpleManagerApi),
 * answering from a data folder (stubs/data/manager):
 * - POST /manager/login with the form fields email and password: {"sessionId":".."} for an account
 *   listed in accounts.properties (email=password), else 401.
 * - GET /manager/<path>?sessionId=<session of a login>: the file api/<path> (publications.json,
 *   publications/<id>/issues.json, issues/<id>/versions.json, issues/<id>/versions/<n>.json,
 *   issues/<id>/workspace.json, issues/<id>/workspace/<name>.json, files/<path>); 401 without a
 *   valid session, 404 for a missing file.
 * Registered on the BackendServer's HttpServer with:
 *   server.createContext("/manager/", new ManagerApiHandler(new File(dataDir, "manager")))
 */
package com.raltalor.purple.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ManagerApiHandler implements HttpHandler {

    private final File dataDir;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public ManagerApiHandler(final File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            if (path.equals("login")) {
                login(exchange, parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (!sessions.contains(String.valueOf(parse(exchange.getRequestURI().getRawQuery()).get("sessionId")))) {
                send(exchange, 401, error("no valid session"));
            } else {
                final File apiDir = new File(dataDir, "api").getCanonicalFile();
                final File file = new File(apiDir, path).getCanonicalFile();
                if (!file.getPath().startsWith(apiDir.getPath()) || !file.isFile()) {
                    send(exchange, 404, error("not found"));
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void login(final HttpExchange exchange, final Map<String, String> form) throws IOException {
        final Properties accounts = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, "accounts.properties"))) {
            accounts.load(in);
        }
        final String password = form.get("email") == null ? null : accounts.getProperty(form.get("email"));
        if (password == null || !password.equals(form.get("password"))) {
            send(exchange, 401, error("wrong e-mail or password"));
            return;
        }
        final String sessionId = UUID.randomUUID().toString();
        sessions.add(sessionId);
        final JsonObject answer = new JsonObject();
        answer.addProperty("sessionId", sessionId);
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(final String encoded) throws IOException {
        final Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (final String pair : encoded.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static byte[] error(final String message) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(final HttpExchange exchange, final int code, final byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
