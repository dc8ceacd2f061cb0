package app.ui;

import android.view.View;

import com.selmevan.geolocationmodifierfree.AboutActivity;

public class NavigateUpListener implements View.OnClickListener {
    public final AboutActivity activity;

    public NavigateUpListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View unused) {
        // Delegates to the activity's back handling. The clicked view is not used.
        activity.onBackPressed();
    }
}
