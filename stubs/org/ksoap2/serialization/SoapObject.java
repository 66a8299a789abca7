/*
 * Stand-in for org.ksoap2.serialization.SoapObject of the ksoap2 SOAP client (not on a registry):
 * an XML element of a SOAP body, with its namespace, name, attributes and ordered child properties
 * (a property's value is text or a nested SoapObject).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoapObject {
	private final String mNamespace;
	private final String mName;
	private final List<String> mPropertyNames = new ArrayList<String>();
	private final List<Object> mPropertyValues = new ArrayList<Object>();
	private final Map<String, Object> mAttributes = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		mNamespace = namespace;
		mName = name;
	}

	public String getNamespace() {
		return mNamespace;
	}

	public String getName() {
		return mName;
	}

	public SoapObject addProperty(String name, Object value) {
		mPropertyNames.add(name);
		mPropertyValues.add(value);
		return this;
	}

	public SoapObject addAttribute(String name, Object value) {
		mAttributes.put(name, value);
		return this;
	}

	public Map<String, Object> getAttributes() {
		return mAttributes;
	}

	public int getPropertyCount() {
		return mPropertyValues.size();
	}

	public String getPropertyName(int index) {
		return mPropertyNames.get(index);
	}

	public Object getProperty(int index) {
		return mPropertyValues.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(mName).append('{');
		for (int i = 0; i < mPropertyValues.size(); i++) {
			sb.append(mPropertyNames.get(i)).append('=').append(mPropertyValues.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
