/*
 * Stand-in for BadgeView (q.rorbin:badgeview, not served): the badge's interface. Its setters
 * return the badge so that calls can be chained.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge setBadgeBackgroundColor(int color);

    /**
     * Shows the badge over the target view's corner.
     */
    Badge bindTarget(View targetView);

    Badge setBadgeText(String text);

    /**
     * Which corner of the target the badge sits in (Gravity flags).
     */
    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    /**
     * Removes the badge from over its target.
     */
    void hide(boolean animate);

    /**
     * Told when the badge is dragged off its target.
     */
    interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_DRAGGING_OUT_OF_RANGE = 3;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
