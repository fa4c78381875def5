/*
 * Stand-in for ksoap2's SOAP fault: the exception a SOAP 1.1 <soap:Fault> response becomes. It
 * keeps only the fault code and fault string; the message reads "faultcode: faultstring".
 * SoapSerializationEnvelope.getResponse() throws it.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // The message here is "code: string", while ksoap2's getMessage() gives the fault string
        // alone.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
