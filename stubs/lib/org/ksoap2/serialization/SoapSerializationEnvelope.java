/*
 * Stand-in for ksoap2's serialization envelope, written for this app's calls to a .NET (ASMX)
 * web service with dotNet = true; dotNet = false is not supported (writing throws).
 *
 * Request: the output SoapObject becomes the Body's content, in the SoapObject's namespace as
 * the default namespace, each property a child element in that namespace, in order:
 *   <soap:Body><GetToken xmlns="http://tempuri.org/"><UserName>demo_user</UserName>...</GetToken></soap:Body>
 * (values as text, XML-escaped; a null value as an empty element with xsi:nil="true").
 *
 * Response: in the Body's first element (the method's response element, e.g. <GetTokenResponse>)
 * the first child element (e.g. <GetTokenResult>) is the result; its text content becomes a
 * SoapPrimitive that getResponse() returns. A result element with element children is an error
 * (text results only). A response element without children, or an empty Body, gives null.
 * A SOAP fault makes getResponse() throw the SoapFault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Must be true: requests are written the way .NET services read them. */
    public boolean dotNet;

    private SoapObject request;
    private SoapPrimitive response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Sets the request (method and arguments) to send. */
    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /**
     * The result of the last call: a SoapPrimitive holding the result element's text, or null
     * when the response had no result element.
     *
     * @throws SoapFault if the service answered with a SOAP fault
     */
    public Object getResponse() throws SoapFault {
        if (fault != null) {
            throw fault;
        }
        return response;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws IOException {
        if (!dotNet) {
            throw new IllegalStateException("this stand-in writes .NET-style requests only: set dotNet = true");
        }
        if (request == null) {
            throw new IllegalStateException("no request: call setOutputSoapObject first");
        }
        String ns = request.getNamespace();
        xml.setPrefix("", ns);
        xml.startTag(ns, request.getName());
        for (PropertyInfo property : request.getProperties()) {
            xml.startTag(ns, property.getName());
            Object value = property.getValue();
            if (value == null) {
                xml.attribute(XSI, "nil", "true");
            } else {
                xml.text(String.valueOf(value));
            }
            xml.endTag(ns, property.getName());
        }
        xml.endTag(ns, request.getName());
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        response = null;
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return; // empty Body
        }
        // on the response element; its first child element is the result
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            // A result with element children throws in readText here, while ksoap2 returns such a
            // complex result as a SoapObject.
            response = new SoapPrimitive(readText(parser));
        }
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        response = null;
        super.parse(parser);
    }
}
