/*
 * Wraps one native SD-card timeline section as the SDK SectionInfo model. Start, end and id are
 * read from the wrapped record on every call, and the download server and channel id go to the
 * superclass.
 */
package com.privarex.industry.ui.live.timeline;

import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.model.SectionInfo;

public class SdCardSection extends SectionInfo {
    private TimelineDef.SectionInfo sectionInfo;

    public SdCardSection(final TimelineDef.SectionInfo sectionInfo, final long channelid, String downloadServer) {
        super(downloadServer, channelid);
        this.sectionInfo = sectionInfo;
    }

    @Override
    public long getEndTime() {
        return sectionInfo.llEndTime;
    }

    @Override
    public String getSectionId() {
        return sectionInfo.szSectionId;
    }

    @Override
    public long getStartTime() {
        return sectionInfo.llStartTime;
    }

    @Override
    public String getC_Key() {
        // SD-card sections report a null key.
        return null;
    }
}
