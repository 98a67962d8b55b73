/*
 * Plain holder for one wallet grid item: an int attribute icon, an attribute name, a folder icon
 * kept as a String, and a wallet id, with a getter and setter for each.
 */
package com.ct.linkcardapp.Util;

public class WalletUtil {

    int gridAttributeIcon;
    String gridAttributeName;
    /**
     * Stored as a String, while the attribute icon is an int.
     */
    String gridFolderIcon;
    String walletId;

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getGridFolderIcon() {
        return gridFolderIcon;
    }

    public void setGridFolderIcon(String gridFolderIcon) {
        this.gridFolderIcon = gridFolderIcon;
    }

    public int getGridAttributeIcon() {
        return gridAttributeIcon;
    }

    public void setGridAttributeIcon(int gridAttributeIcon) {
        this.gridAttributeIcon = gridAttributeIcon;
    }

    public String getGridAttributeName() {
        return gridAttributeName;
    }

    public void setGridAttributeName(String gridAttributeName) {
        this.gridAttributeName = gridAttributeName;
    }
}
