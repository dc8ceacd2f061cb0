/*
 * Receives the scan tasks' local broadcasts for MainActivity. Every delivery first stops the
 * background service, then the BROADCAST_ACTION code picks a string for MessageUtils to show. 101
 * and 102 come from RouteLocationTask, and 201 from FixedLocationTask. A null intent, a missing
 * extra or an unknown code still stops the service but shows nothing.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.gallery.util.FormatUtils;
import app.gallery.util.MessageUtils;

import com.selmevan.geolocationmodifierfree.MainActivity;
import com.ylmgzb.app.R;

public class MainBroadcastReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public MainBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context unused, Intent intent) {
        activity.stopBackgroundService();
        int action = -1;
        if (intent != null) {
            action = intent.getIntExtra("BROADCAST_ACTION", -1);
        }
        CharSequence message;
        switch (action) {
            case 101:
                message = activity.getString(R.string.ho);
                break;
            case 102:
                message = FormatUtils.joinNonEmpty(new CharSequence[]{activity.getString(R.string.ho), activity.getString(R.string.io)});
                break;
            case 109:
                message = activity.getString(R.string.oo);
                break;
            case 201:
                message = activity.getString(R.string.co);
                break;
            case 209:
                message = activity.getString(R.string.eo);
                break;
            default:
                return;
        }
        MessageUtils.showMessage(activity, message);
    }
}
