/*
 * Wraps a status and a list of filter entries, each with a code, a name and a mutable selet flag.
 */
package com.lorralia.meizhu.bean;

import java.util.List;

/**
 * Reply of the capital type list, used by the profit filter.
 */
public class ProfitFilterBean {
    private String status;
    private List<DataDTO> data;

    public String getStatus() {
        return status;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String code;
        private String name;
        private boolean selet;//是否被选中

        /**
         * The no-argument constructor lets a reflective reader build an entry before filling its
         * fields.
         */
        public DataDTO() {
        }

        /**
         * Lets code build an entry directly with its selection already set, without going through
         * a reply.
         */
        public DataDTO(String code, String name, boolean selet) {
            this.code = code;
            this.name = name;
            this.selet = selet;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Named getSelet and not isSelet, unlike MerchantBean.DataDTO, so callers of the two
         * filters use different accessors.
         */
        public boolean getSelet() {
            return selet;
        }

        public void setSelet(boolean selet) {
            this.selet = selet;
        }
    }
}
