/*
 * Maps a decrypted page of deduction bills onto a list of entries, each read only through getters.
 * There are no setters or constructors, so the fields are filled only by reflective mapping.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.math.BigDecimal;
import java.util.List;

/**
 * Decrypted page of the apartment's deduction bills: payStatus 0 unpaid; deductType 0 or 1 decides
 * the bizType of the payment.
 */
public class PayRoomBean {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        private String orderNo;
        /**
         * A BigDecimal keeps the bill amount in exact decimal places, so sums and comparisons
         * avoid binary rounding.
         */
        private BigDecimal amount;
        private String createTime;
        private String roomNumber;
        private String reason;
        /**
         * A primitive field left out of the reply stays 0, so a missing payStatus reads as unpaid
         * and a missing deductType reads as type 0.
         */
        private int payStatus;
        private int deductType;
        private int operatorUserId;

        public String getOrderNo() {
            return orderNo;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getRoomNumber() {
            return roomNumber;
        }

        public String getReason() {
            return reason;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public int getDeductType() {
            return deductType;
        }

        public int getOperatorUserId() {
            return operatorUserId;
        }
    }
}
