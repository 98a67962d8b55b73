/*
 * Plain holder for a card's profile and background picture ints and the user's name and occupation
 * strings, with one getter and one setter per field and no checks.
 */
package com.ct.linkcardapp.Util;

public class CardUtil {

    /**
     * The int fields read 0 and the strings read null until their setters are called.
     */
    int cardProfilePic;
    int cardBackroundPic;

    String cardUsername;
    String cardUserOccupation;

    // set and get card data

    public int getCardProfilePic() {
        return cardProfilePic;
    }

    public void setCardProfilePic(int cardProfilePic) {
        this.cardProfilePic = cardProfilePic;
    }

    public int getCardBackroundPic() {
        return cardBackroundPic;
    }

    public void setCardBackroundPic(int cardBackroundPic) {
        this.cardBackroundPic = cardBackroundPic;
    }

    public String getCardUsername() {
        return cardUsername;
    }

    public void setCardUsername(String cardUsername) {
        this.cardUsername = cardUsername;
    }

    public String getCardUserOccupation() {
        return cardUserOccupation;
    }

    public void setCardUserOccupation(String cardUserOccupation) {
        this.cardUserOccupation = cardUserOccupation;
    }
}
