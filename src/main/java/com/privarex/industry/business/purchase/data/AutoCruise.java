/*
 * Empty value object mapped to the XML element autoCruise, holding only what BaseStringValueObject
 * provides.
 */
package com.privarex.industry.business.purchase.data;

import com.v2.settings.bean.BaseStringValueObject;

import org.simpleframework.xml.Root;

public class AutoCruise extends BaseStringValueObject {
    @Root(name = "autoCruise", strict = false)
    public AutoCruise() {}
}
