/*
 * One-shot pre-draw hook for a Material ExpandableBehavior. On the view's first pre-draw it
 * unregisters itself. If the behavior's state has not changed since creation, it calls
 * onExpandedStateChange with the widget cast to View, the view, the widget's current expanded flag
 * and false. Any reflection or cast failure is swallowed and leaves the view unchanged.
 */
package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.expandable.ExpandableWidget;
import com.google.android.material.transformation.ExpandableBehavior;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ExpandablePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View view;
    public final int expectedState;
    public final ExpandableWidget info;

    @Override
    public boolean onPreDraw() {
        // Removed first, so the listener acts on a single pre-draw whatever happens below.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        // Acts only if the behavior's currentState still equals the state captured when this
        // listener was created. Both members are private or protected, hence the reflection.
        try {
            Field currentState = ExpandableBehavior.class.getDeclaredField("currentState");
            currentState.setAccessible(true);
            if (currentState.getInt(behavior) == expectedState) {
                Method onExpandedStateChange = ExpandableBehavior.class.getDeclaredMethod("onExpandedStateChange",
                        View.class, View.class, boolean.class, boolean.class);
                onExpandedStateChange.setAccessible(true);
                onExpandedStateChange.invoke(behavior, (View) this.info, this.view, this.info.isExpanded(), false);
            }
        } catch (Exception ignored) {
        }
        // Returning false cancels this draw pass, so the next pass draws after the change made
        // above.
        return false;
    }

    public ExpandablePreDrawListener(ExpandableBehavior behavior, View view, int expectedState, ExpandableWidget info) {
        this.behavior = behavior;
        this.view = view;
        this.expectedState = expectedState;
        this.info = info;
    }
}
