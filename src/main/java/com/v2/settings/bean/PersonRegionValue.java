/*
 * Gathers the <region> elements directly under <regions>, since the list is inline; with none
 * present the list stays null, not empty.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "regions", strict = false)
public class PersonRegionValue {
    @ElementList(entry = "region", inline = true, required = false)
    private List<Regions> region;

    public List<Regions> getRegion() {
        return region;
    }

    public void setRegion(List<Regions> region) {
        this.region = region;
    }
}
