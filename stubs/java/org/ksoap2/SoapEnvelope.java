/*
 * Stand-in for the ksoap2-android library (not served by the registries here): only the members
 * this app calls, doing SOAP 1.1 with the JDK's own XML and HTTP classes.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/** A SOAP envelope of one version; its subclass writes the request and reads the reply. */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request document's bytes. */
    public abstract byte[] createRequestData() throws IOException;

    /** Reads a reply document; a SOAP fault in it throws. */
    public abstract void parseResponse(InputStream in) throws IOException;
}
