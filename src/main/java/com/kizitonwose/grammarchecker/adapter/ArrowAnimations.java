/*
 * Rotates the expand arrow on group rows. One helper sets the final angle directly, and the other
 * plays a short half-turn animation when a group is toggled.
 */
package com.kizitonwose.grammarchecker.adapter;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

// Animations for changing expanded and collapsed state
class ArrowAnimations {
    /**
     * Snaps the arrow without animation, to 180 degrees when expanded and 0 when collapsed.
     */
    static void setArrowRotation(boolean expanded, ImageView arrow) {
        if (expanded) {
            arrow.setRotation(180F);
        } else {
            arrow.setRotation(0F);
        }
    }

    static void animateArrow(boolean expanding, ImageView arrow) {
        RotateAnimation animation;
        if (expanding) {
            // Both animations end at an offset of 0, and the offset is added to the rotation that
            // setArrowRotation set. With fill-after, the arrow therefore comes to rest at that
            // angle, after swinging a half turn into place over 200 ms.
            animation = new RotateAnimation(180F, 0F, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(-180F, 0F, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(200);
        animation.setFillAfter(true);
        arrow.startAnimation(animation);
    }

}
