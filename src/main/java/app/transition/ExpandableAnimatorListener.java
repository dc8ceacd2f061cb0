package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.lang.reflect.Field;

public class ExpandableAnimatorListener extends AnimatorListenerAdapter {
    public final ExpandableTransformationBehavior behavior;

    @Override
    public void onAnimationEnd(Animator animator) {
        // onAnimationEnd also runs after a cancel, so currentAnimation is cleared either way. The
        // field is private to the behavior, hence the reflection.
        try {
            Field currentAnimation = ExpandableTransformationBehavior.class.getDeclaredField("currentAnimation");
            currentAnimation.setAccessible(true);
            currentAnimation.set(behavior, null);
        } catch (Exception ignored) {
        }
    }

    public ExpandableAnimatorListener(ExpandableTransformationBehavior behavior) {
        this.behavior = behavior;
    }
}
