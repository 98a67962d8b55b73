/*
 * Carries one feed post: its id, author, text, links, type, creation time and like state. Gson
 * fills it from the named keys. After parsing, only the creation time, like count and liked flag
 * can change, through their setters, so a screen can update likes in place. Parcelling writes the
 * eleven strings in a fixed order that the Parcel constructor reads back, and CREATOR rebuilds the
 * post on the receiving side.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One feed post; Parcelable, since the feed screens pass it in extras and bundles.
 */
public class FeedData implements Parcelable {

    @SerializedName("feedID")
    @Expose
    private String feedID;

    @SerializedName("userID")
    @Expose
    private String userID;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("profilePic")
    @Expose
    private String profilePic;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("imageLink")
    @Expose
    private String imageLink;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("created")
    @Expose
    private String created;

    /**
     * The like count is a string, not a number. Changing it means parsing it and writing the
     * result back through setLikeCount, and a caller that parses it must handle null or
     * non-numeric text.
     */
    @SerializedName("likeCount")
    @Expose
    private String likeCount;

    /**
     * The liked flag is also a string. Nothing in this class limits its values, so checks compare
     * text.
     */
    @SerializedName("isLiked")
    @Expose
    private String isLiked;

    public FeedData() {
    }

    public String getFeedID() {
        return feedID;
    }

    public String getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Overwrites the server's timestamp string. Whatever is set here is what gets parcelled next.
     */
    public void setCreated(String created) {
        this.created = created;
    }

    public String getLikeCount() {
        return likeCount;
    }

    /**
     * Replaces the stored count text as given. No format check is done.
     */
    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FeedData(Parcel in) {
        // The order must match writeToParcel exactly. For example, moving link after imageLink in
        // only one method would swap the two URLs without any error.
        feedID = in.readString();
        userID = in.readString();
        name = in.readString();
        profilePic = in.readString();
        description = in.readString();
        link = in.readString();
        imageLink = in.readString();
        type = in.readString();
        created = in.readString();
        likeCount = in.readString();
        isLiked = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedID);
        dest.writeString(userID);
        dest.writeString(name);
        dest.writeString(profilePic);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(imageLink);
        dest.writeString(type);
        dest.writeString(created);
        dest.writeString(likeCount);
        dest.writeString(isLiked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks up this field by name when it unparcels a FeedData from extras or
     * bundles.
     */
    public static final Creator<FeedData> CREATOR = new Creator<FeedData>() {
        @Override
        public FeedData createFromParcel(Parcel in) {
            return new FeedData(in);
        }

        @Override
        public FeedData[] newArray(int size) {
            return new FeedData[size];
        }
    };
}
