/*
 * Stand-in for org.ksoap2.transport.Transport of the ksoap2 SOAP client (not on a registry): sends
 * one SOAP call to a URL.
 */
package org.ksoap2.transport;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;

public abstract class Transport {
	protected String url;
	protected int timeout;

	public Transport(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** 发送 envelope.bodyOut，应答放入 envelope.bodyIn */
	public abstract void call(String soapAction, SoapEnvelope envelope) throws IOException;
}
