/*
 * Stand-in for the catalog server of AppInfoCacheMgr ("http://api.example/getCatalog/"), which
 * can't be had: a small HTTP server on 127.0.0.1 that answers each queried package from its own
 * catalog data file (catalog.properties beside this file: package name = catalog key, where a
 * key starting "game|" marks a game). Point the app at it with the cloud config string
 * "app_market.catalog_url" (shared preferences "cloud_config") = http://127.0.0.1:<port>/getCatalog/.
 * Run: java com.alterel.catalog.CatalogServer <catalog file> <port>
 */
package com.alterel.catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogServer implements HttpHandler {
    private static final Pattern PKG = Pattern.compile("\"pkg_name\":\"([^\"]*)\"");
    private final Properties catalog = new Properties();
    private final HttpServer server;

    /** Starts serving /getCatalog/ on 127.0.0.1 (port 0: any free port). */
    public CatalogServer(File catalogFile, int port) throws IOException {
        try (InputStream in = new FileInputStream(catalogFile)) {
            catalog.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getCatalog/", this);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/getCatalog/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Body "query_body=[{"type":..,"pkg_name":..,..}]"; answers {"code":0,"data":[{"pkg_name":..,"key":..}]}. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        StringBuilder answer = new StringBuilder("{\"code\":0,\"data\":[");
        Matcher m = PKG.matcher(body.toString("UTF-8"));
        for (int i = 0; m.find(); i++) {
            answer.append(i > 0 ? "," : "").append("{\"pkg_name\":\"").append(m.group(1))
                    .append("\",\"key\":\"").append(catalog.getProperty(m.group(1), ""))
                    .append("\"}");
        }
        byte[] out = answer.append("]}").toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        CatalogServer s = new CatalogServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("catalog server at " + s.getUrl());
    }
}
