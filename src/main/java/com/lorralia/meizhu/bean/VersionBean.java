/*
 * Nests the version entries two levels deep, reached through getData().getList(). Each entry pairs
 * a version string with a service name and an address.
 */
package com.lorralia.meizhu.bean;

import java.util.List;

/**
 * Gateway reply that lists the app versions and the backend address of each.
 */
public class VersionBean {
    /**
     * This reply's status field is called result, unlike the status field the other replies use.
     */
    private String result;
    private DataDTO data;

    public String getResult() {
        return result;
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
            private String version;
            private String service;
            /**
             * The backend address for this entry's version, kept as a raw string.
             */
            private String url;

            public String getVersion() {
                return version;
            }

            public String getService() {
                return service;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
