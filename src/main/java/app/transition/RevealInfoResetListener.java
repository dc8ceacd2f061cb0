/*
 * Animator listener bound to one circular reveal widget. Its only work happens when the animation
 * ends, which includes after a cancel, since onAnimationEnd follows onAnimationCancel.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealInfoResetListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;

    @Override
    public void onAnimationEnd(Animator animator) {
        CircularRevealWidget.RevealInfo info = this.revealView.getRevealInfo();
        // Sets the radius to Float.MAX_VALUE when the animation ends, then hands the info back
        // through setRevealInfo.
        info.radius = Float.MAX_VALUE;
        this.revealView.setRevealInfo(info);
    }

    /**
     * The behavior argument is not stored; only the reveal widget is kept.
     */
    public RevealInfoResetListener(FabTransformationBehavior behavior, CircularRevealWidget revealView) {
        this.revealView = revealView;
    }
}
