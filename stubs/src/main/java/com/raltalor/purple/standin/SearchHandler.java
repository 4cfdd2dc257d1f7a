/*
 * Search backend of the stand-in server (the app's own search service, SearchAPI):
 * GET /search?query=<text> looks for the text, ignoring case, in the pages of the feed's issues and
 * answers {"issueResults":[{"issueId":"..","pageResults":[{"pageIndex":n}]}]}. The issues are the
 * <issue> elements of the data folder's kiosk/kiosk.xml (previews and the promotion are no issues),
 * each with the bundle.json among its files. A page matches when its title or the text of its file
 * (its url in the bundle's index, tags left out) contains the query.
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
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class SearchHandler implements HttpHandler {

    private final File dataDir;

    public SearchHandler(final File dataDir) {
        this.dataDir = dataDir;
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        try {
            final String query = getQuery(exchange.getRequestURI().getRawQuery()).toLowerCase(Locale.ROOT);
            final JsonArray issueResults = new JsonArray();
            if (!query.isEmpty()) {
                for (final Map.Entry<String, Path> bundle : findIssueBundles().entrySet()) {
                    final JsonArray pageResults = searchBundle(bundle.getValue(), query);
                    if (pageResults.size() > 0) {
                        final JsonObject issueResult = new JsonObject();
                        issueResult.addProperty("issueId", bundle.getKey());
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

    /** Issue id to bundle.json, in feed order. */
    private Map<String, Path> findIssueBundles() throws IOException {
        final Map<String, Path> bundles = new LinkedHashMap<>();
        try {
            final NodeList issues = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(dataDir, "kiosk/kiosk.xml")).getElementsByTagName("issue");
            for (int i = 0; i < issues.getLength(); i++) {
                final Element issue = (Element) issues.item(i);
                for (Node file = issue.getFirstChild(); file != null; file = file.getNextSibling()) {
                    if ("file".equals(file.getNodeName()) && ((Element) file).getAttribute("path").endsWith("bundle.json")) {
                        bundles.put(issue.getAttribute("id"), new File(dataDir, ((Element) file).getAttribute("path")).toPath());
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        return bundles;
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
                // the page's XML and the HTML of its text frames, tags left out
                text += " " + new String(Files.readAllBytes(page), StandardCharsets.UTF_8).replaceAll("<!\\[CDATA\\[|]]>", "").replaceAll("<[^>]*>", " ");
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
