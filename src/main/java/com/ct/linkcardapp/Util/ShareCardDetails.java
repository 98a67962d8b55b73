/*
 * Parcelable holder for three strings: a share location, a share URL and an intro message. The
 * Parcel constructor reads them in the order writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareCardDetails implements Parcelable {

    String shareLocation;
    String shareUrl;
    String introMessage;
    // Parcel

    public static final Creator<ShareCardDetails> CREATOR = new Creator<ShareCardDetails>() {
        @Override
        public ShareCardDetails createFromParcel(Parcel in) {
            return new ShareCardDetails(in);
        }

        @Override
        public ShareCardDetails[] newArray(int size) {
            return new ShareCardDetails[size];
        }
    };

    public ShareCardDetails() {
    }

    public String getShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(String shareLocation) {
        this.shareLocation = shareLocation;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIntroMessage() {
        return introMessage;
    }

    public void setIntroMessage(String introMessage) {
        this.introMessage = introMessage;
    }

    // Parcel constructor

    protected ShareCardDetails(Parcel in) {
        shareLocation = in.readString();
        shareUrl = in.readString();
        introMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order written here must match the Parcel constructor: location, then URL, then intro
        // message.
        dest.writeString(shareLocation);
        dest.writeString(shareUrl);
        dest.writeString(introMessage);
    }
}
