/*
 * Stand-in for org.ksoap2.serialization.MarshalBase64 of the ksoap2 SOAP client (not on a
 * registry): once registered with an envelope, byte[] properties are written as base64 text.
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64Registered = true;
	}
}
