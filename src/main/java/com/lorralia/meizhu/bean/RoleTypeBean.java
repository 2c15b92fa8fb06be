/*
 * One DataDTO shape serves every list kind, so fields a given reply lacks stay at their defaults.
 */
package com.lorralia.meizhu.bean;

import java.util.List;

/**
 * Reply holding a plain list of key/value entries (role types, roles, properties, merchants).
 */
public class RoleTypeBean {
    private String status;
    private String message;
    private List<DataDTO> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String key;
        /**
         * An int. When the reply leaves it out it reads as 0, which cannot be told apart from a
         * real 0.
         */
        private int value;
        /**
         * Used only by replies that tie an entry to a role type. For other lists it stays 0.
         */
        private int roleTypeId;

        public String getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }

        public int getRoleTypeId() {
            return roleTypeId;
        }
    }
}
