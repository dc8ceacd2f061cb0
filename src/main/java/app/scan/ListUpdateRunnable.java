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
        // Hands over the copy that the scanner posted, not the list it is still filling.
        FileListAdapter.INSTANCE.setItems(list);
    }
}
