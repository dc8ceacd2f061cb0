/*
 * Foreground service that runs one TrackerTask worker chosen by the "SERVICE_MESSAGE" intent
 * extra. With value 2, a FixedLocationTask works on the adapter's shown items; any other value
 * starts a RouteLocationTask over the storage roots. Both tasks receive a LocalBroadcastManager.
 * Each start command stops the previous worker before replacing it, and onDestroy stops the worker
 * and removes the notification. The service cannot be bound.
 */
package com.selmevan.geolocationmodifierfree;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.gallery.model.MediaItem;
import app.scan.FixedLocationTask;
import app.scan.RouteLocationTask;
import app.scan.TrackerTask;
import app.ui.adapter.FileListAdapter;
import app.gallery.util.MessageUtils;

import com.ylmgzb.app.R;

import java.util.ArrayList;

public final class BackgroundService extends Service
{
    /**
     * Set while the scan service runs; the menu and the start of a new service read it.
     */
    public static boolean running;

    public TrackerTask worker;

    // Service //

    public final void requestStop()
    {
        if (worker == null) return;
        worker.cancelled = true;
        worker.wake();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent starts no worker.
        if (intent == null) return super.onStartCommand(null, flags, startId);

        // A missing extra reads as 0, which selects the route task.
        int message = intent.getIntExtra("SERVICE_MESSAGE", 0);
        // A worker from an earlier start command is stopped before the field is replaced.
        requestStop();
        if (message == 2)
        {
            // Passes the adapter's current shownItems reference, so the items selected in the list
            // are what the fixed task receives.
            final ArrayList<MediaItem> items = FileListAdapter.INSTANCE.shownItems;
            final String text = getString(R.string.no);
            try
            {
                // Both branches use notification id 11129. A failure to go foreground is ignored,
                // so the worker still starts.
                startForeground(11129,
                        MessageUtils.buildNotification(getApplicationContext(),
                                MainActivity.class, R.mipmap.ic_launcher, text,
                                getString(R.string.h), text));
            }
            catch (Exception ignored) {}
            worker = new FixedLocationTask(items, LocalBroadcastManager.getInstance(this));
        }
        else
        {
            final String text = getString(R.string.tf);
            try
            {
                startForeground(11129,
                        MessageUtils.buildNotification(getApplicationContext(),
                                MainActivity.class, R.mipmap.ic_launcher, text,
                                getString(R.string.h), text));
            }
            catch (Exception ignored) {}
            worker = new RouteLocationTask(
                    FileListAdapter.INSTANCE.getStorageRoots(), LocalBroadcastManager.getInstance(this));
        }

        worker.start();

        // Asks the system not to recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public final boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Sets the worker's cancelled flag and wakes it, so it stops at its next check.
        requestStop();

        try {
            // Passing true also removes the notification shown by startForeground.
            stopForeground(true);
        } catch (Exception ignored) {}
    }
}
