/*
 * Stand-in for ksoap2's HTTP transport: a small working SOAP 1.1 client over
 * java.net.HttpURLConnection. call(soapAction, envelope) POSTs the envelope's request to the URL
 * given to the constructor, with the headers
 *   Content-Type: text/xml; charset=utf-8
 *   SOAPAction: "<soapAction>"   (the action in double quotes, as SOAP 1.1 asks)
 * and a UTF-8 body starting with an XML declaration, then reads the response into the envelope
 * (see SoapSerializationEnvelope for what is sent and read). A response with HTTP status 400 or
 * above is read as a SOAP fault if it is one (getResponse() then throws it); otherwise call
 * throws an IOException naming the status. Connect and read time-outs are 20 seconds each.
 * No cookies, proxies, gzip or keep-alive tuning.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Sends the envelope's request with the given SOAPAction and reads the answer into it. */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);

        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xml = factory.newSerializer();
        xml.setOutput(request, "UTF-8");
        xml.startDocument("UTF-8", null);
        envelope.write(xml);
        xml.endDocument();
        xml.flush();
        byte[] body = request.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            byte[] answer;
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            answer = in == null ? new byte[0] : readAll(in);

            try {
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new ByteArrayInputStream(answer), null);
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                if (status >= 400) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
                throw e;
            }
            if (status >= 400 && !envelope.isFault()) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
