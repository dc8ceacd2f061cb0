package com.selmevan.geolocationmodifierfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.util.PermissionUtils;
import app.ui.adapter.FileItemViewHolder;
import app.ui.adapter.FileListAdapter;

import com.ylmgzb.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the Android host's part under Robolectric: the storage, the permissions, and running the
 * services that the app starts the way Android would.
 */
public final class Host {
    /** Makes folder the external storage and grants the storage permissions when grant is set. */
    public static void storage(File folder, boolean grant) {
        // The flag is static and outlives a test, so it is cleared before each setup.
        BackgroundService.running = false;
        // The grant below uses these same names, so the app's permission check sees them as
        // granted.
        PermissionUtils.STORAGE_PERMISSIONS[0] = "android.permission.READ_EXTERNAL_STORAGE";
        PermissionUtils.STORAGE_PERMISSIONS[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
        // The app's external storage root now points at folder.
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        }
    }

    /** Starts MainActivity on storage, with the permissions granted, and runs its scan. */
    public static MainActivity start(File storage) throws Exception {
        storage(storage, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        return activity;
    }

    /** Copies the named test photos from src/test/resources/photos into folder. */
    public static File photos(File folder, String... names) throws Exception {
        folder.mkdirs();
        for (String name : names) {
            Files.copy(Host.class.getResourceAsStream("/photos/" + name),
                    new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return folder;
    }

    /** Runs each service start the app asked for, waits for its worker and delivers its posts. */
    public static BackgroundService runServices() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        BackgroundService service = null;
        Intent intent;
        // Each queued start request is run once, in the order the app made them.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Flags 0 and start id 1.
            service = Robolectric.buildService(BackgroundService.class, intent)
                    .create().startCommand(0, 1).get();
            // Waiting for the worker first means its posts are queued before idle() delivers them.
            service.worker.join();
            idle();
        }
        // The last service run, or null when nothing was started.
        return service;
    }

    public static void idle() {
        // Runs posts due within the next second as well as those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Each grid row as the adapter binds it: folder and count, or name, position, date, size. */
    public static List<String> rows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        FileListAdapter adapter = FileListAdapter.INSTANCE;
        // A fresh holder is built for each position, so rows outside the grid's visible area are
        // included too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FileItemViewHolder holder = holder(grid, i);
            // Header rows are the ones with a titleText; " checked" is added only when their box
            // is ticked.
            rows.add(holder.titleText != null
                    ? holder.titleText.getText() + " [" + holder.countText.getText() + "]"
                    + (holder.checkBox.isChecked() ? " checked" : "")
                    : holder.nameText.getText() + " | " + holder.pathText.getText() + " | "
                    + holder.dateText.getText() + " | " + holder.sizeText.getText());
        }
        return rows;
    }

    /** Makes the store app (com.android.vending) answer the url. */
    public static void store(Context context, String url) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Robolectric's package manager resolves only intents registered with it, so without this
        // call no app answers the url.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), store);
    }

    /** Clicks the item id of the activity's toolbar menu. */
    public static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.a)).getMenu().performIdentifierAction(id, 0);
    }

    /** Lets the app's worker threads run and the main looper deliver their posts until done. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; the final check is returned so the
        // caller can assert on it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** A view holder bound to the grid's row at position, as the adapter binds it. */
    public static FileItemViewHolder holder(RecyclerView grid, int position) {
        FileListAdapter adapter = FileListAdapter.INSTANCE;
        // createViewHolder and bindViewHolder go through the adapter's own create and bind code,
        // as the grid would.
        FileItemViewHolder holder = (FileItemViewHolder) adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The text of the Snackbar on the activity's window, or null. */
    public static String message(Activity activity) {
        // snackbar_text is the Material Snackbar's text view; it is missing when no Snackbar is
        // shown.
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
