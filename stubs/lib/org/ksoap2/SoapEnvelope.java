/*
 * Stand-in for ksoap2's SOAP envelope, part of a small working SOAP 1.1 client written for this
 * app's two callers (a .NET web service; see SoapSerializationEnvelope and HttpTransportSE).
 * This class writes and reads the envelope frame: it writes
 *   <soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"><soap:Body>...</soap:Body></soap:Envelope>
 * with the body from writeBody, and reads a response envelope, skipping any Header, turning a
 * soap:Fault into a SoapFault and handing any other Body to parseBody. Only SOAP 1.1 (VER11) is
 * supported; there is no header support, no encoding styles and no multi-ref handling.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;

    /** The SOAP 1.1 envelope namespace. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** The XML Schema instance namespace (for xsi:nil). */
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The fault read from the last response, or null. */
    protected SoapFault fault;

    public SoapEnvelope(int version) {
        // This throws for VER10 and VER12, which ksoap2 also accepts.
        if (version != VER11) {
            throw new IllegalArgumentException("only SoapEnvelope.VER11 is supported, not " + version);
        }
    }

    /** Whether the last response read was a SOAP fault. */
    public boolean isFault() {
        return fault != null;
    }

    /** Writes the whole request envelope; the serializer's output must already be set. */
    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("soap", ENV);
        xml.setPrefix("xsi", XSI);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        writeBody(xml);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
    }

    /** Writes the Body's content; empty here. */
    protected void writeBody(XmlSerializer xml) throws IOException {
    }

    /**
     * Reads a response envelope from a namespace-aware parser positioned before the root element.
     * On return either parseBody has read the Body's content, or the fault is set.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        fault = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG
                && ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
            skipElement(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG
                && ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            fault = readFault(parser);
        } else {
            parseBody(parser);
        }
    }

    /**
     * Reads the Body's content. The parser is on the first START_TAG inside Body, or on Body's
     * END_TAG when the Body is empty. Here the content is skipped.
     */
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (parser.getEventType() == XmlPullParser.START_TAG) {
            skipElement(parser);
            parser.nextTag();
        }
    }

    /** Reads <soap:Fault> with its faultcode and faultstring children; other children are skipped. */
    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String string = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                code = readText(parser);
            } else if ("faultstring".equals(name)) {
                string = readText(parser);
            } else {
                // faultactor and detail are skipped here, while ksoap2 keeps them on its
                // SoapFault.
                skipElement(parser);
            }
        }
        return new SoapFault(code, string);
    }

    /**
     * Reads the text of the element the parser is on (START_TAG), leaving it on its END_TAG.
     * An element child is an error: this stand-in reads text content only.
     */
    protected static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name = parser.getName();
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                throw new XmlPullParserException("element <" + parser.getName() + "> inside <" + name
                        + ">: only text content is read", parser, null);
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("document ends inside <" + name + ">", parser, null);
            }
        }
        return text.toString();
    }

    /** Skips the element the parser is on (START_TAG), leaving it on its END_TAG. */
    protected static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("document ends inside an element", parser, null);
            }
        }
    }
}
