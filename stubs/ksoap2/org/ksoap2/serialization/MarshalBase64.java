/*
 * Stand-in for ksoap2's org.ksoap2.serialization.MarshalBase64 (ksoap2 is not served by the
 * registries here): once registered, byte[] values go out as base64 text.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = true;
    }
}
