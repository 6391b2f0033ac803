/*
 * The root of a device setting document: a <profile> with one optional <general> section, ignoring
 * every other child of profile.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "profile", strict = false)
public class Profile extends BaseProfile {
    @Element(name = "general", required = false)
    private General general;

    public General getGeneral() {
        return general;
    }

    public void setGeneral(General general) {
        this.general = general;
    }
}
