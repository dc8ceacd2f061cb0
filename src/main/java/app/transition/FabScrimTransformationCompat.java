package app.transition;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

/**
 * Declares only the inflation constructor; all behaviour comes from CircularRevealFrameLayout.
 */
public class FabScrimTransformationCompat extends CircularRevealFrameLayout {
    public FabScrimTransformationCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
