package app.geo.modifier.ui.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The preview's full-size photo; PreviewActivity adds it to its frame and ImageLoader fills it.
 */
public class PreviewImageView extends ImageView {
    /**
     * There is no (Context, AttributeSet) constructor, so this view is built in code only.
     */
    public PreviewImageView(Context context) {
        super(context);
    }
}
