/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is not served
 * by the registries here): writes the request object as a SOAP 1.1 envelope and reads the reply.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * As .NET (ASMX) services expect: the method element sets the default namespace, so its
     * children are qualified by it. Otherwise the children are unqualified.
     */
    public boolean dotNet;
    boolean base64;
    private Object bodyOut;
    private Element bodyIn;

    public SoapSerializationEnvelope(int version) {
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 is written");
        }
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as the bytes of an XML document. */
    public byte[] write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
                .append("\"><v:Header/><v:Body>");
        String tag = dotNet ? request.name : "n0:" + request.name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        writeProperties(xml, request);
        xml.append("</").append(tag).append('>');
        return xml.append("</v:Body></v:Envelope>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private void writeProperties(StringBuilder xml, SoapObject soapObject) {
        for (PropertyInfo property : soapObject.properties) {
            Object value = property.value;
            if (value == null) {
                xml.append('<').append(property.name).append(" i:nil=\"true\"/>");
                continue;
            }
            xml.append('<').append(property.name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else if (value instanceof byte[]) {
                if (!base64) {
                    throw new IllegalStateException("No marshal for byte[]: register MarshalBase64");
                }
                xml.append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(property.name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /**
     * Reads a reply envelope. A SOAP fault is thrown as an IOException with its faultstring.
     */
    public void read(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            body = (Element) envelope.getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
        bodyIn = body == null ? null : firstElement(body);
        if (bodyIn == null) {
            throw new IOException("SOAP reply without a body");
        }
        if (ENV.equals(bodyIn.getNamespaceURI()) && "Fault".equals(bodyIn.getLocalName())) {
            Node faultString = bodyIn.getElementsByTagName("faultstring").item(0);
            throw new IOException(faultString == null ? "SOAP fault" : faultString.getTextContent());
        }
    }

    /** The first child of the reply's method element (its result), or null when it has none. */
    public Object getResponse() {
        Element result = bodyIn == null ? null : firstElement(bodyIn);
        return result == null ? null : new SoapPrimitive(result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }
}
