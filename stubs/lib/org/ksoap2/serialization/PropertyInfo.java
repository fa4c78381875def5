/*
 * Stand-in for ksoap2's property description: one named argument of a SOAP request, added to a
 * SoapObject. It keeps the name, the value and the declared type. The type is kept but not used:
 * every value is written as its text (String.valueOf), and a null value as xsi:nil="true".
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    private String name;
    private Object value;
    private Object type;

    public PropertyInfo() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }

    String getName() {
        return name;
    }

    Object getValue() {
        return value;
    }
}
