package com.v2.settings.bean;

import org.simpleframework.xml.Element;

/**
 * A setting whose XML holds one text value, e.g. <title><value>Door</value></title>.
 */
public class BaseStringValueObject {
    @Element(name = "value", required = false)
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
