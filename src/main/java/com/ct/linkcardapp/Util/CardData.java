/*
 * Carries a card's identifiers, contact details, visual settings, social links, flag strings and
 * media list between the JSON layer and the Android parcel layer. Gson fills the annotated fields
 * from the keys named in @SerializedName, and the app can change the editable subset through the
 * setters before the object is sent again or parcelled. Parcelling goes through writeToParcel and
 * the Parcel constructor, which must list the same fields in the same order. CREATOR lets the
 * platform rebuild the object on the receiving side. The media list is nested as parcelled
 * MediaData items.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One card as the server sends it (getCards, getCardById, createCard, sendRecvCard). Parcelable,
 * since the screens pass it in extras and bundles; Gson also writes it to and reads it from the
 * offline files.
 */
public class CardData implements Parcelable {

    /**
     * Identifiers arrive as strings, not numbers, so compare them with equals rather than ==. Any
     * of them is null when the JSON omits its key.
     */
    @SerializedName("cardID")
    @Expose
    private String cardID;

    @SerializedName("userID")
    @Expose
    private String userID;

    @SerializedName("walletID")
    @Expose
    private String walletID;

    @SerializedName("directoryID")
    @Expose
    private String directoryID;

    @SerializedName("shareID")
    @Expose
    private String shareID;

    /**
     * Kept as the raw string from the server. Nothing here restricts its values, and setCardType
     * lets the app overwrite it.
     */
    @SerializedName("cardType")
    @Expose
    private String cardType;

    @SerializedName("personName")
    @Expose
    private String personName;

    @SerializedName("companyName")
    @Expose
    private String companyName;

    @SerializedName("companySlogan")
    @Expose
    private String companySlogan;

    @SerializedName("designation")
    @Expose
    private String designation;

    @SerializedName("emailID")
    @Expose
    private String emailID;

    @SerializedName("mobNo")
    @Expose
    private String mobNo;

    @SerializedName("landlineNo")
    @Expose
    private String landlineNo;

    @SerializedName("website")
    @Expose
    private String website;

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("logo")
    @Expose
    private String logo;

    @SerializedName("banner")
    @Expose
    private String banner;

    /**
     * Stored as the server's text. No colour parsing or validation happens in this class.
     */
    @SerializedName("colorCode")
    @Expose
    private String colorCode;

    @SerializedName("scannedImage")
    @Expose
    private String scannedImage;

    @SerializedName("shareLink")
    @Expose
    private String shareLink;

    /**
     * The four is* flags are strings rather than booleans, so a check must compare text. A missing
     * key leaves null, which a caller has to handle apart from any real value.
     */
    @SerializedName("isOfficial")
    @Expose
    private String isOfficial;

    @SerializedName("isPrimary")
    @Expose
    private String isPrimary;

    @SerializedName("isRestrict")
    @Expose
    private String isRestrict;

    @SerializedName("isVerified")
    @Expose
    private String isVerified;

    @SerializedName("twitterUrl")
    @Expose
    private String twitterUrl;

    @SerializedName("linkedInUrl")
    @Expose
    private String linkedInUrl;

    @SerializedName("facebookUrl")
    @Expose
    private String facebookUrl;

    @SerializedName("googleUrl")
    @Expose
    private String googleUrl;

    @SerializedName("skypeID")
    @Expose
    private String skypeID;

    @SerializedName("youtubeUrl")
    @Expose
    private String youtubeUrl;

    /**
     * Gson builds this from the JSON array and leaves it null when the key is absent. A null list
     * is parcelled and read back as null, not as an empty list.
     */
    @SerializedName("media")
    @Expose
    private List<MediaData> media;

    private int itemType;

    /**
     * Gson can use this constructor to create the object before filling its fields. Every field
     * starts null and itemType starts at 0.
     */
    public CardData() {
    }

    public String getCardID() {
        return cardID;
    }

    public String getUserID() {
        return userID;
    }

    public String getWalletID() {
        return walletID;
    }

    public String getDirectoryID() {
        return directoryID;
    }

    public String getShareID() {
        return shareID;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanySlogan() {
        return companySlogan;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getMobNo() {
        return mobNo;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }

    public String getLandlineNo() {
        return landlineNo;
    }

    public void setLandlineNo(String landlineNo) {
        this.landlineNo = landlineNo;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getScannedImage() {
        return scannedImage;
    }

    public void setScannedImage(String scannedImage) {
        this.scannedImage = scannedImage;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public String getIsPrimary() {
        return isPrimary;
    }

    public String getIsRestrict() {
        return isRestrict;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getLinkedInUrl() {
        return linkedInUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getGoogleUrl() {
        return googleUrl;
    }

    public String getSkypeID() {
        return skypeID;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    /**
     * Stores the given list reference itself. Later changes to that list show up in this card and
     * in whatever it is parcelled to next.
     */
    public void setMedia(List<MediaData> media) {
        this.media = media;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Set by the app after parsing. The value travels in parcels but has no server key.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CardData(Parcel in) {
        // Each readString consumes the next string slot, so this sequence must keep the exact
        // order of writeToParcel. Inserting a field in only one of the two methods shifts every
        // later field. For example, an extra read before cardID would put the written cardID value
        // into the new field and the userID value into cardID.
        cardID = in.readString();
        userID = in.readString();
        walletID = in.readString();
        directoryID = in.readString();
        shareID = in.readString();
        cardType = in.readString();
        personName = in.readString();
        companyName = in.readString();
        companySlogan = in.readString();
        designation = in.readString();
        emailID = in.readString();
        mobNo = in.readString();
        landlineNo = in.readString();
        website = in.readString();
        location = in.readString();
        logo = in.readString();
        banner = in.readString();
        colorCode = in.readString();
        scannedImage = in.readString();
        shareLink = in.readString();
        isOfficial = in.readString();
        isPrimary = in.readString();
        isRestrict = in.readString();
        isVerified = in.readString();
        twitterUrl = in.readString();
        linkedInUrl = in.readString();
        facebookUrl = in.readString();
        googleUrl = in.readString();
        skypeID = in.readString();
        youtubeUrl = in.readString();
        // Reads the count-prefixed list that writeTypedList wrote and rebuilds each element
        // through MediaData.CREATOR. A count of -1, written for a null list, gives back null.
        media = in.createTypedArrayList(MediaData.CREATOR);
        // Read last because writeToParcel writes it last, after the media list.
        itemType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields missing from the JSON survive the round trip as
        // null.
        dest.writeString(cardID);
        dest.writeString(userID);
        dest.writeString(walletID);
        dest.writeString(directoryID);
        dest.writeString(shareID);
        dest.writeString(cardType);
        dest.writeString(personName);
        dest.writeString(companyName);
        dest.writeString(companySlogan);
        dest.writeString(designation);
        dest.writeString(emailID);
        dest.writeString(mobNo);
        dest.writeString(landlineNo);
        dest.writeString(website);
        dest.writeString(location);
        dest.writeString(logo);
        dest.writeString(banner);
        dest.writeString(colorCode);
        dest.writeString(scannedImage);
        dest.writeString(shareLink);
        dest.writeString(isOfficial);
        dest.writeString(isPrimary);
        dest.writeString(isRestrict);
        dest.writeString(isVerified);
        dest.writeString(twitterUrl);
        dest.writeString(linkedInUrl);
        dest.writeString(facebookUrl);
        dest.writeString(googleUrl);
        dest.writeString(skypeID);
        dest.writeString(youtubeUrl);
        // writeTypedList writes the element count, then each MediaData through its own
        // writeToParcel. A null list is written as a count of -1.
        dest.writeTypedList(media);
        dest.writeInt(itemType);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The platform finds this public static field by name when it unparcels CardData, including
     * inside typed lists and extras. Renaming or removing it breaks reading.
     */
    public static final Creator<CardData> CREATOR = new Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel in) {
            return new CardData(in);
        }

        @Override
        public CardData[] newArray(int size) {
            // Parcel uses this when it needs an array of this type. The elements start null.
            return new CardData[size];
        }
    };
}
