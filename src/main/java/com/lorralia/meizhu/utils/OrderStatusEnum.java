/*
 * Maps each server status code to a display name. Several codes can share one status, and getName
 * searches all of them.
 */
package com.lorralia.meizhu.utils;

/**
 * Room-order statuses as the server sends them, with the name each shows under; the codes and
 * names are those of Constants.
 */
public enum OrderStatusEnum {
    DAIFUKUAN(Constants.DAIFUKUAN, "0"),
    DAIRUZHU(Constants.DAIRUZHU, "10"),
    YIRUZHU(Constants.YIRUZHU, "20"),
    /**
     * A status may carry several codes, and all of them map to its name.
     */
    SHOUHOUZHONG(Constants.SHOUHOUZHONG, "30", "31"),
    JIAOXICHENGGONG(Constants.JIAOXICHENGGONG, "40", "41"),
    JIAOYIQUXIAO(Constants.JIAOYIQUXIAO, "50", "51", "52", "53");

    private final String name;
    private final String[] codes;

    OrderStatusEnum(String name, String... codes) {
        this.name = name;
        this.codes = codes;
    }

    /**
     * The name of a status code, e.g. "0" gives "待付款"; "" for an unknown code.
     */
    public static String getName(String status) {
        for (OrderStatusEnum value : values()) {
            for (String code : value.codes) {
                // equals is false for a null status, so null falls through to "". For example,
                // "52" gives the name of JIAOYIQUXIAO.
                if (code.equals(status)) {
                    return value.name;
                }
            }
        }
        return "";
    }
}
