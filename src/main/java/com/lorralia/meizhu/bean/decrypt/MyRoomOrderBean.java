/*
 * Holds one page of orders and a flag telling whether another page exists. Each order row carries
 * the room, the stay dates, the guest and the amounts. The amounts are BigDecimal so they stay
 * exact, while ids and times are mixed ints and strings.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.math.BigDecimal;
import java.util.List;

/**
 * One page of the user's room orders (getRoomOrderPage).
 */
public class MyRoomOrderBean {
    /**
     * Whether more orders exist after this page. Loading should stop once it is false.
     */
    private boolean hasNextPage;
    private List<ListDTO> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        /**
         * The order's own int id. It is separate from orderNo and from roomId.
         */
        private int id;
        private String orderNo;
        /** utils.OrderStatusEnum code, e.g. "0" unpaid */
        private String status;
        /**
         * Times are raw strings. Compare or format them only after parsing.
         */
        private String createTime;
        /**
         * The start of the stay, kept apart from createTime, which is when the order was placed.
         */
        private String checkInTime;
        private String checkOutTime;
        /**
         * A String here, even though room ids are ints in MyRoomBean and MyRoomBeans. Converting
         * between them needs parsing.
         */
        private String roomId;
        private String roomNumber;
        private String roomTypeName;
        /** comma-separated image urls */
        private String roomImg;
        /**
         * The guest's name and phone, which can differ from the user who placed the order.
         */
        private String realName;
        private String userPhone;
        /** the user who placed the order */
        private int operatorId;
        /**
         * The price per night, kept apart from amount. Amounts come from the reply and are never
         * recomputed from roomPrice and days.
         */
        private BigDecimal roomPrice;
        /**
         * The deposit, a separate BigDecimal. It may be null, so check it before calling its
         * methods.
         */
        private BigDecimal margin;
        /**
         * A primitive, so it reads as 0 when absent.
         */
        private int days;
        private BigDecimal amount;
        /**
         * A deducted amount as a BigDecimal that can be null. Check it before comparing or adding.
         */
        private BigDecimal extDeductAmount;
        /**
         * Text that goes with extDeductAmount and is shown beside it.
         */
        private String extDeductRemark;

        public int getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCheckInTime() {
            return checkInTime;
        }

        public String getCheckOutTime() {
            return checkOutTime;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getRoomNumber() {
            return roomNumber;
        }

        public String getRoomTypeName() {
            return roomTypeName;
        }

        public String getRoomImg() {
            return roomImg;
        }

        public String getRealName() {
            return realName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public int getOperatorId() {
            return operatorId;
        }

        public BigDecimal getRoomPrice() {
            return roomPrice;
        }

        public BigDecimal getMargin() {
            return margin;
        }

        public int getDays() {
            return days;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getExtDeductAmount() {
            return extDeductAmount;
        }

        public String getExtDeductRemark() {
            return extDeductRemark;
        }
    }
}
