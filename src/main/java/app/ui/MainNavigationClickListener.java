/*
 * Navigation icon listener that opens MainActivity's drawer from the start edge. It does nothing
 * when the drawer layout is null or already open, so it never closes the drawer.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;

import com.selmevan.geolocationmodifierfree.MainActivity;

public class MainNavigationClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainNavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View unused) {
        if (activity.drawerLayout != null &&
                !activity.drawerLayout.isDrawerOpen(Gravity.START)) {
            activity.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
