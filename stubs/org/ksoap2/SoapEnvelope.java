/*
 * Stand-in for org.ksoap2.SoapEnvelope of the ksoap2 SOAP client (not on a registry): the request
 * body sent (bodyOut) and the reply body read back (bodyIn) of one SOAP call.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** 请求体，一般是 SoapObject */
	public Object bodyOut;
	/** 返回体：应答 Body 的第一个子元素(SoapObject) */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
