package app.ui;

import android.view.View;

import com.selmevan.geolocationmodifierfree.PreviewActivity;

public class PreviewClickListener implements View.OnClickListener {
    public final PreviewActivity activity;

    public PreviewClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View unused) {
        // Delegates to the activity's helper. The clicked view is not used.
        activity.callSuperOnBackPressed();
    }
}
