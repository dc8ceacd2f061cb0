package app.transition;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;

/**
 * Declares only the inflation constructor; all behaviour comes from CircularRevealCardView.
 */
public class FabTransformationCompat extends CircularRevealCardView {
    public FabTransformationCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
