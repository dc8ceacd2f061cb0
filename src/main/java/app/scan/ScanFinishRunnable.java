/*
 * Ends a FixedLocationTask: tells the adapter its data changed, without handing it a new list,
 * then broadcasts 201 through the task.
 */
package app.scan;

import app.ui.adapter.FileListAdapter;

public class ScanFinishRunnable implements Runnable {
    public final FixedLocationTask task;

    public ScanFinishRunnable(FixedLocationTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        FileListAdapter.INSTANCE.notifyDataSetChanged();
        task.sendBroadcast(201);
    }
}
