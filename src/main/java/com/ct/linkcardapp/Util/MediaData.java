/*
 * Describes one media file of a card: ids, name, type, link, thumbnail, active flag and
 * timestamps. Gson fills it from the named keys, and the setters let the app build or change an
 * item before it goes into a card. The Parcel constructor also serves to create an empty item,
 * since it returns early on null. With a real parcel, it reads the ten strings in writeToParcel's
 * order.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One media file of a card. Parcelable, since it is part of a CardData.
 */
public class MediaData implements Parcelable {

    /**
     * Several fields have only setters: cardID, userID, isActive, created and updated. They are
     * still written to parcels along with the rest.
     */
    @SerializedName("fileID")
    @Expose
    private String fileID;

    @SerializedName("cardID")
    @Expose
    private String cardID;

    @SerializedName("userID")
    @Expose
    private String userID;

    @SerializedName("fileName")
    @Expose
    private String fileName;

    @SerializedName("fileType")
    @Expose
    private String fileType;

    @SerializedName("fileLink")
    @Expose
    private String fileLink;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    @SerializedName("isActive")
    @Expose
    private String isActive;

    @SerializedName("created")
    @Expose
    private String created;

    @SerializedName("updated")
    @Expose
    private String updated;

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileLink() {
        return fileLink;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. MediaFragment passes null to get
     * an empty item that it then fills through the setters.
     */
    public MediaData(Parcel in) {
        // With null, every field stays null. The setters then fill only what they set, and
        // anything left unset is parcelled as null.
        if (in == null) {
            return;
        }
        // Ten reads in the same order as the ten writes below. A mismatch shifts values. For
        // example, reading fileName before userID would put the written userID value into
        // fileName.
        fileID = in.readString();
        cardID = in.readString();
        userID = in.readString();
        fileName = in.readString();
        fileType = in.readString();
        fileLink = in.readString();
        thumbnail = in.readString();
        isActive = in.readString();
        created = in.readString();
        updated = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileID);
        dest.writeString(cardID);
        dest.writeString(userID);
        dest.writeString(fileName);
        dest.writeString(fileType);
        dest.writeString(fileLink);
        dest.writeString(thumbnail);
        dest.writeString(isActive);
        dest.writeString(created);
        dest.writeString(updated);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CardData's createTypedArrayList calls this to rebuild each media item. It passes a real
     * parcel, so the null branch of the constructor is not taken here.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };
}
