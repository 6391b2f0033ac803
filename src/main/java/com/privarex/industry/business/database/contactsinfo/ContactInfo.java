/*
 * Holds one contact row as a Parcelable: name, phone, email, address, thumbnail URL, type and the
 * database _id. Fields start as empty strings, type 3 and dbId -1 until they are set or read back
 * from a Parcel.
 */
package com.privarex.industry.business.database.contactsinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {

    public ContactInfo() {
    }

    /**
     * Values stored in the type column; the isTypeN methods compare against them.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    /**
     * Stays -1 until a row id is set or read from a parcel; ContactDao uses it as the _id in
     * update selections.
     */
    private int dbId = -1;
    private String name = "";
    private String phone = "";
    private String email = "";
    private String address = "";
    private String thumbnailUrl = "";
    private int type = 3;


    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public ContactInfo(String name, String phone, int type) {
        this.name = name;
        this.phone = phone;
        this.type = type;
    }

    /**
     * Compares phone strings exactly, with no normalisation of spaces or prefixes.
     */
    public boolean isSamePhone(ContactInfo info) {
        return phone.equals(info.phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in CREATOR: five strings, then type, then dbId.
     * Changing one without the other corrupts unparcelled contacts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(address);
        dest.writeString(thumbnailUrl);
        dest.writeInt(type);
        dest.writeInt(dbId);
    }

    /**
     * Builds each contact through the no-arg constructor and sets its fields directly, so dbId and
     * type come from the parcel rather than the defaults.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        public ContactInfo createFromParcel(Parcel source) {
            ContactInfo data = new ContactInfo();
            data.name = source.readString();
            data.phone = source.readString();
            data.email = source.readString();
            data.address = source.readString();
            data.thumbnailUrl = source.readString();
            data.type = source.readInt();
            data.dbId = source.readInt();
            return data;
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public int getDbId() {
        return dbId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getType() {
        return type;
    }

    public boolean isType2() {
        return type == TYPE_2;
    }

    public boolean isType3() {
        return type == TYPE_3;
    }

    public boolean isType1() {
        return type == TYPE_1;
    }

    public boolean isType0() {
        return type == TYPE_0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
