/*
 * Stand-in for the connectivity check (http://clients3.google.com/generate_204), plain HTTP on
 * 127.0.0.1:80: it answers 204, or a redirection to the Location a test sets.
 */
package com.lge.hotspotprovision.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class ConnectivityCheck {
    private static HttpServer sServer;
    private static volatile String sRedirect;

    /** Starts the stand-in once, and returns it to answering 204. */
    public static synchronized void start() throws IOException {
        sRedirect = null;
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        sServer.createContext("/", exchange -> {
            String location = sRedirect;
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(204, -1);
            }
            exchange.close();
        });
        sServer.start();
    }

    public static void setRedirect(String location) {
        sRedirect = location;
    }
}
