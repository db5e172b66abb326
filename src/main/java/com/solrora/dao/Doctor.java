/*
 * Doctor record that Android components can pass to each other either as a Serializable or as a
 * Parcelable. A parcel holds values by position only, so writeToParcel and the Parcel constructor
 * must keep the same field order. CREATOR is the entry point Android uses to rebuild instances
 * through that constructor. The getters and setters give plain access to the stored fields, while
 * isChecked is a public field that callers set directly.
 */
package com.solrora.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Entity mapped to table DOCTOR. It travels both as a Serializable intent extra and inside
 * parcels; the parcel carries the stored fields followed by the isChecked flag.
 */
public class Doctor implements Serializable, Parcelable {

    /**
     * Primitive long, so a Doctor made with the no-argument constructor has id 0, never null.
     */
    private long id;
    private String usercode;
    private String username;
    private String nickname;
    private String mobile;
    private String sex;
    private String department;
    private String title;
    private String introduction;
    private String userPhoto;

    // Fields below are not stored in the table.
    /** Whether the doctor is ticked in the doctor selection list. */
    public boolean isChecked;

    public Doctor() {
    }

    public Doctor(long id) {
        this.id = id;
    }

    /**
     * Sets every stored field; isChecked keeps its default of false.
     */
    public Doctor(long id, String usercode, String username, String nickname, String mobile, String sex, String department, String title, String introduction, String userPhoto) {
        this.id = id;
        this.usercode = usercode;
        this.username = username;
        this.nickname = nickname;
        this.mobile = mobile;
        this.sex = sex;
        this.department = department;
        this.title = title;
        this.introduction = introduction;
        this.userPhoto = userPhoto;
    }

    /**
     * Reads in exactly the order writeToParcel wrote: the id, then nine strings, then one byte.
     * Swapping two reads would put one string into the other's field.
     */
    protected Doctor(Parcel in) {
        id = in.readLong();
        usercode = in.readString();
        username = in.readString();
        nickname = in.readString();
        mobile = in.readString();
        sex = in.readString();
        department = in.readString();
        title = in.readString();
        introduction = in.readString();
        userPhoto = in.readString();
        // Any non-zero byte counts as true, and writeToParcel only ever writes 1 or 0.
        isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Doctor> CREATOR = new Parcelable.Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel in) {
            return new Doctor(in);
        }

        @Override
        public Doctor[] newArray(int size) {
            // Allocates an empty array of the requested size for typed-array reads.
            return new Doctor[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor; a field added here must be
        // read at the same point there.
        dest.writeLong(id);
        dest.writeString(usercode);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(mobile);
        dest.writeString(sex);
        dest.writeString(department);
        dest.writeString(title);
        dest.writeString(introduction);
        dest.writeString(userPhoto);
        // Written as a single byte, 1 for checked and 0 for not, which the Parcel constructor
        // reads back.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
