/*
 * Stand-in for ksoap2's SoapPrimitive: the text result of a SOAP call, as returned by
 * SoapSerializationEnvelope.getResponse(). toString() gives the result element's text content,
 * with XML escapes resolved (empty string for an empty element).
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
