/*
 * Holds a name, a suffix, a path and a duration, all strings readable through getters only. The
 * duration is unparsed, so any numeric use must parse it first.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class MaterialLibraryData {
    private String name;
    private String suffix;
    private String path;
    private String duration;

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }
}
