/*
 * Holds three totals as text.
 */
package com.lorralia.meizhu.bean.decrypt;

/**
 * Decrypted deposit totals: all deposits held, and those of room cards and of rooms.
 */
public class DepositPayBean {
    /**
     * Kept as its own field rather than computed from cardMoney and roomMoney, so the client does
     * no arithmetic on these strings.
     */
    private String allMoney;
    private String cardMoney;
    private String roomMoney;

    public String getAllMoney() {
        return allMoney;
    }

    public String getCardMoney() {
        return cardMoney;
    }

    public String getRoomMoney() {
        return roomMoney;
    }
}
