/*
 * Sends one HTTP POST for each startProvision call on a new background thread and passes an XML
 * reply with status 200 to the parser given at construction. Request type 0 sends a content
 * request whose data travels as HTTP headers. Any other type sends a provisioning request as a
 * UTF-8 text/xml body, built from the content response held in MHPSPVState. The built request is
 * recorded in MHPSPVState before it is sent. Exceptions while building, sending or reading are
 * reported by sending message 0 to the handler, and each run builds its own HttpClient, whose
 * connection manager is shut down after a response or an exception.
 */
package com.lge.hotspotprovision;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lge.wifi.impl.mobilehotspot.MHPLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;

public class MHPSPGConnectionManager {
    private final String TAG = "MHPSPGConnectionManager";

    private final boolean DBG = SPGConfig.DBG;

    private final String TYPE_HTTP = "http";
    private final String TYPE_HTTPS = "https";
    private final int HTTP_PORT = 80;
    private final int HTTPS_PORT = 443;

    /**
     * Both timeouts are in milliseconds, so 30 seconds each; run sets them on each new client.
     */
    private final int SOCKET_TIMEOUT = 30000;
    private final int CONNECTION_TIMEOUT = 30000;
    private final int HTTP_RESPONSE_OK = 200;
    private final int HTTP_BAD_REQUEST = 400;
    /**
     * The errorCode header is parsed and logged; it does not change how the response is handled.
     */
    private final String ERROR_CODE = "errorCode";
    private final String CONTENT_TYPE = "Content-Type";
    private final String CONTENT_TYPE_XML = "text/xml";

    /**
     * These are character capacities: the initial size of the reply buffer and of the line
     * reader's buffer.
     */
    private final int DEFAULT_BUFFER_SIZE = 8192;
    private final int BUFFER_SIZE = 16384;

    /**
     * Overwritten on every startProvision; each worker keeps its own copy, so a later call does
     * not redirect a run already started.
     */
    private String mUrl;
    private final Context mContext;
    private final MHPSPVXmlParser mXmlParser;
    private final Handler mHandler;

    public MHPSPGConnectionManager(Context context, MHPSPVXmlParser parser, Handler handler) {
        this.mContext = context;
        this.mXmlParser = parser;
        this.mHandler = handler;
    }

    /**
     * Returns the header pairs for a content request, or null when the factory gives no message.
     * The message is stored in MHPSPVState before it is sent, so it is kept even if the send
     * fails.
     */
    private ArrayList<NameValuePair> createContentReqHeader() {
        MHPSPGContentReq contentReqMsg = (MHPSPGContentReq)MHPSPGHeaderFactory.getHeader(
                mContext, 2);

        if (contentReqMsg == null) {
            MHPLog.e(TAG, "MHPSPGHeaderFactory.getHeader() return NULL!!!");

            return null;
        }

        MHPSPVState.setSentContentReqMsg(contentReqMsg);

        return contentReqMsg.getHeaderInfo();
    }

    /**
     * Builds the XML body of a provisioning request. The service and channel ids come from the
     * content response stored in MHPSPVState, so a content exchange has to have stored one first.
     * pricePlanIndex selects the record, and run always passes 0.
     */
    private String createProvisionReqMsg(int pricePlanIndex) {
        MHPSPGContentRes contentRes = MHPSPVState.getRevdContentResMsg();

        MHPSPGProvisioningReqeustMsg provisionReqMsg =
                (MHPSPGProvisioningReqeustMsg)MHPSPGHeaderFactory.getProvisionHeader(mContext, 2);

        if (provisionReqMsg == null) {
            MHPLog.e(TAG, "MHPSPGHeaderFactory.getProvisionHeader() return NULL!!!");

            return null;
        }

        provisionReqMsg.setServiceId(contentRes.getPricingPlanTypes().serviceId);
        provisionReqMsg.setChannelId(contentRes.getPricingPlanTypes().channelId);

        MHPSPVState.setSentProvisioningReqMsg(provisionReqMsg);

        return provisionReqMsg.getProvisionReqRec(pricePlanIndex);
    }

    /**
     * Registers plain sockets for http on port 80 and the default SSL factory for https on 443,
     * behind a thread-safe connection manager. The client gets fresh parameters; run then sets the
     * timeouts on them.
     */
    private HttpClient getHttpClient() {
        final SSLSocketFactory sslSockFactory = SSLSocketFactory.getSocketFactory();

        SchemeRegistry schemeRegistry = new SchemeRegistry();

        schemeRegistry.register(new Scheme(TYPE_HTTP, PlainSocketFactory.getSocketFactory(), HTTP_PORT));
        schemeRegistry.register(new Scheme(TYPE_HTTPS, sslSockFactory, HTTPS_PORT));

        BasicHttpParams params = new BasicHttpParams();

        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        return new DefaultHttpClient(cm, new BasicHttpParams());
    }

    /**
     * Returns at once. The outcome arrives later, through the parser on success or through handler
     * message 0 on failure.
     */
    public void startProvision(int request, String url) {
        mUrl = url;

        new SPGConnectionThread().process(request, mUrl);
    }

    /**
     * Message what 0 is this class's only signal to the handler, and it means a failure.
     */
    private void sendErrorIntent() {
        Message msg = mHandler.obtainMessage(0);
        mHandler.sendMessage(msg);
    }

    /**
     * One instance per request. It owns its client, so the shutdown in the response handler closes
     * the connections of this run only.
     */
    class SPGConnectionThread implements Runnable {
        private String mDestUrl;
        private int mRequestType;
        private Thread mProvisionThread = null;
        private HttpClient mHttpClient = null;

        @Override
        public void run() {
            try {
                mHttpClient = getHttpClient();

                mHttpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                        SOCKET_TIMEOUT);
                mHttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                        CONNECTION_TIMEOUT);

                // A malformed URL throws URISyntaxException here, which the catch below turns into
                // an error message.
                URI destUri = new URI(mDestUrl);

                if (DBG)
                    MHPLog.d(TAG, "[MHP_GOOKY] Destination URL > " + mDestUrl);

                HttpPost httpPost = new HttpPost(destUri);

                if (mRequestType == 0) {
                    MHPLog.d(TAG, "[MHP_GOOKY] Reqeust Type is Content");

                    ArrayList<NameValuePair> contentHeaderInfo = createContentReqHeader();

                    // Ends the run without an error message; the factory failure is only logged by
                    // createContentReqHeader.
                    if (contentHeaderInfo == null) {
                        return;
                    }

                    for (NameValuePair header : contentHeaderInfo) {
                        httpPost.addHeader(header.getName(), header.getValue());
                    }
                } else {
                    MHPLog.d(TAG, "[MHP_GOOKY] Reqeust Type is Provisioning");

                    String provReqMsg = createProvisionReqMsg(0);

                    // The content type set next replaces the entity's default and carries no
                    // charset parameter, although the text is encoded as UTF-8.
                    StringEntity stringEntity = new StringEntity(provReqMsg, "UTF-8");
                    stringEntity.setContentType(CONTENT_TYPE_XML);
                    httpPost.setEntity(stringEntity);
                }

                if (DBG) {
                    Header[] test = httpPost.getAllHeaders();

                    for (int i = 0; i < test.length; i++) {
                        MHPLog.d(TAG, "[MHP_GOOKY] Send Header Info (Name) : " +
                                test[i].getName());
                        MHPLog.d(TAG, "[MHP_GOOKY] Send Header Info (Value) : " +
                                test[i].getValue());
                    }
                }

                // Blocks until the response handler returns; that handler parses the reply and
                // shuts down the connection manager.
                mHttpClient.execute(httpPost, mResponseHandler);
            } catch (Exception ex) {
                sendErrorIntent();
                mHttpClient.getConnectionManager().shutdown();
                MHPLog.e(TAG, "[MHP_GOOKY] Http connection error");
                ex.printStackTrace();
            }
        }

        /**
         * Both fields are set before start(), and Thread.start makes them visible to the new
         * thread.
         */
        public void process(int reqType, String destUrl) {
            mRequestType = reqType;
            mDestUrl = destUrl;

            mProvisionThread = new Thread(this);
            mProvisionThread.start();
        }

        ResponseHandler<String> mResponseHandler = new ResponseHandler<String>() {
            @Override
            public String handleResponse(final HttpResponse response) {
                String receivedMsg = null;

                Log.w(TAG, "ResponseHandler");

                // Without a response there is no entity to consume or client to shut down here, so
                // it returns before the try block.
                if (response == null) {
                    MHPLog.e(TAG, "Input parameter is Null in ResponseHandler!!!");
                    return null;
                }

                try {

                    if (DBG) {
                        Header[] headers = response.getAllHeaders();
                        for (int i = 0; i < headers.length; i++) {
                            MHPLog.d(TAG, "[MHP_GOOKY] Rev Header Info (Name) : "
                                    + headers[i].getName());
                            MHPLog.d(TAG, "[MHP_GOOKY] Rev Header Info (Value) : "
                                    + headers[i].getValue());
                        }
                    }

                    if (response != null) {
                        final StatusLine statusLine = response.getStatusLine();

                        if (DBG)
                            MHPLog.d(TAG, "[MHP_GOOKY] HTTP Response Status >> " + statusLine);

                        // Only 200 is accepted. Every other status, 400 included, becomes an
                        // IOException carrying the reason phrase.
                        if (statusLine.getStatusCode() == HTTP_RESPONSE_OK) {
                            HttpEntity entity = response.getEntity();

                            // error code handling

                            if (response.containsHeader(ERROR_CODE)) {
                                // Takes the first element name of the first errorCode header, so
                                // "errorCode: 12" gives "12" and then 12. A non-numeric value
                                // throws NumberFormatException, which is caught below.
                                String value = response.getHeaders(ERROR_CODE)[0]
                                        .getElements()[0].getName();

                                int errorCode = Integer.parseInt(value);

                                MHPLog.d(TAG, "[MHP_GOOKY] Error Code : " + errorCode);
                            }

                            if (response.containsHeader(CONTENT_TYPE)) {
                                // Parameters are separate from the element name, so "text/xml;
                                // charset=UTF-8" gives "text/xml" and passes the check.
                                String type = response.getHeaders(CONTENT_TYPE)[0]
                                        .getElements()[0].getName();

                                // The body is read before the type check, so receivedMsg holds it
                                // even when it is rejected.
                                receivedMsg = readXmlDatafromStream(entity);

                                if (type.equals(CONTENT_TYPE_XML)) {
                                    mXmlParser.parseXML(receivedMsg);
                                } else {
                                    MHPLog.d(TAG, "[MHP_GOOKY] Don't support non XML : " + type);
                                    throw new IOException("NOT XML FORMAT ERROR : " + type);
                                }
                            } else {
                                throw new IOException("NO " + CONTENT_TYPE + " ERROR");
                            }
                        } else {
                            throw new IOException("HTTP ERROR: " + statusLine.getReasonPhrase());
                        }
                    } else {
                        throw new IOException("RESPONSE NULL ERROR : ");
                    }
                } catch (Exception ex) {
                    MHPLog.d(TAG, "[MHP_GOOKY] Http response processing error : \n" + ex);
                    sendErrorIntent();
                    ex.printStackTrace();
                } finally {
                    // Consuming the entity releases the connection, and the shutdown then ends
                    // this run's client, since it is never reused.
                    try {
                        response.getEntity().consumeContent();
                    } catch (IOException eio) {
                        sendErrorIntent();
                        eio.printStackTrace();
                    }
                    mHttpClient.getConnectionManager().shutdown();
                }

                return receivedMsg;
            }

            // Joins the lines with "\n" whatever the original line endings were, so "a\r\nb"
            // becomes "a\nb\n". InputStreamReader decodes with the platform default charset.
            public String readXmlDatafromStream(HttpEntity entity) {
                BufferedReader br = null;

                StringBuffer msg = new StringBuffer(DEFAULT_BUFFER_SIZE);

                try {
                    br = new BufferedReader(new InputStreamReader(entity.getContent()),
                            BUFFER_SIZE);

                    String readLine = "";

                    while((readLine = br.readLine()) != null) {
                        msg.append(readLine + "\n");
                        if (DBG) MHPLog.d(TAG, "[MHP_GOOKY] RECEIVED DATA : " + readLine);
                    }

                    br.close();
                } catch (IllegalStateException e) {
                    sendErrorIntent();
                    MHPLog.e(TAG, "[MHP_GOOKY] Response stream read error : IllegalStateException");
                    e.printStackTrace();
                } catch (IOException e) {
                    sendErrorIntent();
                    MHPLog.e(TAG, "[MHP_GOOKY] Response stream read error : IOException");
                    e.printStackTrace();
                }

                // After a read error it returns the text gathered so far; the error message has
                // already been sent.
                return msg.toString();
            }
        };
    }
}
