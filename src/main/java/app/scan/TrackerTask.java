/*
 * Base thread for the scan tasks. It holds a cancelled flag that subclasses check between steps
 * and a lock object whose waiters wake() notifies. sendBroadcast sends an intent with action
 * "BROADCAST_MESSAGE" carrying the code under "BROADCAST_ACTION", and sends nothing when no
 * manager was given.
 */
package app.scan;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;

public class TrackerTask extends Thread {
    public final Object lock;
    public final LocalBroadcastManager broadcastManager;
    public boolean cancelled;

    public TrackerTask(LocalBroadcastManager broadcastManager) {
        this.lock = new Object();
        this.broadcastManager = broadcastManager;
    }

    private void notifyWaiters() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    public final void wake() {
        notifyWaiters();
    }

    public final void sendBroadcast(int resultCode) {
        if (broadcastManager == null) return;
        Intent broadcastIntent = new Intent("BROADCAST_MESSAGE");
        broadcastIntent.putExtra("BROADCAST_ACTION", resultCode);
        this.broadcastManager.sendBroadcast(broadcastIntent);
    }
}
