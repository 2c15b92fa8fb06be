/*
 * Stand-in for Banner 1.4.x (com.youth.banner:banner, not served): the settings' constants.
 */
package com.youth.banner;

public class BannerConfig {

    /** Indicator style: a dot per page, the current one filled. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred at the bottom (any other value puts it at the bottom end). */
    public static final int CENTER = 6;
}
