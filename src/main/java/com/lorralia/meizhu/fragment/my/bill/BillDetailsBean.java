/*
 * Holds the parsed details of one transaction: a status string and a data object. With no setters,
 * the JSON parser fills the fields by their names, and any field missing from the reply stays
 * null.
 */
package com.lorralia.meizhu.fragment.my.bill;

/**
 * Reply of the transaction record details.
 */
public class BillDetailsBean {
    private String status;
    private DataDTO data;

    public String getStatus() {
        return status;
    }

    public DataDTO getData() {
        return data;
    }

    /**
     * Every value arrives as a string, the time and the numbers included, so callers show them as
     * given without parsing.
     */
    public static class DataDTO {
        private String typeName;
        private String merchant;
        private String createTime;
        private String tradeType;
        private String orderNumber;
        private String serialNumber;

        public String getTypeName() {
            return typeName;
        }

        public String getMerchant() {
            return merchant;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }
    }
}
