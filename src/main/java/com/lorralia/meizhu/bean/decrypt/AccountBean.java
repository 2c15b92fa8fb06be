/*
 * Carries one page of rows in two shapes. list rows hold only drawee, payee, time and amount,
 * while dataList rows also hold a type, an order amount and an image. totalMoney and hasNextPage
 * describe the whole query, not either shape.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.util.List;

/**
 * Decrypted capital list: one page of the money received and the total of every matching row. The
 * merchant tab reads the page under dataList, the account screen the same page under list.
 */
public class AccountBean {
    /**
     * Text and not a number. It sums every matching row, not just this page, so it is not the sum
     * of the list shown.
     */
    private String totalMoney;
    /**
     * Tells whether another page exists. It is set once per reply and applies to whichever list
     * the caller reads.
     */
    private boolean hasNextPage;
    private List<ListDTO> list;
    private DataListDTO dataList;

    public String getTotalMoney() {
        return totalMoney;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public DataListDTO getDataList() {
        return dataList;
    }

    /**
     * Shares the simple name ListDTO with DataListDTO.ListDTO, so code that uses both must qualify
     * the name with its outer class.
     */
    public static class ListDTO {
        private String drawee;
        private String payee;
        private String createTime;
        private String money;

        public String getDrawee() {
            return drawee;
        }

        public String getPayee() {
            return payee;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMoney() {
            return money;
        }
    }

    public static class DataListDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            /**
             * An int code whose meaning is not stored here. It reads as 0 when the reply omits it.
             */
            private int type;
            private String payee;
            private String drawee;
            private String createTime;
            /**
             * A second amount kept apart from money on the same row. Both are strings.
             */
            private String orderMoney;
            private String money;
            /**
             * An image address for the row, present only in this shape.
             */
            private String imageUrl;

            public int getType() {
                return type;
            }

            public String getPayee() {
                return payee;
            }

            public String getDrawee() {
                return drawee;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getOrderMoney() {
                return orderMoney;
            }

            public String getMoney() {
                return money;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
