/*
 * Describes one card from its number, its type and two image paths, plus a selection flag for the
 * dialog.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * One bound bank card of the decrypted card list. check marks the card picked in a card dialog; it
 * is kept on the app side only.
 */
public class BankInfoBean {
    /**
     * Kept as a String, so leading zeros and lengths beyond a long survive.
     */
    private String bankNumber;
    private String bankType;
    /**
     * A second image path, kept apart from iconPath, so a view can use either form.
     */
    private String logoPath;
    private String iconPath;
    /**
     * Starts false for every parsed card. A dialog that marks one must clear the others itself.
     */
    private boolean check;

    public String getBankNumber() {
        return bankNumber;
    }

    public String getBankType() {
        return bankType;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
