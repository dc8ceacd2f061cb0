package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import b.b.b.b.g.e;

import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealInfoResetListener extends AnimatorListenerAdapter {
    public final e revealView;

    @Override
    public void onAnimationEnd(Animator animator) {
        e.d info = this.revealView.getRevealInfo();
        // Sets field c to Float.MAX_VALUE when the animation ends, then hands the info back
        // through setRevealInfo.
        info.c = Float.MAX_VALUE;
        this.revealView.setRevealInfo(info);
    }

    public RevealInfoResetListener(FabTransformationBehavior behavior, e revealView) {
        this.revealView = revealView;
    }
}
