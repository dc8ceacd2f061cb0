/*
 * Dialog button listener that ignores which button was pressed and asks MainActivity to start with
 * true and 2; the toolbar's ub item passes 1 instead.
 */
package app.ui;

import android.content.DialogInterface;

import com.selmevan.geolocationmodifierfree.MainActivity;

public class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface unused, int unused2) {
        activity.startIfPermitted(true, 2);
    }
}
