/*
 * Runs the main grid screen: onCreate wires the toolbar menu, the drawer and a RecyclerView onto
 * the shared FileListAdapter.INSTANCE, registers serviceReceiver for "BROADCAST_MESSAGE" local
 * broadcasts, and starts BackgroundService once storage permissions are held. The static
 * BackgroundService.running flag and the adapter's shown items and selection count together decide
 * the toolbar state. For that reason every path here that changes either one ends with
 * updateMenuItems. Item listeners read an adapter position from the clicked view's Integer tag and
 * open, preview or change the checked state of that entry. The sort dialog and its listener read
 * and replace the adapter's comparator, switching between the ascending and descending variant of
 * one key.
 */
package com.selmevan.geolocationmodifierfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.ui.MainBroadcastReceiver;
import app.ui.MainDialogClickListener;
import app.ui.MainMenuItemClickListener;
import app.ui.MainNavigationClickListener;
import app.gallery.model.FileEntry;
import app.gallery.model.MediaItem;
import app.gallery.model.NameAscComparator;
import app.gallery.model.NameDescComparator;
import app.gallery.model.SizeAscComparator;
import app.gallery.model.SizeDescComparator;
import app.gallery.model.ModifiedAscComparator;
import app.gallery.model.ModifiedDescComparator;
import app.gallery.model.NameOrderAscComparator;
import app.gallery.model.NameOrderDescComparator;
import app.gallery.util.ImageLoader;
import app.gallery.util.IntentUtils;
import app.gallery.util.PermissionUtils;
import app.ads.banner.BannerAdController;
import app.ui.adapter.FileListAdapter;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.ylmgzb.app.R;

import java.io.File;
import java.util.Comparator;

/**
 * Main screen showing the file grid, a navigation drawer and a toolbar whose scan, clear and sort
 * items follow the service's running flag and the adapter's state.
 */
public final class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Built once per activity instance, registered in onCreate and unregistered in onDestroy on
     * the application context's LocalBroadcastManager; both calls must get the same receiver
     * object, which the final field keeps.
     */
    public final BroadcastReceiver serviceReceiver = new MainBroadcastReceiver(this);

    public DrawerLayout drawerLayout;

    public RecyclerView recyclerView;

    /**
     * The three menu items stay null until onCreate inflates the toolbar menu, and updateMenuItems
     * does nothing while any of them is null.
     */
    public MenuItem scanMenuItem;

    public MenuItem clearMenuItem;

    public MenuItem sortMenuItem;

    public BannerAdController bannerAdController;


    /**
     * Request code 101 ties this request to onRequestPermissionsResult. When
     * requestMissingPermissions returns true this method stops here, and any start then happens in
     * onRequestPermissionsResult with which 0, whatever startService was. Otherwise the service
     * starts only when startService is true.
     */
    public final void startIfPermitted(boolean startService, int which) {
        if (PermissionUtils.requestMissingPermissions(this,
                PermissionUtils.STORAGE_PERMISSIONS, 101)) {
            return;
        } else if (startService) {
            startBackgroundService(which);
        }
    }

    /**
     * BackgroundService.running is set while a scan runs, so a second call while it is set does
     * nothing, including a which of 2 message.
     */
    public final void startBackgroundService(int which) {
        if (BackgroundService.running) {
            return;
        }
        // A which of 2 only forwards SERVICE_MESSAGE 2 to the service: it neither sets the running
        // flag, touches the adapter nor refreshes the menu. Any other value, such as the 1 from
        // onCreate or the 0 from onRequestPermissionsResult, takes the else branch and starts a
        // fresh scan.
        if (which == 2) {
            Intent intent = new Intent(this, BackgroundService.class);
            intent.putExtra("SERVICE_MESSAGE", 2);
            try {
                startService(intent);
            } catch (Exception e) {
            }

        } else {
            // Start service
            BackgroundService.running = true;
            // running is set just above, before startService, so a call arriving while this start
            // is under way returns at the top. The adapter is given null items before the service
            // is started.
            FileListAdapter.INSTANCE.setItems(null);
            try {
                startService(new Intent(this, BackgroundService.class));
            } catch (Exception e) {
                // Clearing the flag when the start throws keeps later calls from returning early
                // with no service running.
                BackgroundService.running = false;
            }
            // Runs whether or not the start succeeded, so the menu always matches the final value
            // of the running flag.
            updateMenuItems();
        }
    }

    /**
     * Clears running before stopping, so updateMenuItems drops the progress action view and can
     * show clear and sort again. A failure from stopService is ignored and the flag stays cleared.
     */
    public final void stopBackgroundService() {
        BackgroundService.running = false;
        try {
            stopService(new Intent(this, BackgroundService.class));
        } catch (Exception e) {
        }
        updateMenuItems();
    }

    /**
     * Example: not running, with 5 shown items and 0 selected, shows sort and hides clear; with 2
     * selected both show. While running, or with a null or empty shownItems list, the code falls
     * through to hide both. A null shownItems counts as zero items.
     */
    public final void updateMenuItems() {
        if (scanMenuItem == null
                || clearMenuItem == null
                || sortMenuItem == null) {
            return;
        }
        // While the service runs the scan item shows a progress action view and clear and sort
        // stay hidden.
        if (BackgroundService.running) {
            scanMenuItem.setActionView(R.layout.q);
        } else {
            scanMenuItem.setActionView(null);
            if ((FileListAdapter.INSTANCE.shownItems == null ? 0 : FileListAdapter.INSTANCE.shownItems.size()) >= 1) {
                clearMenuItem.setVisible(FileListAdapter.INSTANCE.selectedCount > 0);
                sortMenuItem.setVisible(true);
                return;
            }
        }
        clearMenuItem.setVisible(false);
        sortMenuItem.setVisible(false);
    }

    /**
     * The positive button hands the clear action to MainDialogClickListener; the negative button
     * only closes the dialog.
     */
    public final void showClearDialog() {
        // Confirmation dialog
        new AlertDialog.Builder(this)
                .setTitle(R.string.n)
                .setMessage(R.string.kf)
                .setPositiveButton(R.string.f, new MainDialogClickListener(this))
                .setNegativeButton(R.string.o, null)
                .show();
    }

    /**
     * Marks the current sort. For each of the four keys, its indicator view is shown with icon rv
     * when the comparator is that key's ascending class or ev for the descending one; otherwise it
     * is hidden and its icon cleared.
     */
    public final void showSortDialog() {

        // Load sort dialog layout

        View sortView = LayoutInflater.from(this).inflate(R.layout.h, null);
        // A null inflate result ends the method before any dialog is shown.
        if (sortView == null) {
            return;
        }

        // Show sort dialog

        AlertDialog sortDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.a)
                .setView(sortView)
                .show();

        // Initialize click listener
        SortDialogClickListener clickListener = new SortDialogClickListener(sortDialog);
        // All four option views share one listener, which tells them apart by view id and
        // dismisses the dialog itself.
        sortView.findViewById(R.id.vn).setOnClickListener(clickListener);
        sortView.findViewById(R.id.mn).setOnClickListener(clickListener);
        sortView.findViewById(R.id.in).setOnClickListener(clickListener);
        sortView.findViewById(R.id.xn).setOnClickListener(clickListener);

        // Init sort options indicators
        Comparator comparator = FileListAdapter.INSTANCE.comparator;
        if (comparator instanceof NameAscComparator) {
            sortView.findViewById(R.id.rn).setVisibility(View.VISIBLE);
            ((ImageView) sortView.findViewById(R.id.fn)).setImageResource(R.drawable.rv);
        } else if (comparator instanceof NameDescComparator) {
            sortView.findViewById(R.id.rn).setVisibility(View.VISIBLE);
            ((ImageView) sortView.findViewById(R.id.fn)).setImageResource(R.drawable.ev);
        } else {
            sortView.findViewById(R.id.rn).setVisibility(View.INVISIBLE);
            ((ImageView) sortView.findViewById(R.id.fn)).setImageDrawable(null);
        }
        if (comparator instanceof SizeAscComparator) {
            sortView.findViewById(R.id.zn).setVisibility(View.VISIBLE);
            ((ImageView) sortView.findViewById(R.id.un)).setImageResource(R.drawable.rv);
        } else if (comparator instanceof SizeDescComparator) {
            sortView.findViewById(R.id.zn).setVisibility(View.VISIBLE);
            ((ImageView) sortView.findViewById(R.id.un)).setImageResource(R.drawable.ev);
        } else {
            sortView.findViewById(R.id.zn).setVisibility(View.INVISIBLE);
            ((ImageView) sortView.findViewById(R.id.un)).setImageDrawable(null);
        }
        if (comparator instanceof ModifiedAscComparator) {
            sortView.findViewById(R.id.qn).setVisibility(View.VISIBLE);
            ((ImageView) sortView.findViewById(R.id.kn)).setImageResource(R.drawable.rv);
        } else if (comparator instanceof ModifiedDescComparator) {
            sortView.findViewById(R.id.qn).setVisibility(View.VISIBLE);
            ((ImageView) sortView.findViewById(R.id.kn)).setImageResource(R.drawable.ev);
        } else {
            sortView.findViewById(R.id.qn).setVisibility(View.INVISIBLE);
            ((ImageView) sortView.findViewById(R.id.kn)).setImageDrawable(null);
        }
        if (comparator instanceof NameOrderAscComparator) {
            sortView.findViewById(R.id.ln).setVisibility(View.VISIBLE);
            ((ImageView) sortView.findViewById(R.id.yn)).setImageResource(R.drawable.rv);
        } else if (comparator instanceof NameOrderDescComparator) {
            sortView.findViewById(R.id.ln).setVisibility(View.VISIBLE);
            ((ImageView) sortView.findViewById(R.id.yn)).setImageResource(R.drawable.ev);
        } else {
            sortView.findViewById(R.id.ln).setVisibility(View.INVISIBLE);
            ((ImageView) sortView.findViewById(R.id.yn)).setImageDrawable(null);
        }
    }


    /**
     * The menu items are looked up before the first updateMenuItems call, so that call can already
     * set their visibility instead of returning early.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load UI
        setContentView(R.layout.t);

        // Load toolbar
        Toolbar toolbar = findViewById(R.id.a);
        toolbar.setTitle(null);
        toolbar.setNavigationOnClickListener(new MainNavigationClickListener(this));
        toolbar.inflateMenu(R.menu.f);
        toolbar.setOnMenuItemClickListener(new MainMenuItemClickListener(this));
        scanMenuItem = toolbar.getMenu().findItem(R.id.ub);
        clearMenuItem = toolbar.getMenu().findItem(R.id.eb);
        sortMenuItem = toolbar.getMenu().findItem(R.id.qb);
        updateMenuItems();

        // Init navigation drawer layout

        drawerLayout = findViewById(R.id.s);
        drawerLayout.closeDrawer(GravityCompat.START, false);

        // Init navigation drawer

        NavigationView navigationView = findViewById(R.id.tn);
        navigationView.setNavigationItemSelectedListener(this);

        // Init recycler view

        int spanCount = 3;
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics != null) {
            int cellWidth = resources.getDimensionPixelSize(R.dimen.o);
            // Integer division: a 1080-pixel-wide display with a 350-pixel cell gives 3 columns,
            // and with a 250-pixel cell 4. A cell wider than the screen gives 0, which the check
            // below turns back into 3.
            spanCount = displayMetrics.widthPixels / cellWidth;
            if (spanCount <= 0) {
                spanCount = 3;// Keep a default value
            }
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSmoothScrollbarEnabled(true);
        // The lookup gets the same span count, so rows that take the full width match the grid's
        // column count.
        layoutManager.setSpanSizeLookup(new FullWidthSpanSizeLookup(spanCount));
        recyclerView = findViewById(R.id.nn);
        // The adapter is a shared singleton, so setListeners rebinds its listeners to this activity
        // each time onCreate runs.
        FileListAdapter.INSTANCE.setListeners(
                this,
                new ItemOpenClickListener(),
                new ItemSelectClickListener(),
                new ItemToggleClickListener(),
                new ItemClickListener(),
                new ItemLongClickListener()
        );
        recyclerView.setAdapter(FileListAdapter.INSTANCE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pauses shared image loading while the grid is moving.
        recyclerView.addOnScrollListener(new ScrollStateListener());

        // Register service message handler
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(serviceReceiver, new IntentFilter("BROADCAST_MESSAGE"));

        ImageLoader.INSTANCE.init(this);

        // Try to start service
        startIfPermitted(savedInstanceState == null, 1);

        // Any Throwable from the banner setup is swallowed so the screen keeps working without it.
        try {
            bannerAdController = new BannerAdController(this, true, true);
            bannerAdController.showAd(this, findViewById(R.id.bn), findViewById(R.id.dn));
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // bannerAdController is null when the banner setup failed; the catch covers that case
            // here and in onResume and onPause.
            AdView adView = bannerAdController.adView;
            if (adView != null) {
                adView.a();
            }
        } catch (Throwable e) {
        }
        // Unregisters from the same application-context manager that onCreate registered with.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(serviceReceiver);
        ImageLoader.INSTANCE.init(this);
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 101 from startIfPermitted is handled. When getDeniedPermissions returns
        // null a new scan starts with which 0.
        if (requestCode == 101) {
            if (PermissionUtils.getDeniedPermissions(this, permissions, grantResults) == null) {
                startBackgroundService(0);// Start service
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            AdView adView = bannerAdController.adView;
            if (adView != null) {
                adView.c();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onPause() {
        try {
            AdView adView = bannerAdController.adView;
            if (adView != null) {
                adView.b();
            }
        } catch (Throwable e) {
        }
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        // The back key first closes an open drawer, and leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout != null
                && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // A null item is reported as handled without closing the drawer.
        if (menuItem == null) {
            return true;
        }
        switch (menuItem.getItemId()) {
            case R.id.sb:
                IntentUtils.shareText(this, null);
                break;
            case R.id.xb:
                IntentUtils.shareApp(this);
                break;
            case R.id.yb:
                IntentUtils.rateApp(this);
                break;
            case R.id.ad:
                IntentUtils.openAbout(this);
                break;
            default:
                break;
        }
        // Every known id, and any unknown one, ends with the drawer closed at once without
        // animation.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        }
        return true;
    }


    private final class ScrollStateListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView parent, int state) {
            // While the grid drags or settles the shared loader is paused. On returning to idle it
            // is resumed, and it dispatches only if requests are pending.
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader loader = ImageLoader.INSTANCE;
                loader.paused = false;
                if (!loader.pendingRequests.isEmpty()) {
                    loader.scheduleDispatch();
                }
            } else {
                ImageLoader.INSTANCE.paused = true;
            }
        }
    }

    private final class FullWidthSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public final int spanCount;

        public FullWidthSpanSizeLookup(int spanCount) {
            super();

            this.spanCount = spanCount;
        }

        /**
         * A null entry or an entry of type 1 fills a whole row; every other entry takes one cell.
         * For example, with 4 columns a type 1 entry spans 4 cells. The fallback of 3 covers a
         * spanCount that is not positive.
         */
        @Override
        public int getSpanSize(int position) {
            FileEntry entry = FileListAdapter.INSTANCE.getItem(position);
            if (entry == null
                    || entry.type == 1) {
                if (spanCount > 0) {
                    return spanCount;
                } else {
                    return 3;// Keep a default value
                }
            } else {
                return 1;
            }
        }
    }

    private final class ItemOpenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            // The view's tag carries the adapter position; views whose tag is not an Integer are
            // ignored, as are positions with no entry.
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                int idx = (int) tag;
                FileEntry entry = FileListAdapter.INSTANCE.getItem(idx);
                if (entry == null) {
                    return;
                }
                IntentUtils.openFile(MainActivity.this, new File(entry.path));
            }
        }
    }

    private final class ItemSelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                int idx = (int) tag;
                FileEntry entry = FileListAdapter.INSTANCE.getItem(idx);
                if (entry == null) {
                    return;
                }
                // Passes true and the inverse of the entry's checked state to setGroupChecked,
                // then recounts the selection so updateMenuItems can show or hide clear for the
                // new count.
                FileListAdapter.INSTANCE.setGroupChecked(idx, true, !entry.checked);
                FileListAdapter.INSTANCE.refreshSelectionCount();
                updateMenuItems();
            }
        }
    }

    private final class ItemToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view != null
                    && recyclerView != null) {
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    int idx = (int) tag;
                    FileEntry entry = FileListAdapter.INSTANCE.getItem(idx);
                    if (entry == null) {
                        return;
                    }
                    entry.checked = !entry.checked;// Toggle selection
                    // The entry's own flag is flipped first; setGroupChecked then runs with both
                    // flags false, and the recount keeps the clear item in step.
                    FileListAdapter.INSTANCE.setGroupChecked(idx, false, false);
                    FileListAdapter.INSTANCE.refreshSelectionCount();
                    updateMenuItems();
                }
            }
        }
    }

    private final class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view != null
                    && recyclerView != null) {
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    int idx = (int) tag;
                    // Opens the preview screen for the item at the tagged position.
                    MediaItem item = FileListAdapter.INSTANCE.getItem(idx);
                    if (item == null) {
                        return;
                    }
                    IntentUtils.openPreview(MainActivity.this, item);
                }
            }
        }
    }

    private final class ItemLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            if (view != null
                    && recyclerView != null) {
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    int idx = (int) tag;
                    FileEntry entry = FileListAdapter.INSTANCE.getItem(idx);
                    if (entry == null) {
                        return false;
                    }
                    // Same toggle as the toggle listener: flip the flag, call setGroupChecked with
                    // both flags false, recount and update the menu.
                    entry.checked = !entry.checked;// Toggle selection
                    FileListAdapter.INSTANCE.setGroupChecked(idx, false, false);
                    FileListAdapter.INSTANCE.refreshSelectionCount();
                    updateMenuItems();
                }
                // Returns true, consuming the long press, whenever the view and grid exist, even
                // if the tag is not an Integer. Only a missing entry returns false.
                return true;
            } else {
                return false;
            }
        }
    }

    private final class SortDialogClickListener implements View.OnClickListener {
        public final Dialog dialog;

        public SortDialogClickListener(Dialog dialog) {
            super();

            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // A null view only closes the dialog.
            if (view == null) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            Comparator comparator;
            // Each key toggles: if the current comparator is that key's ascending class it becomes
            // descending, otherwise ascending. Example: from NameAsc, tapping vn gives NameDesc;
            // tapping again gives NameAsc, as does tapping it while a size order is set.
            switch (view.getId()) {
                case R.id.vn:
                    // Sort by name
                    comparator = FileListAdapter.INSTANCE.comparator;
                    if (comparator instanceof NameAscComparator) {
                        comparator = new NameDescComparator();
                    } else {
                        comparator = new NameAscComparator();
                    }
                    FileListAdapter.INSTANCE.sortItems(comparator);
                    break;
                case R.id.mn:
                    // Sort by size
                    comparator = FileListAdapter.INSTANCE.comparator;
                    if (comparator instanceof SizeAscComparator) {
                        comparator = new SizeDescComparator();
                    } else {
                        comparator = new SizeAscComparator();
                    }
                    FileListAdapter.INSTANCE.sortItems(comparator);
                    break;
                case R.id.in:
                    // Sort by modification time
                    comparator = FileListAdapter.INSTANCE.comparator;
                    if (comparator instanceof ModifiedAscComparator) {
                        comparator = new ModifiedDescComparator();
                    } else {
                        comparator = new ModifiedAscComparator();
                    }
                    FileListAdapter.INSTANCE.sortItems(comparator);
                    break;
                case R.id.xn:
                    // Sort by name order
                    comparator = FileListAdapter.INSTANCE.comparator;
                    if (comparator instanceof NameOrderAscComparator) {
                        comparator = new NameOrderDescComparator();
                    } else {
                        comparator = new NameOrderAscComparator();
                    }
                    FileListAdapter.INSTANCE.sortItems(comparator);
                    break;
            }
            // The dialog closes after any click, including an id that matches no case and changes
            // nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
