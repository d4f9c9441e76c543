/*
 * Exercises MHPSPVXmlParser, MHPSPGProvisioningReqeustMsg and MHPSPGConnectionManager directly,
 * without SystemHost. Parsed answers come out as Handler message codes, which a main-looper
 * handler copies into a list, and parse idles the looper and returns just their what values.
 * Content answers are matched against the content request saved in MHPSPVState, and provisioning
 * answers against the provisioning request saved there. A local HttpServer on a free port supplies
 * the failing HTTP answers.
 */
package com.lge.hotspotprovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the SPG exchanges rest on: which answers count, and how failures are reported. */
@RunWith(RobolectricTestRunner.class)
public class SpgRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Runs on the main looper, so messages reach the list only when a test idles it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, since the looper recycles the original once
            // handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };
    private MHPSPVXmlParser parser;

    @Before
    public void setUp() {
        // The line number the shadow reports is the MDN the requests carry and the answers must
        // match.
        shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("5551234567");
        parser = new MHPSPVXmlParser(context, handler);
        // Saved as the sent content request, so content answers have a request to be compared
        // with.
        MHPSPVState.setSentContentReqMsg(new MHPSPGContentReq(context));
    }

    private List<Integer> parse(String xml) {
        parser.parseXML(xml);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> what = new ArrayList<>();
        messages.forEach(msg -> what.add(msg.what));
        // Cleared so each parse returns only the messages of its own XML.
        messages.clear();
        return what;
    }

    /**
     * A content answer with status 200 and a success and an error block; only the MDN and model
     * vary between cases.
     */
    private String content(String mdn, String model) {
        return "<HUXInfo><HUXType><mdn>" + mdn + "</mdn><deviceModel>" + model + "</deviceModel></HUXType>"
                + "<StatusType><statusCode>200</statusCode></StatusType>"
                + "<errorBlock><errorCode>success</errorCode><errorDescription>Added</errorDescription></errorBlock>"
                + "<errorBlock><errorCode>Error</errorCode><errorDescription>Failed</errorDescription></errorBlock>"
                + "</HUXInfo>";
    }

    @Test
    public void aContentAnswerCountsOnlyWhenItsMdnAndModelMatchTheRequest() {
        String model = new MHPSPGContentReq(context).getModel();
        // A wrong MDN, a wrong model and a missing HUXType each give no message; only the matching
        // answer gives message 2.
        assertEquals(List.of(), parse(content("5550000000", model)));
        assertEquals(List.of(), parse(content("5551234567", "other")));
        assertEquals(List.of(), parse("<HUXInfo><StatusType><statusCode>200</statusCode></StatusType></HUXInfo>"));
        assertEquals(List.of(2), parse(content("5551234567", model)));
    }

    @Test
    public void aProvisioningAnswerCountsOnlyWhenItsEventIdMatches() {
        // A matching content answer is parsed first, in the order a run receives them.
        parse(content("5551234567", new MHPSPGContentReq(context).getModel()));
        MHPSPGProvisioningReqeustMsg request = new MHPSPGProvisioningReqeustMsg(context);
        request.getProvisionReqRec(0);
        MHPSPVState.setSentProvisioningReqMsg(request);
        // Answer template; each case fills in the event id and the response code.
        String answer = "<SPVRespRec RespType=\"x\"><resp_event_id>%s</resp_event_id>"
                + "<resp_code>%s</resp_code></SPVRespRec>";

        // Appending "1" gives an id that cannot equal the request's, so the answer is dropped.
        assertEquals(List.of(), parse(String.format(answer, request.getEventId() + "1", "200")));
        assertEquals(List.of(4), parse(String.format(answer, request.getEventId(), "200")));
        assertEquals(List.of(6), parse(String.format(answer, request.getEventId(), "402")));
    }

    @Test
    public void statusRequestRecordAsksForTheAccountStatus() {
        MHPSPGProvisioningReqeustMsg request = new MHPSPGProvisioningReqeustMsg(context);
        request.setServiceId("8675309");
        // Type 1 builds the status record, unlike type 0 used for the add request.
        String record = request.getProvisionReqRec(1);
        assertTrue(record.contains("ReqType=\"s\""));
        assertTrue(record.contains("<service_id action=\"status\">8675309</service_id>"));
        assertTrue(record.contains("<mdn>5551234567</mdn>"));
        assertTrue(record.contains("<req_event_id>" + request.getEventId() + "</req_event_id>"));
    }

    @Test
    public void theEventDateUsesThe24HourClock() {
        TimeZone saved = TimeZone.getDefault();
        // a zone where it is now 15:xx
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offsets above 12 are wrapped to negative ones: at 20:xx UTC the offset is 15 - 20 = -5,
        // giving GMT-5; at 01:xx it is 14, wrapped to -10, which reads 15:xx of the day before.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
        try {
            String date = new MHPSPGProvisioningReqeustMsg(context).getEventDate();
            // Hour 15 or 16 passes, allowing the hour to turn between reading the UTC clock and
            // making the date; a 12-hour clock would print 03 or 04 and fail.
            assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\dT1[56]:\\d\\d:\\d\\d"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void anHttpErrorOrANonXmlOrEmptyAnswerIsReportedAsMessage0() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/error", exchange -> {
            // A 500 with length -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.createContext("/text", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            // A 200 whose content is plain text, not XML.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.createContext("/empty", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            // A 200 XML reply with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            for (String path : new String[] {"/error", "/text", "/empty"}) {
                List<Integer> what = new ArrayList<>();
                // A new handler and parser for each path, so each path's messages are collected
                // apart.
                Handler recorder = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        what.add(msg.what);
                    }
                };
                new MHPSPGConnectionManager(context, new MHPSPVXmlParser(context, recorder), recorder)
                        .startProvision(0, base + path);
                // Polls for up to 10 seconds, idling the main looper so posted messages reach the
                // recorder.
                long end = System.currentTimeMillis() + 10000;
                while (what.isEmpty() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // Only the first message is checked; if none came, get(0) throws and the test
                // fails.
                assertEquals(Integer.valueOf(0), what.get(0));
            }
        } finally {
            // Stopped with no delay, also when an assert fails.
            server.stop(0);
        }
    }
}
