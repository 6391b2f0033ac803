/*
 * Wraps one <regions> element whose <region> children carry the rectangles; getRegions is null
 * when <regions> is absent.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "personRegion", strict = false)
public class PersonRegion {
    @Element(name = "regions", required = false)
    private PersonRegionValue regions;

    public PersonRegionValue getRegions() {
        return regions;
    }

    public void setRegions(PersonRegionValue regions) {
        this.regions = regions;
    }
}
