/*
 * Scans folders breadth first on a worker thread and builds one flat list: a folder header (type
 * 1), then the files under it (type 2) that carry both latitude and longitude EXIF text. Each
 * file's date, aperture, exposure time, ISO and coordinates are turned into display strings, and a
 * file is checked when the item's exif coordinates are non-null and not both zero. The first
 * qualifying file in a folder adds the header and posts a copy of the list. When the queue
 * empties, the full list and result code 101 or 102 go to ScanCompleteRunnable on the static
 * handler.
 */
package app.scan;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.os.Handler;

import app.common.text.StringHelper;
import app.gallery.model.MediaItem;
import app.metadata.exif.ExifReader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class RouteLocationTask extends TrackerTask {
    /**
     * Created at class load with no Looper argument, so it posts to the Looper of the thread that
     * first loads this class; every update from run() goes through it in posting order.
     */
    public static final Handler handler = new Handler();
    /**
     * Roots of the scan, each treated as a folder; a root that is not a directory makes list()
     * return null and is skipped.
     */
    public final List<File> files;

    public RouteLocationTask(List<File> files, LocalBroadcastManager broadcastManager) {
        super(broadcastManager);
        this.files = files;
    }

    @Override
    public final void run() {
        if (files == null) {
            return;
        }

        if (cancelled) {
            return;
        }

        ArrayList<MediaItem> list = new ArrayList<>();
        boolean found = false;
        // The queue holds its own references, so the caller's list is left as it is.
        // Subdirectories are appended at the end, so each folder is finished before the next one
        // starts.
        LinkedList<File> fileQueue = new LinkedList<>();
        fileQueue.addAll(files);

        while (fileQueue.size() > 0) {
            // A cancel at any of these checks returns from run() without posting the list or a
            // result code, so no broadcast is sent.
            if (cancelled) {
                return;
            }

            File folder = fileQueue.removeFirst();

            if (folder == null) continue;
            String[] folderList = folder.list();
            // list() returns null for a non-directory or on an I/O error. Such a folder, like an
            // empty one, yields no header and no items.
            if (folderList == null) continue;
            int length = folderList.length;
            if (length < 1) continue;

            MediaItem folderItem = null;
            String folderPath = folder.getPath();
            // Per-folder counters, reset for each folder. selectableCount also shows whether this
            // folder's header has been added yet.
            int selectableCount = 0;
            int selectedCount = 0;

            for (int i = 0; i < length; i++) {
                if (cancelled) {
                    return;
                }

                String name = folderList[i];
                File file = new File(folder, name);
                // Subdirectories are queued, not entered, so their headers come after every file
                // of the current folder.
                if (file.isDirectory()) {
                    fileQueue.addLast(file);
                    continue;
                }

                // Every non-directory entry is read; there is no filter on name or extension.
                ExifReader reader = new ExifReader(file, false);

                // Files with no EXIF entries, or whose latitude or longitude value is empty,
                // are left out entirely.
                if (reader.entries.size() < 1) {
                    continue;
                }

                // The checks below only test for empty text. Text that parseCoordinate later fails
                // to parse still produces an item, with a null coordinate.
                String latitude = reader.getTagValue(2);
                if (StringHelper.isEmpty(latitude)) {
                    continue;
                }

                String longitude = reader.getTagValue(4);
                if (StringHelper.isEmpty(longitude)) {
                    continue;
                }

                // selectableCount is still 0 only before this folder's first file is added, so the
                // header is created once per folder and sits just ahead of that folder's files.
                if (selectableCount < 1) {
                    folderItem = new MediaItem(1, folderPath, null, 0, 0, 0, 0, null, null, null, null, null, null, null);
                    list.add(folderItem);

                    // Posts a copy of the partly filled list at once so the folder appears before
                    // the scan ends, while this thread goes on adding to its own list.
                    handler.postDelayed(new ListUpdateRunnable(this, new ArrayList<>(list)), 0);
                }

                long modified = file.lastModified();

                long size = file.length();

                int width = reader.imageWidth;
                int height = reader.imageHeight;

                String model = reader.getTagValue(272);

                String dateTaken = reader.getTagValue(306);
                // Expects text of the form YYYY:MM:DD hh:mm:ss. The characters at indexes 4, 7,
                // 10, 13 and 16 are overwritten whatever they were, giving YYYY-MM-DD hh:mm:ss.
                // Shorter text becomes empty, and longer text is cut to its first 19 characters.
                if (dateTaken == null) {
                    dateTaken = "";
                } else {
                    char[] dateChars = dateTaken.toCharArray();
                    if (dateChars.length < 19) {
                        dateTaken = "";
                    } else {
                        dateChars[4] = '-';
                        dateChars[7] = '-';
                        dateChars[10] = ' ';
                        dateChars[13] = ':';
                        dateChars[16] = ':';

                        dateTaken = new String(dateChars, 0, 19);
                    }
                }

                String aperture = reader.getTagValue(33437);
                if (aperture == null) {
                    aperture = "";
                } else {
                    // Digits before the first '/' form the numerator, and digits after it the
                    // denominator. Only a fraction with both parts above zero is replaced, so
                    // "28/10" becomes "2.8". Text with no slash, or with a zero part, is kept as
                    // read.
                    int textLength = aperture.length();
                    int position = 0;
                    int numerator = 0;
                    int denominator = 0;
                    boolean fraction = false;
                    while (position < textLength) {
                        char p = aperture.charAt(position);
                        if (p == '/') {
                            position++;
                            fraction = true;
                            break;
                        }
                        numerator = numerator * 10 + StringHelper.digitValue(p);
                        position++;
                    }
                    while (position < textLength) {
                        denominator = denominator * 10 + StringHelper.digitValue(aperture.charAt(position));
                        position++;
                    }
                    if (fraction && numerator > 0 && denominator > 0) {
                        aperture = Float.toString(((float) numerator) / ((float) denominator));
                    }
                }

                String exposureTime = reader.getTagValue(33434);
                if (exposureTime == null) {
                    exposureTime = "";
                } else {
                    // Turns a fraction into a 1/N form by integer division of denominator by
                    // numerator. "10/2500" gives ratio 250 and "1/250"; "3/10" gives ratio 3 and
                    // "1/3". At ratio 1 or less the plain quotient is written, so "3/4" gives
                    // "0.75" and "2/1" gives "2.0". A zero numerator, a zero denominator or a
                    // missing slash keeps the text as read.
                    int textLength = exposureTime.length();
                    int position = 0;
                    int numerator = 0;
                    int denominator = 0;
                    boolean fraction = false;
                    while (position < textLength) {
                        char p = exposureTime.charAt(position);
                        if (p == '/') {
                            position++;
                            fraction = true;
                            break;
                        }
                        numerator = numerator * 10 + StringHelper.digitValue(p);
                        position++;
                    }
                    if (numerator >= 1) {
                        while (position < textLength) {
                            denominator = denominator * 10 + StringHelper.digitValue(exposureTime.charAt(position));
                            position++;
                        }
                        if (denominator >= 1) {
                            int ratio = denominator / numerator;
                            if (fraction) {
                                if (ratio > 1) {
                                    exposureTime = "1/" + ratio;
                                } else {
                                    exposureTime = Float.toString(((float) numerator) / ((float) denominator));
                                }
                            }
                        }
                    }
                }

                String iso = reader.getTagValue(34855);
                if (iso == null) {
                    iso = "";
                } else {
                    int position = 0;
                    char digitChar;
                    char[] digitChars = new char[10];
                    int textLength = iso.length();
                    int digitCount = 0;
                    // Keeps only the leading run of ASCII digits: "400" stays "400" and "100,200"
                    // becomes "100". Text that starts with any other character becomes empty.
                    while (position < textLength) {
                        digitChar = iso.charAt(position);
                        if ('0' <= digitChar && digitChar <= '9') {
                            digitChars[digitCount] = digitChar;
                            position++;
                            digitCount++;
                        } else {
                            break;
                        }
                    }
                    if (digitCount > 0) {
                        iso = new String(digitChars, 0, digitCount);
                    } else {
                        iso = "";
                    }
                }

                String latitudeRef = reader.getTagValue(1);
                // parseCoordinate negates the value only for a ref of exactly "S" or "W"; any
                // other ref, including null, leaves it positive.
                latitude = parseCoordinate(latitude, latitudeRef);

                String longitudeRef = reader.getTagValue(3);
                longitude = parseCoordinate(longitude, longitudeRef);

                // The item is added even when a coordinate came back null, so it still counts as
                // selectable below.
                MediaItem item = new MediaItem(2, folderPath, name, modified, size, width, height, model, dateTaken, aperture, exposureTime, iso, latitude, longitude);

                list.add(item);

                String exifLatitude = item.exifLatitude;
                String exifLongitude = item.exifLongitude;

                // Every added file counts as selectable. It also counts as selected unless an exif
                // value is null or both are zero.
                if (exifLatitude == null || exifLongitude == null) {
                    selectableCount++;
                    continue;
                }

                float valueLatitude = Float.parseFloat(exifLatitude);
                float valueLongitude = Float.parseFloat(exifLongitude);
                if (valueLatitude == 0 && valueLongitude == 0) {
                    selectableCount++;
                    continue;
                }

                item.checked = true;
                selectableCount++;
                selectedCount++;
                found = true;
            }

            // folderItem is non-null only after at least one file was added, so selectableCount is
            // at least 1 here. The header is checked only when every file is checked: 3 of 3
            // checks it, 2 of 3 does not.
            if (folderItem != null) {
                folderItem.checked = selectableCount > 0 && selectableCount == selectedCount;
                folderItem.selectedCount = selectedCount > 0 ? selectedCount : 0;
                folderItem.totalCount = selectableCount > 0 ? selectableCount : 0;
            }
        }

        // 101 means at least one file in any folder was checked. 102 means none was, including
        // when no file had coordinates at all.
        int resultCode = found ? 101 : 102;
        // The list itself is handed over, not a copy; this thread writes nothing more to it after
        // this post.
        handler.postDelayed(new ScanCompleteRunnable(this, list, resultCode), 0);
    }

    // Converts "deg/x,min/y,sec/z" rationals to signed decimal degrees, or null when they don't
    // parse
    public final String parseCoordinate(String source, String ref) {
        // Each '/' stores the number before it as the numerator. Each ',' divides that numerator
        // by the number before the comma and adds it as degrees, then minutes over 60, then
        // seconds over 3600. For example, "12/1,30/1,0/1" with ref "W" gives 12 + 0.5 + 0 and
        // returns "-12.5". Any exception, such as a null source or a non-numeric part, returns
        // null.
        try {
            int len = source.length();
            boolean s = true;
            double numerator = 0.0;
            double sec = 0.0;
            double deg = 0.0;
            double min = 0.0;
            int start = 0;
            boolean d = true;
            boolean m = true;
            for (int i = 0; i < len; i++) {
                char c = source.charAt(i);
                // The flags d, m and s step through degrees, minutes and seconds in order; once
                // all three are false, further comma-separated parts add nothing.
                if (c == ',') {
                    if (d) {
                        deg = numerator / Double.parseDouble(source.substring(start, i).trim());
                        d = false;
                    } else if (m) {
                        min = numerator / Double.parseDouble(source.substring(start, i).trim()) / 60.0;
                        m = false;
                    } else if (s) {
                        sec = numerator / Double.parseDouble(source.substring(start, i).trim()) / 3600.0;
                        s = false;
                    }
                    start = i + 1;
                } else if (c == '/') {
                    numerator = Double.parseDouble(source.substring(start, i).trim());
                    start = i + 1;
                }
            }
            // If seconds ended with a comma, s is false and the stored sec is used; otherwise the
            // text after the last comma is the seconds denominator here.
            double result = deg + min + (s ? numerator / Double.parseDouble(source.substring(start, len).trim()) / 3600.0 : sec);
            return Float.toString("S".equals(ref) || "W".equals(ref) ? -(float) result : (float) result);
        } catch (Exception ignored) {
            return null;
        }
    }
}
