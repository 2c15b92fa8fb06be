/*
 * Maps the device info reply, whose data is a plain object rather than an encrypted string. It
 * holds the device name, orangization and custom, a JSON text that still needs parsing into modes.
 */
package com.lorralia.meizhu.fragment.home.washing;

/**
 * Reply of the device info request. data.custom is a JSON string of the selectable modes.
 */
public class SelectServiceBean {
    private String status;
    private String message;
    private DataDTO data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String name;
        private String orangization;
        /**
         * custom needs a second parse, for example into WashingBean entries.
         */
        private String custom;

        public String getName() {
            return name;
        }

        public String getOrangization() {
            return orangization;
        }

        public String getCustom() {
            return custom;
        }
    }
}
