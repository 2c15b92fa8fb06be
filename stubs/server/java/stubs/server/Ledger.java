/*
 * Stand-in backend: the wallets and the money that moves between them (part of the app's backend, see StubServer).
 * Every endpoint that pays, recharges, withdraws or reads payments goes through here, so that what one call
 * records (a wallet payment for a room, a washing machine, a merchant) is what the bills, the merchant's
 * revenue and the voice broadcast read back.
 */
package stubs.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class Ledger {

    /** A user's wallet: opened with a pay password (md5 hex, as the app sends it). */
    static class Wallet {
        final int userId;
        String payPassword;
        BigDecimal balance = BigDecimal.ZERO;
        /** "0" usable, "1" blocked (the app then shows MyBlanceDialog) */
        String status = "0";

        Wallet(int userId, String payPassword) {
            this.userId = userId;
            this.payPassword = payPassword;
        }
    }

    /** One movement of money. payeeId is the user paid (a merchant), or null for the platform (a room, a washing machine). */
    static class Payment {
        long id;
        int payerId;
        Integer payeeId;
        BigDecimal money;
        /** transaction type code, e.g. Constants CHONEZHI 4641 recharge, TIXIAN 4643 withdraw, ZHIFU_1 5018 payment */
        String type;
        String typeName;
        /** "0" balance, "1" WeChat, "2" Alipay, "3" bank card */
        String channel;
        String orderNumber;
        String serialNumber;
        String createTime;
    }

    interface Listener {
        void recorded(Payment payment);
    }

    private final Map<Integer, Wallet> wallets = new HashMap<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long nextId = 1;

    synchronized Wallet wallet(int userId) {
        return wallets.get(userId);
    }

    synchronized Wallet open(int userId, String payPassword) {
        Wallet wallet = new Wallet(userId, payPassword);
        wallets.put(userId, wallet);
        return wallet;
    }

    synchronized boolean checkPassword(int userId, String payPassword) {
        Wallet wallet = wallets.get(userId);
        return wallet != null && wallet.payPassword.equals(payPassword);
    }

    /**
     * Moves money from the payer's wallet (channel "0") to the payee's, if any; other channels only record it.
     * Throws IllegalStateException with the message for the app when there is no wallet or too little in it.
     */
    synchronized Payment pay(int payerId, Integer payeeId, BigDecimal money, String type, String typeName,
                             String channel, String orderNumber) {
        if ("0".equals(channel)) {
            Wallet wallet = wallets.get(payerId);
            if (wallet == null) {
                throw new IllegalStateException("未开通钱包");
            }
            if (wallet.balance.compareTo(money) < 0) {
                throw new IllegalStateException("余额不足");
            }
            wallet.balance = wallet.balance.subtract(money);
        }
        if (payeeId != null && wallets.get(payeeId) != null) {
            Wallet payee = wallets.get(payeeId);
            payee.balance = payee.balance.add(money);
        }
        return record(payerId, payeeId, money, type, typeName, channel, orderNumber);
    }

    /** Adds money to a wallet from outside (a recharge): recorded with the user as payee. */
    synchronized Payment credit(int userId, BigDecimal money, String type, String typeName, String channel) {
        Wallet wallet = wallets.get(userId);
        if (wallet == null) {
            throw new IllegalStateException("未开通钱包");
        }
        wallet.balance = wallet.balance.add(money);
        return record(0, userId, money, type, typeName, channel, null);
    }

    /** Takes money out of a wallet to a bank card (a withdrawal). */
    synchronized Payment debit(int userId, BigDecimal money, String type, String typeName) {
        return pay(userId, null, money, type, typeName, "0", null);
    }

    /** Every payment that the user made or received, newest first. */
    synchronized List<Payment> payments(int userId) {
        List<Payment> out = new ArrayList<>();
        for (int i = payments.size() - 1; i >= 0; i--) {
            Payment p = payments.get(i);
            if (p.payerId == userId || (p.payeeId != null && p.payeeId == userId)) {
                out.add(p);
            }
        }
        return out;
    }

    synchronized Payment payment(long id) {
        for (Payment p : payments) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    void addListener(Listener listener) {
        listeners.add(listener);
    }

    private Payment record(int payerId, Integer payeeId, BigDecimal money, String type, String typeName,
                           String channel, String orderNumber) {
        Payment p = new Payment();
        p.id = nextId++;
        p.payerId = payerId;
        p.payeeId = payeeId;
        p.money = money;
        p.type = type;
        p.typeName = typeName;
        p.channel = channel;
        p.orderNumber = orderNumber != null ? orderNumber : "MZ" + System.currentTimeMillis() + p.id;
        p.serialNumber = "SN" + System.nanoTime();
        p.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        payments.add(p);
        for (Listener listener : listeners) {
            listener.recorded(p);
        }
        return p;
    }
}
