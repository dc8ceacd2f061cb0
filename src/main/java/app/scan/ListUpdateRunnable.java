package app.scan;

import app.ui.adapter.FileListAdapter;

import java.util.ArrayList;

public class ListUpdateRunnable implements Runnable {
    public final ArrayList list;

    public ListUpdateRunnable(RouteLocationTask unused, ArrayList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        // Hands over the same list the scanner is still filling, not a copy.
        FileListAdapter.INSTANCE.setItems(list);
    }
}
