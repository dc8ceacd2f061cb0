/*
 * Runs on the handler's thread after RouteLocationTask finishes. It hands the adapter the complete
 * list, recounts the selection, and only then broadcasts the result code, 101 or 102, through the
 * task.
 */
package app.scan;

import app.ui.adapter.FileListAdapter;

import java.util.ArrayList;

public class ScanCompleteRunnable implements Runnable {
    public final ArrayList list;
    public final int resultCode;
    public final RouteLocationTask owner;

    public ScanCompleteRunnable(RouteLocationTask owner, ArrayList list, int resultCode) {
        this.owner = owner;
        this.list = list;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        FileListAdapter adapter = FileListAdapter.INSTANCE;
        adapter.setItems(list);
        adapter.refreshSelectionCount();
        owner.sendBroadcast(resultCode);
    }
}
