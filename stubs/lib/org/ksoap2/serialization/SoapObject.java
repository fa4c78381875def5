/*
 * Stand-in for ksoap2's SoapObject, used here only as a request: the method to call (its
 * namespace and name) and its arguments in the order added. SoapSerializationEnvelope writes it
 * as <name xmlns="namespace"><arg1>value</arg1>...</name>. It is never used for responses.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds an argument; returns this object. */
    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    String getNamespace() {
        return namespace;
    }

    String getName() {
        return name;
    }

    List<PropertyInfo> getProperties() {
        return Collections.unmodifiableList(properties);
    }
}
