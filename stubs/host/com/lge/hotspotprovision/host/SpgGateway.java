/*
 * Stand-in for the SPG gateway (https://spg.vzw.com/...), the carrier's provisioning and billing
 * service, on 127.0.0.1:443 with the certificate the build makes into target/. A POST with no body
 * is a content request, answered with HUXInfo built from its headers; a body is an SPVReqRec,
 * answered with SPVRespRec for its req_event_id. As a billing stand-in it answers unpaid unless a
 * test's own call sets it to accept.
 */
package com.lge.hotspotprovision.host;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SpgGateway {
    public static final String SERVICE_ID = "8675309";
    public static final String CHANNEL_ID = "31";
    public static final String SUCCESS = "Mobile Hotspot has been added to your plan.";
    public static final String ERROR = "Mobile Hotspot could not be added to your plan.";

    private static HttpsServer sServer;
    private static volatile boolean sPaid;
    private static volatile String sStatusCode;
    private static volatile String sStatusDescription;
    /** What the last request carried, for a test to check. */
    public static volatile Headers sLastHeaders;
    public static volatile String sLastBody;

    /** Starts the stand-in once, and returns it to its default answers: status 200, unpaid. */
    public static synchronized void start() throws Exception {
        sPaid = false;
        setContentStatus("200", "OK");
        sLastHeaders = null;
        sLastBody = null;
        if (sServer != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        sServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        sServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        sServer.createContext("/", SpgGateway::answer);
        sServer.start();
    }

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void setContentStatus(String code, String description) {
        sStatusCode = code;
        sStatusDescription = description;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        sLastHeaders = exchange.getRequestHeaders();
        sLastBody = body;
        byte[] xml = (body.isEmpty() ? content(exchange.getRequestHeaders()) : provisioning(body))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, xml.length);
        exchange.getResponseBody().write(xml);
        exchange.close();
    }

    private static String content(Headers headers) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<HUXInfo>\n<HUXType>\n"
                + "<serviceName>" + headers.getFirst("VZW_SERVICE") + "</serviceName>\n"
                + "<deviceModel>" + headers.getFirst("DEVICE_MODEL") + "</deviceModel>\n"
                + "<mdn>" + headers.getFirst("VZW_MDN") + "</mdn>\n"
                + "<appToken>" + headers.getFirst("SPC_TOKEN") + "</appToken>\n</HUXType>\n"
                + "<StatusType>\n<statusCode>" + sStatusCode + "</statusCode>\n"
                + "<statusDescription>" + sStatusDescription + "</statusDescription>\n</StatusType>\n"
                + "<PricingPlanTypes>\n<pricingPlanName>Mobile Hotspot</pricingPlanName>\n"
                + "<pricingPlanDescription>Share this line's data over Wi-Fi</pricingPlanDescription>\n"
                + "<pricingPlanPrice>20.00</pricingPlanPrice>\n"
                + "<serviceId>" + SERVICE_ID + "</serviceId>\n<channelId>" + CHANNEL_ID + "</channelId>\n"
                + "</PricingPlanTypes>\n"
                + page("Mobile Hotspot", "Add Mobile Hotspot to your plan for 20.00 a month?", "Next", "Cancel")
                + page("Terms and Conditions", "Mobile Hotspot is billed monthly until removed.", "Accept",
                        "Decline")
                + "<errorBlock>\n<errorCode>success</errorCode>\n<errorDescription>" + SUCCESS
                + "</errorDescription>\n</errorBlock>\n"
                + "<errorBlock>\n<errorCode>error</errorCode>\n<errorDescription>" + ERROR
                + "</errorDescription>\n</errorBlock>\n</HUXInfo>\n";
    }

    private static String page(String title, String body, String left, String right) {
        return "<Page>\n<title><text>" + title + "</text></title>\n<bodyText><text>" + body
                + "</text></bodyText>\n<buttons><button>" + left + "</button><button>" + right
                + "</button></buttons>\n</Page>\n";
    }

    private static String provisioning(String request) {
        String eventId = element(request, "<req_event_id>(.*?)</req_event_id>");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SPVRespRec RespType=\""
                + element(request, "ReqType=\"(.*?)\"") + "\">\n"
                + "<req_event_id>" + eventId + "</req_event_id>\n"
                + "<resp_event_id>" + eventId + "</resp_event_id>\n"
                + "<mdn>" + element(request, "<mdn>(.*?)</mdn>") + "</mdn>\n"
                + (sPaid ? "<resp_code>200</resp_code>\n<resp_description>Added</resp_description>\n"
                        : "<resp_code>402</resp_code>\n<resp_description>Not paid</resp_description>\n")
                + "</SPVRespRec>\n";
    }

    private static String element(String text, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
