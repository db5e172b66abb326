/*
 * A Parcelable value object holding a reason code, its text, a sort order and a public checked
 * flag, so that instances can be passed between Android components inside a Parcel. writeToParcel
 * and the protected Parcel constructor must stay in step: int, string, int, byte. CREATOR is the
 * entry point Android uses to rebuild instances. compareTo forwards to compareFields, which tests
 * equality of all four fields rather than ordering them.
 */
package com.solrora.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class PossibleReason implements Parcelable, Comparable {
    private int reasonCode;
    private String reasonText;
    private int sortOrder;
    public boolean checked;

    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException for any argument that is not a PossibleReason; the
        // result is the 1 or 0 from compareFields.
        return this.compareFields((PossibleReason) another);
    }

    public PossibleReason() {
    }

    public void setReasonCode(int c) {
        this.reasonCode = c;
    }

    public void setReasonText(String s) {
        this.reasonText = s;
    }

    public void setSortOrder(int o) {
        this.sortOrder = o;
    }

    public int getReasonCode() {
        return this.reasonCode;
    }

    public String getReasonText() {
        return this.reasonText;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reasonCode);
        dest.writeString(this.reasonText);
        dest.writeInt(this.sortOrder);
        // checked is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.checked ? (byte)1 : (byte)0);
    }

    /**
     * Fields are read back in exactly the order writeToParcel wrote them, and any non-zero byte
     * restores checked as true.
     */
    protected PossibleReason(Parcel in) {
        this.reasonCode = in.readInt();
        this.reasonText = in.readString();
        this.sortOrder = in.readInt();
        this.checked = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel and newArray
     * just forward to parseReason and newReasonArray.
     */
    public static final Parcelable.Creator<PossibleReason> CREATOR = new Parcelable.Creator<PossibleReason>() {
        public PossibleReason parseReason(Parcel source) {
            return new PossibleReason(source);
        }

        public PossibleReason[] newReasonArray(int size) {
            return new PossibleReason[size];
        }

        @Override
        public PossibleReason createFromParcel(Parcel source) {
            return this.parseReason(source);
        }

        @Override
        public PossibleReason[] newArray(int size) {
            return this.newReasonArray(size);
        }
    };

    // Returns 1 when all fields are equal, otherwise 0
    public int compareFields(PossibleReason checkThis) {
        // equals is called on the argument's text, so a null reasonText on checkThis throws
        // NullPointerException, while a null on this object only yields 0.
        boolean same = checkThis.getReasonText().equals(this.getReasonText()) && checkThis.getSortOrder() == this.getSortOrder() && checkThis.getReasonCode() == this.getReasonCode() && checkThis.checked == this.checked;
        return same ? 1 : 0;
    }
}
