/*
 * Stand-in for the ksoap2-android library (not served by the registries here): only the members
 * this app calls.
 */
package org.ksoap2.serialization;

/** One named parameter of a request. */
public class PropertyInfo {
    private String name;
    private Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
