/*
 * Search backend of the stand-in server (the app's own search service, SearchAPI):
 * GET /search?query=<text> looks for the text, ignoring case, in the issue packages under the data
 * folder's content/ and answers {"issueResults":[{"issueId":"..","pageResults":[{"pageIndex":n}]}]}.
 * An issue package is a directory holding bundle.json; its issue id is the name of its directory
 * right under content/. A page matches when its title or the text of its file (its url in the
 * bundle's index) contains the query.
 * Registered on the BackendServer with: server.createContext("/search", new SearchHandler(dataDir)).
 */
package com.raltalor.purple.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class SearchHandler implements HttpHandler {

    private final File contentDir;

    public SearchHandler(final File dataDir) {
        this.contentDir = new File(dataDir, "content");
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        try {
            final String query = getQuery(exchange.getRequestURI().getRawQuery()).toLowerCase(Locale.ROOT);
            final JsonArray issueResults = new JsonArray();
            if (!query.isEmpty() && contentDir.isDirectory()) {
                for (final Path bundleFile : findBundles()) {
                    final JsonArray pageResults = searchBundle(bundleFile, query);
                    if (pageResults.size() > 0) {
                        final JsonObject issueResult = new JsonObject();
                        issueResult.addProperty("issueId", contentDir.toPath().relativize(bundleFile).getName(0).toString());
                        issueResult.add("pageResults", pageResults);
                        issueResults.add(issueResult);
                    }
                }
            }
            final JsonObject results = new JsonObject();
            results.add("issueResults", issueResults);
            final byte[] body = new Gson().toJson(results).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String getQuery(final String rawQuery) throws IOException {
        if (rawQuery != null) {
            for (final String parameter : rawQuery.split("&")) {
                if (parameter.startsWith("query=")) {
                    return URLDecoder.decode(parameter.substring("query=".length()), "UTF-8").trim();
                }
            }
        }
        return "";
    }

    private List<Path> findBundles() throws IOException {
        try (Stream<Path> files = Files.walk(contentDir.toPath())) {
            return files.filter(path -> path.getFileName().toString().equals("bundle.json")).sorted().collect(Collectors.toList());
        }
    }

    private static JsonArray searchBundle(final Path bundleFile, final String query) throws IOException {
        final JsonArray pageResults = new JsonArray();
        final JsonObject bundle = JsonParser.parseString(new String(Files.readAllBytes(bundleFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (final JsonElement element : bundle.getAsJsonObject("index").getAsJsonArray("contents")) {
            final JsonObject content = element.getAsJsonObject();
            String text = getString(content, "title");
            final String url = getString(content, "url");
            final Path page = bundleFile.resolveSibling(url.replaceAll("[?#].*", ""));
            if (!url.isEmpty() && Files.isRegularFile(page)) {
                text += " " + new String(Files.readAllBytes(page), StandardCharsets.UTF_8);
            }
            if (text.toLowerCase(Locale.ROOT).contains(query)) {
                final JsonObject pageResult = new JsonObject();
                pageResult.addProperty("pageIndex", content.has("index") ? content.get("index").getAsInt() : 0);
                pageResults.add(pageResult);
            }
        }
        return pageResults;
    }

    private static String getString(final JsonObject object, final String name) {
        final JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() ? value.getAsString() : "";
    }
}
