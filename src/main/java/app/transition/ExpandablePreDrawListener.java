package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import b.b.b.b.h.b_2;

import com.google.android.material.transformation.ExpandableBehavior;

public class ExpandablePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View view;
    public final int expectedState;
    public final b_2 info;

    @Override
    public boolean onPreDraw() {
        // Removes itself first so it runs only once. Returning false cancels the draw of this one
        // frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Acts only if the behavior's a_5 still equals the state captured when this listener was
        // created.
        if (behavior.a_5 == expectedState) {
            this.behavior.a((View) this.info, this.view, this.info.a(), false);
        }
        return false;
    }

    public ExpandablePreDrawListener(ExpandableBehavior behavior, View view, int expectedState, b_2 info) {
        this.behavior = behavior;
        this.view = view;
        this.expectedState = expectedState;
        this.info = info;
    }
}
