/*
 * Holds a region's x, y, width and height, built either from a Regions object or from a Parcel.
 * writeToParcel and createFromParcel use the same order, x, y, width then height, so a value comes
 * back intact. Changing one order without the other would swap fields. fromRegions copies the four
 * values as they are, with no scaling or range check.
 */
package com.privarex.industry.business.xmpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.v2.settings.bean.Regions;

/**
 * The passenger-flow region, in thousandths of the picture's width and height.
 */
public class PersonRegionInfo implements Parcelable {
    public int x;
    public int y;
    public int width;
    public int height;

    public static final Parcelable.Creator<PersonRegionInfo> CREATOR = new Parcelable.Creator<PersonRegionInfo>() {
        @Override
        public PersonRegionInfo[] newArray(int size) {
            return new PersonRegionInfo[size];
        }

        @Override
        public PersonRegionInfo createFromParcel(Parcel source) {
            PersonRegionInfo value = new PersonRegionInfo();
            value.x = source.readInt();
            value.y = source.readInt();
            value.width = source.readInt();
            value.height = source.readInt();
            return value;
        }
    };

    public static PersonRegionInfo fromRegions(Regions regions) {
        PersonRegionInfo info = new PersonRegionInfo();
        // A null regions argument throws NullPointerException here.
        info.x = regions.getX();
        info.y = regions.getY();
        info.width = regions.getWidth();
        info.height = regions.getHeight();
        return info;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
