/*
 * These Robolectric tests follow a tapped grid thumbnail to the Intent it starts, replay that
 * Intent through a Parcel into PreviewActivity, and check the file details, photo, histogram, menu
 * actions, clipboard copy and back handling. Other tests check how the exposure line is built from
 * aperture, shutter and ISO, and what the screen shows for a folder item. They also check how the
 * shared ImageLoader holds thumbnail loads while the grid is dragged, and how HistogramDrawable
 * counts and draws channel values. Each test gets its own temporary folder as the photo root.
 */
package com.selmevan.geolocationmodifierfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.banner.HistogramDrawable;
import app.gallery.model.MediaItem;
import app.gallery.util.FormatUtils;
import app.gallery.util.ImageLoader;
import app.geo.modifier.ui.widget.PreviewImageView;
import app.ui.adapter.FileItemViewHolder;
import app.ui.adapter.FileListAdapter;

import com.ylmgzb.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics mode makes decoded bitmaps and Canvas drawing hold real pixels, which the pixel
 * checks below read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
    /**
     * A fresh folder is created before each test and deleted after it, so photos from one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Sends the Intent through a Parcel, as Android does between the two screens. */
    private static PreviewActivity open(Intent intent) {
        // The Intent is written to a Parcel and read back, so only data that survives marshalling
        // reaches the activity.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must start at position zero. After writing, the position sits at the end and
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        // Without this loader the MediaItem extra could not be unmarshalled when the activity
        // reads it.
        sent.setExtrasClassLoader(MediaItem.class.getClassLoader());
        // setup() runs create, start and resume, so the views exist and are filled before any
        // assertion.
        return Robolectric.buildActivity(PreviewActivity.class, sent).setup().get();
    }

    /**
     * The view must be a TextView or this cast throws.
     */
    private static String text(PreviewActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    private static Intent intentFor(MediaItem item) {
        // This key matches the one the grid's click puts the item under.
        return new Intent().putExtra("INTENT_FILE_ITEM", item);
    }

    @Test
    public void thumbnailTapOpensThePreviewOfThatPhoto() throws Exception {
        File folder = Host.photos(new File(temp.getRoot(), "p"), "gps.jpg");
        MainActivity main = Host.start(temp.getRoot());
        RecyclerView grid = main.findViewById(R.id.nn);
        // Clicking the thumbnail of the cell at adapter position 1 starts the preview.
        Host.holder(grid, 1).thumbnail.performClick();
        // Robolectric records the started Intent without launching it. open() then builds the
        // activity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());

        PreviewActivity preview = open(intent);
        MediaItem item = preview.fileItem;
        // Equal toString output shows the item came through the Parcel round trip with the same
        // field values.
        assertEquals(intent.<MediaItem>getParcelableExtra("INTENT_FILE_ITEM").toString(), item.toString());
        assertEquals("gps.jpg", ((Toolbar) preview.findViewById(R.id.a)).getTitle());
        assertEquals("gps.jpg", text(preview, R.id.z));
        assertEquals(folder.getPath(), text(preview, R.id.w));
        assertEquals("3.48 KB", text(preview, R.id.u));
        // The expected date goes through the same FormatUtils call, so the check follows its
        // format rather than a fixed string.
        assertEquals(FormatUtils.formatDateTime(new File(folder, "gps.jpg").lastModified()), text(preview, R.id.i));
        assertEquals("16 x 12", text(preview, R.id.db));
        assertEquals("Test Camera", text(preview, R.id.pb));
        // Aperture gets an "f/" prefix and ISO an "ISO-" prefix, with two spaces between parts.
        assertEquals("f/2.8  1/100  ISO-200", text(preview, R.id.jb));
        assertEquals("2019-05-04 10:20:30", text(preview, R.id.rb));
        assertEquals("51.5, 10.25", text(preview, R.id.mb));

        ImageView photo = (ImageView) ((FrameLayout) preview.findViewById(R.id.cn)).getChildAt(0);
        assertTrue(photo instanceof PreviewImageView);
        ImageView histogram = preview.findViewById(R.id.ob);
        // The histogram appears after background work, so the test polls until the drawable is
        // set.
        assertTrue(Host.waitFor(() -> histogram.getDrawable() instanceof HistogramDrawable));
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Pixel (8, 6) is the centre of the 16 x 12 photo. Strong red with little green shows the
        // decoded image is shown, not a placeholder.
        assertTrue(Color.red(shown.getPixel(8, 6)) > 150 && Color.green(shown.getPixel(8, 6)) < 100);

        View panel = preview.findViewById(R.id.nb);
        // Back first closes the open panel and leaves the activity running.
        Host.menu(preview, R.id.dd);
        assertEquals(View.VISIBLE, panel.getVisibility());
        preview.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(preview.isFinishing());

        // Share sends the photo's file Uri as an image stream.
        Host.menu(preview, R.id.bd);
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(new File(folder, "gps.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.pb).performLongClick();
        // The confirmation message is posted, so the looper must run before it can be read.
        Host.idle();
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Test Camera", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard:\nTest Camera", Host.message(preview));

        // Even with the panel open, the toolbar's navigation button finishes the screen.
        Host.menu(preview, R.id.dd);
        ((Toolbar) preview.findViewById(R.id.a)).getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void exposureLineLeavesOutEmptyPartsAndAFolderShowsNothing() {
        // Each row holds aperture, shutter, ISO and the expected line. Empty parts are dropped
        // with their prefix and separator, and all empty gives "".
        String[][] cases = {{"2.8", "1/100", "200", "f/2.8  1/100  ISO-200"}, {"2.8", "", "200", "f/2.8  ISO-200"},
                {"2.8", "1/100", "", "f/2.8  1/100"}, {"", "1.25", "400", "1.25  ISO-400"},
                {"", "", "400", "ISO-400"}, {"", "1.25", "", "1.25"}, {"", "", "", ""}};
        for (String[] c : cases) {
            MediaItem item = new MediaItem(2, "/p", "a.jpg", 0, 0, 0, 0, null, "", c[0], c[1], c[2], null, null);
            assertEquals(c[3], text(open(intentFor(item)), R.id.jb));
        }
        // With no exposure values the long-clicked view has nothing to copy.
        PreviewActivity preview = open(intentFor(new MediaItem(2, "/p", "a.jpg", 0, 0, 0, 0, null, "", null, null, null, null, null)));
        // The long click reports it was not handled. The clipboard still ends up with empty text,
        // and no message is shown.
        assertFalse(preview.findViewById(R.id.rb).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Host.idle();
        assertNull(Host.message(preview));

        // Type 1 with a null name gives a folder item. It gets no title, an empty name and no
        // photo view.
        PreviewActivity folder = open(intentFor(new MediaItem(1, "/p", null, 0, 0, 0, 0, null, null, null, null, null, null, null)));
        assertNull(((Toolbar) folder.findViewById(R.id.a)).getTitle());
        assertEquals("", text(folder, R.id.z));
        // The frame keeps a single child, because no PreviewImageView is added for a folder.
        assertEquals(0, ((FrameLayout) folder.findViewById(R.id.cn)).getChildCount() - 1);
    }

    @Test
    public void thumbnailsLoadAfterThePlaceholderAndWaitWhileTheGridScrolls() throws Exception {
        Host.photos(new File(temp.getRoot(), "p"), "gps.jpg", "gps-le.jpg");
        MainActivity main = Host.start(temp.getRoot());
        RecyclerView grid = main.findViewById(R.id.nn);
        ImageLoader.INSTANCE.init(main);
        // A 100-pixel drag starts a scroll, and the loader pauses while it lasts.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        assertTrue(ImageLoader.INSTANCE.paused);
        FileItemViewHolder cell = Host.holder(grid, 1);
        // A width of 48 belongs to the placeholder, and 16 to the decoded 16-pixel-wide photo.
        assertEquals(48, cell.thumbnail.getDrawable().getIntrinsicWidth());
        // Even after waiting and idling, a paused loader leaves the placeholder in place.
        Thread.sleep(300);
        Host.idle();
        assertEquals(48, cell.thumbnail.getDrawable().getIntrinsicWidth());
        // Lifting the finger ends the drag, so the held load runs and the photo replaces the
        // placeholder.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 100, 200, 0));
        assertTrue(Host.waitFor(() -> cell.thumbnail.getDrawable().getIntrinsicWidth() == 16));

        // A new screen inits the loader again while a load is queued; the next loads still run.
        ImageLoader.INSTANCE.init(main);
        // Cell 1 is bound and its load dispatched. Then cell 2 is bound and init runs again before
        // that load runs, and the queued load must still complete.
        Host.holder(grid, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Host.holder(grid, 2);
        ImageLoader.INSTANCE.init(main);
        FileItemViewHolder next = Host.holder(grid, 2);
        assertTrue(Host.waitFor(() -> next.thumbnail.getDrawable().getIntrinsicWidth() == 16));

        // A cell bound to another, loaded photo while its first one decodes keeps the other photo.
        FileItemViewHolder recycled = Host.holder(grid, 1);
        // Main-looper tasks run one at a time until nothing is scheduled, so the decode for cell 1
        // has started.
        while (ImageLoader.INSTANCE.scheduled) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Thread.sleep(300);
        // Position 2's photo is already loaded, so binding sets its bitmap at once.
        FileListAdapter.INSTANCE.bindViewHolder(recycled, 2);
        Bitmap bound = ((BitmapDrawable) recycled.thumbnail.getDrawable()).getBitmap();
        Host.idle();
        // The late decode for position 1 must not overwrite the bitmap the cell now shows.
        assertSame(bound, ((BitmapDrawable) recycled.thumbnail.getDrawable()).getBitmap());
    }

    @Test
    public void histogramCountsEachChannelAndLuminance() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.RED);
        bitmap.setPixel(0, 1, Color.GREEN);
        bitmap.setPixel(1, 1, Color.BLACK);
        // Pixels are red, red, green and black. Red holds 255 twice. Green holds 0 for red, red
        // and black, which is 3. Blue holds 0 for all 4.
        HistogramDrawable histogram = new HistogramDrawable(bitmap, true, true, true, false);
        assertEquals(2, histogram.redCounts[255]);
        assertEquals(3, histogram.greenCounts[0]);
        assertEquals(4, histogram.blueCounts[0]);
        // Black has luminance 0. Red is about 0.299 × 255 ≈ 76, and green about 0.587 × 255 ≈ 150.
        assertArrayEquals(new int[]{1, 2, 1}, new int[]{histogram.grayCounts[0], histogram.grayCounts[76], histogram.grayCounts[150]});
        // The largest single bin is blue at 0, with 4 pixels.
        assertEquals(4, histogram.maxCount);
        assertEquals(3, histogram.rowCount);
        // With every flag off the drawable still reports one row.
        assertEquals(1, new HistogramDrawable(bitmap, false, false, false, false).rowCount);

        // One curve alone fills the drawable's one row.
        Bitmap steps = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 256; i++) {
            // A gray ramp puts exactly one pixel in each of the 256 gray bins.
            steps.setPixel(i, 0, Color.rgb(i, i, i));
        }
        HistogramDrawable gray = new HistogramDrawable(steps, false, false, false, true);
        Bitmap drawn = Bitmap.createBitmap(256, 100, Bitmap.Config.ARGB_8888);
        gray.setBounds(0, 0, 256, 100);
        gray.draw(new Canvas(drawn));
        int filled = 0;
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 100; y++) {
                // Pixels in the gray curve's fill colour are counted.
                filled += drawn.getPixel(x, y) == 0xFF999999 ? 1 : 0;
            }
        }
        // Every bin equals the maximum, so the curve should cover far more than a quarter of the
        // 25,600 pixels.
        assertTrue(filled > 256 * 100 / 4);
    }
}
