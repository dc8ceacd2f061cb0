/*
 * Shows short user messages and builds notifications. showMessage uses a styled Snackbar on an
 * activity's decor view, or a Toast for other contexts. buildNotification returns a notification
 * that opens a given activity, and on API 26 and later it first creates a minimum-importance
 * channel.
 */
package app.gallery.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.common.util.CommonUtils;

import com.google.android.material.snackbar.Snackbar;
import com.ylmgzb.app.R;

public final class MessageUtils {
    public static void showMessage(Context context, CharSequence message) {
        // Does nothing for an empty message or a null context.
        if (CommonUtils.isEmpty(message) || context == null) {
            return;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            Snackbar bar = Snackbar.make(activity.getWindow()
                            .getDecorView(),
                    message,
                    Snackbar.LENGTH_LONG);
            final View view = bar.getView();
            // Each missing piece (view, text view, resources) still shows the bar, only without
            // the custom styling.
            if (view == null) {
                bar.show();
                return;
            }
            TextView tv = view.findViewById(R.id.snackbar_text);
            if (tv == null) {
                bar.show();
                return;
            }
            final Resources res = activity.getResources();
            if (res == null) {
                bar.show();
                return;
            }
            view.setBackgroundColor(res.getColor(R.color.j));
            // In pixels, as getDimension returns them.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.u));
            tv.setTextColor(res.getColor(R.color.h));

            bar.show();
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Returns null when the context or the activity class is null. On API 26 and later, errors
     * from creating the channel are ignored.
     */
    public static Notification buildNotification(Context context, Class<?> activityClass, int icon,
                                                 String tickerText, String title, String content) {
        if (context == null || activityClass == null) {
            return null;
        }
        final NotificationManager notificationManager;
        if (IntentUtils.isOreoOrLater()) {
            notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            try {
                notificationManager.createNotificationChannel(new NotificationChannel("NCI_020513082901007",
                        context.getString(R.string.h),
                        NotificationManager.IMPORTANCE_MIN));
            } catch (Exception e) {
            }
            final Notification.Builder builder = new Notification.Builder(context);
            // Must match the id of the channel created above; on API 26 and later a notification
            // without a valid channel is not posted.
            builder.setChannelId("NCI_020513082901007");
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(icon);
            builder.setTicker(tickerText);
            builder.setContentTitle(title);
            builder.setContentText(content);
            // A null pattern sets no vibration.
            builder.setVibrate(null);
            builder.setContentIntent(PendingIntent.
                    getActivity(context,
                            0,
                            new Intent(context, activityClass),
                            0));
            return builder.build();
        }
        final Notification.Builder builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(icon);
        builder.setTicker(tickerText);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setVibrate(null);
        builder.setContentIntent(PendingIntent.
                getActivity(context,
                        0,
                        new Intent(context, activityClass),
                        0));
        // Uses getNotification on older levels, the predecessor of build.
        return builder.getNotification();
    }
}
