package com.lorralia.meizhu.wheeldate;

/**
 * Told when the user starts and stops dragging a {@link WheelView}.
 */
public interface OnWheelScrollListener {

    /**
     * The user has started dragging the wheel.
     *
     * @param wheel the wheel being dragged
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * The wheel has settled; {@link WheelView#getCurrentItem()} gives the item now in the centre.
     *
     * @param wheel the wheel that settled
     */
    void onScrollingFinished(WheelView wheel);
}
