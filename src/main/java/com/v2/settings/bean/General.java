/*
 * The <general> section of a profile binds each child element to its own bean. Every child is
 * optional and unknown children are skipped, so a getter returns null when its element is absent.
 * Only timeZone has a setter.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "general", strict = false)
public class General {
    @Element(name = "title", required = false)
    private Title title;
    @Element(name = "status", required = false)
    private Status status;
    @Element(name = "timeZone", required = false)
    private TimeZone timeZone;
    /**
     * The XML name is the uppercase HDVideo, matched case-sensitively.
     */
    @Element(name = "HDVideo", required = false)
    private HDVideo hdVideo;
    @Element(name = "fisheyeInstallPos", required = false)
    private FisheyeInstallPos fisheyeInstallPos;
    @Element(name = "viewTimeline", required = false)
    private ViewTimeline viewTimeline;
    /**
     * The person fields hold status text, schedules and regions, each nested one level deeper in
     * its own bean.
     */
    @Element(name = "personStatus", required = false)
    private PersonStatus personStatus;
    /**
     * The schedule entries sit under <schedules> inside <personSchedules>.
     */
    @Element(name = "personSchedules", required = false)
    private PersonSchedules personSchedules;
    @Element(name = "personRegion", required = false)
    private PersonRegion personRegion;

    public Title getTitle() {
        return title;
    }

    public Status getStatus() {
        return status;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public HDVideo getHdVideo() {
        return hdVideo;
    }

    public FisheyeInstallPos getFisheyeInstallPos() {
        return fisheyeInstallPos;
    }

    public ViewTimeline getViewTimeline() {
        return viewTimeline;
    }

    public PersonStatus getPersonStatus() {
        return personStatus;
    }

    public PersonSchedules getPersonSchedules() {
        return personSchedules;
    }

    public PersonRegion getPersonRegion() {
        return personRegion;
    }
}
