/*
 * Calls invalidate() on the view at every animation frame, so it redraws with the animator's new
 * value. The behavior argument is not kept.
 */
package app.transition;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealInvalidateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.invalidate();
    }

    public RevealInvalidateListener(FabTransformationBehavior behavior, View view) {
        this.view = view;
    }
}
