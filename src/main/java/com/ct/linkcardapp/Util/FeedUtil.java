/*
 * Plain holder for one feed item: the post text, profile picture and image ints, profile name,
 * place, time string and like count, with a getter and setter for each.
 */
package com.ct.linkcardapp.Util;

public class FeedUtil {

    String feedText;
    /**
     * The int fields default to 0 and the strings to null until set.
     */
    int profilePic;
    String profileName;
    String profilePlace;
    String feedTime;
    int feedImage;
    /**
     * The like count is kept as text, and nothing here parses or checks it as a number.
     */
    String feedLikes;

    public String getFeedText() {
        return feedText;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

    public int getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(int profilePic) {
        this.profilePic = profilePic;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfilePlace() {
        return profilePlace;
    }

    public void setProfilePlace(String profilePlace) {
        this.profilePlace = profilePlace;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    public int getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(int feedImage) {
        this.feedImage = feedImage;
    }

    public String getFeedLikes() {
        return feedLikes;
    }

    public void setFeedLikes(String feedLikes) {
        this.feedLikes = feedLikes;
    }
}
