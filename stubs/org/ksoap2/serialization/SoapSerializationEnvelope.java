/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of the ksoap2 SOAP client (not
 * on a registry): writes bodyOut (a SoapObject) as a SOAP 1.1 envelope and reads a reply envelope
 * into bodyIn (the Body's first element as a SoapObject; a Fault becomes an IOException).
 */
package org.ksoap2.serialization;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** MarshalBase64 注册后，byte[] 属性按 base64 文本写出 */
	boolean base64Registered;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** 请求的 XML 文本 */
	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>");
		if (bodyOut instanceof SoapObject) {
			writeObject(sb, (SoapObject) bodyOut, true);
		}
		return sb.append("</v:Body></v:Envelope>").toString();
	}

	private void writeObject(StringBuilder sb, SoapObject object, boolean withNamespace) {
		sb.append('<').append(object.getName());
		if (withNamespace && object.getNamespace() != null && object.getNamespace().length() > 0) {
			sb.append(" xmlns=\"").append(escape(object.getNamespace())).append('"');
		}
		for (Map.Entry<String, Object> en : object.getAttributes().entrySet()) {
			sb.append(' ').append(en.getKey()).append("=\"").append(escape(text(en.getValue())))
					.append('"');
		}
		sb.append('>');
		for (int i = 0; i < object.getPropertyCount(); i++) {
			Object value = object.getProperty(i);
			if (value instanceof SoapObject) {
				writeObject(sb, (SoapObject) value, false);
			} else {
				String name = object.getPropertyName(i);
				// Plain values are written without xsi:type attributes; ksoap2 itself adds these
				// unless implicitTypes is set.
				sb.append('<').append(name).append('>').append(escape(text(value)))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(object.getName()).append('>');
	}

	private String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof byte[] && base64Registered) {
			return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
		}
		// A byte[] with no MarshalBase64 registered is written as its toString text; ksoap2 itself
		// throws a RuntimeException because it cannot serialize the value.
		return value.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/** 解析应答，结果放入 bodyIn */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("SOAP 应答无法解析: " + e.getMessage());
		}
		NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
		if (bodies.getLength() == 0) {
			throw new IOException("SOAP 应答没有 Body");
		}
		Element response = firstElement(bodies.item(0));
		if (response == null) {
			throw new IOException("SOAP 应答 Body 为空");
		}
		if ("Fault".equals(localName(response))) {
			Element fault = firstElement(response);
			String message = response.getTextContent();
			for (; fault != null; fault = nextElement(fault)) {
				if ("faultstring".equals(localName(fault))) {
					message = fault.getTextContent();
				}
			}
			throw new IOException(message);
		}
		bodyIn = readObject(response);
	}

	/** 元素 → SoapObject：有子元素时逐个成为属性，否则其文本成为唯一属性 */
	private SoapObject readObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
		Element child = firstElement(element);
		if (child == null) {
			object.addProperty(localName(element), element.getTextContent());
		}
		for (; child != null; child = nextElement(child)) {
			if (firstElement(child) != null) {
				object.addProperty(localName(child), readObject(child));
			} else {
				// Leaf children become plain String values here; ksoap2 itself gives SoapPrimitive
				// objects for them.
				object.addProperty(localName(child), child.getTextContent());
			}
		}
		return object;
	}

	private static String localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static Element firstElement(Node parent) {
		Node node = parent.getFirstChild();
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static Element nextElement(Node previous) {
		Node node = previous.getNextSibling();
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
