/*
 * Holds one page of order rows. Only the list is stored, with no paging flag or total.
 */
package com.lorralia.meizhu.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Decrypted page of the app's own orders (pending fees): status "0" unpaid, "1" paid, "3" closed
 * after a timeout.
 */
public class OrderCardBean {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        private int id;
        private String orderNumber;
        /**
         * BigDecimal keeps the amount exact to the cent, where a double could round it.
         */
        private BigDecimal money;
        private String createTime;
        private String remark;
        /**
         * A string code, so compare it with equals("0") and not with ==.
         */
        private String status;
        /**
         * A string id, kept apart from the int id of the order row itself.
         */
        private String payUserId;

        public int getId() {
            return id;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public BigDecimal getMoney() {
            return money;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public String getPayUserId() {
            return payUserId;
        }
    }
}
