/*
 * Stand-in for Banner 1.4.x (com.youth.banner:banner, not served): told of a tap on a page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
