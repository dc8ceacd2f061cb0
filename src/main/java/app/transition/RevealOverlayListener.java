/*
 * Shows an overlay drawable on a circular reveal widget for the length of one animation. It is set
 * when the animation starts and cleared to null when it ends, which also happens after a cancel.
 * The behavior argument is unused.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealOverlayListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget revealView;
    public final Drawable overlay;

    @Override
    public void onAnimationStart(Animator animator) {
        this.revealView.setCircularRevealOverlayDrawable(this.overlay);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.revealView.setCircularRevealOverlayDrawable(null);
    }

    public RevealOverlayListener(FabTransformationBehavior behavior, CircularRevealWidget revealView, Drawable overlay) {
        this.revealView = revealView;
        this.overlay = overlay;
    }
}
