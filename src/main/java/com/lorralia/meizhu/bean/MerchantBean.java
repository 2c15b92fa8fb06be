/*
 * Wraps a status and a list of entries. Each entry pairs a text key with an int value and carries
 * a selet flag that the app flips through setSelet.
 */
package com.lorralia.meizhu.bean;

import java.util.List;

/**
 * Reply of the user's merchant list, used by the merchant filter.
 */
public class MerchantBean {
    private String status;
    private List<DataDTO> data;

    public String getStatus() {
        return status;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String key;
        private int value;
        /**
         * The only mutable field here. As a boolean it starts false, so every entry begins
         * unselected unless the reply says otherwise.
         */
        private boolean selet;//是否被选中

        public String getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }

        public boolean isSelet() {
            return selet;
        }

        public void setSelet(boolean selet) {
            this.selet = selet;
        }
    }
}
