/*
 * Holds a status and one data object with two totals. Both totals are kept as text.
 */
package com.lorralia.meizhu.bean;

/**
 * Reply of the bill totals for a month and type.
 */
public class TotalBean {
    private String status;
    private DataDTO data;

    public String getStatus() {
        return status;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * A string and not a number, so a caller must parse it before doing any arithmetic.
         */
        private String totalExpenditure;
        private String totalRevenue;

        public String getTotalExpenditure() {
            return totalExpenditure;
        }

        public String getTotalRevenue() {
            return totalRevenue;
        }
    }
}
