/*
 * Read-only data holder of five fields; with no setters or constructor, the values stay 0 or null
 * unless filled by reflection, as JSON parsers do.
 */
package com.privarex.industry.module.country;

/**
 * One entry of the country.json asset.
 */
public class CountryModel {
    private int id;
    private String name;
    private String code;
    private int countryCode;
    private int dialCode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getDialCode() {
        return dialCode;
    }
}
