/*
 * Wraps a status and a data object whose list holds the records of one page. There is no paging
 * flag or total.
 */
package com.lorralia.meizhu.bean.decrypt;

import java.util.List;

/**
 * Reply of the transaction record page.
 */
public class BillBean {
    private String status;
    private DataDTO data;

    public String getStatus() {
        return status;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private int id;
            /**
             * Kept as text. A caller must parse it before any arithmetic.
             */
            private String money;
            private String createTime;
            /**
             * A code paired with typeName. type is for comparisons and typeName for display.
             */
            private String type;
            private String typeName;
            /**
             * A string code, kept apart from the record's type.
             */
            private String payStatus;

            public int getId() {
                return id;
            }

            public String getMoney() {
                return money;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getPayStatus() {
                return payStatus;
            }
        }
    }
}
