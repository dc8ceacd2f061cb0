/*
 * Runs on a worker thread over a list of gallery items. For each checked, non-folder file whose
 * length on disk still matches its recorded size, it builds an ExifReader with true and sets the
 * item's exif coordinates to "0.0" in place. Only a loop that reaches its end posts a
 * ScanFinishRunnable, which broadcasts 201; a cancel returns with no broadcast.
 */
package app.scan;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.os.Handler;

import app.gallery.model.MediaItem;
import app.metadata.exif.ExifReader;

import java.io.File;
import java.util.List;

public final class FixedLocationTask extends TrackerTask {
    public static final Handler handler = new Handler();
    public final List<MediaItem> entries;

    public FixedLocationTask(List<MediaItem> entries, LocalBroadcastManager broadcastManager) {
        super(broadcastManager);
        this.entries = entries;
    }

    @Override
    public final void run() {
        if (entries == null) {
            return;
        }

        if (cancelled) {
            return;
        }

        int length = entries.size();
        for (int i = 0; i < length; i++) {
            if (cancelled) {
                return;
            }

            MediaItem item = this.entries.get(i);
            if (item == null) continue;
            // type 1 marks a folder entry
            if (item.type == 1) continue;
            if (!item.checked) continue;
            if (item.size <= 0) continue;

            File file = new File(item.path, item.name);
            if (!file.isFile()) continue;

            if (file.length() != item.size) continue;

            new ExifReader(file, true);
            item.exifLatitude = "0.0";
            item.exifLongitude = "0.0";
        }

        handler.postDelayed(new ScanFinishRunnable(this), 0);
    }
}
