/*
 * Maps the scanned JSON object by field name. A key absent from the code leaves its field null, so
 * callers must check each of the four parts before use.
 */
package com.lorralia.meizhu.bean;

/**
 * The admission QR code's JSON: the role, project, camp and labour team it applies for, each as
 * its label (key) and id (value).
 */
public class ScannerAdmissionResultBean {
    private RoleDTO role;
    private ItemDTO camp;
    private ItemDTO project;
    private ItemDTO laborTeam;

    /**
     * Uses RoleDTO and not ItemDTO because the role's value is an int, while the other three carry
     * string codes.
     */
    public RoleDTO getRole() {
        return role;
    }

    public ItemDTO getCamp() {
        return camp;
    }

    public ItemDTO getProject() {
        return project;
    }

    public ItemDTO getLaborTeam() {
        return laborTeam;
    }

    /**
     * The role: its name and its role id.
     */
    public static class RoleDTO {
        /**
         * The role's display name.
         */
        private String key;
        private int value;

        public String getKey() {
            return key;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * A project, camp or labour team: its name and its code.
     */
    public static class ItemDTO {
        /**
         * Kept as a String, so codes with leading zeros or letters survive unchanged.
         */
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
