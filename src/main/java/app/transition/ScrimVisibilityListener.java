/*
 * Switches a scrim view's visibility around its animation. When shown, the view becomes VISIBLE at
 * the start so the whole animation can be seen. When hidden, it becomes INVISIBLE only at the end,
 * after the animation has played, and keeps its layout space.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.transformation.FabTransformationScrimBehavior;

public class ScrimVisibilityListener extends AnimatorListenerAdapter {
    public final boolean shown;
    public final View view;

    @Override
    public void onAnimationStart(Animator animator) {
        if (this.shown) {
            this.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!this.shown) {
            this.view.setVisibility(View.INVISIBLE);
        }
    }

    public ScrimVisibilityListener(FabTransformationScrimBehavior behavior, boolean shown, View view) {
        this.shown = shown;
        this.view = view;
    }
}
