/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive (ksoap2 is not served by the
 * registries here): the text of a simple-typed element of a reply.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
