/*
 * Drives MainActivity under Robolectric on a temporary external storage filled with test photos.
 * It covers the scan service and what it lists, the storage permission request, selecting photos,
 * removing GPS positions in place, sorting, opening a folder, a cell's extra lines, and the
 * navigation drawer. Host plays the Android side: it starts the services the activity asks for,
 * waits for their workers and delivers main-looper posts. Host.rows reads the grid back as text,
 * so most assertions compare those strings. FileListAdapter.INSTANCE is shared, and the tests read
 * it after the scan they started has run.
 */
package com.selmevan.geolocationmodifierfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.metadata.exif.ExifReader;
import app.scan.TrackerTask;
import app.ui.adapter.FileItemViewHolder;
import app.ui.adapter.FileListAdapter;

import com.google.android.material.navigation.NavigationView;
import com.ylmgzb.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.nn);
    }

    /**
     * Finds a photo row by its leading name, since row order can differ between runs of the grid;
     * a header row starts with its path and " [", so it never matches, and null comes back when no
     * photo has that name.
     */
    private static String row(List<String> rows, String name) {
        for (String row : rows) {
            if (row.startsWith(name + " |")) {
                return row;
            }
        }
        return null;
    }

    /** Draws the window frame by frame, which moves the drawer as Android's frames would. */
    private static void settle(MainActivity activity) {
        // Twenty frames 50 ms apart give the drawer one second of animation time.
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(new Canvas());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void scanListsTheFolderAndItsGeotaggedPhotoAlone() throws Exception {
        File storage = temp.getRoot();
        Host.photos(new File(storage, "DCIM"), "gps.jpg", "plain.jpg");
        MainActivity activity = Host.start(storage);
        List<String> rows = Host.rows(grid(activity));
        // plain.jpg has no GPS position, so only the folder header and gps.jpg are listed; the
        // header reads 1 / 1 and is checked because the one photo starts selected.
        assertEquals(2, rows.size());
        assertEquals(new File(storage, "DCIM").getPath() + " [1 / 1] checked", rows.get(0));
        // 51/1,30/1,0/1 gives 51.5 and 10/1,15/1,0/1 gives 10.25, the values ExifReaderTest reads
        // from this photo.
        assertTrue(rows.get(1), rows.get(1).startsWith("gps.jpg | 51.5, 10.25 | "));
    }

    @Test
    public void scanShowsItsProgressWalksBreadthFirstAndReportsWhatItFound() throws Exception {
        File storage = temp.getRoot();
        Host.photos(new File(storage, "a/b"), "gps.jpg");
        Host.photos(new File(storage, "z"), "gps-le.jpg", "plain.jpg");
        Host.storage(storage, true);
        // Built without Host.start so the state before the service runs can be checked: the
        // running flag is set, the scan item has an action view, and sort and clear stay hidden
        // while no row exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(BackgroundService.running);
        assertNotNull(activity.scanMenuItem.getActionView());
        assertFalse(activity.clearMenuItem.isVisible());
        assertFalse(activity.sortMenuItem.isVisible());
        assertEquals(0, FileListAdapter.INSTANCE.getItemCount());

        // Runs the started service; its foreground notification shows the scan while the worker
        // runs.
        BackgroundService service = Host.runServices();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        List<String> rows = Host.rows(grid(activity));
        // Breadth first: folder z, one level down, is listed before a/b, two levels down, although
        // a sorts first by name; plain.jpg is again left out, leaving two headers and two photos.
        assertEquals(4, rows.size());
        assertEquals(new File(storage, "z").getPath() + " [1 / 1] checked", rows.get(0));
        // -33.75 comes from S with 33/1,45/1 and -70.5 from W with 70/1,30/1.
        assertTrue(rows.get(1).startsWith("gps-le.jpg | -33.75, -70.5 | "));
        assertEquals(new File(storage, "a/b").getPath() + " [1 / 1] checked", rows.get(2));
        assertEquals("Scan finished.", Host.message(activity));
        assertFalse(BackgroundService.running);
        // When finished, the flag is cleared, the service has stopped, and the action view is
        // gone; sort shows because rows exist, and clear shows because photos are selected.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertNull(activity.scanMenuItem.getActionView());
        assertTrue(activity.sortMenuItem.isVisible());
        assertTrue(activity.clearMenuItem.isVisible());

        // With both geotagged photos deleted, a rescan from the menu empties the list, hides sort
        // again, and the message gains a second line.
        new File(storage, "a/b/gps.jpg").delete();
        new File(storage, "z/gps-le.jpg").delete();
        // Runs the main looper's delayed posts for five seconds before the menu is used again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.menu(activity, R.id.ub);
        assertTrue(BackgroundService.running);
        Host.runServices();
        assertEquals(0, FileListAdapter.INSTANCE.getItemCount());
        assertEquals("Scan finished.\nNo photo with a GPS position was found.", Host.message(activity));
        assertFalse(activity.sortMenuItem.isVisible());

        // A second start command stops the worker that the first one started.
        ServiceController<BackgroundService> twice =
                Robolectric.buildService(BackgroundService.class, new Intent()).create().startCommand(0, 1);
        // The cancelled flag is read from the first worker after the second start; joining the
        // second worker keeps its thread from outliving the test.
        TrackerTask first = twice.get().worker;
        twice.startCommand(0, 2);
        assertTrue(first.cancelled);
        twice.get().worker.join();
    }

    @Test
    public void scanWaitsForTheStoragePermission() {
        Host.storage(temp.getRoot(), false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permissions the activity requests them with code 101 and starts no service.
        assertEquals(101, request.requestCode);
        assertNull(shadowOf(activity).getNextStartedService());

        // A denial of both starts nothing; only the grant of both starts the scan service.
        activity.onRequestPermissionsResult(101, request.requestedPermissions.clone(), new int[]{-1, -1});
        assertNull(shadowOf(activity).getNextStartedService());
        activity.onRequestPermissionsResult(101, request.requestedPermissions.clone(), new int[]{0, 0});
        assertNotNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void folderCheckBoxMarkAndLongPressSelectPhotos() throws Exception {
        File storage = temp.getRoot();
        Host.photos(new File(storage, "p"), "gps.jpg", "gps-le.jpg");
        MainActivity activity = Host.start(storage);
        RecyclerView grid = grid(activity);
        String folder = new File(storage, "p").getPath();
        // Both photos start selected, so the header reads 2 / 2 and is checked.
        assertEquals(folder + " [2 / 2] checked", Host.rows(grid).get(0));

        // The folder check box deselects both photos: the count falls back to the total alone, the
        // clear item hides, and the photo's mark view has no drawable.
        Host.holder(grid, 0).checkBox.performClick();
        assertEquals(folder + " [2]", Host.rows(grid).get(0));
        assertFalse(activity.clearMenuItem.isVisible());
        assertNull(Host.holder(grid, 1).selectIcon.getDrawable());

        // Tapping one photo's mark selects it alone, giving 1 / 2 with the header unchecked,
        // showing clear and drawing the mark from R.drawable.k.
        Host.holder(grid, 1).selectIcon.performClick();
        assertEquals(folder + " [1 / 2]", Host.rows(grid).get(0));
        assertTrue(activity.clearMenuItem.isVisible());
        ImageView mark = Host.holder(grid, 1).selectIcon;
        assertEquals(R.drawable.k, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // A long press on the selected photo's thumbnail deselects it again.
        Host.holder(grid, 1).thumbnail.performLongClick();
        assertEquals(folder + " [2]", Host.rows(grid).get(0));
        assertFalse(activity.clearMenuItem.isVisible());

        // A long press on the other photo selects it and the mark tap selects the first, so both
        // are selected and the header is checked again.
        Host.holder(grid, 2).thumbnail.performLongClick();
        Host.holder(grid, 1).selectIcon.performClick();
        assertEquals(folder + " [2 / 2] checked", Host.rows(grid).get(0));
    }

    @Test
    public void removeLocationZeroesTheSelectedPhotosInPlace() throws Exception {
        File storage = temp.getRoot();
        File folder = Host.photos(new File(storage, "p"), "gps.jpg", "gps-le.jpg");
        // grown.jpg is a copy of gps.jpg that gains one byte after the scan; the rows below show
        // that its position is kept while the other two are zeroed.
        Files.copy(new File(folder, "gps.jpg").toPath(), new File(folder, "grown.jpg").toPath());
        MainActivity activity = Host.start(storage);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "grown.jpg"), true)) {
            out.write(0);
        }
        // Lengths before the removal, to show the positions are overwritten without the files
        // growing or shrinking.
        long[] lengths = {new File(folder, "gps.jpg").length(), new File(folder, "gps-le.jpg").length()};

        Host.menu(activity, R.id.eb);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove location", shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.kf), shadowOf(dialog).getMessage().toString());
        // Cancelling the confirmation starts no service.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertNull(shadowOf(activity).getNextStartedService());

        Host.menu(activity, R.id.eb);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Confirming starts the service, which Host runs here like a scan.
        Host.runServices();
        List<String> rows = Host.rows(grid(activity));
        assertTrue(row(rows, "gps.jpg").startsWith("gps.jpg | 0.0, 0.0 | "));
        assertTrue(row(rows, "gps-le.jpg").startsWith("gps-le.jpg | 0.0, 0.0 | "));
        assertTrue(row(rows, "grown.jpg").startsWith("grown.jpg | 51.5, 10.25 | "));
        assertEquals("The GPS positions were removed.", Host.message(activity));
        assertArrayEquals(lengths, new long[]{new File(folder, "gps.jpg").length(), new File(folder, "gps-le.jpg").length()});
        for (String name : new String[]{"gps.jpg", "gps-le.jpg"}) {
            ExifReader reader = new ExifReader(new File(folder, name), false);
            // Both the big- and little-endian photo get zero rationals for both coordinates.
            assertEquals("0/1,0/1,0/1", reader.getTagValue(2));
            assertEquals("0/1,0/1,0/1", reader.getTagValue(4));
        }
        // Read as ISO-8859-1 so that each byte maps to one char, which lets the XMP text be
        // searched in the JPEG bytes.
        String xmp = new String(Files.readAllBytes(new File(folder, "gps.jpg").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(xmp.contains("<exif:GPSLatitude>00,00.0N</exif:GPSLatitude>"));
        assertTrue(xmp.contains("<exif:GPSLongitude>00,00.0E</exif:GPSLongitude>"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // On a rescan all three photos are listed again, but only grown.jpg, which kept its
        // position, starts selected, giving 1 / 3.
        Host.menu(activity, R.id.ub);
        Host.runServices();
        assertEquals(folder.getPath() + " [1 / 3]", Host.rows(grid(activity)).get(0));
    }

    @Test
    public void sortOrdersPhotosWithinTheirFolderAndMarksTheCurrentSort() throws Exception {
        File storage = temp.getRoot();
        File folder = Host.photos(new File(storage, "p"), "gps.jpg", "gps-le.jpg");
        Host.photos(new File(storage, "q"), "gps.jpg");
        // In folder p, IMG_10 and IMG_2 are renamed copies of gps.jpg and gps-le.jpg and img_3 is
        // another copy of gps-le.jpg, with modification times rising from IMG_10 to IMG_2; folder
        // q holds a second group whose header must stay in place.
        Files.move(new File(folder, "gps.jpg").toPath(), new File(folder, "IMG_10.jpg").toPath());
        Files.copy(new File(folder, "gps-le.jpg").toPath(), new File(folder, "img_3.jpg").toPath());
        Files.move(new File(folder, "gps-le.jpg").toPath(), new File(folder, "IMG_2.jpg").toPath());
        new File(folder, "IMG_10.jpg").setLastModified(1000000L);
        new File(folder, "img_3.jpg").setLastModified(2000000L);
        new File(folder, "IMG_2.jpg").setLastModified(3000000L);
        MainActivity activity = Host.start(storage);
        // The two groups can be listed in either order: with p first its header is at 0 and q's at
        // 4, otherwise q's header is at 0, its one photo at 1, and p's header at 2, so p's photos
        // are always at header + 1 to header + 3.
        int header = FileListAdapter.INSTANCE.getItem(0).path.endsWith("p") ? 0 : 2;

        // Each option is clicked in a freshly opened sort dialog. The expected strings: plain
        // String order, where '1' precedes '2' and 'I' precedes 'i', then its reverse on a second
        // click; next the padded-number order of toSortKey, then rising modification time. The
        // last option gives falling time, then the reverse on a repeat click.
        int[] options = {R.id.vn, R.id.vn, R.id.mn, R.id.in, R.id.xn, R.id.xn};
        String[] orders = {"IMG_10 IMG_2 img_3", "img_3 IMG_2 IMG_10", "IMG_2 img_3 IMG_10",
                "IMG_10 img_3 IMG_2", "IMG_2 img_3 IMG_10", "IMG_10 img_3 IMG_2"};
        for (int i = 0; i < options.length; i++) {
            Host.menu(activity, R.id.qb);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(options[i]).performClick();
            StringBuilder order = new StringBuilder();
            for (int j = header + 1; j <= header + 3; j++) {
                order.append(j > header + 1 ? " " : "").append(FileListAdapter.INSTANCE.getItem(j).name.replace(".jpg", ""));
            }
            assertEquals(orders[i], order.toString());
            // Both header rows keep their positions after every sort.
            assertEquals(1, FileListAdapter.INSTANCE.getItem(header).type);
            assertEquals(1, FileListAdapter.INSTANCE.getItem(header == 0 ? 4 : 0).type);
        }
        Host.menu(activity, R.id.qb);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reopened dialog shows the state of the last choice: one view visible, one invisible,
        // and an icon whose drawable changes after the same option is chosen once more.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ln).getVisibility());
        assertEquals(R.drawable.ev, shadowOf(((ImageView) dialog.findViewById(R.id.yn)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.rn).getVisibility());
        dialog.findViewById(R.id.xn).performClick();
        Host.menu(activity, R.id.qb);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.drawable.rv, shadowOf(((ImageView) dialog.findViewById(R.id.yn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void folderTitleOpensTheFolderAndACellTapShowsItsLines() throws Exception {
        File storage = temp.getRoot();
        Host.photos(new File(storage, "p"), "gps.jpg");
        MainActivity activity = Host.start(storage);
        RecyclerView grid = grid(activity);
        // A tap on the folder title starts ACTION_VIEW on the folder's file URI.
        Host.holder(grid, 0).titleText.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(new File(storage, "p")), open.getData());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        FileItemViewHolder cell = (FileItemViewHolder) grid.findViewHolderForAdapterPosition(1);
        // A photo cell's path and size lines stay hidden until the cell is tapped; they are
        // visible one second after the tap and hidden again four seconds after it.
        assertEquals(View.GONE, cell.pathText.getVisibility());
        cell.itemRoot.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, cell.pathText.getVisibility());
        assertEquals(View.VISIBLE, cell.sizeText.getVisibility());
        // A cell recycled while its lines show starts hidden, and a tap shows them again.
        FileListAdapter.INSTANCE.onViewRecycled(cell);
        assertEquals(View.GONE, cell.pathText.getVisibility());
        cell.itemRoot.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, cell.pathText.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, cell.pathText.getVisibility());
    }

    @Test
    public void drawerOpensClosesAndRunsItsItems() throws Exception {
        MainActivity activity = Host.start(temp.getRoot());
        // The toolbar's navigation button is its ImageButton child; clicking it starts opening the
        // drawer, and settle lets the opening run.
        Toolbar toolbar = activity.findViewById(R.id.a);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes the drawer and leaves the activity running; with the
        // drawer closed, back finishes it, as the end of the test shows.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        NavigationView navigation = activity.findViewById(R.id.tn);
        // Opened without animation so that the items can be run at once; running an item closes
        // the drawer.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        navigation.getMenu().performIdentifierAction(R.id.sb, 0);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        navigation.getMenu().performIdentifierAction(R.id.xb, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share item wraps its intent in a chooser, and the shared text begins with the string
        // resource qf.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.qf)));

        navigation.getMenu().performIdentifierAction(R.id.yb, 0);
        Host.idle();
        // With no store app installed the item starts nothing and shows a message; once Host.store
        // registers com.android.vending for this package's market URL, the same item opens that
        // app.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No app store app was found.", Host.message(activity));
        Host.store(activity, "market://details?id=" + activity.getPackageName());
        navigation.getMenu().performIdentifierAction(R.id.yb, 0);
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        navigation.getMenu().performIdentifierAction(R.id.ad, 0);
        // The last item opens AboutActivity; back, with the drawer closed, then finishes
        // MainActivity.
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
