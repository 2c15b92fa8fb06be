/*
 * Holds a status string and a list of code-and-name pairs; PopupBillAdapter shows each name as a
 * row. With no setters, only the JSON parser fills the fields, and a missing list stays null.
 */
package com.lorralia.meizhu.fragment.my.bill;

import java.util.List;

/**
 * Reply of the payment type list used by the bill filter.
 */
public class MyBillBean {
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

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
