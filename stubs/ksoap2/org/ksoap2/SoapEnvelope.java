/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is not served by the registries here):
 * written for this app, with only what sipl.imailroom.webservice.WebServiceCall uses.
 */
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
}
