/*
 * Runs the scan rules under Robolectric with no activity shown: RouteLocationTask's coordinate
 * parsing and its scan of a temporary folder into FileListAdapter.INSTANCE, the adapter's
 * per-group sorting and check counting, and PermissionUtils' list of denied permissions. The
 * adapter instance is shared, so within a test each step sees the state the previous one left.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.gallery.model.MediaItem;
import app.gallery.model.NameAscComparator;
import app.gallery.util.PermissionUtils;
import app.scan.RouteLocationTask;
import app.ui.adapter.FileListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * A row of the given type under path /p with every later field zero or null; the tests use
     * type 1 for a folder header and type 2 for a photo.
     */
    private static MediaItem item(int type, String name) {
        return new MediaItem(type, "/p", name, 0, 0, 0, 0, null, null, null, null, null, null, null);
    }

    @Test
    public void coordinatesBecomeSignedDecimalDegrees() {
        RouteLocationTask task = new RouteLocationTask(null, null);
        // 51 + 30/60 + 36/3600 = 51.51; S and W give a negative sign, N and E a positive one.
        assertEquals("51.51", task.parseCoordinate("51/1,30/1,36/1", "N"));
        assertEquals("-51.51", task.parseCoordinate("51/1,30/1,36/1", "S"));
        assertEquals("-70.5", task.parseCoordinate("70/1,30/1,0/1", "W"));
        // The rational 125/10 is divided out to 12.5 before the zero minutes and seconds are
        // added.
        assertEquals("12.5", task.parseCoordinate("125/10,0/1,0/1", "E"));
        assertNull(task.parseCoordinate("51/1,x/1,0/1", "N"));
    }

    @Test
    public void scanConvertsDateFNumberExposureAndIso() throws Exception {
        for (String name : new String[]{"gps.jpg", "gps-le.jpg", "gps-zeros.jpg"}) {
            Files.copy(getClass().getResourceAsStream("/photos/" + name), new File(temp.getRoot(), name).toPath());
        }
        // run() is called on the test thread, so the whole scan ends before any of its main-looper
        // posts is delivered.
        new RouteLocationTask(Collections.singletonList(temp.getRoot()), null).run();
        // The folder's post holds the list as it stood, not the one the scan goes on filling.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, FileListAdapter.INSTANCE.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        for (MediaItem item : FileListAdapter.INSTANCE.shownItems) {
            if ("gps.jpg".equals(item.name)) {
                assertEquals("2019-05-04 10:20:30", item.exifTime);
                // The rational 14/5 is written as 2.8, and the colons of the date become dashes.
                assertEquals("2.8", item.exifFnumber);
                assertEquals("1/100", item.exifExposure);
                assertEquals("200", item.exifIso);
            } else if ("gps-le.jpg".equals(item.name)) {
                // Tags this photo lacks give empty strings, not null; exposure 5/4 becomes 1.25,
                // while 1/100 in the other photo stays a fraction.
                assertEquals("", item.exifTime);
                assertEquals("", item.exifFnumber);
                assertEquals("1.25", item.exifExposure);
                assertEquals("400", item.exifIso);
            } else if ("gps-zeros.jpg".equals(item.name)) {
                assertEquals("40.05", item.exifLatitude);
                assertTrue(item.checked);
            }
        }
        assertEquals(4, FileListAdapter.INSTANCE.getItemCount());
    }

    @Test
    public void groupSortKeepsHeadersAndGroupChecksCountPerGroup() {
        FileListAdapter adapter = FileListAdapter.INSTANCE;
        ArrayList<MediaItem> items = new ArrayList<>(Arrays.asList(item(1, null), item(2, "c"),
                item(2, "a"), item(2, "b"), item(1, null), item(1, null), item(2, "z"), item(2, "y")));
        // Headers keep their places and each run of photos after a header is sorted on its own: c
        // a b becomes a b c, z y becomes y z, and the empty middle group stays empty.
        ArrayList<MediaItem> sorted = adapter.sortGroups(items, new NameAscComparator());
        StringBuilder names = new StringBuilder();
        for (MediaItem item : sorted) {
            names.append(item.type == 1 ? "|" : item.name);
        }
        assertEquals("|abc||yz", names.toString());

        adapter.setItems(sorted);
        // Position 2 lies in the first group, so all three of its photos are checked and its
        // header counts 3. Position 6 lies in the last group, whose header at 5 counts 2 in total
        // and stays unchecked, while the empty group's header at 4 counts 0.
        adapter.setGroupChecked(2, true, true);
        adapter.setGroupChecked(6, false, false);
        assertTrue(sorted.get(0).checked);
        assertEquals(3, sorted.get(0).selectedCount);
        assertEquals(0, sorted.get(4).totalCount);
        assertFalse(sorted.get(5).checked);
        assertEquals(2, sorted.get(5).totalCount);
        // After one photo of the last group is checked by hand, recounting that group gives its
        // header 1 selected, and refreshSelectionCount totals 3 + 1 = 4.
        sorted.get(7).checked = true;
        adapter.setGroupChecked(7, false, false).refreshSelectionCount();
        assertEquals(1, sorted.get(5).selectedCount);
        assertEquals(4, adapter.selectedCount);
        // Unchecking through both headers, at 0 and 5, clears every photo, so the total falls to
        // 0.
        adapter.setGroupChecked(0, true, false).setGroupChecked(5, true, false).refreshSelectionCount();
        assertEquals(0, adapter.selectedCount);
    }

    @Test
    public void deniedPermissionsAreTheOnesNotGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Only the permission whose result is -1 is returned; when all are granted, or the
        // permission array is null, the result is null.
        assertArrayEquals(new String[]{"b"},
                PermissionUtils.getDeniedPermissions(activity, new String[]{"a", "b", "c"}, new int[]{0, -1, 0}));
        assertNull(PermissionUtils.getDeniedPermissions(activity, new String[]{"a", "b"}, new int[]{0, 0}));
        assertNull(PermissionUtils.getDeniedPermissions(activity, null, new int[]{0}));
    }
}
